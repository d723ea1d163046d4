// Stand-in for the PoC client library's SDK PocService: the service of a logged-in user, which reloads contacts and groups from the server.
package net.ralmevan.omasdk.omapoc;

import net.ralmevan.pocclientoma.api.PocClientApi;

public class PocService {

	/**
	 * Reloads the buddy list from the PoC server (nothing without a login).
	 */
	public void reloadContacts() {
		PocClientApi.getInstance().getContacts();
	}

	/**
	 * Groups come with the buddy list, which is reloaded.
	 */
	public void reloadGroups() {
		PocClientApi.getInstance().getContacts();
	}
}
