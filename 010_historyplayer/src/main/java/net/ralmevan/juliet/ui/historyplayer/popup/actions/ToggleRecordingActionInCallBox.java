/*
 * Toggles recording from the call box, where makeAction receives the contacts directly instead of
 * reading a view selection. When logged out it shows an information dialog and returns. Otherwise
 * it inverts the recording flag of each user or group in the vector and skips other contact kinds.
 * The method is synchronized, so two calls on one instance do not interleave.
 */
package net.ralmevan.juliet.ui.historyplayer.popup.actions;

import java.util.Enumeration;
import java.util.Vector;

import net.ralmevan.juliet.ui.callbox.actions.IToggleRecordingAction;
import net.ralmevan.juliet.ui.historyplayer.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.IUser;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Action in call box to toggle talkburst recording for the given contacts
 * 
 */

public class ToggleRecordingActionInCallBox implements IToggleRecordingAction {
	public static final String ID = "net.ralmevan.juliet.ui.historyplayer.popup.actions.ToggleRecordingActionInCallBox";

	public synchronized void makeAction(Vector<IBuddy> items) {
        if (!PocClientApi.getInstance().isLoggedIn()) {
        	MessageDialog.openInformation(
        			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
        			MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
        			MessagesProvider.getString("NOT_LOGGED_IN_ERROR"));
        	return;
        }
       
        // An empty vector changes nothing. A contact listed twice is toggled twice and ends in its
        // starting state.
        Enumeration<IBuddy> en = items.elements();
    	while (en.hasMoreElements()){
    		IBuddy obj = en.nextElement();
    		if (obj instanceof IUser || obj instanceof IGroup) {
    			obj.setRecordTalkburst(!obj.isRecordingEnabled());
    		}    	
    	}    	 
    	
    	
    }
}
