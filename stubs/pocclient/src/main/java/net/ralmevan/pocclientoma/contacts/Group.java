// Stand-in for the PoC client library's contact Group: a provisioned, imported, local or instant group of the buddy list.
package net.ralmevan.pocclientoma.contacts;

import java.util.Vector;

import net.ralmevan.pocclientoma.persistence.BuddyGroup;

public class Group extends AGroup {

	private final BuddyGroup buddyGroup;
	private final boolean imported;
	private boolean presenceActivated;
	private String ongoingVideoOriginator;

	/**
	 * buddyGroup is null for local and instant groups; imported groups are the ones the user
	 * added from another user.
	 */
	public Group(net.ralmevan.pocclientoma.persistence.Group group, String groupName, String myMnemonic, BuddyGroup buddyGroup, boolean imported, boolean moderator) {
		super(group, groupName, myMnemonic, moderator);
		this.buddyGroup = buddyGroup;
		this.imported = imported;
	}

	@Override
	public BuddyGroup getBuddyGroup() {
		return buddyGroup;
	}

	@Override
	public boolean isImported() {
		return imported;
	}

	public boolean getAutoJoin() {
		return getAutomaticJoin();
	}

	public void setDisplayName(String displayName) {
		getGroup().setDisplayName(displayName);
	}

	public void setParticipants(Vector<Participant> participants) {
		getParticipants().clear();
		getParticipants().addAll(participants);
	}

	/**
	 * Whether the members' presence is followed.
	 */
	public void setPresenceActivated(boolean presenceActivated) {
		this.presenceActivated = presenceActivated;
	}

	/**
	 * The member whose group video is going on, or null.
	 */
	public String getOngoingVideoOriginator() {
		return ongoingVideoOriginator;
	}

	public void setOngoingVideoOriginator(String ongoingVideoOriginator) {
		this.ongoingVideoOriginator = ongoingVideoOriginator;
	}
}
