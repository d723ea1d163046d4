/*
 * Menu action that opens the network group dialog for a logged-in client, or an error information
 * box otherwise. It acts only when local groups are not the configured option.
 */
package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.Activator;
import net.ralmevan.juliet.ui.buddyList.GroupDialogNew;
import net.ralmevan.juliet.ui.buddyList.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
* Action to add a new group of network type
*/
public class AddNetworkGroupAction extends RomeoAction {
	/**
	 * Constructor
	 */
	public AddNetworkGroupAction() {
		// This id string is also the one AddGroupAction uses and the one getCommandId below
		// returns.
		super("net.ralmevan.juliet.ui.buddyList.actions.AddGroupAction"); //$NON-NLS-1$
		
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.buddyList", //$NON-NLS-1$
		"icons/etool16/add_group.png"  ));		 //$NON-NLS-1$
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_GROUPS_NEW_NETWORK_GROUP")); //$NON-NLS-1$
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
		// A true OPTION_ADD_LOCAL_GROUP preference turns run into a no-op with no message shown.
		if (Activator.getDefault().getPreferenceStore()
		.getBoolean("OPTION_ADD_LOCAL_GROUP") == false) { //$NON-NLS-1$
			if(PocClientApi.getInstance().isLoggedIn() ){
				// The dialog is created here with the workbench display and is not stored.
				new GroupDialogNew(PlatformUI.getWorkbench().getDisplay(), 1);
			} else {
				MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
				MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), //$NON-NLS-1$
				MessagesProvider.getString("NOT_LOGGED_IN_ERROR")); //$NON-NLS-1$
			}
		}
	}
	public String getCommandId(){
		return "net.ralmevan.juliet.ui.buddyList.actions.AddGroupAction"; //$NON-NLS-1$
	}   
}
