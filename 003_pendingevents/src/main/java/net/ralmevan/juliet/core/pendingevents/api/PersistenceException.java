/*
 * Signals errors from saving or loading the pending events list; both constructors pass their
 * arguments unchanged to BasicException.
 */
package net.ralmevan.juliet.core.pendingevents.api;

import net.ralmevan.juliet.core.pendingevents.internal.bom.BasicException;

public class PersistenceException extends BasicException
{

	private static final long serialVersionUID = -1951226701473486830L;
	

	public PersistenceException(String errorMessage, Exception exception) {
		super(errorMessage, exception);
	}
	public PersistenceException(String message) {
		super(message);
	}

}
