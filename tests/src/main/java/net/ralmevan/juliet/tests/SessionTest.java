/*
 * Checks the session as seen from the main window, starting with alice logged in. It covers the
 * status LED, which File menu actions are enabled, the logon history and the logged-in balloon. It
 * also covers a logout that reaches the server, the privacy notice under Help, and the tray's
 * popup menu. The LED and the menus are read through Workbench, partly by private field name.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A logged-in session, its status, the tray, logout and the
 * privacy notice.
 */
public class SessionTest {

	@Test
	public void loggedInSessionShowsConnectedStatusBalloonAndLogonHistory() throws Exception {
		// Green LED with Login disabled and Logout enabled is the connected state; after logout
		// the test below expects red and Login enabled.
		assertTrue(Workbench.led("imageLEDGreen"));
		assertFalse(Workbench.action("file", "net.ralmevan.juliet.actions.LoginAction").isEnabled());
		assertTrue(Workbench.action("file", "net.ralmevan.juliet.actions.LogoutAction").isEnabled());
		// The logon history is written when the licence notification comes in, which may be after the login.
		Ui.waitUntil("logon history", 5000, new Ui.Condition() {
			public boolean holds() {
				return PocClientApi.getInstance().getLogonHistoryManager().getLastLogonUser() != null;
			}
		});
		assertEquals("alice", PocClientApi.getInstance().getLogonHistoryManager().getLastLogonUser().getUser());
		// Any open shell whose labels contain the logged-in text counts as the balloon.
		Ui.waitUntil("logged in balloon", 5000, new Ui.Condition() {
			public boolean holds() {
				for (Shell shell : Display.getCurrent().getShells()) {
					if (Ui.texts(shell).contains(MessagesProvider.getString("HISTORY_ITEM_LOGGED_IN"))) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void logoutEndsTheSessionAtTheServer() throws Exception {
		// Marked first so the DEREGISTER found below comes from this logout.
		Ui.markServerLog();
		Workbench.action("file", "net.ralmevan.juliet.actions.LogoutAction").run();
		Ui.waitUntil("logoff", 10000, Ui.LOGGED_OFF);
		Ui.waitUntil("red LED", 5000, new Ui.Condition() {
			public boolean holds() {
				// Workbench.led throws checked exceptions that holds() cannot declare, so they are
				// wrapped.
				try {
					return Workbench.led("imageLEDRed");
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		assertTrue(Workbench.action("file", "net.ralmevan.juliet.actions.LoginAction").isEnabled());
		Ui.waitForServer("alice DEREGISTER");
		// Logs in again so the session is back for the tests that follow.
		Ui.login("alice", "alice");
	}

	@Test
	public void privacyNoticeShowsTheNotice() {
		String[] seen = new String[1];
		// Armed before run, since the notice blocks run; seen[0] then holds its label texts for
		// the assert.
		Ui.answer(MessagesProvider.getString("DIALOG_PRIVACY_TITLE"), "OK", seen);
		Workbench.action("help", "net.ralmevan.juliet.actions.PrivacyNoticeAction").run();
		assertTrue(seen[0], seen[0].contains(MessagesProvider.getString("DIALOG_PRIVACY_DESCRIPTION")));
	}

	@Test
	public void trayMenuOffersLoginLogoutAndExit() throws Exception {
		// Item 0 is taken as the program's tray icon; MenuDetect makes it build its popup menu.
		org.eclipse.swt.widgets.TrayItem tray = Display.getCurrent().getSystemTray().getItem(0);
		tray.notifyListeners(org.eclipse.swt.SWT.MenuDetect, new org.eclipse.swt.widgets.Event());
		final org.eclipse.swt.widgets.Menu[] menu = new org.eclipse.swt.widgets.Menu[1];
		Ui.waitUntil("tray menu", 5000, new Ui.Condition() {
			public boolean holds() {
				try {
					// The popup is found in the main shell's private menus array as a live POP_UP
					// menu with four items; if several match, the last one wins.
					for (org.eclipse.swt.widgets.Menu candidate : (org.eclipse.swt.widgets.Menu[]) Workbench.field(Workbench.window().getShell(), "menus")) {
						if (candidate != null && !candidate.isDisposed() && candidate.getItemCount() == 4 && (candidate.getStyle() & org.eclipse.swt.SWT.POP_UP) != 0) {
							menu[0] = candidate;
						}
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return menu[0] != null;
			}
		});
		// Every item's text is followed by "|", so the item with no text between logout and exit
		// gives "||".
		StringBuilder items = new StringBuilder();
		for (org.eclipse.swt.widgets.MenuItem item : menu[0].getItems()) {
			items.append(item.getText()).append("|");
		}
		assertEquals(MessagesProvider.getString("LAYOUTMGR_MENU_FILE_LOGIN") + "|" + MessagesProvider.getString("LAYOUTMGR_MENU_FILE_LOGOUT") + "||"
				+ MessagesProvider.getString("LAYOUTMGR_MENU_FILE_EXIT") + "|", items.toString());
		// Hidden again so the menu does not stay open over later tests.
		menu[0].setVisible(false);
	}
}
