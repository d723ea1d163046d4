/*
 * Lists client error events in a three-column table (time, contact, message) and clears it when
 * the session logs off. The view registers itself as a client listener and with
 * EventLogViewManager on construction, and dispose undoes both. processPocEvent filters each error
 * event, resolves its description and contact, and passes them to addError on the display thread.
 * addError appends a row and puts the row count in the part title, so createPartControl must have
 * built tableErrors first.
 */
package net.ralmevan.juliet.internal.ui.views;

import net.ralmevan.juliet.ErrorManager;
import net.ralmevan.juliet.EventLogViewManager;
import net.ralmevan.juliet.GErrorCodesManager;
import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.juliet.tools.dates.DateManager;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.persistence.ErrorEvent;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;

import org.apache.logging.log4j.LogManager;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;

public class EventLogView extends ViewPart implements IPocClientListener {

	private static final String EVENT_LOG = MessagesProvider.getString("ERROR_EVENT_LOG");

	public static String ID = "net.ralmevan.juliet.views.EventLogView";

	private Table tableErrors;

	private TableColumn columnTimestamp;
	private TableColumn columnContact;
	private TableColumn columnError;

	/**
	 * These are relative weights, not pixels: out of 250+300+400=950, the timestamp column gets
	 * about 26% of the width, contact 32% and message 42%.
	 */
	private static final int COLUMN_TIMESTAMP_WIDTH = 250;
	private static final int COLUMN_CONTACT_WIDTH = 300;
	private static final int COLUMN_ERROR_WIDTH = 400;

	public EventLogView() {
		PocClientApi.getInstance().addListener(this);

		EventLogViewManager.setEventLogView(this);
	}

	public void createPartControl(Composite parent) {
		/*
		 * Change the label
		 */
		this.setPartName(EVENT_LOG);

		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;

		tableErrors = new Table(parent, SWT.FULL_SELECTION);
		tableErrors.setHeaderVisible(true);
		tableErrors.setLayoutData(gridData1);
		tableErrors.setLinesVisible(true);

		columnTimestamp = new TableColumn(tableErrors, SWT.LEFT);
		columnTimestamp.setMoveable(true);
		columnTimestamp.setText(MessagesProvider.getString("HISTORY_MGR_COLUMN_DATE_LABEL"));

		columnContact = new TableColumn(tableErrors, SWT.LEFT);
		columnContact.setMoveable(true);
		columnContact.setText(MessagesProvider.getString("ERROR_EVENT_LOG_CONTACT"));

		columnError = new TableColumn(tableErrors, SWT.LEFT);
		columnError.setMoveable(true);
		columnError.setText(MessagesProvider.getString("ERROR_EVENT_LOG_ERROR_MESSAGE"));

		TableLayout layout = new TableLayout();

		layout.addColumnData(new ColumnWeightData(COLUMN_TIMESTAMP_WIDTH, true));
		layout.addColumnData(new ColumnWeightData(COLUMN_CONTACT_WIDTH, true));
		layout.addColumnData(new ColumnWeightData(COLUMN_ERROR_WIDTH, true));

		tableErrors.setLayout(layout);
	}

	public void setFocus() {
		tableErrors.setFocus();
	}

	/**
	 * Unregisters before super.dispose so that no later event reaches this view's disposed table.
	 */
	public void dispose() {
		PocClientApi.getInstance().removeListener(this);
		EventLogViewManager.setEventLogView(null);
		super.dispose();
	}

	/**
	 * Synchronized on the view, so concurrent callers append a row and read the count one at a
	 * time.
	 */
	public synchronized void addError(long timestamp, int errorLevel, String contact, String errorMessage) {
		TableItem item = new TableItem(tableErrors, SWT.NONE);

		item.setText(new String[] { DateManager.getInstance().getDateValue(timestamp), contact, errorMessage });

		// The title shows the row total; for example, after the third row it reads the event-log
		// label followed by (3).
		this.setPartName(EVENT_LOG + " (" + tableErrors.getItemCount() + ")");

		// Asks the workbench to mark the view as changed, so a hidden log still signals new rows.
		getSite()
				.getAdapter(IWorkbenchSiteProgressService.class).warnOfContentChange();
	}

	public void processBuddyList(BuddyList buddyList) {
	}

	public void processPocEvent(PoCEvent event) {
		final ErrorEvent errorEvent = event.getErrorEvent();
		if (errorEvent != null) {
			LogManager.getLogger(ErrorManager.class).trace("we have an error to process");
			// Address-change notices and codes 803 and 825 are dropped without adding a row.
			if ("ipAddressChanged".equals(errorEvent.getDescription())) {
				return;
			}
			int errorCode = errorEvent.getCode();

			if (errorCode == 803) {
				return;
			}

			if (errorCode == 825) {
				return;
			}

			// Codes 880 and 814 produce a row only while the client is logged in.
			if (errorCode == 880 || errorCode == 814) {
				if (!PocClientApi.getInstance().isLoggedIn()) {
					return;
				}
			}

			String errorDescriptionTmp = "";
			// Code 800 carries its own text in the event; every other code is looked up in
			// GErrorCodesManager.
			if (errorCode == 800) {
				errorDescriptionTmp = errorEvent.getDescription();
			} else {
				errorDescriptionTmp = GErrorCodesManager.getInstance().getDescriptionForError(errorCode);
			}
			final String errorDescription = errorDescriptionTmp;

			// Only codes below 900 reach the table, so 899 is shown and 900 is not.
			if (errorCode < 900) {
				// syncExec runs the insert on the SWT display thread, which owns the table, and
				// blocks this listener until it finishes.
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						if (errorDescription != null && errorDescription.length() > 0) {
							String contact = "";
							// The contact column stays empty when there is no session or the
							// contact id matches no buddy.
							if (PocClientApi.getInstance().getSession() != null) {
								IBuddy iBuddy = PocClientApi.getInstance().getContactById(
										errorEvent.getContactId());

								if (iBuddy != null) {
									contact = iBuddy.getPreferredDisplayNameShort();
								}
							}

							addError(event.getTimestamp(), 1, contact, errorDescription);
						}
					}
				});
			}
		} else if ((event.getResponseEvent() != null && event.getResponseEvent().getForcedLoggedOff() != null)
				|| (event.getResponseEvent() != null && event.getResponseEvent().getLoggedOff() != null)) {
			// A normal or forced logoff clears all rows and resets the title to the bare label.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					tableErrors.removeAll();
					setPartName(EVENT_LOG);
				}
			});
		}
	}

	public void processPocHistoryHistory(History history) {
	}
}
