// Stand-in for the PoC client library's PocClientApi: entry point holding the login state, the feature flags and the PoC event listeners.
package net.ralmevan.pocclientoma.api;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import net.ralmevan.omasdk.configuration.ConfigurationException;
import net.ralmevan.omasdk.configuration.xml.DeviceConfiguration;
import net.ralmevan.omasdk.configuration.xml.Profile;
import net.ralmevan.omasdk.omapoc.PocServiceException;
import net.ralmevan.pocclientoma.api.licensinglite.LicensingLiteException;
import net.ralmevan.pocclientoma.bom.LogonHistoryManager;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.persistence.ConnectionStatus;
import net.ralmevan.pocclientoma.persistence.LoggedOff;
import net.ralmevan.pocclientoma.persistence.LoginFailed;
import net.ralmevan.pocclientoma.persistence.LogoffFailed;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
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
	 * Starts the login on a library thread and reports its progress and outcome as PoC events.
	 * This library has no PoC server connection, so the login ends with the PoC server
	 * unreachable (connection status 13) and LoginFailed.
	 */
	public void logon(final String username, final String domain, String password, String mnemonic, boolean logoutIfXmlNotFound) throws LicensingLiteException {
		new Thread(new Runnable() {
			public void run() {
				logger.info(new StringBuilder("Logon of ").append(username).append("@").append(domain).toString());
				reportConnectionStatus(11);
				logger.warn("No PoC server connection available: logon failed");
				reportConnectionStatus(13);
				ResponseEvent response = new ResponseEvent();
				response.setLoginFailed(new LoginFailed());
				report(response);
			}
		}, "PoC logon").start();
	}

	/**
	 * Ends the session and reports LoggedOff, or LogoffFailed when no one is logged in.
	 */
	public synchronized void logoff() {
		ResponseEvent response = new ResponseEvent();
		if (session != null) {
			session = null;
			response.setLoggedOff(new LoggedOff());
		} else {
			response.setLogoffFailed(new LogoffFailed());
		}
		report(response);
	}

	/**
	 * Ends the session without waiting for the server and reports LoggedOff; without a session it
	 * does nothing.
	 */
	public synchronized void newForceLogoff(boolean a0, boolean a1) {
		if (session != null) {
			session = null;
			ResponseEvent response = new ResponseEvent();
			response.setLoggedOff(new LoggedOff());
			report(response);
		}
	}

	/**
	 * Releases the session locally, without any notification.
	 */
	public synchronized void dispose() {
		session = null;
	}

	public synchronized Session getSession() {
		return session;
	}

	public synchronized boolean isLoggedIn() {
		return session != null;
	}

	/**
	 * The local address of the PoC server connection; null while not connected.
	 */
	public InetAddress getLocalAddress() {
		return null;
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

	private void report(ResponseEvent response) {
		PoCEvent event = new PoCEvent();
		event.setTimestamp(System.currentTimeMillis());
		event.setResponseEvent(response);
		guiNotifier.notifyPoCEvent(event);
	}
}
