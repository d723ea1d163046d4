// Stand-in for the PoC client library's LoggedOff, response payload: the logoff succeeded.
package net.ralmevan.pocclientoma.persistence;

public class LoggedOff {

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
