// Stand-in for the PoC client library's PocClientApi: entry point holding the login state, the feature flags and the PoC event listeners.
package net.ralmevan.pocclientoma.api;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.List;

import net.ralmevan.omasdk.UserUri;
import net.ralmevan.omasdk.configuration.ConfigurationException;
import net.ralmevan.omasdk.configuration.xml.DeviceConfiguration;
import net.ralmevan.omasdk.configuration.xml.Profile;
import net.ralmevan.omasdk.omapoc.PocServiceException;
import net.ralmevan.pocclientoma.api.licensinglite.LicenceBroker;
import net.ralmevan.pocclientoma.api.licensinglite.LicensingLiteException;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.EventNotificationManager;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.bom.LogonHistoryManager;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.persistence.ConnectionStatus;
import net.ralmevan.pocclientoma.persistence.ErrorEvent;
import net.ralmevan.pocclientoma.persistence.ForcedLoggedOff;
import net.ralmevan.pocclientoma.persistence.LoggedIn;
import net.ralmevan.pocclientoma.persistence.LoggedOff;
import net.ralmevan.pocclientoma.persistence.LoginFailed;
import net.ralmevan.pocclientoma.persistence.LoginTimeout;
import net.ralmevan.pocclientoma.persistence.LogoffFailed;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.PocService;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PocClientApi {

	private static Logger logger = LogManager.getLogger(PocClientApi.class.getName());

	private static final String ACCEPT = "accept";

	private static final String NORMAL = "normal";

	private static PocClientApi instance;

	private final GuiNotifier guiNotifier = new GuiNotifier();

	private Session session;

	private static final int LOGIN_TIMEOUT = 10000;

	/** The licence broker that a login asks for the dispatcher licence. */
	LicenceBroker licenceBroker = new LicenceBroker();

	private ServerConnection connection;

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
	 * Tone files are opened when a tone is played, so no sound is held that could be reloaded.
	 */
	public void reloadSounds() {
	}

	/**
	 * Starts the login on a library thread and reports its progress and outcome as PoC events:
	 * the PoC server of the default connection profile registers the user, then the licence
	 * broker is asked for a dispatcher licence.
	 */
	public void logon(final String username, final String domain, final String password, final String mnemonic, boolean logoutIfXmlNotFound) throws LicensingLiteException {
		new Thread(new Runnable() {
			public void run() {
				register(username, domain, password, mnemonic);
			}
		}, "PoC logon").start();
	}

	private void register(String username, String domain, String password, String mnemonic) {
		logger.info(new StringBuilder("Logon of ").append(username).append("@").append(domain).toString());
		reportConnectionStatus(11);
		PocService service = ConfigurationManager.getInstance().getDefaultConnectionProfile().getPocService();
		String server = new StringBuilder(service.getServerAddress()).append(":").append(service.getServerPort()).toString();
		ServerConnection link = null;
		String[] answer;
		try {
			link = new ServerConnection(service.getServerAddress(), Integer.parseInt(service.getServerPort()));
			link.send("REGISTER", username, password);
			answer = link.receive(LOGIN_TIMEOUT);
		} catch (SocketTimeoutException e) {
			link.close();
			ResponseEvent response = new ResponseEvent();
			response.setLoginTimeout(new LoginTimeout());
			report(response);
			return;
		} catch (IOException | NumberFormatException e) {
			loginFailed(link, new StringBuilder("PoC server ").append(server).append(" not reachable: ").append(e.getMessage()).toString());
			return;
		}
		if (answer == null || !"REGISTERED".equals(answer[0])) {
			loginFailed(link, answer != null && answer.length > 2 ? answer[2] : new StringBuilder("PoC server ").append(server).append(" closed the connection").toString());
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
		synchronized (this) {
			connection = link;
			session = new Session(username, domain, password, mnemonic, callAcceptanceMode);
		}
		link.startReading(this);
		reportConnectionStatus(16);
		ResponseEvent response = new ResponseEvent();
		response.setLoggedIn(new LoggedIn());
		report(response);
		final UserBean user = new UserBean(getLocalUserUri());
		notifyAdapters(new Notification() {
			public void send(EventAdapter adapter) {
				adapter.registered(user);
				adapter.licenseDispatcherAvailable(0);
			}
		});
	}

	private void loginFailed(ServerConnection link, String reason) {
		if (link != null) {
			link.close();
		}
		reportConnectionStatus(13);
		reportError(800, reason);
		ResponseEvent response = new ResponseEvent();
		response.setLoginFailed(new LoginFailed());
		report(response);
	}

	/**
	 * A line the PoC server sent on the connection of the logged-in user.
	 */
	void received(ServerConnection link, String[] fields) {
		logger.debug("received " + String.join(" ", fields));
		if ("DEREGISTERED".equals(fields[0])) {
			endSession(link, false);
		} else if ("FORCED_LOGOFF".equals(fields[0])) {
			endSession(link, true);
		} else if ("OVERTAKEN".equals(fields[0])) {
			endSession(link, false);
			notifyAdapters(new Notification() {
				public void send(EventAdapter adapter) {
					adapter.userRegisteredOtherDevice();
				}
			});
		} else if ("RESTART".equals(fields[0])) {
			notifyAdapters(new Notification() {
				public void send(EventAdapter adapter) {
					adapter.alertServerRestarted(new net.ralmevan.omasdk.omapoc.PocService());
				}
			});
		}
	}

	/**
	 * The connection closed; unless the session had already ended, the server is gone and the
	 * session ends as a forced logoff.
	 */
	void closed(ServerConnection link) {
		endSession(link, true);
	}

	/**
	 * Ends the session on the given connection, if it is still the current one, and reports
	 * LoggedOff (or ForcedLoggedOff) and the deregistration.
	 */
	private void endSession(ServerConnection link, boolean forced) {
		final UserBean user;
		synchronized (this) {
			if (link == null || link != connection) {
				return;
			}
			user = new UserBean(getLocalUserUri());
			connection = null;
			session = null;
		}
		link.close();
		ResponseEvent response = new ResponseEvent();
		if (forced) {
			response.setForcedLoggedOff(new ForcedLoggedOff());
		} else {
			response.setLoggedOff(new LoggedOff());
		}
		report(response);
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
		if (link != null) {
			link.send("DEREGISTER");
			endSession(link, reconnect);
		}
	}

	/**
	 * Closes the server connection without any notification.
	 */
	public synchronized void dispose() {
		if (connection != null) {
			connection.close();
		}
		connection = null;
		session = null;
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
	 * Contacts come with the buddy list that the server sends after login; there is none yet.
	 */
	public IBuddy getContactById(String id) {
		return null;
	}

	/**
	 * The contacts' ids, comma-separated (no buddy list holds display names for them).
	 */
	public String getDisplayId(List<String> ids) {
		return String.join(", ", ids);
	}

	public String getCallAcceptanceMode() {
		return callAcceptanceMode;
	}

	public void setCallAcceptanceMode(String callAcceptanceMode) {
		this.callAcceptanceMode = callAcceptanceMode;
	}

	public void setCallAcceptanceModeAccept() throws PocServiceException {
		callAcceptanceMode = ACCEPT;
	}

	public void setCallAcceptanceModeNormal() {
		callAcceptanceMode = NORMAL;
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

	private void reportError(int code, String description) {
		ErrorEvent error = new ErrorEvent();
		error.setCode(code);
		error.setDescription(description);
		PoCEvent event = new PoCEvent();
		event.setTimestamp(System.currentTimeMillis());
		event.setErrorEvent(error);
		guiNotifier.notifyPoCEvent(event);
	}

	/**
	 * A call to every registered EventAdapter.
	 */
	private interface Notification {
		void send(EventAdapter adapter);
	}

	/**
	 * Delivers the notification to every EventAdapter, after the PoC events already queued.
	 */
	private void notifyAdapters(final Notification notification) {
		guiNotifier.execute(new Runnable() {
			public void run() {
				for (EventAdapter adapter : EventNotificationManager.getInstance().getListeners()) {
					try {
						notification.send(adapter);
					} catch (RuntimeException e) {
						logger.error("An event adapter failed", e);
					}
				}
			}
		});
	}

	private void report(ResponseEvent response) {
		PoCEvent event = new PoCEvent();
		event.setTimestamp(System.currentTimeMillis());
		event.setResponseEvent(response);
		guiNotifier.notifyPoCEvent(event);
	}
}
