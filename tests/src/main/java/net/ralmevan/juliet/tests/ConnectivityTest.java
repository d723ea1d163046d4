/*
 * Tests the Connectivity preference page. Each test builds the page, either alone in a new shell
 * or inside the workbench preference dialog, changes its field editors as a user would, and
 * answers the log-off confirmation before pressing the button that raises it. It then polls the
 * pocclient.xml file named by the omasdk.config system property until it names the chosen STUN
 * server. In finally, restore resets the three keys the tests touch and waits for the client to be
 * logged in again, so later tests start from the defaults.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.juliet.internal.ui.preferences.ConnectivityPreferencePage;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

/**
 * The Connectivity preference page.
 */
public class ConnectivityTest {

	/**
	 * Sets the check box of the page's boolean field editor as a click does.
	 */
	private static void click(ConnectivityPreferencePage page, String editor, boolean selected) throws Exception {
		// The field editor's check box is read from its private field; setSelection alone fires
		// nothing, so the Selection event is sent for the editor to take the new state.
		Button box = (Button) Workbench.field(Workbench.field(page, editor), "checkBox");
		box.setSelection(selected);
		box.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Unticks auto-detect and ticks STUN with that server, as a user does, and confirms
	 * the log-off that applying it asks for.
	 */
	private static void untickAutoDetectAndSetStun(ConnectivityPreferencePage page, String stun) throws Exception {
		// Auto-detect is unticked before STUN is ticked, matching a user's click order.
		click(page, "enableConnectionConfig", false);
		click(page, "enableStun", true);
		((StringFieldEditor) Workbench.field(page, "stunIPField")).setStringValue(stun);
		// Registered before the apply press, because applying is what raises the log-off dialog.
		Ui.answer(MessagesProvider.getString("PREF_POC_TITLE_LOGOUT_ACTION"), "OK", new String[1]);
	}

	/**
	 * Waits until pocclient.xml names that STUN server, as the program writes it once the log-off
	 * has ended.
	 */
	private static void waitForStunServer(final String stun) {
		Ui.waitUntil("STUN server " + stun + " in pocclient.xml", 10000, new Ui.Condition() {
			public boolean holds() {
				try {
					// The whole file is reread on each poll, since it is written only after the
					// log-off ends.
					return new String(Files.readAllBytes(new File(System.getProperty("omasdk.config")).toPath())).contains(stun);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	private static void restore(IPreferenceStore store) {
		store.setToDefault("OPTION_CONFIGURE_AUTO");
		store.setToDefault("PREFERENCES_STUN_SETTINGS_CHECKED");
		store.setToDefault("PREFERENCES_STUN_IP");
		// Brings the client back to a logged-in state after the forced log-off.
		Ui.loggedIn();
	}

	@Test
	public void untickedAutoDetectAndStunServerAreAppliedAfterTheConfirmedLogoff() throws Exception {
		ConnectivityPreferencePage page = new ConnectivityPreferencePage();
		page.init(PlatformUI.getWorkbench());
		Shell shell = new Shell(Display.getCurrent());
		page.createControl(shell);
		IPreferenceStore store = page.getPreferenceStore();
		try {
			untickAutoDetectAndSetStun(page, "127.0.0.9");
			// The Apply label is taken from JFace resources so it matches the button's actual
			// text.
			Ui.press(shell, JFaceResources.getString("apply"));
			waitForStunServer("127.0.0.9");
			assertFalse(store.getBoolean("OPTION_CONFIGURE_AUTO"));
			// what the reopened page shows
			assertEquals("127.0.0.9", store.getString("PREFERENCES_STUN_IP"));
		} finally {
			shell.dispose();
			restore(store);
		}
	}

	/**
	 * STUN ticked alone, with the server kept from an earlier use, is a change: applying it asks
	 * for the log-off, and the server is applied after it.
	 */
	@Test
	public void stunTickedAloneIsAppliedAfterTheConfirmedLogoff() throws Exception {
		ConnectivityPreferencePage page = new ConnectivityPreferencePage();
		page.init(PlatformUI.getWorkbench());
		IPreferenceStore store = page.getPreferenceStore();
		store.setValue("PREFERENCES_STUN_IP", "127.0.0.5");
		Shell shell = new Shell(Display.getCurrent());
		page.createControl(shell);
		try {
			click(page, "enableStun", true);
			Ui.answer(MessagesProvider.getString("PREF_POC_TITLE_LOGOUT_ACTION"), "OK", new String[1]);
			Ui.press(shell, JFaceResources.getString("apply"));
			waitForStunServer("127.0.0.5");
		} finally {
			shell.dispose();
			restore(store);
		}
	}

	/**
	 * "Apply and Close" closes the dialog before the log-off ends; its settings are applied all the same.
	 */
	@Test
	public void stunServerConfirmedWithApplyAndCloseIsAppliedAfterTheLogoff() throws Exception {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, ConnectivityPreferencePage.PAGE_ID, new String[] { ConnectivityPreferencePage.PAGE_ID }, null);
		// Without blocking, open() returns at once and the test can drive the dialog.
		dialog.setBlockOnOpen(false);
		dialog.open();
		ConnectivityPreferencePage page = (ConnectivityPreferencePage) dialog.getSelectedPage();
		IPreferenceStore store = page.getPreferenceStore();
		try {
			untickAutoDetectAndSetStun(page, "127.0.0.7");
			// Pressing the dialog's OK button closes it while the log-off is still in progress;
			// the file check shows the settings were applied anyway.
			Ui.press(dialog.getShell(), JFaceResources.getString("PreferencesDialog.okButtonLabel"));
			waitForStunServer("127.0.0.7");
		} finally {
			dialog.close();
			restore(store);
		}
	}
}
