/*
 * Icon paths relative to the plugin root, grouped by the control they decorate, with one constant
 * per visual state: normal, press or pressed, hover, disabled, on or off. Interface fields are
 * implicitly public static final, so the keywords here only restate that. IconsProvider.getIcon
 * repeats the same paths as literals, looked up by the constant's name as a string. A path changed
 * here must therefore also be changed there, or the two lookups will disagree.
 */
package net.ralmevan.juliet.ui.callbox;

/**
 * Constant definitions for plugin-relative icon paths.
 */
public interface IImages {
	
	/**
	 * Minimize, maximize and restore each come in three pointer states: NORMAL when idle, PRESS
	 * while the mouse button is held, HOVER while the pointer is over it.
	 */
	public final static String TOPBAR_MINIMIZE_NORMAL = "icons/topbar/min_normal.png";
	public final static String TOPBAR_MINIMIZE_PRESS = "icons/topbar/min_press.png";
	public final static String TOPBAR_MINIMIZE_HOVER = "icons/topbar/min_hover.png";

	public final static String TOPBAR_MAXIMIZE_NORMAL =  "icons/topbar/max_normal.png";
	public final static String TOPBAR_MAXIMIZE_PRESS =  "icons/topbar/max_press.png";
	public final static String TOPBAR_MAXIMIZE_HOVER =  "icons/topbar/max_hover.png";

	public final static String TOPBAR_RESTORE_NORMAL = "icons/topbar/restore_normal.png";
	public final static String TOPBAR_RESTORE_PRESS = "icons/topbar/restore_press.png";
	public final static String TOPBAR_RESTORE_HOVER = "icons/topbar/restore_hover.png";
	
	/**
	 * Close is the only top bar control that also has a DISABLED image.
	 */
	public final static String TOPBAR_CLOSE_NORMAL = "icons/topbar/close_normal.png";
	public final static String TOPBAR_CLOSE_PRESS = "icons/topbar/close_press.png";
	public final static String TOPBAR_CLOSE_HOVER = "icons/topbar/close_hover.png";
	public final static String TOPBAR_CLOSE_DISABLED = "icons/topbar/close_disabled.png";
	
	
	/**
	 * Call box top bar toggles use ON and OFF images. Distress has a third, GREEN variant
	 * alongside them.
	 */
	public final static String CALLBOX_TOPBAR_HID_ON = "icons/topbar/hid_on.png"; 
	public final static String CALLBOX_TOPBAR_HID_OFF = "icons/topbar/hid_off.png";
	public final static String CALLBOX_TOPBAR_DISTRESS_ON = "icons/topbar/distress_on.png"; 
	public final static String CALLBOX_TOPBAR_DISTRESS_OFF = "icons/topbar/distress_off.png";
	public final static String CALLBOX_TOPBAR_DISTRESS_GREEN = "icons/topbar/distress_green.png"; 
				
	
	/**
	 * The SPEAKER constants point at the muteoff files and the MUTE constants at the muteon files.
	 * Speaker is therefore the un-muted look of the same audio button.
	 */
	public final static String BUTTON_AUDIO_SPEAKER_NORMAL = "icons/audiobutton/muteoff_unpressed.png";
	public final static String BUTTON_AUDIO_SPEAKER_PRESS = "icons/audiobutton/muteoff_pressed.png";
	public final static String BUTTON_AUDIO_MUTE_NORMAL = "icons/audiobutton/muteon_unpressed.png";
	public final static String BUTTON_AUDIO_MUTE_PRESS = "icons/audiobutton/muteon_pressed.png";
	public final static String BUTTON_AUDIO_LEFT_NORMAL = "icons/audiobutton/left_unpressed.png";
	public final static String BUTTON_AUDIO_LEFT_PRESS = "icons/audiobutton/left_pressed.png";
	public final static String BUTTON_AUDIO_RIGHT_NORMAL = "icons/audiobutton/right_unpressed.png";
	public final static String BUTTON_AUDIO_RIGHT_PRESS = "icons/audiobutton/right_pressed.png";
	
	
	/**
	 * Locate-me is the only button in this block with a DISABLED image.
	 */
	public final static String BUTTON_LOCATE_ME_NORMAL = "icons/locatemebutton/location_unpressed.png";
	public final static String BUTTON_LOCATE_ME_PRESS = "icons/locatemebutton/location_pressed.png";
	public final static String BUTTON_LOCATE_ME_DISABLED = "icons/locatemebutton/location_disabled.png";

	
	/**
	 * The OFF state has both NORMAL and PRESS images, but the ON state has only PRESS. A
	 * primary-on control has no separate idle image here.
	 */
	public final static String BUTTON_SET_PRIMARY_OFF_NORMAL = "icons/setprimarychannelbutton/secondary_unpressed.png";
	public final static String BUTTON_SET_PRIMARY_OFF_PRESS = "icons/setprimarychannelbutton/secondary_pressed.png";	
	public final static String BUTTON_SET_PRIMARY_ON_PRESS = "icons/setprimarychannelbutton/primary_pressed.png";


	/**
	 * Chat uses the suffix PRESSED rather than PRESS. It also has a PENDING image in addition to
	 * normal and disabled. CALLBOX_CHAT_CLIP lives in the chat folder but is not one of the button
	 * states.
	 */
	public final static String BUTTON_CHAT_NORMAL = "icons/chat/chat_unpressed.png";
	public final static String BUTTON_CHAT_PRESSED = "icons/chat/chat_pressed.png";	
	public final static String BUTTON_CHAT_PENDING = "icons/chat/chat_pending.png";	
	public final static String BUTTON_CHAT_DISABLED = "icons/chat/chat_disabled.png";	
	public final static String CALLBOX_CHAT_CLIP = "icons/chat/clip.png";	
	
	/**
	 * Ambient listening, like chat, spells the pressed state as PRESSED.
	 */
	public final static String BUTTON_AMBIENT_LISTENING_NORMAL = "icons/ambientlistening/ambient_listening_unpressed.png";
	public final static String BUTTON_AMBIENT_LISTENING_PRESSED = "icons/ambientlistening/ambient_listening_pressed.png";	
	public final static String BUTTON_AMBIENT_LISTENING_DISABLED = "icons/ambientlistening/ambient_listening_disabled.png";	

	/**
	 * Recording OFF has normal, press and disabled images. Recording ON has only press and
	 * disabled, so the ON state has no idle image.
	 */
	public final static String BUTTON_RECORDING_OFF_NORMAL = "icons/recordingbutton/recoff_unpressed.png";
	public final static String BUTTON_RECORDING_OFF_PRESS = "icons/recordingbutton/recoff_pressed.png";
	public final static String BUTTON_RECORDING_OFF_DISABLED = "icons/recordingbutton/recoff_disabled.png";
	public final static String BUTTON_RECORDING_ON_PRESS = "icons/recordingbutton/recon_pressed.png";
	public final static String BUTTON_RECORDING_ON_DISABLED = "icons/recordingbutton/recon_disabled.png";

	/**
	 * Hang and PTT each have the full normal, press and disabled set.
	 */
	public final static String BUTTON_HANG_NORMAL = "icons/hangbutton/hang_unpressed.png";
	public final static String BUTTON_HANG_PRESS =  "icons/hangbutton/hang_pressed.png";
	public final static String BUTTON_HANG_DISABLED =  "icons/hangbutton/hang_disabled.png";
	
	public final static String BUTTON_PTT_NORMAL = "icons/pttbutton/PTT_unpressed.png";
	public final static String BUTTON_PTT_PRESS = "icons/pttbutton/PTT_pressed.png";
	public final static String BUTTON_PTT_DISABLED = "icons/pttbutton/PTT_disabled.png";

	/**
	 * Emergency acknowledge, accept and reject share the pttbutton folder with PTT but have no
	 * disabled images.
	 */
	public final static String BUTTON_ACK_EMERGENCY_NORMAL = "icons/pttbutton/warned.png";
	public final static String BUTTON_ACK_EMERGENCY_PRESS =  "icons/pttbutton/warned_pressed.png";
	
	public final static String BUTTON_ACCEPT_NORMAL = "icons/pttbutton/accept_unpressed.png";
	public final static String BUTTON_ACCEPT_PRESS =  "icons/pttbutton/accept_pressed.png";
	
	public final static String BUTTON_REJECT_NORMAL = "icons/pttbutton/reject_unpressed.png";
	public final static String BUTTON_REJECT_PRESS =  "icons/pttbutton/reject_pressed.png";
	
	/**
	 * VUMETER_FRAMES is a single image path. Info bar icons follow, where the mic and speaker
	 * files use the XS-suffixed names.
	 */
	public final static String VUMETER_FRAMES = "icons/vumeter.png";
	public final static String INFOBAR_ICON_FACE = "icons/infobar/face.png";
	public final static String INFOBAR_ICON_TALKING = "icons/infobar/face_talking.png";
	public final static String INFOBAR_ICON_ALERT = "icons/infobar/alert.png";
	public final static String INFOBAR_ICON_CLOCK = "icons/infobar/clock.png";
	public final static String INFOBAR_ICON_MIC = "icons/infobar/micXS.png";
	public final static String INFOBAR_ICON_SPEAKER = "icons/infobar/speakerXS.png";
	
	/**
	 * Shell icons: SHELL_ICON_TEMPORARY_GROUP resolves to the adhoc.png file, not to a file named
	 * after the constant.
	 */
	public final static String SHELL_ICON_O2O = "icons/shellicons/o2o.png";
	public final static String SHELL_ICON_TEMPORARY_GROUP = "icons/shellicons/adhoc.png";
	public final static String SHELL_ICON_EMERGENCY_CALL =	"icons/shellicons/emergency.png";
	public final static String SHELL_ICON_CHANNEL =	"icons/shellicons/channel.png";	
}
