/*
 * Adds extra actions to the history player's context menu and enables or disables them for the
 * current selection.
 */
package net.ralmevan.juliet.ui.historyplayer.extension;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;

public interface IHistoryPlayerMenuAddition {
	public void fillContextMenu(IMenuManager menu);

	public void enableActionsManager(ISelection selection);
}
