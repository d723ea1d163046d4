/*
 * Holds an event code and a contact id. Until they are set, they read 0 and null.
 */
package net.ralmevan.juliet;

/**
 * An event (by its code) that happened to a contact, as GErrorCodesManager records it.
 */
public class UserEvent {

	private int eventName;

	private String contactId;

	public int getEventName() {
		return eventName;
	}

	public void setEventName(int eventName) {
		this.eventName = eventName;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
}
