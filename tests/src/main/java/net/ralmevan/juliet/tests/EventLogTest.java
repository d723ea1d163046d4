/*
 * Checks that a failed login adds a row to the Event Log view's error table. Each test first
 * counts the rows of the view's tableErrors table. It then runs a LoginJob directly on the test's
 * thread and, once the count has grown, reads the third column (index 2) of the first new row. The
 * error message box is answered with OK, and its text is captured into a one-element array.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.juliet.internal.ui.views.EventLogView;
import net.ralmevan.juliet.ui.LoginJob;
import net.ralmevan.omasdk.configuration.xml.Registrar;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.junit.Before;
import org.junit.Test;

/**
 * Errors the server reports land in the Event Log view.
 */
public class EventLogTest {

	@Before
	public void setUp() {
		Ui.loggedIn();
	}

	@Test
	public void refusedLoginIsLoggedAsAWrongPasswordWithoutAConfigurationError() throws Exception {
		final EventLogView view = (EventLogView) Workbench.window().getActivePage().findView(EventLogView.ID);
		final Table table = (Table) Workbench.field(view, "tableErrors");
		// Row count before the login, which is also the index of the new row. For example, 4
		// existing rows put the new row at index 4, and the part name must then end in "(5)".
		final int rows = table.getItemCount();
		String[] error = new String[1];
		// The returned Runnable is kept so that finally can pass it to timerExec with -1. In SWT
		// this cancels the Runnable if it is still scheduled, so it cannot answer a dialog of a
		// later test.
		Runnable answer = Ui.answer(MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), "OK", error);
		try {
			// The password "wrong" is the only thing that differs from a valid login of bob.
			new LoginJob(false, "bob", "dispatch.test", "wrong", "", false, false, false, null, Long.valueOf(0)).run();
			Ui.waitUntil("event log row", 20000, new Ui.Condition() {
				public boolean holds() {
					return table.getItemCount() > rows;
				}
			});
			assertEquals("Wrong user name or password", table.getItem(rows).getText(2));
			assertTrue(view.getPartName(), view.getPartName().endsWith("(" + (rows + 1) + ")"));
			// the login's end has been handled: no configuration error was shown for it
			Ui.flushEvents();
			assertNull(error[0], error[0]);
		} finally {
			Display.getCurrent().timerExec(-1, answer);
		}
	}

	@Test
	public void unreachableServerIsLoggedWithTheSocketsReason() throws Exception {
		final EventLogView view = (EventLogView) Workbench.window().getActivePage().findView(EventLogView.ID);
		final Table table = (Table) Workbench.field(view, "tableErrors");
		final int rows = table.getItemCount();
		Registrar registrar = PocClientApi.getInstance().getConfiguration().getSip().getRegistrar();
		long port = registrar.getPort();
		// With the registrar on port 1 the server cannot be reached. The real port is put back in
		// finally, so a failed wait does not leave later tests with port 1.
		registrar.setPort(1);
		try {
			String[] error = new String[1];
			Ui.answer(MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), "OK", error);
			new LoginJob(false, "bob", "dispatch.test", "bob", "", false, false, false, null, Long.valueOf(0)).run();
			Ui.waitUntil("event log row", 20000, new Ui.Condition() {
				public boolean holds() {
					return table.getItemCount() > rows;
				}
			});
		} finally {
			registrar.setPort(port);
		}
		// Asserted only after the port is restored; the message must name the address and port
		// that were tried.
		assertTrue(table.getItem(rows).getText(2), table.getItem(rows).getText(2).contains("127.0.0.1:1 not reachable"));
	}
}
