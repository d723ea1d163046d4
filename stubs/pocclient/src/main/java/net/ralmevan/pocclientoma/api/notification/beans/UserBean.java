// Stand-in for the PoC client library's UserBean: a user named in an SDK notification.
package net.ralmevan.pocclientoma.api.notification.beans;

import net.ralmevan.omasdk.UserUri;

public class UserBean {

	private final UserUri uri;

	public UserBean(UserUri uri) {
		this.uri = uri;
	}

	public UserUri getUri() {
		return uri;
	}
}
