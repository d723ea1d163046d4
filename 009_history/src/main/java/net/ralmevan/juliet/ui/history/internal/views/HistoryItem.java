/*
 * Turns one stored PoCEvent into a row for the history view. The constructor classifies the event
 * into an integer event type, a direction, a contact display name, a timestamp and a duration, and
 * throws if it cannot classify it. While it resolves the display name it also records the matching
 * userId or groupId. Order matters: getEventType can rewrite the event's direction before
 * getDirection reads it. The localized labels are loaded once through MessagesProvider when the
 * class loads, and the *AsLocaleStr methods map the stored codes back to those labels.
 */
package net.ralmevan.juliet.ui.history.internal.views;

import net.ralmevan.juliet.tools.dates.DateManager;
import net.ralmevan.juliet.ui.history.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.Group;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.persistence.Attached;
import net.ralmevan.pocclientoma.persistence.CallDone;
import net.ralmevan.pocclientoma.persistence.CallbackAccepted;
import net.ralmevan.pocclientoma.persistence.CallbackRejected;
import net.ralmevan.pocclientoma.persistence.CallbackUser;
import net.ralmevan.pocclientoma.persistence.Detached;
import net.ralmevan.pocclientoma.persistence.ErrorEvent;
import net.ralmevan.pocclientoma.persistence.GroupEvent;
import net.ralmevan.pocclientoma.persistence.LoggedIn;
import net.ralmevan.pocclientoma.persistence.LoggedOff;
import net.ralmevan.pocclientoma.persistence.LoginFailed;
import net.ralmevan.pocclientoma.persistence.LoginTimeout;
import net.ralmevan.pocclientoma.persistence.LogoffFailed;
import net.ralmevan.pocclientoma.persistence.LogoffTimeout;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;
import net.ralmevan.pocclientoma.persistence.StartTalkburstDone;
import net.ralmevan.pocclientoma.persistence.StopTalkburstDone;
import net.ralmevan.pocclientoma.persistence.Talkburst;
import net.ralmevan.pocclientoma.persistence.UserEvent;
import net.ralmevan.pocclientoma.persistence.types.PoCEventDirectionType;
import net.ralmevan.pocclientoma.persistence.types.TalkburstTypeType;

/**
 * Besides the instance data, the class holds the shared code tables for directions and event types
 * and their localized labels. Items are compared by the identity of the PoCEvent they wrap, not by
 * their derived fields.
 */
public class HistoryItem {

	/**
	 * Direction codes stored in direction. DIRECTION_PC is picked for log-in and log-off
	 * responses, and getDirectionAsLocaleStr has no label for it.
	 */
	public static final int DIRECTION_INCOMING = 0;

	public static final int DIRECTION_OUTGOING = 1;

	public static final int DIRECTION_PC = 2;

	/**
	 * Labels are fetched once, when the class is initialized. A later locale change in
	 * MessagesProvider does not reach these constants.
	 */
	public static final String DIRECTION_INCOMING_STR = MessagesProvider
			.getString("HISTORY_ITEM_DIRECTION_INCOMING");

	public static final String DIRECTION_OUTGOING_STR = MessagesProvider
			.getString("HISTORY_ITEM_DIRECTION_OUTGOING");

	/**
	 * Event-type codes are plain ints kept in eventType. Any int can be stored through
	 * setEventType, and a value with no case in getEventTypeAsLocaleStr is shown as
	 * UNKNOWN_EVENT_STR.
	 */
	public static final int LOGGED_IN = 0;

	public static final int LOGIN_FAILED = 1;

	public static final int LOGIN_TIMEOUT = 2;

	public static final int LOGGED_OFF = 3;

	public static final int LOGGED_OFF_FAILED = 4;

	public static final int LOGGED_OFF_TIMEOUT = 5;

	public static final int ATTACHED = 6;

	public static final int ATTACHED_FAILED = 7;

	public static final int DETACHED = 8;

	public static final int DETACHED_FAILED = 9;

	public static final int CALL_DONE = 10;

	public static final int START_TALKBURST_O2O_SENT = 11;

	public static final int START_TALKBURST_GROUP_SENT = 12;

	public static final int STOP_TALKBURST_SENT = 13;

	public static final int START_TALKBURST_O2O_RECEIVED = 14;

	public static final int START_TALKBURST_GROUP_RECEIVED = 15;

	public static final int STOP_TALKBURST_RECEIVED = 16;

	public static final int DISCONNECT_DONE = 17;

	public static final int CALL = 18;

	public static final int CALL_FAILURE = 19;

	public static final int SMS_SENT = 20;

	public static final int SMS_RECEIVED = 21;

	public static final int SMS_FAILED = 22;

	public static final int GROUP_INVITATION_SENT = 23;

	public static final int GROUP_INVITATION_RECEIVED = 24;

	public static final int GROUP_INVITATION_FAILED = 25;

	public static final int CALLBACK_REQUEST_RECEIVED = 27;

	public static final int CALLBACK_REQUEST_SENT = 28;

	public static final int CALLBACK_REQUEST_FAILED = 29;

	public static final int CALLBACK_REQUEST_RESPONSE = 30;

	public static final int CALLBACK_REQUEST_ACCEPTED = 31;

	public static final int CALLBACK_REQUEST_REJECTED = 32;

	public static final int CALLBACK_REQUEST_MISSED = 33;

	public static final int GROUP_CALLBACK_REQUEST_SENT = 34;

	public static final int GROUP_CALLBACK_REQUEST_RECEIVED = 35;

	public static final int CHAT_SENT = 36;

	public static final int CHAT_RECEIVED = 37;

	public static final int CHAT_FAILED = 38;

	public static final int FORCED_LOGOFF = 39;

	public static final int RECORD_EVENT = 40;

	public static final int UNKNOWN_EVENT = 41;
	
	public static final int CALL_MISSED = 42;

	/**
	 * Each label below pairs with the code of the same name in the switch of
	 * getEventTypeAsLocaleStr.
	 */
	public static final String LOGGED_IN_STR = MessagesProvider
			.getString("HISTORY_ITEM_LOGGED_IN");

	public static final String LOGIN_FAILED_STR = MessagesProvider
			.getString("HISTORY_ITEM_LOGIN_FAILED");

	public static final String LOGIN_TIMEOUT_STR = MessagesProvider
			.getString("HISTORY_ITEM_LOGIN_TIMEOUT");

	public static final String LOGGED_OFF_STR = MessagesProvider
			.getString("HISTORY_ITEM_LOGGED_OFF");

	public static final String LOGGED_OFF_FAILED_STR = MessagesProvider
			.getString("HISTORY_ITEM_LOGGED_OFF_FAILED");

	public static final String LOGGED_OFF_TIMEOUT_STR = MessagesProvider
			.getString("HISTORY_ITEM_LOGGED_OFF_TIMEOUT");

	public static final String ATTACHED_STR = MessagesProvider
			.getString("HISTORY_ITEM_ATTACHED");

	public static final String ATTACHED_FAILED_STR = MessagesProvider
			.getString("HISTORY_ITEM_ATTACHED_FAILED");

	public static final String DETACHED_STR = MessagesProvider
			.getString("HISTORY_ITEM_DETACHED");

	public static final String DETACHED_FAILED_STR = MessagesProvider
			.getString("HISTORY_ITEM_DETACHED_FAILED");

	public static final String CALL_DONE_STR = MessagesProvider
			.getString("HISTORY_ITEM_CALL_DONE");
	
	public static final String CALL_STR = MessagesProvider
	.getString("HISTORY_ITEM_CALL_DONE");

	public static final String CALL_FAILURE_STR = MessagesProvider
			.getString("HISTORY_ITEM_CALL_FAILURE");

	public static final String CALL_MISSED_STR = MessagesProvider
	.getString("HISTORY_ITEM_CALL_MISSED");

	public static final String START_TALKBURST_O2O_SENT_STR = MessagesProvider
			.getString("HISTORY_ITEM_START_TALKBURST_O2O_DONE");

	public static final String START_TALKBURST_GROUP_SENT_STR = MessagesProvider
			.getString("HISTORY_ITEM_START_TALKBURST_GROUP_DONE");

	public static final String STOP_TALKBURST_SENT_STR = MessagesProvider
			.getString("HISTORY_ITEM_STOP_TALKBURST_DONE");

	public static final String START_TALKBURST_O2O_RECEIVED_STR = MessagesProvider
			.getString("HISTORY_ITEM_START_TALKBURST_O2O_RECEIVED");

	public static final String START_TALKBURST_GROUP_RECEIVED_STR = MessagesProvider
			.getString("HISTORY_ITEM_START_TALKBURST_GROUP_RECEIVED");

	public static final String STOP_TALKBURST_RECEIVED_STR = MessagesProvider
			.getString("HISTORY_ITEM_STOP_TALKBURST_RECEIVED");

	public static final String DISCONNECT_DONE_STR = MessagesProvider
			.getString("HISTORY_ITEM_DISCONNECT_DONE");

	public static final String SMS_SENT_STR = MessagesProvider
			.getString("HISTORY_ITEM_SMS_SENT");

	public static final String SMS_RECEIVED_STR = MessagesProvider
			.getString("HISTORY_ITEM_SMS_RECEIVED");

	public static final String SMS_FAILED_STR = MessagesProvider
			.getString("HISTORY_ITEM_SMS_FAILED");

	public static final String GROUP_INVITATION_SENT_STR = MessagesProvider
			.getString("HISTORY_ITEM_GROUP_INVITATION_SENT");

	public static final String GROUP_INVITATION_FAILED_STR = MessagesProvider
			.getString("HISTORY_ITEM_GROUP_INVITATION_FAILED");

	public static final String GROUP_INVITATION_RECEIVED_STR = MessagesProvider
			.getString("HISTORY_ITEM_GROUP_INVITATION_RECEIVED");

	public static final String CALLBACK_REQUEST_RECEIVED_STR = MessagesProvider
			.getString("HISTORY_ITEM_CALLBACK_RECEIVED");

	public static final String CALLBACK_REQUEST_SENT_STR = MessagesProvider
			.getString("HISTORY_ITEM_CALLBACK_STATUS_SENT");

	public static final String CALLBACK_REQUEST_FAILED_STR = MessagesProvider
			.getString("HISTORY_ITEM_CALLBACK_STATUS_FAILED");

	public static final String CALLBACK_REQUEST_RESPONSE_STR = MessagesProvider
			.getString("HISTORY_ITEM_CALLBACK_STATUS_RECEIVED");

	public static final String CALLBACK_REQUEST_ACCEPTED_STR = MessagesProvider
			.getString("HISTORY_ITEM_CALLBACK_STATUS_ACCEPTED");

	public static final String CALLBACK_REQUEST_REJECTED_STR = MessagesProvider
			.getString("HISTORY_ITEM_CALLBACK_STATUS_REJECTED");

	public static final String CALLBACK_REQUEST_MISSED_STR = MessagesProvider
			.getString("HISTORY_ITEM_CALLBACK_STATUS_MISSED");

	public static final String CHAT_SENT_STR = MessagesProvider
			.getString("HISTORY_ITEM_CHAT_SENT");

	public static final String CHAT_FAILED_STR = MessagesProvider
	.getString("HISTORY_ITEM_CHAT_FAILED");
	
	public static final String CHAT_RECEIVED_STR = MessagesProvider
			.getString("HISTORY_ITEM_CHAT_RECEIVED");

	public static final String RECORD_EVENT_STR = MessagesProvider
			.getString("HISTORY_ITEM_RECORD_EVENT");

	public static final String UNKNOWN_EVENT_STR = MessagesProvider
			.getString("HISTORY_ITEM_UNKNOWN_EVENT");

	public static final String FORCED_LOGOFF_STR = MessagesProvider
			.getString("HISTORY_ITEM_FORCED_LOGOFF_EVENT");

	private boolean hasRecording;

	private boolean hasMessaging;

	/**
	 * Copied from the event when the item is built. setTimestamp can replace it, and
	 * getTimestampAsLocaleStr formats whatever value is held at call time.
	 */
	private long timestamp;

	/**
	 * Holds the contact text for the row. It is "" when the user or group lookup finds nothing,
	 * and can be replaced by setContact or by refreshDisplayName.
	 */
	private String displayName;

	/**
	 * One of the event-type codes above, chosen by getEventType. Once built, only setEventType
	 * changes it.
	 */
	private int eventType;

	/**
	 * One of the DIRECTION_* codes, chosen by getDirection after the event type is known.
	 */
	private int direction;

	/**
	 * userId and groupId are filled only as side effects of getDisplayName and stay null when no
	 * contact is found. A later refresh does not clear them, so a value from an earlier lookup can
	 * remain next to a newer one.
	 */
	private String userId;
	private String groupId;

	/**
	 * Raw value from the event. getDurationAsLocaleStr divides it by 1000 and shows whole seconds.
	 */
	private long duration;

	/**
	 * Kept so refreshDisplayName can redo the contact lookup and equals can compare items by event
	 * identity.
	 */
	private PoCEvent pocEvent;

	/**
	 * Any event that getEventType cannot classify makes parseEvent throw, so no item is created.
	 * pocEvent is assigned only after parsing has succeeded.
	 */
	public HistoryItem(PoCEvent event) throws Exception {
		parseEvent(event);
		this.pocEvent = event;
	}

	/**
	 * Re-resolves the name against the contacts PocClientApi holds now, for example after a
	 * contact was renamed. Event type, direction and timestamp are not recomputed, and userId or
	 * groupId may be overwritten on the way.
	 */
	public void refreshDisplayName() {
		this.displayName = getDisplayName(this.pocEvent);
	}

	/**
	 * Each field is filled from the same event in a fixed order. getEventType must run before
	 * getDirection, because for error codes 843 to 849 it sets the event's direction to MO, which
	 * getDirection then reads as outgoing.
	 */
	private void parseEvent(PoCEvent event) throws Exception {
		this.hasRecording = getRecording(event);
		this.hasMessaging = getMessaging(event);
		this.timestamp = getTimestamp(event);
		this.eventType = getEventType(event);
		this.displayName = getDisplayName(event);
		this.direction = getDirection(event);
		this.duration = getDuration(event);
	}

	private boolean getRecording(PoCEvent event) {
		return false;
	}

	private boolean getMessaging(PoCEvent event) {
		return false;
	}

	/**
	 * Starts from the event's own direction flag: MO gives outgoing, and any other value gives
	 * incoming. A response event carrying logged-in, logged-off or forced-logoff data is then
	 * overridden to DIRECTION_PC. For example, an MO event with a LoggedIn response ends up as
	 * DIRECTION_PC, not outgoing.
	 */
	private int getDirection(PoCEvent e) {
		int direction = -1;

		if (e.getDirection() == PoCEventDirectionType.MO) {
			direction = HistoryItem.DIRECTION_OUTGOING;
		} else {
			direction = HistoryItem.DIRECTION_INCOMING;
		}

		// This check runs after the MO test on purpose, so session events are always placed in the
		// PC column whatever their stored direction.
		if (e.getResponseEvent() != null
				&& (e.getResponseEvent().getLoggedIn() != null
						|| e.getResponseEvent().getLoggedOff() != null || e
						.getResponseEvent().getForcedLoggedOff() != null)) {
			direction = HistoryItem.DIRECTION_PC;
		}

		return direction;
	}

	private long getDuration(PoCEvent e) {
		return e.getDuration();
	}

	/**
	 * Checks the event parts in a fixed order (error, then user, then group, then response) and
	 * the first part that matches decides the type. An error part wins even if other parts are set
	 * as well. Every path that matches nothing ends in a plain Exception, which the constructor
	 * passes on to its caller.
	 */
	private int getEventType(PoCEvent e) throws Exception {
		// try errors
		if (e.getErrorEvent() != null) {
			// Only these error codes are classified: 810 gives ATTACHED_FAILED, and 843 up to 849
			// inclusive give CALL_FAILURE. Any other code throws at once, without looking at the
			// other parts.
			if (e.getErrorEvent().getCode() == 810) {
				return HistoryItem.ATTACHED_FAILED;
			} else if (e.getErrorEvent().getCode() >= 843 && e.getErrorEvent().getCode() < 850) {
				// This writes to the shared event object, not to a copy held by the item, so the
				// MO direction stays on the event for later readers too, including getDirection in
				// parseEvent.
				e.setDirection(PoCEventDirectionType.MO);
				return HistoryItem.CALL_FAILURE;
			} else {
				throw new Exception(); // other error
			}
		} // no errors, try user-event

		UserEvent userEvent = null;
		GroupEvent groupEvent = null;
		ResponseEvent responseEvent = null;
		// A user event is tried as a talkburst first. A talkburst that is neither START nor STOP
		// falls through to the callback and call checks below.
		if ((userEvent = e.getUserEvent()) != null) {
			Talkburst talkburst = null;
			if ((talkburst = userEvent.getTalkburst()) != null) {
				// Every user-event talkburst is counted as a received one-to-one talkburst. The
				// group variant comes only from group events.
				if (talkburst.getType() == TalkburstTypeType.START)
					return HistoryItem.START_TALKBURST_O2O_RECEIVED;
				else if (userEvent.getTalkburst().getType() == TalkburstTypeType.STOP)
					return HistoryItem.STOP_TALKBURST_RECEIVED;
			}

			// The callback text is searched for four response-type tags, in order, and the first
			// tag found decides the type. Text with none of them falls through to the
			// incoming-call checks.
			if (userEvent.getCallbackUser() != null) {
				CallbackUser callbackUser = userEvent.getCallbackUser();
				if (callbackUser
						.getText()
						.contains(
								"<response-type>private-call-call-back-request</response-type>")) {
					return HistoryItem.CALLBACK_REQUEST_RECEIVED;
				} else if (callbackUser
						.getText()
						.contains(
								"<response-type>private-call-call-back-response</response-type>")) {
					return HistoryItem.CALLBACK_REQUEST_RESPONSE;
				} else if (callbackUser
						.getText()
						.contains(
								"<response-type>private-call-call-back-accepted</response-type>")) {
					return HistoryItem.CALLBACK_REQUEST_ACCEPTED;
				} else if (callbackUser
						.getText()
						.contains(
								"<response-type>private-call-call-back-rejected</response-type>")) {
					return HistoryItem.CALLBACK_REQUEST_REJECTED;
				}
			}

			// Checked only after talkburst and callback found no match. Incoming call gives CALL,
			// a failed call gives CALL_MISSED, a group callback request gives its own type, and
			// anything else throws.
			if (userEvent.getIncomingCall() != null)
				return HistoryItem.CALL;
			else if (userEvent.getCallFailed() != null)
				return HistoryItem.CALL_MISSED;
			else if (userEvent.getGroupCallbackRequest() != null)
				return HistoryItem.GROUP_CALLBACK_REQUEST_RECEIVED;
			else
				throw new Exception();
			
		} else if ((groupEvent = e.getGroupEvent()) != null) {
			// A START group talkburst gives the group-received type, while STOP shares
			// STOP_TALKBURST_RECEIVED with the user case. A group event with no match here and no
			// failed call drops out of the chain to the throw at the end.
			if (groupEvent.getTalkburst() != null) {
				if (groupEvent.getTalkburst().getType() == TalkburstTypeType.START)
					return HistoryItem.START_TALKBURST_GROUP_RECEIVED;
				else if (groupEvent.getTalkburst().getType() == TalkburstTypeType.STOP)
					return HistoryItem.STOP_TALKBURST_RECEIVED;
			}
			if(groupEvent.getCallFailed()!= null){
			
				return HistoryItem.CALL_MISSED;
				
			}

		} else if ((responseEvent = e.getResponseEvent()) != null) {
			// The response fields are tested in this exact order, so if several are set only the
			// first one counts. For example, a response with both LoggedIn and Attached is
			// classified as LOGGED_IN.
			if (responseEvent.getLoggedIn() != null)
				return HistoryItem.LOGGED_IN;
			else if (responseEvent.getLoginFailed() != null)
				return HistoryItem.LOGIN_FAILED;
			else if (responseEvent.getLoginTimeout() != null)
				return HistoryItem.LOGIN_TIMEOUT;
			else if (responseEvent.getLoggedOff() != null)
				return HistoryItem.LOGGED_OFF;
			else if (responseEvent.getLogoffFailed() != null)
				return HistoryItem.LOGGED_OFF_FAILED;
			else if (responseEvent.getLogoffTimeout() != null)
				return HistoryItem.LOGGED_OFF_TIMEOUT;
			else if (responseEvent.getStartTalkburstDone() != null) {
				// The target id alone does not tell user from group, so the contact is looked up.
				// An IUser gives the one-to-one type and a Group gives the group type. A null
				// contact, or one of another kind, returns nothing here and reaches the final
				// throw.
				IBuddy contact = PocClientApi.getInstance().
						getContactById(responseEvent.getStartTalkburstDone().getUserOrGroupId());
				if (contact instanceof IUser) {
					return HistoryItem.START_TALKBURST_O2O_SENT;
				} else if (contact instanceof Group) {
					return HistoryItem.START_TALKBURST_GROUP_SENT;
				}
			}
			else if (responseEvent.getStopTalkburstDone() != null)
				return HistoryItem.STOP_TALKBURST_SENT;
			else if (responseEvent.getDetached() != null)
				return HistoryItem.DETACHED;
			else if (responseEvent.getDetachedFailed() != null)
				return HistoryItem.DETACHED_FAILED;
			else if (responseEvent.getAttached() != null)
				return HistoryItem.ATTACHED;
			else if (responseEvent.getAttachedFailed() != null)
				return HistoryItem.ATTACHED_FAILED;
			else if (responseEvent.getForcedLoggedOff() != null)
				return HistoryItem.FORCED_LOGOFF;
			else if (responseEvent.getCallDone() != null)
				return HistoryItem.CALL_DONE;
			else if (responseEvent.getStopToTransmit() != null)
				return HistoryItem.CALL_FAILURE;
			else if (responseEvent.getCallbackAccepted() != null)
				return HistoryItem.CALLBACK_REQUEST_SENT;
			else if (responseEvent.getGroupInvitationSent() != null)
				return HistoryItem.GROUP_INVITATION_SENT;
			else if (responseEvent.getGroupInvitationFailed() != null)
				return HistoryItem.GROUP_INVITATION_FAILED;
		} 

		// Reached by any event whose parts all failed to match, including a response event with
		// none of the tested fields set.
		throw new Exception();
	}

	/**
	 * Follows a different part order from getEventType (user, group, response, then error), but
	 * the same event normally carries only one part. Returns "" when a lookup fails, and records
	 * the id of the contact it finds in userId or groupId. Ids are looked up through PocClientApi
	 * each time, so the result depends on the current contact list.
	 */
	private String getDisplayName(PoCEvent e) {
		String name = null;
		UserEvent userEvent = e.getUserEvent();
		GroupEvent groupEvent = e.getGroupEvent();
		ResponseEvent responseEvent = e.getResponseEvent();
		ErrorEvent errorEvent = e.getErrorEvent();
		if (userEvent != null) {
			IUser user = PocClientApi.getInstance().getUserByID(
					userEvent.getUserId());
			// An unknown sender gives an empty name and leaves userId untouched.
			if (user == null)
				return "";
			this.userId = user.getId();
			return getUserDisplayName(user);
		} else if (groupEvent != null) {
			IGroup group = PocClientApi.getInstance().getGroupByID(
					groupEvent.getGroupId());
			if (group == null)
				return "";
			// For groups the stored id is the one from getIdWithoutHash, not the raw id carried by
			// the event.
			this.groupId = group.getIdWithoutHash();
			return getGroupDisplayName(group);
		} else if (responseEvent != null) {
			Attached attached = null;
			Detached detached = null;
			StartTalkburstDone startTalkburstDone = null;
			StopTalkburstDone stopTalkburstDone = null;

			CallDone callDone = null;

			// Attached and detached responses refer to a group only, so they are resolved as
			// groups with no user fallback.
			if ((attached = responseEvent.getAttached()) != null) {
				IGroup group = PocClientApi.getInstance().getGroupByID(
						attached.getGroupId());
				if (group == null)
					return "";
				this.groupId = group.getIdWithoutHash();
				return getGroupDisplayName(group);
			} else if ((detached = responseEvent.getDetached()) != null) {
				IGroup group = PocClientApi.getInstance().getGroupByID(
						detached.getGroupId());
				if (group == null)
					return "";
				this.groupId = group.getIdWithoutHash();
				return getGroupDisplayName(group);
			} else if ((startTalkburstDone = responseEvent
					.getStartTalkburstDone()) != null) {
				// A talkburst target id may name a user or a group. The user lookup is tried
				// first, and the matching lookup is then repeated to fetch the object. If both
				// lookups miss, the branch ends and the method returns "" at the end of the
				// response block.
				if (PocClientApi.getInstance().getUserByID(
						startTalkburstDone.getUserOrGroupId()) != null) {
					IUser user = PocClientApi.getInstance().getUserByID(
							startTalkburstDone.getUserOrGroupId());
					this.userId = user.getId();
					return getUserDisplayName(user);
				} else if (PocClientApi.getInstance().getGroupByID(
						startTalkburstDone.getUserOrGroupId()) != null) {
					IGroup group = PocClientApi.getInstance().getGroupByID(
							startTalkburstDone.getUserOrGroupId());
					this.groupId = group.getIdWithoutHash();
					return getGroupDisplayName(group);
				}
			} else if ((stopTalkburstDone = responseEvent
					.getStopTalkburstDone()) != null) {
				if (PocClientApi.getInstance().getUserByID(
						stopTalkburstDone.getUserOrGroupId()) != null) {
					IUser user = PocClientApi.getInstance().getUserByID(
							stopTalkburstDone.getUserOrGroupId());
					this.userId = user.getId();
					return getUserDisplayName(user);
				} else if (PocClientApi.getInstance().getGroupByID(
						stopTalkburstDone.getUserOrGroupId()) != null) {
					IGroup group = PocClientApi.getInstance().getGroupByID(
							stopTalkburstDone.getUserOrGroupId());
					this.groupId = group.getIdWithoutHash();
					return getGroupDisplayName(group);
				}
			} else if ((callDone = responseEvent.getCallDone()) != null) {
				// Only a user lookup is tried for a finished call, so an id that is not a user
				// yields "".
				if (PocClientApi.getInstance().getUserByID(
						callDone.getUserId()) != null) {
					IUser user = PocClientApi.getInstance().getUserByID(
							callDone.getUserId());
					this.userId = user.getId();
					return getUserDisplayName(user);
				}
			}
			// Log In
			else if (responseEvent.getLoggedIn() != null) {
				LoggedIn loggedIn = responseEvent.getLoggedIn();
				IUser user = PocClientApi.getInstance().getUserByID(loggedIn.getUserId());
				if (user != null) {
					this.userId = user.getId();
					return getUserDisplayName(user);
				}
			} else if (responseEvent.getLoginFailed() != null) {
				LoginFailed loggedIn = responseEvent.getLoginFailed();
				IUser user = PocClientApi.getInstance()
						.getUserByID(loggedIn.getUserId());
				if (user != null) {
					this.userId = user.getId();
					return getUserDisplayName(user);
				}
			} else if (responseEvent.getLoginTimeout() != null) {
				LoginTimeout loggedIn = responseEvent.getLoginTimeout();
				IUser user = PocClientApi.getInstance()
						.getUserByID(loggedIn.getUserId());
				if (user != null) {
					this.userId = user.getId();
					return getUserDisplayName(user);
				}
			}
			// Log Out
			else if (responseEvent.getLoggedOff() != null) {
				LoggedOff loggedOut = responseEvent.getLoggedOff();
				IUser user = PocClientApi.getInstance().getUserByID(loggedOut.getUserId());
				if (user != null) {
					this.userId = user.getId();
					return getUserDisplayName(user);
				}
			} else if (responseEvent.getLogoffFailed() != null) {
				LogoffFailed loggedOut = responseEvent.getLogoffFailed();
				IUser user = PocClientApi.getInstance().getUserByID(
						loggedOut.getUserId());
				if (user != null) {
					this.userId = user.getId();
					return getUserDisplayName(user);
				}
			} else if (responseEvent.getLogoffTimeout() != null) {
				LogoffTimeout loggedOut = responseEvent.getLogoffTimeout();
				IUser user = PocClientApi.getInstance().getUserByID(
						loggedOut.getUserId());
				if (user != null) {
					this.userId = user.getId();
					return getUserDisplayName(user);
				}
			}
			// Callback accepted/rejected
			else if (responseEvent.getCallbackAccepted() != null) {
				// Tries the id as a user first and then as a group, so a callback accepted for a
				// group still gets a name.
				CallbackAccepted callback = responseEvent.getCallbackAccepted();
				IUser user = PocClientApi.getInstance().getUserByID(
						callback.getUserId());
				if (user != null) {
					this.userId = user.getId();
					return getUserDisplayName(user);
				} else {
					IGroup group = PocClientApi.getInstance().getGroupByID(
							callback.getUserId());
					if (group != null) {
						this.userId = group.getDisplayName();
						return getGroupDisplayName(group);
					}
				}
			} else if (responseEvent.getCallbackRejected() != null) {
				CallbackRejected callback = responseEvent.getCallbackRejected();
				IUser user = PocClientApi.getInstance().getUserByID(
						callback.getUserId());
				if (user != null) {
					this.userId = user.getId();
					return getUserDisplayName(user);
				}
			} else if (responseEvent.getGroupInvitationSent() != null) {
				// Invitation rows show the raw recipient id with no contact lookup, so neither
				// userId nor groupId is set.
				return responseEvent.getGroupInvitationSent().getRecipientId();
			} else if (responseEvent.getGroupInvitationFailed() != null) {
				return responseEvent.getGroupInvitationFailed().getRecipientId();
			} else if (responseEvent.getDisconnectDone() != null) {
				// The disconnect target is tried as a user first and then as a group, and only the
				// group branch returns a name from here.
				if (PocClientApi
						.getInstance()
						.getUserByID(
								responseEvent.getDisconnectDone()
										.getUserOrGroupId()) != null) {
					IUser user = PocClientApi
							.getInstance()
							.getUserByID(
									responseEvent.getDisconnectDone()
											.getUserOrGroupId());
					this.userId = user.getId();
				} else if (PocClientApi
						.getInstance()
						.getGroupByID(
								responseEvent.getDisconnectDone()
										.getUserOrGroupId()) != null) {
					IGroup group = PocClientApi
							.getInstance()
							.getGroupByID(
									responseEvent.getDisconnectDone()
											.getUserOrGroupId());
					this.groupId = group.getIdWithoutHash();
					return getGroupDisplayName(group);
				}
			} else if (responseEvent.getStopToTransmit() != null) {
				if (PocClientApi
						.getInstance()
						.getUserByID(
								responseEvent.getStopToTransmit()
										.getUserOrGroupId()) != null) {
					IUser user = PocClientApi
							.getInstance()
							.getUserByID(
									responseEvent.getStopToTransmit()
											.getUserOrGroupId());
					this.userId = user.getId();
					return getUserDisplayName(user);
				} else if (PocClientApi
						.getInstance()
						.getGroupByID(
								responseEvent.getStopToTransmit()
										.getUserOrGroupId()) != null) {
					IGroup group = PocClientApi
							.getInstance()
							.getGroupByID(
									responseEvent.getStopToTransmit()
											.getUserOrGroupId());
					this.groupId = group.getIdWithoutHash();
					return getGroupDisplayName(group);
				}
			} 
			

			// name is never assigned in this method, so any response branch that did not return
			// ends up with "".
			return name != null ? name : "";
		} else if (errorEvent != null) {
			// Code 810 shows the contact's full preferred name, and every other code shows the
			// short form. Both fall back to the raw contact id when no contact matches.
			if (errorEvent.getCode() == 810) {
				IBuddy attachContact = PocClientApi.getInstance().getContactById(errorEvent.getContactId());
				return attachContact != null ? attachContact.getPreferredDisplayName() : errorEvent.getContactId();
			} else {
				String contactName = new String(errorEvent.getContactId());
				// An empty contact id gives an empty name without any lookup.
				if (contactName.isEmpty())
					return "";
				else {
					IBuddy errorContact = PocClientApi.getInstance().getContactById(errorEvent.getContactId());
					return errorContact != null ? errorContact.getPreferredDisplayNameShort() : errorEvent.getContactId();
				}
			}
			
		}

		return name != null ? name : "";
	}

	/**
	 * User and group rows both use the short form of the preferred display name.
	 */
	private String getUserDisplayName(IUser user) {
		return user.getPreferredDisplayNameShort();
	}

	private String getGroupDisplayName(IGroup group) {
		return group.getPreferredDisplayNameShort();
	}

	/**
	 * This overload reads the value straight from the given event. The no-argument getTimestamp
	 * returns the value stored on this item.
	 */
	public long getTimestamp(PoCEvent event) {
		return event.getTimestamp();
	}

	/**
	 * Returns the display name, whether it came from the event lookup, from refreshDisplayName or
	 * from setContact.
	 */
	public String getContact() {
		return displayName;
	}
	
	public void setContact( String contact ) {
		displayName = contact ;
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * Only incoming and outgoing have labels, so DIRECTION_PC, the -1 start value and any other
	 * code show as "".
	 */
	public String getDirectionAsLocaleStr() {
		switch (direction) {
		case DIRECTION_INCOMING:
			return DIRECTION_INCOMING_STR;
		case DIRECTION_OUTGOING:
			return DIRECTION_OUTGOING_STR;
		default:
			return "";

		}
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	/**
	 * The stored timestamp is formatted by the shared DateManager instance on each call, so the
	 * text follows whatever date format it uses at that moment.
	 */
	public String getTimestampAsLocaleStr() {
		
		return DateManager.getInstance().getDateValue(timestamp);
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getEventType() {
		return eventType;
	}

	/**
	 * Maps the stored code to its label. Codes with no case, including UNKNOWN_EVENT itself and
	 * any value set through setEventType outside the table, fall to UNKNOWN_EVENT_STR.
	 */
	public String getEventTypeAsLocaleStr() {

		switch (eventType) {
		case LOGGED_IN:
			return LOGGED_IN_STR;
		case LOGIN_FAILED:
			return LOGIN_FAILED_STR;
		case LOGIN_TIMEOUT:
			return LOGIN_TIMEOUT_STR;
		case LOGGED_OFF:
			return LOGGED_OFF_STR;
		case LOGGED_OFF_FAILED:
			return LOGGED_OFF_FAILED_STR;
		case LOGGED_OFF_TIMEOUT:
			return LOGGED_OFF_TIMEOUT_STR;
		case ATTACHED:
			return ATTACHED_STR;
		case ATTACHED_FAILED:
			return ATTACHED_FAILED_STR;
		case DETACHED:
			return DETACHED_STR;
		case DETACHED_FAILED:
			return DETACHED_FAILED_STR;
		case CALL_DONE:
			return CALL_DONE_STR;
		case START_TALKBURST_O2O_SENT:
			return START_TALKBURST_O2O_SENT_STR;
		case START_TALKBURST_GROUP_SENT:
			return START_TALKBURST_GROUP_SENT_STR;
		case STOP_TALKBURST_SENT:
			return STOP_TALKBURST_SENT_STR;
		case START_TALKBURST_O2O_RECEIVED:
			return START_TALKBURST_O2O_RECEIVED_STR;
		case START_TALKBURST_GROUP_RECEIVED:
			return START_TALKBURST_GROUP_RECEIVED_STR;
		case STOP_TALKBURST_RECEIVED:
			return STOP_TALKBURST_RECEIVED_STR;
		case DISCONNECT_DONE:
			return DISCONNECT_DONE_STR;
		case CALL:
			return CALL_STR;
		case CALL_FAILURE:
			return CALL_FAILURE_STR;
		case SMS_SENT:
			return SMS_SENT_STR;
		case SMS_FAILED:
			return SMS_FAILED_STR;
		case SMS_RECEIVED:
			return SMS_RECEIVED_STR;
		case GROUP_INVITATION_SENT:
			return GROUP_INVITATION_SENT_STR;
		case GROUP_INVITATION_FAILED:
			return GROUP_INVITATION_FAILED_STR;
		case GROUP_INVITATION_RECEIVED:
			return GROUP_INVITATION_RECEIVED_STR;
		case CALLBACK_REQUEST_RECEIVED:
			return CALLBACK_REQUEST_RECEIVED_STR;
		case CALLBACK_REQUEST_SENT:
			return CALLBACK_REQUEST_SENT_STR;
		case CALLBACK_REQUEST_FAILED:
			return CALLBACK_REQUEST_FAILED_STR;
		case CALLBACK_REQUEST_RESPONSE:
			return CALLBACK_REQUEST_RESPONSE_STR;
		case CALLBACK_REQUEST_ACCEPTED:
			return CALLBACK_REQUEST_ACCEPTED_STR;
		case CALLBACK_REQUEST_REJECTED:
			return CALLBACK_REQUEST_REJECTED_STR;
		case CALLBACK_REQUEST_MISSED:
			return CALLBACK_REQUEST_MISSED_STR;
		case CHAT_SENT:
			return CHAT_SENT_STR;
		case CHAT_RECEIVED:
			return CHAT_RECEIVED_STR;
		case CHAT_FAILED:
			return CHAT_FAILED_STR;
		case FORCED_LOGOFF:
			return FORCED_LOGOFF_STR;
		case RECORD_EVENT:
			return RECORD_EVENT_STR;
		case CALL_MISSED:
			return CALL_MISSED_STR;
		default:
			return UNKNOWN_EVENT_STR;
		}
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Zero gives an empty cell. Otherwise the value is divided by 1000 with integer division and "
	 * s" is appended, so 12500 shows as "12 s" and 999 shows as "0 s".
	 */
	public String getDurationAsLocaleStr() {
		if (duration == 0)
			return "";
		else
			return duration / 1000 + " s";
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public PoCEvent getPocEvent() {
		return pocEvent;
	}

	public boolean isHasRecording() {
		return hasRecording;
	}

	public boolean isHasMessaging() {
		return hasMessaging;
	}
	
	public void setHasRecording(boolean hasRecording) {
		this.hasRecording = hasRecording;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Two items are equal only if they wrap the very same PoCEvent instance, whatever their other
	 * fields hold. Anything that is not a HistoryItem goes to Object.equals, which compares
	 * identity and so returns false.
	 */
	@Override
	public boolean equals(Object hi) {
		if (hi instanceof net.ralmevan.juliet.ui.history.internal.views.HistoryItem) {
			if (((net.ralmevan.juliet.ui.history.internal.views.HistoryItem) hi)
					.getPocEvent() == this.getPocEvent()) {
				return true;
			}
			return false;
		}
		return super.equals(hi);
	}

}
