package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.GroupDialog;
import net.ralmevan.juliet.ui.buddyList.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Action to add a new group of network type
 */
public class AddGroupAction extends RomeoAction {
	
	/**
	 * Constructor
	 */
	public AddGroupAction() {
		super("net.ralmevan.juliet.ui.buddyList.actions.AddGroupAction"); //$NON-NLS-1$
	
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.buddyList", //$NON-NLS-1$
				"icons/etool16/add_group.png"  ));		 //$NON-NLS-1$
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_GROUPS_NEW_GROUP")); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// Both entry points share one path, so the login check always applies.
		run();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void run() {
		// add a restriction (if the user is logged in)
		if(PocClientApi.getInstance().isLoggedIn() ){		
			// Reached only when logged in. Otherwise the user gets an information box instead.
			new GroupDialog();
		} else {
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
				MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), //$NON-NLS-1$
				MessagesProvider.getString("NOT_LOGGED_IN_ERROR")); //$NON-NLS-1$
		}
	}
    /**
     * Matches the id passed to the constructor.
     */
    public String getCommandId(){
    	return "net.ralmevan.juliet.ui.buddyList.actions.AddGroupAction"; //$NON-NLS-1$
    }   
}
