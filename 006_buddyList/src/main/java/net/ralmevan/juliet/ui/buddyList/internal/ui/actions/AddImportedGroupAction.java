/*
 * Menu action that opens the imported-group dialog when the client is logged in and shows a
 * not-logged-in information box otherwise. Both run variants end in the same no-argument run.
 */
package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.Activator;
import net.ralmevan.juliet.ui.buddyList.ImportedGroupDialog;
import net.ralmevan.juliet.ui.buddyList.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
* Action to add a new imported group
*/
public class AddImportedGroupAction extends RomeoAction {
	/**
	 * Constructor
	 */
	public AddImportedGroupAction() {
		// The same id string that getCommandId returns.
		super("net.ralmevan.juliet.ui.buddyList.actions.AddImportedGroupAction"); //$NON-NLS-1$
	
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.buddyList", //$NON-NLS-1$
				"icons/etool16/import_group.png"  ));		 //$NON-NLS-1$
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_GROUPS_NEW_IMPORTED_GROUP")); //$NON-NLS-1$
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
		// When the OPTION_ADD_LOCAL_GROUP preference is true, the action does nothing at all, not
		// even the logged-in message; the login check and dialog are reached only when it is
		// false.
		if (Activator.getDefault().getPreferenceStore()
				.getBoolean("OPTION_ADD_LOCAL_GROUP") == false) { //$NON-NLS-1$
			if(PocClientApi.getInstance().isLoggedIn() ){
				// The dialog is built here with the workbench display, and no reference to it is
				// kept afterwards.
				new ImportedGroupDialog(PlatformUI.getWorkbench().getDisplay(), 1);
			} else {
				MessageDialog.openInformation( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
							MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), //$NON-NLS-1$
							MessagesProvider.getString("NOT_LOGGED_IN_ERROR")); //$NON-NLS-1$
			}
		}
	}
    public String getCommandId(){
    	return "net.ralmevan.juliet.ui.buddyList.actions.AddImportedGroupAction"; //$NON-NLS-1$
    }   
}
