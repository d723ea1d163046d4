// Stand-in for the PoC client library's LoggedIn, response payload: the login succeeded.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class LoggedIn implements Serializable {

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
