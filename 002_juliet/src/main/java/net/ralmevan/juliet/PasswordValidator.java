/*
 * Dialog input validator following the IInputValidator rule: null means valid, and any returned
 * string is an error message.
 */
package net.ralmevan.juliet;

import org.eclipse.jface.dialogs.IInputValidator;

class PasswordValidator implements IInputValidator {
   public String isValid(String newText) {
      return newText.equals("") ? null : ""; // Only an empty input is accepted
   }
}
