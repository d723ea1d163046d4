// Stand-in for the PoC client library's DisconnectDone: response payload: the user left a call.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class DisconnectDone implements Serializable {

	private final String userOrGroupId;

	public DisconnectDone(String userOrGroupId) {
		this.userOrGroupId = userOrGroupId;
	}

	public String getUserOrGroupId() {
		return userOrGroupId;
	}
}
