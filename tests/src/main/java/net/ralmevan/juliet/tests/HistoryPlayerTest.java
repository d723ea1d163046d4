/*
 * Tests the History Player view and the recording toggle. Most tests mark Field for recording and
 * talk for a second in its call box. They then look for Field's session row in the player's
 * sessionItems list and select it, which loads its talkbursts. Playing, filtering, opening the
 * call box and moving the recording folder each work on that row. Three tests log alice off and in
 * again between making the recording and checking it. bob is logged in for each test, and tearDown
 * logs him out and clears Field's recording mark, so the next test starts with Field unmarked.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.abstractwindows.CallBox;
import net.ralmevan.juliet.ui.historyplayer.MessagesProvider;
import net.ralmevan.juliet.ui.historyplayer.internal.player.IPlayerItem;
import net.ralmevan.juliet.ui.historyplayer.internal.player.IPlayerManagerListener;
import net.ralmevan.juliet.ui.historyplayer.internal.player.PlayerManager;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.views.HistoryPlayerView;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.views.SessionsViewerItem;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.views.TalkburstsViewerItem;
import net.ralmevan.juliet.ui.historyplayer.popup.actions.ToggleRecordingAction;
import net.ralmevan.juliet.ui.historyplayer.preferences.RecordingPreferencePage;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.recording.RecordingManager;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.nebula.widgets.datechooser.DateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The History Player, and the recording toggle of the call box: talkbursts of a
 * group marked for recording become WAV files that the History Player lists and plays.
 */
public class HistoryPlayerTest {

	private static final String FIELD = "sip:field@dispatch.test;poc-group=field";
	private static final String DISPATCH = "sip:dispatch@dispatch.test;poc-group=dispatch";

	/**
	 * Set by session(), which looks the view up again on each check. shownAs, select and the
	 * filter and action tests read it, so session() must have run first.
	 */
	private HistoryPlayerView view;

	@Before
	public void setUp() throws Exception {
		Ui.loggedIn();
		Ui.console("login bob");
		Ui.markServerLog();
	}

	@After
	public void tearDown() throws Exception {
		Ui.console("logout bob");
		IBuddy field = PocClientApi.getInstance().getGroupByID(FIELD);
		// Field's mark is kept across logins (see the last test), so without this reset the next
		// test's toggle would turn recording off instead of on.
		if (field.isRecordingEnabled()) {
			field.setRecordTalkburst(false);
		}
	}

	/**
	 * Marks Field for recording from its call box, then talks there for a second: the session row
	 * of Field in the player, once it is there.
	 */
	private SessionsViewerItem recordTalkburstInField() throws Exception {
		IBuddy field = PocClientApi.getInstance().getGroupByID(FIELD);
		// callToggleRecordingMethod toggles each contact in the vector. The assertion therefore
		// holds only if Field was unmarked before, which tearDown makes sure of.
		CallBoxManager.getInstance().callToggleRecordingMethod(new Vector<IBuddy>(Collections.singletonList(field)));
		assertTrue(field.isRecordingEnabled());
		talkInField();
		// A since value of 0 accepts any of Field's rows that has recordings, including rows from
		// earlier tests.
		return session(FIELD, 0);
	}

	/**
	 * Talks for a second in Field's call box.
	 */
	private void talkInField() throws Exception {
		CallBoxManager.getInstance().showCallBox(new String[] { FIELD }, 0);
		// showCallBox has just opened the box, so getExistingCallBox finds it rather than
		// returning null.
		CallBox box = CallBoxManager.getInstance().getExistingCallBox(FIELD, null);
		box.pttButtonPressed();
		Ui.waitForServer("alice TALK\tfield");
		// One second between press and release gives the talkburst some length to record.
		Ui.settle(1000);
		box.pttButtonReleased();
		Ui.waitForServer("alice RELEASE\tfield");
		// The call is hung up and the HANGUP line is expected in the server log before the row is
		// looked for, so the session has ended by then.
		box.hangButtonPressed();
		Ui.waitForServer("alice HANGUP\tfield");
		Ui.closeBox(box);
	}

	/**
	 * The player's row of recordings of the contact that has a talkburst ending at or after that
	 * time, once the player is shown and the row is there (after a login the player loads its rows
	 * in a job of its own, which can take seconds). Rows of events, with no recordings, are passed
	 * over.
	 */
	private SessionsViewerItem session(final String contact, final long since) {
		// A one-element array lets the anonymous Condition hand the found row back out.
		final SessionsViewerItem[] row = new SessionsViewerItem[1];
		Ui.waitUntil("session of " + contact, 30000, new Ui.Condition() {
			public boolean holds() {
				// The view is looked up on every check; it is null until the login has shown it.
				view = (HistoryPlayerView) Workbench.window().getActivePage().findView(HistoryPlayerView.ID);
				if (view == null) {
					return false;
				}
				try {
					// A copy of sessionItems is iterated, because the player fills the list from
					// its own job and may change it during the loop.
					for (SessionsViewerItem item : new ArrayList<SessionsViewerItem>((ArrayList<SessionsViewerItem>) Workbench.field(view, "sessionItems"))) {
						// The last matching row in the list wins, and rows with no multi-record
						// data are skipped as events. For example, with since = 1000, a Field row
						// ending at 999 is skipped and one ending at 1500 is taken.
						if (item.getMultiRecordData() != null && item.getContactId() != null && item.getContactId().contains(contact) && item.getEndTimestamp() >= since) {
							row[0] = item;
						}
					}
				} catch (Exception e) {
					// Reflection errors are rethrown unchecked because holds() declares no checked
					// exceptions.
					throw new IllegalStateException(e);
				}
				return row[0] != null;
			}
		});
		return row[0];
	}

	/**
	 * Applies the session filter of that type: whether the row passes it.
	 */
	private boolean shownAs(String type, SessionsViewerItem row) throws Exception {
		Combo types = (Combo) Workbench.field(view, "sessionTypeCombo");
		// The entry is found by its localized text, so type must be a key known to the history
		// player's MessagesProvider.
		types.select(types.indexOf(MessagesProvider.getString(type)));
		((Button) Workbench.field(view, "applySessionButton")).notifyListeners(SWT.Selection, new Event());
		// testFindItem gives null when the viewer shows no item for that row, which means the
		// filter hid it.
		return ((TableViewer) Workbench.field(view, "viewerSessions")).testFindItem(row) != null;
	}

	/**
	 * Selects the session row: its talkbursts, once loaded.
	 */
	private List<TalkburstsViewerItem> select(SessionsViewerItem session) throws Exception {
		TableViewer sessions = (TableViewer) Workbench.field(view, "viewerSessions");
		// The viewer is refreshed so that it holds the newly added row before the row is selected.
		sessions.refresh();
		sessions.setSelection(new StructuredSelection(session));
		// This is the live talkburstItems list, not a copy, so the wait below sees it fill after
		// the selection.
		final List<TalkburstsViewerItem> talkbursts = (List<TalkburstsViewerItem>) Workbench.field(view, "talkburstItems");
		Ui.waitUntil("talkbursts of the session", 10000, new Ui.Condition() {
			public boolean holds() {
				return !talkbursts.isEmpty();
			}
		});
		return talkbursts;
	}

	@Test
	public void playGoesThroughTheTalkburstsToTheEnd() throws Exception {
		select(recordTalkburstInField());
		// A synchronized list, since the listener's calls and the condition's reads may come from
		// different threads.
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		IPlayerManagerListener listener = new IPlayerManagerListener() {
			public void startPlayingList() {
			}

			public void stopPlayingList() {
				seen.add("end");
			}

			public void startPlaying(IPlayerItem item) {
				seen.add("start");
			}

			public void stopPlaying(IPlayerItem item) {
				seen.add("stop");
			}

			public void pausedAt(IPlayerItem item) {
			}

			public void resumedFrom(IPlayerItem item) {
			}
		};
		PlayerManager.getInstance().addListener(listener);
		try {
			Workbench.window().getActivePage().activate(view);
			((IAction) Workbench.field(view, "playAction")).run();
			Ui.waitUntil("end of the list", 10000, new Ui.Condition() {
				public boolean holds() {
					return seen.contains("end");
				}
			});
			// indexOf finds the first of each event; for example, [start, stop, end] gives 0 < 1.
			assertTrue(seen.toString(), seen.indexOf("start") < seen.indexOf("stop"));
			assertFalse(PlayerManager.getInstance().isPlaying());
		} finally {
			PlayerManager.getInstance().removeListener(listener);
		}
	}

	@Test
	public void filtersHideOtherNamesAndRefuseAStartAfterTheEnd() throws Exception {
		select(recordTalkburstInField());
		TableViewer sessions = (TableViewer) Workbench.field(view, "viewerSessions");
		((Text) Workbench.field(view, "entityName")).setText("zzzz");
		((Button) Workbench.field(view, "applySessionButton")).notifyListeners(SWT.Selection, new Event());
		assertEquals(0, sessions.getTable().getItemCount());
		((Button) Workbench.field(view, "resetSessionButton")).notifyListeners(SWT.Selection, new Event());
		assertTrue(sessions.getTable().getItemCount() > 0);
		TableViewer talkbursts = (TableViewer) Workbench.field(view, "viewerTalkbursts");
		int shown = talkbursts.getTable().getItemCount();
		((DateChooserCombo) Workbench.field(view, "startDate")).setValue(new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L));
		String[] seen = new String[1];
		Ui.answer(MessagesProvider.getString("PLAYER_FILTER_DATE_WARNING_DIALOG_TITLE"), IDialogConstants.OK_LABEL, seen);
		((Button) Workbench.field(view, "applyTalkburstButton")).notifyListeners(SWT.Selection, new Event());
		assertTrue(seen[0], seen[0].contains(MessagesProvider.getString("PLAYER_FILTER_DATE_WARNING_DIALOG_MESSAGE")));
		// The talkburst table keeps its row count, so the refused filter changed nothing.
		assertEquals(shown, talkbursts.getTable().getItemCount());
	}

	/**
	 * A recorded call of bob's in Dispatch is a group session: the Type filter's "Group" shows it
	 * and "Private" does not.
	 */
	@Test
	public void aRecordedGroupCallIsAGroupSession() throws Exception {
		IBuddy group = PocClientApi.getInstance().getGroupByID(DISPATCH);
		// Dispatch is marked on the contact itself rather than through a call box, and finally
		// unmarks it again.
		group.setRecordTalkburst(true);
		try {
			// bob calls the group and alice accepts in her ringing box. bob then talks, releases
			// and hangs up, so the recorded talkburst is one that alice received.
			Ui.console("as bob CALL dispatch");
			CallBox box = Ui.box(DISPATCH);
			Ui.waitForCallState(box, CallBox.CALL_STATE_RINGING);
			box.acceptCall();
			Ui.waitForServer("alice ACCEPT\tbob\tdispatch");
			Ui.console("as bob TALK dispatch");
			Ui.console("as bob RELEASE dispatch");
			Ui.console("as bob HANGUP dispatch dispatch");
			Ui.closeBox(box);
			SessionsViewerItem dispatch = session(DISPATCH, 0);
			assertTrue(shownAs("PLAYER_FILTER_SESSION_TYPE_COMBO_GROUP_POC_SESSION_TYPE_TEXT", dispatch));
			assertFalse(shownAs("PLAYER_FILTER_SESSION_TYPE_COMBO_O2O_POC_SESSION_TYPE_TEXT", dispatch));
		} finally {
			group.setRecordTalkburst(false);
			((Button) Workbench.field(view, "resetSessionButton")).notifyListeners(SWT.Selection, new Event());
		}
	}

	@Test
	public void aRecordedSessionOpensItsCallBox() throws Exception {
		SessionsViewerItem session = recordTalkburstInField();
		// recordTalkburstInField closes Field's box, so no box exists until the action opens one.
		assertNull(CallBoxManager.getInstance().getExistingCallBox(FIELD, null));
		select(session);
		Workbench.window().getActivePage().activate(view);
		((IAction) Workbench.field(view, "openCallBoxAction")).run();
		assertNotNull(CallBoxManager.getInstance().getExistingCallBox(FIELD, null));
		// The box that the action opened is closed, so later tests start with no box for Field.
		Ui.closeBox(CallBoxManager.getInstance().getExistingCallBox(FIELD, null));
	}

	@Test
	public void toggleRecordingFlipsTheSelectedContactsInTheBuddyList() throws Exception {
		BuddyList list = (BuddyList) Workbench.window().getActivePage().findView(BuddyList.ID);
		Workbench.window().getActivePage().activate(list);
		Tree tree = ((org.eclipse.jface.viewers.TreeViewer) Workbench.field(list, "viewer")).getTree();
		// Selecting Field's row in the buddy list gives ToggleRecordingAction its contact. Two
		// runs flip the mark and then restore it.
		tree.setSelection(new TreeItem[] { Ui.row(tree, "Field") });
		IBuddy field = PocClientApi.getInstance().getGroupByID(FIELD);
		boolean before = field.isRecordingEnabled();
		new ToggleRecordingAction().run();
		assertEquals(!before, field.isRecordingEnabled());
		new ToggleRecordingAction().run();
		assertEquals(before, field.isRecordingEnabled());
	}

	@Test
	public void changingTheFolderMovesTheRecordingsThere() throws Exception {
		moveRecordingsOf(recordTalkburstInField());
	}

	/**
	 * Changes the recording folder on the Recording preference page, answering Yes to the move:
	 * the files of the row's last recorded session are in the new folder and gone from the old
	 * one (an earlier move took those of the row's earlier ones). The old folder is set back
	 * afterwards.
	 */
	private void moveRecordingsOf(SessionsViewerItem session) throws Exception {
		String old = RecordingManager.getInstance().getCurrentRecordingPath();
		// A fresh temporary folder as the move target, so no earlier files are in it.
		File moved = Files.createTempDirectory("recordings").toFile();
		RecordingPreferencePage page = new RecordingPreferencePage();
		page.init(PlatformUI.getWorkbench());
		Shell shell = new Shell(Display.getCurrent());
		// The page's controls are created on a separate shell so that its field editor exists. The
		// shell is disposed in finally.
		page.createControl(shell);
		((StringFieldEditor) Workbench.field(page, "recordingDirectoryFieldEditor")).setStringValue(moved.getPath());
		// The Yes answer to the move prompt is arranged before performOk, which asks the question.
		Ui.answer(MessagesProvider.getString("PLAYER_PREFERENCEPAGE_MOVE_DIALOG_TITLE"), IDialogConstants.YES_LABEL, new String[1]);
		try {
			assertTrue(page.performOk());
			// The stored path gets a separator appended, which is why old + folder below forms a
			// path without adding one.
			assertEquals(moved.getPath() + File.separator, RecordingManager.getInstance().getCurrentRecordingPath());
			// The folder of the row's last recording is relative to the recording path; it must be
			// non-empty under the new folder and gone from the old one.
			String folder = session.getMultiRecordData().get(session.getMultiRecordData().size() - 1).getPath();
			assertTrue(new File(moved, folder).list().length > 0);
			assertFalse(new File(old + folder).exists());
		} finally {
			shell.dispose();
			// The recording path is set back so that later tests record into the old folder.
			RecordingManager.getInstance().setCurrentRecordingPath(old);
		}
	}

	/**
	 * Logs alice off and in again: the player that the login shows.
	 */
	private void logoffAndLogin() {
		Ui.logoff();
		Ui.login("alice", "alice");
	}

	@Test
	public void theLastRecordingsMoveWithTheOthersAfterALogoffAndLogin() throws Exception {
		// The recording is made before the logoff, so the move must also take recordings that the
		// player loaded again after the login.
		SessionsViewerItem session = recordTalkburstInField();
		logoffAndLogin();
		moveRecordingsOf(session);
	}

	@Test
	public void aRecordedSessionIsListedAgainAfterALogoffAndLogin() throws Exception {
		recordTalkburstInField();
		logoffAndLogin();
		select(session(FIELD, 0));
	}

	@Test
	public void aContactMarkedForRecordingIsStillRecordedAfterALogoffAndLogin() throws Exception {
		CallBoxManager.getInstance().callToggleRecordingMethod(new Vector<IBuddy>(Collections.singletonList(PocClientApi.getInstance().getGroupByID(FIELD))));
		logoffAndLogin();
		// Taken before the talk, so session() passes over any Field row from earlier tests, since
		// those end before this time.
		long start = System.currentTimeMillis();
		talkInField();
		select(session(FIELD, start));
	}
}
