// Stand-in for the PoC client library's LoginFailed, response payload: the login failed.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class LoginFailed implements Serializable {

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
