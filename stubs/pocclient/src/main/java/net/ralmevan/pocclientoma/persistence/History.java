// Stand-in for the PoC client library's History: the PoC events kept in the client data.
package net.ralmevan.pocclientoma.persistence;

import java.util.ArrayList;
import java.util.List;

public class History {

	private final List<PoCEvent> events = new ArrayList<PoCEvent>();

	public PoCEvent[] getPoCEvent() {
		return events.toArray(new PoCEvent[0]);
	}

	public void addPoCEvent(PoCEvent event) {
		events.add(event);
	}

	public boolean removePoCEvent(PoCEvent event) {
		return events.remove(event);
	}
}
