/*
 * Builds a workbench preference page with two radio groups that choose the audio playback policy,
 * LEFT, RIGHT or BOTH, for the primary channel and for the secondary channels. The workbench calls
 * init first, which binds the page to a configuration-scope store and seeds its defaults, and then
 * createFieldEditors, which builds the editors. On OK or Apply the chosen strings are written to
 * the store, turned into int codes by PlaybackPolicy, pushed to the CallBoxManager singleton and
 * saved to disk.
 */
package net.ralmevan.juliet.ui.callbox.internal.preferences;

import java.io.IOException;

import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.MessagesProvider;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Preference page for the primary and secondary channel audio playback policies. Values are kept
 * in the configuration scope under the node "net.ralmevan.juliet.ui.callBox", the same node that
 * PlaybackPolicy reads.
 */
public class CallBoxPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{

    /**
     * Created in init; setAndSavePreferences reads back from this same store after the editors
     * write to it, so the editors and the reads must share it.
     */
    private ScopedPreferenceStore prefs;
    
    /**
     * Null until createFieldEditors runs; setAndSavePreferences and restoreDefaultValues
     * dereference both editors, so neither may be called earlier.
     */
    private RadioGroupFieldEditor primaryChannelPolicy = null;
    private RadioGroupFieldEditor secondaryChannelsPolicy = null;
 

    public CallBoxPreferencePage() {
        super(FieldEditorPreferencePage.GRID);        
    }

    @Override
    protected void createFieldEditors()
    {
        // Each row pairs a localized label with the value saved when it is selected, so the store
        // holds the plain strings LEFT, RIGHT or BOTH, which transformPolicyStrToInt later maps to
        // 0, 1 or 2.
        String [][] strValues = {
                {MessagesProvider.getString("PREFERENCE_PAGE_POLICY_LEFT"), PlaybackPolicy.LEFT},
                {MessagesProvider.getString("PREFERENCE_PAGE_POLICY_RIGHT"), PlaybackPolicy.RIGHT},
                {MessagesProvider.getString("PREFERENCE_PAGE_POLICY_BOTH"), PlaybackPolicy.BOTH}
        };
        
        // Three columns place the three choices side by side, and the final true draws them inside
        // a titled group.
        primaryChannelPolicy = new RadioGroupFieldEditor(Preferences.AUDIO_PLAYBACK_POLICY_PRIMARY_CHANNEL, MessagesProvider.getString("PREFERENCE_PAGE_PRIMARY_CHANNEL_POLICY"), 3, strValues, getFieldEditorParent(), true);
        addField(primaryChannelPolicy);
        
        secondaryChannelsPolicy = new RadioGroupFieldEditor(Preferences.AUDIO_PLAYBACK_POLICY_SECONDARY_CHANNELS, MessagesProvider.getString("PREFERENCE_PAGE_SECONDARY_CHANNELS_POLICY"), 3, strValues, getFieldEditorParent(), true);
        addField(secondaryChannelsPolicy);

        primaryChannelPolicy.load();
        secondaryChannelsPolicy.load();          
    }

    @Override
    public void init(IWorkbench workbench)
    {        
        prefs = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet.ui.callBox");
        setPreferenceStore(prefs);
        
        // Field defaults are copied from the _DEFAULT keys of the same node, so Restore Defaults
        // shows whatever string is saved there; if a _DEFAULT key holds nothing, the default is
        // the store's empty string, which selects no radio button.
        prefs.setDefault(Preferences.AUDIO_PLAYBACK_POLICY_PRIMARY_CHANNEL, prefs.getString(Preferences.AUDIO_PLAYBACK_POLICY_PRIMARY_CHANNEL_DEFAULT));
        prefs.setDefault(Preferences.AUDIO_PLAYBACK_POLICY_SECONDARY_CHANNELS, prefs.getString(Preferences.AUDIO_PLAYBACK_POLICY_SECONDARY_CHANNELS_DEFAULT));
    }

    @Override
    protected void performDefaults()
    {
        // The editors fall back to the defaults set in init; nothing reaches the store or
        // CallBoxManager until Apply or OK.
        restoreDefaultValues();
        super.performDefaults();
    }
    
    @Override
    public boolean performOk()
    {
        // all edited values are stored
        setAndSavePreferences();
        // super.performOk stores every field editor again, writing the same values a second time.
        return super.performOk();
    }
    
    @Override
    protected void performApply()
    {
        // all edited values are stored        
        setAndSavePreferences();
    }

    private void setAndSavePreferences() {
        primaryChannelPolicy.store();
        secondaryChannelsPolicy.store();

        // Values are read back from the store after store(), so the manager receives exactly what
        // was written.
        String primary = prefs.getString(Preferences.AUDIO_PLAYBACK_POLICY_PRIMARY_CHANNEL);
        String secondary = prefs.getString(Preferences.AUDIO_PLAYBACK_POLICY_SECONDARY_CHANNELS);
        
        int primaryVal = -1;
        int secondaryVal = -1;
        
        // An unrecognised or empty string becomes -1 and is passed on unchanged; a stored "RIGHT",
        // for example, gives 1.
        primaryVal = PlaybackPolicy.transformPolicyStrToInt(primary);
        secondaryVal = PlaybackPolicy.transformPolicyStrToInt(secondary);        

        CallBoxManager.getInstance().setPreferencePolicyForPrimaryChannel(primaryVal);
        CallBoxManager.getInstance().setPreferencePolicyForSecondaryChannels(secondaryVal);
        try
        {
            // Saving comes after the manager update, so if the write fails only a stack trace is
            // printed and the manager keeps the new policy while the saved file keeps the old one.
            prefs.save();
        } catch (IOException e)
        {            
            e.printStackTrace();
        }
    }
    
    private void restoreDefaultValues()
    {
        primaryChannelPolicy.loadDefault();
        secondaryChannelsPolicy.loadDefault();
    }   

}
