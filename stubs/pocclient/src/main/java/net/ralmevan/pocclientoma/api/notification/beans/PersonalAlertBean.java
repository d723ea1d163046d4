// Stand-in for the PoC client library's PersonalAlertBean: an instant personal or panic alert, its originator and group.
package net.ralmevan.pocclientoma.api.notification.beans;

public class PersonalAlertBean {

	private final UserBean originator;
	private String text;
	private String groupUri;
	private boolean originating;

	public PersonalAlertBean(UserBean originator) {
		this.originator = originator;
	}

	public UserBean getOriginator() {
		return originator;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The group a panic alert was raised in.
	 */
	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	/**
	 * True for an alert the local user sent, false for one received.
	 */
	public boolean isOriginating() {
		return originating;
	}
}
