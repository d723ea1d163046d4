/*
 * Relative icon paths for the delete-session and open-call-box tool images.
 */
package net.ralmevan.juliet.ui.sessions;

public interface IImages {

	
	public static final String DELETE_SESSION = "icons/etool16/delete_session.png";
	public static final String OPEN_CALL_BOX = "icons/etool16/callbox_open.png";
	
}
