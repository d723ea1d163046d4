/*
 * Each test makes the server or the library end alice's session and checks the program's own
 * recovery: the reconnection notice shows, a new login follows, and the notice closes. The notice
 * can show and close inside its own event loop, so setUp arms a timer watch that records in shown
 * whether it was ever visible. The last test instead expects a logoff with its own notice.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.net.Socket;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.persistence.ErrorEvent;
import net.ralmevan.pocclientoma.persistence.PoCEvent;

import org.junit.Before;
import org.junit.Test;

/**
 * After a forced logoff by the server, a server restart or an address change,
 * the program logs in again by itself.
 */
public class ReconnectTest {

	/**
	 * True while the reconnection notice's shell is visible.
	 */
	private static final Ui.Condition NOTICE_SHOWN = new Ui.Condition() {
		public boolean holds() {
			return Ui.shell(MessagesProvider.getString("DIALOG_RECONNECTION_TITLE")) != null;
		}
	};

	/**
	 * Set by the Ui.watch timer armed in setUp and reset before each test; it is a static array so
	 * the anonymous conditions can read it.
	 */
	private static final boolean[] shown = new boolean[1];

	/**
	 * The reconnection notice shows after the logoff, and closes when the program has logged in
	 * again.
	 */
	private static void reconnects() {
		// Order matters: the notice is awaited before the login, so a session that never dropped
		// cannot pass; each wait allows 40 s.
		Ui.waitUntil("reconnection notice", 40000, new Ui.Condition() {
			public boolean holds() {
				return shown[0];
			}
		});
		Ui.waitUntil("login again", 40000, Ui.LOGGED_IN);
		Ui.waitUntil("notice closed", 5000, new Ui.Condition() {
			public boolean holds() {
				return !NOTICE_SHOWN.holds();
			}
		});
	}

	/**
	 * Each scenario starts from a login of the user's own, as after the login form.
	 */
	@Before
	public void setUp() {
		Ui.logoff();
		Ui.login("alice", "alice");
		// Queued library events from the fresh login are delivered before the watch starts, so
		// they cannot count toward this test.
		Ui.flushEvents();
		shown[0] = false;
		Ui.watch(MessagesProvider.getString("DIALOG_RECONNECTION_TITLE"), shown);
	}

	@Test
	public void forcedLogoffFromTheServerIsFollowedByALoginAgain() throws Exception {
		assertTrue(Ui.console("logoff alice").startsWith("OK"));
		reconnects();
	}

	@Test
	public void serverRestartNoticeLogsOffAndInAgain() throws Exception {
		assertTrue(Ui.console("restart").startsWith("OK"));
		reconnects();
	}

	@Test
	public void addressChangeForcesALogoffAndALoginAgain() {
		// Sends the library's error event for an address change straight to its GUI notifier, as
		// if the library had raised it.
		ErrorEvent error = new ErrorEvent();
		error.setDescription("ipAddressChanged");
		PoCEvent event = new PoCEvent();
		event.setErrorEvent(error);
		PocClientApi.getInstance().getGuiNotifier().notifyPoCEvent(event);
		reconnects();
	}

	@Test
	public void loginOfTheSameUserElsewhereLogsOffWithItsNotice() throws Exception {
		String[] seen = new String[1];
		Ui.answer(MessagesProvider.getString("MESSAGE_DIALOG_TITLE_USER_OVERTOOK"), "OK", seen);
		// A second connection registers as alice on the server port; the program must show the
		// overtaken notice, which the armed answer presses OK on, and be logged off afterwards.
		Socket other = new Socket("127.0.0.1", 5060);
		try {
			new PrintWriter(other.getOutputStream(), true).println("REGISTER\talice\talice");
			Ui.waitUntil("overtaken notice", 10000, new Ui.Condition() {
				public boolean holds() {
					return seen[0] != null;
				}
			});
			assertFalse(PocClientApi.getInstance().isLoggedIn());
		} finally {
			other.close();
		}
	}

}
