// Stand-in for the PoC client library's configuration manager: the connection profiles and tones of the client data, and the PoC server configuration.
package net.ralmevan.pocclientoma.api;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.ralmevan.omasdk.configuration.CastorFile;
import net.ralmevan.pocclientoma.persistence.ConnectionProfile;
import net.ralmevan.pocclientoma.persistence.PersistenceManager;
import net.ralmevan.pocclientoma.persistence.PersistenceManagerException;
import net.ralmevan.pocclientoma.persistence.PocClient;
import net.ralmevan.pocclientoma.persistence.PocServerConfiguration;
import net.ralmevan.pocclientoma.persistence.Tones;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

public class ConfigurationManager {

	private static ConfigurationManager instance;

	private PocServerConfiguration configuration;

	private ConfigurationManager() {
	}

	public static synchronized ConfigurationManager getInstance() {
		if (instance == null) {
			instance = new ConfigurationManager();
		}
		return instance;
	}

	/**
	 * Reads the PoC server configuration and the client data.
	 */
	public void initialize() throws IOException {
		getConfiguration();
		PersistenceManager.getInstance();
	}

	/**
	 * The PoC server configuration from the file named by "PocServerConfiguration.data", read on
	 * first use.
	 */
	public synchronized PocServerConfiguration getConfiguration() throws IOException {
		if (configuration == null) {
			try (Reader reader = new InputStreamReader(new FileInputStream(CastorFile.fileOf("PocServerConfiguration.data")), StandardCharsets.UTF_8)) {
				configuration = PocServerConfiguration.unmarshal(reader);
			} catch (MarshalException | ValidationException e) {
				throw new IOException(new StringBuilder("Invalid PoC server configuration: ").append(e.getMessage()).toString(), e);
			}
		}
		return configuration;
	}

	public ConnectionProfile createConnectionProfile(String name) {
		ConnectionProfile profile = new ConnectionProfile();
		profile.setId(name);
		return profile;
	}

	/**
	 * Adds the profile, replacing one with the same name.
	 */
	public void addConnectionProfile(ConnectionProfile profile) {
		removeConnectionProfile(profile.getId());
		client().addConnectionProfile(profile);
	}

	public void removeConnectionProfile(String name) {
		ConnectionProfile profile = getConnectionProfile(name);
		if (profile != null) {
			client().removeConnectionProfile(profile);
		}
	}

	public ConnectionProfile getConnectionProfile(String name) {
		for (ConnectionProfile profile : client().getConnectionProfile()) {
			if (profile.getId() != null && profile.getId().equals(name)) {
				return profile;
			}
		}
		return null;
	}

	public String[] getAllConnectionProfileNames() {
		ConnectionProfile[] profiles = client().getConnectionProfile();
		String[] names = new String[profiles.length];
		for (int i = 0; i < profiles.length; i++) {
			names[i] = profiles[i].getId();
		}
		return names;
	}

	public ConnectionProfile getDefaultConnectionProfile() {
		return getConnectionProfile(client().getDefaultConnectionProfile());
	}

	public void setDefaultConnectionProfile(String name) {
		client().setDefaultConnectionProfile(name);
	}

	/**
	 * Whether HTTPS server certificates are validated (client data, default true).
	 */
	public boolean getValidateCert() {
		return client().getValidateCert();
	}

	public Tones getTones() throws IOException {
		PocClient pocClient = PersistenceManager.getInstance().getPocClient();
		if (pocClient.getTones() == null) {
			pocClient.setTones(new Tones());
		}
		return pocClient.getTones();
	}

	public void save() throws PersistenceManagerException {
		try {
			PersistenceManager.getInstance().saveFile();
		} catch (IOException e) {
			throw new PersistenceManagerException(new StringBuilder("Cannot save the client data: ").append(e.getMessage()).toString(), e);
		}
	}

	private PocClient client() {
		try {
			return PersistenceManager.getInstance().getPocClient();
		} catch (IOException e) {
			throw new IllegalStateException(new StringBuilder("Client data not readable: ").append(e.getMessage()).toString(), e);
		}
	}
}
