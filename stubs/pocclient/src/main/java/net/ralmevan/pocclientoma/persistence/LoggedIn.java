// Stand-in for the PoC client library's LoggedIn, response payload: the login succeeded.
package net.ralmevan.pocclientoma.persistence;

public class LoggedIn {

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
