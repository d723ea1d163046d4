package net.ralmevan.juliet.ui.pendingEvents.preferences;

/**
 * Interface that contains as constants the default values of the preferences.
 *
 */
public interface PendingEventsPreferenceDefaultValues {
	
	Boolean DEFAULT_DELETE_ATTENDED_TASKS = false;
	int DEFAULT_MAX_TIME_TASK_VISIBLE_DAYS = 5;
	/**
	 * By default every pending event type is registered.
	 */
	String DEFAULT_REGISTERED_EVENT_TYPES = PendingEventsPreferenceConstants.ALL_PENDING_EVENT_TYPES_REGISTERED_TAG;

}
