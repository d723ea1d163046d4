package net.ralmevan.juliet.contributions;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

/**
 * Interface responsible to provide a menu for a menu manager.
 */
public interface IMenuExtension
{
	/**
	 * Builds the menu this extension adds to the given contribution manager.
	 */
	public MenuManager getMenu(IMenuManager contributionManager);
}
