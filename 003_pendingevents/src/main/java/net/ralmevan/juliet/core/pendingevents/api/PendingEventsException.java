package net.ralmevan.juliet.core.pendingevents.api;

import net.ralmevan.juliet.core.pendingevents.internal.bom.BasicException;

/**
 * <p>Class to handle Exceptions raised on Pending Events Manager operation.</p>
 */
public class PendingEventsException extends BasicException
{
    /**
     * Fixed so serialized instances stay compatible across changes to this class; keep it
     * unchanged.
     */
    private static final long serialVersionUID = -2776472241095086884L;

    /**
     * The constructor PendingEventsException.
     * 
     * @param errorMessage
     *            
     * @param exception            
     */
    public PendingEventsException (String errorMessage, Exception exception)
    {
        super(errorMessage, exception);
    }

    /** 
     * The constructor PendingEventsException.
     * 
     * @param message
     */
    public PendingEventsException (String message)
    {
        super(message);
    }
    
    /**
     * The constructor PendingEventsException.
     */
    public PendingEventsException (int errorCode, String message)
    {
        // Passes a numeric error code and the message unchanged to BasicException.
        super(errorCode, message);
    }
}
