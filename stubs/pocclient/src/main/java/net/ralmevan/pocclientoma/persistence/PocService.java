// Stand-in for the PoC client library's PocService: a connection profile's PoC server settings and its LAN or dial-up (RAS) network.
package net.ralmevan.pocclientoma.persistence;

public class PocService {

	private String serverAddress;
	private String serverPort;
	private String domain;
	private String userName;
	private String password;
	private String conferenceFactoryUri;
	private int maxAdhocGroupSize;
	private int maxSimultaneousSessions;
	private boolean registerEventPackage;
	private LAN lan;
	private RAS ras;

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getConferenceFactoryUri() {
		return conferenceFactoryUri;
	}

	public void setConferenceFactoryUri(String conferenceFactoryUri) {
		this.conferenceFactoryUri = conferenceFactoryUri;
	}

	public int getMaxAdhocGroupSize() {
		return maxAdhocGroupSize;
	}

	public void setMaxAdhocGroupSize(int maxAdhocGroupSize) {
		this.maxAdhocGroupSize = maxAdhocGroupSize;
	}

	public int getMaxSimultaneousSessions() {
		return maxSimultaneousSessions;
	}

	public void setMaxSimultaneousSessions(int maxSimultaneousSessions) {
		this.maxSimultaneousSessions = maxSimultaneousSessions;
	}

	public boolean getRegisterEventPackage() {
		return registerEventPackage;
	}

	public void setRegisterEventPackage(boolean registerEventPackage) {
		this.registerEventPackage = registerEventPackage;
	}

	public LAN getLAN() {
		return lan;
	}

	public void setLAN(LAN lan) {
		this.lan = lan;
	}

	public RAS getRAS() {
		return ras;
	}

	public void setRAS(RAS ras) {
		this.ras = ras;
	}
}
