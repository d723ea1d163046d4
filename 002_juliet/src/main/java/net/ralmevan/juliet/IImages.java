/*
 * Collects the relative resource paths of the client's images as string constants, so callers name
 * an image by constant rather than by literal path. Every value is a path under "images/" and ends
 * in .png except two .gif files. Many constants share a path, so several states show the same
 * picture, but each constant holds its own copy of the literal: moving or renaming a file means
 * editing every constant that holds it. Interface fields are implicitly public static final
 * compile-time constants, so their values are inlined into each class that uses them, and those
 * classes must be recompiled after a change.
 */
package net.ralmevan.juliet;

/**
 * All images used by the client are collected and listed here. Whenever an image is needed, it is being looked up with help of the IImages Group
 */
public interface IImages {
	public static final String IMAGES_MIC_OFF_PNG = "images/mic_off.png"; //$NON-NLS-1$
	public static final String IMAGES_MIC_ON_PNG = "images/mic_on.png"; //$NON-NLS-1$
	public static final String IMAGES_SPEAKER_OFF_PNG = "images/speaker_off.png"; //$NON-NLS-1$
	public static final String IMAGES_SPEAKER_ON_PNG = "images/speaker_on.png"; //$NON-NLS-1$
	
	/**
	 * Five signal levels, counted down from 4 to 0; each level's number appears in both the
	 * constant name and its file name.
	 */
	public static final String IMAGES_RADIO_4_PNG = "images/radio_4.png"; //$NON-NLS-1$
	public static final String IMAGES_RADIO_3_PNG = "images/radio_3.png"; //$NON-NLS-1$
	public static final String IMAGES_RADIO_2_PNG = "images/radio_2.png"; //$NON-NLS-1$
	public static final String IMAGES_RADIO_1_PNG = "images/radio_1.png"; //$NON-NLS-1$
	public static final String IMAGES_RADIO_0_PNG = "images/radio_0.png"; //$NON-NLS-1$
	
	/**
	 * These LED constants, like the separator, lock, login and call entries below and
	 * GROUP_EMERGENCY, carry no $NON-NLS-1$ marker, so Eclipse's string externalization check may
	 * flag them while the marked lines are skipped.
	 */
	public static final String IMAGES_LED_GREEN_PNG = "images/led_green.png";
	public static final String IMAGES_LED_YELLOW_PNG = "images/led_yellow.png";
	public static final String IMAGES_LED_RED_PNG = "images/led_red.png";
	
	public static final String IMAGES_SEPARATOR_PNG = "images/separator.png";
	public static final String IMAGES_LOCK_PNG = "images/lock.png";
	
	/**
	 * The call mode files start with "callac_", which does not match the constant names, so search
	 * by path rather than by constant name when looking for them.
	 */
	public static final String IMAGES_LOGIN = "images/login.png";
	public static final String IMAGES_LOGOUT = "images/logout.png";
	public static final String IMAGES_CALL_AUTO = "images/callac_auto.png";
	public static final String IMAGES_CALL_MANUAL = "images/callac_manual.png";
	
	/**
	 * The only path one folder below "images/", in "etool16"; the file must stay in that subfolder
	 * for this path to resolve.
	 */
	public static final String IMAGES_EVENT_LOG = "images/etool16/event_log.png"; //$NON-NLS-1$
	public static final String IMAGES_REC_OFF_PNG = "images/rec_off.png"; //$NON-NLS-1$
	public static final String IMAGES_REC_ON_PNG = "images/rec_on.png"; //$NON-NLS-1$

	/**
	 * IBaloonColors.getString returns these same two paths for keys with the same names; the two
	 * are kept in step by hand, so changing a path here without changing it there makes them
	 * disagree.
	 */
	public static final String IMAGES_TRAYWINDOW_ICON = "images/exclam.png"; //$NON-NLS-1$
	public static final String IMAGES_TRAYWINDOW_CLOSE = "images/close.png"; //$NON-NLS-1$

	/**
	 * One of the two GIF entries, with LOGO; all other entries are PNG.
	 */
	public static final String IMAGES_TRAYITEM_ICON = "images/trayitem_icon.gif"; //$NON-NLS-1$

	public static final String IMAGES_TABLE_COLUMN_ARROW_DOWN = "images/arrow_down.png"; //$NON-NLS-1$
	public static final String IMAGES_TABLE_COLUMN_ARROW_UP = "images/arrow_up.png"; //$NON-NLS-1$

	/**
	 * File names differ from the constant names: incoming is mob2pc.png, outgoing is pc2mob.png
	 * and EVENT_PC is pc.png.
	 */
	public static final String IMAGES_EVENT_INCOMING = "images/mob2pc.png"; //$NON-NLS-1$
	public static final String IMAGES_EVENT_OUTGOING = "images/pc2mob.png"; //$NON-NLS-1$
	public static final String IMAGES_EVENT_PC = "images/pc.png"; //$NON-NLS-1$

	// Group images
	public static final String GROUP_SUPPORT = "images/group_support.png"; //$NON-NLS-1$
	/**
	 * GROUP_DETACHED points to group_offline_normal.png, GROUP_NORMAL to group_online_normal.png,
	 * and GROUP_LOCAL further down to yet another file, group_normal.png; these are three distinct
	 * files.
	 */
	public static final String GROUP_DETACHED = "images/group_offline_normal.png"; //$NON-NLS-1$
	public static final String GROUP_PRIMARY = "images/group_online_primary.png"; //$NON-NLS-1$
	public static final String GROUP_NORMAL = "images/group_online_normal.png"; //$NON-NLS-1$
	public static final String GROUP_XMUTED = "images/group_xmuted.png"; //$NON-NLS-1$
	public static final String GROUP_SILENCED = "images/group_silenced.png"; //$NON-NLS-1$
	
	/**
	 * Dial-in and dial-out each have an attached and a not-attached picture, and the not-attached
	 * files end in "_off". The DIALIN_ and DIALOUT_ session constants below reuse these four
	 * paths.
	 */
	public static final String GROUP_DIAL_IN = "images/dial_in.png"; //$NON-NLS-1$
	public static final String GROUP_DIAL_OUT = "images/dial_out.png"; //$NON-NLS-1$
	public static final String GROUP_DIAL_IN_NOT_ATTACHED = "images/dial_in_off.png"; //$NON-NLS-1$
	public static final String GROUP_DIAL_OUT_NOT_ATTACHED = "images/dial_out_off.png"; //$NON-NLS-1$

	/**
	 * Foreign variants insert "_foreign" after the plain dial file name, and the two dial-in
	 * variants also have a "_message" form; dial-out has no message form here.
	 */
	public static final String GROUP_FOREIGN_DIAL_IN = "images/dial_in_foreign.png"; //$NON-NLS-1$
	public static final String GROUP_FOREIGN_DIAL_IN_MESSAGE = "images/dial_in_foreign_message.png"; //$NON-NLS-1$
	public static final String GROUP_FOREIGN_DIAL_OUT = "images/dial_out_foreign.png"; //$NON-NLS-1$
	public static final String GROUP_FOREIGN_DIAL_IN_NOT_ATTACHED = "images/dial_in_off_foreign.png"; //$NON-NLS-1$
	public static final String GROUP_FOREIGN_DIAL_IN_NOT_ATTACHED_MESSAGE = "images/dial_in_off_foreign_message.png"; //$NON-NLS-1$
	public static final String GROUP_FOREIGN_DIAL_OUT_NOT_ATTACHED = "images/dial_out_off_foreign.png"; //$NON-NLS-1$

	public static final String GROUP_LOCAL = "images/group_normal.png"; //$NON-NLS-1$
	public static final String GROUP_EMERGENCY = "images/emergency.png";
	
	/**
	 * The video rejoin pair uses ch_video files, with a "_message" variant like the foreign
	 * dial-in entries.
	 */
	public static final String REJOIN_VIDEO_GROUP_CALL = "images/ch_video.png"; //$NON-NLS-1$
	public static final String REJOIN_VIDEO_GROUP_CALL_MESSAGE = "images/ch_video_message.png"; //$NON-NLS-1$

	/**
	 * PARTICIPANT_ONLINE maps to participant_listening.png and PARTICIPANT_SILENT to
	 * participant_not_listening.png.
	 */
	public static final String PARTICIPANT_ONLINE = "images/participant_listening.png"; //$NON-NLS-1$
	public static final String PARTICIPANT_SILENT = "images/participant_not_listening.png"; //$NON-NLS-1$
	public static final String PARTICIPANT_NO_GROUP_PRESENCE = "images/participant_no_presence.png"; //$NON-NLS-1$
	
	/**
	 * The ten user states here use only four distinct files: USER_AVAILABLE repeats USER_ONLINE's
	 * path, and six states (MUTED, ENGAGED_EMERGENCY, ENGAGED, ENROUTE, DISPATCHED, UNAVAILABLE)
	 * share user_dnd.png. To give one of them its own picture, change only that constant's string.
	 */
	public static final String USER_ONLINE = "images/user_online.png"; //$NON-NLS-1$
	public static final String USER_OFFLINE = "images/user_offline.png"; //$NON-NLS-1$
	public static final String USER_MUTED = "images/user_dnd.png"; //$NON-NLS-1$
	public static final String USER_UNKNOWN = "images/user_unknown.png"; //$NON-NLS-1$
	public static final String USER_AVAILABLE = "images/user_online.png"; //$NON-NLS-1$
	public static final String USER_ENGAGED_EMERGENCY = "images/user_dnd.png"; //$NON-NLS-1$
	public static final String USER_ENGAGED = "images/user_dnd.png"; //$NON-NLS-1$
	public static final String USER_ENROUTE = "images/user_dnd.png"; //$NON-NLS-1$
	public static final String USER_DISPATCHED = "images/user_dnd.png"; //$NON-NLS-1$
	public static final String USER_UNAVAILABLE = "images/user_dnd.png"; //$NON-NLS-1$
	
	public static final String USER_PAGER_ONLINE = "images/pager_user_online.png"; //$NON-NLS-1$
	public static final String USER_PAGER_OFFLINE = "images/pager_user_offline.png"; //$NON-NLS-1$
	public static final String USER_PAGER_MUTED = "images/pager_user_dnd.png"; //$NON-NLS-1$
	public static final String USER_PAGER_UNKNOWN = "images/pager_user_unknown.png"; //$NON-NLS-1$

	public static final String LOGO = "images/logo.gif"; //$NON-NLS-1$
	
	/**
	 * The O2O entries reuse user_online.png and user_offline.png. The DIALIN_ and DIALOUT_ entries
	 * reuse the dial_in, dial_in_off, dial_out and dial_out_off paths of the GROUP_DIAL constants
	 * above. In this block only the TEMPORARY_GROUP and BUDDYLIST entries have files of their own.
	 */
	public static final String O2O_SESSION_ACTIVE = "images/user_online.png"; //$NON-NLS-1$
	public static final String O2O_SESSION_INACTIVE = "images/user_offline.png"; //$NON-NLS-1$
	public static final String DIALIN_GROUP_SESSION_ACTIVE = "images/dial_in.png"; //$NON-NLS-1$
	public static final String DIALIN_GROUP_SESSION_INACTIVE = "images/dial_in_off.png"; //$NON-NLS-1$
	public static final String DIALOUT_GROUP_SESSION_ACTIVE = "images/dial_out.png"; //$NON-NLS-1$
	public static final String DIALOUT_GROUP_SESSION_INACTIVE = "images/dial_out_off.png"; //$NON-NLS-1$
	public static final String TEMPORARY_GROUP_SESSION_ACTIVE = "images/group_on.png"; //$NON-NLS-1$
	public static final String TEMPORARY_GROUP_SESSION_INACTIVE = "images/group_off.png"; //$NON-NLS-1$
	public static final String BUDDYLIST_GROUP_CALLBOX_IN_FOCUS = "images/selected_group.png"; //$NON-NLS-1$
	
	public static final String LIVE_VIDEO_SESSION_ACTIVE = "images/video_call.png"; //$NON-NLS-1$
	
	/**
	 * The tracked set follows the same ten-state layout as the plain user set and maps to four
	 * files, each with "_tracked" before the extension.
	 */
	public static final String USER_MUTED_TRACKED = "images/user_dnd_tracked.png"; //$NON-NLS-1$
	public static final String USER_ONLINE_TRACKED = "images/user_online_tracked.png"; //$NON-NLS-1$
	public static final String USER_OFFLINE_TRACKED = "images/user_offline_tracked.png"; //$NON-NLS-1$
	public static final String USER_UNKNOWN_TRACKED = "images/user_unknown_tracked.png"; //$NON-NLS-1$
	public static final String USER_AVAILABLE_TRACKED = "images/user_online_tracked.png"; //$NON-NLS-1$
	public static final String USER_ENGAGED_EMERGENCY_TRACKED = "images/user_dnd_tracked.png"; //$NON-NLS-1$
	public static final String USER_ENGAGED_TRACKED = "images/user_dnd_tracked.png"; //$NON-NLS-1$
	public static final String USER_ENROUTE_TRACKED = "images/user_dnd_tracked.png"; //$NON-NLS-1$
	public static final String USER_DISPATCHED_TRACKED = "images/user_dnd_tracked.png"; //$NON-NLS-1$
	public static final String USER_UNAVAILABLE_TRACKED = "images/user_dnd_tracked.png"; //$NON-NLS-1$
	
	/**
	 * The message-received set repeats that layout with "_message_received" appended, again using
	 * four distinct files.
	 */
	public static final String USER_MUTED_MESSAGE_RECEIVED = "images/user_dnd_message_received.png"; //$NON-NLS-1$
	public static final String USER_ONLINE_MESSAGE_RECEIVED = "images/user_online_message_received.png"; //$NON-NLS-1$
	public static final String USER_OFFLINE_MESSAGE_RECEIVED = "images/user_offline_message_received.png"; //$NON-NLS-1$
	public static final String USER_UNKNOWN_MESSAGE_RECEIVED = "images/user_unknown_message_received.png"; //$NON-NLS-1$
	public static final String USER_AVAILABLE_MESSAGE_RECEIVED = "images/user_online_message_received.png"; //$NON-NLS-1$
	public static final String USER_ENGAGED_EMERGENCY_MESSAGE_RECEIVED = "images/user_dnd_message_received.png"; //$NON-NLS-1$
	public static final String USER_ENGAGED_MESSAGE_RECEIVED = "images/user_dnd_message_received.png"; //$NON-NLS-1$
	public static final String USER_ENROUTE_MESSAGE_RECEIVED = "images/user_dnd_message_received.png"; //$NON-NLS-1$
	public static final String USER_DISPATCHED_MESSAGE_RECEIVED = "images/user_dnd_message_received.png"; //$NON-NLS-1$
	public static final String USER_UNAVAILABLE_MESSAGE_RECEIVED = "images/user_dnd_message_received.png"; //$NON-NLS-1$
	
	/**
	 * This set combines both suffixes in the order "_tracked_message_received"; a new user state
	 * needs an entry in all four sets to have a picture in each.
	 */
	public static final String USER_MUTED_TRACKED_MESSAGE_RECEIVED = "images/user_dnd_tracked_message_received.png"; //$NON-NLS-1$
	public static final String USER_ONLINE_TRACKED_MESSAGE_RECEIVED = "images/user_online_tracked_message_received.png"; //$NON-NLS-1$
	public static final String USER_OFFLINE_TRACKED_MESSAGE_RECEIVED = "images/user_offline_tracked_message_received.png"; //$NON-NLS-1$
	public static final String USER_UNKNOWN_TRACKED_MESSAGE_RECEIVED = "images/user_unknown_tracked_message_received.png"; //$NON-NLS-1$
	public static final String USER_AVAILABLE_TRACKED_MESSAGE_RECEIVED = "images/user_online_tracked_message_received.png"; //$NON-NLS-1$
	public static final String USER_ENGAGED_EMERGENCY_TRACKED_MESSAGE_RECEIVED = "images/user_dnd_tracked_message_received.png"; //$NON-NLS-1$
	public static final String USER_ENGAGED_TRACKED_MESSAGE_RECEIVED = "images/user_dnd_tracked_message_received.png"; //$NON-NLS-1$
	public static final String USER_ENROUTE_TRACKED_MESSAGE_RECEIVED = "images/user_dnd_tracked_message_received.png"; //$NON-NLS-1$
	public static final String USER_DISPATCHED_TRACKED_MESSAGE_RECEIVED = "images/user_dnd_tracked_message_received.png"; //$NON-NLS-1$
	public static final String USER_UNAVAILABLE_TRACKED_MESSAGE_RECEIVED = "images/user_dnd_tracked_message_received.png"; //$NON-NLS-1$
	
}
