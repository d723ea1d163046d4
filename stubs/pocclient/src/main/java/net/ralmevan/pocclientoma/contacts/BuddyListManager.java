// Stand-in for the PoC client library's BuddyListManager: the buddy list received from the server.
package net.ralmevan.pocclientoma.contacts;

public class BuddyListManager {

	private static BuddyListManager instance;

	private String temporaryGroupName;

	private BuddyListManager() {
	}

	public static synchronized BuddyListManager getInstance() {
		if (instance == null) {
			instance = new BuddyListManager();
		}
		return instance;
	}

	/**
	 * Groups come with the buddy list that the server sends after login; there is none yet.
	 */
	public AGroup getGroup(String id) {
		return null;
	}

	/**
	 * The name given to temporary (ad hoc) groups.
	 */
	public void setTemporaryGroupName(String temporaryGroupName) {
		this.temporaryGroupName = temporaryGroupName;
	}
}
