// Stand-in for the PoC client library's GroupInvitationSent: response payload: a group invitation went to a user.
package net.ralmevan.pocclientoma.persistence;

public class GroupInvitationSent {

	private String recipientId;

	public String getRecipientId() {
		return recipientId;
	}
}
