package net.ralmevan.juliet.ui.callbacks.extension;

/**
 * Extension to communicate with callbacks notification side pane.
 *
 */
public interface IOpenListener {

	/**
	 * Method called by notification side pane if there was doubleclick
	 * on particular contact notification.
	 * @param contactUri URI of a contact.
	 * @param contactType type of contact.
	 */
	public void openContact(final String contactUri, final int contactType);
}
