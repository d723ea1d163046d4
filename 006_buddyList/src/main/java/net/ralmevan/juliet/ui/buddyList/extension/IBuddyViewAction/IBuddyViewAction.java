package net.ralmevan.juliet.ui.buddyList.extension.IBuddyViewAction;

import net.ralmevan.juliet.tools.RomeoAction;

/**
 * This interface is to be implemented by a class that needs to have a sub menu in the Romeo client Contact view
 */
public interface IBuddyViewAction {
	/**
	 * @return an array containing actions to be added into the contact view menu
	 */
	public RomeoAction[] getViewActions();
}
