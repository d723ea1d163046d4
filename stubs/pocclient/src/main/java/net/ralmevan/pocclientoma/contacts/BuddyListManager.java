// Stand-in for the PoC client library's BuddyListManager: the buddy list received from the server, look-ups in it, and the ids of the contacts marked for recording.
package net.ralmevan.pocclientoma.contacts;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import net.ralmevan.pocclientoma.persistence.BuddyUser;
import net.ralmevan.pocclientoma.persistence.types.UserUriTypeType;

public class BuddyListManager {

	private static BuddyListManager instance;

	private volatile BuddyList buddyList;

	private String temporaryGroupName;

	/** The ids (lower case) of the contacts marked for recording, kept over logins. */
	private final Set<String> recorded = Collections.synchronizedSet(new HashSet<String>());

	private BuddyListManager() {
	}

	public static synchronized BuddyListManager getInstance() {
		if (instance == null) {
			instance = new BuddyListManager();
		}
		return instance;
	}

	/**
	 * The current buddy list; null while nobody is logged in or before the server sent it.
	 */
	public BuddyList getBuddyList() {
		return buddyList;
	}

	public void setBuddyList(BuddyList buddyList) {
		this.buddyList = buddyList;
	}

	/**
	 * Groups and network groups.
	 */
	public Vector<IGroup> getAllGroups() {
		Vector<IGroup> all = new Vector<IGroup>();
		BuddyList list = buddyList;
		if (list != null) {
			all.addAll(list.getBuddyListGroups());
			all.addAll(list.getNetworkGroups());
		}
		return all;
	}

	public Group[] getBuddyGroups() {
		BuddyList list = buddyList;
		return list == null ? new Group[0] : list.getBuddyListGroups().toArray(new Group[0]);
	}

	public Group[] getGroups() {
		return getBuddyGroups();
	}

	/**
	 * Adds a user to the list (not shown) unless it is in it; the id is built from username and
	 * domain (uri is ignored).
	 */
	public void addUserIfInexistant(UserUriTypeType uriType, String uri, String username, String domain, String displayName) {
		BuddyList list = buddyList;
		String id = uriType == UserUriTypeType.TEL ? "tel:" + username : "sip:" + username + "@" + domain;
		if (list == null || getContact(id) != null) {
			return;
		}
		net.ralmevan.pocclientoma.persistence.User record = new net.ralmevan.pocclientoma.persistence.User();
		record.setId(id);
		record.setUriType(uriType);
		record.setUser(username);
		record.setDomain(domain);
		BuddyUser entry = new BuddyUser();
		entry.setDisplayName(displayName);
		User user = new User(entry, record);
		user.setVisible(false);
		list.getOtherUsers().add(user);
	}

	public IUser[] getUsers() {
		BuddyList list = buddyList;
		return list == null ? new IUser[0] : list.getBuddyListUsers().toArray(new IUser[0]);
	}

	public User getUser(String id) {
		BuddyList list = buddyList;
		return list == null ? null : list.getUser(id);
	}

	/**
	 * A group of the list (or its instant group) by id, or null.
	 */
	public AGroup getGroup(String id) {
		for (IGroup group : getAllGroups()) {
			if (group.getId().equalsIgnoreCase(id)) {
				return (AGroup) group;
			}
		}
		BuddyList list = buddyList;
		IBuddy instant = list == null ? null : list.getInstantGroup();
		return instant != null && instant.getId().equalsIgnoreCase(id) ? (AGroup) instant : null;
	}

	/**
	 * A user or group by id, or null.
	 */
	public IBuddy getContact(String id) {
		IBuddy contact = getUser(id);
		return contact != null ? contact : getGroup(id);
	}

	public String getTemporaryGroupName() {
		return temporaryGroupName;
	}

	/**
	 * The name given to temporary (ad hoc) groups.
	 */
	public void setTemporaryGroupName(String temporaryGroupName) {
		this.temporaryGroupName = temporaryGroupName;
	}

	boolean isRecorded(String id) {
		return recorded.contains(id.toLowerCase());
	}

	void setRecorded(String id, boolean record) {
		if (record) {
			recorded.add(id.toLowerCase());
		} else {
			recorded.remove(id.toLowerCase());
		}
	}
}
