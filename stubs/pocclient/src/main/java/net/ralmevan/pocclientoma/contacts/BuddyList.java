// Stand-in for the PoC client library's BuddyList: the contacts and groups the server holds for the user, with the local groups.
package net.ralmevan.pocclientoma.contacts;

import java.util.Vector;

public class BuddyList {

	private final Vector<User> users = new Vector<User>();
	private final Vector<Group> groups = new Vector<Group>();
	private final Vector<NetworkGroup> networkGroups = new Vector<NetworkGroup>();
	private volatile Group instantGroup;

	/**
	 * The users: contacts, and (not visible) the other members of the user's groups and the user.
	 */
	public Vector<User> getBuddyListUsers() {
		return users;
	}

	/**
	 * Provisioned, imported and local groups.
	 */
	public Vector<Group> getBuddyListGroups() {
		return groups;
	}

	public Vector<NetworkGroup> getNetworkGroups() {
		return networkGroups;
	}

	/**
	 * The ad hoc group of the user's last dial-out, or null.
	 */
	public IBuddy getInstantGroup() {
		return instantGroup;
	}

	public void setInstantGroup(Group instantGroup) {
		this.instantGroup = instantGroup;
	}
}
