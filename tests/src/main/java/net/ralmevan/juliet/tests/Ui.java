/*
 * Collects the helpers every test uses to act as a user on the UI thread. Waiting never blocks
 * that thread: waitUntil keeps dispatching SWT events between checks. answer and watch arm timers
 * in advance, because a modal dialog runs its own loop and the call that opened it returns only
 * after it closes. The server is reached through a new console socket per command and checked
 * through its log file, with markServerLog setting the offset that waitForServer searches from.
 * Login state is confirmed through the library and through the call boxes' registered flag.
 */
package net.ralmevan.juliet.tests;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.abstractwindows.CallBox;
import net.ralmevan.juliet.ui.LoginJob;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.api.licensinglite.LicenceBroker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Assert;

/**
 * What the tests do as a user: wait for the program while it handles events, answer its
 * dialogs, and act through the stand-in PoC server's console.
 */
public class Ui {

	/**
	 * Polled by waitUntil on the UI thread, possibly many times; it must return quickly.
	 */
	public interface Condition {
		boolean holds();
	}

	public static final Condition LOGGED_IN = new Condition() {
		public boolean holds() {
			return PocClientApi.getInstance().isLoggedIn();
		}
	};

	public static final Condition LOGGED_OFF = new Condition() {
		public boolean holds() {
			return !PocClientApi.getInstance().isLoggedIn();
		}
	};

	/**
	 * Handles UI events until the condition holds; fails after timeout ms.
	 */
	public static void waitUntil(String what, long timeout, Condition condition) {
		long end = System.currentTimeMillis() + timeout;
		// The condition is checked before the clock, so one that holds at once returns without
		// dispatching anything.
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				// Assert.fail throws, which ends the loop.
				Assert.fail("timed out waiting for " + what);
			}
			// readAndDispatch returns false when no event is waiting, and only then does the loop
			// sleep 20 ms, so a busy queue is drained at full speed.
			if (!Display.getCurrent().readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					// Restores the interrupt flag and goes on waiting until the condition holds or
					// time runs out.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Handles UI events for that many ms, as long as a user holds a button, or as long as a request
	 * that must not come would take to reach the server.
	 */
	public static void settle(long ms) {
		// The deadline is fixed before the wait, and the timeout gets 1 s of slack, so the wait
		// ends on the condition rather than failing.
		final long end = System.currentTimeMillis() + ms;
		waitUntil("time", ms + 1000, new Condition() {
			public boolean holds() {
				return System.currentTimeMillis() >= end;
			}
		});
	}

	/**
	 * Waits until the library has delivered every PoC event it queued so far.
	 */
	public static void flushEvents() {
		// A new event equals only itself under ==, so seeing it delivered means everything queued
		// before it was delivered too, as long as the notifier keeps order.
		final PoCEvent marker = new PoCEvent();
		final boolean[] delivered = new boolean[1];
		IPocClientListener listener = new IPocClientListener() {
			public void processPocEvent(PoCEvent event) {
				// |= keeps the flag true once set while other events pass by.
				delivered[0] |= event == marker;
			}

			public void processBuddyList(BuddyList buddyList) {
			}

			public void processPocHistoryHistory(History history) {
			}
		};
		PocClientApi.getInstance().addListener(listener);
		PocClientApi.getInstance().getGuiNotifier().notifyPoCEvent(marker);
		try {
			waitUntil("library events delivered", 20000, new Condition() {
				public boolean holds() {
					return delivered[0];
				}
			});
		} finally {
			// The listener is removed even on timeout, so it stops collecting later events.
			PocClientApi.getInstance().removeListener(listener);
		}
	}

	/**
	 * Waits until the program has taken in the last login or logoff: the call boxes' part counts
	 * the user as registered just while the library is logged in, and the library's events that
	 * followed are delivered.
	 */
	public static void registrationHandled() {
		waitUntil("the call boxes' part registered as logged in or not", 20000, new Condition() {
			public boolean holds() {
				try {
					// isRegistered is a private field of CallBoxManager; equals compares its boxed
					// value with isLoggedIn's, so the wait ends when the two agree, and
					// flushEvents then drains what followed.
					return Workbench.field(CallBoxManager.getInstance(), "isRegistered").equals(PocClientApi.getInstance().isLoggedIn());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		flushEvents();
	}

	/**
	 * Logs in through the program's login job, as the login form does, with the licence step of
	 * the library let through for this test session.
	 */
	public static void login(String user, String password) {
		// The views that the last logoff hides go before the login starts.
		flushEvents();
		try {
			// Replaces the library's private licence broker with one that grants every request, so
			// the login job passes its licence step.
			Field broker = PocClientApi.class.getDeclaredField("licenceBroker");
			broker.setAccessible(true);
			broker.set(PocClientApi.getInstance(), new LicenceBroker() {
				public boolean requestDispatcherLicence(String name) {
					return true;
				}
			});
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The job's run() is called directly on the UI thread; the login is then confirmed by
		// waiting up to 20 s for the library to report it.
		new LoginJob(false, user, "dispatch.test", password, "", true, false, false, null, Long.valueOf(System.currentTimeMillis())).run();
		waitUntil("login of " + user, 20000, LOGGED_IN);
	}

	/**
	 * Logs alice in again if a test left her logged off.
	 */
	public static void loggedIn() {
		// Only a logged-off session triggers a login, so setUp can call this in any state.
		if (!PocClientApi.getInstance().isLoggedIn()) {
			login("alice", "alice");
		}
	}

	/**
	 * Gives the main window the focus, as the user's click does.
	 */
	public static void activate() {
		// forceActive only asks the platform; the wait for an active shell confirms that it
		// happened.
		Workbench.window().getShell().forceActive();
		waitUntil("active main window", 5000, new Condition() {
			public boolean holds() {
				return Display.getCurrent().getActiveShell() != null;
			}
		});
	}

	public static void logoff() {
		// Does nothing when already logged off, so it can be called in any state;
		// registrationHandled then lets the call boxes and queued events catch up.
		if (PocClientApi.getInstance().isLoggedIn()) {
			PocClientApi.getInstance().logoff();
			waitUntil("logoff", 10000, LOGGED_OFF);
			registrationHandled();
		}
	}

	/**
	 * Sends one command to the stand-in PoC server's console and returns its answer (after the
	 * console's greeting and what the console's users receive).
	 */
	public static String console(String command) throws Exception {
		Socket socket = new Socket("127.0.0.1", 5060);
		try {
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			// Each command gets its own connection: a CONSOLE line first, then the command.
			out.println("CONSOLE");
			out.println(command);
			// Discards the greeting line.
			in.readLine();
			String answer = in.readLine();
			// lines in brackets show what the users the console acts for receive
			while (answer != null && answer.startsWith("[")) {
				answer = in.readLine();
			}
			return answer;
		} finally {
			socket.close();
		}
	}

	/**
	 * Waits until the stand-in PoC server's log (file juliet.server.log) shows the request.
	 */
	public static void waitForServer(final String request) {
		waitUntil("server request " + request, 10000, new Condition() {
			public boolean holds() {
				// Searching from serverMark means text logged before the mark never matches; the
				// whole file is read again on every poll.
				return serverLog().indexOf(request, serverMark) >= 0;
			}
		});
	}

	/**
	 * A character offset into the decoded log, shared by all tests, so each markServerLog moves it
	 * for every later waitForServer.
	 */
	private static int serverMark;

	/**
	 * From now on waitForServer looks only at what the server logs after this point, which it
	 * returns.
	 */
	public static int markServerLog() {
		serverMark = serverLog().length();
		return serverMark;
	}

	/**
	 * What the stand-in PoC server has logged so far.
	 */
	public static String serverLog() {
		try {
			// Decoded with the platform default charset; serverMark counts characters of this
			// text.
			return new String(Files.readAllBytes(new File(System.getProperty("juliet.server.log")).toPath()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The visible shell with that title, or null.
	 */
	public static Shell shell(String title) {
		for (Shell shell : Display.getCurrent().getShells()) {
			// Disposed and hidden shells are skipped, so a dialog that has closed counts as gone.
			if (!shell.isDisposed() && shell.isVisible() && title.equals(shell.getText())) {
				return shell;
			}
		}
		return null;
	}

	/**
	 * Sets seen[0] once a shell with that title shows, even inside a dialog's own event loop.
	 */
	public static void watch(final String title, final boolean[] seen) {
		final Display display = Display.getCurrent();
		// Re-arms itself every 100 ms until the shell shows, then stops. Timers also fire inside a
		// dialog's own event loop, where no waitUntil can run while the dialog blocks.
		display.timerExec(100, new Runnable() {
			public void run() {
				if (shell(title) == null) {
					display.timerExec(100, this);
				} else {
					seen[0] = true;
				}
			}
		});
	}

	/**
	 * Waits for the dialog with that title, keeps the text of its labels in seen[0] and presses
	 * its button with that text. Call it before the call that opens the dialog and blocks. The
	 * wait ends with Display.timerExec(-1, the runnable returned).
	 */
	public static Runnable answer(final String title, final String button, final String[] seen) {
		final Display display = Display.getCurrent();
		Runnable answer = new Runnable() {
			public void run() {
				Shell shell = shell(title);
				if (shell == null) {
					display.timerExec(100, this);
					return;
				}
				// The label texts are saved before the press, since pressing can dispose the
				// dialog.
				seen[0] = texts(shell);
				press(shell, button);
			}
		};
		display.timerExec(100, answer);
		// The runnable is returned so a caller can cancel a wait whose dialog never opens.
		return answer;
	}

	/**
	 * The texts of all labels in the composite, one per line.
	 */
	public static String texts(Composite composite) {
		StringBuilder texts = new StringBuilder();
		for (Control control : composite.getChildren()) {
			if (control instanceof Label) {
				texts.append(((Label) control).getText()).append("\n");
			} else if (control instanceof Composite) {
				// Nested composites are appended in place, so the lines follow the controls'
				// order.
				texts.append(texts((Composite) control));
			}
		}
		return texts.toString();
	}

	/**
	 * Presses the button with that text in the composite, as a click does.
	 */
	public static boolean press(Composite composite, String text) {
		for (Control control : composite.getChildren()) {
			// Only the first matching button, depth first, is pressed; false means nothing
			// matched.
			if (control instanceof Button && text.equals(((Button) control).getText())) {
				control.notifyListeners(SWT.Selection, new Event());
				return true;
			}
			if (control instanceof Composite && press((Composite) control, text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The row of the tree whose text starts with that text (a row in emergency has the group
	 * appended).
	 */
	public static TreeItem row(Tree tree, String text) {
		// Only top-level items are searched, and the first prefix match wins.
		for (TreeItem item : tree.getItems()) {
			if (item.getText().startsWith(text)) {
				return item;
			}
		}
		return null;
	}

	public static void waitForRow(final Tree tree, final String text, final boolean present) {
		waitUntil((present ? "row " : "no row ") + text, 10000, new Condition() {
			public boolean holds() {
				return (row(tree, text) != null) == present;
			}
		});
	}

	/**
	 * bob (logged in from the console) calls alice and hangs up before she answers.
	 */
	public static void missedCall() throws Exception {
		// The mark limits the search to this call's RINGING line. The regex takes the session id,
		// for example "bob-42" from "alice RINGING<tab>bob<tab>bob-42", which HANGUP needs.
		int start = markServerLog();
		console("as bob CALL alice");
		waitForServer("alice RINGING\tbob\t");
		Matcher sid = Pattern.compile("alice RINGING\tbob\t(bob-[0-9]+)").matcher(serverLog().substring(start));
		if (!sid.find()) {
			throw new AssertionError("no session id of bob's call");
		}
		console("as bob HANGUP alice " + sid.group(1));
	}

	/**
	 * The call box of the contacts, once it is there.
	 */
	public static CallBox box(final String... contacts) {
		final CallBox[] box = new CallBox[1];
		waitUntil("call box for " + String.join(",", contacts), 10000, new Condition() {
			public boolean holds() {
				// Looked up again on each poll until the box exists.
				box[0] = CallBoxManager.getInstance().getExistingCallBox(contacts, null);
				return box[0] != null;
			}
		});
		return box[0];
	}

	/**
	 * Waits until the box's call is in that state (CallBox.CALL_STATE_...).
	 */
	public static void waitForCallState(final CallBox box, final int state) {
		waitUntil("call state " + state + " in the box", 10000, new Condition() {
			public boolean holds() {
				return box.getCallState() == state;
			}
		});
	}

	/**
	 * Closes the call box once its call has ended, so that closing it asks nothing, and waits until
	 * it is gone.
	 */
	public static void closeBox(final CallBox box) {
		// The call must be inactive before close, and the private shell field being disposed ends
		// the wait.
		waitForCallState(box, CallBox.CALL_STATE_INACTIVE);
		box.close();
		waitUntil("call box closed", 10000, new Condition() {
			public boolean holds() {
				try {
					return ((Shell) Workbench.field(box, "shell")).isDisposed();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
