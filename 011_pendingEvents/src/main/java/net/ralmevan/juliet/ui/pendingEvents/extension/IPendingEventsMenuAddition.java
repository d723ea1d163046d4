package net.ralmevan.juliet.ui.pendingEvents.extension;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;

/**
 * Lets other plug-ins add entries to the pending events context menu and adjust them whenever the
 * selection changes.
 */
public interface IPendingEventsMenuAddition {
	
	/**
	 * Gets called after a selection change with the current selection.
	 * 
	 * @param selection the current selection
	 */
	public void enableActionsManager(ISelection selection);

	/**
	 * Fill in context menu
	 */
	public void fillContextMenu(IMenuManager menuManager);
	
}
