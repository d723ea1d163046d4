// Stand-in for the PoC client library's EventException: a notification manager could not start, stop or reset.
package net.ralmevan.pocclientoma.api.notification;

public class EventException extends Exception {

	private static final long serialVersionUID = 1L;

	public EventException(String message) {
		super(message);
	}
}
