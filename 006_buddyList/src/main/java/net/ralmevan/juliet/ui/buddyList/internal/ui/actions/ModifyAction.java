/*
 * Opens an editing dialog for each selected buddy-list entry, choosing the dialog by the contact's
 * class. Users get a ContactDialog, local groups a LocalGroupInputDialog holding the group's name,
 * imported groups an ImportedGroupDialog, and network groups a GroupDialogNew. Before any of that
 * it requires a login and an active BuddyList that enables this command. A separate
 * selectionChanged override enables the action only when exactly one tree item is selected.
 */
package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.ContactDialog;
import net.ralmevan.juliet.ui.buddyList.GroupDialogNew;
import net.ralmevan.juliet.ui.buddyList.ImportedGroupDialog;
import net.ralmevan.juliet.ui.buddyList.LocalGroupInputDialog;
import net.ralmevan.juliet.ui.buddyList.MessagesProvider;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.Group;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.NetworkGroup;
import net.ralmevan.pocclientoma.contacts.User;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ModifyAction extends RomeoAction {	
	private  static Logger logger = LogManager.getLogger(ModifyAction.class.getName());
	
	public ModifyAction() {
		super(ICommandIds.CMD_MODIFY_CONTACT);
		ImageDescriptor id = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.buddyList", "icons/etool16/modify_contact.png");
		setImageDescriptor(id);
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_CONTACTS_MODIFY"));
	}
	
	@Override
	public String getCommandId() {
		return ICommandIds.CMD_MODIFY_CONTACT;
	}

	@Override
	public void run(IAction action) {
		run();
	}
	
	@SuppressWarnings("ucd")
	public void run() {
		logger.debug("run");
		PocClientApi instance = PocClientApi.getInstance();
		if (!instance.isLoggedIn()){
			MessageDialog.openInformation(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), 
					MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), 
					MessagesProvider.getString("NOT_LOGGED_IN_ERROR"));
			return;
		}
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		logger.trace("part=" + part);
		if ((part instanceof BuddyList) == false)
			return;
		BuddyList buddy = (BuddyList)part;
		if(!buddy.actionIsEnabled(getCommandId()))
			return;
		TreeItem [] items = buddy.getSelection();
		logger.trace("items="+items.length);
		// Each selected item opens its own dialog in turn. selectionChanged disables the action
		// when more than one tree item is selected, which is what usually keeps this loop to a
		// single item.
		for (int i = 0; i < items.length; i++){
			IBuddy obj = ((BuddyElement) items[i].getData()).getContact();
			if ((obj instanceof User)) {
				logger.trace("An user was selected");
				ContactDialog cd = new ContactDialog( PlatformUI.getWorkbench().getDisplay(), 1);
				cd.setUser((User) obj);		
				cd.open();
			} else if ((obj instanceof Group)) {
				logger.trace("A group was selected");
				// list type 3: local group
				if ((((Group)obj).getGroup().getType().getType() == 3)) {
					LocalGroupInputDialog input = new LocalGroupInputDialog(Display.getCurrent().getActiveShell(), ((Group) obj).getDisplayName());
					input.open(); 
				} else { 
					if (((Group)obj).isImported()){
						ImportedGroupDialog dialog = new ImportedGroupDialog(PlatformUI.getWorkbench().getDisplay(), 2);
						dialog.setGroup((Group)obj);
					}
				}
			} else if ((obj instanceof NetworkGroup)) {
				GroupDialogNew gd = new GroupDialogNew(PlatformUI.getWorkbench().getDisplay(), 2);
				gd.setGroup((NetworkGroup)obj);
			}
		}

	}
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		super.selectionChanged(action, selection);
		// A selection that is not a TreeSelection leaves the enabled state as the superclass set
		// it. An empty tree selection matches neither branch, so the state from the previous
		// selection stays. For example, selecting two contacts gives length 2 and disables the
		// action, and then selecting one gives length 1 and enables it again.
		if(selection instanceof TreeSelection) {
			TreeSelection treeSelection = (TreeSelection)selection;
			if(treeSelection.toArray().length > 1) {
				setEnabled(false);
			}else if(treeSelection.toArray().length == 1) {
				setEnabled(true);
			}
		}
	}
}
