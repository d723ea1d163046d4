/*
 * Menu action that opens the personal group editing dialog for the group selected in the buddy
 * list view. Both run entry points lead to run(), which does nothing unless the active part is the
 * buddy list and something is selected.
 */
package net.ralmevan.juliet.ui.personalcontact.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.juliet.ui.personalcontact.MessagesProvider;
import net.ralmevan.juliet.ui.personalcontact.internal.views.ModifyPersonalGroupDialog;
import net.ralmevan.pocclientoma.contacts.IGroup;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class ModifyPersonalGroupAction extends RomeoAction {

	public static final String CMD_MODIFY_PERSONAL_GROUP = "net.ralmevan.juliet.ui.buddyList.actions.ModifyPersonalGroupAction";

	public ModifyPersonalGroupAction() {
		super(CMD_MODIFY_PERSONAL_GROUP);
		setText(MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_MODIFY_PERSONAL_GROUP"));
	}

	@Override
	public String getCommandId() {
		return CMD_MODIFY_PERSONAL_GROUP;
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
			BuddyElement buddyElement = (BuddyElement) items[0].getData();
			// Only the first selected item is used, and its element is expected to hold an IGroup;
			// a contact of any other type would fail the cast.
			IGroup group = (IGroup) buddyElement.getContact();
			// Receives the workbench window itself rather than its shell.
			new ModifyPersonalGroupDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow(), group);
		}
	}
}
