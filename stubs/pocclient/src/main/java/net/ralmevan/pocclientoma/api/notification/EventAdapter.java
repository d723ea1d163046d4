// Stand-in for the PoC client library's EventAdapter: the SDK notifications, one no-op method each, for subclasses to override.
package net.ralmevan.pocclientoma.api.notification;

import net.ralmevan.omasdk.omapoc.PocService;
import net.ralmevan.omasdk.omapoc.PocSession;
import net.ralmevan.pocclientoma.api.notification.beans.LocationMessageBean;
import net.ralmevan.pocclientoma.api.notification.beans.PersonalAlertBean;
import net.ralmevan.pocclientoma.api.notification.beans.PocGroupAdvertisementBean;
import net.ralmevan.pocclientoma.api.notification.beans.PocSessionBean;
import net.ralmevan.pocclientoma.api.notification.beans.StatusBean;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.User;

public class EventAdapter {

	public void alertGroupsChanged(PocService service) {
	}

	public void alertServerRestarted(PocService service) {
	}

	public void alertUserContactListUpdated(PocService service) {
	}

	public void alertUserDeleted(PocService service) {
	}

	public void callbackRequestDisabled() {
	}

	public void cancelledByRemoteUser(PocSessionBean session, UserBean user) {
	}

	public void cancelledByTimeout(PocSessionBean session, UserBean caller) {
	}

	public void chatMessageDisabled() {
	}

	public void contactAdded(String id) {
	}

	/**
	 * The notification bean of an SDK object: a PocSessionBean for a PocSession, otherwise the
	 * object itself.
	 */
	protected Object convertToBean(Object sdkObject) {
		return sdkObject instanceof PocSession ? new PocSessionBean((PocSession) sdkObject) : sdkObject;
	}

	public void deregistered(UserBean user) {
	}

	/**
	 * The session is no longer an emergency; userList names who downgraded it.
	 */
	public void emergencyDisabled(PocSession session, String[] userList) {
	}

	/**
	 * The session was upgraded to an emergency; userList holds the URIs of its upgraders, the
	 * first one owning it.
	 */
	public void emergencyEnabled(PocSession session, String[] userList) {
	}

	public void forcedDeRegistered(UserBean user) {
	}

	public void foreignGroupAdded(String groupId, int groupType) {
	}

	public void groupAdvertisementDelivered(UserBean user, PocGroupAdvertisementBean advertisement) {
	}

	public void groupAdvertisementReceived(UserBean user, PocGroupAdvertisementBean advertisement) {
	}

	public void groupModified(AGroup group) {
	}

	/**
	 * The members of a group asked for with PocClientApi.getGroupDetails: content holds the
	 * group's identity="URI" and a participant id="URI" state="connected|disconnected" for each.
	 */
	public void getChildrenNotification(UserBean localUser, String content) {
	}

	public void groupsLoaded() {
	}

	public void incomingCall(PocSessionBean session) {
	}

	public void incomingCallAccepted(PocSessionBean session) {
	}

	public void incomingCallEstablished(PocSessionBean session, UserBean caller) {
	}

	public void incomingCallManualAnswer(PocSessionBean session, UserBean caller) {
	}

	public void incomingCallRejected(PocSessionBean session) {
	}

	/**
	 * The local user acknowledged the incoming emergency call of the session.
	 */
	public void incomingDistressCallAck(PocSessionBean session) {
	}

	public void initiateFailure(PocSessionBean session, Integer statusCode) {
	}

	public void initiated(PocSessionBean session) {
	}

	public void instantPersonalAlertReceived(UserBean user, PersonalAlertBean alert) {
	}

	public void instantPersonalAlertSendingSuccessful(UserBean user, PersonalAlertBean alert) {
	}

	public void instantPersonalAlertWithCustomInfoReceived(UserBean user, PersonalAlertBean alert) {
	}

	public void instantPersonalAlertWithCustomInfoSendingFailure(UserBean user, PersonalAlertBean alert, int code, String text) {
	}

	public void instantPersonalAlertWithCustomInfoSendingSuccessful(UserBean user, PersonalAlertBean alert) {
	}

	/**
	 * The server's emergency setting: distress calls go to the dedicated group of this id.
	 */
	public void isDedicatedGroupEnabled(String group) {
	}

	/**
	 * The server's emergency setting: no distress calls.
	 */
	public void isNotAllowEmergencyGroupCall() {
	}

	/**
	 * The server's emergency setting: a call of the selected group can be upgraded to distress.
	 */
	public void isUseCurrentlySelectedGroupEnabled() {
	}

	public void licenseDispatcherAvailable(int code) {
	}

	public void licenseDispatcherUnavailableLimitReached(int code) {
	}

	public void locationDisabled() {
	}

	public void locationRequestSendingFailure(UserBean user, LocationMessageBean message, int code, String text) {
	}

	public void locationRequestSendingSuccessful(UserBean user, LocationMessageBean message) {
	}

	public void locationResponseReceived(UserBean user, LocationMessageBean message) {
	}

	public void mediaProtectionUpdated(boolean protectedMedia) {
	}

	public void notifyUserNeedsUpdate(UserBean user, int code) {
	}

	/**
	 * A panic (emergency alert) was raised (isStart) or ended in the alert's group.
	 */
	public void panicEventReceived(UserBean localUser, PersonalAlertBean alert, boolean isStart) {
	}

	public void participantEvent(PocSessionBean session, UserBean user, StatusBean status) {
	}

	public void pocSessionSetActive(PocSessionBean session) {
	}

	public void pocSessionSetDormant(PocSessionBean session) {
	}

	public void recordingDisabled() {
	}

	public void registered(UserBean user) {
	}

	public void released(PocSessionBean session) {
	}

	public void releasedByRemoteUser(PocSessionBean session) {
	}

	public void releasedByRemoteUser(PocSessionBean session, UserBean user) {
	}

	public void sessionPrioritySetToPrimary(PocSessionBean session) {
	}

	public void sessionPrioritySetToSecondary(PocSessionBean session) {
	}

	/**
	 * The called user was alerted and has to answer by hand.
	 */
	public void sessionRinging(PocSessionBean session) {
	}

	public void talkburstDeny(PocSessionBean session, int code, String text) {
	}

	public void talkburstGranted(PocSessionBean session) {
	}

	public void talkburstParticipantCount(PocSessionBean session, int participants) {
	}

	public void talkburstReleased(PocSessionBean session) {
	}

	public void talkburstRevoked(PocSessionBean session, int code) {
	}

	public void talkburstTaken(PocSessionBean session, UserBean user) {
	}

	/**
	 * A beacon reported caller and room for an emergency group (the stand-in server has none).
	 */
	public void updateUser(UserBean user, String caller, String room, String group) {
	}

	public void userModified(User user) {
	}

	public void userPresenceChanged(String id, int presence) {
	}

	public void userRegisteredOtherDevice() {
	}

	public void videoEnded(PocSessionBean session) {
	}

	/**
	 * Another user offers the user a one-to-one video call.
	 */
	public void videoCalling(PocSession session) {
	}

	public void videoInitiated(PocSessionBean session) {
	}

	/**
	 * The stream of a video session starts: its orientation, and its SSRC and SRTP key (null
	 * when unencrypted).
	 */
	public void videoOrientationReceived(PocSessionBean session, Integer orientation, Long ssrc, String cryptoKey) {
	}

	public void allowDialpadUpdated(boolean allowed) {
	}

	public void allowPersonalGroupsUpdated(boolean allowed) {
	}

	public void allowPrivateCallUpdated(boolean allowed) {
	}

	public void callbackRequestUpdated(boolean allowed) {
	}
}
