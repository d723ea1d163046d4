package net.ralmevan.juliet.ui.buddyList.extension.IBuddyViewAction;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;

/**
 * This interface is to be implemented by a class that needs to have a sub menu in the Romeo client Contact view
 */
public interface IBuddyViewPopupMenuAddition {

	/**
	 * Implementations here record state that fillContextMenu reads, so call this first for the
	 * same selection.
	 */
	public abstract void enableActionsManager(ISelection selection);

	public abstract void fillContextMenu(IMenuManager manager);

}
