/*
 * Drives the Pending Events view and its preference page against the server console. setUp logs a
 * second user in from the console and marks the server log. Each test then makes that user cause
 * an event (a missed call, an alert or a group advertisement) and waits until PendingEventsManager
 * lists it. It selects the event in the view's table and runs the view's private actions, which it
 * reads by field name through Workbench.field. Events are matched on originator URI and type id,
 * and tearDown logs the console user out again.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import net.ralmevan.juliet.core.pendingevents.api.ConfigurationManager;
import net.ralmevan.juliet.core.pendingevents.api.PendingEvent;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventStateMachine;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventsManager;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.pendingEvents.MessagesProvider;
import net.ralmevan.juliet.ui.pendingEvents.internal.ui.views.PendingEventsView;
import net.ralmevan.juliet.ui.pendingEvents.preferences.PendingEventsPreferencePage;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A call from the server console left unanswered, an alert and a group
 * advertisement become pending events, kept per user, that the Pending Events view acts on.
 */
public class PendingEventsTest {

	/**
	 * Originator URI that waitForEvent compares every listed event against.
	 */
	private static final String BOB = "sip:bob@dispatch.test";
	/**
	 * Type ids as getType().getId() returns them; waitForEvent(-1) treats any id other than these
	 * two as the missed call.
	 */
	private static final int ALERT = 8;
	private static final int ADVERTISEMENT = 11;

	/**
	 * Looked up again in every setUp; its private fields viewer, textComments, textFilter and the
	 * actions are read from it by name.
	 */
	private PendingEventsView view;

	@Before
	public void setUp() throws Exception {
		// Makes sure alice is logged in first, since an earlier test may have left her logged off;
		// the mark comes after the console login, so later waitForServer calls skip that login's
		// traffic.
		Ui.loggedIn();
		Ui.console("login bob");
		Ui.markServerLog();
		view = (PendingEventsView) Workbench.window().getActivePage().findView(PendingEventsView.VIEW_ID);
		// The window is activated before the view so the view becomes the active part of a focused
		// window when the actions run.
		Ui.activate();
		Workbench.window().getActivePage().activate(view);
	}

	@After
	public void tearDown() throws Exception {
		Ui.console("logout bob");
	}

	/**
	 * The pending event from bob of that type (or of any type but an alert, for -1), once it is there.
	 */
	private static PendingEvent waitForEvent(final int type) {
		// found carries the match out of the anonymous condition, which cannot assign a local; the
		// wait polls for up to 10 s while dispatching UI events.
		final PendingEvent[] found = new PendingEvent[1];
		Ui.waitUntil("pending event of type " + type, 10000, new Ui.Condition() {
			public boolean holds() {
				for (PendingEvent pe : PendingEventsManager.getInstance().getPendingEventsList()) {
					int id = pe.getType().getId();
					// For type -1 the test is "neither 8 nor 11", so an id of 3 matches and 8 does
					// not; otherwise the id must equal type. With several matches the first in
					// list order wins, so an event left by an earlier test can be returned.
					if (pe.getOriginator().getUri().equals(BOB) && (type == -1 ? id != ALERT && id != ADVERTISEMENT : id == type)) {
						found[0] = pe;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	private static PendingEvent missedCall() throws Exception {
		Ui.missedCall();
		// The missed call has no type id of its own here, so it is found as any type but the alert
		// and the advertisement.
		return waitForEvent(-1);
	}

	private void select(PendingEvent pe) throws Exception {
		// The table viewer is private to the view; it is refreshed first so that an event the
		// manager gained since the last refresh has a row that setSelection can select.
		TableViewer viewer = (TableViewer) Workbench.field(view, "viewer");
		viewer.refresh();
		viewer.setSelection(new StructuredSelection(pe));
	}

	private static boolean listed(PendingEvent pe) {
		// Membership as List.contains decides it, through PendingEvent's equals.
		return PendingEventsManager.getInstance().getPendingEventsList().contains(pe);
	}

	@Test
	public void missedCallAndAlertAreKeptOverALogoffAndLogin() throws Exception {
		missedCall();
		// The console sends an alert from bob to alice with the text after the dash.
		Ui.console("as bob ALERT alice - please call back");
		waitForEvent(ALERT);
		Ui.logoff();
		// The file named by pendingEvents.data.file is read only after the logoff, so the events
		// must be written by then; the assert message prints the whole file on failure.
		String saved = new String(Files.readAllBytes(new File(System.getProperty("pendingEvents.data.file")).toPath()));
		assertTrue(saved, saved.contains(BOB));
		Ui.login("alice", "alice");
		// After the new login, both the missed call and the alert must be listed again.
		waitForEvent(-1);
		waitForEvent(ALERT);
	}

	@Test
	public void openingAMissedCallOpensTheCallersBox() throws Exception {
		PendingEvent pe = missedCall();
		// The missed call leaves bob's call box open; it is closed first so the assert can only
		// pass if the action opened a box again.
		Ui.closeBox(Ui.box(BOB));
		select(pe);
		((IAction) Workbench.field(view, "openCallBoxAction")).run();
		assertNotNull(CallBoxManager.getInstance().getExistingCallBox(BOB, null));
	}

	@Test
	public void attendedEventsAreDeletedAfterTheConfirmation() throws Exception {
		final PendingEvent pe = missedCall();
		// The view's actions act on its table selection, so the event is selected before any
		// action runs.
		select(pe);
		((IAction) Workbench.field(view, "markTasksAsAttendedAction")).run();
		// Attended and unattended states toggle on the same event object, which the asserts read
		// directly.
		assertEquals(PendingEventStateMachine.PE_ATTENDED, pe.getState());
		((IAction) Workbench.field(view, "markTasksAsUnattendedAction")).run();
		assertEquals(PendingEventStateMachine.PE_UNATTENDED, pe.getState());
		((IAction) Workbench.field(view, "markTasksAsAttendedAction")).run();
		// The confirmation blocks run() in its own event loop, so the answer timer is armed first
		// and presses OK from inside that loop.
		Ui.answer(MessagesProvider.getString("PENDING_EVENTS_ACTION_DEL_ALL_ATTENDED_TASKS"), "OK", new String[1]);
		((IAction) Workbench.field(view, "deleteAllAttendedTasksAction")).run();
		// Deletion may complete after run() returns, so the list is polled instead of asserted at
		// once.
		Ui.waitUntil("deleted", 5000, new Ui.Condition() {
			public boolean holds() {
				return !listed(pe);
			}
		});
	}

	@Test
	public void aCommentIsSavedAndAnEmptyOneCannotBe() throws Exception {
		PendingEvent pe = missedCall();
		select(pe);
		Text comments = (Text) Workbench.field(view, "textComments");
		Button set = (Button) Workbench.field(view, "buttonsCommentsSet");
		// setText fires Modify events, and the view must use them to switch the button: empty text
		// disables it, any text enables it.
		comments.setText("");
		assertFalse(set.isEnabled());
		comments.setText("called back");
		assertTrue(set.isEnabled());
		// Sends the Selection event that a click would send, so the view's listener stores the
		// text on the selected event.
		set.notifyListeners(SWT.Selection, new Event());
		assertEquals("called back", pe.getComments());
	}

	@Test
	public void theTextFilterHidesEventsThatDoNotMatch() throws Exception {
		missedCall();
		TableViewer viewer = (TableViewer) Workbench.field(view, "viewer");
		Text filter = (Text) Workbench.field(view, "textFilter");
		// A filter that no event's text contains leaves no rows; clearing it must show at least
		// the new missed call again.
		filter.setText("zzzz");
		assertEquals(0, viewer.getTable().getItemCount());
		filter.setText("");
		assertTrue(viewer.getTable().getItemCount() > 0);
	}

	@Test
	public void preferencePageRefusesDaysThatAreNoNumberAndSetsTheVisibleTime() throws Exception {
		PendingEventsPreferencePage page = new PendingEventsPreferencePage();
		// init comes before createControl, and the page is built in a throwaway shell outside any
		// preferences dialog.
		page.init(PlatformUI.getWorkbench());
		Shell shell = new Shell(Display.getCurrent());
		page.createControl(shell);
		// The private field editor holds the number of days an event stays visible.
		IntegerFieldEditor days = (IntegerFieldEditor) Workbench.field(page, "ifeMaxTimeTaskVisible");
		days.setStringValue("abc");
		// isValid checks the string at once: "abc" is refused and "3" is accepted.
		assertFalse(days.isValid());
		days.setStringValue("3");
		assertTrue(days.isValid());
		page.performOk();
		shell.dispose();
		// performOk stores the days as milliseconds: 3 × 24 × 3600 × 1000 = 259,200,000.
		assertEquals(3L * 24 * 3600 * 1000, ConfigurationManager.getInstance().getConfigurationDetails().getMaxDurationTime());
	}

	@Test
	public void advertisedGroupIsAddedToTheContactList() throws Exception {
		// The console makes bob advertise the group patrol to alice, which the program lists as an
		// advertisement event.
		Ui.console("as bob ADVERTISE alice patrol");
		final PendingEvent pe = waitForEvent(ADVERTISEMENT);
		select(pe);
		((IAction) Workbench.field(view, "addGroupToContactListAction")).run();
		// The action must send ADD_CONTACT with the group name, tab-separated, and it must appear
		// in the server log after setUp's mark.
		Ui.waitForServer("alice ADD_CONTACT\tpatrol");
		// Handling the advertisement may remove the event or mark it attended, so either a missing
		// id or state PE_ATTENDED ends the wait.
		Ui.waitUntil("advertisement attended", 10000, new Ui.Condition() {
			public boolean holds() {
				PendingEvent now = PendingEventsManager.getInstance().findPendingEventWithId(pe.getId());
				return now == null || now.getState() == PendingEventStateMachine.PE_ATTENDED;
			}
		});
	}
}
