/*
 * Opens and focuses a call box for the single pending event selected in the pending-events view,
 * and only while the client is logged in. The event's direction id and type id together choose the
 * addresses. For direction 0 with types 1, 3, 5, 8 or 10 it uses the originator's URI. For
 * direction 1 it uses every recipient's URI for types 2, 4 and 9, and the group URI for types 6
 * and 7. Any other combination opens nothing, but the view's toolbar is still refreshed.
 */
package net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions;

import java.util.Vector;

import net.ralmevan.juliet.core.pendingevents.api.PendingEvent;
import net.ralmevan.juliet.core.pendingevents.api.User;
import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.pendingEvents.MessagesProvider;
import net.ralmevan.juliet.ui.pendingEvents.internal.ui.views.PendingEventsView;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Opens CallBox.
 * 
 */
public class OpenCallBoxAction extends RomeoAction {
	
	/**
	 * The same id is passed to the superclass constructor and returned by getCommandId, so the
	 * action and its command stay matched.
	 */
	public static String CMD_ID = "net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.OpenCallBoxAction";

	public OpenCallBoxAction() {
		super(CMD_ID);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.pendingEvents","icons/etool16/open_callbox_orange.png"));
		setText(MessagesProvider.getString("PENDING_EVENTS_ACTION_OPEN_CALL_BOX"));
	}

	@Override
	public String getCommandId() {
		return CMD_ID;
	}

	@Override
	public void run() {

		// Nothing happens unless the client is logged in and the active workbench part is the
		// pending-events view.
		if (PocClientApi.getInstance().isLoggedIn()) {
			IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
			if (part instanceof PendingEventsView) {
				PendingEventsView view = (PendingEventsView) part;
				TableItem[] selection = ((PendingEventsView) part).getSelectedItems();
				// A null or empty selection returns before the toolbar refresh at the end; a
				// multi-row selection skips the call box but still reaches that refresh.
				if(selection == null || selection.length == 0) return;
				if (selection.length == 1) {
					// open callbox and zoom(focus)
					PendingEvent pe = (PendingEvent) selection[0].getData();
					switch (pe.getDirection().getId()) {
					case 0:
						// request from contact to me
						switch (pe.getType().getId()) {
						case 1:
						case 3:
						case 5:
						case 8:
						case 10:
							// open callbox
							CallBoxManager.getInstance().showCallBox(new String[] {pe.getOriginator().getUri()},0);
							CallBoxManager.getInstance().setCallBoxFocused(new String[] {pe.getOriginator().getUri()});
							break;
						default:
							break;
						}
						break;
					case 1:
						// request from me to contact
						switch (pe.getType().getId()) {
						case 2:
						case 4:
						case 9:
							// Recipient URIs are copied in list order, so two recipients give a
							// two-element array; an empty recipient list gives an empty array.
							Vector<User> v = pe.getRecipients();
							int numContacts = v.size();
							String[] contacts = new String[numContacts];
							for (int i = 0; i < numContacts; i++) {
								contacts[i] = v.elementAt(i).getUri();
							}
							CallBoxManager.getInstance().showCallBox(contacts,0);
							CallBoxManager.getInstance().setCallBoxFocused(contacts);
							break;
						case 6:
						case 7:
							// The loop runs once, so the array holds only the group URI.
							numContacts = 1;   //group parties
							contacts = new String[numContacts];
							for (int i = 0; i < numContacts; i++) {
								contacts[i] = pe.getGroup().getUri();
							}
							CallBoxManager.getInstance().showCallBox(contacts,0);
							CallBoxManager.getInstance().setCallBoxFocused(contacts);
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
				}
				// Runs for every non-empty selection, including ones where no call box was opened.
				view.updateToolbarActions();
			}
		}
	}

	@Override
	public void run(IAction action) {
		// Both entry points share the same logic in run().
		run();
	}

}
