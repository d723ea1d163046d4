/*
 * Decides whether the buddy list's context menu offers the send-callback action, and adds it when
 * the menu is filled. enableActionsManager must run with the current selection before
 * fillContextMenu, because it stores its verdict in a flag that fillContextMenu reads. The flag is
 * reset to false first, so an earlier true never carries over to a new selection. The action is
 * offered only when callback requests and private calls are both allowed and exactly one
 * contact-type buddy is selected.
 */
package net.ralmevan.juliet.ui.callbacks;

import java.util.List;

import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.extension.IBuddyViewAction.IBuddyViewPopupMenuAddition;
import net.ralmevan.juliet.ui.callbacks.internal.ui.actions.SendCallbackAction;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IBuddy;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class BuddyViewPopupMenuAddition implements IBuddyViewPopupMenuAddition {

    /**
     * Shared by every menu this addition fills; it is created once with the addition.
     */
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
	    @SuppressWarnings("unchecked")
	    final List<BuddyElement> list = iss.toList();

	    if (list.size() == 1) {
		final BuddyElement be = list.get(0);
		if (isContact(be.getContact())) {
		    final String id = be.getContact().getId();
		    if (id == null) {
			enableSendCallbackAction = false;
			return;
		    }
		    // A contact id that ends in "@", or that is already in a one-to-one call, leaves the
		    // action off.
		    if (id.endsWith("@") || PocClientApi.getInstance().isOneToOneCallOngoing(id)) {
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
	// The separator is added even when the action is not, so the menu always gains this divider.
	manager.add(new Separator());
	if (enableSendCallbackAction) {
	    manager.add(sendCallbackAction);
	}
    }

    // buddy types 0 and 2 are treated as contacts
    private boolean isContact(final IBuddy buddy) {
	if (buddy.getBuddyType() == 0) {
	    return true;
	}
	if (buddy.getBuddyType() == 2) {
	    return true;
	}
	return false;
    }

}
