// Stand-in for the PoC client library's CallbackUser: user event payload: a user asked to be called back, or answered such a request.
package net.ralmevan.pocclientoma.persistence;

public class CallbackUser {

	private final String userId;
	private final String text;

	/**
	 * text is the request or answer as sent (an answer names its response-type).
	 */
	public CallbackUser(String userId, String text) {
		this.userId = userId;
		this.text = text;
	}

	public String getUserId() {
		return userId;
	}

	public String getText() {
		return text;
	}
}
