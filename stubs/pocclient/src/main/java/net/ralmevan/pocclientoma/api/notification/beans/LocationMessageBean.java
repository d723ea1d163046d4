// Stand-in for the PoC client library's LocationMessageBean: a location message and its originator.
package net.ralmevan.pocclientoma.api.notification.beans;

public class LocationMessageBean {

	private final UserBean originator;

	public LocationMessageBean(UserBean originator) {
		this.originator = originator;
	}

	public UserBean getOriginator() {
		return originator;
	}
}
