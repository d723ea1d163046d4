/*
 * Gives tests access to the running workbench's first window: the action behind a main-menu item,
 * private fields read by reflection, and the status line's connection LED.
 */
package net.ralmevan.juliet.tests;

import java.lang.reflect.Field;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * The parts of the main window the tests look at.
 */
public class Workbench {

	public static WorkbenchWindow window() {
		// Assumes the workbench has at least one open window and takes the first.
		return (WorkbenchWindow) PlatformUI.getWorkbench().getWorkbenchWindows()[0];
	}

	/**
	 * The action with that id in the main menu's menu with that id.
	 */
	public static IAction action(String menu, String id) {
		IContributionItem item = ((IMenuManager) window().getMenuBarManager().find(menu)).find(id);
		if (item instanceof SubContributionItem) {
			// an action set's item
			item = ((SubContributionItem) item).getInnerItem();
		}
		// Throws ClassCastException if the item found is not an action item.
		return ((ActionContributionItem) item).getAction();
	}

	/**
	 * The value of a field of the object, for state the program shows only as an image.
	 */
	public static Object field(Object object, String name) throws Exception {
		// Walks up the superclasses so inherited private fields are found; a subclass field
		// shadows one of the same name higher up.
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getName().equals(name)) {
					// Needed to read private fields.
					field.setAccessible(true);
					return field.get(object);
				}
			}
		}
		// Thrown only after the whole class chain up to Object has been searched.
		throw new NoSuchFieldException(name);
	}

	/**
	 * True when the status line's connection LED shows the image of that field.
	 */
	public static boolean led(String image) throws Exception {
		Object connection = window().getActionBars().getStatusLineManager().find("net.ralmevan.juliet.ui.StatusLineConnection");
		// Compares by identity: true only when imageLED holds the very object stored in the named
		// field, not just an equal image.
		return field(connection, "imageLED") == field(connection, image);
	}
}
