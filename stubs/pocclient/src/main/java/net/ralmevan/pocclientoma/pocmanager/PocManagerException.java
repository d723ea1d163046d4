// Stand-in for the PoC client library's PocManagerException: a contact, group or presence request that failed.
package net.ralmevan.pocclientoma.pocmanager;

public class PocManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	public PocManagerException(String message) {
		super(message);
	}
}
