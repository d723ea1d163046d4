/*
 * Joins every selected group in the active buddy list by asking the shared PocClientApi instance
 * to join it by id. The action runs only when the active workbench part is a BuddyList and that
 * view reports this command as enabled. If either check fails it returns without doing anything.
 */
package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.MessagesProvider;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class AttachGroup extends RomeoAction {	

	public AttachGroup() {
		super(ICommandIds.CMD_ATTACH_GROUP);
		ImageDescriptor id = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.buddyList", "icons/etool16/join_group.png");
		setImageDescriptor(id);
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_GROUPS_JOIN_GROUP"));
	}
	
	@Override
	public String getCommandId() {
		return ICommandIds.CMD_ATTACH_GROUP;
	}
	
	@Override
	public void run(IAction action) {
		run();	
	}


	public void run() {
		// The active part is looked up each time the action runs rather than stored, so the action
		// works on whichever view has focus when the user triggers it.
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		if ((part instanceof BuddyList) == false)
			return;
		 
		BuddyList buddy = (BuddyList)part;
		if(!buddy.actionIsEnabled(getCommandId()))
			return;
		 
		TreeItem []items = buddy.getSelection();
		for (int i = 0; i < items.length; i++){
			IBuddy obj = ((BuddyElement) items[i].getData()).getContact();
			// Selections that are not AGroup instances, such as users, are skipped. A
			// PocManagerException for one group is printed and the loop moves on to the next
			// selected item.
			if ((obj instanceof AGroup) == true)
				try {
					PocClientApi.getInstance().joinGroup(obj.getId());
				} catch (PocManagerException e) {
					e.printStackTrace();
				}
		}
	}

}
