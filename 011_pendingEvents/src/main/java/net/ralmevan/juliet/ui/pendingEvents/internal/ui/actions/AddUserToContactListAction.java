/*
 * Action that adds the originator of a single selected pending event to the contact list. It acts
 * only when the user is logged in and the pending events view is the active part. The originator
 * is looked up by URI among the known contacts, and only a user-type contact is copied into a new
 * user entry. The view's toolbar actions are re-evaluated whenever the selection is non-empty.
 */
package net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions;

import net.ralmevan.juliet.core.pendingevents.api.PendingEvent;
import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.pendingEvents.MessagesProvider;
import net.ralmevan.juliet.ui.pendingEvents.internal.ui.views.PendingEventsView;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class AddUserToContactListAction extends RomeoAction {
	private static Logger logger = LogManager.getLogger(AddUserToContactListAction.class.getName());
	private static final String CMD_ID = "net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.AddUserToContactListAction";

	public AddUserToContactListAction() {
		super(CMD_ID);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.pendingEvents", "icons/etool16/add_user_action.png"));
		setText(MessagesProvider.getString("PENDING_EVENTS_ACTION_ADD_USER_TO_CONTACT_LIST"));
		// Starts disabled; it becomes usable only when something else enables it.
		setEnabled(false);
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
			// With more than one row selected nothing is added, but the toolbar update below still
			// runs.
			if (selection.length == 1)
			{
			    PendingEvent pe = (PendingEvent) selection[0].getData();
			    // The contact is resolved from the originator's URI, and its buddy type decides
			    // whether it can be treated as an IUser.
			    IBuddy buddy = PocClientApi.getInstance().getContactById(pe.getOriginator().getUri());
			    // buddy type 0 is a user contact
			    if (buddy.getBuddyType() == 0)
			    {
					IUser user = (IUser) buddy;
					try {
						// Null display name, first name, last name and phone number are passed as
						// empty strings, so addUser never receives null for these fields.
						PocClientApi.getInstance().addUser(user.getUriType(), user.getUsername(), user.getDomain(), (user.getDisplayName() != null ? user.getDisplayName(): ""), (user.getFirstname() != null ? user.getFirstname(): ""), (user.getLastname() != null ? user.getLastname(): ""), (user.getPhoneNumber() != null ? user.getPhoneNumber(): ""), false, false);
					} catch (PocManagerException e) {
						//TODO: implement exception handling
						logger.error("Failed to add user to contact list", e);
				    }
			    }
			}
			view.updateToolbarActions();
		}
	}

	@Override
	public void run(IAction action) {
		run();
	}
}
