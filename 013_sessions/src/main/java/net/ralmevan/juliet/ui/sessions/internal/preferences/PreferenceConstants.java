/*
 * Holds the preference key shared by the sessions preference page and initializer.
 */
package net.ralmevan.juliet.ui.sessions.internal.preferences;

public class PreferenceConstants {
	public static final String P_PROMPT_ON_DELETE_ACTIVE_SESSION = "P_PROMPT_ON_DELETE_ACTIVE_SESSION";
}
