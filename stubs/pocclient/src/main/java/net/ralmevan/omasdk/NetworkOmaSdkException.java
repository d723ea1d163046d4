// Stand-in for the PoC client library's NetworkOmaSdkException: a network failure of the SDK layer.
package net.ralmevan.omasdk;

public class NetworkOmaSdkException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkOmaSdkException(String message) {
		super(message);
	}

	public NetworkOmaSdkException(String message, Throwable cause) {
		super(message, cause);
	}
}
