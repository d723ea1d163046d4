/*
 * Adapts PoC client callbacks to SessionsManager. Registration and deregistration become log-in
 * and log-off, and call setup and teardown become sessionStarted and sessionFinished. Participant
 * status changes become connect or disconnect, and emergency toggles are converted to session
 * beans and forwarded. Overrides left empty or that only log produce no session notification.
 * SessionsManager creates one instance and registers it with EventNotificationManager.
 */
package net.ralmevan.juliet.core.sessions.internal.bom;

import net.ralmevan.juliet.core.sessions.api.ManagerException;
import net.ralmevan.juliet.core.sessions.api.SessionsManager;
import net.ralmevan.omasdk.omapoc.PocSession;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.PocEventFactory;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.beans.PocSessionBean;
import net.ralmevan.pocclientoma.api.notification.beans.StatusBean;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.persistence.PoCEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PoCEventsListener extends EventAdapter {

    private static Logger logger = LogManager.getLogger(PoCEventsListener.class.getName());
	
	@Override
	public void registered(UserBean localUser) {
		this.handleLoggedIn(localUser);
	}

	@Override
	public void deregistered(UserBean localUser) {
		this.handleLoggedOff();
	}

	@Override
	public void forcedDeRegistered(UserBean localUser) {
		this.handleLoggedOff();
	}

	@Override
	public void cancelledByTimeout(PocSessionBean session, UserBean caller) {
	}
	
	/**
	 * Only logged, so no sessionFinished is sent for a call the remote user cancelled.
	 */
	@Override
	public void cancelledByRemoteUser(PocSessionBean session, UserBean caller) {
        logger.debug(new StringBuilder("cancelledByRemoteUser. ").append(session.toString()).append(", caller = ").append(caller.getDisplayName()).toString());
	}
	
	@Override
	public void releasedByRemoteUser(PocSessionBean session, UserBean caller) {
        logger.debug(new StringBuilder("releasedByRemoteUser. ").append(session.toString()).append(", caller = ").append(caller.getDisplayName()).toString());
		SessionsManager.getInstance().sessionFinishedReceived(session);
		// Besides finishing the session, this form tells the GUI the call ended, reusing the
		// talk-time-exceeded event factory with a "Call Ended" label. The caller-less overload
		// below skips the GUI step.
		PoCEvent event = PocEventFactory.createPocEventTalkTimeExceeded("Call Ended", "");

		//notify event to GUI
		PocClientApi.getInstance().getGuiNotifier().notifyPoCEvent(event);
	}

	@Override
	public void releasedByRemoteUser(PocSessionBean session) {
        logger.debug(new StringBuilder("releasedByRemoteUser. ").append(session.toString()).toString());
		SessionsManager.getInstance().sessionFinishedReceived(session);
	}

	/**
	 * incomingCallAccepted, incomingCallEstablished and initiated all forward sessionStarted, so a
	 * listener may see it more than once for one call if the client fires more than one of these.
	 */
	@Override
	public void incomingCallAccepted(PocSessionBean session) {
        logger.debug(new StringBuilder("incomingCallAccepted. ").append(session.toString()).toString());
		SessionsManager.getInstance().sessionStartedReceived(session);
	}

	@Override
	public void incomingCallRejected(PocSessionBean session) {
		//NOP
	}

	@Override
	public void incomingCallEstablished(PocSessionBean session, UserBean user) {
		SessionsManager.getInstance().sessionStartedReceived(session);
	}

	@Override
	public void initiateFailure(final PocSessionBean session, final Integer reasonCode) {
		//NOP
	}

	@Override
	public void initiated(PocSessionBean session) {
        logger.debug(new StringBuilder("Session initiated. ").append(session.toString()).toString());

		SessionsManager.getInstance().sessionStartedReceived(session);
	}

	/**
	 * Both a normal release and the end of video finish the session.
	 */
	@Override
	public void released(PocSessionBean sessionBean) {
		SessionsManager.getInstance().sessionFinishedReceived(sessionBean);
	}

	@Override
	public void videoEnded(PocSessionBean sessionBean) {
		SessionsManager.getInstance().sessionFinishedReceived(sessionBean);
	}

	@Override
	public void participantEvent(PocSessionBean pocSessionBean,
			UserBean userBean, StatusBean statusBean) {
		logger.debug(new StringBuilder("participantEvent. ").append(userBean.getUri().getUri()).append(" [").append(statusBean.toString()).toString());

		// Statuses are compared as case-insensitive strings, and any status other than connected
		// or disconnected is dropped.
		if(statusBean.toString().equalsIgnoreCase(StatusBean.CONNECTED.toString())){
			SessionsManager.getInstance().participantConnected(pocSessionBean, userBean);
		}else if(statusBean.toString().equalsIgnoreCase(StatusBean.DISCONNECTED.toString())){
			SessionsManager.getInstance().participantDisconnected(pocSessionBean, userBean);
		}
	}

	/**
	 * The notification manager is initialized before the local user id is stored and before the
	 * first event goes through it. If initialize throws, the id is not stored and no loggedIn is
	 * sent.
	 */
	private void handleLoggedIn(UserBean localUser) {
		try {
			SessionsManager.getInstance().initialize();
			SessionsManager.getInstance().setLocalUserId(localUser.getUri().getUri());
			SessionsManager.getInstance().loggedIn();
		} catch (ManagerException e1) {
            logger.fatal(new StringBuilder("Could not initialize pending events manager. ").append(e1.getMessage()).toString());
		}
	}

	/**
	 * loggedOff is sent before dispose, which is empty in SessionsManager, and a ManagerException
	 * is only logged.
	 */
	private void handleLoggedOff() {
		try {
			SessionsManager.getInstance().loggedOff();
			SessionsManager.getInstance().dispose();
		} catch (ManagerException e) {
			logger.error(e.getMessage());
		}
	}

	@Override
	public void emergencyEnabled(PocSession session, String [] userList) {
	logger.info("PoCEventsListener--->emergencyEnabled ");
		
	// convertToBean is inherited from EventAdapter and its result is cast, so a result that is not
	// a PocSessionBean throws ClassCastException.
	PocSessionBean sessionBean = (PocSessionBean) convertToBean(session);
	
	 SessionsManager.getInstance().emergencyEnabledOnGroup(sessionBean,userList);

	}

	@Override
	public void emergencyDisabled(PocSession session, String [] userList) {
		
		logger.info("PoCEventsListener--->emergencyDisabled ");
		
		PocSessionBean sessionBean = (PocSessionBean) convertToBean(session);
		
		 SessionsManager.getInstance().setEmergencyDisabledOnGroup(sessionBean,userList);

		
	}

}
