/*
 * Menu or toolbar action that opens the contact dialog to add a user when the client is logged in,
 * and an error information box otherwise.
 */
package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.ContactDialog;
import net.ralmevan.juliet.ui.buddyList.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Action to add a new user.
 */
public class AddUserAction extends RomeoAction {
	
	/**
	 * Passed to the superclass as the action id; being protected and static, it is visible to
	 * subclasses and to classes in the same package.
	 */
	protected static String CMD_ID = "net.ralmevan.juliet.ui.buddyList.actions.AddUserAction";
	
	/**
	 * Constructor
	 */
	public AddUserAction() {
	
		super(CMD_ID);
		
		// Add user action in the menu or the tool bar
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.buddyList", "icons/etool16/add_user.png"  ));	 //$NON-NLS-1$
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_CONTACTS_ADD_CONTACT")); //$NON-NLS-1$
		// Writes the resolved menu label to standard output each time an instance is created.
		System.out.println(new StringBuilder("AddUserActionText: ").append(MessagesProvider.getString("LAYOUTMGR_MENU_CONTACTS_ADD_CONTACT")).toString());
	}	
	
	/**
	 * Returns a different string from CMD_ID, with a command segment where CMD_ID has actions.
	 */
	public String getCommandId(){
		return "net.ralmevan.juliet.ui.buddyList.command.AddUserAction"; //$NON-NLS-1$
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
			long lim = -1;
			if (lim > 0 && 
					lim <= BuddyListManager.getInstance().getBuddyList().getBuddyListUsers().size()) {
				MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
					MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),  //$NON-NLS-1$
					MessagesProvider.getString("LICENSE_NBRE_CONTACTS_EXCEEDED")); //$NON-NLS-1$
				return;
			}		
			// Unlike the group actions, this dialog is opened explicitly with open() after
			// construction, and it is given the workbench display and 0 as arguments.
			new ContactDialog(PlatformUI.getWorkbench().getDisplay(), 0 ).open();
		} else {
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
			                              MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),  //$NON-NLS-1$
			                              MessagesProvider.getString("NOT_LOGGED_IN_ERROR")); //$NON-NLS-1$
		}
	}
}
