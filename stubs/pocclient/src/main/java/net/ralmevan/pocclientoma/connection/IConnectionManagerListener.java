// Stand-in for the PoC client library's IConnectionManagerListener: told when a network connection entry changed or an external connection editor ended.
package net.ralmevan.pocclientoma.connection;

import net.ralmevan.pocon.Connection;

public interface IConnectionManagerListener {

	void processConnectionUpdated(Connection source);

	void processExternalProcessEnded();
}
