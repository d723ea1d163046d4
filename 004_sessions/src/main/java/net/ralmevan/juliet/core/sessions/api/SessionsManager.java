/*
 * Turns PoC client events into calls on registered ISessionsListener objects. When the single
 * instance is created, it registers a PoCEventsListener with EventNotificationManager. That
 * listener calls the session, participant, login and emergency methods here, and each one packs a
 * method name, parameter types and arguments into a SessionsNotification handed to
 * SessionsNotificationManager.notifyAll. Listener registration is delegated to that same
 * notification manager, whose initialize runs once through initialize here.
 */
package net.ralmevan.juliet.core.sessions.api;

import java.util.Enumeration;

import net.ralmevan.juliet.core.sessions.internal.bom.IManager;
import net.ralmevan.juliet.core.sessions.internal.bom.PoCEventsListener;
import net.ralmevan.juliet.core.sessions.internal.notification.SessionsNotification;
import net.ralmevan.juliet.core.sessions.internal.notification.SessionsNotificationManager;
import net.ralmevan.pocclientoma.api.notification.EventNotificationManager;
import net.ralmevan.pocclientoma.api.notification.beans.PocSessionBean;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SessionsManager implements IManager {

	private static Logger logger = LogManager.getLogger(SessionsManager.class
			.getName());
	/**
	 * Created lazily under the class lock in getInstance, so the private constructor, and with it
	 * the PoC listener registration, runs once.
	 */
	private static SessionsManager singleton = null;

	private PoCEventsListener pocListener;
	/**
	 * Set from the URI of the registered user on each log-in and stays null until the first one.
	 */
	private String localUserId = null;

	/**
	 * Only initialize sets this, and dispose leaves it true, so after a log-off and a new log-in
	 * the notification manager is not initialized a second time.
	 */
	private boolean isInitialized = false;

	private SessionsManager() {
		pocListener = new PoCEventsListener();
		EventNotificationManager.getInstance().addListener(pocListener);
	}

	public static synchronized SessionsManager getInstance() {
		if (singleton == null) {
			SessionsManager.singleton = new SessionsManager();
		}
		return SessionsManager.singleton;
	}

	public String getLocalUserId() {
		return localUserId;
	}

	public void setLocalUserId(String localUserId) {
		this.localUserId = localUserId;
	}

	public void addListener(ISessionsListener listener) {
		SessionsNotificationManager.getInstance().addListener(listener);
	}

	public boolean removeListener(ISessionsListener listener) {
		return SessionsNotificationManager.getInstance().removeListener(
				listener);
	}

	public void removeAllListeners() {
		SessionsNotificationManager.getInstance().removeAllListeners();
	}

	public Enumeration<ISessionsListener> getListeners() {
		return SessionsNotificationManager.getInstance().getListeners();
	}

	public void dispose() throws ManagerException {
	}

	public void initialize() throws ManagerException {
		if (!this.isInitialized) {
			SessionsNotificationManager.getInstance().initialize();
			this.isInitialized = true;
			logger.info("PendingEventsManager has been initialized");
		} else {
			logger.info("PendingEventsManager is already initialized");
		}
	}

	public void reset() throws ManagerException {
	}

	/**
	 * A new ActiveSession is built for every event, so listeners get an object whose start time is
	 * the moment of forwarding and whose participant table is empty, not one shared with earlier
	 * events for the same session.
	 */
	public void sessionStartedReceived(PocSessionBean session) {
		logger.debug(new StringBuilder(
				"sessionStartedReceived. ").append(
				session.toString()).toString());

		ActiveSession activeSession = new ActiveSession(session);
		// The name string and the Class array match sessionStarted(ActiveSession) in
		// ISessionsListener, and a change to either side must keep them equal.
		SessionsNotification event = new SessionsNotification("sessionStarted",
				new Class[] { ActiveSession.class },
				new Object[] { activeSession });
		SessionsNotificationManager.getInstance().notifyAll(event);
	}

	public void sessionFinishedReceived(PocSessionBean session) {
		logger.debug(new StringBuilder(
				"sessionFinishedReceived. ").append(
				session.toString()).toString());
		
		ActiveSession activeSession = new ActiveSession(session);
		SessionsNotification event = new SessionsNotification("sessionFinished",
				new Class[] { ActiveSession.class },
				new Object[] { activeSession });
		SessionsNotificationManager.getInstance().notifyAll(event);
	}

	public void participantConnected(PocSessionBean session, UserBean userBean) {
		ActiveSession activeSession = new ActiveSession(session);
		// Arguments go in the order ActiveSession then UserBean, matching the parameter list of
		// ISessionsListener.participantConnected.
		SessionsNotification event = new SessionsNotification(
				"participantConnected", new Class[] { ActiveSession.class,
						UserBean.class }, new Object[] { activeSession,
						userBean });
		SessionsNotificationManager.getInstance().notifyAll(event);
	}

	public void participantDisconnected(PocSessionBean session,
			UserBean userBean) {
		ActiveSession activeSession = new ActiveSession(session);
		SessionsNotification event = new SessionsNotification(
				"participantDisconnected", new Class[] { ActiveSession.class,
						UserBean.class }, new Object[] { activeSession,
						userBean });
		SessionsNotificationManager.getInstance().notifyAll(event);
	}

	public void loggedIn() {
		logger.debug("loggedIn");
		// Empty type and argument arrays match the no-argument loggedIn callback.
		SessionsNotification event = new SessionsNotification("loggedIn",
				new Class[] {}, new Object[] {});
		SessionsNotificationManager.getInstance().notifyAll(event);
	}

	public void loggedOff() {
		logger.debug("loggedOff");
		SessionsNotification event = new SessionsNotification("loggedOff",
				new Class[] {}, new Object[] {});
		SessionsNotificationManager.getInstance().notifyAll(event);
	}

	public void emergencyEnabledOnGroup(PocSessionBean sessionBean,
			String[] userList) {
		logger.info("SessionsManager --->emergencyEnabledOnGroup");
		SessionsNotification ev = new SessionsNotification(
				"emergencyEnabledOnGroup", new Class[] { PocSessionBean.class,
						String[].class }, new Object[] { sessionBean, userList });
		SessionsNotificationManager.getInstance().notifyAll(ev);

	}

	/**
	 * Despite the set prefix, this forwards an event, and the notification name is
	 * emergencyDisabledOnGroup, matching the listener method rather than this method's name.
	 */
	public void setEmergencyDisabledOnGroup(PocSessionBean sessionBean,
			String[] userList) {
		logger.info("SessionsManager --->emergencyDisabledOnGroup");
		SessionsNotification ev = new SessionsNotification(
				"emergencyDisabledOnGroup", new Class[] { PocSessionBean.class,
						String[].class }, new Object[] { sessionBean, userList });
		SessionsNotificationManager.getInstance().notifyAll(ev);
	}
}
