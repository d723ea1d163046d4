package net.ralmevan.juliet.ui.personalcontact.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.abstractwindows.CallBox;
import net.ralmevan.juliet.ui.personalcontact.MessagesProvider;
import net.ralmevan.juliet.ui.personalcontact.PersonalContactManager;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Removes the personal group selected in the buddy list and closes any call box open for it.
 */
public class RemovePersonalGroupAction extends RomeoAction {

	/** Constants defining the command id. */
	public static final String CMD_REMOVE_PERSONAL_GROUP = "net.ralmevan.juliet.ui.buddyList.actions.RemovePersonalGroupAction"; //$NON-NLS-1$

	/**
	 * Default constructor.
	 */
	public RemovePersonalGroupAction() {
		super( RemovePersonalGroupAction.CMD_REMOVE_PERSONAL_GROUP );
		setText(MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_REMOVE_PERSONAL_GROUP"));
	}

	/**
	 * @see RomeoAction#getCommandId()
	 */
	public String getCommandId( ) {
		return RemovePersonalGroupAction.CMD_REMOVE_PERSONAL_GROUP;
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
	 * Removes the personal group selected in the buddy list and closes its call box.
	 */
	public void run( ) {
		//Get BuddyList
		final IWorkbenchPart part = PlatformUI.getWorkbench( ).getActiveWorkbenchWindow( ).getActivePage( ).getActivePart( );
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
			//Close Call Box
			closePersonalGroupCallBoxWindow(buddyElement.getContact().getId());
		}
		

	}
	
	/**
	 * Looks up the call box by a one-element contact array holding the group id. It does nothing
	 * if no call box is open for that group.
	 */
	public static void closePersonalGroupCallBoxWindow(String groupId){
		String[] personalGroupId = new String[1];
		personalGroupId[0] = groupId;
		CallBox cb = CallBoxManager.getInstance().getExistingCallBoxForContacts(personalGroupId);
		if(cb != null){
			cb.forceClose();
		}
	}
}
