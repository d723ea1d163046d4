/*
 * Adds a buddy list popup action that flips talkburst recording for each selected user or group.
 * The constructor registers the command id and sets the icon and menu text. run(IAction) forwards
 * to run(), which first checks the login state and only shows an information dialog when logged
 * out. When logged in it acts only if the active workbench part is a BuddyList; it reads that
 * view's selected tree items and inverts each contact's recording flag. selectionChanged and
 * setActivePart are empty, so the selection is read when the action runs rather than tracked.
 */
package net.ralmevan.juliet.ui.historyplayer.popup.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.juliet.ui.historyplayer.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.IUser;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Toggles talkburst recording for the contacts selected in the buddy list
 * 
 */

public class ToggleRecordingAction extends RomeoAction {
	 /**
	  * Passed to the superclass and also returned by getCommandId, so both report the same id.
	  */
	 public static final String CMD_TOGGLE_RECORDING_ACTION = "net.ralmevan.juliet.ui.historyplayer.popup.actions.ToggleRecordingAction";
	 
	public ToggleRecordingAction(){
		super(CMD_TOGGLE_RECORDING_ACTION);

			setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.historyplayer", "icons/recording.png"));
			setText(MessagesProvider.getString("LAYOUTMGR_MENU_CONTACTS_TOGGLE_RECORDING"));		
	}

	@Override
	public String getCommandId()
	{
		return CMD_TOGGLE_RECORDING_ACTION;
	}


	public void run(IAction action) {
	    run();
	}

	public void selectionChanged(IAction action, ISelection selection) {}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {}


	public void run() {
	    if (!PocClientApi.getInstance().isLoggedIn()) {
	        MessageDialog.openInformation(
	                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
	                MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
	                MessagesProvider.getString("NOT_LOGGED_IN_ERROR"));
	        return;
	    }
	    IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
	    // Any other active part makes the call do nothing.
	    if (part instanceof BuddyList) {
	    	BuddyList buddy = ((BuddyList)part); 
	    	TreeItem[] items =  buddy.getSelection();
	    	for (int i = 0; i < items.length; i++) {
	    		 // Each selected item's data must be a BuddyElement, or the cast fails.
	    		 IBuddy obj = ((BuddyElement)items[i].getData()).getContact();
	        	if (obj instanceof IUser || obj instanceof IGroup) {
	        		// Inverts the current state: a contact with recording enabled gets
	        		// setRecordTalkburst(false), and a contact with it disabled gets true.
	        		obj.setRecordTalkburst(!obj.isRecordingEnabled());
	    		}
	        }
	    	PocClientApi.getInstance().getContacts();
	    }
	}
}
