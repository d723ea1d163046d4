// Stand-in for the PoC client library's Registrar: the SIP registrar of the SDK configuration.
package net.ralmevan.omasdk.configuration.xml;

/**
 * Keeps address, port and two flags as set; the port is a long, unchecked.
 */
public class Registrar {

	private String address;
	private long port;
	private boolean imsUsernameStyle;
	private boolean eventPackageForRegistrations;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getPort() {
		return port;
	}

	public void setPort(long port) {
		this.port = port;
	}

	public boolean isImsUsernameStyle() {
		return imsUsernameStyle;
	}

	public void setImsUsernameStyle(boolean imsUsernameStyle) {
		this.imsUsernameStyle = imsUsernameStyle;
	}

	public boolean isEventPackageForRegistrations() {
		return eventPackageForRegistrations;
	}

	public void setEventPackageForRegistrations(boolean eventPackageForRegistrations) {
		this.eventPackageForRegistrations = eventPackageForRegistrations;
	}
}
