/*
 * Lifecycle contract for managers: initialize, dispose and reset, each able to fail with
 * ManagerException.
 */
package net.ralmevan.juliet.core.pendingevents.internal.bom;

import net.ralmevan.juliet.core.pendingevents.api.ManagerException;

public interface IManager {
    
    public void initialize() throws ManagerException;
    
    public void dispose() throws ManagerException;
    
    public void reset() throws ManagerException;

}
