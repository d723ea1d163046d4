/*
 * Checked exception carrying a message and an optional integer error code, which stays 0 unless
 * set by the code constructor or setCode; it can also render its own stack trace as text.
 */
package net.ralmevan.juliet.core.pendingevents.internal.bom;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class BasicException extends Exception {

	private static final long serialVersionUID = -8060257637238170015L;
    public static final int DB_ERROR_CODE = 402;
    
	private int errorCode;

	public BasicException(String errorMessage, Exception exception) {
		super(errorMessage);
		// Only the wrapped exception's stack frames are copied onto this one; its message and type
		// are not kept.
		this.setStackTrace(exception.getStackTrace());
	}

	public BasicException(String message) {
		super(message);
	}

	public BasicException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public void setCode(int c) {
		this.errorCode = c;
	}
	
	public String getStackTraceAsString() {
		OutputStream buf = new ByteArrayOutputStream();
		PrintStream p = new PrintStream(buf);
		printStackTrace(p);
		return buf.toString();
	}
}
