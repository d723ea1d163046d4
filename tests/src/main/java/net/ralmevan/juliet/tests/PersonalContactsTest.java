/*
 * Drives the personal contact dialogs as a user would. Actions from the Tools menu or the buddy
 * list's popup open shells, which the tests find by title and then fill by position among their
 * Text, Table and Button controls. They send the key, check and selection events the dialogs react
 * to. Each change is confirmed by the request in the server log after setUp's mark and by a row
 * appearing in or vanishing from the buddy list tree. setUp logs two console users in so they can
 * be checked in the group and ad hoc tables, and tearDown logs them out.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.abstractwindows.CallBox;
import net.ralmevan.juliet.ui.personalcontact.MessagesProvider;
import net.ralmevan.juliet.ui.personalcontact.actions.ModifyContactAction;
import net.ralmevan.juliet.ui.personalcontact.actions.ModifyPersonalGroupAction;
import net.ralmevan.juliet.ui.personalcontact.actions.RemovePersonalContactAction;
import net.ralmevan.juliet.ui.personalcontact.actions.RemovePersonalGroupAction;
import net.ralmevan.pocclientoma.contacts.User;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Personal contacts and groups from the Tools menu and the buddy list's popup, ad hoc
 * calls and the dialpad.
 */
public class PersonalContactsTest {

	/**
	 * Menu id under which Workbench.action looks the actions up; ACTIONS is the package prefix
	 * from which their ids are built.
	 */
	private static final String TOOLS = "tools";
	private static final String ACTIONS = "net.ralmevan.juliet.ui.personalcontact.actions.";

	private BuddyList view;
	/**
	 * The buddy list's tree, taken from the view's private viewer; rows are matched on a text
	 * prefix through Ui.row.
	 */
	private Tree tree;

	@Before
	public void setUp() throws Exception {
		Ui.loggedIn();
		Ui.console("login bob");
		Ui.console("login carol");
		// Marked after both console logins, so their traffic never satisfies a later
		// waitForServer.
		Ui.markServerLog();
		view = (BuddyList) Workbench.window().getActivePage().findView(BuddyList.ID);
		tree = ((org.eclipse.jface.viewers.TreeViewer) Workbench.field(view, "viewer")).getTree();
		Ui.activate();
	}

	@After
	public void tearDown() throws Exception {
		Ui.console("logout bob");
		Ui.console("logout carol");
	}

	/**
	 * Selects the row in the active buddy list, as the click that opens its popup does.
	 */
	private void select(String text) {
		// Activates the view first so that its selection is the active one when a popup action
		// runs. SWT's setSelection fires no Selection event, hence the explicit notify.
		Workbench.window().getActivePage().activate(view);
		tree.setSelection(Ui.row(tree, text));
		tree.notifyListeners(SWT.Selection, new Event());
	}

	private static Shell waitForShell(final String title) {
		// Polls up to 5 s for a visible shell with that title, then looks it up once more to
		// return it.
		Ui.waitUntil("window " + title, 5000, new Ui.Condition() {
			public boolean holds() {
				return Ui.shell(title) != null;
			}
		});
		return Ui.shell(title);
	}

	/**
	 * The controls of that type in the window, depth first.
	 */
	private static <T extends Control> java.util.List<T> controls(org.eclipse.swt.widgets.Composite composite, Class<T> type) {
		// Depth first, with a composite itself checked before its children, so indexes follow the
		// dialog's layout order; the tests rely on this, for example field 3 is the alias.
		java.util.List<T> found = new java.util.ArrayList<T>();
		for (Control control : composite.getChildren()) {
			if (type.isInstance(control)) {
				found.add(type.cast(control));
			}
			if (control instanceof org.eclipse.swt.widgets.Composite) {
				found.addAll(controls((org.eclipse.swt.widgets.Composite) control, type));
			}
		}
		return found;
	}

	/**
	 * Types the text into the field: the program's checks run on the key events.
	 */
	private static void type(Text text, String value) {
		// setText sends Modify but no key event, and the dialogs check on KeyUp, so an empty KeyUp
		// is sent by hand.
		text.setText(value);
		text.notifyListeners(SWT.KeyUp, new Event());
	}

	private static void check(Table table, String name) {
		// Checks the first row whose text starts with name and sends the Selection event with
		// detail CHECK that clicking the box sends, since setChecked alone notifies nothing; a
		// missing row throws at once.
		for (TableItem item : table.getItems()) {
			if (item.getText().startsWith(name)) {
				item.setChecked(true);
				Event click = new Event();
				click.detail = SWT.CHECK;
				click.item = item;
				table.notifyListeners(SWT.Selection, click);
				return;
			}
		}
		throw new IllegalStateException("no row " + name);
	}

	private static Button button(Shell shell, String text) {
		// Exact text match, depth first; null here shows up as a NullPointerException in the test.
		for (Button button : controls(shell, Button.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		return null;
	}

	@Test
	public void personalContactIsCheckedAddedModifiedAndRemoved() throws Exception {
		Workbench.action(TOOLS, ACTIONS + "AddPersonalContactAction").run();
		Shell shell = waitForShell(MessagesProvider.getString("PERSONAL_CONTACT_ADD"));
		java.util.List<Text> fields = controls(shell, Text.class);
		Text phone = fields.get(0);
		Text alias = fields.get(3);
		Button add = button(shell, MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_ADD"));
		// insert goes through the field's verify check, which refuses "55a" whole rather than
		// dropping just the letter, so the field stays empty.
		phone.insert("55a");
		assertEquals("", phone.getText());
		// "55" is accepted but leaves Add disabled; "5551234" passes the phone check.
		type(phone, "55");
		assertFalse(add.isEnabled());
		type(phone, "5551234");
		// An alias with an underscore is refused whole in the same way.
		alias.insert("night_desk");
		assertEquals("", alias.getText());
		// "Ni" is too short to enable Add, while "Night desk" enables it once the phone is valid.
		type(alias, "Ni");
		assertFalse(add.isEnabled());
		type(alias, "Night desk");
		assertTrue(add.isEnabled());
		add.notifyListeners(SWT.Selection, new Event());
		// The request carries the number and then the alias, tab-separated.
		Ui.waitForServer("alice ADD_CONTACT\t5551234\tNight desk");
		Ui.waitForRow(tree, "Night desk", true);
		// A newly added personal contact must show as muted in the tree's backing user.
		assertTrue(((User) ((BuddyElement) Ui.row(tree, "Night desk").getData()).getContact()).getBuddyUser().isMute());

		select("Night desk");
		// ModifyContactAction acts on the contact selected just before.
		new ModifyContactAction().run();
		shell = waitForShell(MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT"));
		// Index 3 is the alias field, as in the add dialog.
		type(controls(shell, Text.class).get(3), "Night shift desk");
		button(shell, MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_MODIFY")).notifyListeners(SWT.Selection, new Event());
		Ui.waitForRow(tree, "Night shift desk", true);

		select("Night shift desk");
		new RemovePersonalContactAction().run();
		// Removal reaches the server by number alone.
		Ui.waitForServer("alice REMOVE_CONTACT\t5551234");
		Ui.waitForRow(tree, "Night shift desk", false);
	}

	@Test
	public void personalGroupNeedsTwoContactsAndANameAndIsModifiedAndRemoved() throws Exception {
		Workbench.action(TOOLS, ACTIONS + "AddPersonalGroupAction").run();
		Shell shell = waitForShell(MessagesProvider.getString("PERSONAL_CONTACT_ADD_PERSONAL_GROUP"));
		Text name = controls(shell, Text.class).get(0);
		Table table = controls(shell, Table.class).get(0);
		Button add = button(shell, MessagesProvider.getString("PERSONAL_CONTACT_PERSONAL_GROUP_ADD"));
		// Here setText without KeyUp is enough, so the group dialog checks its name on Modify. Add
		// needs two checked contacts and a valid name: "Cr" turns it off again, while "Crew" and
		// "Night crew" are accepted.
		name.setText("Crew");
		check(table, "Bob Brown");
		assertFalse(add.isEnabled());
		check(table, "Carol Clark");
		assertTrue(add.isEnabled());
		name.setText("Cr");
		assertFalse(add.isEnabled());
		name.setText("Night crew");
		add.notifyListeners(SWT.Selection, new Event());
		Ui.waitForRow(tree, "Night crew", true);

		select("Night crew");
		new ModifyPersonalGroupAction().run();
		shell = waitForShell(MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_MODIFY_PERSONAL_GROUP"));
		// Renaming touches only the name field; the modify button sends the change.
		controls(shell, Text.class).get(0).setText("Day crew");
		button(shell, MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_MODIFY")).notifyListeners(SWT.Selection, new Event());
		Ui.waitForRow(tree, "Day crew", true);

		select("Day crew");
		new RemovePersonalGroupAction().run();
		Ui.waitForRow(tree, "Day crew", false);
	}

	@Test
	public void adhocCallWithTwoCheckedUsersReachesTheServer() throws Exception {
		Workbench.action(TOOLS, ACTIONS + "PrepareAdhocAction").run();
		Shell shell = waitForShell(MessagesProvider.getString("PERSONAL_CONTACT_PREPARE_ADHOC_CALL"));
		Table table = controls(shell, Table.class).get(0);
		Button open = button(shell, MessagesProvider.getString("PERSONAL_CONTACT_PREPARE_ADHOC_CALL_OPEN"));
		check(table, "Bob Brown");
		// One checked user keeps Open disabled; the second check is what the call needs.
		assertFalse(open.isEnabled());
		check(table, "Carol Clark");
		open.notifyListeners(SWT.Selection, new Event());
		// The box is looked up at once without a wait, so the Open handler must have created it by
		// the time notifyListeners returns.
		CallBox box = CallBoxManager.getInstance().getExistingCallBoxForContacts(new String[] { "sip:bob@dispatch.test", "sip:carol@dispatch.test" });
		// Pressing push-to-talk starts the call; the server log then shows one CALL naming both
		// users, comma-separated.
		box.pttButtonPressed();
		Ui.waitForServer("alice CALL\tbob,carol");
		// Released and hung up so the box's call ends within this test.
		box.pttButtonReleased();
		box.hangButtonPressed();
	}

	@Test
	public void dialpadSendsACallbackAndCallsTheNumber() throws Exception {
		// The keys 1–9, then the callback button, 0 and the call box button.
		for (int button : new int[] { 9, 11 }) {
			// The dialpad is opened once per pass: index 9 is the callback button, index 11 the
			// call box button.
			Workbench.action(TOOLS, ACTIONS + "OpenDialpadAction").run();
			Shell shell = waitForShell("Dialpad");
			java.util.List<Button> keys = controls(shell, Button.class);
			Button send = keys.get(button);
			// The send button starts disabled while no digit has been entered.
			assertFalse(send.isEnabled());
			for (int digit : new int[] { 5, 5, 5, 1, 2, 3, 4 }) {
				// Digit d is key index d−1, so 5 presses keys.get(4).
				keys.get(digit - 1).notifyListeners(SWT.Selection, new Event());
			}
			assertTrue(send.isEnabled());
			send.notifyListeners(SWT.Selection, new Event());
		}
		// The first pass asks the server for a callback to the number; the second opens a call box
		// for it.
		Ui.waitForServer("alice CALLBACK\t5551234");
		// The box is keyed by the dialled number as a URI in the dispatch.test domain.
		CallBox box = CallBoxManager.getInstance().getExistingCallBox("sip:5551234@dispatch.test", null);
		box.pttButtonPressed();
		Ui.waitForServer("alice CALL\t5551234");
		box.pttButtonReleased();
	}
}
