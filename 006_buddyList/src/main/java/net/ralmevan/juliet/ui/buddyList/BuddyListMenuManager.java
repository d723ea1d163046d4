/*
 * Adds the buddy list's menu as a menu extension by returning BuddyList's static menu and ignoring
 * the manager passed in.
 */
package net.ralmevan.juliet.ui.buddyList;

import net.ralmevan.juliet.contributions.IMenuExtension;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

public class BuddyListMenuManager implements IMenuExtension {
	
	public MenuManager getMenu(IMenuManager menu) {
		return BuddyList.getMenu();
	}

}
