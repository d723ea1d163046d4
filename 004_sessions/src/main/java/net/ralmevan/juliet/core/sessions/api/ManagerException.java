package net.ralmevan.juliet.core.sessions.api;

import net.ralmevan.juliet.core.sessions.internal.bom.BasicException;

/**
 * Exception that is used when something goes wrong in the pending events manager.
 * 
 */
public class ManagerException extends BasicException {

    private static final long serialVersionUID = -2907049321938193770L;
    
    /**
     * The cause is not chained. Only its stack trace is copied, as in BasicException.
     */
    public ManagerException(String errorMessage, Exception exception) {
        super(errorMessage, exception);
    }

    public ManagerException(String message) {
        super(message);
    }
    
    /**
     * The error code stays 0 when the other constructors are used.
     */
    public ManagerException(int errorCode, String message) {
        super(errorCode, message);
    }
}
