// Stand-in for the PoC client library's Participant: a member of a kept group (the member's URI).
package net.ralmevan.pocclientoma.persistence;

public class Participant {

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
