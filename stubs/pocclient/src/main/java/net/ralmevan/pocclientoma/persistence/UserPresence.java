// Stand-in for the PoC client library's UserPresence: response payload: a contact's presence changed (presence code as in contacts.IUser).
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class UserPresence implements Serializable {

	private String userId;
	private int presence;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getPresence() {
		return presence;
	}

	public void setPresence(int presence) {
		this.presence = presence;
	}
}
