/*
 * Drives video-call scenarios end to end: each test scripts the peer "bob" with console commands,
 * answers or watches the dialog this client opens, then waits for the client's reply line in the
 * server log. Every test begins with this client logged in, bob logged in and the server log
 * marked, and ends with bob logged out. Where a dialog is expected, Ui.answer is set up before the
 * console command that triggers it, and seen[0] is then checked for the dialog's text.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertTrue;

import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.abstractwindows.CallBox;
import net.ralmevan.juliet.ui.video.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.Group;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A one-to-one video call from the stand-in server's console asks the
 * dispatcher (or is answered at once in automatic mode and while DND is on), whose answer
 * reaches the caller; a group video alert asks to join the group's video, and a group's
 * video goes on to be offered in the buddy list.
 */
public class VideoTest {

	private static final String TITLE = MessagesProvider.getString("DIALOG_VIDEO_RECEIVED_TITLE");
	private static final String ACCEPT = MessagesProvider.getString("DIALOG_EXIT_BUTTON");
	private static final String REJECT = MessagesProvider.getString("DIALOG_EXIT_BUTTON2");
	private static final String FIELD = "sip:field@dispatch.test;poc-group=field";

	@Before
	public void setUp() throws Exception {
		Ui.loggedIn();
		Ui.console("login bob");
		Ui.markServerLog();
	}

	@After
	public void tearDown() throws Exception {
		Ui.console("logout bob");
	}

	@Test
	public void videoCallIsAcceptedOrRejectedInItsDialog() throws Exception {
		// A one-element array lets the answering code hand the dialog's text back to this method.
		String[] seen = new String[1];
		Ui.answer(TITLE, ACCEPT, seen);
		Ui.console("as bob VIDEO alice v1 invite");
		Ui.waitForServer("alice VIDEO\tbob\tv1\taccept");
		// The one-to-one text is formatted with the caller's display name, so "Bob Brown" must
		// match bob's contact.
		assertTrue(seen[0], seen[0].contains(MessagesProvider.getString("DIALOG_VIDEO_RECEIVED_O2O", "Bob Brown")));
		// Ending v1 first makes v2 a separate invite with its own dialog.
		Ui.console("as bob VIDEO alice v1 end");
		Ui.answer(TITLE, REJECT, seen);
		Ui.console("as bob VIDEO alice v2 invite");
		Ui.waitForServer("alice VIDEO\tbob\tv2\treject");
	}

	@Test
	public void videoCallIsAcceptedAtOnceInAutomaticModeAndRejectedAtOnceWhileDnd() throws Exception {
		// No answer is set up here, so the accept for v3 can come only from the automatic mode.
		Workbench.action("tools", "net.ralmevan.juliet.actions.SetCallAcceptanceModeAutomaticAction").run();
		Ui.console("as bob VIDEO alice v3 invite");
		Ui.waitForServer("alice VIDEO\tbob\tv3\taccept");
		Ui.console("as bob VIDEO alice v3 end");
		// Manual mode is restored before DND, so the reject for v4 can be credited to DND alone.
		Workbench.action("tools", "net.ralmevan.juliet.actions.SetCallAcceptanceModeManualAction").run();
		PocClientApi.getInstance().setDndOn();
		// DND may not be on the moment setDndOn returns, so the invite waits until isDndOn holds,
		// for up to 10000 ms.
		Ui.waitUntil("do not disturb", 10000, new Ui.Condition() {
			public boolean holds() {
				return PocClientApi.getInstance().isDndOn();
			}
		});
		try {
			Ui.console("as bob VIDEO alice v4 invite");
			Ui.waitForServer("alice VIDEO\tbob\tv4\treject");
		} finally {
			// Runs even when the wait fails, so no later test starts in DND.
			PocClientApi.getInstance().setDndOff();
		}
	}

	@Test
	public void groupVideoAlertAsksToJoinTheVideo() throws Exception {
		PocClientApi.getInstance().joinGroup(FIELD);
		String channel = FIELD + ";stream=video";
		String[] seen = new String[1];
		Ui.answer(TITLE, ACCEPT, seen);
		Ui.console("as bob ALERT alice - <Video channel=\"" + channel + "\" action=\"start\"/>");
		// Accepting a group alert is logged as join, not accept.
		Ui.waitForServer("alice VIDEO\tbob\t" + channel + "\tjoin");
		// The group text takes both the caller's name and the group's name.
		assertTrue(seen[0], seen[0].contains(MessagesProvider.getString("DIALOG_VIDEO_RECEIVED", "Bob Brown", "field")));
	}

	@Test
	public void aGroupVideoLeftIsRejoinedFromTheBuddyList() throws Exception {
		PocClientApi.getInstance().joinGroup(FIELD);
		CallBoxManager.getInstance().showCallBox(new String[] { FIELD }, 0);
		CallBox box = Ui.box(FIELD);
		box.pttButtonPressed();
		// The TALK line shows the floor request reached the server before the button is released.
		Ui.waitForServer("alice TALK\tfield");
		box.pttButtonReleased();
		String channel = FIELD + ";stream=video";
		final String[] seen = new String[1];
		Ui.answer(TITLE, REJECT, seen);
		Ui.console("as bob ALERT alice - <Video channel=\"" + channel + "\" action=\"start\"/>");
		// Both must hold: the dialog was refused, and the group records who started the video.
		Ui.waitUntil("video offered and refused", 10000, new Ui.Condition() {
			public boolean holds() {
				return seen[0] != null && ((Group) PocClientApi.getInstance().getGroupByID(FIELD)).getOngoingVideoOriginator() != null;
			}
		});
		BuddyList list = (BuddyList) Workbench.window().getActivePage().findView(BuddyList.ID);
		Workbench.window().getActivePage().activate(list);
		// The view's tree viewer is private, so it is read by reflection.
		Tree tree = ((org.eclipse.jface.viewers.TreeViewer) Workbench.field(list, "viewer")).getTree();
		tree.setSelection(Ui.row(tree, "Field"));
		// Setting the selection in code fires no Selection event, so listeners are notified by
		// hand.
		tree.notifyListeners(SWT.Selection, new Event());
		Menu menu = tree.getMenu();
		// Show lets the menu's listeners build its items before they are scanned; the Hide below
		// closes that cycle.
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			// The item is found by its label from the buddy list's own message bundle, not the
			// video one.
			if (item.getText().equals(net.ralmevan.juliet.ui.buddyList.MessagesProvider.getString("REJOIN_VIDEO_GROUP_CALL"))) {
				item.notifyListeners(SWT.Selection, new Event());
			}
		}
		menu.notifyListeners(SWT.Hide, new Event());
		Ui.waitForServer("alice VIDEO\tbob\t" + channel + "\tjoin");
		// Hanging up and closing the box leaves no call box for later tests.
		box.hangButtonPressed();
		Ui.closeBox(box);
	}
}
