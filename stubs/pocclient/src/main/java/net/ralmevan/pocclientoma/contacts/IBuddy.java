// Stand-in for the PoC client library's IBuddy: an entry of the buddy list (user, group or group member).
package net.ralmevan.pocclientoma.contacts;

public interface IBuddy {

	String getId();

	/**
	 * 0 user, 1 group, 2 group member.
	 */
	int getBuddyType();

	String getPreferredDisplayName();

	String getPreferredDisplayNameShort();

	boolean isRecordingEnabled();

	boolean isTrackedLocation();

	void setRecordTalkburst(boolean recordTalkburst);
}
