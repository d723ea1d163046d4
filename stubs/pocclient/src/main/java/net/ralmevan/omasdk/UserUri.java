// Stand-in for the PoC client library's UserUri: the SIP or TEL URI of a user or group.
package net.ralmevan.omasdk;

public class UserUri {

	private final String uri;

	public UserUri(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}
}
