/*
 * Exercises the distress button of a call box for the group Field. In setUp, Field's box is opened
 * only after the condition on the call box manager's isShowDistressButtonActionAvailable holds, so
 * the box exists with the emergency setting already in. The first test talks in the group,
 * arranges the answer to the upgrade confirmation, clicks the distress button, and expects the
 * box's close button to become disabled. The second test works the PTT through the distress button
 * manager's device listener. tearDown hangs up any call still in progress before closing the box,
 * then logs bob out.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertTrue;

import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.MessagesProvider;
import net.ralmevan.juliet.ui.callbox.abstractwindows.CallBox;
import net.ralmevan.juliet.ui.callbox.actions.IShowDistressButtonAction;
import net.ralmevan.juliet.ui.distressbutton.DistressButtonManager;
import net.ralmevan.tools.ui.buttons.ImgButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The distress button part: the server's emergency setting (a call of
 * the selected group may be upgraded) loads its action into the call boxes, whose distress button
 * upgrades a call of a dial-in group after the confirmation; a distress button device drives the PTT of the
 * box.
 */
public class DistressButtonTest {

	/**
	 * SIP address of the group Field; the server log lines below name it by its poc-group value,
	 * "field".
	 */
	private static final String FIELD = "sip:field@dispatch.test;poc-group=field";

	private CallBox box;

	@Before
	public void setUp() throws Exception {
		Ui.loggedIn();
		Ui.console("login bob");
		Ui.markServerLog();
		// the server's emergency setting comes in after the login
		Ui.waitUntil("the server's emergency setting", 10000, new Ui.Condition() {
			public boolean holds() {
				return CallBoxManager.getInstance().isShowDistressButtonActionAvailable();
			}
		});
		CallBoxManager.getInstance().showCallBox(new String[] { FIELD }, 0);
		box = Ui.box(FIELD);
	}

	@After
	public void tearDown() throws Exception {
		// A test that stops mid-call would otherwise leave the call running when the box is
		// closed.
		if (box.getCallState() != CallBox.CALL_STATE_INACTIVE) {
			box.hangButtonPressed();
		}
		Ui.closeBox(box);
		Ui.console("logout bob");
	}

	@Test
	public void distressButtonOfAGroupCallUpgradesItAfterTheConfirmation() throws Exception {
		// The button is read from the box's private field mButtonShowDistressButton; it must be
		// visible before any call is made.
		ImgButton distress = (ImgButton) Workbench.field(box, "mButtonShowDistressButton");
		assertTrue(distress.getVisible());
		// A full press and release, confirmed by alice's TALK line in the server log, makes the
		// group call active before the distress button is used.
		box.pttButtonPressed();
		Ui.waitForServer("alice TALK\tfield");
		box.pttButtonReleased();
		Ui.waitForCallState(box, CallBox.CALL_STATE_ACTIVE);
		String[] seen = new String[1];
		// The confirmation answer is arranged before the click that brings up the confirmation.
		Ui.answer(MessagesProvider.getString("DIALOG_UPGRDAE_EMERGENCY_RECEIVED_TITLE"), MessagesProvider.getString("DIALOG_EMERGENCY_ACCEPT"), seen);
		// A down event followed by an up event makes one full click of the ImgButton.
		distress.buttonDownEvent();
		distress.buttonUpEvent();
		Ui.waitForServer("alice EMERGENCY\tfield\tfield");
		// The box shows the upgraded call once the library's answer is handled: its owner may not close it.
		final ImgButton close = (ImgButton) Workbench.field(box, "buttonClose");
		Ui.waitUntil("the upgraded call in the box", 10000, new Ui.Condition() {
			public boolean holds() {
				return !close.getEnabled();
			}
		});
	}

	@Test
	public void distressButtonDevicePressAndReleaseTalkInTheBox() throws Exception {
		// The manager's private field mCallBoxtListener, named as it stands, is called directly in
		// place of a real device.
		IShowDistressButtonAction.IDistressButtonListener device = (IShowDistressButtonAction.IDistressButtonListener) Workbench
				.field(DistressButtonManager.getInstance(), "mCallBoxtListener");
		device.distressButtonPressed(FIELD);
		Ui.waitForServer("alice TALK\tfield");
		// Half a second passes between the device's press and its release.
		Ui.settle(500);
		device.distressButtonReleased(FIELD);
		Ui.waitForServer("alice RELEASE\tfield");
	}
}
