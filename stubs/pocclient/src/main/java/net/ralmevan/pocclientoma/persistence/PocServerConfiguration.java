// Stand-in for the PoC client library's PocServerConfiguration: root of the PoC server configuration file.
package net.ralmevan.pocclientoma.persistence;

import java.io.Reader;

import net.ralmevan.omasdk.configuration.CastorFile;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

public class PocServerConfiguration {

	private General general;

	/**
	 * Reads a server configuration; its general section is required.
	 */
	public static PocServerConfiguration unmarshal(Reader reader) throws MarshalException, ValidationException {
		PocServerConfiguration configuration = CastorFile.read(reader, PocServerConfiguration.class);
		if (configuration.getGeneral() == null) {
			throw new ValidationException("The PoC server configuration has no general section");
		}
		return configuration;
	}

	public General getGeneral() {
		return general;
	}

	public void setGeneral(General general) {
		this.general = general;
	}
}
