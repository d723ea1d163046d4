// Stand-in for the PoC client library's Disconnect: user or group event payload: the session with the user or group ended.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class Disconnect implements Serializable {

	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
