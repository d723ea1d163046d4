/*
 * Seeds the Eclipse default scope with the pending-events defaults: five visible days, attended
 * events kept, and every event type registered through the all tag.
 */
package net.ralmevan.juliet.ui.pendingEvents.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class PendingEventsPreferenceInitializer extends AbstractPreferenceInitializer{

	@Override
	public void initializeDefaultPreferences() {
		
		// This is the same qualifier the preference page's ScopedPreferenceStore uses, so its
		// getDefaultString and loadDefault calls read these values when defaults are restored.
		IEclipsePreferences node = new DefaultScope().getNode("net.ralmevan.juliet.ui.pendingEvents");

		node.putInt(PendingEventsPreferenceConstants.PREF_KEY_MAX_TIME_TASK_VISIBLE,
				PendingEventsPreferenceDefaultValues.DEFAULT_MAX_TIME_TASK_VISIBLE_DAYS);
		
		node.putBoolean(PendingEventsPreferenceConstants.PREF_KEY_DELETE_EVENTS_ATTENDED,
				PendingEventsPreferenceDefaultValues.DEFAULT_DELETE_ATTENDED_TASKS);	

		node.put(PendingEventsPreferenceConstants.PREF_KEY_EVENT_TYPE_REGISTERED,
				PendingEventsPreferenceDefaultValues.DEFAULT_REGISTERED_EVENT_TYPES);	
		
	}

}
