// Stand-in for the PoC client library's SDK User: a user taking part in a PoC session (originator or invitee).
package net.ralmevan.omasdk;

public class User {

	private final UserUri uri;

	public User(UserUri uri) {
		this.uri = uri;
	}

	public UserUri getUri() {
		return uri;
	}
}
