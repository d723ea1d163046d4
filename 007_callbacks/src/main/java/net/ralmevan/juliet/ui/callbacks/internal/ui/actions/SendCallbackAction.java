/*
 * Sends callback requests to the contacts selected in the active view. selectionChanged enables
 * the action only for a single buddy-list element whose contact id is non-null, does not end in
 * "@", and has no ongoing one-to-one call, and only while both callback requests and private calls
 * are allowed. run first requires a login, showing an information dialog otherwise. It then reads
 * the selection of whichever part is active: buddy list, pending events or history player. Users
 * go through sendCallback2 and groups through sendCallback.
 */
package net.ralmevan.juliet.ui.callbacks.internal.ui.actions;

import java.util.List;

import net.ralmevan.juliet.core.pendingevents.api.PendingEvent;
import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.juliet.ui.callbacks.MessagesProvider;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.views.HistoryPlayerView;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.views.SessionsViewerItem;
import net.ralmevan.juliet.ui.pendingEvents.internal.ui.views.PendingEventsView;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.IUser;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SendCallbackAction extends RomeoAction {

	public final static String CMD_SEND_CALLBACK = "net.ralmevan.juliet.ui.buddyList.actions.SendCallback"; //$NON-NLS-1$

	public SendCallbackAction() {
		super(CMD_SEND_CALLBACK);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callbacks", "icons/etool16/callback_send.png"));
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_CONTACTS_SEND_CALLBACK")); //$NON-NLS-1$
	}

	/**
	 * @see net.ralmevan.juliet.tools.RomeoAction#getCommandId()
	 */
	public String getCommandId() {
		return CMD_SEND_CALLBACK;
	}

	/**
	 * Perform the action (called by command handler, too).
	 *
	 * @see net.ralmevan.juliet.tools.RomeoAction#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		run();
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate2#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action,
			ISelection selection) {

		// These two checks only ever disable. If the selection is not a structured selection of
		// exactly one element, no later line touches the state. For example, with both permissions
		// granted and two contacts selected, the action keeps whatever enabled state it had
		// before.
		if (!PocClientApi.getInstance().isCallbackRequestAllowed()) action.setEnabled(false);
		if (!PocClientApi.getInstance().isPrivateCallAllowed()) action.setEnabled(false);
		
		if (selection instanceof IStructuredSelection) {

			IStructuredSelection iss = (IStructuredSelection) selection;
			List<?> list = iss.toList();

			if (list.size() == 1) {
				// The single element is cast straight to BuddyElement, so this assumes the
				// selection comes from the buddy list.
				BuddyElement be = (BuddyElement) list.get(0);
				if (be != null) {
				String id = be.getContact().getId();
					if ((id == null)) action.setEnabled(false); 
					else if ((!id.endsWith("@") && !PocClientApi.getInstance().isOneToOneCallOngoing(id))) {
						// Both permissions are read again here, so a contact that passes the id
						// checks is enabled only when both are still allowed.
						action.setEnabled(PocClientApi.getInstance().isCallbackRequestAllowed()
								&& PocClientApi.getInstance().isPrivateCallAllowed());
					} else {
						action.setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * Perform the action for the command handler.
	 * This may be called by command handler, too!
	 *
	 * @see net.ralmevan.juliet.tools.RomeoAction#run()
	 */
	public void run() {

		// Nothing is sent while logged out; the dialog is shown and the method returns before any
		// selection is read.
		if (!PocClientApi.getInstance().isLoggedIn()) {
			MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
					MessagesProvider.getString("NOT_LOGGED_IN_ERROR"));
			return;
		}

		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		if( part instanceof BuddyList ){
			BuddyList buddy = (BuddyList) part;

			TreeItem items[] = buddy.getSelection();
			for(int i =0; i < items.length; i++) {
				// The user and group tests are separate ifs, so each selected contact gets at most
				// one callback, chosen by its runtime type.
				IBuddy obj = ((BuddyElement)items[i].getData()).getContact();

				if (obj instanceof IUser) {
					// it is a user
					PocClientApi.getInstance().sendCallback2((IUser)obj);
				}
				if (obj instanceof IGroup) {
					// it is a group
					PocClientApi.getInstance().sendCallback((IGroup) obj);
				}
			}
		} else if( part instanceof PendingEventsView ) {
			PendingEventsView pendingEvents = (PendingEventsView) part;
			TableItem items[] = pendingEvents.getSelectedItems();
			for(int i =0; i < items.length; i++) {
				// Events without an originator are skipped. The originator's URI is resolved back
				// to a contact through getContactById before the callback is sent.
				PendingEvent pe = (PendingEvent) items[i].getData();
				// it is a user
				if (pe.getOriginator() != null) {
					IBuddy buddy = PocClientApi.getInstance().getContactById(pe.getOriginator().getUri());
					PocClientApi.getInstance().sendCallback2((IUser)buddy);
				}
			}
		} else if( part instanceof HistoryPlayerView ) {
			HistoryPlayerView historyPlayer = (HistoryPlayerView) part;
			TableItem items[] = historyPlayer.getSelectedItems();
			for(int i =0; i < items.length; i++) {
				SessionsViewerItem sessionItem = (SessionsViewerItem) items[i].getData();
				// Rows without session data are skipped, and only type 4 sessions trigger a
				// callback.
				if (sessionItem != null) {
					// session type 4 is a private session with a user
					if (4 == sessionItem.getSessionType()) {
						//it is a user
						IBuddy buddy = PocClientApi.getInstance().getContactById(sessionItem.getContactId());
						PocClientApi.getInstance().sendCallback2((IUser)buddy);
					}
				}
			}
		}
	}

}
