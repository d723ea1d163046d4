// Stand-in for the PoC client library's Participants: the members of a kept group.
package net.ralmevan.pocclientoma.persistence;

import java.util.ArrayList;
import java.util.List;

public class Participants {

	private final List<Participant> participants = new ArrayList<Participant>();

	public Participant[] getParticipant() {
		return participants.toArray(new Participant[0]);
	}

	public void addParticipant(Participant participant) {
		participants.add(participant);
	}

	public void removeAllParticipant() {
		participants.clear();
	}
}
