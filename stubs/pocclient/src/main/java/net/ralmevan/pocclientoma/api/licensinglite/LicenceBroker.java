// Stand-in for the PoC client library's licence broker client: there is no licence server here, so every request is refused.
package net.ralmevan.pocclientoma.api.licensinglite;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LicenceBroker {

	private static Logger logger = LogManager.getLogger(LicenceBroker.class.getName());

	/**
	 * Asks the licence server for a dispatcher licence for the user; always refused.
	 */
	public boolean requestDispatcherLicence(String user) {
		logger.warn(new StringBuilder("Dispatcher licence refused for ").append(user).append(" (licence data: ").append(System.getProperty("gbroker.data")).append(")").toString());
		return false;
	}
}
