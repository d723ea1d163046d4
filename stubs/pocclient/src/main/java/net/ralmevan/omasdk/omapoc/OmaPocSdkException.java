// Stand-in for the PoC client library's OmaPocSdkException: a failure of the SDK PoC layer.
package net.ralmevan.omasdk.omapoc;

public class OmaPocSdkException extends Exception {

	private static final long serialVersionUID = 1L;

	public OmaPocSdkException(String message) {
		super(message);
	}

	public OmaPocSdkException(String message, Throwable cause) {
		super(message, cause);
	}
}
