// Stand-in for the PoC client library's PersonalAlertBean: an instant personal alert and its originator.
package net.ralmevan.pocclientoma.api.notification.beans;

public class PersonalAlertBean {

	private final UserBean originator;

	public PersonalAlertBean(UserBean originator) {
		this.originator = originator;
	}

	public UserBean getOriginator() {
		return originator;
	}
}
