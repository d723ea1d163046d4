/*
 * Brings the call box of the session selected in the sessions view into focus. run first requires
 * a logged-in client and otherwise shows an information dialog. When logged in, it acts only if
 * the active part is the sessions view and the first selected tree item carries an ActiveSession,
 * and then it passes that session's id to the call box manager. run(IAction) delegates to run(),
 * so both entry points behave the same.
 */
package net.ralmevan.juliet.ui.sessions.ui.internal.actions;

import net.ralmevan.juliet.core.sessions.api.ActiveSession;
import net.ralmevan.juliet.core.sessions.api.SessionsManager;
import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.sessions.MessagesProvider;
import net.ralmevan.juliet.ui.sessions.internal.views.SessionsView;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class OpenCallBoxAction extends RomeoAction {

	private static Logger logger = LogManager.getLogger(OpenCallBoxAction.class.getName());
	
	public OpenCallBoxAction() {
		super("net.ralmevan.juliet.ui.sessions.actions.OpenCallBoxAction");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.sessions", "icons/etool16/callbox_open.png" )); 
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_SESSIONS_OPEN_CALL_BOX")); //$NON-NLS-1$
	}

	@Override
	public void run(IAction action) {
		run();
	}
	
	@Override
	public void run() {
		logger.trace("OpenCallBoxAction");
		if (PocClientApi.getInstance().isLoggedIn()) {
			IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
			if (part instanceof SessionsView) {
				final SessionsView sessionsView = (SessionsView)part;
				// Only the first selected item is considered; the selection is expected to hold at
				// least one item.
				TreeItem itemSelected = sessionsView.getSelection()[0];
				if (itemSelected.getData() instanceof ActiveSession) {
					SessionsManager.getInstance().getLocalUserId();
					ActiveSession as = (ActiveSession) itemSelected.getData();					
					String sessionId = as.getSession().getId();
					
					// Focusing is keyed by session id, the same id DeleteSessionAction passes to
					// hangCall.
					CallBoxManager.getInstance().setCallBoxFocused(sessionId);
				}
			}
		} else {
			MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
					MessagesProvider.getString("NOT_LOGGED_IN_ERROR"));
		}
	}
	
	public String getCommandId() {
		return ICommandIds.CMD_OPEN_CALL_BOX_ACTION; 
	}
}
