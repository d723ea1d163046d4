/*
 * Writes the plug-in's default preference values into the default scope node, which keeps them in
 * memory and never saves them. The platform calls initializeDefaultPreferences the first time this
 * plug-in's defaults are needed. Values a user sets in another scope override these, and a reader
 * gets these only for keys that have no such value.
 */
package net.ralmevan.juliet.ui.callbox;

import net.ralmevan.juliet.ui.callbox.internal.preferences.IPlaybackPolicy;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Defaults of the keys this plug-in reads from Activator.getDefault().getPreferenceStore() and from
 * its ConfigurationScope node; both fall back to this node. The values are the ones the readers
 * use when a key is missing.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/**
	 * Public and without arguments, so the platform can create the initializer from its extension.
	 */
	public PreferenceInitializer() {
	}

	public void initializeDefaultPreferences() {
		IEclipsePreferences node = new DefaultScope().getNode(Activator.PLUGIN_ID);
		// Primary channel on the left ear, the others on the right (PlaybackPolicy).
		node.put("AUDIO_PLAYBACK_POLICY_PRIMARY_CHANNEL_DEFAULT", IPlaybackPolicy.LEFT);
		// The secondary channels share the right ear, so the primary channel is the only sound on
		// the left.
		node.put("AUDIO_PLAYBACK_POLICY_SECONDARY_CHANNELS_DEFAULT", IPlaybackPolicy.RIGHT);
		// Emergency call box, "R, G, B" (Activator.getPreferenceColor): red, blinking against
		// light grey, with white text (EmergencyCallCB.prepareUIComponents).
		node.put("COLOR_CALLBOX_EMERGENCY_CB", "240, 240, 240");
		// The step pairs swap the shell and top bar between red and light grey. The top bar text
		// goes white on the red step and black on the grey step, so it keeps contrast against both
		// backgrounds.
		node.put("COLOR_SHELL_FOCUSED_EMERGENCY_CB", "255, 0, 0");
		node.put("COLOR_SHELL_UNFOCUSED_EMERGENCY_CB", "240, 240, 240");
		node.put("COLOR_SHELL_BLINK_STEP1_EMERGENCY_CB", "255, 0, 0");
		node.put("COLOR_SHELL_BLINK_STEP2_EMERGENCY_CB", "240, 240, 240");
		node.put("COLOR_TOPBAR_FOCUSED_EMERGENCY_CB", "255, 0, 0");
		node.put("COLOR_TOPBAR_UNFOCUSED_EMERGENCY_CB", "240, 240, 240");
		node.put("COLOR_TOPBAR_BLINK_STEP1_EMERGENCY_CB", "255, 0, 0");
		node.put("COLOR_TOPBAR_BLINK_STEP2_EMERGENCY_CB", "240, 240, 240");
		node.put("COLOR_TOPBAR_TEXT_FOCUSED_EMERGENCY_CB", "255, 255, 255");
		node.put("COLOR_TOPBAR_TEXT_UNFOCUSED_EMERGENCY_CB", "255, 255, 255");
		node.put("COLOR_TOPBAR_TEXT_BLINK_STEP1_EMERGENCY_CB", "255, 255, 255");
		node.put("COLOR_TOPBAR_TEXT_BLINK_STEP2_EMERGENCY_CB", "0, 0, 0");
		node.put("COLOR_BANNER_INACTIVE_EMERGENCY_CB", "255, 0, 0");
		node.put("COLOR_BANNER_TEXT_INACTIVE_EMERGENCY_CB", "160, 160, 160");
		// The inactive banner is red with grey text and the active banner red with white text. Its
		// blink alternates a white banner with red text and a red banner with white text.
		node.put("COLOR_BANNER_ACTIVE_EMERGENCY_CB", "255, 0, 0");
		node.put("COLOR_BANNER_TEXT_ACTIVE_EMERGENCY_CB", "255, 255, 255");
		node.put("COLOR_BANNER_ACTIVE_BLINK_STEP1_EMERGENCY_CB", "255, 255, 255");
		node.put("COLOR_BANNER_ACTIVE_BLINK_STEP2_EMERGENCY_CB", "255, 0, 0");
		node.put("COLOR_BANNER_TEXT_ACTIVE_BLINK_STEP1_EMERGENCY_CB", "255, 0, 0");
		node.put("COLOR_BANNER_TEXT_ACTIVE_BLINK_STEP2_EMERGENCY_CB", "255, 255, 255");
		// Blink periods in milliseconds; a missing key would read as 0.
		node.putInt("TIME_TOPBAR_SHELL_BLINK_EMERGENCY_CB", 500);
		// The top bar, shell and banner blinks read separate keys, so they can be given different
		// periods.
		node.putInt("TIME_BANNER_BLINK_EMERGENCY_CB", 500);
	}
}
