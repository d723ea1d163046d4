// Stand-in for the PoC client library's AdhocPocSessionOD: an on-demand one-to-one or ad hoc session.
package net.ralmevan.omasdk.omapoc;

import java.util.List;

import net.ralmevan.omasdk.User;

public class AdhocPocSessionOD extends PocSession implements IAdhocSession {

	public AdhocPocSessionOD(String id, PocGroup pocGroup, User originator, List<User> invitees) {
		super(id, 4, pocGroup, originator, invitees);
	}

	public User[] getInvitees() {
		return getUsers().toArray(new User[0]);
	}
}
