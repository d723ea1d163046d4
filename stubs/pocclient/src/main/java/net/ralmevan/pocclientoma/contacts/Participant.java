// Stand-in for the PoC client library's contact Participant: a member of a group, with its state in the group and its alias there.
package net.ralmevan.pocclientoma.contacts;

import net.ralmevan.pocclientoma.persistence.types.UserUriTypeType;

public class Participant implements IUser {

	private User user;
	private int presence;
	private String mnemonic;
	private boolean recordTalkburst;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * The member's state in the group: 3 connected, 1 not connected, 0 unknown.
	 */
	public int getPresence() {
		return presence;
	}

	public void setPresence(int presence) {
		this.presence = presence;
	}

	public String getMnemonic() {
		return mnemonic;
	}

	/**
	 * The member's alias in the group; shown instead of the user's name.
	 */
	public void setUserMnemonicInGroup(String mnemonic) {
		this.mnemonic = mnemonic;
	}

	public int getBuddyType() {
		return 2;
	}

	public String getId() {
		return user == null ? null : user.getId();
	}

	public String getPreferredDisplayName() {
		return mnemonic != null || user == null ? mnemonic : user.getPreferredDisplayName();
	}

	public String getPreferredDisplayNameShort() {
		return mnemonic != null || user == null ? mnemonic : user.getPreferredDisplayNameShort();
	}

	public String getDisplayName() {
		return user == null ? mnemonic : user.getDisplayName();
	}

	public String getUsername() {
		return user == null ? null : user.getUsername();
	}

	public String getDomain() {
		return user == null ? null : user.getDomain();
	}

	public UserUriTypeType getUriType() {
		return user == null ? null : user.getUriType();
	}

	public String getFirstname() {
		return user == null ? null : user.getFirstname();
	}

	public String getLastname() {
		return user == null ? null : user.getLastname();
	}

	public String getPhoneNumber() {
		return user == null ? null : user.getPhoneNumber();
	}

	public boolean isRecordingEnabled() {
		return recordTalkburst;
	}

	public void setRecordTalkburst(boolean recordTalkburst) {
		this.recordTalkburst = recordTalkburst;
	}

	public boolean isTrackedLocation() {
		return user != null && user.isTrackedLocation();
	}
}
