// Stand-in for the PoC client library's BuddyList: the contacts and groups the server holds for the user, with the local groups.
package net.ralmevan.pocclientoma.contacts;

import java.util.Vector;

public class BuddyList {

	private final Vector<User> users = new Vector<User>();
	private final Vector<User> others = new Vector<User>();
	private final Vector<Group> groups = new Vector<Group>();
	private final Vector<NetworkGroup> networkGroups = new Vector<NetworkGroup>();
	private volatile Group instantGroup;

	/**
	 * The contacts.
	 */
	public Vector<User> getBuddyListUsers() {
		return users;
	}

	/**
	 * The users known but not contacts (not visible): the other members of the user's groups, the
	 * user, and the users who called or asked for a callback.
	 */
	public Vector<User> getOtherUsers() {
		return others;
	}

	/**
	 * The user, contact or not, with this id, or null.
	 */
	public User getUser(String id) {
		User user = find(users, id);
		return user != null ? user : find(others, id);
	}

	private static User find(Vector<User> list, String id) {
		for (User user : list.toArray(new User[0])) {
			if (user.getId().equalsIgnoreCase(id)) {
				return user;
			}
		}
		return null;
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
