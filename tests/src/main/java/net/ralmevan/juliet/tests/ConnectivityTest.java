package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.juliet.internal.ui.preferences.ConnectivityPreferencePage;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * Job 33: the Connectivity preference page.
 */
public class ConnectivityTest {

	/**
	 * Sets the check box of the page's boolean field editor as a click does.
	 */
	private static void click(ConnectivityPreferencePage page, String editor, boolean selected) throws Exception {
		Button box = (Button) Workbench.field(Workbench.field(page, editor), "checkBox");
		box.setSelection(selected);
		box.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void untickedAutoDetectAndStunServerAreAppliedAfterTheConfirmedLogoff() throws Exception {
		ConnectivityPreferencePage page = new ConnectivityPreferencePage();
		page.init(PlatformUI.getWorkbench());
		Shell shell = new Shell(Display.getCurrent());
		page.createControl(shell);
		IPreferenceStore store = page.getPreferenceStore();
		try {
			click(page, "enableConnectionConfig", false);
			click(page, "enableStun", true);
			((StringFieldEditor) Workbench.field(page, "stunIPField")).setStringValue("127.0.0.9");
			Ui.answer(MessagesProvider.getString("PREF_POC_TITLE_LOGOUT_ACTION"), "OK", new String[1]);
			Ui.press(shell, JFaceResources.getString("apply"));
			Ui.waitUntil("logoff", 10000, Ui.LOGGED_OFF);
			Ui.flushEvents();
			assertFalse(store.getBoolean("OPTION_CONFIGURE_AUTO"));
			String sdk = new String(Files.readAllBytes(new File(System.getProperty("omasdk.config")).toPath()));
			assertTrue(sdk, sdk.contains("127.0.0.9"));
		} finally {
			shell.dispose();
			store.setToDefault("OPTION_CONFIGURE_AUTO");
			store.setToDefault("PREFERENCES_STUN_SETTINGS_CHECKED");
			Ui.loggedIn();
		}
	}
}
