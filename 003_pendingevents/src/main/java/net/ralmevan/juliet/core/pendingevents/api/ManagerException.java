package net.ralmevan.juliet.core.pendingevents.api;

import net.ralmevan.juliet.core.pendingevents.internal.bom.BasicException;

/**
 * <p>Class to handle Exceptions raised on Manager operation.</p>
 */
public class ManagerException extends BasicException
{
    /**
     * Fixed so serialized instances stay compatible across changes to this class; keep it
     * unchanged.
     */
    private static final long serialVersionUID = -2907049321938193770L;

    /**
     * The constructor ManagerException.
     * 
     * @param errorMessage
     *            
     * @param exception            
     */
    public ManagerException (String errorMessage, Exception exception)
    {
        super(errorMessage, exception);
    }

    /** 
     * The constructor ManagerException.
     * 
     * @param message
     */
    public ManagerException (String message)
    {
        super(message);
    }
    
    /**
     * The constructor ManagerException.
     */
    public ManagerException (int errorCode, String message)
    {
        // Carries a numeric error code through to BasicException together with the message.
        super(errorCode, message);
    }
}
