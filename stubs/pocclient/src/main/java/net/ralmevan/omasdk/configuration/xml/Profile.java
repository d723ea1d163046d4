// Stand-in for the PoC client library's Profile: the SDK configuration (root of the file named by "omasdk.config").
package net.ralmevan.omasdk.configuration.xml;

/**
 * Holds five sections as set; ConfigurationManager refuses a read profile with any of them null.
 */
public class Profile {

	private Poc poc;
	private Sip sip;
	private Xdm xdm;
	private StunServers stunServers;
	private DeviceConfiguration deviceConfiguration;

	public Poc getPoc() {
		return poc;
	}

	public void setPoc(Poc poc) {
		this.poc = poc;
	}

	public Sip getSip() {
		return sip;
	}

	public void setSip(Sip sip) {
		this.sip = sip;
	}

	public Xdm getXdm() {
		return xdm;
	}

	public void setXdm(Xdm xdm) {
		this.xdm = xdm;
	}

	public StunServers getStunServers() {
		return stunServers;
	}

	public void setStunServers(StunServers stunServers) {
		this.stunServers = stunServers;
	}

	public DeviceConfiguration getDeviceConfiguration() {
		return deviceConfiguration;
	}

	public void setDeviceConfiguration(DeviceConfiguration deviceConfiguration) {
		this.deviceConfiguration = deviceConfiguration;
	}
}
