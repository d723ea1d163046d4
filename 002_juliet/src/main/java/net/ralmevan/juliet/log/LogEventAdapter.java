/*
 * Turns each event callback it overrides from EventAdapter into one info-level log line, so that
 * registration, call, talkburst, alert, location and contact events can be followed in the log.
 * Every line starts with the callback name in square brackets. It is followed by the event's
 * identifiers joined by ", ": session ids from getId(), users and groups as the string from
 * getUri().getUri(), and numeric codes or messages as passed in. No handler keeps state, so the
 * handlers can be invoked in any order.
 */
package net.ralmevan.juliet.log;

import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.beans.LocationMessageBean;
import net.ralmevan.pocclientoma.api.notification.beans.PersonalAlertBean;
import net.ralmevan.pocclientoma.api.notification.beans.PocGroupAdvertisementBean;
import net.ralmevan.pocclientoma.api.notification.beans.PocSessionBean;
import net.ralmevan.pocclientoma.api.notification.beans.StatusBean;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.User;

import org.apache.logging.log4j.Logger;

/**
 * Only logs. Each override reads its arguments directly, so a null bean, or a bean whose getUri()
 * returns null, ends in a NullPointerException inside the handler instead of a log line.
 */
public class LogEventAdapter extends EventAdapter {
	/**
	 * Written fully qualified because a class named LogManager in this same package would
	 * otherwise be resolved instead of the log4j one. The logger is named after this class, so
	 * log4j configuration can route these lines by that name.
	 */
	private static Logger logger = org.apache.logging.log4j.LogManager.getLogger(LogEventAdapter.class.getName());
	
	@Override
	public void cancelledByRemoteUser(PocSessionBean session, UserBean user) {
		// Example: session id 7 and a user whose URI string is u produce the line
		// "[cancelledByRemoteUser] 7, u".
		logger.info("[cancelledByRemoteUser] "+session.getId()+", "+user.getUri().getUri());
	}

	@Override
	public void cancelledByTimeout(PocSessionBean session, UserBean caller) {
		logger.info("[cancelledByTimeout] "+session.getId()+", "+caller.getUri().getUri());
	}

	@Override
	public void contactAdded(String contactUri) {
		logger.info("[contactAdded] "+contactUri);
	}

	@Override
	public void deregistered(UserBean localUser) {
		logger.info("[deregistered] "+localUser.getUri().getUri());
	}

	@Override
	public void forcedDeRegistered(UserBean localUser) {
		logger.info("[forcedDeRegistered] "+localUser.getUri().getUri());
	}

	@Override
	public void foreignGroupAdded(String groupUri, int groupType) {
		logger.info("[foreignGroupAdded] "+groupUri+", "+groupType);
	}

	@Override
	public void groupAdvertisementDelivered(UserBean localUserBean,
			PocGroupAdvertisementBean advBean) {
		// Only the advertised group's URI is logged, not the rest of the advertisement.
		logger.info("[groupAdvertisementDelivered] "+localUserBean.getUri().getUri()+", "+advBean.getGroup().getUri().getUri());
	}

	@Override
	public void groupAdvertisementReceived(UserBean localUserBean,
			PocGroupAdvertisementBean advBean) {
		logger.info("[groupAdvertisementReceived] "+localUserBean.getUri().getUri()+", "+advBean.getGroup().getUri().getUri());
	}

	@Override
	public void groupModified(AGroup group) {
		// Groups and users are identified by getId() here, not by URI as in most other handlers.
		logger.info("[groupModified] "+group.getId());
	}

	@Override
	public void incomingCall(PocSessionBean sessionBean) {
		logger.info("[incomingCall] "+sessionBean.getId());
	}

	@Override
	public void incomingCallAccepted(PocSessionBean session) {
		logger.info("[incomingCallAccepted] "+session.getId());
	}

	@Override
	public void incomingCallEstablished(PocSessionBean session, UserBean caller) {
		logger.info("[incomingCallEstablished] "+session.getId()+", "+caller.getUri().getUri());
	}

	@Override
	public void incomingCallManualAnswer(PocSessionBean session,
			UserBean caller) {
		logger.info("[incomingCallManualAnswer] "+session.getId()+", "+caller.getUri().getUri());
	}

	@Override
	public void incomingCallRejected(PocSessionBean session) {
		logger.info("[incomingCallRejected] "+session.getId());
	}

	@Override
	public void initiated(PocSessionBean sessionBean) {
		logger.info("[initiated] "+sessionBean.getId());
	}

	@Override
	public void initiateFailure(PocSessionBean session, Integer statusCode) {
		// intValue() unboxes the status code, so a null Integer throws before anything is logged.
		logger.info("[initiateFailure] "+session.getId()+", "+statusCode.intValue());
	}

	@Override
	public void instantPersonalAlertReceived(UserBean localUserBean,
			PersonalAlertBean alertBean) {
		// The second URI is the alert's originator as carried by the bean. The sending callbacks
		// below read it the same way.
		logger.info("[instantPersonalAlertReceived] "+localUserBean.getUri().getUri()+", "+alertBean.getOriginator().getUri().getUri());
	}

	@Override
	public void instantPersonalAlertSendingSuccessful(UserBean localUserBean,
			PersonalAlertBean alertBean) {
		logger.info("[instantPersonalAlertSendingSuccessful] "+localUserBean.getUri().getUri()+", "+alertBean.getOriginator().getUri().getUri());
	}

	@Override
	public void instantPersonalAlertWithCustomInfoReceived(
			UserBean localUserBean, PersonalAlertBean alertBean) {
		logger.info("[instantPersonalAlertWithCustomInfoReceived] "+localUserBean.getUri().getUri()+", "+alertBean.getOriginator().getUri().getUri());
	}

	@Override
	public void instantPersonalAlertWithCustomInfoSendingFailure(
			UserBean localUserBean, PersonalAlertBean alertBean,
			int errorCode, String msg) {
		// Failure lines add the error code and message after the two URIs; code 5 with message m
		// ends the line with ", 5, m".
		logger.info("[instantPersonalAlertWithCustomInfoSendingFailure] "+localUserBean.getUri().getUri()+", "+alertBean.getOriginator().getUri().getUri()+
				", "+errorCode+", "+msg);
	}

	@Override
	public void instantPersonalAlertWithCustomInfoSendingSuccessful(
			UserBean localUserBean, PersonalAlertBean alertBean) {
		logger.info("[instantPersonalAlertWithCustomInfoSendingSuccessful] "+localUserBean.getUri().getUri()+", "+alertBean.getOriginator().getUri().getUri());
	}

	@Override
	public void locationResponseReceived(UserBean localUserBean,
			LocationMessageBean locMessBean) {
		// As with alerts, the logged URI is the location message's originator.
		logger.info("[locationResponseReceived] "+localUserBean.getUri().getUri()+", "+locMessBean.getOriginator().getUri().getUri());
	}

	@Override
	public void locationRequestSendingFailure(UserBean localUserBean,
			LocationMessageBean locMessBean, int errorCode, String msg) {
		logger.info("[locationRequestSendingFailure] "+localUserBean.getUri().getUri()+", "+locMessBean.getOriginator().getUri().getUri()+
				", "+errorCode+", "+msg);
	}

	@Override
	public void locationRequestSendingSuccessful(UserBean localUserBean,
			LocationMessageBean locMessBean) {
		logger.info("[locationRequestSendingSuccessful] "+localUserBean.getUri().getUri()+", "+locMessBean.getOriginator().getUri().getUri());
	}

	@Override
	public void participantEvent(PocSessionBean pocSessionBean,
			UserBean userBean, StatusBean statusBean) {
		// The status is written with its own toString(), so its format depends on StatusBean.
		logger.info("[participantEvent] "+pocSessionBean.getId()+", "+userBean.getUri().getUri()+", "+statusBean.toString());
	}

	@Override
	public void pocSessionSetActive(PocSessionBean sessionBean) {
		logger.info("[pocSessionSetActive] "+sessionBean.getId());
	}

	@Override
	public void pocSessionSetDormant(PocSessionBean sessionBean) {
		logger.info("[pocSessionSetDormant] "+sessionBean.getId());
	}

	@Override
	public void registered(UserBean localUser) {
		logger.info("[registered] "+localUser.getUri().getUri());
	}

	@Override
	public void released(PocSessionBean sessionBean) {
		logger.info("[released] "+sessionBean.getId());
	}

	@Override
	public void releasedByRemoteUser(PocSessionBean sessionBean,
			UserBean userBean) {
		// Both releasedByRemoteUser overloads log the same tag. An entry with a trailing URI comes
		// from this two-argument form, and one without it comes from the overload below.
		logger.info("[releasedByRemoteUser] "+sessionBean.getId()+", "+userBean.getUri().getUri());
	}

	@Override
	public void releasedByRemoteUser(PocSessionBean sessionBean) {
		logger.info("[releasedByRemoteUser] "+sessionBean.getId());
	}

	@Override
	public void sessionPrioritySetToPrimary(PocSessionBean sessionBean) {
		logger.info("[sessionPrioritySetToPrimary] "+sessionBean.getId());
	}

	@Override
	public void sessionPrioritySetToSecondary(PocSessionBean sessionBean) {
		logger.info("[sessionPrioritySetToSecondary] "+sessionBean.getId());
	}

	@Override
	public void talkburstDeny(PocSessionBean sessionBean, int reasonCode,
			String reasonPhrase) {
		// The reason code and phrase are logged as given after the session id.
		logger.info("[talkburstDeny] "+sessionBean.getId()+", "+reasonCode+", "+reasonPhrase);
	}

	@Override
	public void talkburstGranted(PocSessionBean sessionBean) {
		logger.info("[talkburstGranted] "+sessionBean.getId());
	}

	@Override
	public void talkburstParticipantCount(PocSessionBean sessionBean,
			int participants) {
		logger.info("[talkburstParticipantCount] "+sessionBean.getId()+", "+participants);
	}

	@Override
	public void talkburstReleased(PocSessionBean sessionBean) {
		logger.info("[talkburstReleased] "+sessionBean.getId());
	}

	@Override
	public void talkburstRevoked(PocSessionBean sessionBean, int reasonCode) {
		logger.info("[talkburstRevoked] "+sessionBean.getId()+", "+reasonCode);
	}

	@Override
	public void talkburstTaken(PocSessionBean sessionBean, UserBean userBean) {
		// Logs the URI of the user who took the talkburst.
		logger.info("[talkburstTaken] "+sessionBean.getId()+", "+userBean.getUri().getUri());
	}

	@Override
	public void userModified(User user) {
		logger.info("[userModified] "+user.getId());
	}

	@Override
	public void userPresenceChanged(String userId, int presenceValue) {
		// Presence is logged as the raw int next to the user id string, without looking the user
		// up.
		logger.info("[userPresenceChanged] "+userId+", "+presenceValue);
	}
}
