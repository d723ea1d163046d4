// Stand-in for the PoC client library's login session: who is logged in and with which call acceptance mode.
package net.ralmevan.pocclientoma.api;

public class Session {

	private final String username;
	private final String domain;
	private final String password;
	private final String mnemonic;
	private final String callAcceptanceMode;

	public Session(String username, String domain, String password, String mnemonic, String callAcceptanceMode) {
		this.username = username;
		this.domain = domain;
		this.password = password;
		this.mnemonic = mnemonic;
		this.callAcceptanceMode = callAcceptanceMode;
	}

	public String getUsername() {
		return username;
	}

	public String getDomain() {
		return domain;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * sip:USERNAME@DOMAIN
	 */
	public String getCompleteLocalUri() {
		return new StringBuilder("sip:").append(username).append("@").append(domain).toString();
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public String getCallAcceptanceMode() {
		return callAcceptanceMode;
	}
}
