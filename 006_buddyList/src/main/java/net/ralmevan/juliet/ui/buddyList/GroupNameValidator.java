/*
 * Validates group names for JFace input dialogs. It returns an error message, or null when the
 * name passes the character check, the duplicate check when enabled, and a participant-count check
 * if a dialog is attached.
 */
package net.ralmevan.juliet.ui.buddyList;

import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.NetworkGroup;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * This class is used to check if the group name is valid(no special characters) & 
 * if the group name is unique (already existing) 
 *
 */
class GroupNameValidator implements IInputValidator {

	/**
	 * Defaults to 1, the only value that turns on the duplicate-name check.
	 */
	private int action = 1;
	private GroupDialogNew dialog = null;
	
	public GroupNameValidator() {
	}
	
	public void setAction (int ac)
	{
		action = ac;
	}
	public void setGroupDialogNew (GroupDialogNew d)
	{
		dialog = d;
	}
	/**
	 * Validates the name
	 */
	@Override
	public String isValid(String newText)
	{	
		// matches() needs the whole string to fit. Empty text fails, and so does "my group" with
		// its space, while "team_1" passes.
		if (!newText.matches("^[a-zA-Z0-9_-]+"))
		{
			return MessagesProvider.getString("GROUP_ADD_ERROR_NAME");
		}
		
		if (action == 1)
		{
        	java.util.Vector <String> groupNames = new java.util.Vector <String> ();
        	java.util.Vector <NetworkGroup> ngs = 
        	    BuddyListManager.getInstance().getBuddyList().getNetworkGroups();
			for (int i = 0; i < ngs.size(); i++)
			{
				groupNames.add (ngs.elementAt(i).getGroupName());
			}
			if (groupNames.contains (newText))
				return MessagesProvider.getString ("GROUP_ADD_DUPLICATE_NAME");
		}
		
		if (dialog != null)
		{
			// Reads the attached dialog's list widget directly.
			if (dialog.listToAdd.getItemCount() < dialog.minNumberOfOtherParticipantsInGroup)
				return MessagesProvider.getString ("GROUP_ADD_NUMBER_CONTACTS_ERROR");
		}
		
		return null;
	}

}
