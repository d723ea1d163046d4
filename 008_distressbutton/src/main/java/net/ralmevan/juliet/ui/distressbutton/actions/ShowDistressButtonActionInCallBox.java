/*
 * Forwards the call box's distress button listener and selected contact URI to the shared
 * DistressButtonManager singleton, which stores them; this class keeps no state of its own.
 */
package net.ralmevan.juliet.ui.distressbutton.actions;

import net.ralmevan.juliet.ui.callbox.actions.IShowDistressButtonAction;
import net.ralmevan.juliet.ui.distressbutton.DistressButtonManager;

public class ShowDistressButtonActionInCallBox implements IShowDistressButtonAction {
	
	@Override
	public void setListener(IDistressButtonListener listener) {
		DistressButtonManager.getInstance().setCallBoxListener(listener);
			
	}
	public void setContactUri(String contactUri){
		DistressButtonManager.getInstance().setContactUri(contactUri);
	}

}
