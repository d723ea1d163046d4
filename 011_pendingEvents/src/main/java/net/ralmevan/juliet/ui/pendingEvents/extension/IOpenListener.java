package net.ralmevan.juliet.ui.pendingEvents.extension;

/**
 * Listener that opens a contact.
 */
public interface IOpenListener {
    /**
     * Opens a contact
     * @param uri		uri of requested contact
     * @param type		contact type
     */
    public void openContact(String uri, int type);
    
    
}
