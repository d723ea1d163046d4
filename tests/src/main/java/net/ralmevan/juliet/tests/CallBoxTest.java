/*
 * Drives call boxes end to end: actions are pressed on the boxes directly or started by other
 * users through Ui.console, and each result is checked by waiting for the matching tab-separated
 * line in the server log. setUp logs the client in, logs bob and carol in at the console and then
 * marks the log position, and tearDown logs the two users out again. Boxes are opened through the
 * CallBoxManager singleton or by incoming traffic and found with Ui.box. Private widget and
 * session fields are read through Workbench.field. The helpers panic, ackOnce and clickAck share
 * the emergency steps, so a panic is always waited for before its ACK is clicked.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.MessagesProvider;
import net.ralmevan.juliet.ui.callbox.abstractwindows.CallBox;
import net.ralmevan.juliet.ui.callbox.abstractwindows.DownloadDialog;
import net.ralmevan.juliet.ui.callbox.abstractwindows.EmergencyCallCB;
import net.ralmevan.juliet.ui.callbox.abstractwindows.UploadDialog;
import net.ralmevan.juliet.ui.callbox.internal.preferences.CallBoxPreferencePage;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Call boxes for calls the dispatcher makes (with their chat and files) and calls and emergencies
 * that other users start from the stand-in server's console.
 */
public class CallBoxTest {

	/**
	 * Group URIs carry a poc-group parameter, and the server log names the group by that value,
	 * for example "alice TALK\tfield" for FIELD.
	 */
	private static final String DISPATCH = "sip:dispatch@dispatch.test;poc-group=dispatch";
	private static final String FIELD = "sip:field@dispatch.test;poc-group=field";
	/**
	 * A plain user URI with no group parameter, so the box keyed by it is a one-to-one box.
	 */
	private static final String CAROL = "sip:carol@dispatch.test";

	@Before
	public void setUp() throws Exception {
		Ui.loggedIn();
		Ui.console("login bob");
		Ui.console("login carol");
		// The mark comes after both console logins, so their log lines fall before it.
		Ui.markServerLog();
	}

	@After
	public void tearDown() throws Exception {
		Ui.console("logout bob");
		Ui.console("logout carol");
	}

	@Test
	public void groupCallTalksReleasesAndHangsUpAtTheServer() {
		CallBoxManager.getInstance().showCallBox(new String[] { FIELD }, 0);
		CallBox box = Ui.box(FIELD);
		// One PTT press both sets up the session and takes the floor, so CALL and then TALK are
		// awaited in that order.
		box.pttButtonPressed();
		Ui.waitForServer("alice CALL\tfield");
		Ui.waitForServer("alice TALK\tfield");
		// The floor is held for half a second before it is released.
		Ui.settle(500);
		box.pttButtonReleased();
		Ui.waitForServer("alice RELEASE\tfield");
		box.hangButtonPressed();
		Ui.waitForServer("alice HANGUP\tfield");
	}

	@Test
	public void incomingCallFromAnotherUserOpensABoxThatAcceptsIt() throws Exception {
		// A reply starting with "OK" shows the server took the command; the box is keyed by the
		// caller's URI, and it is only accepted once it reports the ringing state.
		assertTrue(Ui.console("as carol CALL alice").startsWith("OK"));
		CallBox box = Ui.box(CAROL);
		Ui.waitForCallState(box, CallBox.CALL_STATE_RINGING);
		box.acceptCall();
		Ui.waitForServer("alice ACCEPT\tcarol");
		box.hangButtonPressed();
		Ui.waitForServer("alice HANGUP");
	}

	@Test
	public void incomingAdhocCallWithAUserOutsideTheContactsOpensABox() throws Exception {
		// Inviting "alice,5551234" makes an ad hoc call, so the box is keyed by both other
		// parties: bob as the caller and the number as a user at the same domain.
		assertTrue(Ui.console("as bob CALL alice,5551234").startsWith("OK"));
		CallBox box = Ui.box("sip:bob@dispatch.test", "sip:5551234@dispatch.test");
		Ui.waitForCallState(box, CallBox.CALL_STATE_RINGING);
		box.acceptCall();
		Ui.waitForServer("alice ACCEPT\tbob");
		box.hangButtonPressed();
		Ui.waitForServer("alice HANGUP");
	}

	@Test
	public void chatGoesBothWaysInAUsersBox() throws Exception {
		String bob = "sip:bob@dispatch.test";
		CallBoxManager.getInstance().showCallBox(new String[] { bob }, 0);
		final CallBox box = Ui.box(bob);
		// "m1" is the message id, which the log shows between the peer and the text.
		CallBoxManager.getInstance().sendChatMessageMethod(bob, "on my way", "m1");
		Ui.waitForServer("alice CHAT\tbob\tm1\ton my way");
		// an ad hoc box with bob opens and closes: bob's chat stays in his own box
		CallBoxManager.getInstance().showCallBox(new String[] { bob, CAROL }, 0);
		Ui.closeBox(CallBoxManager.getInstance().getExistingCallBox(new String[] { bob, CAROL }, null));
		assertTrue(Ui.console("as bob CHAT alice m2 copy that").startsWith("OK"));
		Ui.waitUntil("chat message in the box", 10000, new Ui.Condition() {
			public boolean holds() {
				try {
					// holds() cannot throw checked exceptions, so a failed reflective read is
					// rethrown unchecked.
					return ((org.eclipse.swt.custom.StyledText) Workbench.field(box, "mStyledText")).getText().contains("copy that");
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	@Test
	public void fileSentThroughTheBlobStorageComesBackTheSame() throws Exception {
		File file = File.createTempFile("report", ".txt");
		Files.write(file.toPath(), "position report".getBytes());
		// A one-element array lets the anonymous listener hand the uploaded URL back to the test.
		final String[] url = new String[1];
		new UploadDialog(Workbench.window().getShell()).open("sip:alice@dispatch.test", file.getPath(), new UploadDialog.UploadDialogListener() {
			public void fileUploadedSuccessfully(String fileUrl) {
				url[0] = fileUrl;
			}
		});
		Ui.waitUntil("upload", 10000, new Ui.Condition() {
			public boolean holds() {
				return url[0] != null;
			}
		});
		// The upload is checked both through the listener and in the server log.
		Ui.waitForServer("upload");
		// The copy is written next to the original so the two can be compared byte for byte.
		final File copy = new File(file.getPath() + ".copy");
		new DownloadDialog(Workbench.window().getShell()).open(url[0], copy.getPath());
		Ui.waitUntil("download", 10000, new Ui.Condition() {
			public boolean holds() {
				// Equal lengths only mean the download has finished writing; the content check
				// follows.
				return copy.length() == file.length();
			}
		});
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath())));
	}

	@Test
	public void openBoxesComeBackAfterAForcedLogoffAndTheLoginAgain() throws Exception {
		CallBoxManager.getInstance().showCallBox(new String[] { FIELD }, 0);
		Ui.box(FIELD);
		Ui.flushEvents();
		// The server forces alice off; the open FIELD box must close, and then the client must log
		// in again by itself within 40 seconds.
		assertTrue(Ui.console("logoff alice").startsWith("OK"));
		Ui.waitUntil("boxes closed at the logoff", 10000, new Ui.Condition() {
			public boolean holds() {
				return CallBoxManager.getInstance().getExistingCallBox(FIELD, null) == null;
			}
		});
		Ui.waitUntil("login again", 40000, Ui.LOGGED_IN);
		Ui.box(FIELD);
		Ui.registrationHandled();
		// a restore finds the box already open (as an autojoin group's is) and opens no second one
		int shells = Display.getCurrent().getShells().length;
		CallBoxManager.getInstance().processRegister(PocClientApi.getInstance().getSession().getCompleteLocalUri());
		assertEquals(shells, Display.getCurrent().getShells().length);
	}

	@Test
	public void callInTheEmergencyGroupOpensAnEmergencyBoxThatIsAcknowledged() throws Exception {
		assertTrue(Ui.console("as bob CALL alarm").startsWith("OK"));
		CallBox box = Ui.box("sip:alarm@dispatch.test;poc-group=alarm");
		// A call in the alarm group opens the emergency subclass of CallBox rather than a plain
		// box.
		assertTrue(box instanceof EmergencyCallCB);
		clickAck(box);
		Ui.waitForServer("alice EMERGENCY_ACK");
		// a panic in the box: one click still sends one ACK
		Ui.console("as carol EMERGENCY alarm");
		panic(box, true);
		ackOnce(box);
		Ui.console("as carol EMERGENCY_END alarm");
		Ui.console("as bob HANGUP alarm alarm");
	}

	@Test
	public void volumeAndPrimaryChannelPolicyReachTheSession() throws Exception {
		CallBoxManager.getInstance().showCallBox(new String[] { FIELD }, 0);
		CallBox box = Ui.box(FIELD);
		box.pttButtonPressed();
		Ui.waitForServer("alice TALK\tfield");
		box.pttButtonReleased();
		Object session = PocClientApi.getInstance().getPocSession(box.getSessionId());
		Scale volume = (Scale) Workbench.field(box, "scaleVolume");
		volume.setSelection(20);
		// setSelection does not notify listeners, so the Selection event is sent by hand for the
		// box to pass the value to the session.
		volume.notifyListeners(SWT.Selection, new Event());
		// The scale position 20 shows up as a session volume of 30.
		assertEquals(30, Workbench.field(session, "volume"));
		CallBoxManager.getInstance().setToPrimaryChannel(box);
		// With the default policy the primary channel sits at balance -1; the policy page switches
		// it to 1 for right and back to -1 for left.
		assertEquals(-1, Workbench.field(session, "balance"));
		CallBoxPreferencePage page = new CallBoxPreferencePage();
		page.init(PlatformUI.getWorkbench());
		Shell shell = new Shell(Display.getCurrent());
		page.createControl(shell);
		// Ui.press returns whether a button with that label was found and pressed in the shell.
		assertTrue(Ui.press(shell, MessagesProvider.getString("PREFERENCE_PAGE_POLICY_RIGHT")));
		page.performOk();
		assertEquals(1, Workbench.field(session, "balance"));
		assertTrue(Ui.press(shell, MessagesProvider.getString("PREFERENCE_PAGE_POLICY_LEFT")));
		page.performOk();
		shell.dispose();
		assertEquals(-1, Workbench.field(session, "balance"));
		box.hangButtonPressed();
	}

	@Test
	public void closingAnActiveBoxAsksFirstAndCancelKeepsTheCall() throws Exception {
		CallBoxManager.getInstance().showCallBox(new String[] { DISPATCH }, 0);
		CallBox box = Ui.box(DISPATCH);
		box.pttButtonPressed();
		Ui.waitForServer("alice TALK\tdispatch");
		box.pttButtonReleased();
		Ui.waitForServer("alice RELEASE\tdispatch");
		// The returned position lets the check below look only at log lines written after this
		// point.
		int start = Ui.markServerLog();
		String[] seen = new String[1];
		// The answer is registered before close() raises the dialog, and seen[0] receives the
		// dialog's message text.
		Ui.answer(MessagesProvider.getString("CALLBOX_CLOSE_SESSION"), MessagesProvider.getString("CALLBOX_CLOSE_SESSION_CANCEL"), seen);
		box.close();
		assertTrue(seen[0], seen[0].contains(MessagesProvider.getString("CALLBOX_CLOSE_SESSION_QUESTION")));
		Ui.settle(500);
		assertFalse(Ui.serverLog().substring(start).contains("alice HANGUP"));
		// After Cancel the manager still holds the very same box instance, and no HANGUP was
		// logged since the mark.
		assertSame(box, CallBoxManager.getInstance().getExistingCallBox(DISPATCH, null));
		Ui.answer(MessagesProvider.getString("CALLBOX_CLOSE_SESSION"), MessagesProvider.getString("CALLBOX_CLOSE_SESSION_OK"), seen);
		box.close();
		Ui.waitForServer("alice HANGUP\tdispatch");
		Ui.waitUntil("box closed", 10000, new Ui.Condition() {
			public boolean holds() {
				return CallBoxManager.getInstance().getExistingCallBox(DISPATCH, null) == null;
			}
		});
	}

	@Test
	public void importedAutojoinGroupOpensAndJoinsItsBoxAndItsRemovalClosesIt() throws Exception {
		final String patrol = "sip:bob@dispatch.test;poc-group=patrol";
		// The group belongs to bob, so its box URI is bob's with poc-group=patrol; the box opens
		// and the client CALLs the group with no action by the test.
		PocClientApi.getInstance().addImportedGroup("bob", "patrol", "Patrol", GroupTypeType.CHAT, true, false, 2);
		Ui.box(patrol);
		Ui.waitForServer("alice CALL\tpatrol");
		PocClientApi.getInstance().removeGroup(patrol);
		Ui.waitUntil("box closed", 10000, new Ui.Condition() {
			public boolean holds() {
				return CallBoxManager.getInstance().getExistingCallBox(patrol, null) == null;
			}
		});
	}

	@Test
	public void emergencyFromAnotherUserOpensTheGroupBoxShowingItAndTheCallOutlastsIt() throws Exception {
		assertTrue(Ui.console("as bob EMERGENCY dispatch").startsWith("OK"));
		CallBox box = Ui.box(DISPATCH);
		// bob's emergency in dispatch opens the DISPATCH box with the call already active.
		Ui.waitForCallState(box, CallBox.CALL_STATE_ACTIVE);
		panic(box, true);
		assertEquals(MessagesProvider.getString("EMERGENCY_CALL_INFO_EMERGENCY_CALL"), Workbench.field(box, "inUseTopBarText"));
		// The info bar shows the caller's display name rather than the URI.
		assertEquals("Bob Brown", Workbench.field(box, "inUseInfoBarTopText"));
		Ui.console("as bob EMERGENCY_END dispatch");
		panic(box, false);
		// The end of the emergency clears the panic but leaves the call active.
		assertEquals(CallBox.CALL_STATE_ACTIVE, box.getCallState());
		box.hangButtonPressed();
		Ui.closeBox(box);
	}

	@Test
	public void oneAckClickSendsOneAckAfterSeveralEmergencies() throws Exception {
		CallBoxManager.getInstance().showCallBox(new String[] { DISPATCH }, 0);
		CallBox box = Ui.box(DISPATCH);
		// Start, end, start: each change is waited for, so the box sees every one before the
		// single ACK click.
		for (String kind : new String[] { "EMERGENCY", "EMERGENCY_END", "EMERGENCY" }) {
			Ui.console("as bob " + kind + " dispatch");
			panic(box, kind.equals("EMERGENCY"));
		}
		ackOnce(box);
		Ui.console("as bob EMERGENCY_END dispatch");
		panic(box, false);
		box.hangButtonPressed();
		Ui.closeBox(box);
	}

	/**
	 * Waits until the box has taken in the start (or end) of a panic.
	 */
	private static void panic(final CallBox box, final boolean started) {
		// The description names the awaited change so a timeout shows which one it was.
		Ui.waitUntil("panic " + (started ? "started" : "ended"), 10000, new Ui.Condition() {
			public boolean holds() {
				return box.isPanicStarted() == started;
			}
		});
		// Runs pending UI events, so the caller goes on only after them.
		Ui.flushEvents();
	}

	/**
	 * Clicks the box's ACK button once and sees one ACK at the server.
	 */
	private static void ackOnce(CallBox box) throws Exception {
		int start = Ui.markServerLog();
		clickAck(box);
		Ui.waitForServer("alice EMERGENCY_ACK");
		Ui.settle(500);
		// Splitting with limit -1 keeps a trailing empty part, so parts minus one always counts
		// occurrences: one ACK gives 2 parts, two ACKs give 3.
		assertEquals(1, Ui.serverLog().substring(start).split("alice EMERGENCY_ACK", -1).length - 1);
	}

	/**
	 * Clicks the box's emergency ACK button (an image button, whose listeners a click calls).
	 */
	private static void clickAck(CallBox box) throws Exception {
		// The button's listener Vector is copied with toArray, and each listener is called with a
		// SelectionEvent built around the button, as a click does.
		Object ack = Workbench.field(box, "buttonACKEmergencyCall");
		Event click = new Event();
		click.widget = (Widget) ack;
		for (Object listener : ((java.util.Vector<?>) Workbench.field(ack, "selectionListeners")).toArray()) {
			((SelectionListener) listener).widgetSelected(new SelectionEvent(click));
		}
	}
}
