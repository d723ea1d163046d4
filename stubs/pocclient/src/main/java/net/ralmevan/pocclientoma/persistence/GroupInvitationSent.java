// Stand-in for the PoC client library's GroupInvitationSent: response payload: a group invitation went to a user.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class GroupInvitationSent implements Serializable {

	private String recipientId;

	public String getRecipientId() {
		return recipientId;
	}
}
