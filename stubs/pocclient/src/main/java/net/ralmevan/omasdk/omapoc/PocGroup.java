// Stand-in for the PoC client library's SDK group: the group a PoC session talks to.
package net.ralmevan.omasdk.omapoc;

import net.ralmevan.omasdk.UserUri;

public class PocGroup {

	private final UserUri uri;

	public PocGroup(UserUri uri) {
		this.uri = uri;
	}

	public UserUri getUri() {
		return uri;
	}
}
