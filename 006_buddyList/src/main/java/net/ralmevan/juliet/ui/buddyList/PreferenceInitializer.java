/*
 * Registers default-scope values for the buddy list plug-in's preference keys. The Eclipse
 * preference service runs initializeDefaultPreferences when it needs the defaults. A value stored
 * by the user still overrides them.
 */
package net.ralmevan.juliet.ui.buddyList;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Defaults of the keys this plug-in reads from Activator.getDefault().getPreferenceStore().
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public PreferenceInitializer() {
	}

	public void initializeDefaultPreferences() {
		// The default scope is not saved to disk, so these values are set again on each run.
		IEclipsePreferences node = new DefaultScope().getNode(Activator.PLUGIN_ID);
		// Contacts are entered as SIP addresses, with the tel: form on offer.
		node.putBoolean("ONLY_TEL_URI_CONTACTS", false);
		node.putBoolean("PREFERRED_TEL_URI_CONTACTS", false);
		// Network group dialog: advanced settings and the group type can be changed.
		node.putBoolean("GROUP_ADVANCED_SETTINGS", true);
		node.putBoolean("GROUP_TYPE_ENABLED", true);
		// 1 = dial-in, 2 = dial-out (GroupDialogNew.DIAL_IN/DIAL_OUT).
		node.putInt("GROUP_TYPE_DEFAULT", 2);
		// 1 = open, 2 = closed (GroupDialogNew.OPEN/CLOSE).
		node.putInt("GROUP_ACCESS_DEFAULT", 1);
		node.putBoolean("OPTION_DIALIN_ENABLED", true);
		// A group needs one member besides the user.
		node.putInt("NETWORK_GROUP_MIN_OTHER_PARTICIPANTS", 1);
		node.putBoolean("USE_PRIORITY_GROUPS", true);
		node.putBoolean("OPTION_MANAGE_MODERATORS", true);
		node.putBoolean("OPTION_ADD_GROUP", true);
		// Local groups replace network and imported groups wherever this is true.
		node.putBoolean("OPTION_ADD_LOCAL_GROUP", false);
		node.putBoolean("OPTION_ADD_NETWORK_GROUP", true);
		node.putBoolean("OPTION_SHOW_COMBO_MY_PRESENCE_OFFLINE", true);
		// Group members show their own presence, as in the contact list.
		node.putBoolean("PARTICIPANT_PRESENCE", false);
	}
}
