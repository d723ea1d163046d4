// Stand-in for the PoC client library's LogoffFailed, response payload: the logoff failed.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class LogoffFailed implements Serializable {

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
