// Stand-in for the PoC client library's SDK configuration manager: the SDK profile kept in the file named by "omasdk.config".
package net.ralmevan.omasdk.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.ralmevan.omasdk.configuration.xml.Profile;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

public class ConfigurationManager {

	private static ConfigurationManager instance;

	private File file;

	private Profile profile;

	private ConfigurationManager() {
	}

	public static synchronized ConfigurationManager getInstance() {
		if (instance == null) {
			instance = new ConfigurationManager();
		}
		return instance;
	}

	/**
	 * Reads the file on first use. A file that lacks one of its sections is refused.
	 */
	public synchronized Profile getProfile() throws ConfigurationException, FileNotFoundException {
		if (profile == null) {
			File source = CastorFile.fileOf("omasdk.config");
			try (Reader reader = new InputStreamReader(new FileInputStream(source), StandardCharsets.UTF_8)) {
				Profile read = CastorFile.read(reader, Profile.class);
				if (read.getPoc() == null || read.getSip() == null || read.getSip().getRegistrar() == null || read.getXdm() == null
						|| read.getStunServers() == null || read.getDeviceConfiguration() == null) {
					throw new ConfigurationException(new StringBuilder("Incomplete SDK configuration: ").append(source).toString());
				}
				file = source;
				profile = read;
			} catch (FileNotFoundException e) {
				throw e;
			} catch (IOException | MarshalException | ValidationException e) {
				throw new ConfigurationException(new StringBuilder("Unreadable SDK configuration ").append(source).append(": ").append(e.getMessage()).toString(), e);
			}
		}
		return profile;
	}

	/**
	 * Writes the profile back; nothing is written while it has not been read.
	 */
	public synchronized void saveFile() throws ConfigurationException {
		if (profile != null) {
			try {
				CastorFile.write(profile, file);
			} catch (IOException | MarshalException | ValidationException e) {
				throw new ConfigurationException(new StringBuilder("Cannot write SDK configuration ").append(file).append(": ").append(e.getMessage()).toString(), e);
			}
		}
	}
}
