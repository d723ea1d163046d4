// Stand-in for the PoC client library's Entity: a user or group that took part in a recorded session.
package net.ralmevan.pocclientoma.recording.persistence;

import java.io.Serializable;

public class Entity implements Serializable {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
