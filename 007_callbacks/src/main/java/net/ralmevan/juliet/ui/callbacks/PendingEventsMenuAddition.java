/*
 * Decides whether the pending events menu offers the send-callback action. It requires callback
 * requests and private calls to be allowed and exactly one selected event whose originator URI
 * resolves to a contact-type buddy. enableActionsManager stores its verdict in a flag, resetting
 * it first. fillContextMenu always adds a separator and adds the action only when the flag is set.
 */
package net.ralmevan.juliet.ui.callbacks;

import java.util.List;

import net.ralmevan.juliet.core.pendingevents.api.PendingEvent;
import net.ralmevan.juliet.ui.callbacks.internal.ui.actions.SendCallbackAction;
import net.ralmevan.juliet.ui.pendingEvents.extension.IPendingEventsMenuAddition;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IBuddy;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class PendingEventsMenuAddition implements IPendingEventsMenuAddition {

    private SendCallbackAction sendCallbackAction = new SendCallbackAction();

    private boolean enableSendCallbackAction = false;
    
    @Override
    public void enableActionsManager(final ISelection selection) {
	enableSendCallbackAction = false;

	if (!PocClientApi.getInstance().isCallbackRequestAllowed()) {
	    return;
	}
	
	if (!PocClientApi.getInstance().isPrivateCallAllowed()) {
	    return;
	}

	if (selection instanceof IStructuredSelection) {
	    final IStructuredSelection iss = (IStructuredSelection) selection;
	    final List<PendingEvent> list = iss.toList();

	    if (list.size() == 1) {
		final PendingEvent pe = list.get(0);
		if (isContact(pe)) {
		    // An event whose originator URI equals the local user's complete URI, ignoring case,
		    // is excluded, so no callback is offered to oneself.
		    if(pe.getOriginator().getUri().equalsIgnoreCase(PocClientApi.getInstance().getSession().getCompleteLocalUri())) {
        		enableSendCallbackAction = false;
        		return;
		    }
		    enableSendCallbackAction = true;
		}
	    }
	}
    }

    @Override
    public void fillContextMenu(final IMenuManager manager) {
	manager.add(new Separator());
	if (enableSendCallbackAction) {
	    manager.add(sendCallbackAction);
	}
    }

    // buddy types 0 and 2 are treated as contacts
    private boolean isContact(final PendingEvent pendingEvent) {
	// Without an originator there is no URI to look up, so the event is not a contact.
	if (pendingEvent.getOriginator() == null) {
	    return false;
	}
	// The pending event's originator URI is used as the contact id for the lookup.
	final IBuddy buddy = PocClientApi.getInstance().getContactById(pendingEvent.getOriginator().getUri());
	if (buddy.getBuddyType() == 0) {
	    return true;
	}
	if (buddy.getBuddyType() == 2) {
	    return true;
	}
	return false;
    }

}
