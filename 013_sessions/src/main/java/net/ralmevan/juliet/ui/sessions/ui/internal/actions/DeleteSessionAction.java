/*
 * Hangs up the call of the session selected in the sessions view. The run path checks the client
 * login first and otherwise only shows an information dialog. When logged in,
 * preDeleteActiveSession uses a stored configuration preference to decide whether to ask the user,
 * and writes the user's toggle choice back. Only a confirmed request, where the active part is the
 * sessions view and the first selected tree item holds an ActiveSession, reaches hangCall with
 * that session's id; any other case ends silently.
 */
package net.ralmevan.juliet.ui.sessions.ui.internal.actions;

import java.io.IOException;

import net.ralmevan.juliet.core.sessions.api.ActiveSession;
import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.sessions.MessagesProvider;
import net.ralmevan.juliet.ui.sessions.internal.views.SessionsView;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class DeleteSessionAction extends RomeoAction {

	private static Logger logger = LogManager.getLogger(DeleteSessionAction.class.getName());
	
	public DeleteSessionAction() {
		super("net.ralmevan.juliet.ui.sessions.actions.DeleteSessionAction");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.sessions", "icons/etool16/delete_session.png" )); 
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_SESSIONS_DELETE_SESSION")); //$NON-NLS-1$
	}

	/**
	 * Delegates to run() so both invocation paths behave the same.
	 */
	@Override
	public void run(IAction action) {
		run();
	}
	
	@Override
	public void run() {
		logger.trace("DeleteSessionAction");
		if (PocClientApi.getInstance().isLoggedIn()) {
			boolean ret = preDeleteActiveSession(); 
			if (ret) {
				IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
				if (part instanceof SessionsView) {
					final SessionsView sessionsView = (SessionsView)part;
					// Only the first selected item is considered; the selection is expected to
					// hold at least one item.
					TreeItem itemSelected = sessionsView.getSelection()[0];
					if (itemSelected.getData() instanceof ActiveSession) {
						ActiveSession as = (ActiveSession) itemSelected.getData();
						PocClientApi.getInstance().hangCall(as.getSession().getId());
					}
				}
			}
		} else {
			MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
					MessagesProvider.getString("NOT_LOGGED_IN_ERROR"));
		}
	}
	
	/**
	 * 
	 * @return True if delete confirmed
	 */
	private boolean preDeleteActiveSession() {
		
		// Stays true when no prompt is shown, so the delete goes ahead without asking.
		boolean retVal = true;

		ScopedPreferenceStore preferences = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet.ui.sessions");

		boolean confirmDelete = preferences.getBoolean("P_PROMPT_ON_DELETE_ACTIVE_SESSION");
		if (confirmDelete) {
			MessageDialogWithToggle dlg = MessageDialogWithToggle.openOkCancelConfirm(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
					MessagesProvider.getString("SESSIONS_TREE_DELETE_SESSION_TITLE"), 
					MessagesProvider.getString("SESSIONS_TREE_DELETE_SESSION_MESSAGE"),
					MessagesProvider.getString("SESSIONS_TREE_DELETE_CONFIRM_ALWAYS"),
					false,
					null, null);
		
			// OK is the dialog's first button, so a return code of 0 means confirmed; Cancel or
			// closing the dialog gives false.
			retVal = dlg.getReturnCode() == 0;

			// The preference is stored negated: ticking the toggle saves false, so later deletes
			// skip this dialog. It is saved whether the user pressed OK or Cancel.
			preferences.setValue("P_PROMPT_ON_DELETE_ACTIVE_SESSION", !(dlg.getToggleState()));
			
			try {
				preferences.save();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return retVal;
	}

	public String getCommandId() {
		return ICommandIds.CMD_DELETE_SESSION_ACTION; 
	}
}
