/*
 * Menu action that asks for a name and creates a local group from the users selected in the buddy
 * list view. selectionChanged sets the enabled state from the selection. run reads the selected
 * tree items from the active BuddyList view, keeps the ones whose contact is an IUser, and hands
 * that vector to a LocalGroupInputDialog before opening it.
 */
package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

import java.util.List;
import java.util.Vector;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.LocalGroupInputDialog;
import net.ralmevan.juliet.ui.buddyList.MessagesProvider;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IUser;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Action to add a new local group.
 */
public class AddLocalGroupAction extends RomeoAction {
	/**
	 * Constructor
	 */
	public AddLocalGroupAction() {
		super("net.ralmevan.juliet.ui.buddyList.actions.AddLocalGroupAction"); //$NON-NLS-1$
	
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.buddyList", //$NON-NLS-1$
				"icons/etool16/add_group.png"  ));		 //$NON-NLS-1$
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_GROUPS_NEW_LOCAL_GROUP")); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		run();
	}	
	
	/**
	 * {@inheritDoc}
	 */
	public void run() {
		if(PocClientApi.getInstance().isLoggedIn() ){
			// ask name for the new group
			LocalGroupInputDialog input = new LocalGroupInputDialog(null);		
			
			Vector<IUser> users = new Vector<IUser>();
			
			IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
			// If the active part is not the buddy list view, the users vector stays empty and the
			// dialog still opens with no members.
			if (part instanceof BuddyList) {
				BuddyList buddy = (BuddyList)part;
				// The view's own enabled state for this command id can stop the action here, after
				// the dialog has been constructed but before it is opened.
				if (buddy.actionIsEnabled(getCommandId()) == false)
					return;
				TreeItem[] items = buddy.getSelection();
				for(int i=0; i< items.length; i++){
					IBuddy obj = ((BuddyElement)items[i].getData()).getContact();
					if(obj instanceof IUser)
						users.add((IUser)obj);
				}
			}
			input.setUsers(users);		
			input.open();								
		}
	}
	
	public String getCommandId(){
		return "net.ralmevan.juliet.ui.buddyList.actions.AddLocalGroupAction"; //$NON-NLS-1$
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	    if (selection instanceof IStructuredSelection) {
	        IStructuredSelection iss = (IStructuredSelection)selection;
	        List<BuddyElement> list = iss.toList();
	        boolean enabled = true;
	        // Exactly one selected element disables the action. Otherwise it stays enabled only if
	        // every element is a USER: two users enable it, a user plus a group disables it, and
	        // an empty selection leaves it enabled.
	        if( iss.size() == 1){	           
	            enabled = false; 
	        } else {
	        	for(int i = 0; i < list.size(); i ++) {
	        		BuddyElement be = list.get(i);
					if (be.getType() != BuddyElement.USER)
						enabled = false;
	        	}
	        }
			setEnabled(enabled);
	    }
	}
}
