// Stand-in for the PoC client library's PersonalAlertBean: an instant personal alert and its originator.
package net.ralmevan.pocclientoma.api.notification.beans;

public class PersonalAlertBean {

	private final UserBean originator;
	private String text;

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
}
