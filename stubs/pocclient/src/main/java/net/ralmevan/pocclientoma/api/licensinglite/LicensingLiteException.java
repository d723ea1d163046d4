// Stand-in for the PoC client library's LicensingLiteException: a failed licence check.
package net.ralmevan.pocclientoma.api.licensinglite;

public class LicensingLiteException extends Exception {

	private static final long serialVersionUID = 1L;

	public LicensingLiteException(String message) {
		super(message);
	}

	public LicensingLiteException(String message, Throwable cause) {
		super(message, cause);
	}
}
