// Stand-in for the PoC client library's CallbackAccepted: response payload: a user accepted the callback request sent to him.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class CallbackAccepted implements Serializable {

	private String userId;

	public CallbackAccepted() {
	}

	public CallbackAccepted(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
