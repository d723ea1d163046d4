// Stand-in for the PoC client library's LoggedOff, response payload: the logoff succeeded.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class LoggedOff implements Serializable {

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
