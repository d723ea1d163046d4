/*
 * Supplies the rows of the pending-events table. It ignores the viewer's input and returns the
 * manager's current pending-event list as an array, so each refresh shows the list as it is at
 * that moment; dispose and inputChanged keep no state and do nothing.
 */
package net.ralmevan.juliet.ui.pendingEvents.internal.ui.views;

import java.util.Vector;

import net.ralmevan.juliet.core.pendingevents.api.PendingEvent;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventsManager;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Pending Events contents provider
 * 
 *
 */
public class PendingEventsContentProvider implements IStructuredContentProvider {

	@Override
	public void dispose() {
		
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

	@Override
	public Object[] getElements(Object inputElement) {
		Vector<PendingEvent> vector = PendingEventsManager.getInstance().getPendingEventsList();
		return vector.toArray();
	}

	
}
