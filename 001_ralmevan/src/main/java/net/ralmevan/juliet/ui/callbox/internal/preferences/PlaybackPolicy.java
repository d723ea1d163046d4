/*
 * Reads the primary and secondary channel playback policies from the configuration-scope
 * preference node and turns the stored strings into int codes. getChannelPolicyValue returns -1
 * when ProductConfiguration switches policies off or no value is stored, and the public getters
 * then fall back to the _DEFAULT keys and finally to fixed codes, LEFT for primary and RIGHT for
 * secondary.
 */
package net.ralmevan.juliet.ui.callbox.internal.preferences;

import net.ralmevan.juliet.ProductConfiguration;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class PlaybackPolicy implements IPlaybackPolicy
{
    
    
    public static int getChannelPolicyValue(String preference)
    {
        if(!ProductConfiguration.isUsePlaybackPolicies()) {
            return -1;
        }
        // A fresh store is built on each call, so every read sees the currently saved value.
        ScopedPreferenceStore prefs = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet.ui.callBox");
        String prefStr = prefs.getString(preference);
        if(prefStr != null && !prefStr.isEmpty()) {
            return transformPolicyStrToInt(prefStr);
        }
        return -1;
        
    }
    
    public static int transformPolicyStrToInt(String prefStr)                              
    {
        int prefValue = -1;
        if(prefStr != null && !prefStr.isEmpty()) {
            // Matching ignores case, so "both" gives BOTH_VALUE 2; any other text leaves -1.
            if(LEFT.equalsIgnoreCase(prefStr)) {
                prefValue = LEFT_VALUE;
            }else if(RIGHT.equalsIgnoreCase(prefStr)) {
                prefValue = RIGHT_VALUE;
            }else if(BOTH.equalsIgnoreCase(prefStr)) {
                prefValue = BOTH_VALUE;
            }
            return prefValue;
        }
        return prefValue;
    }
    
    public static int getPrimaryChannelPolicy() {
        int ret = getChannelPolicyValue(Preferences.AUDIO_PLAYBACK_POLICY_PRIMARY_CHANNEL);
        // Also reached when ProductConfiguration disables policies, since the default getters do
        // not check that flag; with nothing stored the result is LEFT_VALUE 0.
        if(ret == -1) {
            ret = getDefaultPrimaryChannelPolicy();
        }
        return ret;
    }
    
    public static int getSecondaryChannelsPolicy() {
        int ret = getChannelPolicyValue(Preferences.AUDIO_PLAYBACK_POLICY_SECONDARY_CHANNELS);
        if(ret == -1) {
            ret = getDefaultSecondaryChannelsPolicy();
        }
        return ret;
    }
    
    public static int getDefaultPrimaryChannelPolicy() {
        int prefValue = -1;
        ScopedPreferenceStore prefs = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet.ui.callBox");
        String prefStr = prefs.getString(Preferences.AUDIO_PLAYBACK_POLICY_PRIMARY_CHANNEL_DEFAULT);
        prefValue = transformPolicyStrToInt(prefStr);
        if(prefValue == -1) {
            prefValue = LEFT_VALUE;
        }
        return prefValue;
    }
    
    public static int getDefaultSecondaryChannelsPolicy() {
        int prefValue = -1;
        ScopedPreferenceStore prefs = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet.ui.callBox");
        String prefStr = prefs.getString(Preferences.AUDIO_PLAYBACK_POLICY_SECONDARY_CHANNELS_DEFAULT);
        prefValue = transformPolicyStrToInt(prefStr);
        // Secondary channels fall back to RIGHT_VALUE 1, unlike the primary channel's LEFT_VALUE
        // 0.
        if(prefValue == -1) {
            prefValue = RIGHT_VALUE;
        }
        
        return prefValue;
    }
}
