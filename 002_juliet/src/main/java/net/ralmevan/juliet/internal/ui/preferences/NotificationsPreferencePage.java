/*
 * Builds a grid preference page of seventeen read-only file pickers, each limited to .wav files
 * and bound to one sound key from PreferenceConstants. When the page is accepted, it pushes the
 * chosen paths into the client library. The framework calls createFieldEditors after construction,
 * and the editors load their values from the store that the constructor installs. performOk then
 * saves the store, copies every picker's current text into the tones object of
 * ConfigurationManager and asks PocClientApi to reload its sounds. So the editor fields must be
 * filled by createFieldEditors before performOk can run.
 */
package net.ralmevan.juliet.internal.ui.preferences;

import java.io.IOException;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.pocclientoma.api.ConfigurationManager;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Preference page with one .wav chooser per notification sound. Values are kept in the
 * configuration scope of the "net.ralmevan.juliet" node. A key with no stored value reads the
 * default that PreferenceInitializer puts in the default scope of the same node.
 */
public class NotificationsPreferencePage extends JulietFieldEditorPreferencePage {
	
	/**
	 * Static and shared by all instances of the page; it is used only in performOk, to log the
	 * message of an IOException.
	 */
	private static Logger logger = LogManager.getLogger(GeneralPreferencePage.class.getName());
	
	/**
	 * Held as a ScopedPreferenceStore, not only through getPreferenceStore, so that performOk can
	 * call save() on it directly.
	 */
	private ScopedPreferenceStore preferences;

	/**
	 * Each editor field is assigned in createFieldEditors and read back in performOk. In between,
	 * the editors hold what the user sees, which can differ from the store until the page is
	 * accepted.
	 */
	private FileFieldEditor logout;
	private FileFieldEditor join;
	private FileFieldEditor leave;
	private FileFieldEditor incO2OCall;
	private FileFieldEditor incCallback;
	private FileFieldEditor incO2OMsg;
	private FileFieldEditor incGroupMsg;
	private FileFieldEditor incO2OStartTlk;
	private FileFieldEditor incO2OStopTlk;
	private FileFieldEditor outO2OStartTlk;
	private FileFieldEditor outO2OStopTlk;
	private FileFieldEditor incGroupStartTlk;
	private FileFieldEditor incGroupStopTlk;
	private FileFieldEditor outGroupStartTlk;
	private FileFieldEditor outGroupStopTlk;
	private FileFieldEditor login;
	private FileFieldEditor outO2OCall;
	
	public NotificationsPreferencePage() {
		// GRID makes FieldEditorPreferencePage lay out each editor's label, text box and Browse
		// button in aligned columns.
		super(FieldEditorPreferencePage.GRID);
		// The store is built and installed here, before the framework creates the controls, so
		// that each editor added later finds it when it loads its value.
		preferences = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet");
		setPreferenceStore(preferences);
		setDescription(MessagesProvider.getString("CONFIGFORM_LABEL_PLAY_SOUND_LABEL"));
	}

	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI blocks needed to manipulate various types of preferences. Each field
	 * editor knows how to save and restore itself.
	 */
	public void createFieldEditors() {
		
		// Every block follows the same pattern: preference key, localized label, shared parent.
		// The text box is set not editable, so a path changes only through the Browse dialog or
		// Restore Defaults, not by typing. The dialog filter is "*.wav", and addField registers
		// the editor so the page loads, stores and resets it. The order of the addField calls is
		// the top-to-bottom order on screen, which differs from the order the fields are declared
		// in.
		login = new FileFieldEditor(PreferenceConstants.P_SOUND_LOGIN, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_START_APP"),
				getFieldEditorParent());  
		login.getTextControl(getFieldEditorParent()).setEditable(false);
		login.setFileExtensions(new String[] { "*.wav" });
		addField(login);
		
		logout = new FileFieldEditor(PreferenceConstants.P_SOUND_LOGOUT, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_STOP_APP"),
				getFieldEditorParent());  
		logout.getTextControl(getFieldEditorParent()).setEditable(false);
		logout.setFileExtensions(new String[] { "*.wav" });
		addField(logout);
		
		join = new FileFieldEditor(PreferenceConstants.P_SOUND_JOIN_GROUP, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_SIGN_IN"),
				getFieldEditorParent());  
		join.getTextControl(getFieldEditorParent()).setEditable(false);
		join.setFileExtensions(new String[] { "*.wav" });
		addField(join);
		
		leave = new FileFieldEditor(PreferenceConstants.P_SOUND_LEAVE_GROUP, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_SIGN_OUT"),
				getFieldEditorParent());  
		leave.getTextControl(getFieldEditorParent()).setEditable(false);
		leave.setFileExtensions(new String[] { "*.wav" });
		addField(leave);
		
		incO2OCall = new FileFieldEditor(PreferenceConstants.P_SOUND_INC_O2O_CALL, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_INC_O2O_CALL"),
				getFieldEditorParent());  
		incO2OCall.getTextControl(getFieldEditorParent()).setEditable(false);
		incO2OCall.setFileExtensions(new String[] { "*.wav" });
		addField(incO2OCall);
		
		incO2OMsg = new FileFieldEditor(PreferenceConstants.P_SOUND_INC_O2O_MSG, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_INC_O2O_MSG"),
				getFieldEditorParent());  
		incO2OMsg.getTextControl(getFieldEditorParent()).setEditable(false);
		incO2OMsg.setFileExtensions(new String[] { "*.wav" });
		addField(incO2OMsg);
		
		incGroupMsg = new FileFieldEditor(PreferenceConstants.P_SOUND_INC_GROUP_MSG, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_INC_GROUP_MSG"),
				getFieldEditorParent());  
		incGroupMsg.getTextControl(getFieldEditorParent()).setEditable(false);
		incGroupMsg.setFileExtensions(new String[] { "*.wav" });
		addField(incGroupMsg);
		
		// The editor is stored in incO2OStartTlk and bound to P_SOUND_INC_O2O_START_TLK; performOk
		// passes its value to setIncomingStartTalkburstUser.
		incO2OStartTlk = new FileFieldEditor(PreferenceConstants.P_SOUND_INC_O2O_START_TLK, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_INC_O2O_START_TALKBURST"),
				getFieldEditorParent());  
		incO2OStartTlk.getTextControl(getFieldEditorParent()).setEditable(false);
		incO2OStartTlk.setFileExtensions(new String[] { "*.wav" });
		addField(incO2OStartTlk);
		
		incO2OStopTlk = new FileFieldEditor(PreferenceConstants.P_SOUND_INC_O2O_STOP_TLK, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_INC_O2O_STOP_TALKBURST"),
				getFieldEditorParent());  
		incO2OStopTlk.getTextControl(getFieldEditorParent()).setEditable(false);
		incO2OStopTlk.setFileExtensions(new String[] { "*.wav" });
		addField(incO2OStopTlk);
		
		outO2OStartTlk = new FileFieldEditor(PreferenceConstants.P_SOUND_OUT_O2O_START_TLK, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_OUT_O2O_START_TALKBURST"),
				getFieldEditorParent());  
		outO2OStartTlk.getTextControl(getFieldEditorParent()).setEditable(false);
		outO2OStartTlk.setFileExtensions(new String[] { "*.wav" });
		addField(outO2OStartTlk);
		
		outO2OStopTlk = new FileFieldEditor(PreferenceConstants.P_SOUND_OUT_O2O_STOP_TLK, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_OUT_O2O_STOP_TALKBURST"),
				getFieldEditorParent());  
		outO2OStopTlk.getTextControl(getFieldEditorParent()).setEditable(false);
		outO2OStopTlk.setFileExtensions(new String[] { "*.wav" });
		addField(outO2OStopTlk);
		
		incGroupStartTlk = new FileFieldEditor(PreferenceConstants.P_SOUND_INC_GROUP_START_TLK, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_INC_GROUP_START_TALKBURST"),
				getFieldEditorParent());  
		incGroupStartTlk.getTextControl(getFieldEditorParent()).setEditable(false);
		incGroupStartTlk.setFileExtensions(new String[] { "*.wav" });
		addField(incGroupStartTlk);
		
		
		incGroupStopTlk = new FileFieldEditor(PreferenceConstants.P_SOUND_INC_GROUP_STOP_TLK, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_INC_GROUP_STOP_TALKBURST"),
				getFieldEditorParent());  
		incGroupStopTlk.getTextControl(getFieldEditorParent()).setEditable(false);
		incGroupStopTlk.setFileExtensions(new String[] { "*.wav" });
		addField(incGroupStopTlk);
		
		outGroupStartTlk = new FileFieldEditor(PreferenceConstants.P_SOUND_OUT_GROUP_START_TLK, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_OUT_GROUP_START_TALKBURST"),
				getFieldEditorParent());  
		outGroupStartTlk.getTextControl(getFieldEditorParent()).setEditable(false);
		outGroupStartTlk.setFileExtensions(new String[] { "*.wav" });
		addField(outGroupStartTlk);
		
		outGroupStopTlk = new FileFieldEditor(PreferenceConstants.P_SOUND_OUT_GROUP_STOP_TLK, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_OUT_GROUP_STOP_TALKBURST"),
				getFieldEditorParent());  
		outGroupStopTlk.getTextControl(getFieldEditorParent()).setEditable(false);
		outGroupStopTlk.setFileExtensions(new String[] { "*.wav" });
		addField(outGroupStopTlk);
		
		// This editor is bound to P_SOUND_OUT_CALL, and performOk passes its value to
		// setOutgoingO2OCall.
		outO2OCall = new FileFieldEditor(PreferenceConstants.P_SOUND_OUT_CALL, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_OUT_USER_CALL"),
				getFieldEditorParent());  
		outO2OCall.getTextControl(getFieldEditorParent()).setEditable(false);
		outO2OCall.setFileExtensions(new String[] { "*.wav" });
		addField(outO2OCall);
		
		incCallback = new FileFieldEditor(PreferenceConstants.P_SOUND_INC_CALLBACK, MessagesProvider.getString("CONFIGFORM_LABEL_ALERT_INC_CALLBACK"),
				getFieldEditorParent());  
		incCallback.getTextControl(getFieldEditorParent()).setEditable(false);
		incCallback.setFileExtensions(new String[] { "*.wav" });
		addField(incCallback);
	}


	/**
	 * Nothing is needed from the workbench, because the store was already set up in the
	 * constructor.
	 */
	public void init(IWorkbench workbench) {
	}
	

	/**
	 * Besides storing the editors, this pushes all seventeen sound paths into the client library
	 * and reloads sounds. A path therefore takes effect when OK is pressed, with no restart
	 * needed.
	 */
	@Override
	public boolean performOk() {
		try {
			// The tone setters below read getStringValue from the editors rather than from the
			// store. They get the page's current text even though the editors write into the store
			// only when super.performOk runs at the end.
			preferences.save();	
			
			// Each path string goes to its setter exactly as shown in the editor, including a
			// relative default such as "sounds/logged_in.wav".
			ConfigurationManager.getInstance().getTones().setLoggedIn(login.getStringValue());
			ConfigurationManager.getInstance().getTones().setLoggedOut(logout.getStringValue());
			ConfigurationManager.getInstance().getTones().setGroupAttached(join.getStringValue());
			ConfigurationManager.getInstance().getTones().setGroupDetached(leave.getStringValue());
			ConfigurationManager.getInstance().getTones().setIncomingO2OCall(incO2OCall.getStringValue());
			ConfigurationManager.getInstance().getTones().setIncomingO2OMessage(incO2OMsg.getStringValue());
			ConfigurationManager.getInstance().getTones().setIncomingGroupMessage(incGroupMsg.getStringValue());
			ConfigurationManager.getInstance().getTones().setIncomingStartTalkburstUser(incO2OStartTlk.getStringValue());
			ConfigurationManager.getInstance().getTones().setIncomingStopTalkburstUser(incO2OStopTlk.getStringValue());
			ConfigurationManager.getInstance().getTones().setOutgoingStartTalkburstUser(outO2OStartTlk.getStringValue());
			ConfigurationManager.getInstance().getTones().setOutgoingStopTalkburstUser(outO2OStopTlk.getStringValue());
			ConfigurationManager.getInstance().getTones().setIncomingStartTalkburstGroup(incGroupStartTlk.getStringValue());
			ConfigurationManager.getInstance().getTones().setIncomingStopTalkburstGroup(incGroupStopTlk.getStringValue());
			ConfigurationManager.getInstance().getTones().setOutgoingStartTalkburstGroup(outGroupStartTlk.getStringValue());
			ConfigurationManager.getInstance().getTones().setOutgoingStopTalkburstGroup(outGroupStopTlk.getStringValue());
			ConfigurationManager.getInstance().getTones().setOutgoingO2OCall(outO2OCall.getStringValue());
			ConfigurationManager.getInstance().getTones().setIncomingCallback(incCallback.getStringValue());
						
			// Called once, after all seventeen setters, so the library picks up the full new set
			// of paths at one time.
			PocClientApi.getInstance().reloadSounds();
		} catch (IOException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
		// FieldEditorPreferencePage stores each editor's value into the preference store and
		// returns true, so the dialog closes even after a caught IOException.
		return super.performOk();
	}
}
