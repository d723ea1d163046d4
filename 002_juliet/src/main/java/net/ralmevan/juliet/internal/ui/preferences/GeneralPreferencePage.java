/*
 * Builds a preferences page with a presence checkbox (only when the stored
 * PREFERENCES_PRESENCE_SETTINGS_ENABLED flag is true), a persistence-file save interval, a history
 * purge day count and a close-callbox prompt checkbox, all backed by the configuration-scope store
 * for net.ralmevan.juliet. The constructor caches stored values as a baseline, and performApply
 * compares the fields against that baseline and acts only on changes. A presence toggle by a
 * logged-in user needs a logout confirmation, and changed intervals restart the PersistenceManager
 * timers. performOk runs performApply first, then cancels or finishes depending on whether the
 * user declined the logout.
 */
package net.ralmevan.juliet.internal.ui.preferences;

import java.io.IOException;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.persistence.PersistenceManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class GeneralPreferencePage extends JulietFieldEditorPreferencePage {
	private static Logger logger = LogManager
	.getLogger(GeneralPreferencePage.class.getName());
	private ScopedPreferenceStore preferences;
	private BooleanFieldEditor bfe;
	private BooleanFieldEditor bfeShowConfirmCloseCallBox;
	private BooleanFieldEditor bfeShowConfirmExitDialog;
	private IntegerFieldEditor ifeSaveTimerPersistenceFile;
	private IntegerFieldEditor ifePurgeHistoryData;
	private boolean initialPresenceValue;
	private boolean initialShowExitDialogValue;
	private int initialSaveTimerValue;
	private int initialAutoPurgeTimerValue;
	/**
	 * Replaced in the constructor by the stored flag; when false, bfe is never created and every
	 * presence step in createFieldEditors and performApply is skipped.
	 */
	private boolean updatePresenceEnabled = true;
	private boolean applyFlag = false;
	/**
	 * Set true when a logged-in user refuses the logout confirmation, which makes performOk cancel
	 * instead of finish; it is only assigned inside the presence-changed branch, so it otherwise
	 * keeps its last value.
	 */
	private boolean applyCancel = false;
	public GeneralPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		preferences = new ScopedPreferenceStore(new ConfigurationScope(),"net.ralmevan.juliet");
		// Baseline values read here are what performApply compares the fields against; the
		// presence baseline is only read when presence settings are enabled, otherwise it stays
		// false.
		updatePresenceEnabled = preferences.getBoolean("PREFERENCES_PRESENCE_SETTINGS_ENABLED");
		if (updatePresenceEnabled) {
			initialPresenceValue = preferences.getBoolean("P_PRESENCE_INFO");
		}
		initialSaveTimerValue = preferences.getInt("P_TIMER_PERSISTENCE_FILE_SAVE");
		initialAutoPurgeTimerValue = preferences.getInt("P_TIME_PURGE_HISTORY_DATA");
		setPreferenceStore(preferences);
		setDescription(MessagesProvider.getString("PREF_GENERAL_LABEL"));
	}

	@Override
	public void createFieldEditors() {

		// show presence signal ?
		if (updatePresenceEnabled) {
			bfe = new BooleanFieldEditor("P_PRESENCE_INFO",
			MessagesProvider.getString("PREF_GENERAL_PRESENCE_INFO_CHECKBOX"),
			getFieldEditorParent());
		}
		//Intervallo di salvataggio del persistence file
		ifeSaveTimerPersistenceFile = new IntegerFieldEditor("P_TIMER_PERSISTENCE_FILE_SAVE", 
		MessagesProvider.getString("PREF_GENERAL_LABEL_TIME_SAVE_PERSISTENCE"), getFieldEditorParent());
		// The save interval must be at least 1 while the purge field allows 0; IntegerFieldEditor
		// treats entries outside these ranges as invalid.
		ifeSaveTimerPersistenceFile.setValidRange(1, Integer.MAX_VALUE);
		//Days to purge the history data
		ifePurgeHistoryData = new IntegerFieldEditor("P_TIME_PURGE_HISTORY_DATA", 
		MessagesProvider.getString("PREF_GENERAL_LABEL_DAYS_PURGE"), getFieldEditorParent());
		ifePurgeHistoryData.setValidRange(0, Integer.MAX_VALUE);

		if (updatePresenceEnabled) {			
			addField(bfe);
		}
		addField(ifeSaveTimerPersistenceFile);
		addField(ifePurgeHistoryData);

		//Checkbox
		bfeShowConfirmCloseCallBox = new BooleanFieldEditor("P_PROMPT_CLOSING_CALLBOX",
		MessagesProvider.getString("PREF_GENERAL_SHOW_CONFIRM_CLOSE_CALLBOX"),
		getFieldEditorParent());

		addField(bfeShowConfirmCloseCallBox);
		

	}

	public void init(IWorkbench workbench) {
	}
	public void setApplyFlag(boolean value){
		applyFlag = value;
	}
	
	protected void performDefaults() {
		super.performDefaults();
	}
	public void setInitialPresenceValue(boolean value) {
		this.initialPresenceValue = value;
	}
	public void setInitialShowExitDialogValue(boolean value){
		this.initialShowExitDialogValue = value;
	}
	public boolean getInitialPresenceValue() {
		return initialPresenceValue;
	}
	public boolean getInitialShowExitDialogValue() {
		return initialShowExitDialogValue;
	}
	protected void performApply() {
		
		if(updatePresenceEnabled)
		{
			// The cached value changes only when the change goes through, after a confirmed logout
			// or at once when offline; if the user declines, the old cached value is what gets
			// written back to P_PRESENCE_INFO below.
			if (initialPresenceValue != bfe.getBooleanValue()) {
				//If the client is logged in, the user has to confirm the logout before the change is applied
				if(PocClientApi.getInstance().isLoggedIn())
				{
					boolean confirm = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), 
					MessagesProvider.getString("PREF_POC_TITLE_LOGOUT_ACTION"), 
					MessagesProvider.getString("PREF_POC_LABEL_DESCRIPTION_LOGOUT_ACTION"));
					if(confirm)
					{
						applyFlag = true;
						applyCancel=false;
						this.initialPresenceValue = bfe.getBooleanValue();
						// The page itself is handed to ThreadTempGeneralPrefPage, which is started
						// only after applyFlag and the new baseline are set.
						new ThreadTempGeneralPrefPage(this).start();
					}
					else
					{
						applyCancel=true;
					}
				}
				else
				{
					applyCancel=false;
					PocClientApi.getInstance().setPresenceSubscription(bfe.getBooleanValue());
					this.initialPresenceValue = bfe.getBooleanValue();
				}
				logger.trace("UpdatePresenceEnabled changed");
			}
			// Written even when nothing changed, so the store holds the accepted value rather than
			// a declined checkbox state.
			preferences.setValue("P_PRESENCE_INFO", this.initialPresenceValue);
		}	
			//Check if the value was changed
		if(initialSaveTimerValue != ifeSaveTimerPersistenceFile.getIntValue())
		{
			//Update variable						
			this.initialSaveTimerValue = ifeSaveTimerPersistenceFile.getIntValue();
			//Restart Timer											
			try 
			{
				PersistenceManager.getInstance().restartTimerToSavePersistenceData(ifeSaveTimerPersistenceFile.getIntValue());
				logger.trace("Auto save persistence file timer restarted");
			} 
			catch (NumberFormatException e) 
			{
				// Errors from restarting the timer are only printed; the new interval is still
				// written to the store further down.
				e.printStackTrace();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}

		}
		if(initialAutoPurgeTimerValue != ifePurgeHistoryData.getIntValue())
		{
			//Update variable						
			this.initialAutoPurgeTimerValue = ifePurgeHistoryData.getIntValue();
			//Restart Timer											
			try 
			{
				PersistenceManager.getInstance().restartTimerToAutoPurge(ifePurgeHistoryData.getIntValue());
				logger.trace("Auto purge persistence file timer restarted");
			} 
			catch (NumberFormatException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}

		}
		// The close-callbox prompt has no baseline and is written on every apply.
		preferences.setValue("P_PROMPT_CLOSING_CALLBOX", bfeShowConfirmCloseCallBox.getBooleanValue());
		preferences.setValue("P_TIMER_PERSISTENCE_FILE_SAVE", ifeSaveTimerPersistenceFile.getIntValue());
		preferences.setValue("P_TIME_PURGE_HISTORY_DATA", ifePurgeHistoryData.getIntValue());
		try {
			// Persists the configuration-scope store; a failure is printed and logged but
			// performOk still goes on.
			preferences.save();
		} catch (IOException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
		
	}

	public boolean performOk() {
		// Apply runs first so applyCancel reflects this press; a declined logout routes to
		// performCancel so the field editors are not stored, otherwise the base performOk stores
		// them, and both paths clear the shared open flag.
		this.performApply();
		if(applyCancel)
		{
			return super.performCancel();
		}
		else return super.performOk();				
	}
}
