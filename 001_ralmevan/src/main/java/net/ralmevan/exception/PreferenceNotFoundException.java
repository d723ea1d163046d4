/*
 * Checked exception whose message is the given text followed by ", preferenceValue = " and the
 * second argument; Activator passes the preference key as that argument.
 */
package net.ralmevan.exception;

public class PreferenceNotFoundException extends Exception {

	private static final long serialVersionUID = 6515652355380302868L;

    public PreferenceNotFoundException(String message, String preferenceValue) {
        super(message + ", preferenceValue = " + preferenceValue);
    }
}
