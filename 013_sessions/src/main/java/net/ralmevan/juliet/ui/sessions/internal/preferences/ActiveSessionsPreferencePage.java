/*
 * A preference page with one checkbox that edits the boolean preference
 * P_PROMPT_ON_DELETE_ACTIVE_SESSION, stored in the configuration scope under the sessions node.
 * The constructor binds the page to that store. createFieldEditors builds the checkbox and shows
 * an information dialog when the client is not logged in. Apply and OK both go through apply,
 * which copies the checkbox value into the store and saves it at once. The initial-value field is
 * only touched by its getter and setter.
 */
package net.ralmevan.juliet.ui.sessions.internal.preferences;

import java.io.IOException;

import net.ralmevan.juliet.internal.ui.preferences.JulietFieldEditorPreferencePage;
import net.ralmevan.juliet.ui.sessions.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class ActiveSessionsPreferencePage extends JulietFieldEditorPreferencePage{

	private static Logger logger = LogManager.getLogger(ActiveSessionsPreferencePage.class.getName());
	private ScopedPreferenceStore preferences;
	
	private BooleanFieldEditor bfeShowConfirmDeleteActiveSesionDialog;
	/**
	 * Defaults to false and is not read or written elsewhere on this page.
	 */
	private boolean initialShowDeleteActiveSesionDialogValue;
	
	public ActiveSessionsPreferencePage(){
		super(1);
		// The node name matches the one PreferenceInitializer fills with defaults, so the checkbox
		// starts checked when nothing has been stored yet.
		this.preferences = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet.ui.sessions");
		setPreferenceStore(preferences);
		setDescription(MessagesProvider.getString("PREF_SESSIONS_LABEL"));
	}
	
	@Override
	protected void createFieldEditors() {
		
		bfeShowConfirmDeleteActiveSesionDialog = new BooleanFieldEditor(PreferenceConstants.P_PROMPT_ON_DELETE_ACTIVE_SESSION, 
				MessagesProvider.getString("PREF_SESSIONS_SHOW_CONFIRM_DELETE_ACTIVE_SESSION_DIALOG"), getFieldEditorParent());
		addField(bfeShowConfirmDeleteActiveSesionDialog);
		
		// The check runs each time the field editors are built, and it only informs: the page
		// still opens and can be edited while logged out.
		if(!PocClientApi.getInstance().isLoggedIn()){
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), MessagesProvider.getString("NOT_LOGGED_IN_ERROR"));
		}
	}

	public void init(IWorkbench workbench) {
	}
	
	public boolean getInitialShowDeleteActiveSesionDialogValue(){
		return this.initialShowDeleteActiveSesionDialogValue;
	}
	
	public void setInitialShowDeleteActiveSesionDialogValue(boolean value){
		this.initialShowDeleteActiveSesionDialogValue = value;
	}
	
	@Override
	protected void performApply() {
		apply();
	}
	
	@Override
	public boolean performOk() {
		apply();
		// The explicit save has already run before the base class does its own OK handling.
		return super.performOk();
	}

	private void apply() {
		// The value is written and saved right away. If saving fails, the IOException is printed
		// and logged, and the value stays set in memory only.
		preferences.setValue(PreferenceConstants.P_PROMPT_ON_DELETE_ACTIVE_SESSION, bfeShowConfirmDeleteActiveSesionDialog.getBooleanValue());
		
		try {
			preferences.save();
		} catch (IOException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	}
}
