package net.ralmevan.juliet.core.pendingevents.api;

import java.util.Vector;

/**
 * <p>The listener interface.</p>
 * <p>Implement this interface to be notified about PendingEvent changes.</p>
 */
public interface IPendingEventsListener
{
  /**
   * This callback is invoked if a pendingEvent is updated. 
   *             
   * @param pendingEvent
   *            the pendingEvent that was changed
   */
  void pendingEventChanged(PendingEvent pendingEvent);
  
  /**
   * This event is called if a PendingEvent is added to the Manager.
   * 
   * @param pendingEvent
   *            the pendingEvent that was added
   */
  void pendingEventAdded(PendingEvent pendingEvent);
  
  /**
   * This event is called if a PendingEvent is removed from the Manager. 
   * 
   * @param pendingEvent
   *            the pendingEvent that was removed
   */
  void pendingEventRemoved(PendingEvent pendingEvent);
  
  /**
   * This event is called if the list of PendingEvents changes. 
   * 
   * @param newPendingEventList
   *            The new Vector containing all the updated PendingEvents
   */
  void pendingEventsListChanged(Vector<PendingEvent> newPendingEventList);
}
