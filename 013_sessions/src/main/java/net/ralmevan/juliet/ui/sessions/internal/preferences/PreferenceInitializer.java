/*
 * Sets the default for the delete-active-session prompt preference to true in the default scope of
 * the sessions node. This is the node that the preference page's configuration-scope store falls
 * back to, so an unset value reads as true.
 */
package net.ralmevan.juliet.ui.sessions.internal.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public PreferenceInitializer() {
	}

	public void initializeDefaultPreferences() {
		IEclipsePreferences node = new DefaultScope().getNode("net.ralmevan.juliet.ui.sessions");
		node.putBoolean(PreferenceConstants.P_PROMPT_ON_DELETE_ACTIVE_SESSION, true);
	}
}
