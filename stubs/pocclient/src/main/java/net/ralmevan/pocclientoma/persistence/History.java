// Stand-in for the PoC client library's History: the PoC events kept in the client data.
package net.ralmevan.pocclientoma.persistence;

import java.util.ArrayList;
import java.util.List;

public class History {

	private final List<PoCEvent> events = new ArrayList<PoCEvent>();

	public synchronized PoCEvent[] getPoCEvent() {
		return events.toArray(new PoCEvent[0]);
	}

	public synchronized void addPoCEvent(PoCEvent event) {
		events.add(event);
	}

	public synchronized boolean removePoCEvent(PoCEvent event) {
		return events.remove(event);
	}
}
