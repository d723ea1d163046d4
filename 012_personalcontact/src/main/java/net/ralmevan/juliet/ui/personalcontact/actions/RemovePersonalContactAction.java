package net.ralmevan.juliet.ui.personalcontact.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.juliet.ui.personalcontact.MessagesProvider;
import net.ralmevan.juliet.ui.personalcontact.PersonalContactManager;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Removes the contact selected in the buddy list from the personal contacts.
 */
public class RemovePersonalContactAction extends RomeoAction {

	/** Constants defining the command id. */
	public static final String CMD_REMOVE_PERSONAL_CONTACT = "net.ralmevan.juliet.ui.buddyList.actions.RemovePersonalContactAction"; //$NON-NLS-1$

	/**
	 * Default constructor.
	 */
	public RemovePersonalContactAction() {
		super( RemovePersonalContactAction.CMD_REMOVE_PERSONAL_CONTACT );
		setText(MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_REMOVE_PERSONAL_CONTACT"));
	}

	/**
	 * @see RomeoAction#getCommandId()
	 */
	public String getCommandId( ) {
		return RemovePersonalContactAction.CMD_REMOVE_PERSONAL_CONTACT;
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#run(IAction)
	 */
	public void run( IAction action ) {
		run( );
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#selectionChanged(IAction,ISelection)
	 */
	public void selectionChanged( final IAction action, final ISelection selection ) {
		// nothing to do
	}

	/**
	 * Removes the contact selected in the buddy list.
	 */
	public void run( ) {
		//Get BuddyList
		final IWorkbenchPart part = PlatformUI.getWorkbench( ).getActiveWorkbenchWindow( ).getActivePage( ).getActivePart( );
		// Does nothing unless the buddy list is the active part.
		if ( part instanceof BuddyList ) {
			final BuddyList buddy = ( BuddyList ) part;
			// Get selected contact
			final TreeItem[] items = buddy.getSelection( );
			if ( items.length == 0 )
				return;
			// Only the first selected item is used, and it must hold a BuddyElement.
			final BuddyElement buddyElement = ( BuddyElement ) items[0].getData( );
			//Remove from Personal Contact Manager
			PocClientApi.getInstance().setBuddyListMutable(true);
			PersonalContactManager.getInstance().removeContact(buddyElement.getContact().getId());
		}
	}
}
