// Stand-in for the PoC client library's PocServiceException: a failed PoC service request.
package net.ralmevan.omasdk.omapoc;

public class PocServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public PocServiceException(String message) {
		super(message);
	}

	public PocServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
