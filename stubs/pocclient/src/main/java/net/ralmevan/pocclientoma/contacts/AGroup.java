// Stand-in for the PoC client library's AGroup: base of the buddy-list groups (record, members, attachment, emergency alerts).
package net.ralmevan.pocclientoma.contacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.ralmevan.pocclientoma.persistence.BuddyGroup;
import net.ralmevan.pocclientoma.persistence.Group;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;

public abstract class AGroup implements IGroup {

	private final Group group;
	private final String groupName;
	private final String myMnemonic;
	private final boolean moderator;
	private final Vector<Participant> participants = new Vector<Participant>();
	private final List<String> emergencyAlertOriginators = new ArrayList<String>();
	private boolean attached;
	private boolean focussed;
	private boolean reJoinedVideo;
	private int nbrOfEmergencyAlerts;

	/**
	 * groupName is the group's name on the server (for a local group, its local name).
	 */
	protected AGroup(Group group, String groupName, String myMnemonic, boolean moderator) {
		this.group = group;
		this.groupName = groupName;
		this.myMnemonic = myMnemonic;
		this.moderator = moderator;
	}

	public String getId() {
		return group.getUri();
	}

	public String getIdWithoutHash() {
		return getId().split("#")[0];
	}

	public String getUri() {
		return group.getUri();
	}

	public int getBuddyType() {
		return 1;
	}

	public Group getGroup() {
		return group;
	}

	public GroupTypeType getType() {
		return group.getType();
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDisplayName() {
		return group.getDisplayName();
	}

	public String getPreferredDisplayName() {
		String name = group.getDisplayName();
		return name == null || name.isEmpty() ? groupName : name;
	}

	public String getPreferredDisplayNameShort() {
		return getPreferredDisplayName();
	}

	public int getPriority() {
		return group.getPriority();
	}

	public boolean getAutomaticJoin() {
		return group.getAutomaticJoin();
	}

	/**
	 * Only a closed network group is private.
	 */
	public boolean getPrivate() {
		return false;
	}

	/**
	 * The user's alias in the group.
	 */
	public String getMyMnemonic() {
		return myMnemonic;
	}

	public boolean getIsModerator() {
		return moderator;
	}

	public boolean getAttached() {
		return attached;
	}

	public void setAttached(boolean attached) {
		this.attached = attached;
	}

	/**
	 * 0 not attached, 1 attached.
	 */
	public int getGroupState() {
		return attached ? 1 : 0;
	}

	public boolean getIsFocussed() {
		return focussed;
	}

	public void setIsFocussed(boolean focussed) {
		this.focussed = focussed;
	}

	public Vector<Participant> getParticipants() {
		return participants;
	}

	public void addParticipant(User user, int presence, String mnemonic) {
		Participant participant = new Participant();
		participant.setUser(user);
		participant.setPresence(presence);
		participant.setUserMnemonicInGroup(mnemonic);
		participants.add(participant);
	}

	/**
	 * The group's entry in the buddy list; only imported and provisioned groups have one.
	 */
	public BuddyGroup getBuddyGroup() {
		return null;
	}

	public boolean isImported() {
		return false;
	}

	public boolean isInstantGroup() {
		return group.getType() == GroupTypeType.AD_HOC;
	}

	/**
	 * The stand-in server has no public groups (groups whose members are not shown).
	 */
	public boolean isPublic() {
		return false;
	}

	public boolean isDisabled() {
		return group.getDisabled();
	}

	/**
	 * The stand-in server has no groups that a member may not leave.
	 */
	public boolean isNonLeavable() {
		return false;
	}

	/**
	 * Whether the user rejoined the group's ongoing video.
	 */
	public void setReJoinedVideo(boolean reJoinedVideo) {
		this.reJoinedVideo = reJoinedVideo;
	}

	/**
	 * The stand-in server has no support groups.
	 */
	public boolean isSupportGroup() {
		return false;
	}

	/**
	 * 101 single-operator, 102 normal, 103 pager; the stand-in server's groups are all normal.
	 */
	public int getGroupBehaviour() {
		return 102;
	}

	/**
	 * The sort weight the server gives the group; 0 (the default) as the stand-in server gives none.
	 */
	public int getWeight() {
		return 0;
	}

	/**
	 * Every group is listened to normally: the stand-in sets no group to primary, silent or muted.
	 */
	public boolean getNormal() {
		return !getPrimary() && !getSilent() && !getMute();
	}

	public boolean getPrimary() {
		return false;
	}

	public boolean getSilent() {
		return false;
	}

	public boolean getMute() {
		return false;
	}

	/**
	 * No chat message is kept for groups.
	 */
	public boolean isMessageReceived() {
		return false;
	}

	public boolean isRecordingEnabled() {
		return BuddyListManager.getInstance().isRecorded(getId());
	}

	public void setRecordTalkburst(boolean recordTalkburst) {
		BuddyListManager.getInstance().setRecorded(getId(), recordTalkburst);
	}

	/**
	 * Groups have no location.
	 */
	public boolean isTrackedLocation() {
		return false;
	}

	public synchronized int getNbrofEmergencyAlerts() {
		return nbrOfEmergencyAlerts;
	}

	public synchronized void incNbrOfEmergencyAlerts() {
		nbrOfEmergencyAlerts++;
	}

	public synchronized void decNbrOfEmergencyAlerts() {
		if (nbrOfEmergencyAlerts > 0) {
			nbrOfEmergencyAlerts--;
		}
	}

	/**
	 * Adds a member whose emergency is alerted in this group.
	 */
	public synchronized void setEmergencyAlertOriginator(String userId) {
		if (!emergencyAlertOriginators.contains(userId)) {
			emergencyAlertOriginators.add(userId);
		}
	}

	public synchronized void removeEmergencyAlertOriginator(String userId) {
		emergencyAlertOriginators.remove(userId);
	}
}
