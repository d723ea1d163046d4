// Stand-in for the PoC client library's IncomingCall, user event payload: an incoming one-to-one or ad hoc call.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class IncomingCall implements Serializable {

	private final boolean automatic;

	/**
	 * automatic: answered by the library (call acceptance mode accept).
	 */
	public IncomingCall(boolean automatic) {
		this.automatic = automatic;
	}

	public boolean isAutomatic() {
		return automatic;
	}
}
