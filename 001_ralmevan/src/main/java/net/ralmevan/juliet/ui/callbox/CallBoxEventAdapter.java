/*
 * Receives PoC client notifications and turns each one into actions on the shared CallBoxManager
 * singleton and the call box windows it tracks. Talk-burst and release events mostly reduce the
 * bean to its session id and forward it. incomingCall maps the session type to a call type,
 * contact ids and a display name, then either creates a call box or reuses one that already
 * matches. Later events (accepted, established, manual answer, initiated, failure) look the box up
 * by session id, so they depend on incomingCall or an outgoing call having registered that box
 * first.
 */
package net.ralmevan.juliet.ui.callbox;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import net.ralmevan.juliet.BaloonManager;
import net.ralmevan.juliet.EventLogViewManager;
import net.ralmevan.juliet.ui.callbox.abstractwindows.CallBox;
import net.ralmevan.juliet.ui.callbox.abstractwindows.EmergencyCallCB;
import net.ralmevan.omasdk.omapoc.PocService;
import net.ralmevan.omasdk.omapoc.PocSession;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.beans.PersonalAlertBean;
import net.ralmevan.pocclientoma.api.notification.beans.PocSessionBean;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.pocmanager.EmergencyCallsManager;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.ui.PlatformUI;

public class CallBoxEventAdapter extends EventAdapter {
	private static Logger logger = LogManager.getLogger(CallBoxEventAdapter.class.getName());

	/**
	 * Each talk-burst callback passes on only the session id, plus the holder's URI for the taken
	 * event.
	 */
	public void talkburstGranted(PocSessionBean sessionBean) {
		String sessionId = sessionBean.getId();

		CallBoxManager.getInstance().talkburstGranted(sessionId);
	}

	public void talkburstReleased(PocSessionBean sessionBean) {
		String sessionId = sessionBean.getId();
		CallBoxManager.getInstance().talkburstReleased(sessionId);
	}

	public void talkburstTaken(PocSessionBean sessionBean, UserBean userBean) {
		String session = sessionBean.getId();
		String userId = userBean.getUri().getUri();
		CallBoxManager.getInstance().talkburstTaken(session, userId);
	}

	public void talkburstDeny(PocSessionBean sessionBean, int reasonCode, String reasonPhrase) {
		String sessionId = sessionBean.getId();
		// Only the numeric reason code reaches the manager; reasonPhrase is dropped.
		CallBoxManager.getInstance().talkburstDenied(sessionId, reasonCode);
	}

	public void talkburstRevoked(PocSessionBean sessionBean, int reasonCode) {
		String sessionId = sessionBean.getId();
		CallBoxManager.getInstance().talkburstRevoked(sessionId, reasonCode);
	}

	public void talkburstParticipantCount(PocSessionBean sessionBean, int participants) {
		String sessionId = sessionBean.getId();
		CallBoxManager.getInstance().updateParticipantCount(sessionId, participants);
	}

	/**
	 * Session types 1, 2, 4 and 8 each produce contact ids, a display name and a call type; any
	 * other type is logged and the method returns without touching a call box.
	 */
	public void incomingCall(PocSessionBean session) {
		String sessionId = "";

		logger.info("Check incomingCall callboxeventadapter for session =" + session.getId());

		String[] contactIds = null;
		String displayName = "";
		int callType = 0;
		sessionId = session.getId();

		switch (session.getType()) {
		case 1: { // group session
			// An unknown group (null lookup) gets call type 4, the same as a group with an
			// ordinary priority. Priority 0 yields call type 0, which later code treats as an
			// EmergencyCallCB when it casts the box.
			AGroup gr = PocClientApi.getInstance().getGroupByID(session.getGroup().getUri().getUri());
			if (gr == null) {
				callType = 4;
			} else if (gr.getPriority() == 0) {
				// emergency call
				callType = 0;
			} else if (gr.getPriority() == -1) {

				callType = -1;
			} else {

				callType = 4;
			}

			contactIds = new String[] { session.getGroup().getUri().getUri() };
			displayName = session.getGroup().getDisplayName();
			break;
		}
		case 2: { // chat session
			AGroup grChat = PocClientApi.getInstance().getGroupByID(session.getGroup().getUri().getUri());
			// Chat uses call type 1 unless the group is known and has priority -1, in which case
			// it shares call type -1 with group sessions. A null group falls through to 1.
			if (grChat != null && grChat.getPriority() == -1) {
				callType = -1;
			} else {
				callType = 1;
			}
			contactIds = new String[] { session.getGroup().getUri().getUri() };
			displayName = session.getGroup().getDisplayName();
			break;
		}
		case 4: { // private call session
			callType = 2;
			displayName = "";
			// The array has one slot fewer than the invitee count, because exactly one invitee is
			// expected to be the local user, matched by the URI suffix test. For example, invitees
			// A, B and the local user give contactIds [A, B].
			if (session.getInvitees().size() > 1) {
				// all invitees except the local user
				contactIds = new String[session.getInvitees().size() - 1];
				int i = 0;
				for (UserBean user : session.getInvitees()) {
					if (!user.getUri().getUri()
							.endsWith(PocClientApi.getInstance().getSession().getCompleteLocalUri())) {
						contactIds[i] = user.getUri().getUri();
						i++;
					}
				}

			} else {
				// With one invitee or none, the originator's URI becomes the only contact id.
				contactIds = new String[] { session.getOriginator().getUri().getUri() };
			}

			// The lookups below use the array returned here, not the raw URIs collected above.
			contactIds = PocClientApi.getInstance().extractContactIDArray(contactIds);

			ArrayList<String> displayNames = new ArrayList<String>();

			for (int i = 0; i < contactIds.length; i++) {

				// A contact that cannot be found contributes its raw id as its display name.
				IBuddy buddy = PocClientApi.getInstance().getContactById(contactIds[i]);
				if (buddy != null) {
					displayNames.add(buddy.getPreferredDisplayNameShort());
				} else {
					displayNames.add(contactIds[i]);
				}

			}

			// The default-locale Collator makes the title independent of invitee order and case.
			// For example, "Zoe" and "anna" sort to "anna, Zoe", whereas plain String ordering
			// would put "Zoe" first.
			Collections.sort(displayNames, Collator.getInstance());

			String separator = ", ";

			String res = "";

			for (String displayName2 : displayNames) {
				res += displayName2 + separator;
			}

			// This trims the trailing separator: "anna, Zoe, " becomes "anna, Zoe". With no names,
			// res stays empty.
			if (res.endsWith(separator)) {
				res = res.substring(0, res.length() - separator.length());
			}

			displayName = res;

			break;
		}
		case 8: { // instant personal alert
			// A personal alert always targets its originator alone, using the originator's own
			// display name.
			callType = 3;
			contactIds = new String[] { session.getOriginator().getUri().getUri() };
			displayName = session.getOriginator().getDisplayName();

			break;
		}
		default: {
			logger.error("incomingCall of an unknown type: " + session.getType());
			contactIds = new String[] { "" };
			return;
		}
		}

		logger.debug("incomingCall for contactIds: " + Arrays.toString(contactIds));

		// check that call box already exists
		CallBox cb = null;
		// A non-null result is reused below instead of creating a second box for the same call.
		cb = CallBoxManager.getInstance().getExistingCallBox(contactIds, sessionId);

		if (cb == null) {
			// create call box
			boolean openOk = false;
			// Only private calls pass openOk as true. Other types rely on later events such as
			// incomingCallEstablished or incomingCallManualAnswer, which call open().
			if (session.getType() == 4)
				openOk = true;

			CallBoxManager.getInstance().createNewCallBox(contactIds, sessionId, callType, displayName,
					true/* incoming */, false /* manual answer? */, false /* isEstablished? */, openOk);
		} else {
			// call box exists - process new incoming call (session will become
			// active)
			cb.setSessionId(sessionId);
			// The cast relies on boxes with call type 0 being EmergencyCallCB instances.
			if (cb.getCallType() == 0) {
				((EmergencyCallCB) cb).showAckForEmergencyCallButton();
			}

			// The box was rebound to the new session id just before this, so later events for this
			// session find it through getExistingCallBoxForSession.
			cb.bringToFront();
		}
	}

	/**
	 * Remote cancellation and timeout both take the full release path, including group-call
	 * removal.
	 */
	public void cancelledByRemoteUser(PocSessionBean session, UserBean user) {
		released(session);
	}

	public void cancelledByTimeout(PocSessionBean session, UserBean caller) {
		released(session);
	}

	/**
	 * Clears the call boxes for this user, then tells the emergency manager about the logoff.
	 * Forced deregistration takes the same path.
	 */
	public void deregistered(UserBean localUser) {
		logger.debug("CallBoxEventAdapter -> deregister: localUser=" + localUser);
		CallBoxManager.getInstance().processDeregister(localUser.getUri().getUri());
		EmergencyCallsManager.getInstance().processLoggedOff();
	}

	public void forcedDeRegistered(UserBean localUser) {
		deregistered(localUser);
	}

	/**
	 * Only the audio playback policy is refreshed here; state changes and opening wait for the
	 * established event.
	 */
	public void incomingCallAccepted(PocSessionBean session) {
		CallBox cb = CallBoxManager.getInstance().getExistingCallBoxForSession(session.getId());

		if (cb != null) {
			// nothing to do, just update policy in use if needed

			cb.updateAudioPlaybackPolicyInUse();
		} else {
			logger.error("callbox not found for session " + session.getId());
		}
	}

	/**
	 * getContactById can return null for an unknown caller, so the emergency box may receive a
	 * null originator.
	 */
	public void incomingCallEstablished(PocSessionBean session, UserBean caller) {
		CallBox cb = CallBoxManager.getInstance().getExistingCallBoxForSession(session.getId());
		if (cb != null) {

			if (cb.getCallType() == 0) {
				IBuddy buddy = PocClientApi.getInstance().getContactById(caller.getUri().getUri());
				//Display: That Username started the Emergency Call
				((EmergencyCallCB) cb).setOriginatorToLocate(buddy);
			}

			cb.setCallActive(true);
			cb.setCallState(CallBox.CALL_STATE_ACTIVE);
			// The choice of handler depends on the box's class, not on its call type.
			if (cb instanceof EmergencyCallCB) {
				cb.incomingCallAAM();
			}
			else {
				cb.incomingCallAAMForDefaultCB();
			}

			cb.open();

		} else {
			logger.error("callbox not found for session " + session.getId());
		}
	}

	/**
	 * Sets the ringing state, runs the box's manual-answer handling, then opens the box.
	 */
	public void incomingCallManualAnswer(PocSessionBean session, UserBean caller) {
		CallBox cb = CallBoxManager.getInstance().getExistingCallBoxForSession(session.getId());
		if (cb != null) {
			cb.setCallState(CallBox.CALL_STATE_RINGING);
			cb.incomingCallMAM();
			cb.open();
		} else {
			logger.error("callbox not found for session " + session.getId());
		}
	}

	/**
	 * Rejection and both remote-release variants only mark the call released. Unlike released(),
	 * they never remove the group call from the manager.
	 */
	public void incomingCallRejected(PocSessionBean session) {
		String sessionId = session.getId();
		CallBoxManager.getInstance().setCallReleased(sessionId);
	}

	public void released(PocSessionBean session) {
		String sessionId = session.getId();
		CallBoxManager.getInstance().setCallReleased(sessionId);
		// Group-call removal is skipped while the client is logging off.
		if (!PocClientApi.getInstance().isLogginOff()) {
			CallBoxManager.getInstance().removeGroupCall(session);
		}
	}

	public void releasedByRemoteUser(PocSessionBean session, UserBean userBean) {
		String sessionId = session.getId();
		CallBoxManager.getInstance().setCallReleased(sessionId);
	}

	public void releasedByRemoteUser(PocSessionBean session) {
		String sessionId = session.getId();
		CallBoxManager.getInstance().setCallReleased(sessionId);
	}

	public void sessionRinging(PocSessionBean session) {
		CallBox cb = CallBoxManager.getInstance().getExistingCallBoxForSession(session.getId());
		if (cb != null)
			cb.sessionRinging();
		else {

			// A missing box is only a warning here, whereas the other session lookups log an
			// error.
			logger.warn("CallBox is 'null' for 'sessionRinging' event");

		}
	}

	/**
	 * Registers the session as a group call, activates and opens its box, then brings the talk
	 * burst into line with the PTT button state. An emergency box that has a session id is also
	 * reported as an outgoing emergency call.
	 */
	public void initiated(PocSessionBean session) {
		logger.debug("CallBoxEventAdapter initiated: pocSessionState = " + session.getState());
		// add active group session of model
		CallBoxManager.getInstance().addGroupCall(session);

		CallBox cb = CallBoxManager.getInstance().getExistingCallBoxForSession(session.getId());
		if (cb != null) {
			cb.setCallActive(true);
			cb.setCallState(CallBox.CALL_STATE_ACTIVE);
			cb.enableEndButton();
			if (cb instanceof EmergencyCallCB && cb.getSessionId() != null) {
				logger.trace("adding outgoing Emergency Call session = " + cb.getSessionId());
				EmergencyCallsManager.getInstance().addOutgoingEmergencyCall(cb.getSessionId());
			}

			cb.open();
		} else {
			// A chat session with no box is handled as incoming: incomingCall creates the box,
			// which is then activated and opened without taking focus.
			if (session.getType() == 2) {
				// chat session started without a call box: open it as an incoming call
				logger.info("Chat session auto-started?");
				incomingCall(session);
				CallBox cb2 = CallBoxManager.getInstance().getExistingCallBoxForSession(session.getId());
				if (cb2 != null) {
					cb2.setCallActive(true);
					cb2.setCallState(CallBox.CALL_STATE_ACTIVE);
					cb2.open();
					cb2.setFocused(false);
				}
			} else

			{
				logger.error("callbox not found for session " + session.getId());
			}

		}

		// Chat sessions skip the talk-burst step. For other types, a missing box ends the handler
		// here.
		if (session.getType() != 2) {
			if (cb == null) {
				return;
			}

			// If PTT is no longer held, any talk burst is released. If it is still held, the burst
			// is stopped and requested again, and a PocManagerException from that request is only
			// logged.
			if (!cb.isPttButtonPressed()) {
				logger.debug("PTT Button not pressed: release talkburst on session = " + cb.getSessionId());
				// PTT button is not pressed - release talkburst
				PocClientApi.getInstance().stopTalkburst(cb.getSessionId());
			} else {
				logger.debug("PTT Button  pressed: request talkburst on session =" + cb.getSessionId());
				// PTT Button was pressed, so request talkburst
				try {
					PocClientApi.getInstance().stopTalkburst(cb.getSessionId());
					logger.debug("CallBoxEventAdapter initiated: before startTalkburst pocSessionState = "
							+ session.getState());
					PocClientApi.getInstance().startTalkburst(cb.getSessionId());
				} catch (PocManagerException e) {
					logger.warn("PTT Button  pressed: can't request talkburst now " + e);
				}
			}
		}
	}

	public void initiateFailure(PocSessionBean session, Integer statusCode) {
		logger.debug("InitiateFailure - Status " + statusCode);

		// The fallback id is the single invitee's URI with "_:_" appended, e.g. "<uri>" becomes
		// "<uri>_:_".
		CallBox cb = CallBoxManager.getInstance().getExistingCallBoxForSession(session.getId());
		// a private call box may still be registered under a temporary session id
		if (cb == null && session.getInvitees().size() == 1) {
			// get contact Id from invitees
			cb = CallBoxManager.getInstance().getExistingCallBoxForSession(
					session.getInvitees().get(0).getUri().getUri() + "_:_");
		}

		// A box that is found goes inactive and shows the failure. With no box, only status 400
		// produces user feedback, as a balloon naming the session id.
		if (cb != null) {
			cb.setCallActive(false);
			cb.setCallState(CallBox.CALL_STATE_INACTIVE);
			cb.initiateFailure(statusCode);
		} else {
			logger.error("callbox not found for session " + session.getId());

			if (statusCode == 400) {
				// Session failed: missing crypto
				BaloonManager.showBallon(MessagesProvider.getString("CALLBOX_BALLOON_HEADER_INITIATE_FAILURE",
						session.getId())
						+ " - "
						+ MessagesProvider.getString("CALLBOX_INFOBAR_INITIATE_FAILURE_CRYPTO_REQ"));
			}
		}

	}

	@Override
	public void registered(UserBean localUser) {
		// super.registered runs first; after it, the call boxes and the emergency manager are told
		// about the login.
		super.registered(localUser);

		CallBoxManager.getInstance().processRegister(localUser.getUri().getUri());
		EmergencyCallsManager.getInstance().processLoggedIn();
	}

	public void processPocServerLostMessageReceived(int code) {
		// Only code 1 adds an error entry to the event log; other codes are ignored.
		if (code == 1) {
			logger.info("received an POCSERVER_LOST alert message; adding to EventLog view...");

			EventLogViewManager.addErrorEventLog(-1, "", "",
					MessagesProvider.getString("EVENTLOG_MESSAGE_POCSERVER_LOST_ALERT_RECEIVED"));
		}
	}

	public void enableLocationFeature(int code) {
		// The code argument is not used.
		CallBoxManager.getInstance().enableLocationFeatureByXDMSLicense();
	}

	public void blinkTaskBarButton() {

		// Runs later on the UI thread through asyncExec. It activates the active shell, or else
		// the first workbench window's shell, and does nothing if there are no windows.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (PlatformUI.getWorkbench().getDisplay().getActiveShell() != null) {
					PlatformUI.getWorkbench().getDisplay().getActiveShell().forceActive();
				} else if (PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
					PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().forceActive();
				}
			}
		});

	}

	public void panicEventReceived(UserBean localUserBean, PersonalAlertBean alertBean, boolean isStart) {

		logger.debug("CallboxEventAdapter panicEventReceived: " + localUserBean.getUri() +
				 " body:" + alertBean.getText() +
				 " originator:" + alertBean.getOriginator() +
				 " group:" + alertBean.getGroupUri());

		// isStart chooses whether the alert starts or finishes an emergency in the manager.
		if (isStart) {
			logger.debug("CallboxEventAdapter: panic start event from " + alertBean.getOriginator().getUri().getUri()
					+ " at " + alertBean.getGroupUri());
			CallBoxManager.getInstance().onEmergencyStarted(alertBean);
		} else {
			logger.debug("CallboxEventAdapter: panic end event from " + alertBean.getOriginator().getUri()
					+ " at " + alertBean.getGroupUri());
			CallBoxManager.getInstance().onEmergencyFinished(alertBean);
		}
	}

	/**
	 * Server restart alerts trigger no call box action.
	 */
	public void alertServerRestarted(PocService service) {
	}

	/**
	 * This and the handlers below keep no local state; they forward directly to CallBoxManager.
	 */
	public void groupsLoaded() {
		CallBoxManager.getInstance().manageNewGroups();
	}

	public void chatMessageDisabled() {
		CallBoxManager.getInstance().setChatDisabled();
	}

	public void chatMessageEnabled() {
		CallBoxManager.getInstance().setChatEnabled();
	}

	public void emergencyDisabled(PocSession session, String[] userList) {
        // The session is converted to a bean only to read its id. The cast expects convertToBean
        // to return a PocSessionBean for a PocSession.
        PocSessionBean sessionBean = (PocSessionBean) convertToBean(session);

		CallBoxManager.getInstance().setEmergencyDisabled(sessionBean.getId(),userList);
	}

	public void emergencyEnabled(PocSession session, String[] userList) {
        PocSessionBean sessionBean = (PocSessionBean) convertToBean(session);

		CallBoxManager.getInstance().setEmergencyEnabled(sessionBean.getId(),userList);
	}

	/**
	 * These three return nothing and only invoke the manager methods of the same name.
	 */
	public void isUseCurrentlySelectedGroupEnabled() {
		CallBoxManager.getInstance().isUseCurrentlySelectedGroupEnabled();
	}

	public void isDedicatedGroupEnabled(String group) {
		CallBoxManager.getInstance().isDedicatedGroupEnabled(group);
	}
	
	public void isNotAllowEmergencyGroupCall() {
		CallBoxManager.getInstance().isNotAllowEmergencyGroupCall();
	}

	/**
	 * The new flag is passed through unchanged, as in allowPersonalGroupsUpdated below.
	 */
	public void allowPrivateCallUpdated(boolean isEnabled) {
		CallBoxManager.getInstance().allowPrivateCallUpdated(isEnabled);
		
	}

	public void allowPersonalGroupsUpdated(boolean isEnabled) {
		CallBoxManager.getInstance().allowPersonalGroupsUpdated(isEnabled);
		
	}
}
