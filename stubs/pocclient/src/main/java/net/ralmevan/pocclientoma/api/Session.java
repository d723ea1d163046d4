// Stand-in for the PoC client library's login session: who is logged in and the call acceptance mode in force.
package net.ralmevan.pocclientoma.api;

public class Session {

	private final String username;
	private final String domain;
	private final String password;
	private final String mnemonic;
	private final PocClientApi api;

	public Session(String username, String domain, String password, String mnemonic, PocClientApi api) {
		this.username = username;
		this.domain = domain;
		this.password = password;
		this.mnemonic = mnemonic;
		this.api = api;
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

	/**
	 * The mode in force, as changed after the login.
	 */
	public String getCallAcceptanceMode() {
		return api.getCallAcceptanceMode();
	}
}
