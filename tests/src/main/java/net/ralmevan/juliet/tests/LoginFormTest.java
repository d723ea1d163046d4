/*
 * Tests the login form. fillLoginForm schedules a Runnable on the display that checks every 100 ms
 * for a visible shell showing the user name label. When the shell appears, the Runnable reads the
 * password shown, tries each user name while recording whether OK is enabled, and then presses OK
 * or Cancel. It is always scheduled before the login action runs, because the assertions right
 * after the action's run need the form to have been filled and closed by then. find, search and
 * button walk the shell's controls depth first, counting matches in the shared field found.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.licensinglite.LicenceBroker;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * The login form: its own checks, and the licence, which the program's own start
 * cannot pass.
 */
public class LoginFormTest {

	/**
	 * Fills the login form that the login action opens with that user and password, keeps the
	 * password that it showed at first and whether its OK button was enabled for each user in turn,
	 * and presses OK or Cancel.
	 */
	private static void fillLoginForm(final String[] users, final String password, final String[] passwordShown, final boolean[] okEnabled, final boolean ok) {
		final Display display = Display.getCurrent();
		// The first check comes 100 ms after scheduling; until the form is showing, each check
		// schedules the next one.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && Ui.texts(shell).contains(MessagesProvider.getString("LOGONFORM_LABEL_USERNAME"))) {
						// The password field is taken to be the last Text in the shell. The loop
						// counts up until find returns null: with three Text controls, indices 0
						// to 2 are found and 3 ends the loop, leaving the third.
						Text last = null;
						for (int i = 0; find(shell, Text.class, i) != null; i++) {
							last = (Text) find(shell, Text.class, i);
						}
						passwordShown[0] = last.getText();
						// The first Combo in the shell is the user name field.
						Combo user = (Combo) find(shell, Combo.class);
						for (int i = 0; i < users.length; i++) {
							user.setText(users[i]);
							// OK's state is read straight after each name is set, so okEnabled[i]
							// belongs to users[i].
							okEnabled[i] = button(shell, "OK").isEnabled();
						}
						if (password != null) {
							last.setText(password);
						}
						Ui.press(shell, ok ? "OK" : "Cancel");
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	/**
	 * Match counter shared across search's recursion, so the index counts matches over all nested
	 * composites; find sets it to zero before every search.
	 */
	private static int found;

	private static Control find(Composite composite, Class<?> type) {
		return find(composite, type, 0);
	}

	/**
	 * The index-th control of that type in the composite, depth first.
	 */
	private static Control find(Composite composite, Class<?> type, int index) {
		found = 0;
		return search(composite, type, index);
	}

	private static Control search(Composite composite, Class<?> type, int index) {
		for (Control control : composite.getChildren()) {
			// found++ == index compares before it increments. With index 1, the first match sees 0
			// and is passed over, and the second sees 1 and is returned.
			if (type.isInstance(control) && found++ == index) {
				return control;
			}
			// Children of a composite are searched right after the composite itself, which gives
			// depth-first order.
			if (control instanceof Composite) {
				Control inner = search((Composite) control, type, index);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	private static Button button(Shell shell, String text) {
		found = 0;
		// Goes through the shell's buttons in order until one has exactly that text. It returns
		// null when none has it, because find returns null after the last button.
		for (int i = 0;; i++) {
			Button button = (Button) find(shell, Button.class, i);
			if (button == null || text.equals(button.getText())) {
				return button;
			}
		}
	}

	@After
	public void tearDown() {
		Ui.loggedIn();
	}

	@Test
	public void userNameIsCheckedBeforeOkIsEnabled() {
		boolean[] okEnabled = new boolean[3];
		// An empty name and a name with a space must leave OK disabled, while "alice" must enable
		// it; Cancel then closes the form without logging in.
		fillLoginForm(new String[] { "", "john smith", "alice" }, null, new String[1], okEnabled, false);
		Ui.activate();
		Workbench.action("file", "net.ralmevan.juliet.actions.LoginAction").run();
		assertFalse(okEnabled[0]);
		assertFalse(okEnabled[1]);
		assertTrue(okEnabled[2]);
	}

	@Test
	public void aPasswordNotRememberedIsNotShownAfterALogoff() {
		Ui.logoff();
		String[] passwordShown = new String[1];
		fillLoginForm(new String[0], null, passwordShown, new boolean[0], false);
		Ui.activate();
		Workbench.action("file", "net.ralmevan.juliet.actions.LoginAction").run();
		assertEquals("", passwordShown[0]);
	}

	@Test
	public void loginWithoutTheTestLicenceEndsInTheLicenceMessage() throws Exception {
		Ui.logoff();
		// The private licenceBroker field is replaced by a new LicenceBroker, so this login runs
		// without the test licence that the other tests rely on.
		Field broker = PocClientApi.class.getDeclaredField("licenceBroker");
		broker.setAccessible(true);
		broker.set(PocClientApi.getInstance(), new LicenceBroker());
		String[] privacy = new String[1];
		String[] error = new String[1];
		fillLoginForm(new String[] { "bob" }, "bob", new String[1], new boolean[1], true);
		// Both answers are arranged before the action runs: the privacy dialog is accepted, and
		// the error box's text goes into error.
		Ui.answer(MessagesProvider.getString("DIALOG_CONFIRM_PRIVACY_TITLE"), MessagesProvider.getString("DIALOG_PRIVACY_ACCEPT_BUTTON"), privacy);
		Ui.answer(MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), "OK", error);
		Ui.activate();
		Workbench.action("file", "net.ralmevan.juliet.actions.LoginAction").run();
		Ui.waitUntil("licence message", 20000, new Ui.Condition() {
			public boolean holds() {
				return error[0] != null;
			}
		});
		// The error must contain the licence message, and alice must not be logged in.
		assertTrue(error[0], error[0].contains(MessagesProvider.getString("LOGONFORM_ACTION_LICENSE_LITE_ERROR")));
		assertFalse(PocClientApi.getInstance().isLoggedIn());
		Ui.loggedIn();
	}
}
