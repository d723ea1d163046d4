/*
 * Holds the keys under which the pending-events preferences are stored.
 */
package net.ralmevan.juliet.ui.pendingEvents.preferences;

public class PendingEventsPreferenceConstants {
	
	/**
	 * Preferences keys for pending events preferences 
	 */
	public static final String PREF_KEY_EVENT_TYPE_REGISTERED = "PENDING_EVENTS_REGISTERED_TYPES";
	public static final String PREF_KEY_DELETE_EVENTS_ATTENDED = "PENDING_EVENTS_DELETE_EVENTS_ATTENDED";
	public static final String PREF_KEY_MAX_TIME_TASK_VISIBLE = "PENDING_EVENTS_MAX_TIME_TASK_VISIBLE";
	/**
	 * These two tags replace the comma-separated id list as the registered-types value when every
	 * type, or no type, is registered.
	 */
	public static final String ALL_PENDING_EVENT_TYPES_REGISTERED_TAG = "ALL_REGISTERED";
	public static final String NONE_PENDING_EVENT_TYPES_REGISTERED_TAG = "NONE_REGISTERED";

}
