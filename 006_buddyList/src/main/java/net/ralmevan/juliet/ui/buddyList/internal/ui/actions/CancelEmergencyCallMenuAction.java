/*
 * Sends a cancel-emergency request for the first selected entry in the active buddy list. The
 * entry's BuddyElement type decides what is sent: a user element passes its contact as a User, and
 * a participant element passes it as a Participant. Any other element type sends nothing. Each
 * request that is sent is logged at info level.
 */
package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.MessagesProvider;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.Participant;
import net.ralmevan.pocclientoma.contacts.User;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class CancelEmergencyCallMenuAction extends RomeoAction {

	 private static Logger logger = LogManager.getLogger(CancelEmergencyCallMenuAction.class.getName());

	public CancelEmergencyCallMenuAction() {
	super(CMD_CANCEL_EMERGENCY_CALL);
	setText(MessagesProvider.getString("CANCEL_EMERGENCY_CALL"));
	}

	/**
	 * This one constant is both handed to the superclass constructor and returned by getCommandId,
	 * so the two values always agree.
	 */
	public final static String CMD_CANCEL_EMERGENCY_CALL = " net.ralmevan.juliet.ui.buddyList.internal.ui.actions.CancelEmergencyCallMenuAction";

	   @Override
	    public String getCommandId() {
	        return CMD_CANCEL_EMERGENCY_CALL;
	    } 

	    @Override
	    public void run(IAction action) {
	        run();
	    }
	    
		/**
		 * The empty override means the superclass's handling of selection changes is skipped for
		 * this action.
		 */
		@Override
		public void selectionChanged(IAction action, ISelection selection) {

		}

	    public void run() {
			IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
			if ((part instanceof BuddyList) == false)
				return;
			 
			BuddyList buddy = (BuddyList)part;
			TreeItem []items = buddy.getSelection();
			// There is no actionIsEnabled check in this action. After the view check, an empty
			// selection is the only early exit, and only items[0] is used, so any other selected
			// entries are ignored.
			if (items.length == 0)
				return;
			IBuddy obj = null;
	     BuddyElement buddyElement = ((BuddyElement) items[0].getData());
	     // element type 0: user contact
	     if(buddyElement.getType() == BuddyElement.USER)
	     {
		      obj = buddyElement.getContact();
		      // This cast relies on every USER element holding a User contact; any other contact
		      // class would throw ClassCastException here.
		      User user = (User)obj;
			     PocClientApi.getInstance().sendCancelEmergencyRequest(user);
			     logger.info("CancelEmergencyCallMenuAction : Request cancellation of emergency.");
	     }
	     // element type 2: call participant
	     if(buddyElement.getType() == BuddyElement.PARTICIPANT)
	     {
	    	 // The same rule applies to participants: a PARTICIPANT element must hold a
	    	 // Participant, or the cast throws before any request is sent.
	    	 Participant participant = (Participant)buddyElement.getContact();
	    	 PocClientApi.getInstance().sendCancelEmergencyRequest(participant);
	    	 logger.info("CancelEmergencyCallMenuAction : Request cancellation of emergency.");
	     }
	    	
	    	

	    }

}
