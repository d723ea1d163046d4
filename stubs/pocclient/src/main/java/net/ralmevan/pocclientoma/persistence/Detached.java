// Stand-in for the PoC client library's Detached: response payload: the user left a group.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class Detached implements Serializable {

	private String groupId;
	private String sessionId;
	private boolean callOngoing;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public boolean isCallOngoing() {
		return callOngoing;
	}
}
