// Stand-in for the PoC client library's contact User: a user of the buddy list (its record, the owner's entry for it, presence, emergency).
package net.ralmevan.pocclientoma.contacts;

import net.ralmevan.pocclientoma.persistence.BuddyUser;
import net.ralmevan.pocclientoma.persistence.types.UserUriTypeType;

public class User implements IUser {

	private final BuddyUser buddyUser;
	private final net.ralmevan.pocclientoma.persistence.User user;
	private volatile int presence;
	private boolean visible = true;
	private String emergencyAlertGroup;
	private String participantEmgAlertGroup;

	public User(BuddyUser buddyUser, net.ralmevan.pocclientoma.persistence.User user) {
		this.buddyUser = buddyUser;
		this.user = user;
	}

	public BuddyUser getBuddyUser() {
		return buddyUser;
	}

	public String getId() {
		return user.getId();
	}

	public int getBuddyType() {
		return 0;
	}

	public String getUsername() {
		return user.getUser();
	}

	public String getDomain() {
		return user.getDomain();
	}

	public UserUriTypeType getUriType() {
		return user.getUriType();
	}

	public String getDisplayName() {
		return buddyUser.getDisplayName();
	}

	public void setDisplayName(String displayName) {
		buddyUser.setDisplayName(displayName);
	}

	public String getFirstname() {
		return buddyUser.getFirstname();
	}

	public String getLastname() {
		return buddyUser.getLastname();
	}

	public String getPhoneNumber() {
		return buddyUser.getPhoneNumber();
	}

	/**
	 * The display name, or the URI when there is none.
	 */
	public String getPreferredDisplayName() {
		String name = buddyUser.getDisplayName();
		return name == null || name.isEmpty() ? user.getId() : name;
	}

	/**
	 * The display name, or the user part of the URI when there is none.
	 */
	public String getPreferredDisplayNameShort() {
		String name = buddyUser.getDisplayName();
		return name == null || name.isEmpty() ? user.getUser() : name;
	}

	public int getPresence() {
		return presence;
	}

	public void setPresence(int presence) {
		this.presence = presence;
	}

	/**
	 * False for the members of the user's groups who are not contacts themselves.
	 */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * The stand-in server marks no user as a dispatcher, so there is nothing to check.
	 */
	public void isDispatcher() {
	}

	/**
	 * No chat message is kept for users.
	 */
	public boolean isMessageReceived() {
		return false;
	}

	/**
	 * The stand-in server reports no locations.
	 */
	public boolean isTrackedLocation() {
		return false;
	}

	public boolean getRecordTalkbursts() {
		return isRecordingEnabled();
	}

	public boolean isRecordingEnabled() {
		return BuddyListManager.getInstance().isRecorded(getId());
	}

	public void setRecordTalkburst(boolean recordTalkbursts) {
		BuddyListManager.getInstance().setRecorded(getId(), recordTalkbursts);
	}

	/**
	 * The group in which this user's emergency is alerted, or null or "" when there is none.
	 */
	public String getEmergencyAlertGroup() {
		return emergencyAlertGroup;
	}

	public void setEmergencyAlertGroup(String emergencyAlertGroup) {
		this.emergencyAlertGroup = emergencyAlertGroup;
	}

	public boolean hasEmergencyAlertGroup() {
		return emergencyAlertGroup != null && !emergencyAlertGroup.isEmpty();
	}

	/**
	 * The emergency alert group as the group's member list shows it.
	 */
	public void setParticipantEmgAlertGroup(String participantEmgAlertGroup) {
		this.participantEmgAlertGroup = participantEmgAlertGroup;
	}
}
