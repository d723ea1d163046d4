// Stand-in for the PoC client library's SDK PocService: the service of a logged-in user, which reloads contacts and groups from the server.
package net.ralmevan.omasdk.omapoc;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PocService {

	private static Logger logger = LogManager.getLogger(PocService.class.getName());

	/**
	 * Contacts come from the PoC server; without a server connection there is nothing to reload.
	 */
	public void reloadContacts() {
		logger.warn("No PoC server connection: contacts not reloaded");
	}

	/**
	 * Groups come from the PoC server; without a server connection there is nothing to reload.
	 */
	public void reloadGroups() {
		logger.warn("No PoC server connection: groups not reloaded");
	}
}
