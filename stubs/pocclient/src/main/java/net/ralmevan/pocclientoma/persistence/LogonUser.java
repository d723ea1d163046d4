// Stand-in for the PoC client library's LogonUser: one entry of the logon history.
package net.ralmevan.pocclientoma.persistence;

public class LogonUser {

	private String user;
	private String domain;
	private String password;
	private String mnemonic;
	private boolean isUserRemindingEnable;
	private boolean isPasswordRemindingEnable;
	private boolean isAutomaticLoginEnable;
	private String connectionName;
	private boolean privacyAccepted;
	private Long privacyAcceptedTimestamp;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public void setMnemonic(String mnemonic) {
		this.mnemonic = mnemonic;
	}

	public boolean isIsUserRemindingEnable() {
		return isUserRemindingEnable;
	}

	public boolean getIsUserRemindingEnable() {
		return isUserRemindingEnable;
	}

	public void setIsUserRemindingEnable(boolean isUserRemindingEnable) {
		this.isUserRemindingEnable = isUserRemindingEnable;
	}

	public boolean isIsPasswordRemindingEnable() {
		return isPasswordRemindingEnable;
	}

	public boolean getIsPasswordRemindingEnable() {
		return isPasswordRemindingEnable;
	}

	public void setIsPasswordRemindingEnable(boolean isPasswordRemindingEnable) {
		this.isPasswordRemindingEnable = isPasswordRemindingEnable;
	}

	public boolean isIsAutomaticLoginEnable() {
		return isAutomaticLoginEnable;
	}

	public boolean getIsAutomaticLoginEnable() {
		return isAutomaticLoginEnable;
	}

	public void setIsAutomaticLoginEnable(boolean isAutomaticLoginEnable) {
		this.isAutomaticLoginEnable = isAutomaticLoginEnable;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public boolean isPrivacyAccepted() {
		return privacyAccepted;
	}

	public void setPrivacyAccepted(boolean privacyAccepted) {
		this.privacyAccepted = privacyAccepted;
	}

	public Long getPrivacyAcceptedTimestamp() {
		return privacyAcceptedTimestamp;
	}

	public void setPrivacyAcceptedTimestamp(Long privacyAcceptedTimestamp) {
		this.privacyAcceptedTimestamp = privacyAcceptedTimestamp;
	}
}
