// Stand-in for the PoC client library's PocClientApi: entry point holding the login state, the feature flags and the PoC event listeners.
package net.ralmevan.pocclientoma.api;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ralmevan.omasdk.UserUri;
import net.ralmevan.omasdk.configuration.ConfigurationException;
import net.ralmevan.omasdk.configuration.xml.DeviceConfiguration;
import net.ralmevan.omasdk.configuration.xml.Profile;
import net.ralmevan.omasdk.configuration.xml.Registrar;
import net.ralmevan.omasdk.omapoc.PocSession;
import net.ralmevan.omasdk.omapoc.PocServiceException;
import net.ralmevan.pocclientoma.api.licensinglite.LicenceBroker;
import net.ralmevan.pocclientoma.api.licensinglite.LicensingLiteException;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.EventNotificationManager;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.api.notification.beans.GroupBean;
import net.ralmevan.pocclientoma.api.notification.beans.PocGroupAdvertisementBean;
import net.ralmevan.pocclientoma.api.notification.beans.PersonalAlertBean;
import net.ralmevan.pocclientoma.bom.LogonHistoryManager;
import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.contacts.User;
import net.ralmevan.pocclientoma.persistence.CallAcceptanceModeUpdated;
import net.ralmevan.pocclientoma.persistence.CallbackAccepted;
import net.ralmevan.pocclientoma.persistence.CallbackRejected;
import net.ralmevan.pocclientoma.persistence.CallbackUser;
import net.ralmevan.pocclientoma.persistence.ConnectionStatus;
import net.ralmevan.pocclientoma.persistence.DisconnectedGroupVisibility;
import net.ralmevan.pocclientoma.persistence.ForcedLoggedOff;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.LoggedIn;
import net.ralmevan.pocclientoma.persistence.LoggedOff;
import net.ralmevan.pocclientoma.persistence.LoginFailed;
import net.ralmevan.pocclientoma.persistence.LoginTimeout;
import net.ralmevan.pocclientoma.persistence.LogoffFailed;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.PersistenceManager;
import net.ralmevan.pocclientoma.persistence.PersistenceManagerException;
import net.ralmevan.pocclientoma.persistence.PocClient;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;
import net.ralmevan.pocclientoma.persistence.UserEvent;
import net.ralmevan.pocclientoma.persistence.types.CallAcceptanceModeUpdatedModeType;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;
import net.ralmevan.pocclientoma.persistence.types.PoCEventDirectionType;
import net.ralmevan.pocclientoma.persistence.types.UserUriTypeType;
import net.ralmevan.pocclientoma.pocmanager.PocManager;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;
import net.ralmevan.pocclientoma.recording.RecordingManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PocClientApi {

	private static Logger logger = LogManager.getLogger(PocClientApi.class.getName());

	private static final String ACCEPT = "accept";

	private static final String NORMAL = "normal";

	private static PocClientApi instance;

	private final GuiNotifier guiNotifier = new GuiNotifier();

	private final List<IChatMessageListener> chatListeners = new CopyOnWriteArrayList<IChatMessageListener>();

	private Session session;

	private static final int LOGIN_TIMEOUT = 10000;

	/** The licence broker that a login asks for the dispatcher licence. */
	LicenceBroker licenceBroker = new LicenceBroker();

	private ServerConnection connection;

	/** The buddy list of the session. */
	private BuddyListClient contacts;

	/** The calls of the session. */
	private CallClient calls;

	/** From a logoff (or the end of the session) to the next logon. */
	private volatile boolean loggingOff;

	/** Whether the user accepted the last emergency upgrade (downgrade) alert. */
	private boolean upgradeEmergencyAlertReceived;
	private boolean downgradeEmergencyAlertReceived;

	/**
	 * Ids (lower case) of the users who accepted a callback request of the user and have not
	 * called yet; filled by the callback answers, emptied by their calls.
	 */
	private final Set<String> pendingCallbacks = Collections.synchronizedSet(new HashSet<String>());

	private String callAcceptanceMode;

	private boolean haFailoverDetected;

	/** Delay announced with a detected failover (ms). */
	private long haDelayTimer;

	private boolean autoLoggingOn;
	private boolean autojoinGroupsEnabled;
	private boolean buddyListMutable;
	private boolean decouplingPresencePocsettingsPublish;
	private boolean groupAdvertisementsEnabled;
	private boolean licenseAvailable;
	private boolean notifyIAmDispatcher;
	private boolean presenceSubscription;
	private boolean xdmAvailability;
	private boolean xdmMutable;
	private boolean xdmRulesActionPutEnabled;
	private boolean xdmGroupsActive;
	private boolean customPresenceEnabled;
	private Integer customPresenceInitialState;
	private boolean alwaysUseUdp;
	private boolean useSrtpE2E;
	private boolean allowMultipleOneToOne;
	private boolean allowVideoEncryption;
	/** Flags the server could change; the stand-in server leaves them as they start. */
	private boolean callbackRequestAllowed = true;
	private boolean privateCallAllowed = true;
	private boolean dialpadAllowed = true;
	private boolean personalGroupsAllowed = true;
	private boolean cancelEmergencyAlertEnabled = true;
	private boolean videoCallAllowed = true;

	private PocClientApi() {
	}

	public static synchronized PocClientApi getInstance() {
		if (instance == null) {
			instance = new PocClientApi();
		}
		return instance;
	}

	public void addListener(IPocClientListener listener) {
		guiNotifier.addListener(listener);
	}

	public void removeListener(IPocClientListener listener) {
		guiNotifier.removeListener(listener);
	}

	public void addChatListener(IChatMessageListener listener) {
		chatListeners.add(listener);
	}

	/**
	 * Sends a chat message to a user or a group; chatStateReceived "failed" follows when the server reaches nobody.
	 */
	public void sendChatMessage(String contactUri, String text, String messageId) throws PocManagerException {
		sendChat("CHAT", contactUri, messageId, text);
	}

	/**
	 * Tells the sender of a message that it was "received" or "read".
	 */
	public void sendChatState(String senderUri, String messageId, String state) throws PocManagerException {
		sendChat("CHAT_STATE", senderUri, messageId, state);
	}

	private void sendChat(String kind, String contactUri, String messageId, String text) throws PocManagerException {
		ServerConnection link;
		BuddyListClient list;
		synchronized (this) {
			link = connection;
			list = contacts;
		}
		if (link == null || list == null) {
			throw new PocManagerException("Not logged in");
		}
		// Tabs and line ends would split the line: escaped, and restored on receipt.
		link.send(kind, list.name(contactUri), messageId, text.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r"));
	}

	/**
	 * A chat line from the server, for the chat listeners: CHAT from target id text, CHAT_STATE
	 * from target id state, FAILED CHAT target id reason.
	 */
	private void chatReceived(final BuddyListClient list, final String[] f) {
		final long timestamp = System.currentTimeMillis();
		guiNotifier.execute(new Runnable() {
			public void run() {
				for (IChatMessageListener listener : chatListeners) {
					try {
						if (f[0].equals("FAILED")) {
							listener.chatStateReceived(list.uri(f[2]), f[3], "failed");
						} else if (f[0].equals("CHAT_STATE")) {
							listener.chatStateReceived(list.uri(f[1]), f[3], f[4]);
						} else {
							listener.chatMessageReceived(timestamp, list.uri(f[1]), list.uri(f[2]), f[3], unescape(f[4]));
						}
					} catch (RuntimeException e) {
						logger.error("A chat listener failed", e);
					}
				}
			}
		});
	}

	/**
	 * ALERT from target - text: an instant personal alert; ADVERTISE from target group owner:
	 * another user advertises a group (and its owner, "-" for none) to the local user.
	 */
	private void alertReceived(BuddyListClient list, String[] f) {
		final UserBean me = new UserBean(new UserUri(getSession().getCompleteLocalUri()));
		final UserBean from = new UserBean(new UserUri(list.uri(f[1])));
		if (f[0].equals("ALERT")) {
			final PersonalAlertBean alert = new PersonalAlertBean(from);
			alert.setText(unescape(f[4]));
			notifyAdapters(new Notification() {
				public void send(EventAdapter adapter) {
					adapter.instantPersonalAlertReceived(me, alert);
				}
			});
		} else {
			String id = list.groupUri(f[4], f[3]);
			IBuddy known = BuddyListManager.getInstance().getContact(id);
			GroupBean group = known instanceof IGroup ? new GroupBean(new UserUri(id), known.getPreferredDisplayName(), ((IGroup) known).getType().getType())
					: new GroupBean(new UserUri(id), f[3], GroupTypeType.PRE_ARRANGED.getType());
			final PocGroupAdvertisementBean advertisement = new PocGroupAdvertisementBean(group, from, me);
			notifyAdapters(new Notification() {
				public void send(EventAdapter adapter) {
					adapter.groupAdvertisementReceived(me, advertisement);
				}
			});
		}
	}

	private static String unescape(String text) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\\' && i + 1 < text.length()) {
				char next = text.charAt(++i);
				out.append(next == 't' ? '\t' : next == 'n' ? '\n' : next == 'r' ? '\r' : next);
			} else {
				out.append(ch);
			}
		}
		return out.toString();
	}

	public GuiNotifier getGuiNotifier() {
		return guiNotifier;
	}

	public ConfigurationManager getConfigurationManager() {
		return ConfigurationManager.getInstance();
	}

	/**
	 * Throws IllegalStateException when the client data file cannot be read.
	 */
	public LogonHistoryManager getLogonHistoryManager() {
		try {
			return LogonHistoryManager.initialize();
		} catch (IOException e) {
			throw new IllegalStateException(new StringBuilder("Client data not readable: ").append(e.getMessage()).toString(), e);
		}
	}

	public Profile getConfiguration() throws ConfigurationException, FileNotFoundException {
		return net.ralmevan.omasdk.configuration.ConfigurationManager.getInstance().getProfile();
	}

	/**
	 * The device part of the SDK configuration, or null when that cannot be read.
	 */
	public DeviceConfiguration getDeviceConfiguration() {
		try {
			return getConfiguration().getDeviceConfiguration();
		} catch (Exception e) {
			logger.error("SDK configuration not readable", e);
			return null;
		}
	}

	public void saveSDKConfiguration() throws ConfigurationException {
		net.ralmevan.omasdk.configuration.ConfigurationManager.getInstance().saveFile();
	}

	/**
	 * Saves the SDK configuration and the connection profiles; failures are logged.
	 */
	public void saveConfigurationProfile() {
		try {
			saveSDKConfiguration();
			ConfigurationManager.getInstance().save();
		} catch (Exception e) {
			logger.error("Configuration not saved", e);
		}
	}

	/**
	 * The stand-in plays no audio, so it holds no sounds to reload.
	 */
	public void reloadSounds() {
	}

	/**
	 * Starts the login on a library thread and reports its progress and outcome as PoC events:
	 * the PoC server at the SIP registrar of the SDK configuration (where the preferences apply
	 * the connection profile, and geo-redundancy switches sites) registers the user, then the
	 * licence broker is asked for a dispatcher licence.
	 */
	public void logon(final String username, final String domain, final String password, final String mnemonic, boolean logoutIfXmlNotFound) throws LicensingLiteException {
		new Thread(new Runnable() {
			public void run() {
				register(username, domain, password, mnemonic);
			}
		}, "PoC logon").start();
	}

	private void register(String username, String domain, String password, String mnemonic) {
		loggingOff = false;
		logger.info(new StringBuilder("Logon of ").append(username).append("@").append(domain).toString());
		reportConnectionStatus(11);
		String server = "SIP registrar";
		ServerConnection link = null;
		String[] answer;
		try {
			Registrar registrar = getConfiguration().getSip().getRegistrar();
			server = new StringBuilder(registrar.getAddress()).append(":").append(registrar.getPort()).toString();
			link = new ServerConnection(registrar.getAddress(), (int) registrar.getPort());
			link.send("REGISTER", username, password);
			answer = link.receive(LOGIN_TIMEOUT);
		} catch (SocketTimeoutException e) {
			link.close();
			ResponseEvent response = new ResponseEvent();
			response.setLoginTimeout(new LoginTimeout());
			report(response);
			return;
		} catch (IOException | ConfigurationException e) {
			loginFailed(link, 800, new StringBuilder("PoC server ").append(server).append(" not reachable: ").append(e.getMessage()).toString());
			return;
		}
		if (answer == null || !"REGISTERED".equals(answer[0])) {
			// A refusal is reported with the server's code (401: wrong user name or password), not as
			// the configuration error 800.
			boolean refused = answer != null && answer.length > 2;
			loginFailed(link, refused ? Integer.parseInt(answer[1]) : 800,
					refused ? answer[2] : new StringBuilder("PoC server ").append(server).append(" closed the connection").toString());
			return;
		}
		reportConnectionStatus(12);
		if (!licenceBroker.requestDispatcherLicence(username)) {
			link.send("DEREGISTER");
			link.close();
			reportError(995, "Dispatcher licence refused");
			ResponseEvent response = new ResponseEvent();
			response.setLoginFailed(new LoginFailed());
			report(response);
			return;
		}
		final String emergencyMode = answer.length > 3 ? answer[3] : "";
		final BuddyListClient list;
		synchronized (this) {
			connection = link;
			session = new Session(username, domain, password, mnemonic, this);
			contacts = list = new BuddyListClient(this, link, session);
			calls = new CallClient(this, link, list, session);
		}
		link.startReading(this);
		reportConnectionStatus(16);
		ResponseEvent response = new ResponseEvent();
		LoggedIn loggedIn = new LoggedIn();
		loggedIn.setUserId(getLocalUserUri().getUri());
		response.setLoggedIn(loggedIn);
		keep(report(response));
		final UserBean user = new UserBean(getLocalUserUri());
		list.start(customPresenceEnabled && customPresenceInitialState != null ? customPresenceInitialState.toString() : "online", new Runnable() {
			public void run() {
				notifyAdapters(new Notification() {
					public void send(EventAdapter adapter) {
						adapter.registered(user);
						adapter.licenseDispatcherAvailable(0);
						// The server's emergency setting, from its answer to the registration.
						if (emergencyMode.equals("selected")) {
							adapter.isUseCurrentlySelectedGroupEnabled();
						} else if (emergencyMode.startsWith("dedicated:")) {
							adapter.isDedicatedGroupEnabled(list.groupUri(emergencyMode.substring("dedicated:".length())));
						} else if (emergencyMode.equals("none")) {
							adapter.isNotAllowEmergencyGroupCall();
						}
					}
				});
			}
		});
	}

	private void loginFailed(ServerConnection link, int code, String reason) {
		if (link != null) {
			link.close();
		}
		reportConnectionStatus(13);
		reportError(code, reason);
		ResponseEvent response = new ResponseEvent();
		response.setLoginFailed(new LoginFailed());
		report(response);
	}

	/**
	 * A line the PoC server sent on the connection of the logged-in user.
	 */
	void received(ServerConnection link, String[] fields) {
		logger.debug("received " + String.join(" ", fields));
		BuddyListClient list;
		CallClient sessions;
		synchronized (this) {
			list = link == connection ? contacts : null;
			sessions = link == connection ? calls : null;
		}
		if (list != null) {
			list.received(fields);
			sessions.received(fields);
			if (fields.length > 4 && (fields[0].equals("CHAT") || fields[0].equals("CHAT_STATE") || fields[0].equals("FAILED") && fields[1].equals("CHAT"))) {
				chatReceived(list, fields);
			}
			if (fields.length > 4 && (fields[0].equals("ALERT") || fields[0].equals("ADVERTISE"))) {
				alertReceived(list, fields);
			}
			if (fields.length > 4 && fields[0].equals("CALLBACK")) {
				callbackReceived(list, fields);
			}
		}
		if ("DEREGISTERED".equals(fields[0])) {
			endSession(link, false, false);
		} else if ("FORCED_LOGOFF".equals(fields[0])) {
			endSession(link, true, false);
		} else if ("OVERTAKEN".equals(fields[0])) {
			endSession(link, false, false);
			notifyAdapters(new Notification() {
				public void send(EventAdapter adapter) {
					adapter.userRegisteredOtherDevice();
				}
			});
		} else if ("RESTART".equals(fields[0])) {
			notifyAdapters(new Notification() {
				public void send(EventAdapter adapter) {
					adapter.alertServerRestarted(PocManager.getInstance().getPocService());
				}
			});
		}
	}

	/**
	 * The connection closed; unless the session had already ended, the server is gone and the
	 * session ends as a forced logoff.
	 */
	void closed(ServerConnection link) {
		endSession(link, true, false);
	}

	/**
	 * Ends the session on the given connection, if it is still the current one, and reports
	 * LoggedOff (or ForcedLoggedOff) and the deregistration; with deregister it tells the server.
	 */
	private void endSession(ServerConnection link, boolean forced, boolean deregister) {
		final UserBean user;
		LoggedOff loggedOff = new LoggedOff();
		synchronized (this) {
			if (link == null || link != connection) {
				return;
			}
			user = new UserBean(getLocalUserUri());
			loggedOff.setUserId(getLocalUserUri().getUri());
			loggingOff = true;
			connection = null;
			session = null;
			calls.stop();
			calls = null;
			RecordingManager.getInstance().loggedOff();
			contacts.stop();
			contacts = null;
		}
		// Sent only once the session no longer counts as this connection's, so that the server's
		// answer cannot end it a second time as an ordinary logoff.
		if (deregister) {
			link.send("DEREGISTER");
		}
		link.close();
		ResponseEvent response = new ResponseEvent();
		if (forced) {
			response.setForcedLoggedOff(new ForcedLoggedOff());
		} else {
			response.setLoggedOff(loggedOff);
		}
		keep(report(response));
		final boolean byServer = forced;
		notifyAdapters(new Notification() {
			public void send(EventAdapter adapter) {
				if (byServer) {
					adapter.forcedDeRegistered(user);
				} else {
					adapter.deregistered(user);
				}
			}
		});
	}

	/**
	 * Asks the server to end the session; LoggedOff follows when it has. Without a session it
	 * reports LogoffFailed.
	 */
	public synchronized void logoff() {
		loggingOff = true;
		if (connection != null) {
			connection.send("DEREGISTER");
		} else {
			ResponseEvent response = new ResponseEvent();
			response.setLogoffFailed(new LogoffFailed());
			report(response);
		}
	}

	/**
	 * Ends the session at once, without waiting for the server. With reconnect it is reported as
	 * a forced logoff (which the program answers by logging in again), otherwise as a logoff.
	 */
	public void newForceLogoff(boolean a0, boolean reconnect) {
		ServerConnection link;
		synchronized (this) {
			link = connection;
		}
		loggingOff = true;
		if (link != null) {
			endSession(link, reconnect, true);
		}
	}

	/**
	 * Closes the server connection without any notification.
	 */
	public synchronized void dispose() {
		if (connection != null) {
			connection.close();
			contacts.stop();
		}
		connection = null;
		session = null;
		contacts = null;
		calls = null;
	}

	public synchronized Session getSession() {
		return session;
	}

	/**
	 * The SIP URI of the logged-in user, or null when nobody is logged in.
	 */
	public synchronized UserUri getLocalUserUri() {
		return session == null ? null : new UserUri(new StringBuilder("sip:").append(session.getUsername()).append("@").append(session.getDomain()).toString());
	}

	public synchronized boolean isLoggedIn() {
		return session != null;
	}

	/**
	 * The program tells whether it monitors the server sites and switches between them
	 * (geo-redundancy); the library only logs it.
	 */
	public void setGeoRedMonitoring(boolean monitoring) {
		logger.info(new StringBuilder("Geo-redundancy monitoring ").append(monitoring ? "on" : "off").toString());
	}

	/**
	 * The local address of the PoC server connection; null while not connected.
	 */
	public synchronized InetAddress getLocalAddress() {
		return connection == null ? null : connection.getLocalAddress();
	}

	/**
	 * Media are only protected inside a session with the server; there is none.
	 */
	public boolean isMediaSecure() {
		return false;
	}

	/**
	 * A user or group of the buddy list, or null.
	 */
	public IBuddy getContactById(String id) {
		return BuddyListManager.getInstance().getContact(id);
	}

	public User getUserByID(String id) {
		return BuddyListManager.getInstance().getUser(id);
	}

	public AGroup getGroupByID(String id) {
		return BuddyListManager.getInstance().getGroup(id);
	}

	/**
	 * The contacts' short display names (their ids when not in the buddy list), comma-separated.
	 */
	public String getDisplayId(List<String> ids) {
		List<String> names = new ArrayList<String>();
		for (String id : ids) {
			IBuddy contact = getContactById(id);
			names.add(contact == null ? id : contact.getPreferredDisplayNameShort());
		}
		return String.join(", ", names);
	}

	/**
	 * The buddy list of the session; PocManagerException when nobody is logged in.
	 */
	private synchronized BuddyListClient contacts() throws PocManagerException {
		if (contacts == null) {
			throw new PocManagerException("Not logged in");
		}
		return contacts;
	}

	private synchronized BuddyListClient contactsIfAny() {
		return contacts;
	}

	public void addUser(UserUriTypeType uriType, String username, String domain, String alias, String firstname, String lastname, String phone, boolean a7, boolean isPersonal) throws PocManagerException {
		contacts().addUser(uriType, username, domain, alias, firstname, lastname, phone, isPersonal);
	}

	public void modifyUser(String originalUserId, UserUriTypeType uriType, String username, String domain, String alias, String firstname, String lastname, String phone, boolean isLocal) throws PocManagerException {
		contacts().modifyUser(originalUserId, uriType, username, domain, alias, firstname, lastname, phone, isLocal);
	}

	/**
	 * Removes a contact or a group from the buddy list; a failure is reported as error 800.
	 */
	public void removeContact(String id) {
		try {
			contacts().remove(id, "REMOVE_CONTACT");
		} catch (PocManagerException e) {
			reportError(800, e.getMessage());
		}
	}

	public void removeGroup(String id) throws PocManagerException {
		contacts().remove(id, "REMOVE_CONTACT");
	}

	/**
	 * Deletes the user's network group on the server.
	 */
	public void removeNetworkGroup(String id) throws PocManagerException {
		contacts().remove(id, "REMOVE_GROUP");
	}

	/**
	 * A group of the given kind named by the user part of uri: a local group (kept here) or a
	 * network group of which the user is the only member.
	 */
	public IGroup addGroup(GroupTypeType type, String uri, String mnemonic, String displayName, boolean a4, boolean open, boolean a6, boolean automaticJoin, int behaviour) throws PocManagerException {
		String name = uri.substring(uri.indexOf(':') + 1, uri.indexOf('@') < 0 ? uri.length() : uri.indexOf('@'));
		if (type == GroupTypeType.LOCAL) {
			return contacts().addLocalGroup(name, null);
		}
		contacts().networkGroup(true, type, name, displayName, type == GroupTypeType.CHAT, automaticJoin, null, open, false, true, true, false, 2, null);
		return contacts().group(name);
	}

	public void addLocalGroup(String oldName, String a1, String name, Vector<IUser> users, boolean a4) throws PocManagerException {
		contacts().addLocalGroup(name, users);
	}

	public void modifyLocalGroup(String oldName, String newName) throws PocManagerException {
		contacts().modifyLocalGroup(oldName, newName, null);
	}

	/**
	 * Renames a personal group (oldId: its id, which follows from its name) and sets its members.
	 */
	public void modifyLocalGroup(String oldName, String oldId, String newName, Vector<IUser> users) throws PocManagerException {
		contacts().modifyLocalGroup(oldName, newName, users);
	}

	public void addNetworkGroup(boolean a0, GroupTypeType type, String groupName, String domain, String mnemonic, String displayName, boolean a6, boolean dialIn, boolean a8, boolean automaticJoin, int a10, User[] participants, int a12, boolean open, boolean allowAnonymousAccess, boolean membersInitiateSession, boolean allowLateJoinOrRejoin, boolean allowConferencingSubscription, boolean sendGroupInvitation, int priority, String[] moderators) throws PocManagerException {
		contacts().networkGroup(true, type, groupName, displayName, dialIn, automaticJoin, participants, open, allowAnonymousAccess, membersInitiateSession, allowLateJoinOrRejoin, allowConferencingSubscription, priority, moderators);
	}

	public void modifyNetworkGroup(boolean a0, GroupTypeType type, String groupName, String domain, String mnemonic, String displayName, boolean a6, boolean dialIn, boolean a8, boolean automaticJoin, int a10, User[] participants, int a12, boolean open, boolean allowAnonymousAccess, boolean membersInitiateSession, boolean allowLateJoinOrRejoin, boolean allowConferencingSubscription, boolean sendGroupInvitation, int priority, String[] moderators) throws PocManagerException {
		contacts().networkGroup(false, type, groupName, displayName, dialIn, automaticJoin, participants, open, allowAnonymousAccess, membersInitiateSession, allowLateJoinOrRejoin, allowConferencingSubscription, priority, moderators);
	}

	/**
	 * Adds the group groupName of user groupOwner to the buddy list.
	 */
	public void addForeignGroup(String groupUri, GroupTypeType type, String displayName) throws PocManagerException {
		contacts().addForeignGroup(groupUri, type, displayName);
	}

	public void addImportedGroup(String groupOwner, String groupName, String displayName, GroupTypeType type, boolean automaticJoin, boolean moderator, int priority) throws PocManagerException {
		contacts().addImportedGroup(groupOwner, groupName, displayName, type, automaticJoin, moderator, priority);
	}

	/**
	 * Saves the changes made to the list's local groups and reloads the buddy list.
	 */
	public void getContacts() {
		BuddyListClient list = contactsIfAny();
		if (list != null) {
			list.getContacts();
		}
	}

	/**
	 * Asks for the group's members; they come as EventAdapter.getChildrenNotification.
	 */
	public void getGroupDetails(String groupId) {
		BuddyListClient list = contactsIfAny();
		if (list != null) {
			list.getGroupDetails(groupId);
		}
	}

	/**
	 * The server sends the presence of every user in the buddy list (contacts and group
	 * members) by itself, so there is nothing to ask for.
	 */
	public void subscribeToPresence(String id) throws PocManagerException {
		contacts();
	}

	public void joinGroup(String groupId) throws PocManagerException {
		contacts().joinGroup(groupId);
	}

	public void leaveGroup(String groupId) {
		BuddyListClient list = contactsIfAny();
		if (list != null) {
			list.leaveGroup(groupId);
		}
	}

	/**
	 * Calls the given users in an ad hoc session.
	 */
	public void dialOut(String[] ids) {
		BuddyListClient list = contactsIfAny();
		if (list != null) {
			list.dialOut(ids);
		}
	}

	/**
	 * Asks the originator of the group video on channel to let the user join it.
	 */
	public void joinGroupVideo(String channel, String originator) throws PocManagerException {
		contacts().joinGroupVideo(channel, originator);
	}

	public void leaveGroupVideo(String channel) {
		BuddyListClient list = contactsIfAny();
		if (list != null) {
			list.leaveGroupVideo(channel);
		}
	}

	/**
	 * Whether the user is not attached to the group of this URI, or has no such group.
	 */
	public boolean isGroupDetached(String groupUri) {
		AGroup group = BuddyListManager.getInstance().getGroup(groupUri);
		return group == null || !group.getAttached();
	}

	public boolean isVideoCallAllowed() {
		return videoCallAllowed;
	}

	public void acceptVideoCall(PocSession session) {
		CallClient sessions = callsIfAny();
		if (sessions != null) {
			sessions.answerVideo(session, true);
		}
	}

	public void rejectVideoCall(PocSession session) {
		CallClient sessions = callsIfAny();
		if (sessions != null) {
			sessions.answerVideo(session, false);
		}
	}

	/**
	 * Ends the user's (or group member's) emergency for everyone in its group.
	 */
	public void sendCancelEmergencyRequest(IUser user) {
		BuddyListClient list = contactsIfAny();
		if (list != null) {
			list.cancelEmergency(user);
		}
	}

	public boolean isCancelEmergencyAlertEnabled() {
		return cancelEmergencyAlertEnabled;
	}

	public boolean isCallbackRequestAllowed() {
		return callbackRequestAllowed;
	}

	public boolean isPrivateCallAllowed() {
		return privateCallAllowed;
	}

	public boolean isDialpadAllowed() {
		return dialpadAllowed;
	}

	/**
	 * The contacts of the buddy list (users only).
	 */
	public Vector<IUser> getUsers() {
		return new Vector<IUser>(Arrays.asList(BuddyListManager.getInstance().getUsers()));
	}

	public IUser[] getUsersSortedByDisplayName() {
		IUser[] users = BuddyListManager.getInstance().getUsers();
		Arrays.sort(users, new Comparator<IUser>() {
			public int compare(IUser a, IUser b) {
				return a.getPreferredDisplayName().compareToIgnoreCase(b.getPreferredDisplayName());
			}
		});
		return users;
	}

	/**
	 * The groups of the buddy list.
	 */
	public Vector<net.ralmevan.pocclientoma.contacts.Group> getGroups() {
		return new Vector<net.ralmevan.pocclientoma.contacts.Group>(Arrays.asList(BuddyListManager.getInstance().getGroups()));
	}

	/**
	 * The id of the personal group whose members are these users, alone in the list; without such
	 * a group the ids as given.
	 */
	public ArrayList<String> fetchPersonalGroupId(ArrayList<String> contactIds) {
		Set<String> wanted = new HashSet<String>();
		for (String id : contactIds) {
			wanted.add(id.toLowerCase());
		}
		for (net.ralmevan.pocclientoma.contacts.Group group : BuddyListManager.getInstance().getGroups()) {
			Set<String> members = new HashSet<String>();
			for (net.ralmevan.pocclientoma.contacts.Participant member : group.getParticipants()) {
				members.add(member.getId().toLowerCase());
			}
			if (group.getType() == GroupTypeType.LOCAL && members.equals(wanted)) {
				return new ArrayList<String>(Collections.singletonList(group.getId()));
			}
		}
		return contactIds;
	}

	/**
	 * Asks the user (or number) to call back; the request stays pending until that user calls.
	 */
	public void sendCallback2(IUser buddy) {
		sendCallbackText(buddy.getId(), "request", System.currentTimeMillis());
		pendingCallbacks.add(buddy.getId().toLowerCase());
	}

	/**
	 * Asks the members of the group to call back.
	 */
	public void sendCallback(IGroup group) {
		sendCallbackText(group.getId(), "request", System.currentTimeMillis());
	}

	/**
	 * Tells the requester that the callback request of that time arrived.
	 */
	public void sendCallbackReceived(IUser user, long timeOfRequest) {
		sendCallbackText(user.getId(), "response", timeOfRequest);
	}

	public void sendCallbackAccepted(IUser user, long timeOfRequest) {
		sendCallbackText(user.getId(), "accepted", timeOfRequest);
	}

	public void sendCallbackRejected(IUser user, long timeOfRequest) {
		sendCallbackText(user.getId(), "rejected", timeOfRequest);
	}

	/**
	 * Tells the requester that the request of that time was not answered in time.
	 */
	public void sendCallbackMissed(IUser user, long timeOfRequest) {
		sendCallbackText(user.getId(), "missed", timeOfRequest);
	}

	/**
	 * A CALLBACK line: a request or an answer, both as response-type, with the time of the request.
	 */
	private void sendCallbackText(String id, String type, long timeOfRequest) {
		try {
			sendChat("CALLBACK", id, "-", new StringBuilder("<response-type>private-call-call-back-").append(type)
					.append("</response-type><time-of-request>").append(timeOfRequest).append("</time-of-request>").toString());
		} catch (PocManagerException e) {
			reportError(800, e.getMessage());
		}
	}

	/**
	 * CALLBACK from a user: a request, kept in the history, or the answer to a request of the
	 * user. Both reach the listeners as CallbackUser events; an acceptance is also reported as
	 * CallbackAccepted (kept in the history) and awaits the user's call, a rejection as
	 * CallbackRejected. A user not in the list is added to it, not visible, as a caller is.
	 */
	private void callbackReceived(BuddyListClient list, String[] f) {
		String from = list.uri(f[1]);
		String text = unescape(f[4]);
		BuddyListManager.getInstance().addUserIfInexistant(UserUriTypeType.SIP, from, list.name(from), from.substring(from.indexOf('@') + 1), list.name(from));
		PoCEvent event = new PoCEvent();
		event.setTimestamp(System.currentTimeMillis());
		event.setDirection(PoCEventDirectionType.MT);
		event.setUserEvent(new UserEvent());
		event.getUserEvent().setUserId(from);
		event.getUserEvent().setCallbackUser(new CallbackUser(from, text));
		guiNotifier.notifyPoCEvent(event);
		ResponseEvent response = new ResponseEvent();
		if (text.contains("private-call-call-back-request")) {
			keep(event);
		} else if (text.contains("private-call-call-back-accepted")) {
			PocManager.getInstance().getPocService().callBackReqAckStatus.put(from.toLowerCase(), false);
			response.setCallbackAccepted(new CallbackAccepted(from));
			keep(report(response));
		} else if (text.contains("private-call-call-back-rejected")) {
			CallbackRejected rejected = new CallbackRejected();
			rejected.setUserId(from);
			response.setCallbackRejected(rejected);
			report(response);
		}
	}

	/**
	 * The stand-in plays no audio, so no tone either.
	 */
	public void playCallAlertReceivedTone() {
	}

	public void startPLayingO2OCallTone() {
	}

	public void stopPLayingO2OCallTone() {
	}

	public boolean isDndOn() {
		BuddyListClient list = contactsIfAny();
		return list != null && list.isDnd();
	}

	/**
	 * The active session of this id, else the one with the user or group of this id, or null.
	 */
	public PocSession getPocSession(String id) {
		for (PocSession session : PocManager.getInstance().getPocActiveSessions().values()) {
			if (session.getId().equalsIgnoreCase(id)) {
				return session;
			}
		}
		for (PocSession session : PocManager.getInstance().getPocActiveSessions().values()) {
			if (session.getPocGroup().getUri().getUri().equalsIgnoreCase(id)) {
				return session;
			}
		}
		return null;
	}

	public boolean isOneToOneCallOngoing(String id) {
		return getPocSession(id) != null;
	}

	public Hashtable<String, PocSession> getPocActiveSessions() {
		return PocManager.getInstance().getPocActiveSessions();
	}

	/**
	 * The calls of the session; PocManagerException when nobody is logged in.
	 */
	private synchronized CallClient calls() throws PocManagerException {
		if (calls == null) {
			throw new PocManagerException("Not logged in");
		}
		return calls;
	}

	private synchronized CallClient callsIfAny() {
		return calls;
	}

	/**
	 * Calls a group, a user or several users (ad hoc) and asks for the floor once the call is up;
	 * returns the session id. Reported: initiated or initiateFailure, then talkburstGranted or
	 * talkburstDeny.
	 */
	public String callAndStartTalkburst(String[] ids) throws PocManagerException {
		return calls().call(ids);
	}

	public void startTalkburst(String sessionId) throws PocManagerException {
		calls().talk(sessionId);
	}

	public void stopTalkburst(String sessionId) {
		CallClient sessions = callsIfAny();
		if (sessions != null && sessionId != null) {
			sessions.release(sessionId);
		}
	}

	public void hangCall(String sessionId) {
		CallClient sessions = callsIfAny();
		if (sessions != null && sessionId != null) {
			sessions.hang(sessionId);
		}
	}

	public void acceptCall(String sessionId) {
		CallClient sessions = callsIfAny();
		if (sessions != null && sessionId != null) {
			sessions.accept(sessionId);
		}
	}

	public void rejectCall(String sessionId) {
		CallClient sessions = callsIfAny();
		if (sessions != null && sessionId != null) {
			sessions.reject(sessionId);
		}
	}

	public void attemptUpgradeToDistress(String sessionId) throws PocManagerException {
		calls().upgrade(sessionId);
	}

	public void attemptDowngradeToDistress(String sessionId) throws PocManagerException {
		calls().downgrade(sessionId, false);
	}

	/**
	 * Ends the emergency of the session for all who upgraded it.
	 */
	public void attemptDowngradeToDistressMuliple(String sessionId) throws PocManagerException {
		calls().downgrade(sessionId, true);
	}

	public void startRefreshDistressTimer(String sessionId) throws PocManagerException {
		calls().startRefresh(sessionId);
	}

	public void stopRefreshDistressTimer(String sessionId) throws PocManagerException {
		calls().stopRefresh(sessionId);
	}

	public boolean isUpgradeEmergencyAlertReceived() {
		return upgradeEmergencyAlertReceived;
	}

	public void setUpgradeEmergencyAlertReceived(boolean received) {
		upgradeEmergencyAlertReceived = received;
	}

	public boolean isDowngradeEmergencyAlertReceived() {
		return downgradeEmergencyAlertReceived;
	}

	public void setDowngradeEmergencyAlertReceived(boolean received) {
		downgradeEmergencyAlertReceived = received;
	}

	/**
	 * Tells the originator of the emergency of the session that the user acknowledged it.
	 */
	public void emergencyCallACKed(String sessionId) {
		CallClient sessions = callsIfAny();
		if (sessions != null && sessionId != null) {
			sessions.acknowledge(sessionId);
		}
	}

	/**
	 * Raises a panic of the user in the group of this id (reported back as panicEventReceived).
	 */
	public void onPanicStarted(String groupId) {
		CallClient sessions = callsIfAny();
		if (sessions != null) {
			sessions.panic(groupId, true);
		}
	}

	/**
	 * Ends the user's panic in the group of the session.
	 */
	public void sendPanicFinish(String sessionId) {
		CallClient sessions = callsIfAny();
		if (sessions != null && sessionId != null) {
			sessions.panic(sessions.groupOf(sessionId), false);
		}
	}

	/**
	 * The ids of contacts given by id or by (display) name; an unknown one is kept as it is.
	 */
	public String[] extractContactIDArray(String[] contactIds) {
		String[] ids = new String[contactIds.length];
		for (int i = 0; i < ids.length; i++) {
			IBuddy contact = contactIds[i] == null ? null : getContactById(contactIds[i]);
			List<IBuddy> all = new ArrayList<IBuddy>(Arrays.asList(BuddyListManager.getInstance().getUsers()));
			all.addAll(BuddyListManager.getInstance().getAllGroups());
			for (int j = 0; contact == null && contactIds[i] != null && j < all.size(); j++) {
				if (contactIds[i].equalsIgnoreCase(all.get(j).getPreferredDisplayName())) {
					contact = all.get(j);
				}
			}
			ids[i] = contact == null ? contactIds[i] : contact.getId();
		}
		return ids;
	}

	public boolean isPendingCallback(String id) {
		return id != null && pendingCallbacks.contains(id.toLowerCase());
	}

	Set<String> getPendingCallbacks() {
		return pendingCallbacks;
	}

	public boolean isPersonalGroupsAllowed() {
		return personalGroupsAllowed;
	}

	public boolean isSecure() {
		return isMediaSecure();
	}

	/**
	 * Whether a logoff was asked for (or the session ended) since the last logon.
	 */
	public boolean isLogginOff() {
		return loggingOff;
	}

	public RecordingManager getRecordingManager() {
		return RecordingManager.getInstance();
	}

	/**
	 * Whether the groups the user has not joined are shown (kept in the client data file).
	 */
	public boolean mustShowDisconnectedGroups() throws IOException {
		return PersistenceManager.getInstance().getPocClient().getShowDisconnectedGroups();
	}

	/**
	 * Keeps the setting of the buddy list's "detached groups" check: hide is true when checked,
	 * and then the groups the user has not joined are not shown. Reported as
	 * DisconnectedGroupVisibility with that check state.
	 */
	public void showDisconnectedGroups(boolean hide) throws IOException {
		PersistenceManager manager = PersistenceManager.getInstance();
		manager.getPocClient().setShowDisconnectedGroups(!hide);
		try {
			manager.saveFile();
		} catch (PersistenceManagerException e) {
			throw new IOException(e.getMessage(), e);
		}
		DisconnectedGroupVisibility visibility = new DisconnectedGroupVisibility();
		visibility.setShow(hide);
		ResponseEvent response = new ResponseEvent();
		response.setDisconnectedGroupVisibility(visibility);
		report(response);
	}

	/**
	 * Whether the user's own presence is published (from the login on).
	 */
	public boolean getShowOwnPresence() {
		BuddyListClient list = contactsIfAny();
		return list != null && list.isPresencePublished();
	}

	/**
	 * Do not disturb; confirmed by DndModeUpdated ON.
	 */
	public void setDndOn() {
		BuddyListClient list = contactsIfAny();
		if (list != null) {
			list.setPresence("dnd");
		}
	}

	/**
	 * Online; confirmed by DndModeUpdated OFF.
	 */
	public void setDndOff() {
		BuddyListClient list = contactsIfAny();
		if (list != null) {
			list.setPresence("online");
		}
	}

	public void setCustomPresence(Integer state) {
		BuddyListClient list = contactsIfAny();
		if (list != null) {
			list.setPresence(state.toString());
		}
	}

	public void setCustomPresenceEnabled(boolean customPresenceEnabled) {
		this.customPresenceEnabled = customPresenceEnabled;
	}

	/**
	 * The custom presence published at login when custom presence is enabled.
	 */
	public void setCustomPresenceInitialState(Integer state) {
		this.customPresenceInitialState = state;
	}

	public void setAlwaysUseUdp(boolean alwaysUseUdp) {
		this.alwaysUseUdp = alwaysUseUdp;
	}

	public void setUseSrtpE2E(boolean useSrtpE2E) {
		this.useSrtpE2E = useSrtpE2E;
	}

	public void setAllowMultipleOneToOne(boolean allowMultipleOneToOne) {
		this.allowMultipleOneToOne = allowMultipleOneToOne;
	}

	public void setAllowVideoEncryption(boolean allowVideoEncryption) {
		this.allowVideoEncryption = allowVideoEncryption;
	}

	public String getCallAcceptanceMode() {
		return callAcceptanceMode;
	}

	public void setCallAcceptanceMode(String callAcceptanceMode) {
		this.callAcceptanceMode = callAcceptanceMode;
	}

	public void setCallAcceptanceModeAccept() throws PocServiceException {
		updateCallAcceptanceMode(ACCEPT);
	}

	public boolean isCallAcceptanceModeSetToAccept() {
		return ACCEPT.equals(callAcceptanceMode);
	}

	public void setCallAcceptanceModeNormal() {
		updateCallAcceptanceMode(NORMAL);
	}

	/**
	 * A change of the mode while logged in is reported as CallAcceptanceModeUpdated.
	 */
	private void updateCallAcceptanceMode(String mode) {
		boolean changed = !mode.equals(callAcceptanceMode);
		callAcceptanceMode = mode;
		if (changed && isLoggedIn()) {
			CallAcceptanceModeUpdated updated = new CallAcceptanceModeUpdated();
			updated.setMode(CallAcceptanceModeUpdatedModeType.valueOf(mode.toUpperCase()));
			ResponseEvent response = new ResponseEvent();
			response.setCallAcceptanceModeUpdated(updated);
			report(response);
		}
	}

	public boolean getHAFailoverDetected() {
		return haFailoverDetected;
	}

	public void setHAFailoverDetected(boolean haFailoverDetected) {
		this.haFailoverDetected = haFailoverDetected;
	}

	public long getHaDelayTimer() {
		return haDelayTimer;
	}

	public void setAutoLoggingOn(boolean autoLoggingOn) {
		this.autoLoggingOn = autoLoggingOn;
	}

	public void setAutojoinGroupsEnabled(boolean autojoinGroupsEnabled) {
		this.autojoinGroupsEnabled = autojoinGroupsEnabled;
	}

	public void setBuddyListMutable(boolean buddyListMutable) {
		this.buddyListMutable = buddyListMutable;
	}

	public void setDecouplingPresencePocsettingsPublish(boolean decouplingPresencePocsettingsPublish) {
		this.decouplingPresencePocsettingsPublish = decouplingPresencePocsettingsPublish;
	}

	public void setGroupAdvertisementsEnabled(boolean groupAdvertisementsEnabled) {
		this.groupAdvertisementsEnabled = groupAdvertisementsEnabled;
	}

	public void setLicenseAvailable(boolean licenseAvailable) {
		this.licenseAvailable = licenseAvailable;
	}

	public void setNotifyIAmDispatcher(boolean notifyIAmDispatcher) {
		this.notifyIAmDispatcher = notifyIAmDispatcher;
	}

	public void setPresenceSubscription(boolean presenceSubscription) {
		this.presenceSubscription = presenceSubscription;
	}

	public void setXDMAvailability(boolean xdmAvailability) {
		this.xdmAvailability = xdmAvailability;
	}

	public void setXDMMutable(boolean xdmMutable) {
		this.xdmMutable = xdmMutable;
	}

	public void setXDMRulesActionPutEnabled(boolean xdmRulesActionPutEnabled) {
		this.xdmRulesActionPutEnabled = xdmRulesActionPutEnabled;
	}

	public void setXdmGroupsActive(boolean xdmGroupsActive) {
		this.xdmGroupsActive = xdmGroupsActive;
	}

	private void reportConnectionStatus(int code) {
		ConnectionStatus status = new ConnectionStatus();
		status.setCode(code);
		ResponseEvent response = new ResponseEvent();
		response.setConnectionStatus(status);
		report(response);
	}

	void reportError(int code, String description) {
		guiNotifier.notifyPoCEvent(PocEventFactory.createErrorEvent(code, description, null));
	}

	/**
	 * A call to every registered EventAdapter.
	 */
	interface Notification {
		void send(EventAdapter adapter);
	}

	/**
	 * Delivers the notification to every EventAdapter, after the PoC events already queued.
	 */
	void notifyAdapters(final Notification notification) {
		guiNotifier.execute(new Runnable() {
			public void run() {
				for (EventAdapter adapter : Collections.list(EventNotificationManager.getInstance().getListeners())) {
					try {
						notification.send(adapter);
					} catch (RuntimeException e) {
						logger.error("An event adapter failed", e);
					}
				}
			}
		});
	}

	PoCEvent report(ResponseEvent response) {
		PoCEvent event = new PoCEvent();
		event.setTimestamp(System.currentTimeMillis());
		event.setResponseEvent(response);
		guiNotifier.notifyPoCEvent(event);
		return event;
	}

	/**
	 * Adds the event to the history of the client data, which keeps the logins and logoffs.
	 */
	private void keep(PoCEvent event) {
		try {
			PocClient client = PersistenceManager.getInstance().getPocClient();
			synchronized (client) {
				if (client.getHistory() == null) {
					client.setHistory(new History());
				}
			}
			client.getHistory().addPoCEvent(event);
		} catch (IOException e) {
			logger.error("The event cannot be kept in the history", e);
		}
	}

	/**
	 * The events of the history, oldest first.
	 */
	public PoCEvent[] getHistory() throws IOException {
		History history = PersistenceManager.getInstance().getPocClient().getHistory();
		return history == null ? new PoCEvent[0] : history.getPoCEvent();
	}
}
