/*
 * Action that, after the user confirms in a dialog, removes every attended pending event through
 * the pending events manager. It acts only when the user is logged in and the pending events view
 * is the active part. It works on all attended events, whatever rows are selected.
 */
package net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions;

import net.ralmevan.juliet.core.pendingevents.api.PendingEventsManager;
import net.ralmevan.juliet.core.pendingevents.api.PersistenceException;
import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.pendingEvents.MessagesProvider;
import net.ralmevan.juliet.ui.pendingEvents.internal.ui.views.PendingEventsView;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DeleteAllAttendedTasksAction extends RomeoAction {

	public static String CMD_ID = "net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.DeleteAllAttendedTasksAction";

	public DeleteAllAttendedTasksAction() {
		super(CMD_ID);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.pendingEvents", "icons/etool16/delete_all_attended.png"));
		setText(MessagesProvider
				.getString("PENDING_EVENTS_ACTION_DEL_ALL_ATTENDED_TASKS"));
	}

	@Override
	public String getCommandId() {
		return CMD_ID;
	}

	@Override
	public void run() {
		if (!PocClientApi.getInstance().isLoggedIn())
		{
			return;
		}
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();

		if (part instanceof PendingEventsView) {
			PendingEventsView view = (PendingEventsView) part;
			
			String outputMsgTitle = MessagesProvider.getString("PENDING_EVENTS_ACTION_DEL_ALL_ATTENDED_TASKS");
			String outputMsgDialog = MessagesProvider.getString("PENDING_EVENTS_CONFIRM_DELETE_ATTENDED_TASKS");
			
			// openConfirm returns false on Cancel or when the dialog is closed, and nothing is
			// deleted in that case.
			if (MessageDialog.openConfirm(part.getSite().getShell(), outputMsgTitle, outputMsgDialog)) {
				try {
					PendingEventsManager.getInstance().cleanAllAttendedPendingEvents();
				} catch (PersistenceException e) {
					// A persistence failure is printed to standard error and not shown to the
					// user.
					e.printStackTrace();
				}	
			}
			// Runs whether or not the user confirmed, so the toolbar always reflects the current
			// state.
			view.updateToolbarActions();
		}
	}

	@Override
	public void run(IAction action) {
		run();
	}
}
