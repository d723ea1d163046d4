/*
 * Decides whether the buddy-list context menu offers the rejoin-video action. enableActionsManager
 * checks the selection and stores the answer in a boolean field, and fillContextMenu, called
 * afterwards, reads that field. If fillContextMenu runs without a preceding enableActionsManager,
 * it reuses the previous answer.
 */
package net.ralmevan.juliet.ui.buddyList.extension.IBuddyViewAction;

import java.util.List;

import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.RejoinVideoBuddyListMenuAction;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.Group;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class BuddyViewVideoPopupMenuAddition implements
		IBuddyViewPopupMenuAddition {

	private static Logger logger =    LogManager.getLogger( BuddyViewVideoPopupMenuAddition.class.getName() );
	
	private boolean enableRejoinVideoCallAction;
	
	private RejoinVideoBuddyListMenuAction rejoinVideoBuddyListMenuAction;

	@Override
	public void enableActionsManager(ISelection selection) {
		// Reset first so that a selection failing any check below leaves the action hidden instead
		// of keeping the last result.
		enableRejoinVideoCallAction = false;
		if (selection instanceof IStructuredSelection) {
	        IStructuredSelection iss = (IStructuredSelection)selection;
	        List<?> list = iss.toList();
	        if( list.size() == 1){	           
	            BuddyElement buddyElement = (BuddyElement) list.get(0);
	            if ( buddyElement.getContact() instanceof Group) {
					Group group = (Group)buddyElement.getContact();
					// Only a single selected group that has an open session for its id and a
					// non-null ongoing video originator enables the action; a user, an empty
					// selection or several elements all leave it false.
					if (PocClientApi.getInstance().getPocSession(group.getId()) != null) {
						if (group.getOngoingVideoOriginator() != null) {
							enableRejoinVideoCallAction = true;
						}
					}
	            }
	        }
		}
	}

	@Override
	public void fillContextMenu(IMenuManager manager) {
		// A new action instance is built on every fill, but it reaches the menu, after a
		// separator, only when the flag is set.
		rejoinVideoBuddyListMenuAction = new RejoinVideoBuddyListMenuAction();	
		if (enableRejoinVideoCallAction) {
			manager.add(new Separator());
			manager.add(rejoinVideoBuddyListMenuAction);
		}
	}
	

}
