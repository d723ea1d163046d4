/*
 * Wraps one row of the history player's sessions view and turns it into localized texts for
 * display. A row is built from a single recorded session, from a named list of recorded sessions,
 * or from a single PoC event. The event constructor runs a fixed chain: timestamp, event-type text
 * from retrieveEventType, display name from getEventDisplayName, then session type from
 * getSessionType. The display-name step also stores the user, group and contact ids on the item as
 * side effects. Ids are resolved into contacts, groups and sessions through the PocClientApi,
 * BuddyListManager and PocManager singletons, falling back to the raw id when nothing resolves.
 * Static helpers sort and join entity display names, and the *_STR constants load the localized
 * labels through MessagesProvider when the class is initialized.
 */
package net.ralmevan.juliet.ui.historyplayer.internal.ui.views;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.ralmevan.juliet.BaloonManager;
import net.ralmevan.juliet.ui.historyplayer.MessagesProvider;
import net.ralmevan.omasdk.User;
import net.ralmevan.omasdk.omapoc.IAdhocSession;
import net.ralmevan.omasdk.omapoc.PocSession;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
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
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;
import net.ralmevan.pocclientoma.persistence.types.PoCEventDirectionType;
import net.ralmevan.pocclientoma.persistence.types.TalkburstTypeType;
import net.ralmevan.pocclientoma.pocmanager.PocManager;
import net.ralmevan.pocclientoma.recording.persistence.Entity;
import net.ralmevan.pocclientoma.recording.persistence.RecordedSessionData;

/**
 * A view row; which fields are filled depends on the constructor used, so callers of a getter must
 * know how the item was built.
 */
public class SessionsViewerItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Set only by the single-record constructor; stays null for list-based and event-based items.
	 */
	private RecordedSessionData recordedSessionData;
	/**
	 * Entity ids in record order, filled by the single-record constructor and overwritten by
	 * getContactName for list-based items; stays null for event-based items, so getDisplayNames
	 * must not be given one.
	 */
	private ArrayList<String> entityIds;
	private String displayName;
	/**
	 * Records grouped into one row; the start and end timestamps and the session type are all read
	 * from the last element.
	 */
	private ArrayList<RecordedSessionData> multiRecordData;
	/**
	 * Localized label chosen by retrieveEventType, or an empty string when the event is null or an
	 * error code has no matching label.
	 */
	private String eventType;
	/**
	 * Milliseconds as stored on the record or event; for an event item the start and end
	 * timestamps are the same value.
	 */
	private long timestamp;
	private long endTimestamp;
	/**
	 * Kept because retrieveEventType reads the group event through this field instead of its
	 * parameter, so it must be assigned before that call.
	 */
	private PoCEvent pocEvent;
	/**
	 * Set by getEventDisplayName from a resolved user; in the accepted-callback group case it
	 * holds the group's display name instead.
	 */
	private String userId;
	private String groupId;
	/**
	 * One of the five session type constants 0 to 4 below; getTypeText maps it to a label.
	 */
	private int sessionType;
	/**
	 * Contact id used to reach the row's user, group or participants; several ids are joined with
	 * commas and no spaces.
	 */
	private String contactId;
	
	/**
	 * Session types shown in the client UI.
	 */
	public static final int UNKNOWN_POC_SESSION_TYPE      = 0;
	/**
	 * Values match the numbering in the getSessionType javadoc, and getTypeText's switch relies on
	 * them being distinct.
	 */
	public static final int PREARRANGED_POC_SESSION_TYPE  = 1;
	public static final int CHAT_POC_SESSION_TYPE  = 2;
	public static final int ADHOC_POC_SESSION_TYPE        = 3;
	public static final int O2O_POC_SESSION_TYPE          = 4;
	
	/**
	 * Resolved once when the class is initialized, so a later change of the message bundle's
	 * locale does not affect these labels.
	 */
	public static final String UNKNOWN_POC_SESSION_TYPE_STR     = MessagesProvider.getString("PLAYER_COLUMN_SESSIONS_TYPE_UNKNOWN_POC_SESSION_TYPE_TEXT");
	public static final String PREARRANGED_POC_SESSION_TYPE_STR = MessagesProvider.getString("PLAYER_COLUMN_SESSIONS_TYPE_PREARRANGED_POC_SESSION_TYPE_TEXT");
	public static final String CHAT_POC_SESSION_TYPE_STR = MessagesProvider.getString("PLAYER_COLUMN_SESSIONS_TYPE_CHAT_POC_SESSION_TYPE_TEXT");
	public static final String ADHOC_POC_SESSION_TYPE_STR       = MessagesProvider.getString("PLAYER_COLUMN_SESSIONS_TYPE_ADHOC_POC_SESSION_TYPE_TEXT");
	public static final String O2O_POC_SESSION_TYPE_STR         = MessagesProvider.getString("PLAYER_COLUMN_SESSIONS_TYPE_O2O_POC_SESSION_TYPE_TEXT");
	
	
    /**
     * retrieveEventType returns these instances, and getSessionType and retrieveEventType compare
     * error descriptions against them with equals or contains, so a description only matches if it
     * holds the same localized text.
     */
    public static final String LOGGED_IN_STR                   = MessagesProvider.getString("HISTORY_ITEM_LOGGED_IN");
    public static final String LOGIN_FAILED_STR                = MessagesProvider.getString("HISTORY_ITEM_LOGIN_FAILED");
    public static final String LOGIN_TIMEOUT_STR               = MessagesProvider.getString("HISTORY_ITEM_LOGIN_TIMEOUT");
    public static final String LOGGED_OFF_STR                  = MessagesProvider.getString("HISTORY_ITEM_LOGGED_OFF");
    public static final String LOGGED_OFF_FAILED_STR           = MessagesProvider.getString("HISTORY_ITEM_LOGGED_OFF_FAILED");
    public static final String LOGGED_OFF_TIMEOUT_STR          = MessagesProvider.getString("HISTORY_ITEM_LOGGED_OFF_TIMEOUT");
    public static final String ATTACHED_STR                    = MessagesProvider.getString("HISTORY_ITEM_ATTACHED");
    public static final String ATTACHED_FAILED_STR             = MessagesProvider.getString("HISTORY_ITEM_ATTACHED_FAILED");
    public static final String DETACHED_STR                    = MessagesProvider.getString("HISTORY_ITEM_DETACHED");
    public static final String DETACHED_FAILED_STR             = MessagesProvider.getString("HISTORY_ITEM_DETACHED_FAILED");
    public static final String CALL_DONE_STR                   = MessagesProvider.getString("HISTORY_ITEM_CALL_DONE");
    /**
     * Uses the same message key as CALL_DONE_STR, so incoming calls and completed calls share one
     * label.
     */
    public static final String CALL_STR                        = MessagesProvider.getString("HISTORY_ITEM_CALL_DONE");
    public static final String CALL_FAILURE_STR                = MessagesProvider.getString("HISTORY_ITEM_CALL_FAILURE");
    public static final String CALL_MISSED_STR                 = MessagesProvider.getString("HISTORY_ITEM_CALL_MISSED");
    public static final String START_TALKBURST_O2O_SENT_STR    = MessagesProvider.getString("HISTORY_ITEM_START_TALKBURST_O2O_DONE");
    public static final String START_TALKBURST_GROUP_SENT_STR  = MessagesProvider.getString("HISTORY_ITEM_START_TALKBURST_GROUP_DONE");
    public static final String STOP_TALKBURST_SENT_STR         = MessagesProvider.getString("HISTORY_ITEM_STOP_TALKBURST_DONE");
    public static final String START_TALKBURST_O2O_RECEIVED_STR   = MessagesProvider.getString("HISTORY_ITEM_START_TALKBURST_O2O_RECEIVED");
    public static final String START_TALKBURST_GROUP_RECEIVED_STR = MessagesProvider.getString("HISTORY_ITEM_START_TALKBURST_GROUP_RECEIVED");
    public static final String STOP_TALKBURST_RECEIVED_STR     = MessagesProvider.getString("HISTORY_ITEM_STOP_TALKBURST_RECEIVED");
    public static final String DISCONNECT_DONE_STR             = MessagesProvider.getString("HISTORY_ITEM_DISCONNECT_DONE");
    public static final String SMS_SENT_STR                    = MessagesProvider.getString("HISTORY_ITEM_SMS_SENT");
    public static final String SMS_RECEIVED_STR                = MessagesProvider.getString("HISTORY_ITEM_SMS_RECEIVED");
    public static final String SMS_FAILED_STR                  = MessagesProvider.getString("HISTORY_ITEM_SMS_FAILED");
    public static final String GROUP_INVITATION_SENT_STR       = MessagesProvider.getString("HISTORY_ITEM_GROUP_INVITATION_SENT");
    public static final String GROUP_INVITATION_FAILED_STR     = MessagesProvider.getString("HISTORY_ITEM_GROUP_INVITATION_FAILED");
    public static final String GROUP_INVITATION_RECEIVED_STR   = MessagesProvider.getString("HISTORY_ITEM_GROUP_INVITATION_RECEIVED");
    public static final String GROUP_CALLBACK_REQUEST_RECEIVED_STR = MessagesProvider.getString("HISTORY_ITEM_GROUP_CALLBACK_RECEIVED");
    public static final String CALLBACK_REQUEST_RECEIVED_STR   = MessagesProvider.getString("HISTORY_ITEM_CALLBACK_RECEIVED");
    public static final String CALLBACK_REQUEST_SENT_STR       = MessagesProvider.getString("HISTORY_ITEM_CALLBACK_STATUS_SENT");
    public static final String CALLBACK_REQUEST_FAILED_STR     = MessagesProvider.getString("HISTORY_ITEM_CALLBACK_STATUS_FAILED");
    public static final String CALLBACK_REQUEST_RESPONSE_STR   = MessagesProvider.getString("HISTORY_ITEM_CALLBACK_STATUS_DELIVERED");
    public static final String CALLBACK_REQUEST_ACCEPTED_STR   = MessagesProvider.getString("HISTORY_ITEM_CALLBACK_STATUS_ACCEPTED");
    public static final String CALLBACK_REQUEST_REJECTED_STR    = MessagesProvider.getString("HISTORY_ITEM_CALLBACK_STATUS_REJECTED");
    public static final String CALLBACK_REQUEST_NO_RESPONSE_STR    = MessagesProvider.getString("HISTORY_ITEM_CALLBACK_STATUS_NO_RESPONSE");
    public static final String CALLBACK_LOCAL_REQUEST_ACCEPTED_STR = MessagesProvider.getString("HISTORY_ITEM_CALLBACK_LOCAL_STATUS_ACCEPTED");
    public static final String CALLBACK_LOCAL_REQUEST_REJECTED_STR  = MessagesProvider.getString("HISTORY_ITEM_CALLBACK_LOCAL_STATUS_REJECTED");
    public static final String CALLBACK_LOCAL_REQUEST_MISSED_STR    = MessagesProvider.getString("HISTORY_ITEM_CALLBACK_LOCAL_STATUS_MISSED");
    public static final String CALLBACK_FAILED_USER_OFFLINE_STR       = MessagesProvider.getString("HISTORY_ITEM_CALLBACK_FAILED_USER_OFFLINE");
    public static final String CALLBACK_FAILED_USER_UNAVAILABLE_STR       = MessagesProvider.getString("HISTORY_ITEM_CALLBACK_FAILED_USER_UNAVAILABLE");
    public static final String CALLBACK_REJECTED_USER_BUSY_STR     = MessagesProvider.getString("HISTORY_ITEM_CALLBACK_REJECTED_USER_BUSY");
    
    /**
     * Loaded from the same bundle as the labels above; not referenced elsewhere in this class.
     */
    public static final String WARNING_MSG_HEADER_STR          = MessagesProvider.getString("HISTORY_ITEM_CALLBACK_STATUS_REJECTED_DIALOG_TITLE");
    public static final String MSISDN_SAVED_STR                = MessagesProvider.getString("HISTORY_ITEM_MSISDN_SAVED");
    public static final String CALL_REJECTED_BY_CALLEE_STR     = MessagesProvider.getString("HISTORY_ITEM_CALL_REJECTED_BY_CALLEE");
    public static final String USER_BUSY_STR                   = MessagesProvider.getString("HISTORY_ITEM_USER_BUSY");
    public static final String CHAT_SENT_STR                   = MessagesProvider.getString("HISTORY_ITEM_CHAT_SENT");
    public static final String CHAT_FAILED_STR                   = MessagesProvider.getString("HISTORY_ITEM_CHAT_FAILED");
    public static final String CHAT_RECEIVED_STR               = MessagesProvider.getString("HISTORY_ITEM_CHAT_RECEIVED");
    public static final String RECORD_EVENT_STR                = MessagesProvider.getString("HISTORY_ITEM_RECORD_EVENT");
    public static final String UNKNOWN_EVENT_STR                = MessagesProvider.getString("HISTORY_ITEM_UNKNOWN_EVENT");
    public static final String FORCED_LOGOFF_STR                = MessagesProvider.getString("HISTORY_ITEM_FORCED_LOGOFF_EVENT");
    public static final String GROUP_CALL_STARTED_STR           = MessagesProvider.getString("HISTORY_ITEM_GROUP_CALL_STARTED");
    public static final String GROUP_CALL_ENDED_STR             = MessagesProvider.getString("HISTORY_ITEM_GROUP_CALL_ENDED");
    public static final String EMERGENCY_CALL_ENDED_STR         = MessagesProvider.getString("HISTORY_ITEM_EMERGENCY_CALL_ENDED");
    /**
     * A plain marker, not a localized text; any id containing it is treated as a local group,
     * which means an ad hoc session type.
     */
    public static final String LOCAL_GROUP_ID                   = "sip:_local_group_";
    public static final String UPGRADED_EMERGENCY_STARTED_STR   = MessagesProvider.getString("HISTORY_ITEM_UPGRADE_EMERGENCY_STARTED");
    public static final String UPGRADED_EMERGENCY_ENDED_STR     = MessagesProvider.getString("HISTORY_ITEM_UPGRADE_EMERGENCY_ENDED");
    public static final String CALL_NOT_AUTHORIZED_STR          = MessagesProvider.getString("HISTORY_ITEM_CALL_NOT_AUTHORIZED");
    
    
    
	/**
	 * Creates a sessions viewer item from recorded session data
	 * 
	 * @param recordedSessionData
	 */
	public SessionsViewerItem(RecordedSessionData recordedSessionData) {
		// Only this constructor sets recordedSessionData; timestamps, type and contact id are left
		// at their defaults.
		this.recordedSessionData = recordedSessionData;
		// Build entity ids up front
		this.entityIds = new ArrayList<String>();
		// The entity list must be non-null; entity order is kept here, and getDisplayNames sorts
		// the names later.
		for (Entity entity : recordedSessionData.getEntities().getEntity()) {
			this.entityIds.add(entity.getId());
		}		
	}
	
	/**
	 * Creates a sessions viewer item from a list of recorded session data
	 * 
	 * @param displayName
	 * @param multiRecordData
	 */
	public SessionsViewerItem (String displayName, final ArrayList<RecordedSessionData> multiRecordData) {
		// multiRecordData must be assigned first because the three getters below read it through
		// getMultiRecordData; a null list would fail in getStartTimestamp.
		this.displayName = displayName;
		this.multiRecordData = multiRecordData;
		// The stored values are snapshots: changing the list later through setMultiRecordData does
		// not update them.
		this.timestamp = this.getStartTimestamp();
		this.endTimestamp = this.getEndTimestamp();
		// The type comes from the last record, as with the timestamps.
		this.sessionType = this.getType();
		// Also rebuilds entityIds from the first record, and needs the list to hold at least one
		// record.
		this.contactId = this.getContactName(multiRecordData);
	}
	
	
	/**
	 * Creates a sessions viewer item from a PoC event
	 * 
	 * @param event
	 */
	public SessionsViewerItem(PoCEvent event) {
		// Assigned before retrieveEventType runs, because its group-event branch reads this field.
		this.pocEvent = event;
		// An event is a single instant, so start and end share its timestamp.
		this.timestamp = getTimestamp(event);
		this.endTimestamp = getTimestamp(event);
		// retrieveEventType can change the event's direction and show a balloon, so building an
		// item from an event is not free of side effects.
		this.eventType = retrieveEventType(event);
		// Runs before getSessionType and fills userId, groupId and contactId as it resolves the
		// event's user or group.
		this.displayName = getEventDisplayName(event);
		this.sessionType = getSessionType(event);
		// Reads back the contact id that getEventDisplayName stored; it stays null when that step
		// resolved nothing.
		this.contactId = this.getContactId();
	}

	/**
	 * Derives the session type from the ids carried by the event.
	 * @param e
	 * @return
	 */
	private int getSessionType(PoCEvent e) {
		
		
		// Checks the error, group, user and response sub-events in that order, and the first one
		// present with an id decides the type. Inside each, ids are classified by substring:
		// ";poc-group=" means a group, whose priority picks prearranged or chat; a comma or the
		// local group marker means ad hoc; anything else is one-to-one. Example: an error contact
		// id "sip:a,sip:b" holds a comma and gives ADHOC_POC_SESSION_TYPE (3).
		IGroup group = null;
		
		// An error event without a contact id falls through to the later branches rather than
		// returning here.
		if (e.getErrorEvent() != null && e.getErrorEvent().getContactId() != null) {
			// An ended emergency call is classified as prearranged whatever its contact id, so
			// this check must stay ahead of the id tests.
			if (e.getErrorEvent().getDescription() != null && e.getErrorEvent().getDescription().contains(EMERGENCY_CALL_ENDED_STR)) {
				return PREARRANGED_POC_SESSION_TYPE;
			} else if (e.getErrorEvent().getContactId().contains(";poc-group=")) {
				// Priority -1 on a buddy-list group means prearranged; an unknown group or any
				// other priority gives chat.
				group = BuddyListManager.getInstance().getGroup(e.getErrorEvent().getContactId());
				if (group != null && group.getPriority() == -1) {
					return PREARRANGED_POC_SESSION_TYPE;
				} else{
					return CHAT_POC_SESSION_TYPE;
				}
			} else if (e.getErrorEvent().getContactId().contains(",") 
					|| e.getErrorEvent().getContactId().contains(LOCAL_GROUP_ID)) {
				// Several comma-separated ids or the local group marker mean an ad hoc session.
				return ADHOC_POC_SESSION_TYPE;
			} else {
				// A single id without the group marker is treated as a one-to-one session.
				return O2O_POC_SESSION_TYPE;
			}
		} else if (e.getGroupEvent() != null && e.getGroupEvent().getGroupId() != null) {
			// Same classification as for error events, applied to the group id.
			if (e.getGroupEvent().getGroupId().contains(";poc-group=")) {
				group = BuddyListManager.getInstance().getGroup(e.getGroupEvent().getGroupId());
				if (group != null && group.getPriority() == -1) {
					return PREARRANGED_POC_SESSION_TYPE;
				} else {
					return CHAT_POC_SESSION_TYPE;
				}
			} else if (e.getGroupEvent().getGroupId().contains(",") 
					|| e.getGroupEvent().getGroupId().contains(LOCAL_GROUP_ID)) {
				return ADHOC_POC_SESSION_TYPE;
			} else {
				// An id without any marker can still name a known AD_HOC group in the client API;
				// otherwise it is one-to-one.
				IGroup grp = PocClientApi.getInstance().getGroupByID(e.getGroupEvent().getGroupId());
				if (grp != null) {
					if (grp.getType() == GroupTypeType.AD_HOC) {
						return ADHOC_POC_SESSION_TYPE;
					}
				}
				return O2O_POC_SESSION_TYPE;
			}
		} else if (e.getUserEvent() != null && e.getUserEvent().getUserId() != null) {
				// User events never check group priority, so a ";poc-group=" id is always chat
				// here.
				if (e.getUserEvent().getUserId().contains(";poc-group=")) {
					return CHAT_POC_SESSION_TYPE;
				} else  if (e.getUserEvent().getUserId().contains(",") ||
						e.getUserEvent().getUserId().contains(LOCAL_GROUP_ID)) {
					return ADHOC_POC_SESSION_TYPE;
				} else {
					// It's a user, it's a 1-to-1
					return O2O_POC_SESSION_TYPE;
				}
		} else if (e.getResponseEvent() != null) {
			// The callback id is tried as a user first, then as a group; an instant group means
			// chat and any other group ad hoc.
			if (e.getResponseEvent().getCallbackAccepted() != null) {
				// Both lookups use the same id because a callback can target a user or a group.
				IUser user = PocClientApi.getInstance().getUserByID(e.getResponseEvent().getCallbackAccepted().getUserId());
				group = PocClientApi.getInstance().getGroupByID(e.getResponseEvent().getCallbackAccepted().getUserId());					
				if (user != null) {
					return O2O_POC_SESSION_TYPE;
				} else if (group != null) {
					if (group.isInstantGroup()){
						return CHAT_POC_SESSION_TYPE;
					} else {
						return ADHOC_POC_SESSION_TYPE;
					}
				} else if (e.getResponseEvent().getCallbackAccepted().getUserId() != null) {
					// It's a user, it's a 1-to-1
					return O2O_POC_SESSION_TYPE;
				}
			} else if (e.getResponseEvent().getDetached() != null) {
				// Only group ids with ";poc-group=" are classified; other detached ids fall
				// through to UNKNOWN.
				if (e.getResponseEvent().getDetached().getGroupId().contains(";poc-group=")) {
					group = BuddyListManager.getInstance().getGroup(e.getResponseEvent().getDetached().getGroupId());
					if (group != null && group.getPriority() == -1){
						return PREARRANGED_POC_SESSION_TYPE;
					} else {
						return CHAT_POC_SESSION_TYPE;
					}
				}
			} else if (e.getResponseEvent().getStartTalkburstDone() != null) {
				// The target id is looked up as both group and user; a prearranged group wins,
				// then a known user, and anything else, including an id that resolves to nothing,
				// counts as chat.
				group = BuddyListManager.getInstance().getGroup(e.getResponseEvent().getStartTalkburstDone().getUserOrGroupId());
				IUser user = BuddyListManager.getInstance().getUser(e.getResponseEvent().getStartTalkburstDone().getUserOrGroupId());
				// Priority -1 is the same prearranged test used for error and group events.
				if (group != null && group.getPriority() == -1) {
					return PREARRANGED_POC_SESSION_TYPE;
				}else if (user != null) {
					return O2O_POC_SESSION_TYPE;
				} else {
					return CHAT_POC_SESSION_TYPE;
				}
			}
		}
		
		
		// Reached when no sub-event matched, or when a response branch did not return, such as a
		// callback with a null user id.
		return UNKNOWN_POC_SESSION_TYPE;
	}
	
	/**
	 * Returns the sorted display names of the item's entities as one text.
	 */
	public final static String getDisplayNamesText(SessionsViewerItem args) {
		// Only for items built from a single record, since entityIds is null otherwise.
		ArrayList<String> displayNames = getDisplayNames(args);
		
		return combineDisplayNames(displayNames);
	}
	
	/**
	 * Joins the display names with a comma separator.
	 * 
	 * @param displayNames
	 * @return
	 */
	public static String combineDisplayNames(ArrayList<String> displayNames) {
		// Example: ["Ann", "Bob"] becomes "Ann, Bob, " in the loop and "Ann, Bob" after trimming;
		// an empty list gives "".
		String separator = ", ";
		String res = "";
		for (String displayName : displayNames) {
			// Repeated string concatenation, with the separator appended after every name and
			// stripped once at the end.
			res += displayName + separator;
		}
		
		// Guards the empty-list case, where res has no trailing separator to remove.
		if (res.endsWith(separator)) {
			int index = res.length() - separator.length();
			res = res.substring(0,index);
		}
		
		return res;
	}
	
	/**
	 * Returns the sorted display names of the item's entities; unknown
	 * entities are shown by their id.
	 * @param args
	 * @return
	 */
	public final static ArrayList<String> getDisplayNames(SessionsViewerItem args) {
		// Throws if the item has no entity ids, which is the case for event-based items.
		ArrayList<String> entityIds = args.getEntityIds();
		ArrayList<String> displayNames = new ArrayList<String>();
		for (final String entityId : entityIds) {
			// Ids that do not resolve to a contact are shown as the raw id.
			final IBuddy buddy = PocClientApi.getInstance().getContactById(entityId);
			
			if(buddy != null){
				displayNames.add(buddy.getPreferredDisplayNameShort());
			}else{
				displayNames.add(entityId);
			}
		}
		
		// Sorted with the default-locale Collator, so the order follows language rules rather than
		// raw character codes.
		Collections.sort(displayNames, Collator.getInstance());
		
		return displayNames;
	}
	
	/**
	 * Returns the display names of the adhoc session's invitees other than
	 * the local user, or the local group's name; null without a session.
	 * @param adhocSession
	 * @return
	 */
	public final String getDisplayNamesAdhocSession(final IAdhocSession adhocSession) {
		// Names and URIs are collected as two parallel lists, but each is sorted on its own below,
		// so their positions no longer correspond after sorting.
		final ArrayList<String> contactIdNames = new ArrayList<String>();
		ArrayList<String> contactIdUri = new ArrayList<String>();
		
		if (adhocSession != null) {
			// An empty or null invitee list leaves both lists empty, and the method then returns
			// an empty string unless the local-group step below fills the names.
			final User[] users = adhocSession.getInvitees();
				if (users!=null && users.length>0) {
					for (final User user : users) {
						// The local user is skipped by matching the end of each invitee URI
						// against the session's complete local URI.
						if (!user.getUri().getUri().endsWith(PocClientApi.getInstance().getSession().getCompleteLocalUri())) {
							final IBuddy invitee = PocClientApi.getInstance().getContactById(user.getUri().getUri());
							// Falls back to the invitee URI when it is not a known contact.
							contactIdNames.add(invitee != null ? invitee.getPreferredDisplayNameShort() : user.getUri().getUri());
							contactIdUri.add(user.getUri().getUri());
						}
					}
				}			

					// Both sorts use the default-locale Collator, the same ordering
					// getDisplayNames uses.
					Collections.sort(contactIdNames, Collator.getInstance());
					Collections.sort(contactIdUri, Collator.getInstance());
				
					// The URI list is replaced by whatever fetchPersonalGroupId returns, and the
					// contact id and local-group check below use that result.
					contactIdUri = PocClientApi.getInstance().fetchPersonalGroupId(contactIdUri);
					if (contactIdUri.size() > 0) {
						// The list's toString gives "[a, b]"; removing brackets and all whitespace
						// turns it into "a,b", the comma format used for contact ids elsewhere.
						this.setContactId(contactIdUri.toString().
								replaceAll("[\\[\\]]", "").
								replaceAll("\\s",""));
					}
					// Only the first id is checked; when it names a known local group, the whole
					// name list is replaced by that group's display name.
					if (contactIdUri.size() > 0 && contactIdUri.get(0).contains(LOCAL_GROUP_ID)) {
						IGroup group = PocClientApi.getInstance().getGroupByID(contactIdUri.get(0));
						if (group != null) {
							contactIdNames.clear();
							contactIdNames.add(group.getPreferredDisplayName());
							
						}
					}
					// Joins with ", ", unlike the contact id, which uses a bare comma.
					return combineDisplayNames(contactIdNames);
		
		}
		// A null session gives null, which getEventDisplayName treats as a cue to fall back to the
		// group name.
		return null;
	}
	
	/**
	 * Reads the timestamp straight from the event and ignores the item's own fields.
	 */
	public long getTimestamp(PoCEvent e) {
		return e.getTimestamp();
	}
	
	public long getTimestamp() {
		return this.timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * Called from the list constructor before the result is stored; an empty list yields 0.
	 */
	public long getStartTimestamp() {
		// Takes the value of the last record
		long startTimeStamp = 0;
		// Calls getMultiRecordData on each pass, so it reads the current field and fails when it
		// is null.
		for (int i=0; i<this.getMultiRecordData().size(); i++) {
			startTimeStamp = this.getMultiRecordData().get(i).getStartTimestamp();
		}
		return startTimeStamp;
	}
	
	/**
	 * Same last-record rule as getStartTimestamp; an empty list yields 0.
	 */
	public long getEndTimestamp() {
		long endTimeStamp = 0;
		// Takes the value of the last record
		for (int i=0; i<this.getMultiRecordData().size(); i++) {
			endTimeStamp = this.getMultiRecordData().get(i).getEndTimestamp();
		}
		return endTimeStamp;
	}
	
	/**
	 * getType reads the type field of the stored type object, so each record must carry a non-null
	 * type.
	 */
	public int getType() {
		// An empty list gives UNKNOWN_POC_SESSION_TYPE.
		int sessionType =  UNKNOWN_POC_SESSION_TYPE;
		// Takes the value of the last record
		for (int i=0; i<this.getMultiRecordData().size(); i++) {
			sessionType = this.getMultiRecordData().get(i).getType().getType();
		}
		return sessionType;
	}
	
	public String getTypeText() {
		// Reads the stored sessionType field rather than recomputing it, so setSessionType changes
		// the label.
		switch (getSessionType()) {
		case UNKNOWN_POC_SESSION_TYPE:
			return UNKNOWN_POC_SESSION_TYPE_STR;
		case PREARRANGED_POC_SESSION_TYPE:
			return PREARRANGED_POC_SESSION_TYPE_STR;
		case CHAT_POC_SESSION_TYPE:
			return CHAT_POC_SESSION_TYPE_STR;
		case ADHOC_POC_SESSION_TYPE:
			return ADHOC_POC_SESSION_TYPE_STR;
		case O2O_POC_SESSION_TYPE:
			return O2O_POC_SESSION_TYPE_STR;
		}
		// Any value outside 0 to 4 has no label and yields null.
		return null;
	}
	
	/**
	 * Returns the live list, not a copy, so changes by the caller affect the item.
	 */
	public ArrayList<String> getEntityIds() {
		return this.entityIds;
	}
	
	public RecordedSessionData getRecordedSessionData() {
		return this.recordedSessionData;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	/**
	 * Returns the live list; the timestamps and type derived from it were stored at construction
	 * and do not follow later changes.
	 */
	public ArrayList<RecordedSessionData> getMultiRecordData() {
		return multiRecordData;
	}

	public void setMultiRecordData(ArrayList<RecordedSessionData> multiRecordData) {
		this.multiRecordData = multiRecordData;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	/**
	 * Error events are matched by numeric code and, for some codes, by their localized
	 * description; other events are matched by which sub-event or element is present, in a fixed
	 * order where the first hit wins. A non-null event that matches nothing gives
	 * UNKNOWN_EVENT_STR, and a null event gives "".
	 */
	public String retrieveEventType(PoCEvent e) {
		if (e != null) {
			if (e.getErrorEvent() != null) {
				// Code 810 maps straight to the attach-failure label, with no description check.
				if (e.getErrorEvent().getCode() == 810) {
					return ATTACHED_FAILED_STR;
					
				} else if (e.getErrorEvent().getCode() >= 843 && e.getErrorEvent().getCode() < 850) {
					
					// Every code from 843 to 849 marks the event as MO in place, before the label
					// is picked, so the event object is changed even when only the label was
					// wanted.
					e.setDirection(PoCEventDirectionType.MO);
					
					// Within 843 to 849 only 846, 847 and 843 have their own labels; 844, 845, 848
					// and 849 share CALL_FAILURE_STR.
					if (e.getErrorEvent().getCode() == 846) {
						return CALL_REJECTED_BY_CALLEE_STR;
					} else if (e.getErrorEvent().getCode() == 847) {
						return USER_BUSY_STR;
					} else if (e.getErrorEvent().getCode() == 843) {
						return CALL_NOT_AUTHORIZED_STR;
					}
					// Example: code 845 sets direction MO and returns CALL_FAILURE_STR.
					return CALL_FAILURE_STR;

				} else if (e.getErrorEvent().getCode() == 815 &&
                        CALLBACK_FAILED_USER_OFFLINE_STR.equals(e.getErrorEvent().getDescription())) {
                    // Code 815 only gets a label when its description equals one of the two
                    // localized failure texts exactly.
                    return CALLBACK_FAILED_USER_OFFLINE_STR;
                 
                } else if (e.getErrorEvent().getCode() == 815 &&
                           CALLBACK_FAILED_USER_UNAVAILABLE_STR.equals(e.getErrorEvent().getDescription())) {
                    return CALLBACK_FAILED_USER_UNAVAILABLE_STR;
                    
				} else if(e.getErrorEvent().getCode() == 800){
					// Code 800 with either the group-call-ended or the emergency-call-ended
					// description gives the same group-call-ended label.
					if(GROUP_CALL_ENDED_STR.equals(e.getErrorEvent().getDescription()) ||
					   EMERGENCY_CALL_ENDED_STR.equals(e.getErrorEvent().getDescription()))	{
						return GROUP_CALL_ENDED_STR;
					}
					// Code 800 with any other description yields an empty label, not the
					// unknown-event label.
					return "";
				}
				
				
				// Error codes without a branch above yield an empty label, so error events never
				// reach UNKNOWN_EVENT_STR.
				return "";
				
			} else { // not an ErrorEvent
				// Only the first non-null sub-event is examined: user, then group, then response.
				UserEvent userEvent = null;
				GroupEvent groupEvent = null;
				ResponseEvent responseEvent = null;
				if ((userEvent = e.getUserEvent()) != null) {
					Talkburst talkburst = null;
					// A talkburst of a type other than START or STOP does not return here; the
					// callback and call checks below still run.
					if ((talkburst = userEvent.getTalkburst()) != null){
						if (talkburst.getType() == TalkburstTypeType.START) {
							return START_TALKBURST_O2O_RECEIVED_STR;
						} else if (userEvent.getTalkburst().getType() == TalkburstTypeType.STOP) {
							return STOP_TALKBURST_RECEIVED_STR;
						}
					}
					// The callback type is found by substring search for complete XML elements in
					// the text. Because each pattern includes its closing tag, "accepted" does not
					// also match "accepted-by-local-user". If no pattern matches, the
					// incoming-call, failed-call and group-callback checks still run.
					if (userEvent.getCallbackUser() != null) {
						final CallbackUser callbackUser = userEvent.getCallbackUser(); 
						// Looked up in advance because the rejected and missed cases use the
						// user's presence and display name.
						final IUser user = PocClientApi.getInstance().getUserByID(userEvent.getUserId());
						if (callbackUser.getText().contains(
								"<response-type>private-call-call-back-request</response-type>") ||
								callbackUser.getText().contains(
										"<request-type>private-call-call-back-request</request-type>")) {
							return CALLBACK_REQUEST_RECEIVED_STR;
						} else if (callbackUser.getText().contains(
										"<response-type>private-call-call-back-response</response-type>") ||
										callbackUser.getText().contains(
												"<request-type>private-call-call-back-response</request-type>")) {
							return CALLBACK_REQUEST_RESPONSE_STR;
						} else if (callbackUser.getText().contains(
										"<response-type>private-call-call-back-accepted</response-type>") ||
								callbackUser.getText().contains(
										"<request-type>private-call-call-back-accepted</request-type>")) {
							return CALLBACK_REQUEST_ACCEPTED_STR;
						} else if (callbackUser.getText().contains(
										"<response-type>private-call-call-back-rejected</response-type>") ||
									callbackUser.getText().contains(
									"<request-type>private-call-call-back-rejected</request-type>")) {
							// A rejection from a user whose presence value is 2 is labelled as
							// busy rather than as rejected.
							if (user != null && 2 == user.getPresence()){
								return CALLBACK_REJECTED_USER_BUSY_STR;
							} else {
								return CALLBACK_REQUEST_REJECTED_STR;
							}
					} else if (callbackUser.getText().contains(
							"<response-type>private-call-call-back-missed</response-type>") ||
							callbackUser.getText().contains(
									"<request-type>private-call-call-back-missed</request-type>")) {
						// A missed callback from a known user shows a balloon as a side effect of
						// computing the label, so it appears each time such an event is labelled.
						if (user != null) {
							BaloonManager.showBallon(MessagesProvider.getString("HISTORY_ITEM_CALLBACK_STATUS_NO_RESPONSE_DIALOG_MESSAGE", user.getPreferredDisplayName()), true);
						}
						return CALLBACK_REQUEST_NO_RESPONSE_STR;
					} else if (callbackUser.getText().contains(
							"<response-type>private-call-call-back-accepted-by-local-user</response-type>")) {
							return CALLBACK_LOCAL_REQUEST_ACCEPTED_STR;	
					} else if (callbackUser.getText().contains(
							"<response-type>private-call-call-back-rejected-by-local-user</response-type>")) {
							return CALLBACK_LOCAL_REQUEST_REJECTED_STR;
					} else if (callbackUser.getText().contains(
									"<response-type>private-call-call-back-missed-by-local-user</response-type>")) {
							return CALLBACK_LOCAL_REQUEST_MISSED_STR;	
					} else if (callbackUser.getText().contains(
									"<response-type>private-call-call-back-busy</response-type>")) {
						return CALLBACK_REJECTED_USER_BUSY_STR;
						
						}
					}
					// Checked only after the talkburst and callback checks, so a user event
					// matched earlier never reaches these.
					if (userEvent.getIncomingCall() != null) {	
						return CALL_STR;
					} else if (userEvent.getCallFailed() != null) {
						return CALL_MISSED_STR;
					} else if (userEvent.getGroupCallbackRequest() != null) {
						return GROUP_CALLBACK_REQUEST_RECEIVED_STR;
					}
				} else if ((groupEvent = e.getGroupEvent()) != null) {
					// A group event without a talkburst is an emergency alert, a failed call, or
					// by default a received group talkburst start.
					if (groupEvent.getTalkburst() == null) {
						// Reads the pocEvent field, not the parameter, so it relies on the
						// constructor having stored the same event first.
						if(pocEvent.getGroupEvent().getEmergencyAlertGroup() != null) {
							if(!pocEvent.getGroupEvent().isEmgAlertCancelled())
								return UPGRADED_EMERGENCY_STARTED_STR;
							else
								return UPGRADED_EMERGENCY_ENDED_STR;
						} else if (groupEvent.getCallFailed() != null) {
							return CALL_MISSED_STR;
						}
						
						// Any other group event without a talkburst is labelled as a received
						// group talkburst start.
						return START_TALKBURST_GROUP_RECEIVED_STR;
					} else if (groupEvent.getTalkburst().getType() == TalkburstTypeType.START) {
						return START_TALKBURST_GROUP_RECEIVED_STR;
					} else if (groupEvent.getTalkburst().getType() == TalkburstTypeType.STOP) {
						return STOP_TALKBURST_RECEIVED_STR;
					}
				} else if ((responseEvent = e.getResponseEvent()) != null) {
					// The response checks run in this fixed order, and the first present element
					// decides the label.
					if(responseEvent.getLoggedIn() != null) {
						return LOGGED_IN_STR;
					}else if(responseEvent.getLoginFailed() != null) {
						return LOGIN_FAILED_STR;
					}else if(responseEvent.getLoginTimeout() != null) {
						return LOGIN_TIMEOUT_STR;
					}else if(responseEvent.getLoggedOff() != null) {
						return LOGGED_OFF_STR;
					}else if(responseEvent.getLogoffFailed() != null) {
						return LOGGED_OFF_FAILED_STR;
					}else if(responseEvent.getLogoffTimeout() != null) {
						return LOGGED_OFF_TIMEOUT_STR;
					}else if(responseEvent.getStartTalkburstDone() != null) {
						// The label depends on the resolved contact's class: an IUser gives the
						// one-to-one text and a Group the group text; an id that resolves to
						// neither falls through to UNKNOWN_EVENT_STR.
						IBuddy contact = PocClientApi.getInstance().getContactById(responseEvent.getStartTalkburstDone().getUserOrGroupId());
						// IUser is checked first, so a contact that is both is labelled
						// one-to-one.
						if (contact instanceof IUser) {
							return START_TALKBURST_O2O_SENT_STR;
						} else if (contact instanceof Group) {
							return START_TALKBURST_GROUP_SENT_STR;
						}
					} else if(responseEvent.getStopTalkburstDone() != null) {
						return STOP_TALKBURST_SENT_STR;
					} else if(responseEvent.getDetached() != null) {
						return DETACHED_STR;
					} else if(responseEvent.getDetachedFailed() != null) {
						return DETACHED_FAILED_STR;
					} else if(responseEvent.getDisconnectDone() != null) {
						return DISCONNECT_DONE_STR;
					} else if(responseEvent.getAttached() != null) {
						return ATTACHED_STR;
					} else if(responseEvent.getAttachedFailed() != null) {
						return ATTACHED_FAILED_STR;
					} else if(responseEvent.getForcedLoggedOff() != null) {
						return FORCED_LOGOFF_STR;
					}  else if(responseEvent.getCallDone() != null) {
						return CALL_DONE_STR;
					} else if(responseEvent.getStopToTransmit() != null) {
						return CALL_FAILURE_STR;
					} else if(responseEvent.getCallbackAccepted() != null) {
						return CALLBACK_REQUEST_SENT_STR;
					} else if(responseEvent.getGroupInvitationSent() != null) {
						return GROUP_INVITATION_SENT_STR;
					} else if(responseEvent.getCallbackRejected() != null) {
						return CALLBACK_REQUEST_FAILED_STR;
					} else if(responseEvent.getGroupInvitationFailed() != null) {
						return GROUP_INVITATION_FAILED_STR;
					} else if(responseEvent.isNameModified() ) {
						return MSISDN_SAVED_STR;
					}
				}
			}
			// Reached by non-error events whose sub-events matched no label.
			return UNKNOWN_EVENT_STR;
		}
		// Only a null event gives an empty label here.
		return "";
	}

	/**
	 * Resolves the event's user or group to a short display name and stores the matching ids on
	 * the item as it goes. A user or group event that does not resolve returns null, a response
	 * event with nothing resolvable returns "", an error event without a contact id and a code
	 * other than 810 returns null, and an event with no sub-event returns "".
	 */
	private String getEventDisplayName(PoCEvent e) {
		String name = null;
		
		// All four sub-events are read up front, but only the first non-null one, in the order
		// tested below, is used.
		UserEvent userEvent = e.getUserEvent();
		GroupEvent groupEvent = e.getGroupEvent();
		ResponseEvent responseEvent = e.getResponseEvent();
		ErrorEvent errorEvent = e.getErrorEvent();
				
		// userId and contactId are both set to the resolved user's id, so later lookups use the id
		// the API returns rather than the event's raw id.
		if (userEvent != null) {
			IUser user = PocClientApi.getInstance().getUserByID(userEvent.getUserId());
			
			// An unresolved user leaves name null, which the method returns.
			if (user != null) {
				this.userId = user.getId();
				this.setContactId(userId);
				return getUserDisplayName(user);
			}
		} else if (groupEvent != null) {
			// Group ids are stored without their hash part, for both groupId and contactId.
			IGroup group = PocClientApi.getInstance().getGroupByID(groupEvent.getGroupId());
			
			if (group != null) {
				this.groupId = group.getIdWithoutHash();
				this.setContactId(groupId);
				
				// For an ad hoc group with a talkburst, the name is built from the live session's
				// invitees, which also overwrites contactId with the invitee ids.
				if (group.getType() == GroupTypeType.AD_HOC && groupEvent.getTalkburst() != null) {
					String adhocSessionID = groupEvent.getTalkburst().getSessionId();
					// The session is cast to IAdhocSession for the invitee lookup; if no session
					// is found, getDisplayNamesAdhocSession returns null and the group name is
					// used.
					PocSession adhocSession = PocManager.getInstance().getPocSession(adhocSessionID);
					String adhocName = getDisplayNamesAdhocSession((IAdhocSession)adhocSession);
					if (adhocName != null) {
						return adhocName;
					}
				}
				
				// Reached for non-ad hoc groups, ad hoc groups without a talkburst, or when no
				// adhoc name was built.
				return getGroupDisplayName(group);
			}
		} else if (responseEvent != null) {
				Attached attached = null;
				Detached detached = null;
				StartTalkburstDone startTalkburstDone = null;
				StopTalkburstDone stopTalkburstDone = null;
				CallDone callDone = null;
				
				// Each response element with an id is resolved, and when the lookup fails the
				// method falls through to the final "" instead of returning the raw id.
				if ((attached = responseEvent.getAttached()) != null) {
					IGroup group = PocClientApi.getInstance().getGroupByID(attached.getGroupId());
					
					if (group != null) {
						this.groupId = group.getIdWithoutHash();
						this.setContactId(groupId);
						return getGroupDisplayName(group);
					}
				} else if ((detached = responseEvent.getDetached()) != null) {
					IGroup group = PocClientApi.getInstance().getGroupByID(detached.getGroupId());
					
					if (group != null) {
						this.groupId = group.getIdWithoutHash();
						this.setContactId(groupId);
						return getGroupDisplayName(group);
					}
				} else if ((startTalkburstDone = responseEvent.getStartTalkburstDone()) != null) {
					 // The id is tried as a user first, then as a group, and each hit is looked up
					 // again before use.
					 if (PocClientApi.getInstance().getUserByID(startTalkburstDone.getUserOrGroupId()) != null) {	
						 IUser user = PocClientApi.getInstance().getUserByID(startTalkburstDone.getUserOrGroupId());
						 if (user != null)
						 {
							this.userId = user.getId();
							this.setContactId(userId);
							return getUserDisplayName(user);
						 }
					 }					 
					 else if (PocClientApi.getInstance().getGroupByID(startTalkburstDone.getUserOrGroupId()) != null) {
						IGroup group = PocClientApi.getInstance().getGroupByID(startTalkburstDone.getUserOrGroupId());
						if (group != null) {
							this.groupId = group.getIdWithoutHash();
							this.setContactId(groupId);
							return getGroupDisplayName(group);
						}
					}
					
				} else if ((stopTalkburstDone = responseEvent.getStopTalkburstDone()) != null) {				 
						if (PocClientApi.getInstance().getUserByID(stopTalkburstDone.getUserOrGroupId()) != null) {
							IUser user = PocClientApi.getInstance().getUserByID(stopTalkburstDone.getUserOrGroupId());
							if (user != null) {
								this.userId = user.getId();
								this.setContactId(this.userId);
								return getUserDisplayName(user);
							}
						} else if (PocClientApi.getInstance().getGroupByID(stopTalkburstDone.getUserOrGroupId()) != null) {
							IGroup group = PocClientApi.getInstance().getGroupByID(stopTalkburstDone.getUserOrGroupId());
							if (group != null) {
								this.groupId = group.getIdWithoutHash();
								this.setContactId(this.groupId);
								return getGroupDisplayName(group);
							}						
						}	
				} else if ((callDone = responseEvent.getCallDone()) != null) {
					if (PocClientApi.getInstance().getUserByID(callDone.getUserId()) != null) {
						IUser user = PocClientApi.getInstance().getUserByID(callDone.getUserId());
						 if (user != null) {
							 this.userId = user.getId();
							 this.setContactId(this.userId);
							 return getUserDisplayName(user);
						 }
					}
				} else if (responseEvent.getLoggedIn() != null) {
					LoggedIn loggedIn = responseEvent.getLoggedIn(); 
					IUser user = PocClientApi.getInstance().getUserByID(loggedIn.getUserId());
					
					if (user != null) {
						this.userId = user.getId();
						this.setContactId(this.userId);
						return getUserDisplayName(user);
					}
				} else if (responseEvent.getLoginFailed() != null) {
					LoginFailed loggedIn = responseEvent.getLoginFailed(); 
					IUser user = PocClientApi.getInstance().getUserByID(loggedIn.getUserId());					
					if (user != null) {
						this.userId = user.getId();
						this.setContactId(this.userId);
						return getUserDisplayName(user);
					}
				} else if (responseEvent.getLoginTimeout() != null) {
					LoginTimeout loggedIn = responseEvent.getLoginTimeout(); 
					IUser user = PocClientApi.getInstance().getUserByID(loggedIn.getUserId());
					
					if (user != null) {
						this.userId = user.getId();
						this.setContactId(this.userId);
						return getUserDisplayName(user);
					}
				} else if (responseEvent.getLoggedOff() != null) {
					LoggedOff loggedOut = responseEvent.getLoggedOff(); 
					IUser user = PocClientApi.getInstance().getUserByID(loggedOut.getUserId());
					
					if (user != null) {
						this.userId = user.getId();
						this.setContactId(this.userId);
						return getUserDisplayName(user);
					}
				} else if (responseEvent.getLogoffFailed() != null) {
					LogoffFailed loggedOut = responseEvent.getLogoffFailed(); 
					IUser user = PocClientApi.getInstance().getUserByID(loggedOut.getUserId());
					
					if (user != null) {
						this.userId = user.getId();
						this.setContactId(this.userId);
						return getUserDisplayName(user);
					}
				} else if (responseEvent.getLogoffTimeout() != null) {
					LogoffTimeout loggedOut = responseEvent.getLogoffTimeout(); 
					IUser user = PocClientApi.getInstance().getUserByID(loggedOut.getUserId());
					
					if (user != null) {
						this.userId = user.getId();
						this.setContactId(this.userId);
						return getUserDisplayName(user);
					}
				} else if (responseEvent.getCallbackAccepted() != null) {
					CallbackAccepted callback = responseEvent.getCallbackAccepted(); 
					IUser user = PocClientApi.getInstance().getUserByID(callback.getUserId());					
					
					// An accepted callback can target a user, a group, or several comma-separated
					// ids, tried in that order.
					if (user != null) {
						this.userId = user.getId();
						this.setContactId(this.userId);
						return getUserDisplayName(user);
					}
					else{
						// When no user matches, the same id is tried as a group id.
						IGroup group = PocClientApi.getInstance().getGroupByID(callback.getUserId());
						if(group != null){
							// Here userId and contactId take the group's display name, not its id.
							this.userId = group.getDisplayName();
							this.setContactId(this.userId);
							return getGroupDisplayName(group);
						}else if(callback.getUserId() != null){
							this.setContactId(callback.getUserId());
							// Example: "sip:a,sip:b" splits into two ids, and getDisplayId builds
							// the shown text from them.
							List<String> entityIds = new ArrayList<String>(Arrays.asList(callback.getUserId().split(",")));
							return PocClientApi.getInstance().getDisplayId(entityIds);
						}
					}
					
				} else if (responseEvent.getCallbackRejected() != null) {
					CallbackRejected callback = responseEvent.getCallbackRejected(); 
					IUser user = PocClientApi.getInstance().getUserByID(callback.getUserId());
					if (user != null) {
						this.userId = user.getId();
						this.setContactId(this.userId);
						return getUserDisplayName(user);
					}				
				}else if (responseEvent.getGroupInvitationSent() != null) {
					// Invitation events show the recipient id as it is, with no contact lookup.
					setContactId(responseEvent.getGroupInvitationSent().getRecipientId());
					return responseEvent.getGroupInvitationSent().getRecipientId();	
				}else if (responseEvent.getGroupInvitationFailed() != null) {
					setContactId(responseEvent.getGroupInvitationFailed().getRecipientId());
					return responseEvent.getGroupInvitationFailed().getRecipientId();
				}else if (responseEvent.getEmergencyAlertGroup() != null) {
					// The emergency originator's value serves as both contact id and display text.
					setContactId(responseEvent.getEmergencyOriginatorUser());
					return responseEvent.getEmergencyOriginatorUser();
				} else if(responseEvent.getDisconnectDone() != null) {
					if (PocClientApi.getInstance().getUserByID(responseEvent.getDisconnectDone().getUserOrGroupId()) != null) {
						IUser user = PocClientApi.getInstance().getUserByID(responseEvent.getDisconnectDone().getUserOrGroupId());
						if (user != null) {
							this.userId = user.getId();
							this.setContactId(this.userId);
							// Same short name that getUserDisplayName returns, called directly.
							return user.getPreferredDisplayNameShort();
						}
					}					 
					else if (PocClientApi.getInstance().getGroupByID(responseEvent.getDisconnectDone().getUserOrGroupId()) != null) {
						IGroup group = PocClientApi.getInstance().getGroupByID(responseEvent.getDisconnectDone().getUserOrGroupId());
						if (group != null) {
							this.groupId = group.getIdWithoutHash();
							this.setContactId(this.groupId);
							return getGroupDisplayName(group);
						}
					}	
				} else if(responseEvent.getStopToTransmit() != null) {
						if (PocClientApi.getInstance().getUserByID(responseEvent.getStopToTransmit().getUserOrGroupId()) != null) {
							IUser user = PocClientApi.getInstance().getUserByID(responseEvent.getStopToTransmit().getUserOrGroupId());
							if (user != null) {
								this.userId = user.getId();
								this.setContactId(this.userId);
								return getUserDisplayName(user);
							}
						} else if (PocClientApi.getInstance().getGroupByID(responseEvent.getStopToTransmit().getUserOrGroupId()) != null) {
							IGroup group = PocClientApi.getInstance().getGroupByID(responseEvent.getStopToTransmit().getUserOrGroupId());
							if (group != null) {
								this.groupId = group.getIdWithoutHash();
								this.setContactId(this.groupId);
								return getGroupDisplayName(group);
							}
						}
				} else if(responseEvent.isNameModified()) {
					// A name change only records the old URI as contact id; the name stays "".
					if((responseEvent.getOldUri() != null)){
						this.setContactId(responseEvent.getOldUri());
				}
			}
				// Every response branch that did not return a name ends here with an empty string.
				return "";
		} else if (errorEvent != null) {
			// Code 810 always sets the contact id, even when it is null, and shows the full
			// preferred name or the raw id.
			if (errorEvent.getCode() == 810) {
				this.setContactId(errorEvent.getContactId());
				// A contact id for code 810 that does not resolve is shown as the id itself.
				IBuddy attachContact = PocClientApi.getInstance().getContactById(errorEvent.getContactId());
				return attachContact != null ? attachContact.getPreferredDisplayName() : errorEvent.getContactId();
			} else if (errorEvent.getContactId() != null) {
				// The contact id is copied into a new string before being cleaned below.
				String contactName = new String(errorEvent.getContactId());
				// An empty contact id gives an empty name and leaves contactId unset.
				if (contactName.isEmpty()) {
					return "";
				}
				// Several contacts, a local group or an ended emergency call
				if (contactName != null &&
					(contactName.contains(",") ||
					contactName.contains(LOCAL_GROUP_ID)
					|| EMERGENCY_CALL_ENDED_STR.equals(errorEvent.getDescription()))){
                    
					// Example: "[sip:a, sip:b]" becomes "sip:a,sip:b", and splitting on commas
					// then gives two ids for getDisplayId.
					contactName = contactName.replaceAll("[\\[\\]]", "").replaceAll("\\s",""); // remove brackets and whitespace
					this.setContactId(contactName);
					// A single local-group id or an emergency-ended description without commas
					// yields a one-element list.
					List<String> entityIds = new ArrayList<String>(Arrays.asList(contactName.split(",")));
					return PocClientApi.getInstance().getDisplayId(entityIds);
				}
				
				// The single-contact case keeps the original id, with no bracket or whitespace
				// removal.
				this.setContactId(errorEvent.getContactId());
				IBuddy errorContact = PocClientApi.getInstance().getContactById(errorEvent.getContactId());
				return errorContact != null ? errorContact.getPreferredDisplayNameShort() : errorEvent.getContactId();
			}
		} else {
			name = "";
		}
		// Null when the user, group or error branch resolved nothing; "" when the event had no
		// sub-event.
		return name;
	}
	
	/**
	 * Builds the contact id of a list-based item by joining the first record's entity ids with
	 * bare commas, for example ids "sip:a" and "sip:b" give "sip:a,sip:b". As a side effect it
	 * replaces entityIds with those same ids, which getDisplayNames then uses.
	 */
	private String getContactName(ArrayList<RecordedSessionData> multiRecordData) {
		String contactId = "";		
		// A null list gives "" and leaves entityIds untouched; an empty list makes get(0) throw
		// IndexOutOfBoundsException, so at least one record is required.
		if (multiRecordData != null) {
			this.entityIds = new ArrayList<String>();
			// Uses the entities of the first record only
				for (Entity entity : multiRecordData.get(0).getEntities().getEntity()) {
					this.entityIds.add(entity.getId());
				}
				
				// A bare comma, not the ", " of combineDisplayNames, matching the contact-id
				// format used in getEventDisplayName.
				String separator = ",";
				for (String entity : entityIds) {
					contactId += entity + separator;
				}
				
				// Guards the case of a record with no entities, where nothing was appended.
				if (contactId.endsWith(separator)) {
					int index = contactId.length() - separator.length();
					contactId = contactId.substring(0,index);
				}
				
				return contactId;
		}			
		return contactId;
	}
	
	/**
	 * Both helpers return the short preferred name, so user and group rows are formatted alike.
	 */
	private String getUserDisplayName(IUser user) {
		return user.getPreferredDisplayNameShort();
	}
	
	/**
	 * Used for every resolved group except ad hoc sessions whose invitee names could be built.
	 */
	private String getGroupDisplayName(IGroup group) {
		return group.getPreferredDisplayNameShort();
	}

	
	/**
	 * OmapocSessiontype :  0 Unknown,
	 * 						1 Prearranged,
	 * 						2 Chat,
	 *  					3 Adhoc,
	 *  					4 O2O
	 * @return the sessionType
	 */
	public int getSessionType() {
		return sessionType;
	}

	/**
	 * @param sessionType the sessionType to set
	 */
	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}
	
	/**
	 * Returns the stored end timestamp; for event items it equals the start timestamp.
	 */
	public long getendTimestamp() {
		return endTimestamp;
	}
	public void setendTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	/**
	 * Filled as a side effect of building the display name or the list row, so its value depends
	 * on which constructor ran.
	 */
	public String getContactId() {
		return contactId;
	}

	/**
	 * Also called by getDisplayNamesAdhocSession and getEventDisplayName, so a later call to
	 * either can overwrite a value set here.
	 */
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

}
