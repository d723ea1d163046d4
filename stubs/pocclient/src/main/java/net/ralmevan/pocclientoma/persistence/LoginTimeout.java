// Stand-in for the PoC client library's LoginTimeout, response payload: the login got no answer in time.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class LoginTimeout implements Serializable {

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
