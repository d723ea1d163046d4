// Stand-in for the PoC client library's GroupBean: a group named in an SDK notification.
package net.ralmevan.pocclientoma.api.notification.beans;

import net.ralmevan.omasdk.UserUri;

public class GroupBean {

	private final UserUri uri;
	private final String displayName;
	private final int type;

	/**
	 * type: the group type code (GroupTypeType), ad hoc for the peers of a one-to-one or ad hoc session.
	 */
	public GroupBean(UserUri uri, String displayName, int type) {
		this.uri = uri;
		this.displayName = displayName;
		this.type = type;
	}

	public UserUri getUri() {
		return uri;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getType() {
		return type;
	}
}
