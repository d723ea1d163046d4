/*
 * Starts an instant group call by passing the ids of the selected buddy-list entries to a single
 * dialOut call. It runs only when the active part is a BuddyList that reports this command
 * enabled. A failure from dialOut is printed, not shown to the user.
 */
package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.MessagesProvider;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IBuddy;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class JoinInstantGroup extends RomeoAction {	

	public JoinInstantGroup() {
		super(ICommandIds.CMD_ATTACH_INSTANT_GROUP);
		ImageDescriptor id = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.buddyList", "icons/etool16/join_group.png");
		setImageDescriptor(id);
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_GROUPS_JOIN_GROUP"));
	}

	
	@Override
	public String getCommandId() {
		return ICommandIds.CMD_ATTACH_INSTANT_GROUP;
	}

	@Override
	public void run(IAction action) {
		run();
		
	}
		

	public void run() {
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		if ((part instanceof BuddyList) == false)
			return;
		BuddyList buddy = (BuddyList)part;
		if(!buddy.actionIsEnabled(getCommandId()))
			return;
		TreeItem [] items = buddy.getSelection();
		// The array has one slot per selected item. An item whose buddy type is neither 0 nor 2
		// leaves its slot null, and the array is passed to dialOut as it is.
		String [] ids = new String [items.length];
		for (int i = 0; i < items.length; i++){
			IBuddy obj = ((BuddyElement) items[i].getData()).getContact();
			// buddy type 0: user
			if (obj.getBuddyType() == 0 )
				ids[i] = obj.getId();
			// buddy type 2: participant
			if (obj.getBuddyType() == 2)
				ids[i] = obj.getId();
		}
		 
		// Any exception from dialOut, checked or unchecked, is caught here, so no error from
		// dialing reaches the caller of run.
		try {
			PocClientApi.getInstance().dialOut(ids);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

}
