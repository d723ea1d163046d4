// Stand-in for the PoC client library's Talkburst: user or group event payload: another user took or released the floor.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

import net.ralmevan.pocclientoma.persistence.types.TalkburstTypeType;

public class Talkburst implements Serializable {

	private final TalkburstTypeType type;
	private final String sessionId;

	public Talkburst(TalkburstTypeType type, String sessionId) {
		this.type = type;
		this.sessionId = sessionId;
	}

	public TalkburstTypeType getType() {
		return type;
	}

	public String getSessionId() {
		return sessionId;
	}
}
