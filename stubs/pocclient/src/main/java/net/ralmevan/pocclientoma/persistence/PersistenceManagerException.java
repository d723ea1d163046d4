// Stand-in for the PoC client library's PersistenceManagerException: a client data file that cannot be written.
package net.ralmevan.pocclientoma.persistence;

public class PersistenceManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	public PersistenceManagerException(String message) {
		super(message);
	}

	public PersistenceManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
