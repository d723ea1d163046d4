/*
 * Accepts input only when it equals the admin_password configuration preference. That preference
 * defaults to empty, so only empty input passes while none is set.
 */
package net.ralmevan.juliet.actions;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IInputValidator;

class PasswordValidator implements IInputValidator {
	public String isValid(String newText) {
		IEclipsePreferences preferences = new ConfigurationScope().getNode("net.ralmevan.juliet");
		String adminPassword = preferences.get("admin_password", "");
		
		
		// A non-null return marks the text invalid; the empty message shows no text.
		if (!newText.equals(adminPassword))
			return "";
		else
			return null;
	} 
}
