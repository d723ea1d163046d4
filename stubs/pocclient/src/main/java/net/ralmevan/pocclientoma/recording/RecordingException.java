// Stand-in for the PoC client library's RecordingException: the recording settings or files could not be used.
package net.ralmevan.pocclientoma.recording;

public class RecordingException extends Exception {

	private static final long serialVersionUID = 1L;

	public RecordingException(String message) {
		super(message);
	}

	public RecordingException(String message, Throwable cause) {
		super(message, cause);
	}
}
