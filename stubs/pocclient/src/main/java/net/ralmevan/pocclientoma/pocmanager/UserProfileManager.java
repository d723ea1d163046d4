// Stand-in for the PoC client library's user profile manager: the kind of profile the server gave the user.
package net.ralmevan.pocclientoma.pocmanager;

public class UserProfileManager {

	/**
	 * Whether the user has a unified-communications group profile; the stand-in server gives
	 * every user a plain PoC profile.
	 */
	public boolean isUCSG() {
		return false;
	}
}
