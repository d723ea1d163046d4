/*
 * Deletes the selected buddy-list entries after the user confirms. On the UI thread it checks the
 * login, the active BuddyList view and whether that view enables this command, then shows a
 * confirmation dialog and copies the selected contacts into an array. A background Job then
 * removes each contact. Users and Group instances are removed through removeContact, while network
 * groups go through removeNetworkGroup and then a closeContact call to every registered open
 * listener. Contacts of any other class are skipped.
 */
package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.MessagesProvider;
import net.ralmevan.juliet.ui.buddyList.extension.IOpenListener;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.juliet.ui.buddyList.internal.views.ContactsProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.Group;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.NetworkGroup;
import net.ralmevan.pocclientoma.contacts.User;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DeleteAction extends RomeoAction {

	public DeleteAction() {
		super(ICommandIds.CMD_DELETE_CONTACT);
		ImageDescriptor id = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.buddyList", "icons/etool16/delete_contact.png");
		setImageDescriptor(id);
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_CONTACTS_DELETE"));
	}
	
	@Override
	public String getCommandId() {
		return ICommandIds.CMD_DELETE_CONTACT;
	}

	@Override
	public void run(IAction action) {
		run();
	}

	public void run() {
		PocClientApi instance = PocClientApi.getInstance();
		// If the user is not logged in, an information dialog is shown and the method stops before
		// it looks up any view.
		if (!instance.isLoggedIn()){
			MessageDialog.openInformation(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), 
					MessagesProvider.getString("NOT_LOGGED_IN_ERROR"));
			return;
		}
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		if ((part instanceof BuddyList) == false)
			return;
		BuddyList buddy = (BuddyList)part;
		if(!buddy.actionIsEnabled(getCommandId()))
			return;
		TreeItem [] items = buddy.getSelection();
		 // Show confirmation dialog
		 boolean ret = MessageDialog.openConfirm(buddy.getSite().getShell(), MessagesProvider.getString("BUDDY_TREE_DELETE_CONTACT_TITLE"),
				 MessagesProvider.getString("BUDDY_TREE_DELETE_CONTACT_MESSAGE"));
		if (ret==true){
			// The contacts are read from the tree items here, on the UI thread, because SWT
			// widgets cannot be touched from the Job's worker thread. The Job only sees this
			// array.
			IBuddy [] buddis = new IBuddy [items.length];
			for (int i = 0; i < items.length; i++)
				buddis[i] = ((BuddyElement) items[i].getData()).getContact();
						
			final IBuddy [] items_ = buddis;
			Job job = new Job("Deleting contacts") {
				protected IStatus run(IProgressMonitor monitor) {		
					for (int i = 0; i < items_.length; i++){		
						IBuddy obj = items_[i];
					 
						if ((obj instanceof User) == true) 
							PocClientApi.getInstance().removeContact(( (User) obj).getId());
						else if ((obj instanceof Group) == true)
							PocClientApi.getInstance().removeContact(( (IGroup) obj).getId());
						else if ((obj instanceof NetworkGroup)) {
							try {
							PocClientApi.getInstance().removeNetworkGroup(((IGroup) obj).getId());
							// The Job runs off the UI thread, so each listener is notified through
							// syncExec. The id is copied into a final local so that the anonymous
							// Runnable can capture it.
							final IOpenListener[] list = ContactsProvider.getProvider();
							for (int y = 0; y< list.length; y++) {
								final IOpenListener listener = list[y];	
								final String id = ((IGroup) obj).getId();
								PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
									public void run() {
										listener.closeContact(id);
									}
								});
							}
							} catch (Exception e) {
								// An exception from removing the group or from notifying a
								// listener shows an error dialog on the UI thread and prints the
								// stack trace. The loop then continues with the next contact.
								PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
								public void run() {
								MessageDialog.openError(PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getShell(), 
								MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), 
								MessagesProvider.getString("BUDDY_TREE_DELETE_GROUP_ERROR"));
								}});
							e.printStackTrace();	
							}
							 
							
						}
					}
					// The Job reports OK whether or not individual deletions failed; failures
					// reach the user only through the error dialogs above.
					return Status.OK_STATUS;
				} };
			job.schedule();	
		}
	}


}
