/*
 * Action that adds a pending event's group to the contact list as a foreign group. It acts only
 * when the user is logged in, the pending events view is the active part, and exactly one row is
 * selected. The group's numeric type is mapped onto GroupTypeType before the call, and the view's
 * toolbar actions are re-evaluated afterwards.
 */
package net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions;

import net.ralmevan.juliet.BaloonManager;
import net.ralmevan.juliet.core.pendingevents.api.PendingEvent;
import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.pendingEvents.MessagesProvider;
import net.ralmevan.juliet.ui.pendingEvents.internal.ui.views.PendingEventsView;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class AddGroupToContactListAction extends RomeoAction {
	public static String CMD_ID = "net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.AddGroupToContactListAction";

	public AddGroupToContactListAction() {
		super(CMD_ID);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.pendingEvents", "icons/etool16/add_group_action.png"));
		setText(MessagesProvider.getString("PENDING_EVENTS_ACTION_ADD_GROUP_TO_CONTACT_LIST"));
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
			TableItem[] ti = view.getSelectedItems();
			// With zero or several rows selected the action returns at once, and the toolbar is
			// not updated.
			if (ti.length != 1)
				return;

			PendingEvent pe = (PendingEvent) ti[0].getData();
			GroupTypeType type = null;
			// 0 = pre-arranged group, 1 = chat group
			switch (pe.getGroup().getType()) {
				case 0:
					type = GroupTypeType.PRE_ARRANGED;
					break;
				case 1:
					type = GroupTypeType.CHAT;
					break;
				default:
					// Any group type other than 0 or 1 throws an unchecked exception before the
					// contact list is touched.
					throw new RuntimeException("Switch case not possible"); 			
			}
			try {
				PocClientApi.getInstance().addForeignGroup(pe.getGroup().getUri(), type, pe.getGroup().getDisplayName());
			}
			catch (PocManagerException e) {
				// A failure from the POC manager is reported to the user in a balloon and not
				// rethrown, so the toolbar update below still runs.
				BaloonManager.showBallon(MessagesProvider.getString("PENDING_EVENTS_ACTION_ADD_GROUP_ERROR_TITLE"), MessagesProvider.getString("PENDING_EVENTS_ACTION_ADD_GROUP_ERROR_TEXT"));
			}
			view.updateToolbarActions();
		}
	}

	@Override
	public void run(IAction action) {
		// Delegate entry point: the passed action is ignored, and the same checks as run() apply.
		run();
	}
}
