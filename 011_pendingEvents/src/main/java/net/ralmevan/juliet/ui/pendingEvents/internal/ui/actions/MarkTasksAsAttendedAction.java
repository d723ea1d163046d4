/*
 * Action that marks every selected pending event as attended through the pending events manager.
 * It acts only when the user is logged in and the pending events view is the active part. After
 * the manager calls, it re-evaluates the view's toolbar actions. It then schedules a refresh of
 * the selected rows on its own timer thread, 50 ms later.
 */
package net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions;

import java.util.Timer;
import java.util.TimerTask;

import net.ralmevan.juliet.core.pendingevents.api.PendingEvent;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventsManager;
import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.pendingEvents.MessagesProvider;
import net.ralmevan.juliet.ui.pendingEvents.internal.ui.views.PendingEventsView;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class MarkTasksAsAttendedAction extends RomeoAction {

	public static String CMD_ID = "net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.MarkTasksAsAttendedAction";
	/**
	 * Each action instance owns one named timer, and its thread runs the delayed row refresh.
	 */
	Timer timer = new Timer("Mark Task attended");

	public MarkTasksAsAttendedAction() {
		super(CMD_ID);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.pendingEvents", "icons/etool16/mark_as_attended.png"));
		setText(MessagesProvider.getString("PENDING_EVENTS_ACTION_MARK_TASK_AS_ATTENDED"));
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
			final PendingEventsView view = (PendingEventsView) part;
			TableItem[] ti = view.getSelectedItems();
			// With an empty selection the loop does nothing, but the toolbar update and the
			// delayed refresh still happen.
			for (int i = 0; i < ti.length; i++)
			{
				PendingEvent pe = (PendingEvent) ti[i].getData();
				PendingEventsManager.getInstance().attendPendingEvent(pe);
			}
			view.updateToolbarActions();
			// The refresh runs 50 ms after the toolbar update, on the timer thread and not on the
			// thread that ran the action.
			timer.schedule(new TimerTask(){
				public void run() {
					view.refreshLinesSelected();
				}
				
			}, 50);
		}
	}

	@Override
	public void run(IAction action) {
		run();
	}

}
