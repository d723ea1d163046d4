package net.ralmevan.juliet;

/**
 * All strings - status/error messages to be displayed on the gui, are collected and listed here. Whenever a string for the user is needed, it is being looked up with help of the IMessages Group
 */
public interface IMessages {
	
	/** Name of messages in messages.properties for new connection dialog*/
	public static final String MSG_KEY_LOGIN_CONNECTION_NAME_ERROR_TITLE = "LOGIN_CONNECTION_NAME_ERROR_TITLE";
	public static final String MSG_KEY_LOGIN_CONNECTION_NAME_ERROR_TEXT = "LOGIN_CONNECTION_NAME_ERROR_TEXT";
	public static final String MSG_KEY_LOGIN_CONNECTION_ASK_OPEN_PREFERENCES_TEXT = "LOGIN_CONNECTION_ASK_OPEN_PREFERENCES_TEXT";
	
	// Connection interface defined by user and actually selected don't match.
	// Inform user and ask if the default interface should be automatically set.
	public static final String MSG_KEY_LOGIN_CONNECTION_IS_CONNECTION_CORRECT = "LOGIN_CONNECTION_AUTO_SET_DEFAULT_INTERFACE_TEXT"; //$NON-NLS-1$

	
	/**
	 * Values are keys into the messages properties file, not shown text. A value must match its
	 * properties entry exactly, so changing one means renaming the entry too.
	 */
	public static final String MESSAGEBOX_ERROR_TITLE = "MESSAGEBOX_ERROR_TITLE"; //$NON-NLS-1$
	public static final String MESSAGEBOX_PREWINDOW_OPEN_ERROR = "MESSAGEBOX_PREWINDOW_OPEN_ERROR"; //$NON-NLS-1$
	
	public static final String MESSAGEBOX_ERROR_POC_LICENSE_TITLE = "MESSAGEBOX_ERROR_POC_LICENSE_TITLE"; //$NON-NLS-1$
	public static final String MESSAGEBOX_ERROR_POC_LICENSE_TEXT = "MESSAGEBOX_ERROR_POC_LICENSE_TEXT"; //$NON-NLS-1$
	
	/**
	 * Renaming a constant is harmless, but its value stays tied to the properties file.
	 */
	public static final String PROCESSDIALOG_LOGOFF_POC_LICENSING_UNAVAILABLE = "PROCESSDIALOG_LOGOFF_POC_LICENSING_UNAVAILABLE"; //$NON-NLS-1$
}
