// Stand-in for the PoC client library's LogonHistoryManager: the last logon user and the logon history kept in the client data.
package net.ralmevan.pocclientoma.bom;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Objects;

import net.ralmevan.pocclientoma.persistence.LogonUser;
import net.ralmevan.pocclientoma.persistence.PersistenceManager;
import net.ralmevan.pocclientoma.persistence.PersistenceManagerException;
import net.ralmevan.pocclientoma.persistence.PocClient;

public class LogonHistoryManager {

	private static LogonHistoryManager instance;

	private final PocClient pocClient;

	private LogonHistoryManager(PocClient pocClient) {
		this.pocClient = pocClient;
	}

	/**
	 * Reads the logon history from the client data on first use.
	 */
	public static synchronized LogonHistoryManager initialize() throws IOException {
		if (instance == null) {
			instance = new LogonHistoryManager(PersistenceManager.getInstance().getPocClient());
		}
		return instance;
	}

	public LogonUser getLastLogonUser() {
		return pocClient.getLastLogonUser();
	}

	/**
	 * The password is kept only when remembering it is on.
	 */
	public void setCurrentLogonUser(String user, String domain, String password, String mnemonic, boolean isUserRemindingEnable,
			boolean isPasswordRemindingEnable, boolean isAutomaticLoginEnable, String connectionName, boolean privacyAccepted,
			Long privacyAcceptedTimestamp) {
		LogonUser logonUser = new LogonUser();
		logonUser.setUser(user);
		logonUser.setDomain(domain);
		logonUser.setPassword(isPasswordRemindingEnable ? password : null);
		logonUser.setMnemonic(mnemonic);
		logonUser.setIsUserRemindingEnable(isUserRemindingEnable);
		logonUser.setIsPasswordRemindingEnable(isPasswordRemindingEnable);
		logonUser.setIsAutomaticLoginEnable(isAutomaticLoginEnable);
		logonUser.setConnectionName(connectionName);
		logonUser.setPrivacyAccepted(privacyAccepted);
		logonUser.setPrivacyAcceptedTimestamp(privacyAcceptedTimestamp);
		pocClient.setLastLogonUser(logonUser);
	}

	/**
	 * Appends the current logon user to the history, replacing the entry of the same user and
	 * domain.
	 */
	public void addCurrentLogonUserToHistory() {
		LogonUser current = pocClient.getLastLogonUser();
		if (current != null) {
			LogonUser previous = getLogonUser(current.getUser(), current.getDomain());
			if (previous != null) {
				pocClient.removeLogonUser(previous);
			}
			pocClient.addLogonUser(current);
		}
	}

	public LogonUser getLogonUser(String user, String domain) {
		for (LogonUser logonUser : pocClient.getLogonUser()) {
			if (Objects.equals(user, logonUser.getUser()) && Objects.equals(domain, logonUser.getDomain())) {
				return logonUser;
			}
		}
		return null;
	}

	public Enumeration<LogonUser> getLogonUsers() {
		return Collections.enumeration(Arrays.asList(pocClient.getLogonUser()));
	}

	public void save() throws IOException, PersistenceManagerException {
		PersistenceManager.getInstance().saveFile();
	}
}
