/*
 * Resolves the name of an IImages constant, given as a string, to that constant's icon path
 * through a chain of exact string comparisons. A single instance is created when the class loads
 * and is reachable both through the public field and through getInstance. Keys without a branch
 * return null. These include every TOPBAR_ and CALLBOX_TOPBAR_ key, BUTTON_ACK_EMERGENCY_NORMAL
 * and _PRESS, VUMETER_FRAMES, CALLBOX_CHAT_CLIP, and the FACE, TALKING, ALERT and CLOCK info bar
 * icons.
 */
package net.ralmevan.juliet.ui.callbox;

public class IconsProvider {

	/**
	 * Created eagerly at class initialization. Reading this public field and calling getInstance
	 * yield the same object.
	 */
	public static final IconsProvider instance = new IconsProvider();
	
	public static IconsProvider getInstance(){
	  return instance;
	}

	/**
	 * Keys are matched with String.equals, so matching is case-sensitive and exact. For example,
	 * "BUTTON_PTT_PRESS" returns "icons/pttbutton/PTT_pressed.png", but "button_ptt_press" falls
	 * through every branch and returns null. A null key throws NullPointerException at the first
	 * test, because equals is called on the key itself. All keys are distinct, so the order of the
	 * branches does not change any result.
	 */
	public String getIcon(String key){
		if(key.equals("BUTTON_LOCATE_ME_NORMAL")){
			return "icons/locatemebutton/location_unpressed.png";
		}else if(key.equals("BUTTON_LOCATE_ME_PRESS")){
			return "icons/locatemebutton/location_pressed.png";
		}else if(key.equals("BUTTON_RECORDING_ON_PRESS")){
			return "icons/recordingbutton/recon_pressed.png";
		}else if(key.equals("BUTTON_RECORDING_OFF_PRESS")){
			return "icons/recordingbutton/recoff_pressed.png";
		}else if(key.equals("BUTTON_RECORDING_ON_DISABLED")){
			return "icons/recordingbutton/recon_disabled.png";
		}else if(key.equals("BUTTON_RECORDING_OFF_DISABLED")){
			return "icons/recordingbutton/recoff_disabled.png";
		}else if(key.equals("BUTTON_RECORDING_OFF_NORMAL")){
			return "icons/recordingbutton/recoff_unpressed.png";
		}else if(key.equals("BUTTON_PTT_NORMAL")){
			return "icons/pttbutton/PTT_unpressed.png";
		}else if(key.equals("BUTTON_PTT_PRESS")){
			return "icons/pttbutton/PTT_pressed.png";
		}else if(key.equals("BUTTON_PTT_DISABLED")){
			return "icons/pttbutton/PTT_disabled.png";
		}else if(key.equals("SHELL_ICON_O2O")){
			return "icons/shellicons/o2o.png";
		}else if(key.equals("SHELL_ICON_EMERGENCY_CALL")){
			return "icons/shellicons/emergency.png";
		}else if(key.equals("SHELL_ICON_TEMPORARY_GROUP")){
			return "icons/shellicons/adhoc.png";
		}else if(key.equals("SHELL_ICON_CHANNEL")) {
			return "icons/shellicons/channel.png";
		}else if(key.equals("BUTTON_HANG_NORMAL")){
			return "icons/hangbutton/hang_unpressed.png";
		}else if(key.equals("BUTTON_HANG_PRESS")){
			return "icons/hangbutton/hang_pressed.png";
		}else if(key.equals("BUTTON_HANG_DISABLED")){
			return "icons/hangbutton/hang_disabled.png";
		}else if(key.equals("INFOBAR_ICON_SPEAKER")){
			return "icons/infobar/speakerXS.png";
		}else if(key.equals("INFOBAR_ICON_MIC")){
			return "icons/infobar/micXS.png";
		}else if(key.equals("BUTTON_LOCATE_ME_DISABLED")){
			return "icons/locatemebutton/location_disabled.png";
		}else if(key.equals("BUTTON_CHAT_NORMAL")){
			return "icons/chat/chat_unpressed.png";
		}else if(key.equals("BUTTON_CHAT_PRESSED")){
			return "icons/chat/chat_pressed.png";
		}else if(key.equals("BUTTON_CHAT_DISABLED")){
			return "icons/chat/chat_disabled.png";
		}else if(key.equals("BUTTON_AUDIO_LEFT_PRESS")){
			return "icons/audiobutton/left_pressed.png";
		}else if(key.equals("BUTTON_AUDIO_LEFT_NORMAL")){
			return "icons/audiobutton/left_unpressed.png";
		}else if(key.equals("BUTTON_AUDIO_RIGHT_PRESS")){
			return "icons/audiobutton/right_pressed.png";
		}else if(key.equals("BUTTON_AUDIO_RIGHT_NORMAL")){
			return "icons/audiobutton/right_unpressed.png";
		}else if(key.equals("BUTTON_AUDIO_MUTE_PRESS")){
			return "icons/audiobutton/muteon_pressed.png";
		}else if(key.equals("BUTTON_AUDIO_MUTE_NORMAL")){
			return "icons/audiobutton/muteon_unpressed.png";
		}else if(key.equals("BUTTON_SET_PRIMARY_ON_PRESS")){
			return "icons/setprimarychannelbutton/primary_pressed.png";
		}else if(key.equals("BUTTON_SET_PRIMARY_OFF_PRESS")){
			return "icons/setprimarychannelbutton/secondary_pressed.png";
		}else if(key.equals("BUTTON_SET_PRIMARY_OFF_NORMAL")){
			return "icons/setprimarychannelbutton/secondary_unpressed.png";
		}else if(key.equals("BUTTON_ACCEPT_NORMAL")){
			return "icons/pttbutton/accept_unpressed.png";
		}else if(key.equals("BUTTON_ACCEPT_PRESS")){
			return "icons/pttbutton/accept_pressed.png";
		}else if(key.equals("BUTTON_REJECT_NORMAL")){
			return "icons/pttbutton/reject_unpressed.png";
		}else if(key.equals("BUTTON_REJECT_PRESS")){
			return "icons/pttbutton/reject_pressed.png";
	
		}else if(key.equals("BUTTON_AUDIO_SPEAKER_NORMAL")){
			return "icons/audiobutton/muteoff_unpressed.png";
		}else if(key.equals("BUTTON_AUDIO_SPEAKER_PRESS")){
			return "icons/audiobutton/muteoff_pressed.png";
		}else if(key.equals("BUTTON_CHAT_PENDING")){
			return "icons/chat/chat_pending.png";
			
		}else if(key.equals("BUTTON_AMBIENT_LISTENING_NORMAL")){
			return "icons/ambientlistening/ambient_listening_unpressed.png";
		}else if(key.equals("BUTTON_AMBIENT_LISTENING_PRESSED")){
			return "icons/ambientlistening/ambient_listening_pressed.png";
		}else if(key.equals("BUTTON_AMBIENT_LISTENING_DISABLED")){
			return "icons/ambientlistening/ambient_listening_disabled.png";
				
	
		}return null;
	}
	/**
	 * Always returns the empty string, whatever the state.
	 */
	public String getPTTButtonText(){
		return "";
	}

}
