// Stand-in for the PoC client library's IPocClientListener: receives PoC events, the buddy list and the history.
package net.ralmevan.pocclientoma.api;

import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;

public interface IPocClientListener {

	void processPocEvent(PoCEvent event);

	void processBuddyList(BuddyList buddyList);

	void processPocHistoryHistory(History history);
}
