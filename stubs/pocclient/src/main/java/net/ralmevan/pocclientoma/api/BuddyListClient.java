// Stand-in for the PoC client library's contact list and presence client: keeps the user's buddy list in step with the PoC server, and the user's local groups in the client data file.
package net.ralmevan.pocclientoma.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.ralmevan.omasdk.UserUri;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.Group;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.contacts.NetworkGroup;
import net.ralmevan.pocclientoma.contacts.Participant;
import net.ralmevan.pocclientoma.contacts.User;
import net.ralmevan.pocclientoma.persistence.Attached;
import net.ralmevan.pocclientoma.persistence.BuddyGroup;
import net.ralmevan.pocclientoma.persistence.BuddyUser;
import net.ralmevan.pocclientoma.persistence.Detached;
import net.ralmevan.pocclientoma.persistence.DndModeUpdated;
import net.ralmevan.pocclientoma.persistence.PersistenceManager;
import net.ralmevan.pocclientoma.persistence.PersistenceManagerException;
import net.ralmevan.pocclientoma.persistence.PresenceIndicatorModeUpdated;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;
import net.ralmevan.pocclientoma.persistence.UserPresence;
import net.ralmevan.pocclientoma.persistence.types.DndModeUpdatedDndModeType;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;
import net.ralmevan.pocclientoma.persistence.types.PresenceIndicatorModeUpdatedModeType;
import net.ralmevan.pocclientoma.persistence.types.UserUriTypeType;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One per session. Ids are URIs: sip:NAME@DOMAIN for the server's users and
 * sip:OWNER@DOMAIN;poc-group=NAME for its groups (NAME is their name on the server, OWNER their
 * owner's, or NAME for a group without owner; the program tells a group's id by its poc-group
 * parameter), with the owner the user gave for a group imported from another user,
 * sip:_local_group_NAME@DOMAIN for a local group; other contacts are named by their URI on the
 * server too. Every change waits for the server's answer and the reloaded list.
 */
class BuddyListClient {

	private static Logger logger = LogManager.getLogger(BuddyListClient.class.getName());

	private static final int ANSWER_TIMEOUT = 5000;

	private static final String LOCAL_GROUP = "sip:_local_group_";

	private static final String POC_GROUP = ";poc-group=";

	private final PocClientApi api;
	private final ServerConnection link;
	private final Session session;
	private final String myUri;

	/** The lines of the list being received, and of the last one received. */
	private List<String[]> lines = new ArrayList<String[]>();
	private List<String[]> lastLines = new ArrayList<String[]>();
	/** What to do once each list asked for has arrived, in the order asked. */
	private final LinkedList<Runnable> loads = new LinkedList<Runnable>();
	/** The line each entry of the list was made from (a user's without its presence). */
	private final Map<String, String> sources = new HashMap<String, String>();
	/** The originators of the group videos the user joined, by channel. */
	private final Map<String, String> videoOriginators = new Hashtable<String, String>();
	/** One request waiting for its answer at a time. */
	private final Object requests = new Object();
	private String awaited;
	private String awaitedReply;
	private String[] answer;
	private boolean closed;
	private volatile boolean presencePublished;
	private volatile boolean dnd;
	private String instantSession;

	BuddyListClient(PocClientApi api, ServerConnection link, Session session) {
		this.api = api;
		this.link = link;
		this.session = session;
		this.myUri = session.getCompleteLocalUri();
	}

	/**
	 * Asks for the list and publishes the user's presence; then runs once the list has arrived.
	 */
	void start(String presence, Runnable then) {
		load(then);
		link.send("SET_PRESENCE", presence);
	}

	/**
	 * The session ended: the list is dropped and a waiting request fails.
	 */
	synchronized void stop() {
		closed = true;
		notifyAll();
		BuddyListManager.getInstance().setBuddyList(null);
	}

	boolean isPresencePublished() {
		return presencePublished;
	}

	/**
	 * Whether the server took "do not disturb" as the user's presence.
	 */
	boolean isDnd() {
		return dnd;
	}

	/**
	 * A line from the server (on the connection's reading thread).
	 */
	void received(String[] f) {
		String kind = f[0];
		synchronized (this) {
			if (awaited != null && (kind.equals(awaitedReply) || kind.equals("FAILED") && f.length > 4 && f[1].equals(awaited))) {
				answer = f;
				notifyAll();
			}
		}
		if (kind.equals("CONTACT") || kind.equals("USER") || kind.equals("GROUP")) {
			lines.add(f);
		} else if (kind.equals("END")) {
			loaded();
		} else if (kind.equals("PRESENCE") && f.length > 2) {
			keep(f[1], f[2]);
			presence(uri(f[1]), presence(f[2]));
		} else if (kind.equals("PRESENCE_SET") && f.length > 1) {
			keep(session.getUsername(), f[1]);
			presenceSet(f[1]);
		} else if ((kind.equals("JOINED") || kind.equals("LEFT")) && f.length > 1) {
			attached(group(f[1]), kind.equals("JOINED"));
		} else if (kind.equals("DETAILS") && f.length > 2) {
			details(f[1], f[2]);
		} else if ((kind.equals("EMERGENCY") || kind.equals("EMERGENCY_END")) && f.length > 4) {
			boolean end = kind.equals("EMERGENCY_END");
			emergency(f[2], uri(end && !f[4].isEmpty() ? f[4] : f[1]), end);
		} else if (kind.equals("FAILED") && f.length > 3 && f[1].equals("CALL") && f[3].equals(instantSession)) {
			setInstantGroup(null);
		}
	}

	/**
	 * Keeps a user's new presence state in the last list's lines, which local changes rebuild from.
	 */
	private synchronized void keep(String name, String state) {
		for (String[] f : lastLines) {
			if (!f[0].equals("GROUP") && f[1].equals(name) && f.length > 3) {
				f[3] = state;
			}
		}
	}

	/**
	 * Asks the server for the list; once it is built and delivered, runs then (may be null).
	 */
	private synchronized void load(Runnable then) {
		loads.add(then);
		link.send("CONTACTS");
	}

	/**
	 * Reloads the list and waits (a while) until it has arrived and then has run.
	 */
	private void reload(final Runnable then) {
		final CountDownLatch loaded = new CountDownLatch(1);
		load(new Runnable() {
			public void run() {
				if (then != null) {
					then.run();
				}
				loaded.countDown();
			}
		});
		try {
			loaded.await(ANSWER_TIMEOUT, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void loaded() {
		Runnable then;
		BuddyList list;
		synchronized (this) {
			lastLines = lines;
			lines = new ArrayList<String[]>();
			list = build();
			then = loads.isEmpty() ? null : loads.removeFirst();
		}
		listChanged(list);
		if (then != null) {
			then.run();
		}
	}

	/**
	 * The list changed without the server (local and instant groups).
	 */
	private void rebuilt() {
		BuddyList list;
		synchronized (this) {
			list = build();
		}
		listChanged(list);
	}

	private void listChanged(BuddyList list) {
		api.getGuiNotifier().notifyBuddyList(list);
		api.notifyAdapters(new PocClientApi.Notification() {
			public void send(EventAdapter adapter) {
				adapter.groupsLoaded();
			}
		});
	}

	/**
	 * Builds the list from the last lines and the local groups, keeping the entries whose source
	 * did not change, and makes it the current one.
	 */
	private BuddyList build() {
		BuddyListManager manager = BuddyListManager.getInstance();
		BuddyList old = manager.getBuddyList();
		BuddyList list = new BuddyList();
		Map<String, String> made = new HashMap<String, String>();
		for (String[] f : lastLines) {
			if (!f[0].equals("GROUP") && f.length > 3) {
				String id = uri(f[1]);
				String source = source(f, 3);
				User user = source.equals(sources.get(id)) ? manager.getUser(id) : null;
				if (user == null) {
					BuddyUser entry = new BuddyUser();
					entry.setDisplayName(field(f, 4).isEmpty() ? f[2] : f[4]);
					entry.setFirstname(field(f, 5));
					entry.setLastname(field(f, 6));
					entry.setPhoneNumber(field(f, 7));
					entry.setMute("1".equals(field(f, 8)));
					user = new User(entry, record(id));
				}
				user.setPresence(presence(f[3]));
				user.setVisible(f[0].equals("CONTACT"));
				(user.isVisible() ? list.getBuddyListUsers() : list.getOtherUsers()).add(user);
				made.put(id, source);
			}
		}
		for (String[] f : lastLines) {
			if (f[0].equals("GROUP") && f.length > 5) {
				boolean imported = f.length > 11;
				String id = groupUri(imported ? f[6] : f[4], f[1]);
				String source = source(f, -1);
				AGroup before = manager.getGroup(id);
				AGroup group = source.equals(sources.get(id)) ? before : null;
				if (group == null) {
					group = group(id, f, imported, list);
					group.setAttached(before != null && before.getAttached());
				} else {
					participantsOf(group, list);
				}
				if (group instanceof NetworkGroup) {
					list.getNetworkGroups().add((NetworkGroup) group);
				} else {
					list.getBuddyListGroups().add((Group) group);
				}
				made.put(id, source);
			}
		}
		for (net.ralmevan.pocclientoma.persistence.Group record : localGroups()) {
			AGroup group = manager.getGroup(record.getUri());
			if (group != null && group.getGroup() == record && group.getGroupName().equals(record.getDisplayName())) {
				participantsOf(group, list);
			} else {
				group = new Group(record, record.getDisplayName(), session.getMnemonic(), null, false, false);
				group.setAttached(true);
				for (net.ralmevan.pocclientoma.persistence.Participant member : record.getParticipants().getParticipant()) {
					User user = user(list, member.getUserId());
					group.addParticipant(user, user.getPresence(), null);
				}
			}
			list.getBuddyListGroups().add((Group) group);
		}
		list.setInstantGroup(old == null ? null : (Group) old.getInstantGroup());
		sources.clear();
		sources.putAll(made);
		manager.setBuddyList(list);
		return list;
	}

	/**
	 * A group from its GROUP line: NAME DISPLAY MEMBERS OWNER SETTINGS, for an imported group
	 * followed by OWNER DISPLAY TYPE AUTOJOIN MODERATOR PRIORITY as the user stored them.
	 */
	private AGroup group(String id, String[] f, boolean imported, BuddyList list) {
		Map<String, String> settings = new HashMap<String, String>();
		for (String setting : f[5].split(",")) {
			String[] pair = setting.split("=", 2);
			settings.put(pair[0], pair.length > 1 ? pair[1] : "");
		}
		net.ralmevan.pocclientoma.persistence.Group record = new net.ralmevan.pocclientoma.persistence.Group();
		record.setUri(id);
		record.setOwner(f[4].equals("-") ? null : uri(f[4]));
		record.setType(GroupTypeType.values()[Math.min(number(imported ? f[8] : settings.get("type"), 0), 3)]);
		record.setDisplayName(imported ? f[7] : f[2]);
		record.setPriority(number(imported ? f[11] : settings.get("priority"), 2));
		record.setAutomaticJoin("1".equals(imported ? f[9] : settings.get("autojoin")));
		record.setDisabled("1".equals(settings.get("disabled")));
		List<String> moderators = new ArrayList<String>();
		String named = settings.get("moderators");
		for (String moderator : (named == null ? "" : named).split(" ")) {
			if (!moderator.isEmpty()) {
				moderators.add(uri(moderator));
			}
		}
		AGroup group;
		if (!imported && myUri.equals(record.getOwner())) {
			group = new NetworkGroup(record, f[1], session.getMnemonic(), settings, moderators.toArray(new String[0]), myUri);
		} else {
			BuddyGroup entry = new BuddyGroup();
			entry.setForeign(true);
			group = new Group(record, f[1], session.getMnemonic(), entry, imported, imported ? "1".equals(f[10]) : moderators.contains(myUri));
		}
		for (String member : f[3].split(",")) {
			if (!member.isEmpty()) {
				group.addParticipant(user(list, uri(member)), 0, null);
			}
		}
		return group;
	}

	/**
	 * Points a kept group's members at the users of the new list.
	 */
	private void participantsOf(AGroup group, BuddyList list) {
		for (Participant participant : group.getParticipants()) {
			if (participant.getUser() != null) {
				participant.setUser(user(list, participant.getId()));
			}
		}
	}

	/**
	 * The user of the list with this id; one not in it is added, not visible.
	 */
	private User user(BuddyList list, String id) {
		User known = list.getUser(id);
		if (known != null) {
			return known;
		}
		net.ralmevan.pocclientoma.persistence.User record = record(id);
		BuddyUser entry = new BuddyUser();
		entry.setDisplayName(record.getUser());
		User user = new User(entry, record);
		user.setVisible(false);
		list.getOtherUsers().add(user);
		return user;
	}

	private net.ralmevan.pocclientoma.persistence.User record(String id) {
		net.ralmevan.pocclientoma.persistence.User user = new net.ralmevan.pocclientoma.persistence.User();
		int at = id.indexOf('@');
		user.setId(id);
		user.setUriType(id.startsWith("tel:") ? UserUriTypeType.TEL : UserUriTypeType.SIP);
		user.setUser(id.substring(id.indexOf(':') + 1, at < 0 ? id.length() : at));
		user.setDomain(at < 0 ? session.getDomain() : id.substring(at + 1));
		return user;
	}

	/**
	 * The user's local groups kept in the client data file.
	 */
	private List<net.ralmevan.pocclientoma.persistence.Group> localGroups() {
		List<net.ralmevan.pocclientoma.persistence.Group> mine = new ArrayList<net.ralmevan.pocclientoma.persistence.Group>();
		try {
			for (net.ralmevan.pocclientoma.persistence.Group group : PersistenceManager.getInstance().getPocClient().getGroup()) {
				if (myUri.equals(group.getOwner())) {
					mine.add(group);
				}
			}
		} catch (IOException e) {
			logger.error("Local groups not readable", e);
		}
		return mine;
	}

	private net.ralmevan.pocclientoma.persistence.Group localGroup(String id) {
		for (net.ralmevan.pocclientoma.persistence.Group group : localGroups()) {
			if (group.getUri().equalsIgnoreCase(id)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * The group of the list with this name on the server, or null.
	 */
	AGroup group(String name) {
		for (IGroup group : BuddyListManager.getInstance().getAllGroups()) {
			if (group.getType() != GroupTypeType.LOCAL && name.equals(((AGroup) group).getGroupName())) {
				return (AGroup) group;
			}
		}
		return null;
	}

	/**
	 * Sends a request and waits for its answer (reply, or FAILED for it); throws when the server
	 * refused it or did not answer.
	 */
	private String[] ask(String reply, String... request) throws PocManagerException {
		synchronized (requests) {
			String[] got;
			synchronized (this) {
				awaited = request[0];
				awaitedReply = reply;
				answer = null;
				link.send(request);
				long end = System.currentTimeMillis() + ANSWER_TIMEOUT;
				long left;
				while (answer == null && !closed && (left = end - System.currentTimeMillis()) > 0) {
					try {
						wait(left);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
				got = answer;
				awaited = null;
			}
			if (got == null) {
				throw new PocManagerException(new StringBuilder("No answer from the PoC server to ").append(request[0]).toString());
			}
			if (got[0].equals("FAILED")) {
				throw new PocManagerException(new StringBuilder(request[0]).append(' ').append(request[1]).append(" refused by the PoC server: ").append(got[4]).toString());
			}
			return got;
		}
	}

	/**
	 * A change of the server's list: then runs once the changed list has arrived.
	 */
	private void change(Runnable then, String... request) throws PocManagerException {
		ask("CONTACTS_CHANGED", request);
		reload(then);
	}

	private Runnable contactAdded(final String id) {
		return new Runnable() {
			public void run() {
				api.notifyAdapters(new PocClientApi.Notification() {
					public void send(EventAdapter adapter) {
						adapter.contactAdded(id);
					}
				});
			}
		};
	}

	private void groupModified(final AGroup group) {
		if (group != null) {
			api.notifyAdapters(new PocClientApi.Notification() {
				public void send(EventAdapter adapter) {
					adapter.groupModified(group);
				}
			});
		}
	}

	void addUser(UserUriTypeType uriType, String username, String domain, String alias, String firstname, String lastname, String phone, boolean personal) throws PocManagerException {
		String name = name(uriType, username, domain);
		change(contactAdded(uri(name)), "ADD_CONTACT", name, clean(alias), clean(firstname), clean(lastname), clean(phone), bit(personal));
	}

	void modifyUser(String originalUserId, UserUriTypeType uriType, String username, String domain, String alias, String firstname, String lastname, String phone, boolean personal) throws PocManagerException {
		String name = name(uriType, username, domain);
		final String id = uri(name);
		if (!name.equals(name(originalUserId))) {
			ask("CONTACTS_CHANGED", "REMOVE_CONTACT", name(originalUserId));
		}
		change(new Runnable() {
			public void run() {
				final User user = BuddyListManager.getInstance().getUser(id);
				if (user != null) {
					api.notifyAdapters(new PocClientApi.Notification() {
						public void send(EventAdapter adapter) {
							adapter.userModified(user);
						}
					});
				}
			}
		}, "ADD_CONTACT", name, clean(alias), clean(firstname), clean(lastname), clean(phone), bit(personal));
	}

	/**
	 * Removes a contact, a group from the list, or (with REMOVE_GROUP) the user's network group;
	 * local and instant groups are removed here.
	 */
	void remove(String id, String command) throws PocManagerException {
		net.ralmevan.pocclientoma.persistence.Group local = localGroup(id);
		BuddyList list = BuddyListManager.getInstance().getBuddyList();
		if (local != null) {
			pocClientData().removeGroup(local);
			save();
			rebuilt();
		} else if (list != null && list.getInstantGroup() != null && list.getInstantGroup().getId().equalsIgnoreCase(id)) {
			setInstantGroup(null);
		} else {
			change(null, command, name(id));
		}
	}

	/**
	 * Creates (add) or changes the user's network group; the user is always a member.
	 */
	void networkGroup(final boolean add, GroupTypeType type, String groupName, String displayName, boolean dialIn, boolean automaticJoin, User[] participants, boolean open, boolean anonymous, boolean membersInitiate, boolean lateJoin, boolean conferencing, int priority, String[] moderators) throws PocManagerException {
		Set<String> members = new LinkedHashSet<String>();
		members.add(session.getUsername());
		for (User participant : participants == null ? new User[0] : participants) {
			if (participant != null) {
				members.add(name(participant.getId()));
			}
		}
		StringBuilder names = new StringBuilder();
		for (String moderator : moderators == null ? new String[0] : moderators) {
			names.append(names.length() > 0 ? " " : "").append(name(moderator));
		}
		String settings = new StringBuilder("type=").append(type.getType()).append(",invite=").append(bit(!dialIn)).append(",open=").append(bit(open))
				.append(",anonymous=").append(bit(anonymous)).append(",initiate=").append(bit(membersInitiate)).append(",latejoin=").append(bit(lateJoin))
				.append(",conferencing=").append(bit(conferencing)).append(",autojoin=").append(bit(automaticJoin)).append(",priority=").append(priority < 0 ? 2 : priority)
				.append(",moderators=").append(names).toString();
		final String id = groupUri(session.getUsername(), groupName);
		change(add ? contactAdded(id) : new Runnable() {
			public void run() {
				groupModified(BuddyListManager.getInstance().getGroup(id));
			}
		}, "ADD_GROUP", groupName, clean(displayName), String.join(",", members), settings);
	}

	/**
	 * Adds a group of the server (one advertised to the user, for example) to the list.
	 */
	void addForeignGroup(final String groupUri, final GroupTypeType type, String displayName) throws PocManagerException {
		change(new Runnable() {
			public void run() {
				api.notifyAdapters(new PocClientApi.Notification() {
					public void send(EventAdapter adapter) {
						adapter.foreignGroupAdded(groupUri, type.getType());
					}
				});
			}
		}, "ADD_CONTACT", name(groupUri));
	}

	void addImportedGroup(String owner, String groupName, String displayName, GroupTypeType type, boolean automaticJoin, boolean moderator, int priority) throws PocManagerException {
		final String id = groupUri(owner, groupName);
		final int kind = type.getType();
		change(new Runnable() {
			public void run() {
				api.notifyAdapters(new PocClientApi.Notification() {
					public void send(EventAdapter adapter) {
						adapter.foreignGroupAdded(id, kind);
					}
				});
			}
		}, "ADD_CONTACT", groupName, clean(owner), clean(displayName), String.valueOf(kind), bit(automaticJoin), bit(moderator), String.valueOf(priority < 0 ? 2 : priority));
	}

	/**
	 * A local group of the given users (none: empty), kept in the client data file.
	 */
	Group addLocalGroup(String name, Vector<IUser> users) throws PocManagerException {
		String id = LOCAL_GROUP + name + "@" + session.getDomain();
		if (localGroup(id) != null) {
			throw new PocManagerException(new StringBuilder("Local group ").append(name).append(" exists").toString());
		}
		net.ralmevan.pocclientoma.persistence.Group record = new net.ralmevan.pocclientoma.persistence.Group();
		record.setUri(id);
		record.setType(GroupTypeType.LOCAL);
		record.setDisplayName(name);
		record.setOwner(myUri);
		for (IUser user : users == null ? new Vector<IUser>() : users) {
			net.ralmevan.pocclientoma.persistence.Participant member = new net.ralmevan.pocclientoma.persistence.Participant();
			member.setUserId(user.getId());
			record.getParticipants().addParticipant(member);
		}
		pocClientData().addGroup(record);
		save();
		rebuilt();
		contactAdded(id).run();
		return (Group) BuddyListManager.getInstance().getGroup(id);
	}

	/**
	 * Renames a local group and, unless users is null, makes them its members.
	 */
	void modifyLocalGroup(String oldName, String newName, Vector<IUser> users) throws PocManagerException {
		net.ralmevan.pocclientoma.persistence.Group record = localGroup(LOCAL_GROUP + oldName + "@" + session.getDomain());
		String id = LOCAL_GROUP + newName + "@" + session.getDomain();
		if (record == null || !newName.equals(oldName) && localGroup(id) != null) {
			throw new PocManagerException(new StringBuilder("Local group ").append(oldName).append(" not renamed to ").append(newName).toString());
		}
		record.setUri(id);
		record.setDisplayName(newName);
		if (users != null) {
			record.getParticipants().removeAllParticipant();
			for (IUser user : users) {
				net.ralmevan.pocclientoma.persistence.Participant member = new net.ralmevan.pocclientoma.persistence.Participant();
				member.setUserId(user.getId());
				record.getParticipants().addParticipant(member);
			}
		}
		save();
		rebuilt();
		groupModified(BuddyListManager.getInstance().getGroup(id));
	}

	/**
	 * Saves the client data (local groups as changed by the caller) and reloads the list.
	 */
	void getContacts() {
		try {
			save();
		} catch (PocManagerException e) {
			logger.error(e.getMessage());
		}
		load(null);
	}

	void joinGroup(String id) throws PocManagerException {
		AGroup group = BuddyListManager.getInstance().getGroup(id);
		if (group == null) {
			throw new PocManagerException(new StringBuilder("No group ").append(id).append(" in the buddy list").toString());
		}
		if (group.getType() == GroupTypeType.LOCAL || group.isInstantGroup()) {
			attached(group, true);
		} else {
			ask("JOINED", "JOIN", group.getGroupName());
		}
	}

	void leaveGroup(String id) {
		AGroup group = BuddyListManager.getInstance().getGroup(id);
		if (group != null && (group.getType() == GroupTypeType.LOCAL || group.isInstantGroup())) {
			attached(group, false);
		} else if (group != null) {
			link.send("LEAVE", group.getGroupName());
		}
	}

	/**
	 * The members of a server group and whether they joined it come as a getChildrenNotification.
	 */
	void getGroupDetails(String id) {
		AGroup group = BuddyListManager.getInstance().getGroup(id);
		if (group != null && group.getType() != GroupTypeType.LOCAL && !group.isInstantGroup()) {
			link.send("GROUP_DETAILS", group.getGroupName());
		}
	}

	/**
	 * online, dnd or a custom presence number.
	 */
	void setPresence(String state) {
		link.send("SET_PRESENCE", state);
	}

	/**
	 * Calls the given users (null ids are skipped) in an ad hoc session, shown as the list's
	 * instant group.
	 */
	void dialOut(String[] ids) {
		String sid = session.getUsername() + "-adhoc-" + System.currentTimeMillis();
		net.ralmevan.pocclientoma.persistence.Group record = new net.ralmevan.pocclientoma.persistence.Group();
		record.setUri("sip:" + sid + "@" + session.getDomain());
		record.setType(GroupTypeType.AD_HOC);
		String temporary = BuddyListManager.getInstance().getTemporaryGroupName();
		record.setDisplayName(temporary == null ? sid : temporary);
		record.setOwner(myUri);
		Group group = new Group(record, sid, session.getMnemonic(), null, false, false);
		List<String> names = new ArrayList<String>();
		for (String id : ids) {
			User user = id == null ? null : BuddyListManager.getInstance().getUser(id);
			if (user != null) {
				names.add(name(id));
				group.addParticipant(user, user.getPresence(), null);
			}
		}
		if (!names.isEmpty()) {
			group.setAttached(true);
			synchronized (this) {
				instantSession = sid;
			}
			link.send("CALL", String.join(",", names), sid, "");
			setInstantGroup(group);
		}
	}

	private void setInstantGroup(Group group) {
		BuddyList list = BuddyListManager.getInstance().getBuddyList();
		if (list != null) {
			list.setInstantGroup(group);
			api.getGuiNotifier().notifyBuddyList(list);
		}
	}

	/**
	 * Asks the originator of a group video to let the user join it.
	 */
	void joinGroupVideo(String channel, String originator) {
		videoOriginators.put(channel, originator);
		video(originator, channel, "join");
	}

	/**
	 * Leaves a group video that the user joined.
	 */
	void leaveGroupVideo(String channel) {
		String originator = videoOriginators.remove(channel);
		if (originator != null) {
			video(originator, channel, "leave");
		}
	}

	/**
	 * A video signal (join, leave, accept, reject) to the user at the other end of a video session.
	 */
	void video(String peer, String sessionId, String signal) {
		link.send("VIDEO", name(peer), sessionId, signal);
	}

	/**
	 * Ends the emergency alerted for the user (or group member) in its group, for every member.
	 */
	void cancelEmergency(IUser member) {
		User user = member instanceof Participant ? ((Participant) member).getUser() : (User) member;
		AGroup group = user == null || !user.hasEmergencyAlertGroup() ? null : BuddyListManager.getInstance().getGroup(user.getEmergencyAlertGroup());
		if (group == null) {
			api.reportError(800, new StringBuilder("No emergency of ").append(member.getId()).append(" to cancel").toString());
			return;
		}
		link.send("EMERGENCY_END", group.getGroupName(), "-", name(user.getId()));
		emergency(group.getGroupName(), user.getId(), true);
	}

	private void presence(final String id, final int presence) {
		User user = BuddyListManager.getInstance().getUser(id);
		if (user != null) {
			user.setPresence(presence);
		}
		for (Group group : BuddyListManager.getInstance().getBuddyGroups()) {
			for (Participant participant : group.getType() == GroupTypeType.LOCAL ? group.getParticipants() : new Vector<Participant>()) {
				if (id.equalsIgnoreCase(participant.getId())) {
					participant.setPresence(presence);
				}
			}
		}
		UserPresence payload = new UserPresence();
		payload.setUserId(id);
		payload.setPresence(presence);
		ResponseEvent response = new ResponseEvent();
		response.setUserPresence(payload);
		api.report(response);
		api.notifyAdapters(new PocClientApi.Notification() {
			public void send(EventAdapter adapter) {
				adapter.userPresenceChanged(id, presence);
			}
		});
	}

	/**
	 * The server took the user's presence: the first time it is published, later DND on or off
	 * (a custom presence is shown by the program when chosen).
	 */
	private void presenceSet(String state) {
		ResponseEvent response = new ResponseEvent();
		if (!presencePublished) {
			presencePublished = true;
			PresenceIndicatorModeUpdated mode = new PresenceIndicatorModeUpdated();
			mode.setMode(PresenceIndicatorModeUpdatedModeType.YES);
			response.setPresenceIndicatorModeUpdated(mode);
		} else if (state.equals("dnd") || state.equals("online")) {
			dnd = state.equals("dnd");
			DndModeUpdated mode = new DndModeUpdated();
			mode.setDndMode(state.equals("dnd") ? DndModeUpdatedDndModeType.ON : DndModeUpdatedDndModeType.OFF);
			response.setDndModeUpdated(mode);
		} else {
			return;
		}
		api.report(response);
	}

	private void attached(AGroup group, boolean attached) {
		if (group == null) {
			return;
		}
		group.setAttached(attached);
		ResponseEvent response = new ResponseEvent();
		if (attached) {
			Attached payload = new Attached();
			payload.setGroupId(group.getId());
			response.setAttached(payload);
		} else {
			Detached payload = new Detached();
			payload.setGroupId(group.getId());
			response.setDetached(payload);
		}
		api.report(response);
		api.getGuiNotifier().notifyBuddyList(BuddyListManager.getInstance().getBuddyList());
	}

	private void details(String name, String members) {
		AGroup group = group(name);
		if (group == null) {
			return;
		}
		StringBuilder content = new StringBuilder("<group identity=\"").append(group.getId()).append("\">");
		for (String member : members.split(",")) {
			String[] state = member.split("=", 2);
			if (state.length == 2) {
				content.append("<participant id=\"").append(uri(state[0])).append("\" state=\"").append(state[1]).append("\"/>");
			}
		}
		final String text = content.append("</group>").toString();
		final UserBean me = new UserBean(new UserUri(myUri));
		api.notifyAdapters(new PocClientApi.Notification() {
			public void send(EventAdapter adapter) {
				adapter.getChildrenNotification(me, text);
			}
		});
	}

	/**
	 * An emergency of the originator alerted (or ended) in a group of the list.
	 */
	private void emergency(String groupName, String originator, boolean ended) {
		AGroup group = group(groupName);
		if (group == null) {
			return;
		}
		User user = BuddyListManager.getInstance().getUser(originator);
		if (user != null) {
			user.setEmergencyAlertGroup(ended ? "" : group.getId());
		}
		ResponseEvent response = new ResponseEvent();
		response.setEmergencyAlertGroup(group.getId());
		response.setEmergencyOriginatorUser(originator);
		response.setEmgAlertCancelled(ended);
		api.report(response);
	}

	private net.ralmevan.pocclientoma.persistence.PocClient pocClientData() throws PocManagerException {
		try {
			return PersistenceManager.getInstance().getPocClient();
		} catch (IOException e) {
			throw new PocManagerException(new StringBuilder("Client data not readable: ").append(e.getMessage()).toString());
		}
	}

	private void save() throws PocManagerException {
		try {
			PersistenceManager.getInstance().saveFile();
		} catch (IOException | PersistenceManagerException e) {
			throw new PocManagerException(new StringBuilder("Client data not saved: ").append(e.getMessage()).toString());
		}
	}

	/**
	 * The id of a name on the server, a group's when the list has a group of that name.
	 */
	String uri(String name) {
		AGroup group = group(name);
		return group != null ? group.getId() : name.indexOf(':') >= 0 ? name : "sip:" + name + "@" + session.getDomain();
	}

	/**
	 * The id of the server's group of this name: that of the list's group, else
	 * sip:NAME@DOMAIN;poc-group=NAME.
	 */
	String groupUri(String name) {
		AGroup group = group(name);
		return group != null ? group.getId() : groupUri(name, name);
	}

	/**
	 * The id of the server's group of this name and owner ("-": none).
	 */
	String groupUri(String owner, String name) {
		return new StringBuilder("sip:").append(owner.equals("-") ? name : owner).append('@').append(session.getDomain()).append(POC_GROUP).append(name).toString();
	}

	/**
	 * The name on the server of an id (a group's from its poc-group parameter).
	 */
	String name(String id) {
		int group = id.indexOf(POC_GROUP);
		String domain = "@" + session.getDomain();
		if (group >= 0) {
			return id.substring(group + POC_GROUP.length()).split(";")[0];
		}
		if (id.startsWith("sip:") && id.toLowerCase().endsWith(domain.toLowerCase())) {
			return id.substring("sip:".length(), id.length() - domain.length());
		}
		return id;
	}

	private String name(UserUriTypeType uriType, String username, String domain) {
		return name(uriType == UserUriTypeType.TEL ? "tel:" + username : "sip:" + username + "@" + (domain == null || domain.isEmpty() ? session.getDomain() : domain));
	}

	/**
	 * 0 unknown, 1 offline, 2 do not disturb, 3 online, or the custom presence number.
	 */
	private static int presence(String state) {
		if (state.equals("online")) {
			return 3;
		} else if (state.equals("dnd")) {
			return 2;
		} else if (state.equals("offline")) {
			return 1;
		}
		return number(state, 0);
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String field(String[] f, int i) {
		return i < f.length ? f[i] : "";
	}

	/**
	 * The line without field skip.
	 */
	private static String source(String[] f, int skip) {
		StringBuilder source = new StringBuilder();
		for (int i = 0; i < f.length; i++) {
			source.append(i == skip ? "" : f[i]).append('\t');
		}
		return source.toString();
	}

	private static String bit(boolean on) {
		return on ? "1" : "0";
	}

	/**
	 * A text as one protocol field.
	 */
	private static String clean(String text) {
		return text == null ? "" : text.replaceAll("[\t\r\n]", " ");
	}
}
