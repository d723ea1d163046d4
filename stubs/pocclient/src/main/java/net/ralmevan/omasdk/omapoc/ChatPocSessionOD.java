// Stand-in for the PoC client library's ChatPocSessionOD: a session in a dial-in (chat) group, which tells whether a call goes on in it.
package net.ralmevan.omasdk.omapoc;

import java.util.List;

import net.ralmevan.omasdk.User;

public class ChatPocSessionOD extends PocSession {

	private boolean callOngoing;

	public ChatPocSessionOD(String id, PocGroup pocGroup, User originator, List<User> users) {
		super(id, 2, pocGroup, originator, users);
	}

	public boolean isCallOngoing() {
		return callOngoing;
	}

	public void setIsCallOngoing(boolean callOngoing) {
		this.callOngoing = callOngoing;
	}

	public boolean isEmergencyActive() {
		return isEmergency();
	}
}
