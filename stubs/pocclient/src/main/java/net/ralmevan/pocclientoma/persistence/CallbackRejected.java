// Stand-in for the PoC client library's CallbackRejected: response payload: a user rejected the callback request sent to him.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class CallbackRejected implements Serializable {

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
