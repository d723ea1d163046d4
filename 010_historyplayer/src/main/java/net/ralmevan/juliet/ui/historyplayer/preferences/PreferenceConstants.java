/*
 * Holds the keys under which the recording preference page and its event listener store recording
 * settings. Each key names one setting.
 */
package net.ralmevan.juliet.ui.historyplayer.preferences;

/**
 * Constant definitions for plug-in preferences
 * 
 */

public class PreferenceConstants {
	public static final String P_RECORD_BY_DEFAULT = "recordByDefault";
	public static final String P_RECORD_DISABLED_FOR_ALL = "recordDisabledForAll";
	public static final String P_RECORDING_FOLDER = "recordingFolder";
	public static final String P_RECORDING_ADHOC_GROUP_CALLS = "recordAdhocGroupCalls";
	public static final String P_RECORD_ENCRYPTION = "recordEncryption";
}
