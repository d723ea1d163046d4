/*
 * Action that deletes the selected pending events after the user confirms. It acts only when the
 * user is logged in and the pending events view is the active part. The dialog wording depends on
 * whether one row or several rows are selected. Each event is then removed separately through the
 * pending events manager, and the view's toolbar actions are re-evaluated.
 */
package net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions;

import net.ralmevan.juliet.core.pendingevents.api.PendingEvent;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventsException;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventsManager;
import net.ralmevan.juliet.core.pendingevents.api.PersistenceException;
import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.pendingEvents.MessagesProvider;
import net.ralmevan.juliet.ui.pendingEvents.internal.ui.views.PendingEventsView;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DeleteTasksAction extends RomeoAction {

	public static String CMD_ID = "net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.DeleteTasksAction";
	
	public DeleteTasksAction() {
		super(CMD_ID);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.pendingEvents", "icons/etool16/delete_tasks.png"));
		setText(MessagesProvider.getString("PENDING_EVENTS_ACTION_DELETE_MULTIPLE_TASKS"));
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
			TableItem[] selection = ((PendingEventsView) part).getSelectedItems();

			// if nothing is selected, then do nothing
			if (selection == null || selection.length == 0) {
				return;
			}
			String outputMsgTitle;
			String outputMsgDialog;

			// One selected row gets singular title and text; two or more get the plural forms, for
			// example three rows use the DELETE_MULTIPLE keys.
			if (selection.length == 1) {
				outputMsgTitle = MessagesProvider.getString("PENDING_EVENTS_ACTION_DELETE_ONE_TASK");
				outputMsgDialog = MessagesProvider.getString("PENDING_EVENTS_CONFIRM_DELETE_ONE_TASK");
			} else {
				outputMsgTitle = MessagesProvider.getString("PENDING_EVENTS_ACTION_DELETE_MULTIPLE_TASKS");
				outputMsgDialog = MessagesProvider.getString("PENDING_EVENTS_CONFIRM_DELETE_MULTIPLE_TASKS");
			}
			if (MessageDialog.openConfirm(part.getSite().getShell(), outputMsgTitle, outputMsgDialog)) {
				// Rows are removed from the last selected to the first.
				for (int i = selection.length-1; i >= 0; i--)
				{
					PendingEvent pe = (PendingEvent) selection[i].getData();
					try {
						// Each removal is attempted on its own; a failure is printed, and the loop
						// goes on with the remaining events.
						PendingEventsManager.getInstance().removePendingEvent(pe);
					} catch (PersistenceException e) {
						e.printStackTrace();
					} catch (PendingEventsException e) {
						e.printStackTrace();
					}
				}		
			}
			// Reached both when the user confirms and when the user cancels.
			view.updateToolbarActions();
		}
	}

	@Override
	public void run(IAction action) {
		run();
	}
}
