/*
 * Checks that the Active Sessions view follows calls, raises a session's call box and hangs a
 * session up only after confirmation. setUp logs the client in, logs bob and carol in at the
 * server console, marks the server log and finds the view. Results are polled from the view's
 * activeSessionsList table, keyed by session id, or read from server log lines.
 * selectCallFromCarol needs setUp's view.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;

import net.ralmevan.juliet.core.sessions.api.ActiveSession;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.abstractwindows.CallBox;
import net.ralmevan.juliet.ui.sessions.MessagesProvider;
import net.ralmevan.juliet.ui.sessions.internal.views.SessionsView;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Active Sessions view follows the calls and their participants, raises a
 * session's call box and hangs a session up.
 */
public class ActiveSessionsTest {

	private static final String DISPATCH = "sip:dispatch@dispatch.test;poc-group=dispatch";
	private static final String CAROL = "sip:carol@dispatch.test";

	private SessionsView view;
	/**
	 * Server log offset taken after the logins; the delete test reads the log only from here, so
	 * lines from logins or earlier tests can't match.
	 */
	private int start;

	@Before
	public void setUp() throws Exception {
		Ui.loggedIn();
		Ui.console("login bob");
		Ui.console("login carol");
		start = Ui.markServerLog();
		view = (SessionsView) Workbench.window().getActivePage().findView("net.ralmevan.juliet.ui.sessions.views.Sessions");
	}

	@After
	public void tearDown() throws Exception {
		Ui.console("logout bob");
		Ui.console("logout carol");
	}

	@SuppressWarnings("unchecked")
	private ActiveSession session(String id) throws Exception {
		// Gives null for an id the table lacks, which waitForEnd takes as the session being over;
		// a group session's id is the group's URI, as DISPATCH serves as both.
		return ((Hashtable<String, ActiveSession>) Workbench.field(view, "activeSessionsList")).get(id);
	}

	private void waitForParticipants(final String id, final String... names) {
		Ui.waitUntil("session " + id + " with " + Arrays.toString(names), 10000, new Ui.Condition() {
			public boolean holds() {
				try {
					ActiveSession session = session(id);
					if (session == null) {
						return false;
					}
					// Sets make the check ignore order but require the exact members: after bob
					// hangs up, {bob, carol} keeps failing the wait for {carol} until the view
					// drops bob.
					Set<String> uris = new TreeSet<String>();
					for (UserBean user : session.getParticipants()) {
						uris.add(user.getUri().getUri());
					}
					return uris.equals(new TreeSet<String>(Arrays.asList(names)));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	private void waitForEnd(final String id) {
		Ui.waitUntil("end of session " + id, 10000, new Ui.Condition() {
			public boolean holds() {
				try {
					return session(id) == null;
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	/**
	 * Accepts a call of carol's from the server console and selects its session in the view, made
	 * the active part.
	 */
	private CallBox selectCallFromCarol() throws Exception {
		assertTrue(Ui.console("as carol CALL alice").startsWith("OK"));
		// A one-slot array lets the anonymous Condition hand back the box it found, since it can
		// only capture final locals.
		final CallBox[] box = new CallBox[1];
		Ui.waitUntil("call box for carol", 10000, new Ui.Condition() {
			public boolean holds() {
				box[0] = CallBoxManager.getInstance().getExistingCallBox(CAROL, null);
				// acceptCall and the lookups below need the session id, so a box that exists but
				// has no id yet keeps the wait going.
				return box[0] != null && box[0].getCallState() == CallBox.CALL_STATE_RINGING && box[0].getSessionId() != null;
			}
		});
		box[0].acceptCall();
		waitForParticipants(box[0].getSessionId(), CAROL);
		TreeViewer viewer = (TreeViewer) Workbench.field(view, "viewer");
		// Refreshed so the new session's row exists before setSelection names it.
		viewer.refresh();
		viewer.setSelection(new StructuredSelection(session(box[0].getSessionId())));
		// The view's actions act on the active part, so the view is activated after Ui.activate.
		Ui.activate();
		Workbench.window().getActivePage().activate(view);
		return box[0];
	}

	@Test
	public void groupCallShowsItsParticipantsUntilTheyLeaveAndTheCallEnds() throws Exception {
		CallBoxManager.getInstance().showCallBox(new String[] { DISPATCH }, 0);
		CallBox box = CallBoxManager.getInstance().getExistingCallBox(DISPATCH, null);
		box.pttButtonPressed();
		// Waiting for the TALK line means the press reached the server before the release.
		Ui.waitForServer("alice TALK\tdispatch");
		box.pttButtonReleased();
		waitForParticipants(DISPATCH, "sip:bob@dispatch.test", CAROL);
		Ui.console("as bob HANGUP dispatch dispatch");
		waitForParticipants(DISPATCH, CAROL);
		box.hangButtonPressed();
		waitForEnd(DISPATCH);
	}

	@Test
	public void openingASessionRaisesItsCallBox() throws Exception {
		CallBox box = selectCallFromCarol();
		((IAction) Workbench.field(view, "openCallBoxAction")).run();
		final Shell shell = (Shell) Workbench.field(box, "shell");
		Ui.waitUntil("call box active", 5000, new Ui.Condition() {
			public boolean holds() {
				return Display.getCurrent().getActiveShell() == shell;
			}
		});
		box.hangButtonPressed();
	}

	@Test
	public void deletingASessionAsksFirstAndHangsItUpOnOk() throws Exception {
		CallBox box = selectCallFromCarol();
		String id = box.getSessionId();
		IAction delete = (IAction) Workbench.field(view, "deleteSessionAction");
		String[] seen = new String[1];
		Ui.answer(MessagesProvider.getString("SESSIONS_TREE_DELETE_SESSION_TITLE"), IDialogConstants.CANCEL_LABEL, seen);
		delete.run();
		assertTrue(seen[0], seen[0].contains(MessagesProvider.getString("SESSIONS_TREE_DELETE_SESSION_MESSAGE")));
		// Cancel must change nothing: after a pause, no HANGUP since start and the session still
		// listed.
		Ui.settle(500);
		assertFalse(Ui.serverLog().substring(start).contains("alice HANGUP\tcarol"));
		assertNotNull(session(id));
		Ui.answer(MessagesProvider.getString("SESSIONS_TREE_DELETE_SESSION_TITLE"), IDialogConstants.OK_LABEL, seen);
		// The delete acts on the active part, which the closed dialog may have left elsewhere.
		Workbench.window().getActivePage().activate(view);
		delete.run();
		Ui.waitForServer("alice HANGUP\tcarol");
		waitForEnd(id);
	}
}
