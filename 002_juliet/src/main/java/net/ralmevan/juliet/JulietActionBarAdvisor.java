/*
 * Builds the main window's bars. makeActions creates one instance of each action for the window
 * and registers it. fillMenuBar and fillStatusLine then place these actions and items, and
 * fillTrayMenu reuses the login, logout and exit instances. The workbench calls makeActions before
 * the fill methods, and fillTrayMenu likewise needs the fields set first. The menus run File,
 * Tools, one menu per extension, then Help.
 */
package net.ralmevan.juliet;

import net.ralmevan.juliet.actions.ExitAction;
import net.ralmevan.juliet.actions.LoginAction;
import net.ralmevan.juliet.actions.LogoutAction;
import net.ralmevan.juliet.actions.PocPreferencePageAction;
import net.ralmevan.juliet.actions.PreferencesAction;
import net.ralmevan.juliet.actions.PrivacyNoticeAction;
import net.ralmevan.juliet.actions.SetCallAcceptanceModeAutomaticAction;
import net.ralmevan.juliet.actions.SetCallAcceptanceModeManualAction;
import net.ralmevan.juliet.actions.TestAction;
import net.ralmevan.juliet.actions.UpdateAction;
import net.ralmevan.juliet.contributions.IMenuExtension;
import net.ralmevan.juliet.ui.StatusLineConnection;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Builds the main menu from the program's actions and the menu extensions, and the status line
 * from the connection item and the status line extensions.
 */
public class JulietActionBarAdvisor extends ActionBarAdvisor {

	private IAction loginAction;
	private IAction logoutAction;
	private IAction preferencesAction;
	private IAction pocPreferencePageAction;
	private IAction callAcceptanceAutomaticAction;
	private IAction callAcceptanceManualAction;
	private IAction privacyNoticeAction;
	private IAction updateAction;
	private IAction testAction;
	private IAction exitAction;

	public JulietActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	protected void makeActions(IWorkbenchWindow window) {
		loginAction = new LoginAction(window);
		logoutAction = new LogoutAction(window);
		preferencesAction = new PreferencesAction(window);
		pocPreferencePageAction = new PocPreferencePageAction(window);
		// The label comes from this plug-in's texts, so a missing key makes makeActions throw
		// MissingResourceException.
		pocPreferencePageAction.setText(MessagesProvider.getString("LAYOUTMGR_MENU_FILE_POC_SETTINGS"));
		callAcceptanceAutomaticAction = new SetCallAcceptanceModeAutomaticAction(window);
		callAcceptanceManualAction = new SetCallAcceptanceModeManualAction(window);
		privacyNoticeAction = new PrivacyNoticeAction(window);
		updateAction = new UpdateAction(window);
		testAction = new TestAction(window);
		exitAction = new ExitAction(window);
		// Giving exit the workbench's quit id means that looking up the standard quit action by id
		// finds this one.
		exitAction.setId(ActionFactory.QUIT.getId());
		for (IAction action : new IAction[] { loginAction, logoutAction, preferencesAction, pocPreferencePageAction,
				callAcceptanceAutomaticAction, callAcceptanceManualAction, privacyNoticeAction, updateAction, testAction, exitAction }) {
			// Registering hooks each action's key binding and lets the advisor dispose of the
			// actions along with the window.
			register(action);
		}
	}

	protected void fillMenuBar(IMenuManager menuBar) {
		// The ids "file", "tools" and "help" are the paths that contributions use to reach these
		// menus.
		MenuManager fileMenu = new MenuManager(MessagesProvider.getString("LAYOUTMGR_MENU_FILE"), "file");
		fileMenu.add(loginAction);
		fileMenu.add(logoutAction);
		fileMenu.add(new Separator());
		fileMenu.add(preferencesAction);
		fileMenu.add(pocPreferencePageAction);
		fileMenu.add(new Separator());
		fileMenu.add(exitAction);
		menuBar.add(fileMenu);

		MenuManager toolsMenu = new MenuManager(MessagesProvider.getString("LAYOUTMGR_MENU_TOOLS"), "tools");
		toolsMenu.add(callAcceptanceAutomaticAction);
		toolsMenu.add(callAcceptanceManualAction);
		// Where the parts' action sets (menubarPath "tools/additions") go.
		toolsMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(toolsMenu);

		for (IMenuExtension extension : MenuProvider.getProvider()) {
			// Each extension builds its menu with the menu bar as argument. The menus are placed
			// between Tools and Help in the order the provider returns them.
			menuBar.add(extension.getMenu(menuBar));
		}

		MenuManager helpMenu = new MenuManager(MessagesProvider.getString("LAYOUTMGR_MENU_HELP"), "help");
		helpMenu.add(privacyNoticeAction);
		helpMenu.add(updateAction);
		helpMenu.add(testAction);
		menuBar.add(helpMenu);
	}

	protected void fillStatusLine(IStatusLineManager statusLine) {
		// The connection item comes first, followed by the extensions' items in the provider's
		// order.
		statusLine.add(new StatusLineConnection("net.ralmevan.juliet.ui.StatusLineConnection"));
		for (IContributionItem item : ContributionItemsProvider.getProvider()) {
			statusLine.add(item);
		}
	}

	/**
	 * Fills the tray item's menu.
	 */
	void fillTrayMenu(IMenuManager trayMenu) {
		// These are the same action objects as in the File menu, so enabling or disabling one
		// shows in both.
		trayMenu.add(loginAction);
		trayMenu.add(logoutAction);
		trayMenu.add(new Separator());
		trayMenu.add(exitAction);
	}
}
