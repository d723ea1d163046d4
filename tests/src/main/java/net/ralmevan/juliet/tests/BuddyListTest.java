/*
 * Exercises the contact list view against the test server: listing and presence, search, the group
 * boxes, own presence, the contact and group dialogs, emergencies, calls and group joins. setUp
 * logs in, activates the view and takes its viewer's tree, whose rows are then found by label.
 * Input is made by setting widgets and firing SWT.Selection by hand, or by running toolbar actions
 * and commands, and outcomes are awaited as tree rows or server log lines. Tests that change a
 * preference, a box or a login put it back before they end.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.ralmevan.juliet.ImagesResource;
import net.ralmevan.juliet.ui.buddyList.Activator;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.ContactDialog;
import net.ralmevan.juliet.ui.buddyList.LocalGroupInputDialog;
import net.ralmevan.juliet.ui.buddyList.GroupDialog;
import net.ralmevan.juliet.ui.buddyList.GroupDialogNew;
import net.ralmevan.juliet.ui.buddyList.ImportedGroupDialog;
import net.ralmevan.juliet.ui.buddyList.MessagesProvider;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.CancelEmergencyCallMenuAction;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.ICommandIds;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.IUser;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Before;
import org.junit.Test;

/**
 * The contact list view and its contact and group management, against the stand-in
 * server.
 */
public class BuddyListTest {

	private BuddyList view;
	private Tree tree;

	@Before
	public void setUp() throws Exception {
		Ui.loggedIn();
		view = (BuddyList) Workbench.window().getActivePage().findView(BuddyList.ID);
		Workbench.window().getActivePage().activate(view);
		tree = ((org.eclipse.jface.viewers.TreeViewer) Workbench.field(view, "viewer")).getTree();
	}

	/**
	 * Selects the rows as a click does.
	 */
	private void select(String... rows) {
		// Ui.row gives null for a label not in the tree, so every row named must already show;
		// tests wait for a row first where it may arrive late.
		TreeItem[] items = new TreeItem[rows.length];
		for (int i = 0; i < rows.length; i++) {
			items[i] = Ui.row(tree, rows[i]);
		}
		tree.setSelection(items);
		// Tree.setSelection sends no Selection event, so one is fired to let the viewer and the
		// actions that follow its selection see the change.
		tree.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Selects the rows as a click does, and runs the view's toolbar action with that id.
	 */
	private void runOnSelection(String id, String... rows) {
		TreeItem[] items = new TreeItem[rows.length];
		for (int i = 0; i < rows.length; i++) {
			items[i] = Ui.row(tree, rows[i]);
		}
		tree.setSelection(items);
		tree.notifyListeners(SWT.Selection, new Event());
		// find looks the id up among the toolbar's contributions and gives null when none has it;
		// the action is then run as its toolbar button would run it.
		IAction action = ((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager().find(id)).getAction();
		action.run();
	}

	@Test
	public void listShowsServerContactsAndFollowsTheirPresence() throws Exception {
		Ui.waitForRow(tree, "Bob Brown", true);
		assertNotNull(Ui.row(tree, "Dispatch"));
		assertTrue(Ui.console("login carol").startsWith("OK"));
		try {
			Ui.waitUntil("carol online", 10000, new Ui.Condition() {
				public boolean holds() {
					TreeItem carol = Ui.row(tree, "Carol Clark");
					// Compares the Image instance handed out by ImagesResource, so the row must
					// use that same object, not an equal copy.
					return carol != null && carol.getImage() == ImagesResource.getInstance().getImage(ImagesResource.USER_PRESENCE_ONLINE);
				}
			});
		} finally {
			// Logged out even if the wait fails, so carol is offline for the tests after.
			Ui.console("logout carol");
		}
	}

	@Test
	public void searchFiltersFromThreeCharacters() throws Exception {
		Text search = (Text) Workbench.field(view, "textSearch");
		search.setText("Bo");
		// Two characters leave the list unfiltered, so carol is still there at once.
		assertNotNull(Ui.row(tree, "Carol Clark"));
		search.setText("Bob");
		// Three characters filter; polled, as the rows may change after setText returns.
		Ui.waitUntil("filtered list", 5000, new Ui.Condition() {
			public boolean holds() {
				return Ui.row(tree, "Carol Clark") == null && Ui.row(tree, "Bob Brown") != null;
			}
		});
		// Clearing brings the full list back for later tests.
		search.setText("");
		Ui.waitForRow(tree, "Carol Clark", true);
	}

	/**
	 * Ticks or unticks the box as a click does.
	 */
	private static void toggle(Button box) {
		// Button.setSelection sends no Selection event, so the view's listener runs only through
		// the event fired next.
		box.setSelection(!box.getSelection());
		box.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void groupBoxesHideOnlyTheirOwnKind() throws Exception {
		Button dialIn = (Button) Workbench.field(view, "showGroupsDialIn");
		Button dialOut = (Button) Workbench.field(view, "showGroupsDialOut");
		// Unticking the dial-in box hides Field, a dial-in group, and keeps Dispatch; each box is
		// ticked again before the next is tried, so one kind is hidden at a time and the test ends
		// with both shown.
		toggle(dialIn);
		Ui.waitForRow(tree, "Field", false);
		assertNotNull(Ui.row(tree, "Dispatch"));
		toggle(dialIn);
		toggle(dialOut);
		Ui.waitForRow(tree, "Dispatch", false);
		assertNotNull(Ui.row(tree, "Field"));
		toggle(dialOut);
		Ui.waitForRow(tree, "Dispatch", true);
	}

	@Test
	public void ownPresenceGoesToTheServer() throws Exception {
		// The presence combo's second child is taken as its Combo; in the ImageCombo above, the
		// image Label is made first.
		Composite combo = (Composite) Workbench.field(Workbench.field(view, "topComposite"), "comboMyPresence");
		Combo choice = (Combo) combo.getChildren()[1];
		choice.select(choice.indexOf(MessagesProvider.getString("STATUS_DND")));
		// Fired by hand, as Combo.select sends no Selection event; ImageCombo's own listener then
		// also updates the image.
		choice.notifyListeners(SWT.Selection, new Event());
		Ui.waitForServer("alice SET_PRESENCE\tdnd");
		// Presence goes back to online so later tests start from it.
		choice.select(choice.indexOf(MessagesProvider.getString("STATUS_ONLINE")));
		choice.notifyListeners(SWT.Selection, new Event());
		Ui.waitForServer("alice SET_PRESENCE\tonline");
	}

	/**
	 * Fills the contact dialog's fields that are given and returns its error label.
	 */
	private static Label fill(ContactDialog dialog, String user, String alias) throws Exception {
		// A null leaves that field as it is, so one call can change a single field while the other
		// keeps its earlier text.
		if (user != null) {
			((Text) Workbench.field(dialog, "textUser")).setText(user);
		}
		if (alias != null) {
			((Text) Workbench.field(dialog, "textAlias")).setText(alias);
		}
		return (Label) Workbench.field(dialog, "labelError");
	}

	@Test
	public void contactIsDeletedAddedAndModifiedAtTheServer() throws Exception {
		// Registered before the action runs, to press OK on its confirmation; the message text is
		// not kept.
		Ui.answer(MessagesProvider.getString("BUDDY_TREE_DELETE_CONTACT_TITLE"), "OK", new String[1]);
		runOnSelection("net.ralmevan.juliet.ui.buddyList.actions.DeleteContact", "Dave Dispatcher");
		Ui.waitForRow(tree, "Dave Dispatcher", false);
		Ui.waitForServer("alice REMOVE_CONTACT\tdave");

		Ui.activate();
		ContactDialog dialog = new ContactDialog(Workbench.window().getShell().getDisplay(), ContactDialog.ADD);
		// A user name with a space shows the error and keeps Add disabled.
		Label error = fill(dialog, "da ve", "Dave");
		assertTrue(error.getVisible());
		Button add = (Button) Workbench.field(dialog, "buttonAddModify");
		assertFalse(add.isEnabled());
		// The logged-in user's own name gets a message of its own; the alias stays Dave from the
		// call before.
		fill(dialog, "alice", null);
		assertEquals(MessagesProvider.getString("CONTACT_FIELD_USER_ADD_SELF"), error.getText());
		// A valid user with an empty alias still leaves Add disabled, and setting only the alias
		// then enables it.
		fill(dialog, "dave", "");
		assertFalse(add.isEnabled());
		fill(dialog, null, "Dave");
		assertTrue(add.isEnabled());
		add.notifyListeners(SWT.Selection, new Event());
		// The new row carries the alias, and the server gets ADD_CONTACT for the user name.
		Ui.waitForRow(tree, "Dave", true);
		Ui.waitForServer("alice ADD_CONTACT\tdave");

		dialog = new ContactDialog(Workbench.window().getShell().getDisplay(), ContactDialog.MODIFY);
		// Modify mode is fed the contact behind the new row, so the changed alias relabels that
		// row.
		dialog.setUser((IUser) ((BuddyElement) Ui.row(tree, "Dave").getData()).getContact());
		fill(dialog, null, "Dave the Dispatcher");
		((Button) Workbench.field(dialog, "buttonAddModify")).notifyListeners(SWT.Selection, new Event());
		Ui.waitForRow(tree, "Dave the Dispatcher", true);
	}

	@Test
	public void usersEmergencyIsCancelledAtTheServer() throws Exception {
		assertTrue(Ui.console("login bob").startsWith("OK"));
		try {
			// Bob raises the emergency from the server console; the wait reads it from the contact
			// behind bob's row, not from the label.
			Ui.console("as bob EMERGENCY dispatch");
			Ui.waitUntil("bob in emergency", 10000, new Ui.Condition() {
				public boolean holds() {
					TreeItem bob = Ui.row(tree, "Bob Brown");
					return bob != null && ((net.ralmevan.pocclientoma.contacts.User) ((BuddyElement) bob.getData()).getContact()).hasEmergencyAlertGroup();
				}
			});
			select("Bob Brown");
			// Made fresh and run after select, as it works on the selected row.
			new CancelEmergencyCallMenuAction().run();
			Ui.waitForServer("alice EMERGENCY_END");
			Ui.waitUntil("emergency cancelled", 10000, new Ui.Condition() {
				public boolean holds() {
					// The label goes back to the bare name once the emergency is over.
					return Ui.row(tree, "Bob Brown").getText().equals("Bob Brown");
				}
			});
		} finally {
			Ui.console("logout bob");
		}
	}

	@Test
	public void localGroupNameIsCheckedAndTheGroupIsKeptOverALogin() throws Exception {
		Ui.activate();
		final LocalGroupInputDialog dialog = new LocalGroupInputDialog(Workbench.window().getShell());
		final String[] errors = new String[2];
		final org.eclipse.swt.widgets.Display display = Workbench.window().getShell().getDisplay();
		// open does not return until the dialog closes, so its fields are set from a timer 500 ms
		// later, run inside the dialog's event loop; results go into errors for the asserts after
		// open returns.
		display.timerExec(500, new Runnable() {
			public void run() {
				try {
					Text name = (Text) Workbench.field(dialog, "text");
					name.setText("my group");
					errors[0] = ((Text) Workbench.field(dialog, "errorMessageText")).getText();
					// Kept as a string so the one array holds both results; a name with a space
					// must disable OK.
					errors[1] = String.valueOf(((Button) Workbench.field(dialog, "okButton")).isEnabled());
					// A valid name, then OK, which closes the dialog and lets open return.
					name.setText("crew");
					((Button) Workbench.field(dialog, "okButton")).notifyListeners(SWT.Selection, new Event());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		dialog.open();
		assertEquals(MessagesProvider.getString("LOCALGROUP_ADD_ERROR_NAME"), errors[0]);
		assertEquals("false", errors[1]);
		Ui.waitForRow(tree, "crew", true);
		// A logoff and a new login must keep the local group.
		Ui.logoff();
		Ui.loggedIn();
		Ui.waitForRow(tree, "crew", true);
	}

	@Test
	public void importedGroupOwnerAndNameAreCheckedBeforeCreate() throws Exception {
		Ui.activate();
		ImportedGroupDialog dialog = new ImportedGroupDialog(Workbench.window().getShell().getDisplay(), 1);
		// The shell is closed in finally, so a failed assert leaves no dialog open for later
		// tests.
		try {
			Label error = (Label) Workbench.field(dialog, "labelErrorMessage");
			Button create = (Button) Workbench.field(dialog, "buttonCreate");
			((Text) Workbench.field(dialog, "textGroupName")).setText("ops");
			((Text) Workbench.field(dialog, "textOwner")).setText("bad owner");
			// Checked one field at a time: with a good name, a bad owner gives the owner message
			// and disables Create; with the owner fixed, a name with a space gives the name
			// message; both valid enable Create.
			assertEquals(MessagesProvider.getString("GROUP_IMPORTED_OWNER_ERROR_NAME"), error.getText());
			assertFalse(create.isEnabled());
			((Text) Workbench.field(dialog, "textOwner")).setText("bob");
			((Text) Workbench.field(dialog, "textGroupName")).setText("ops team");
			assertEquals(MessagesProvider.getString("GROUP_ADD_ERROR_NAME"), error.getText());
			((Text) Workbench.field(dialog, "textGroupName")).setText("ops");
			assertTrue(create.isEnabled());
		} finally {
			((Shell) Workbench.field(dialog, "sShell")).close();
		}
	}

	@Test
	public void networkGroupNameIsCheckedBeforeCreate() throws Exception {
		Ui.activate();
		GroupDialogNew dialog = new GroupDialogNew(Workbench.window().getShell().getDisplay(), 1);
		try {
			((Text) Workbench.field(dialog, "textGroupName")).setText("my team");
			assertEquals(MessagesProvider.getString("GROUP_ADD_ERROR_NAME"), ((Label) Workbench.field(dialog, "labelErrorMessage")).getText());
			assertFalse(((Button) Workbench.field(dialog, "buttonCreate")).isEnabled());
		} finally {
			((Shell) Workbench.field(dialog, "sShell")).close();
		}
	}

	@Test
	public void networkGroupStartsFromTheDialInAndClosedDefaults() throws Exception {
		Ui.activate();
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// Set before the dialog is made, so it starts from these values; reset in finally so later
		// dialogs see the plugin's defaults.
		store.setValue("GROUP_TYPE_DEFAULT", 1);
		store.setValue("GROUP_ACCESS_DEFAULT", 2);
		GroupDialogNew dialog = new GroupDialogNew(Workbench.window().getShell().getDisplay(), 1);
		try {
			assertFalse(((Button) Workbench.field(dialog, "radioButtonOpen")).getSelection());
			assertFalse(((Button) Workbench.field(dialog, "checkBoxGroupMembersInitiateSession")).getSelection());
		} finally {
			store.setToDefault("GROUP_TYPE_DEFAULT");
			store.setToDefault("GROUP_ACCESS_DEFAULT");
			((Shell) Workbench.field(dialog, "sShell")).close();
		}
	}

	@Test
	public void legacyGroupDialogCreatesTheGroupAtTheServer() throws Exception {
		Ui.activate();
		GroupDialog dialog = new GroupDialog();
		Shell shell = (Shell) Workbench.field(dialog, "sShell");
		Button create = (Button) Workbench.field(dialog, "buttonAddGroup");
		Rectangle bounds = create.getBounds();
		// The Create button's bottom-right pixel must lie inside the shell's client area, so the
		// button is not cut off; for a button at x 10 and width 80 that pixel is x 89.
		assertTrue(shell.getClientArea().contains(bounds.x + bounds.width - 1, bounds.y + bounds.height - 1));
		((Text) Workbench.field(dialog, "textGroupName")).setText("night");
		((Text) Workbench.field(dialog, "textDisplayName")).setText("Night shift");
		((Button) Workbench.field(dialog, "radioButtonClose")).setSelection(false);
		((Button) Workbench.field(dialog, "radioButtonOpen")).setSelection(true);
		create.notifyListeners(SWT.Selection, new Event());
		// Create closes the dialog at once: the shell is already disposed when the event returns.
		assertTrue(shell.isDisposed());
		Ui.waitForServer("alice ADD_GROUP\tnight\tNight shift");
		// lastIndexOf takes the latest ADD_GROUP line for night, so the flags read are from this
		// request.
		String sent = Ui.serverLog().substring(Ui.serverLog().lastIndexOf("alice ADD_GROUP\tnight"));
		// The open radio and the untouched auto-join setting must arrive as open=1 and autojoin=0.
		assertTrue(sent, sent.contains(",open=1,") && sent.contains(",autojoin=0,"));
		Ui.waitForRow(tree, "Night shift", true);
	}

	/**
	 * Runs the Show Detached Groups item of the view's menu as a click does: through the view's
	 * handler service, which makes the command's handler. Neither the toggle nor the handler's
	 * answer to the library's events throws.
	 */
	@Test
	public void detachedGroupsAreToggled() throws Exception {
		// Field is a dial-in group that alice has not joined.
		Ui.waitForRow(tree, "Field", true);
		// Commands run through the view's handler service, which makes the command's handler as a
		// menu click would.
		IHandlerService handlers = view.getSite().getService(IHandlerService.class);
		final List<RuntimeException> thrown = new ArrayList<RuntimeException>();
		// Exceptions raised while the display dispatches events go to the handler set next and are
		// collected instead; the one taken here is put back in finally.
		Consumer<RuntimeException> logged = tree.getDisplay().getRuntimeExceptionHandler();
		tree.getDisplay().setRuntimeExceptionHandler(new Consumer<RuntimeException>() {
			public void accept(RuntimeException e) {
				thrown.add(e);
			}
		});
		try {
			handlers.executeCommand(ICommandIds.CMD_VIEW_DETACHED_GROUPS, null);
			Ui.waitForRow(tree, "Field", false);
			handlers.executeCommand(ICommandIds.CMD_VIEW_DETACHED_GROUPS, null);
			Ui.waitForRow(tree, "Field", true);
			// Pending events run before the handler is restored, so late exceptions are caught
			// too.
			Ui.flushEvents();
		} finally {
			tree.getDisplay().setRuntimeExceptionHandler(logged);
		}
		// Compared as text so a failure lists the exceptions.
		assertEquals("[]", thrown.toString());
	}

	@Test
	public void dialOutCallsTheSelectedUsersAtOnce() throws Exception {
		IAction dialOut = (IAction) Workbench.field(view, "joinInstantGroupAction");
		Ui.waitForRow(tree, "Bob Brown", true);
		select("Dispatch", "Bob Brown");
		// A group in the selection disables dial-out; only users are called together.
		assertFalse(dialOut.isEnabled());
		select("Bob Brown", "Carol Clark");
		// Marked just before the call so only its lines are read.
		int start = Ui.markServerLog();
		dialOut.run();
		// One call with both users, named in the order of the tree's selection.
		Ui.waitForServer("alice CALL\t");
		String sent = Ui.serverLog().substring(start);
		assertTrue(sent, sent.contains("alice CALL\tbob,carol\t") || sent.contains("alice CALL\tcarol,bob\t"));
	}

	@Test
	public void joinAndLeaveAGroupAtTheServer() throws Exception {
		Ui.waitForRow(tree, "Field", true);
		// Field is joined through the toolbar action and left only once its contact shows as
		// attached, so LEAVE follows a finished join.
		runOnSelection("net.ralmevan.juliet.ui.buddyList.command.AttachGroup", "Field");
		Ui.waitForServer("alice JOIN\tfield");
		Ui.waitUntil("field attached", 10000, new Ui.Condition() {
			public boolean holds() {
				TreeItem field = Ui.row(tree, "Field");
				return field != null && ((AGroup) ((BuddyElement) field.getData()).getContact()).getAttached();
			}
		});
		runOnSelection("net.ralmevan.juliet.ui.buddyList.command.LeaveGroup", "Field");
		Ui.waitForServer("alice LEAVE\tfield");
	}

	/**
	 * With OPTION_ADD_LOCAL_GROUP the view offers a local groups box in place of the dial-in and
	 * dial-out ones; the view is made once, so WorkbenchTestsTest runs these in a start of their own
	 * with that option.
	 */
	public static class LocalGroups {

		@Test
		public void localGroupsBoxHidesOnlyTheLocalGroupsUntilTheNextLogin() throws Exception {
			// Made and set up by hand, as this nested class runs without the outer class's
			// @Before.
			BuddyListTest list = new BuddyListTest();
			list.setUp();
			// The local group is added through PocClientApi rather than the dialog.
			PocClientApi.getInstance().addLocalGroup("", "", "squad", null, false);
			Ui.waitForRow(list.tree, "squad", true);
			Button local = (Button) Workbench.field(list.view, "showGroupsLocal");
			toggle(local);
			Ui.waitForRow(list.tree, "squad", false);
			assertNotNull(Ui.row(list.tree, "Dispatch"));
			// a login resets the box
			Ui.logoff();
			Ui.loggedIn();
			// After the new login squad shows again and the box is ticked once more.
			Ui.waitForRow(list.tree, "squad", true);
			assertTrue(local.getSelection());
		}
	}
}
