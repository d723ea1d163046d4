/*
 * Callback that history extensions implement, receiving a contact string and an integer direction.
 */
package net.ralmevan.juliet.ui.history.extension;

public interface IOpenListener {
	void openContact(String contact, int direction);
}
