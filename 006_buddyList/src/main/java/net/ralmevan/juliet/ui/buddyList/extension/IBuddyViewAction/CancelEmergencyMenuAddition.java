/*
 * Decides whether the buddy-list context menu offers the cancel-emergency action.
 * enableActionsManager turns the current selection into a boolean field, and fillContextMenu,
 * called afterwards, adds a separator and the action only when that field is true. The field is
 * the only state shared between the two calls.
 */
package net.ralmevan.juliet.ui.buddyList.extension.IBuddyViewAction;

import java.util.List;

import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.CancelEmergencyCallMenuAction;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.Participant;
import net.ralmevan.pocclientoma.contacts.User;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class CancelEmergencyMenuAddition implements IBuddyViewPopupMenuAddition {

	private static Logger logger =    LogManager.getLogger( CancelEmergencyMenuAddition.class.getName() );
	
	private boolean cancelEmergency;
	
	private CancelEmergencyCallMenuAction cancelEmergencyCallMenuAddition;

	@Override
	public void enableActionsManager(ISelection selection) {
		// Cleared up front so that every path that does not set it, including the early return for
		// participants below, ends with the action hidden.
		cancelEmergency = false;
		if (selection instanceof IStructuredSelection) {
	        IStructuredSelection iss = (IStructuredSelection)selection;
	        List<?> list = iss.toList();
	        if( list.size() == 1){	           
	            BuddyElement buddyElement = (BuddyElement) list.get(0);
	            // A user element needs both an emergency alert group on the user and cancelling of
	            // emergency alerts enabled in the client API; both values are logged at info level
	            // on every check.
	            if ( buddyElement.getType() == BuddyElement.USER) {
					User user = (User)buddyElement.getContact();
					logger.info("user.hasEmergencyAlertGroup() " + user.hasEmergencyAlertGroup() + "PocClientApi.getInstance().isCancelEmergencyAlertEnabled()" + PocClientApi.getInstance().isCancelEmergencyAlertEnabled());
					if (user.hasEmergencyAlertGroup() && PocClientApi.getInstance().isCancelEmergencyAlertEnabled()) {
						cancelEmergency = true;
					}
	            }

	            if ( buddyElement.getType() == BuddyElement.PARTICIPANT) {
					Participant participant = (Participant)buddyElement.getContact();
					// A participant without a user cannot be checked, so the method returns with
					// the flag still false.
					if (participant == null || participant.getUser() == null) {
						return;
					}
					logger.info("user.hasEmergencyAlertGroup() " + participant.getUser().hasEmergencyAlertGroup() + "PocClientApi.getInstance().isCancelEmergencyAlertEnabled()" + PocClientApi.getInstance().isCancelEmergencyAlertEnabled());
					if (participant.getUser() != null && participant.getUser().hasEmergencyAlertGroup() && PocClientApi.getInstance().isCancelEmergencyAlertEnabled()) {
						cancelEmergency = true;
					}
	            }

	        }
		}
	}

	@Override
	public void fillContextMenu(IMenuManager manager) {
		// A new action instance is created on each fill, whether or not it ends up in the menu.
		cancelEmergencyCallMenuAddition = new CancelEmergencyCallMenuAction();
		if (cancelEmergency) {
			manager.add(new Separator());
			manager.add(cancelEmergencyCallMenuAddition);
		}
	}
	

}
