// Stand-in for the PoC client library's PocClient: root of the client data file (connection profiles, default profile, tones, logon and event history, local groups, list settings, certificate validation).
package net.ralmevan.pocclientoma.persistence;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import net.ralmevan.omasdk.configuration.CastorFile;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

public class PocClient {

	private final List<ConnectionProfile> connectionProfiles = new ArrayList<ConnectionProfile>();
	private String defaultConnectionProfile;
	private Tones tones;
	private LogonUser lastLogonUser;
	private final List<LogonUser> logonUsers = new ArrayList<LogonUser>();
	private History history;
	private final List<Group> groups = new ArrayList<Group>();
	private boolean showDisconnectedGroups = true;
	private boolean validateCert = true;

	/**
	 * Reads client data. It must hold at least one connection profile, each with an id and a PoC
	 * service.
	 */
	public static PocClient unmarshal(Reader reader) throws MarshalException, ValidationException {
		PocClient client = CastorFile.read(reader, PocClient.class);
		if (client.connectionProfiles.isEmpty()) {
			throw new ValidationException("The client data holds no connection profile");
		}
		for (ConnectionProfile profile : client.connectionProfiles) {
			if (profile.getId() == null || profile.getPocService() == null) {
				throw new ValidationException("A connection profile lacks its id or its PoC service");
			}
		}
		return client;
	}

	public ConnectionProfile[] getConnectionProfile() {
		return connectionProfiles.toArray(new ConnectionProfile[0]);
	}

	public void addConnectionProfile(ConnectionProfile profile) {
		connectionProfiles.add(profile);
	}

	public boolean removeConnectionProfile(ConnectionProfile profile) {
		return connectionProfiles.remove(profile);
	}

	public String getDefaultConnectionProfile() {
		return defaultConnectionProfile;
	}

	public void setDefaultConnectionProfile(String defaultConnectionProfile) {
		this.defaultConnectionProfile = defaultConnectionProfile;
	}

	public Tones getTones() {
		return tones;
	}

	public void setTones(Tones tones) {
		this.tones = tones;
	}

	public LogonUser getLastLogonUser() {
		return lastLogonUser;
	}

	public void setLastLogonUser(LogonUser lastLogonUser) {
		this.lastLogonUser = lastLogonUser;
	}

	public LogonUser[] getLogonUser() {
		return logonUsers.toArray(new LogonUser[0]);
	}

	public void addLogonUser(LogonUser logonUser) {
		logonUsers.add(logonUser);
	}

	public boolean removeLogonUser(LogonUser logonUser) {
		return logonUsers.remove(logonUser);
	}

	public History getHistory() {
		return history;
	}

	public void setHistory(History history) {
		this.history = history;
	}

	/**
	 * The local groups of every user who logged in here (each names its owner).
	 */
	public Group[] getGroup() {
		return groups.toArray(new Group[0]);
	}

	public void addGroup(Group group) {
		groups.add(group);
	}

	public boolean removeGroup(Group group) {
		return groups.remove(group);
	}

	/**
	 * Whether the buddy list shows the groups the user has not joined.
	 */
	public boolean getShowDisconnectedGroups() {
		return showDisconnectedGroups;
	}

	public void setShowDisconnectedGroups(boolean showDisconnectedGroups) {
		this.showDisconnectedGroups = showDisconnectedGroups;
	}

	public boolean getValidateCert() {
		return validateCert;
	}

	public void setValidateCert(boolean validateCert) {
		this.validateCert = validateCert;
	}
}
