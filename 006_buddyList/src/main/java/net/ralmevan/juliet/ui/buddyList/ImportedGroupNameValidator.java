package net.ralmevan.juliet.ui.buddyList;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * This class is used to check if the group name and the owner name are valid
 * (no special characters)
 *
 */
class ImportedGroupNameValidator implements IInputValidator {

	private int action = 1;
	private ImportedGroupDialog dialog = null;
	
	public ImportedGroupNameValidator() {
	}
	
	public void setAction (int ac)
	{
		action = ac;
	}
	public void setGroupDialogNew (ImportedGroupDialog d)
	{
		dialog = d;
	}

	/**
	 * Validates the name
	 */
	public String isNameValid(String newText)
	{	
		if (!newText.matches("^[a-zA-Z0-9_-]+"))
		{
			return MessagesProvider.getString("GROUP_ADD_ERROR_NAME");
		}

		return null;
	}

	/**
	 * isValid never calls this. Callers must check the owner themselves.
	 */
	public String isOwnerValid(String newText)
	{	
		if (!newText.matches("^[a-zA-Z0-9_-]+"))
		{
			return MessagesProvider.getString("GROUP_IMPORTED_OWNER_ERROR_NAME");
		}

		return null;
	}



	/**
	 * Only the group name is checked, through isNameValid.
	 */
	@Override
	public String isValid(String newText) {
		return isNameValid(newText);
	}


}
