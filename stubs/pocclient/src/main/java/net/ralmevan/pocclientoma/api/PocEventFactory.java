// Stand-in for the PoC client library's PocEventFactory: builds the PoC events that the program hands to the GUI notifier itself.
package net.ralmevan.pocclientoma.api;

import net.ralmevan.pocclientoma.persistence.ErrorEvent;
import net.ralmevan.pocclientoma.persistence.PoCEvent;

public class PocEventFactory {

	/**
	 * An error event with its code, text and the contact it concerns (may be null).
	 */
	public static PoCEvent createErrorEvent(int code, String description, String userId) {
		ErrorEvent error = new ErrorEvent();
		error.setCode(code);
		error.setDescription(description);
		error.setContactId(userId);
		PoCEvent event = new PoCEvent();
		event.setTimestamp(System.currentTimeMillis());
		event.setErrorEvent(error);
		return event;
	}

	/**
	 * The end of a call that the other side ended: an error event that carries its own text
	 * (code 800), so the program shows that text.
	 */
	public static PoCEvent createPocEventTalkTimeExceeded(String description, String userId) {
		return createErrorEvent(800, description, userId);
	}
}
