/*
 * Runs the exit path twice: first keeping the session, then dropping it. After each exit it checks
 * the saved user in the program's SQLite database. Between the two exits it calls StartUpManager's
 * private autologin method by reflection, as the next start would. It then checks that alice is
 * logged in again with the call acceptance mode that was set before the first exit.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.juliet.actions.ExitAction;
import net.ralmevan.juliet.ui.callbox.StartUpManager;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.junit.Before;
import org.junit.Test;

/**
 * Leaving while logged in, with or without keeping the session for the next start, and
 * the next start logs the kept session in again, in the call acceptance mode in force at the exit.
 * It comes last, because the program then counts as exiting.
 */
public class ExitTest {

	/**
	 * Reads the first username from the ralmevan table of the SQLite file whose path is the
	 * omasdk.config path with pocclient.xml replaced by genaker3.db. It returns null when the
	 * table has no rows, and the connection is closed even when the query throws.
	 */
	private static String savedUser() throws Exception {
		Class.forName("org.sqlite.JDBC");
		Connection connection = DriverManager.getConnection("jdbc:sqlite:" + System.getProperty("omasdk.config").replace("pocclient.xml", "genaker3.db"));
		try {
			ResultSet users = connection.createStatement().executeQuery("SELECT username FROM ralmevan");
			return users.next() ? users.getString(1) : null;
		} finally {
			connection.close();
		}
	}

	@Before
	public void setUp() {
		Ui.loggedIn();
	}

	@Test
	public void exitSavingTheSessionLogsItInAtTheNextStartAndExitWithoutSavingDropsIt() throws Exception {
		String[] seen = new String[1];
		Ui.registrationHandled();
		// Automatic acceptance is set before the first exit, so finding "accept" after the
		// automatic login shows that the mode was kept across the exit.
		Workbench.action("tools", "net.ralmevan.juliet.actions.SetCallAcceptanceModeAutomaticAction").run();
		// DIALOG_EXIT_BUTTON is the answer after which alice is still saved; the second exit
		// answers DIALOG_EXIT_BUTTON2, after which no user is saved.
		Ui.answer(MessagesProvider.getString("DIALOG_EXIT_TITLE"), MessagesProvider.getString("DIALOG_EXIT_BUTTON"), seen);
		assertTrue(ExitAction.cleanClose());
		assertFalse(PocClientApi.getInstance().isLoggedIn());
		assertEquals("alice", savedUser());
		Ui.registrationHandled();

		// autologin is private, so it is looked up as a declared method, made accessible, and
		// invoked on a fresh StartUpManager.
		Method autologin = StartUpManager.class.getDeclaredMethod("autologin");
		autologin.setAccessible(true);
		autologin.invoke(new StartUpManager());
		Ui.waitUntil("automatic login of the saved session", 20000, Ui.LOGGED_IN);
		assertEquals("alice", PocClientApi.getInstance().getSession().getUsername());
		assertEquals("accept", PocClientApi.getInstance().getCallAcceptanceMode());
		Ui.registrationHandled();
		Ui.answer(MessagesProvider.getString("DIALOG_EXIT_TITLE"), MessagesProvider.getString("DIALOG_EXIT_BUTTON2"), seen);
		assertTrue(ExitAction.cleanClose());
		assertFalse(PocClientApi.getInstance().isLoggedIn());
		assertEquals(null, savedUser());
	}
}
