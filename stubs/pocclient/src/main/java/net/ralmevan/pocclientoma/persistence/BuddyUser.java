// Stand-in for the PoC client library's BuddyUser: a user's entry in the owner's buddy list (the owner's alias and details for the contact).
package net.ralmevan.pocclientoma.persistence;

public class BuddyUser {

	private String displayName;
	private String firstname;
	private String lastname;
	private String phoneNumber;
	private boolean mute;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * True for a personal contact, which the user added (a number) rather than the server's list.
	 */
	public boolean isMute() {
		return mute;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}
}
