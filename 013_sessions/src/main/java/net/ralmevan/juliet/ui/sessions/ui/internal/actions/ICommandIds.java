/*
 * Command id strings the actions return from getCommandId, each matching the id that action passes
 * to its super constructor.
 */
package net.ralmevan.juliet.ui.sessions.ui.internal.actions;

public interface ICommandIds {

	public static final String CMD_DELETE_SESSION_ACTION = "net.ralmevan.juliet.ui.sessions.actions.DeleteSessionAction"; //$NON-NLS-1$
	
	public static final String CMD_OPEN_CALL_BOX_ACTION = "net.ralmevan.juliet.ui.sessions.actions.OpenCallBoxAction"; //$NON-NLS-1$

}
