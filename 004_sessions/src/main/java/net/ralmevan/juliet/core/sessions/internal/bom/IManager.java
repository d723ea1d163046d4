package net.ralmevan.juliet.core.sessions.internal.bom;

import net.ralmevan.juliet.core.sessions.api.ManagerException;

/**
 * Interface for all the application manager classes.
 * 
 */
public interface IManager {

    /**
     * Reset the bean
     * 
     * @throws ManagerException Exception thrown when a problem is encountered
     */
    public void reset() throws ManagerException;
    
    /**
     * Initialize the bean
     * 
     * @throws ManagerException Exception thrown when a problem is encountered
     */
    public void initialize() throws ManagerException;
    
    /**
     * Call this method before exiting the application in any case
     * 
     * @throws ManagerException Exception thrown when a problem is encountered
     */
    public void dispose() throws ManagerException;
}
