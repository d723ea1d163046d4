package net.ralmevan.juliet.core.pendingevents.api;

import java.util.Vector;

/**
 * <p>The adapter class for listeners.</p>
 * 
 * <p>Basically this adapter creates empty implementation for all 
 * listener callbacks. This adapter is provided as base that can be 
 * overriden and reduce the extra work of implementing empty callbacks.</p>
 *  
 */
public class PendingEventsAdapter implements IPendingEventsListener
{
	/**
	 * {@inheritDoc}
	 */
	public void pendingEventChanged(PendingEvent pendingEvent)
	{
		// default adapter does nothing
	}

	/**
	 * {@inheritDoc}
	 */
	public void pendingEventAdded(PendingEvent pendingEvent)
	{
		// default adapter does nothing
	}

	/**
	 * {@inheritDoc}
	 */
	public void pendingEventRemoved(PendingEvent pendingEvent)
	{
		// default adapter does nothing
	}

	/**
	 * {@inheritDoc}
	 */
	public void pendingEventsListChanged(Vector<PendingEvent> newPendingEventList)
	{
		// default adapter does nothing
	}
}
