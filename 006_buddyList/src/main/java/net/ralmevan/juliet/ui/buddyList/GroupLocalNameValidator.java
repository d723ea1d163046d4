package net.ralmevan.juliet.ui.buddyList;

import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.Group;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * This class is used to check if the group name is valid(no special characters) & 
 * if the group name is unique (already existing) 
 *
 */
class GroupLocalNameValidator implements IInputValidator {

	/**
	 * Validates the name
	 */
	@Override
	public String isValid(String newText)
	{	
		// matches() must cover the whole string, so at least one letter, digit, underscore or
		// hyphen is needed. An empty name is rejected.
		if (!newText.matches("^[a-zA-Z0-9_-]+"))
		{
			return MessagesProvider.getString("LOCALGROUP_ADD_ERROR_NAME");
		}
		// Local group IDs carry a "_local_group_" prefix, e.g. "ops" becomes
		// "sip:_local_group_ops@<domain>".
		String groupID = "sip:_local_group_" + newText + "@" + PocClientApi.getInstance().getSession().getDomain();
		if(groupExists(groupID)){
			return MessagesProvider.getString("LOCAL_GROUP_DUPLICATE_NAME");
		}

		return null;
	}
	
	public boolean groupExists(String groupID){
		boolean exist = false;
		Group[] groups = BuddyListManager.getInstance().getBuddyGroups();
		
		for (int i=0; i<groups.length; i++){
			// The match is exact and case-sensitive on the full ID.
			if (groups[i].getId().equals(groupID)){
				exist = true;
				break;
			}
		}
		return exist;
	}

}
