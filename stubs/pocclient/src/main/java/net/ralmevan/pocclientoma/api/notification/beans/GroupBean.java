// Stand-in for the PoC client library's GroupBean: a group named in an SDK notification.
package net.ralmevan.pocclientoma.api.notification.beans;

import net.ralmevan.omasdk.UserUri;

public class GroupBean {

	private final UserUri uri;

	public GroupBean(UserUri uri) {
		this.uri = uri;
	}

	public UserUri getUri() {
		return uri;
	}
}
