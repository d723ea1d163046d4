/*
 * Base page that tracks, through static flags shared by every page, whether the preference dialog
 * is open and whether a logout or restart warning has already been shown, so messageToUser warns
 * once until that flag is reset. Closing through performOk or performCancel marks the dialog
 * closed, letting the next page constructed reset the warning state.
 */
package net.ralmevan.juliet.internal.ui.preferences;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class JulietFieldEditorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage{
	/**
	 * Kept per page, unlike the two static flags below.
	 */
	private boolean pageModified = false;
	private static boolean messageReceived = false;
	private static boolean preferencesAreOpen = false;

	public JulietFieldEditorPreferencePage(int style) {
		super(style);
		// Only the first page built while the dialog is closed resets the warning state; later
		// pages of the same session keep it.
		if(!preferencesAreOpen)
		{
			messageReceived = false;
			pageModified = false;
		}
		preferencesAreOpen = true;
	}
	public boolean performCancel()
	{
		preferencesAreOpen = false;
		return super.performCancel();
	}
	public boolean performOk()
	{
		preferencesAreOpen = false;
		return super.performOk();
	}
	public boolean getPreferencesAreOpen(){		
		return preferencesAreOpen;
	}
	public void setPreferencesAreOpen(boolean value){
		preferencesAreOpen = value;
	}
	public boolean getPageModified(){
		return pageModified;
	}
	public void setPageModified(boolean modified){
		pageModified = modified;
	}
	public boolean isMessageReceived(){
		return messageReceived;
	}
	public void setMessageReceived(boolean value){
		messageReceived = value;
	}
	public void messageToUser(boolean applyFlag){
		// applyFlag true shows the logout-in-progress warning; false shows the restart warning
		// only while the client is logged in.
		if(applyFlag && pageModified && !messageReceived) 
		{
			messageReceived = true;
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), 
			MessagesProvider.getString("PREF_POC_TITLE_WARNING"),
			MessagesProvider.getString("PREF_POC_LABEL_DESCRIPTION_LOGOUT_IN_PROGRESS"));
		}
		else if(!applyFlag && pageModified && !messageReceived && PocClientApi.getInstance().isLoggedIn())
		{
			messageReceived = true;
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), 
			MessagesProvider.getString("PREF_POC_TITLE_WARNING"),
			MessagesProvider.getString("PREF_POC_LABEL_DESCRIPTION_RESTART_TO_APPLY"));
		}
	}
}
