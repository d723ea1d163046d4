/*
 * Menu action that opens the contact editing dialog for the contact selected in the buddy list
 * view. Both run entry points lead to run(), which does nothing unless the active part is the
 * buddy list and its selection is non-empty.
 */
package net.ralmevan.juliet.ui.personalcontact.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.juliet.ui.personalcontact.MessagesProvider;
import net.ralmevan.juliet.ui.personalcontact.internal.views.AddModifyContactDialog;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.User;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/*
 * displays the dialog "Modify Contact"
 */
public class ModifyContactAction extends RomeoAction {

	public static final String CMD_MODIFY_CONTACT = "net.ralmevan.juliet.ui.buddyList.actions.ModifyContactAction";

	public ModifyContactAction() {
		super(CMD_MODIFY_CONTACT);
		setText(MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT"));
	}

	@Override
	public String getCommandId() {
		return CMD_MODIFY_CONTACT;
	}

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void run() {
		IWorkbenchPart part = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActivePart();
		if (part instanceof BuddyList) {
			BuddyList buddy = (BuddyList) part;
			TreeItem[] items = buddy.getSelection();
			if (items.length == 0)
				return;
			// When several items are selected, only the first one is used.
			BuddyElement buddyElement = (BuddyElement) items[0].getData();
			IBuddy contact = buddyElement.getContact();

			// Assumes the selected element holds a User; any other contact type would fail this
			// cast.
			User user = (User) contact;

			// The dialog receives the contact's current mute state and null for its last argument.
			new AddModifyContactDialog(PlatformUI
					.getWorkbench().getActiveWorkbenchWindow().getShell(), user,
					user.getBuddyUser().isMute(), null);
		}
	}
}
