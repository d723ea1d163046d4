/*
 * Tests the History view. setUp logs bob in, opens the view, and expects the view's
 * isLoadingHistory field to turn false, because the stored history arrives a few seconds later and
 * replaces the list. waitForRow then finds rows by their localized event text in the view's items
 * list. One test checks a shared icon after the view is hidden. The other two produce a missed
 * call and an answered group call: the first opens the caller's box from the row, and the second
 * checks the length of the talkburst.
 */
package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import net.ralmevan.juliet.ImagesResource;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.abstractwindows.CallBox;
import net.ralmevan.juliet.ui.history.MessagesProvider;
import net.ralmevan.juliet.ui.history.internal.views.HistoryItem;
import net.ralmevan.juliet.ui.history.internal.views.HistoryView;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Calls against the stand-in server become rows of the History view, which opens the
 * contact of a row.
 */
public class HistoryTest {

	private static final String BOB = "sip:bob@dispatch.test";
	private static final String DISPATCH = "sip:dispatch@dispatch.test;poc-group=dispatch";

	private HistoryView view;

	@Before
	public void setUp() throws Exception {
		Ui.loggedIn();
		Ui.console("login bob");
		view = (HistoryView) Workbench.window().getActivePage().showView(HistoryView.ID);
		// The view reads the stored history a few seconds after it opens, and starts its list anew.
		Ui.waitUntil("history loaded", 20000, new Ui.Condition() {
			public boolean holds() {
				try {
					// The field is a Boolean and is unboxed here; the condition holds once loading
					// has finished.
					return !(Boolean) Workbench.field(view, "isLoadingHistory");
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		Ui.console("logout bob");
	}

	/**
	 * The row whose event text is that one, once it is there.
	 */
	private HistoryItem waitForRow(final String event) {
		final HistoryItem[] row = new HistoryItem[1];
		Ui.waitUntil("history row " + event, 10000, new Ui.Condition() {
			public boolean holds() {
				try {
					// A copy of items is iterated because the list may change while the loop runs;
					// the last matching row wins.
					for (HistoryItem item : new ArrayList<HistoryItem>((ArrayList<HistoryItem>) Workbench.field(view, "items"))) {
						if (event.equals(item.getEventTypeAsLocaleStr())) {
							row[0] = item;
						}
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return row[0] != null;
			}
		});
		return row[0];
	}

	@Test
	public void theDirectionIconsOutliveAClosedHistoryView() throws Exception {
		// Once the view is hidden, the shared incoming-call icon from ImagesResource must still
		// not be disposed.
		Workbench.window().getActivePage().hideView(view);
		assertFalse(ImagesResource.getInstance().getImage("EVENT_INCOMING_ID").isDisposed());
	}

	@Test
	public void aMissedCallIsListedAndOpensTheCallersBox() throws Exception {
		Ui.missedCall();
		HistoryItem missed = waitForRow(MessagesProvider.getString("HISTORY_ITEM_CALL_MISSED"));
		// The missed call leaves bob's box open. It is closed first, so only the double click
		// below can open it again.
		Ui.closeBox(CallBoxManager.getInstance().getExistingCallBox(BOB, null));
		TableViewer viewer = (TableViewer) Workbench.field(view, "viewer");
		// The viewer is refreshed so that it holds the new row before the row is selected.
		viewer.refresh();
		viewer.setSelection(new StructuredSelection(missed));
		// A bare SWT Event of type MouseDoubleClick acts as a double click on the selected row.
		viewer.getTable().notifyListeners(SWT.MouseDoubleClick, new Event());
		Ui.closeBox(Ui.box(BOB));
	}

	@Test
	public void anAnsweredGroupCallIsListedWithItsLength() throws Exception {
		// The console's reply starts with OK when bob's call was placed.
		assertTrue(Ui.console("as bob CALL dispatch").startsWith("OK"));
		Ui.waitUntil("ringing call box of the group", 10000, new Ui.Condition() {
			public boolean holds() {
				CallBox box = CallBoxManager.getInstance().getExistingCallBox(DISPATCH, null);
				return box != null && box.getCallState() == CallBox.CALL_STATE_RINGING;
			}
		});
		CallBox box = CallBoxManager.getInstance().getExistingCallBox(DISPATCH, null);
		box.acceptCall();
		Ui.waitForServer("alice ACCEPT\tbob\tdispatch");
		Ui.console("as bob TALK dispatch");
		// 1.2 s between TALK and RELEASE leaves some margin over the 1000 ms that the row's
		// duration must reach.
		Ui.settle(1200);
		Ui.console("as bob RELEASE dispatch");
		Ui.console("as bob HANGUP dispatch dispatch");
		HistoryItem call = waitForRow(MessagesProvider.getString("HISTORY_ITEM_START_TALKBURST_GROUP_RECEIVED"));
		assertTrue(String.valueOf(call.getDuration()), call.getDuration() >= 1000);
		Ui.closeBox(box);
	}
}
