/*
 * Creates the main window's action bar advisor and keeps it in the inherited field. hookPopupMenu
 * later casts that field to reach fillTrayMenu, so createActionBarAdvisor must have run first. The
 * window opens at 1024×768 and cannot shrink below 640×480.
 */
package net.ralmevan.juliet;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

/**
 * The main window: its menus come from {@link JulietActionBarAdvisor}, and the tray item gets a
 * menu with the login, logout and exit actions.
 */
public class JulietWorkbenchWindowAdvisor extends JulietApplicationWorkbenchWindowAdvisor {

	public JulietWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		actionBarAdvisor = new JulietActionBarAdvisor(configurer);
		return actionBarAdvisor;
	}

	protected void hookPopupMenu(final IWorkbenchWindow window) {
		final MenuManager trayMenu = new MenuManager();
		((JulietActionBarAdvisor) actionBarAdvisor).fillTrayMenu(trayMenu);
		// The tray menu's items are filled once, and on every MenuDetect on the tray item it is
		// shown on the main window's shell.
		trayItem.addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event event) {
				trayMenu.createContextMenu(window.getShell()).setVisible(true);
			}
		});
	}

	protected Point getMainWindowApplicationInitialSize() {
		return new Point(1024, 768);
	}

	protected Point getMainWindowApplicationMinimumSize() {
		return new Point(640, 480);
	}

	protected Point getMainWindowApplicationLocation() {
		return null;
	}
}
