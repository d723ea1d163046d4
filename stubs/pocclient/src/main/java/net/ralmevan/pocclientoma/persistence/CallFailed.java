// Stand-in for the PoC client library's CallFailed: user or group event payload: an incoming call ended before it was answered.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class CallFailed implements Serializable {

	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
