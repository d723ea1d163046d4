// Stand-in for the PoC client library's StunServer: one STUN server of the SDK configuration.
package net.ralmevan.omasdk.configuration.xml;

public class StunServer {

	private String address;
	private long port;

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
}
