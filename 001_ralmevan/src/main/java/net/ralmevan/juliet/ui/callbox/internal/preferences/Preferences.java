/*
 * Defines string keys for call box preference entries, each constant's value being exactly its own
 * name, so an entry in the store carries the same name as the constant used in code. Keys come in
 * two parallel sets, one ending in _EMERGENCY_CB and one in _DEFAULT_CB, plus four audio playback
 * policy keys. Of these, CallBoxPreferencePage and PlaybackPolicy use only the audio keys, reading
 * and writing them in the configuration-scope node both classes open.
 */
package net.ralmevan.juliet.ui.callbox.internal.preferences;

public interface Preferences {
    /**
     * Keys with the _EMERGENCY_CB suffix; changing a value changes which stored entry is looked
     * up, so settings already saved under the old name would no longer be found.
     */
    public static final String COLOR_CALLBOX_EMERGENCY_CB = "COLOR_CALLBOX_EMERGENCY_CB";
    public static final String ICON_SHELL_EMERGENCY_CB = "ICON_SHELL_EMERGENCY_CB";
    /**
     * Top bar colors come in four states for the bar and four matching states for its text:
     * unfocused, focused and two blink steps.
     */
    public static final String COLOR_TOPBAR_UNFOCUSED_EMERGENCY_CB = "COLOR_TOPBAR_UNFOCUSED_EMERGENCY_CB";
    public static final String COLOR_TOPBAR_FOCUSED_EMERGENCY_CB = "COLOR_TOPBAR_FOCUSED_EMERGENCY_CB"; 
    public static final String COLOR_TOPBAR_BLINK_STEP1_EMERGENCY_CB = "COLOR_TOPBAR_BLINK_STEP1_EMERGENCY_CB";
    public static final String COLOR_TOPBAR_BLINK_STEP2_EMERGENCY_CB = "COLOR_TOPBAR_BLINK_STEP2_EMERGENCY_CB";    
    public static final String COLOR_TOPBAR_TEXT_UNFOCUSED_EMERGENCY_CB = "COLOR_TOPBAR_TEXT_UNFOCUSED_EMERGENCY_CB";
    public static final String COLOR_TOPBAR_TEXT_FOCUSED_EMERGENCY_CB = "COLOR_TOPBAR_TEXT_FOCUSED_EMERGENCY_CB"; 
    public static final String COLOR_TOPBAR_TEXT_BLINK_STEP1_EMERGENCY_CB = "COLOR_TOPBAR_TEXT_BLINK_STEP1_EMERGENCY_CB";
    public static final String COLOR_TOPBAR_TEXT_BLINK_STEP2_EMERGENCY_CB = "COLOR_TOPBAR_TEXT_BLINK_STEP2_EMERGENCY_CB";        
    
    
    /**
     * Shell colors follow the same four-state pattern as the top bar, but without separate text
     * keys.
     */
    public static final String COLOR_SHELL_UNFOCUSED_EMERGENCY_CB = "COLOR_SHELL_UNFOCUSED_EMERGENCY_CB";
    public static final String COLOR_SHELL_FOCUSED_EMERGENCY_CB = "COLOR_SHELL_FOCUSED_EMERGENCY_CB"; 
    public static final String COLOR_SHELL_BLINK_STEP1_EMERGENCY_CB = "COLOR_SHELL_BLINK_STEP1_EMERGENCY_CB";
    public static final String COLOR_SHELL_BLINK_STEP2_EMERGENCY_CB = "COLOR_SHELL_BLINK_STEP2_EMERGENCY_CB";  
    /**
     * One timing key covers both the top bar and the shell in the emergency set, and it carries
     * the TIME_ prefix.
     */
    public static final String TIME_TOPBAR_SHELL_BLINK_EMERGENCY_CB = "TIME_TOPBAR_SHELL_BLINK_EMERGENCY_CB";
    
    /**
     * Banner keys split into inactive, active and two active blink steps, each with a matching
     * text key, eight in all.
     */
    public static final String COLOR_BANNER_INACTIVE_EMERGENCY_CB = "COLOR_BANNER_INACTIVE_EMERGENCY_CB"; 
    public static final String COLOR_BANNER_ACTIVE_EMERGENCY_CB = "COLOR_BANNER_ACTIVE_EMERGENCY_CB"; 
    public static final String COLOR_BANNER_ACTIVE_BLINK_STEP1_EMERGENCY_CB = "COLOR_BANNER_ACTIVE_BLINK_STEP1_EMERGENCY_CB"; 
    public static final String COLOR_BANNER_ACTIVE_BLINK_STEP2_EMERGENCY_CB = "COLOR_BANNER_ACTIVE_BLINK_STEP2_EMERGENCY_CB";
    public static final String COLOR_BANNER_TEXT_INACTIVE_EMERGENCY_CB = "COLOR_BANNER_TEXT_INACTIVE_EMERGENCY_CB"; 
    public static final String COLOR_BANNER_TEXT_ACTIVE_EMERGENCY_CB = "COLOR_BANNER_TEXT_ACTIVE_EMERGENCY_CB"; 
    public static final String COLOR_BANNER_TEXT_ACTIVE_BLINK_STEP1_EMERGENCY_CB = "COLOR_BANNER_TEXT_ACTIVE_BLINK_STEP1_EMERGENCY_CB"; 
    public static final String COLOR_BANNER_TEXT_ACTIVE_BLINK_STEP2_EMERGENCY_CB = "COLOR_BANNER_TEXT_ACTIVE_BLINK_STEP2_EMERGENCY_CB";
    
    public static final String TIME_BANNER_BLINK_EMERGENCY_CB = "TIME_BANNER_BLINK_EMERGENCY_CB";
    
   

    /**
     * Keys with the _DEFAULT_CB suffix mirror the emergency set for the call box color, shell
     * icon, top bar and shell colors; the two sets differ from the timing key onward.
     */
    public static final String COLOR_CALLBOX_DEFAULT_CB = "COLOR_CALLBOX_DEFAULT_CB";
    public static final String ICON_SHELL_DEFAULT_CB = "ICON_SHELL_DEFAULT_CB";
    
    public static final String COLOR_TOPBAR_UNFOCUSED_DEFAULT_CB = "COLOR_TOPBAR_UNFOCUSED_DEFAULT_CB";
    public static final String COLOR_TOPBAR_FOCUSED_DEFAULT_CB = "COLOR_TOPBAR_FOCUSED_DEFAULT_CB"; 
    public static final String COLOR_TOPBAR_BLINK_STEP1_DEFAULT_CB = "COLOR_TOPBAR_BLINK_STEP1_DEFAULT_CB";
    public static final String COLOR_TOPBAR_BLINK_STEP2_DEFAULT_CB = "COLOR_TOPBAR_BLINK_STEP2_DEFAULT_CB"; 
    public static final String COLOR_TOPBAR_TEXT_UNFOCUSED_DEFAULT_CB = "COLOR_TOPBAR_TEXT_UNFOCUSED_DEFAULT_CB";
    public static final String COLOR_TOPBAR_TEXT_FOCUSED_DEFAULT_CB = "COLOR_TOPBAR_TEXT_FOCUSED_DEFAULT_CB"; 
    public static final String COLOR_TOPBAR_TEXT_BLINK_STEP1_DEFAULT_CB = "COLOR_TOPBAR_TEXT_BLINK_STEP1_DEFAULT_CB";
    public static final String COLOR_TOPBAR_TEXT_BLINK_STEP2_DEFAULT_CB = "COLOR_TOPBAR_TEXT_BLINK_STEP2_DEFAULT_CB";   
    
    
    public static final String COLOR_SHELL_UNFOCUSED_DEFAULT_CB = "COLOR_SHELL_UNFOCUSED_DEFAULT_CB";
    public static final String COLOR_SHELL_FOCUSED_DEFAULT_CB = "COLOR_SHELL_FOCUSED_DEFAULT_CB"; 
    public static final String COLOR_SHELL_BLINK_STEP1_DEFAULT_CB = "COLOR_SHELL_BLINK_STEP1_DEFAULT_CB";
    public static final String COLOR_SHELL_BLINK_STEP2_DEFAULT_CB = "COLOR_SHELL_BLINK_STEP2_DEFAULT_CB";  
    /**
     * Unlike its emergency counterpart, this timing key has no TIME_ prefix and no set suffix, so
     * its stored name carries no _DEFAULT_CB marker.
     */
    public static final String TOPBAR_SHELL_BLINK_TIME = "TOPBAR_SHELL_BLINK_TIME";
    
    public static final String COLOR_BANNER_INACTIVE_DEFAULT_CB = "COLOR_BANNER_INACTIVE_DEFAULT_CB"; 
    public static final String COLOR_BANNER_ACTIVE_DEFAULT_CB = "COLOR_BANNER_ACTIVE_DEFAULT_CB"; 
    /**
     * The default banner set has a single active blink key and a single text blink key where the
     * emergency set has two steps of each, and its timing key ends in _DEFAULT_CB.
     */
    public static final String COLOR_BANNER_ACTIVE_BLINK_DEFAULT_CB = "COLOR_BANNER_ACTIVE_BLINK_DEFAULT_CB"; 
    public static final String COLOR_BANNER_TEXT_INACTIVE_DEFAULT_CB = "COLOR_BANNER_TEXT_INACTIVE_DEFAULT_CB"; 
    public static final String COLOR_BANNER_TEXT_ACTIVE_DEFAULT_CB = "COLOR_BANNER_TEXT_ACTIVE_DEFAULT_CB"; 
    public static final String COLOR_BANNER_TEXT_ACTIVE_BLINK_DEFAULT_CB = "COLOR_BANNER_TEXT_ACTIVE_BLINK_DEFAULT_CB";
    public static final String BANNER_BLINK_TIME_DEFAULT_CB = "BANNER_BLINK_TIME_DEFAULT_CB";
    
    /**
     * These two keys hold the chosen policy as one of the strings LEFT, RIGHT or BOTH, written by
     * the preference page and read by PlaybackPolicy.
     */
    public static final String AUDIO_PLAYBACK_POLICY_PRIMARY_CHANNEL = "AUDIO_PLAYBACK_POLICY_PRIMARY_CHANNEL";
    public static final String AUDIO_PLAYBACK_POLICY_SECONDARY_CHANNELS = "AUDIO_PLAYBACK_POLICY_SECONDARY_CHANNELS";
    /**
     * The page never writes these _DEFAULT keys; it reads them to seed the store defaults in init,
     * and PlaybackPolicy reads them as fallbacks, using LEFT or RIGHT when they hold no recognised
     * string.
     */
    public static final String AUDIO_PLAYBACK_POLICY_PRIMARY_CHANNEL_DEFAULT = "AUDIO_PLAYBACK_POLICY_PRIMARY_CHANNEL_DEFAULT";
    public static final String AUDIO_PLAYBACK_POLICY_SECONDARY_CHANNELS_DEFAULT = "AUDIO_PLAYBACK_POLICY_SECONDARY_CHANNELS_DEFAULT";
    
}
