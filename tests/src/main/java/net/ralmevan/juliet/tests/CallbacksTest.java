/*
 * Drives the Juliet UI against a test server through its console, checking the callback feature
 * from both directions. Each test logs bob in, injects or triggers CALLBACK messages, then blocks
 * in Ui.waitForServer until the matching tab-separated line for alice appears. Answers to the
 * accept/reject dialog are queued with Ui.answer before the request is sent, so the prompt is
 * handled as soon as it shows. Private UI fields are reached through Workbench.field, and any call
 * boxes or preference values a test changes are closed or reset before it ends, so later tests
 * start from the same state.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.juliet.ui.callbacks.MessagesProvider;
import net.ralmevan.juliet.ui.callbacks.internal.ui.actions.SendCallbackAction;
import net.ralmevan.juliet.ui.callbacks.internal.ui.views.CallbacksView;
import net.ralmevan.juliet.ui.callbacks.preferences.CallbackPreferencePage;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.abstractwindows.CallBox;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Callback requests sent from the buddy list, and requests from the server console
 * answered, listed in the Callbacks view, opened and deleted there.
 */
public class CallbacksTest {

	private static final String BOB = "sip:bob@dispatch.test";

	@Before
	public void setUp() throws Exception {
		Ui.loggedIn();
		Ui.console("login bob");
		Ui.markServerLog();
	}

	@After
	public void tearDown() throws Exception {
		// Balances the login in setUp, so each test begins with bob freshly logged in.
		Ui.console("logout bob");
	}

	/**
	 * The user asks alice to call back; she acknowledges the request at once.
	 */
	private static void requestFrom(String user) throws Exception {
		// The request is sent in the name of the given user to alice, stamped with the current
		// time in milliseconds.
		Ui.console("as " + user + " CALLBACK alice - <response-type>private-call-call-back-request</response-type><time-of-request>" + System.currentTimeMillis() + "</time-of-request>");
		// Server lines read: recipient, command, sender, a dash, then the XML payload, joined by
		// tabs; this waits for alice's automatic response before the caller goes on.
		Ui.waitForServer("alice CALLBACK\t" + user + "\t-\t<response-type>private-call-call-back-response</response-type>");
	}

	@Test
	public void aRequestSentFromTheBuddyListReachesTheServer() throws Exception {
		BuddyList list = (BuddyList) Workbench.window().getActivePage().findView(BuddyList.ID);
		Workbench.window().getActivePage().activate(list);
		// The viewer is private to BuddyList, so it is read reflectively; selecting Bob's row
		// gives SendCallbackAction its target.
		Tree tree = ((org.eclipse.jface.viewers.TreeViewer) Workbench.field(list, "viewer")).getTree();
		tree.setSelection(new TreeItem[] { Ui.row(tree, "Bob") });
		new SendCallbackAction().run();
		// The server line names the user as bob, not by the full SIP address in BOB.
		Ui.waitForServer("alice CALLBACK\tbob\t-\t<response-type>private-call-call-back-request</response-type>");
	}

	@Test
	public void anAcceptedRequestIsAnsweredAndCallsTheRequester() throws Exception {
		// Queued before the request so the dialog that the request raises is answered with Accept.
		Ui.answer(MessagesProvider.getString("DIALOG_TITLE"), MessagesProvider.getString("DIALOG_BUTTON_ACCEPT"), new String[1]);
		requestFrom("bob");
		Ui.waitForServer("alice CALLBACK\tbob\t-\t<response-type>private-call-call-back-accepted</response-type>");
		// Accepting leads alice to place a call to bob, which opens a call box for BOB.
		Ui.waitForServer("alice CALL\tbob");
		CallBox box = Ui.box(BOB);
		// Hanging up and closing the box keeps it from lingering, since a later test asserts that
		// no box exists for BOB.
		box.hangButtonPressed();
		Ui.closeBox(box);
	}

	@Test
	public void aRequestLeftUnansweredIsMissedAfterTheTimeout() throws Exception {
		ScopedPreferenceStore store = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet.ui.callbacks");
		// A short timeout so the unanswered request turns into a missed response within the server
		// wait.
		store.setValue("timeout_id", 5);
		try {
			requestFrom("bob");
			Ui.waitForServer("alice CALLBACK\tbob\t-\t<response-type>private-call-call-back-missed</response-type>");
		} finally {
			// Restored in finally, so a failed wait still leaves other tests on the default
			// timeout.
			store.setToDefault("timeout_id");
		}
	}

	@Test
	public void theTimeoutAppliedOnThePreferencePageIsSaved() throws Exception {
		CallbackPreferencePage page = new CallbackPreferencePage();
		page.init(PlatformUI.getWorkbench());
		Shell shell = new Shell(Display.getCurrent());
		page.createControl(shell);
		((IntegerFieldEditor) Workbench.field(page, "ife")).setStringValue("45");
		page.performApply();
		shell.dispose();
		ScopedPreferenceStore store = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet.ui.callbacks");
		try {
			// The configuration scope keeps this plugin's preferences in this file under the
			// configuration location's .settings folder.
			File saved = new File(Platform.getConfigurationLocation().getURL().getFile(), ".settings/net.ralmevan.juliet.ui.callbacks.prefs");
			assertTrue(saved.exists() && new String(Files.readAllBytes(saved.toPath())).contains("timeout_id=45"));
		} finally {
			store.setToDefault("timeout_id");
			// Saving after the reset rewrites the file so the 45 no longer stays on disk.
			store.save();
		}
	}

	@Test
	public void aRequestFromSomeoneNotInTheContactsIsAnsweredAndListedByNumber() throws Exception {
		Ui.console("login 5551234");
		try {
			Ui.answer(MessagesProvider.getString("DIALOG_TITLE"), MessagesProvider.getString("DIALOG_BUTTON_REJECT"), new String[1]);
			requestFrom("5551234");
			Ui.waitForServer("alice CALLBACK\t5551234\t-\t<response-type>private-call-call-back-rejected</response-type>");
			CallbacksView view = (CallbacksView) Workbench.window().getActivePage().showView(CallbacksView.ID);
			final Table table = (Table) Workbench.field(view, "tableCallbacks");
			// A one-element array lets the anonymous condition record the index; -1 means no row
			// has matched yet, and the loop keeps the last matching row.
			final int[] row = { -1 };
			Ui.waitUntil("request listed by number", 10000, new Ui.Condition() {
				public boolean holds() {
					for (int i = 0; i < table.getItemCount(); i++) {
						if (table.getItem(i).getText(1).equals("5551234")) {
							row[0] = i;
						}
					}
					return row[0] >= 0;
				}
			});
			// The other tests open the first row as bob's.
			table.setSelection(row[0]);
			view.deleteCallback();
		} finally {
			Ui.console("logout 5551234");
		}
	}

	@Test
	public void aRejectedRequestIsListedOpensTheRequestersBoxAndIsDeleted() throws Exception {
		Ui.answer(MessagesProvider.getString("DIALOG_TITLE"), MessagesProvider.getString("DIALOG_BUTTON_REJECT"), new String[1]);
		requestFrom("bob");
		Ui.waitForServer("alice CALLBACK\tbob\t-\t<response-type>private-call-call-back-rejected</response-type>");
		CallbacksView view = (CallbacksView) Workbench.window().getActivePage().showView(CallbacksView.ID);
		final Table table = (Table) Workbench.field(view, "tableCallbacks");
		Ui.waitUntil("listed request", 10000, new Ui.Condition() {
			public boolean holds() {
				return table.getItemCount() > 0;
			}
		});
		// The row count is taken before deletion, so the check below expects exactly one fewer
		// row.
		int rows = table.getItemCount();
		table.setSelection(0);
		// Proves the box opened below comes from the double-click, not from an earlier test.
		assertNull(CallBoxManager.getInstance().getExistingCallBox(BOB, null));
		table.notifyListeners(SWT.MouseDoubleClick, new Event());
		Ui.closeBox(Ui.box(BOB));
		Workbench.window().getActivePage().activate(view);
		table.setSelection(0);
		((IAction) Workbench.field(view, "addUserAction")).run();
		Ui.waitForServer("alice ADD_CONTACT\tbob");
		((IAction) Workbench.field(view, "deleteAction")).run();
		assertEquals(rows - 1, table.getItemCount());
		assertTrue(rows > 0);
	}
}
