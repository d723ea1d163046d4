// Stand-in for the PoC client library's ConfigurationException: an unreadable or unwritable SDK configuration.
package net.ralmevan.omasdk.configuration;

public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
