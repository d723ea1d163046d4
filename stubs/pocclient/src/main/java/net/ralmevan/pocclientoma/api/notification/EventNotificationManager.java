// Stand-in for the PoC client library's EventNotificationManager: keeps the EventAdapters that receive the SDK notifications.
package net.ralmevan.pocclientoma.api.notification;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventNotificationManager {

	private static EventNotificationManager instance;

	private final List<EventAdapter> listeners = new CopyOnWriteArrayList<EventAdapter>();

	private EventNotificationManager() {
	}

	public static synchronized EventNotificationManager getInstance() {
		if (instance == null) {
			instance = new EventNotificationManager();
		}
		return instance;
	}

	public void addListener(EventAdapter listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(EventAdapter listener) {
		listeners.remove(listener);
	}

	/**
	 * Nothing to start: the client API's notifier delivers to the registered adapters.
	 */
	public void initialize() {
	}

	/**
	 * Nothing to stop; the registered adapters stay registered.
	 */
	public void dispose() {
	}

	/**
	 * The registered adapters, which the client API notifies.
	 */
	public Enumeration<EventAdapter> getListeners() {
		return Collections.enumeration(listeners);
	}
}
