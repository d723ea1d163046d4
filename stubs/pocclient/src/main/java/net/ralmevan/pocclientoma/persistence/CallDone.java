// Stand-in for the PoC client library's CallDone: response payload: an outgoing call was answered.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class CallDone implements Serializable {

	private final String userId;

	public CallDone(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
