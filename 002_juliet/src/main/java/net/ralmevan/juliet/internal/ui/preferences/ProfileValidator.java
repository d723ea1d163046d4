/*
 * Checks a proposed profile name, returning a localized error message when it exactly matches an
 * existing connection profile name or is empty, and null to accept it.
 */
package net.ralmevan.juliet.internal.ui.preferences;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.pocclientoma.api.ConfigurationManager;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Profile name validator for New Profile dialog.
 */
class ProfileValidator implements IInputValidator {

	/**
	 * Check the validity of the underlying name.
	 * 
	 * @see IInputValidator#isValid(String)
	 */
	public String isValid(String newText) {
		String[] allProfileNames = ConfigurationManager.getInstance().getAllConnectionProfileNames();
		for (int iCount = 0; iCount < allProfileNames.length; iCount++) {
			if (allProfileNames[iCount].equals(newText)) {
				return MessagesProvider.getString("PREF_POC_LABEL_ERROR_PROFILE_EXISTS");
			}
		}
		// The duplicate check runs first, so an empty name that also matches an existing profile
		// reports "exists" rather than "invalid".
		if (newText.equals("")) {
			return MessagesProvider.getString("PREF_POC_LABEL_ERROR_PROFILE_VALID_NAME");
		}
		return null;
	}
}
