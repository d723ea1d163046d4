/*
 * Checked exception that carries a message and, optionally, the stack trace of another exception.
 */
package net.ralmevan.juliet.core.pendingevents.api;

public class StateMachineException extends Exception {

	private static final long serialVersionUID = -3897163464148399138L;

	
	/**
	 * The given exception is not chained as the cause, so getCause() stays null; only its stack
	 * trace is copied.
	 */
	public StateMachineException(String errorMessage, Exception exception) {
		super(errorMessage);
		this.setStackTrace(exception.getStackTrace());
	}
	public StateMachineException(String message) {
		super(message);
	}
}
