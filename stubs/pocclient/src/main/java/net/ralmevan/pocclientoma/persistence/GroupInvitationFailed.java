// Stand-in for the PoC client library's GroupInvitationFailed: response payload: a group invitation could not reach a user.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class GroupInvitationFailed implements Serializable {

	private String recipientId;

	public String getRecipientId() {
		return recipientId;
	}
}
