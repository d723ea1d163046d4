// Stand-in for the PoC client library's StopTalkburstDone: response payload: the user released the floor in a call.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class StopTalkburstDone implements Serializable {

	private final String userOrGroupId;

	public StopTalkburstDone(String userOrGroupId) {
		this.userOrGroupId = userOrGroupId;
	}

	public String getUserOrGroupId() {
		return userOrGroupId;
	}
}
