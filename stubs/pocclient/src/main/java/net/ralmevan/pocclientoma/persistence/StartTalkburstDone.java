// Stand-in for the PoC client library's StartTalkburstDone: response payload: the user got the floor in a call.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class StartTalkburstDone implements Serializable {

	private final String userOrGroupId;
	private final String sessionId;
	private final int sessionType;

	/**
	 * sessionType as PocSession: 1 pre-arranged group, 2 chat group, 4 one-to-one or ad hoc.
	 */
	public StartTalkburstDone(String userOrGroupId, String sessionId, int sessionType) {
		this.userOrGroupId = userOrGroupId;
		this.sessionId = sessionId;
		this.sessionType = sessionType;
	}

	public String getUserOrGroupId() {
		return userOrGroupId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public int getSessionType() {
		return sessionType;
	}
}
