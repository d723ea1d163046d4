/*
 * Checked exception for session failures. Every constructor defers to BasicException, so the
 * cause-taking form copies the cause's stack trace and the message-only forms leave the error code
 * at 0.
 */
package net.ralmevan.juliet.core.sessions.api;

import net.ralmevan.juliet.core.sessions.internal.bom.BasicException;

/**
 * Exception that is used when something goes wrong with the Sessions.
 * 
 */
public class SessionsException extends BasicException {

    private static final long serialVersionUID = -2776472241095086884L;
    
    public SessionsException(String errorMessage, Exception exception) {
        super(errorMessage, exception);
    }

    public SessionsException(String message) {
        super(message);
    }
    
    public SessionsException(int errorCode, String message) {
        super(errorCode, message);
    }
}
