/*
 * Checked exception that carries only a caller-supplied message and adds no fields or behaviour of
 * its own.
 */
package net.ralmevan.exception;

public class InvalidContactsForCallBoxException extends Exception {

	private static final long serialVersionUID = -4192307845049864211L;

	public InvalidContactsForCallBoxException(String message) {
        super(message);
    }
}
