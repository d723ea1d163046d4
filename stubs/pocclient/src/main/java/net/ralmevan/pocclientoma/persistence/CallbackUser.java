// Stand-in for the PoC client library's CallbackUser: user event payload: a user asked to be called back, or answered such a request; kept in the history until processed.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class CallbackUser implements Serializable {

	private String userId;
	private String text;
	private boolean isProcessed;

	public CallbackUser() {
	}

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

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getIsProcessed() {
		return isProcessed;
	}

	public void setIsProcessed(boolean isProcessed) {
		this.isProcessed = isProcessed;
	}
}
