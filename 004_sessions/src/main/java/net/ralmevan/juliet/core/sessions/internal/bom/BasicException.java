/*
 * Base checked exception carrying an integer error code and a helper that renders the stack trace
 * as text. The code stays 0 unless the code-taking constructor or setCode sets it.
 */
package net.ralmevan.juliet.core.sessions.internal.bom;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The base class for all the exceptions of the application
 * 
 */
public class BasicException extends Exception {

	private static final long serialVersionUID = -8060257637238170015L;
	public static final int DB_ERROR_CODE = 402;

	private int errorCode;

	/**
	 * The given exception's stack trace replaces this one's, but that exception is not set as the
	 * cause. A null exception throws NullPointerException here.
	 */
	public BasicException(String errorMessage, Exception exception) {
		super(errorMessage);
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
		return errorCode;
	}

	public void setCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getStackTraceAsString() {
		OutputStream buf = new ByteArrayOutputStream();
		PrintStream p = new PrintStream(buf);
		this.printStackTrace(p);
		return buf.toString();
	}
}
