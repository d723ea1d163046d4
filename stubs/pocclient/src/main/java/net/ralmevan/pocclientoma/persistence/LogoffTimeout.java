// Stand-in for the PoC client library's LogoffTimeout, response payload: the logoff got no answer in time.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class LogoffTimeout implements Serializable {

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
