/*
 * Shows the PoC client's event history as a sortable five-column table in an Eclipse workbench
 * view. It also keeps that table up to date from live client events. The view registers itself as
 * a listener with the PocClientApi singleton when constructed and unregisters in dispose. Login
 * and history notifications start a background job that rebuilds the shared items list from the
 * stored history, while logoff clears it. Other live events pass through processHistoryEvent,
 * which uses incomingCall, callInProgress and startEvent to pair the start of each conversation
 * with its end, producing one item with a duration or a synthetic failed-call item for an
 * unanswered incoming call. Background threads and display-thread runnables all touch items only
 * while synchronized on it, and refresh and sortByColumn hand viewer work to the display thread.
 */
package net.ralmevan.juliet.ui.history.internal.views;

import java.io.IOException;
import java.util.ArrayList;

import net.ralmevan.juliet.BaloonManager;
import net.ralmevan.juliet.ImagesResource;
import net.ralmevan.juliet.tools.CenterTableImageLabelProvider;
import net.ralmevan.juliet.ui.history.HistoryProvider;
import net.ralmevan.juliet.ui.history.MessagesProvider;
import net.ralmevan.juliet.ui.history.extension.IOpenListener;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.persistence.CallFailed;
import net.ralmevan.pocclientoma.persistence.ErrorEvent;
import net.ralmevan.pocclientoma.persistence.GroupEvent;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;
import net.ralmevan.pocclientoma.persistence.UserEvent;
import net.ralmevan.pocclientoma.persistence.types.PoCEventDirectionType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class HistoryView extends ViewPart implements IPocClientListener {

	/**
	 * Numeric event-type codes; the sequence jumps from 25 to 31, so codes 26 to 30 have no
	 * constant here.
	 */
	public static final int			LOGGED_IN					= 0;
	public static final int			LOGIN_FAILED				= 1;
	public static final int			LOGIN_TIMEOUT				= 2;
	public static final int			LOGGED_OFF					= 3;
	public static final int			LOGGED_OFF_FAILED			= 4;
	public static final int			LOGGED_OFF_TIMEOUT			= 5;
	public static final int			ATTACHED					= 6;
	public static final int			ATTACHED_FAILED				= 7;
	public static final int			DETACHED					= 8;
	public static final int			DETACHED_FAILED				= 9;
	public static final int			CALL_DONE					= 10;
	public static final int			START_TALKBURST_O2O_SENT	= 11;
	public static final int			START_TALKBURST_GROUP_SENT	= 12;
	public static final int			STOP_TALKBURST_SENT			= 13;
	public static final int			START_TALKBURST_O2O_RECEIVED	= 14;
	public static final int			START_TALKBURST_GROUP_RECEIVED	= 15;
	public static final int			STOP_TALKBURST_RECEIVED		= 16;
	public static final int			DISCONNECT_DONE				= 17;
	public static final int			CALL						= 18;
	public static final int			CALL_FAILURE				= 19;
	public static final int			SMS_SENT					= 20;
	public static final int			SMS_RECEIVED				= 21;
	public static final int			SMS_FAILED					= 22;
	public static final int			GROUP_INVITATION_SENT		= 23;
	public static final int			GROUP_INVITATION_RECEIVED	= 24;
	public static final int			GROUP_INVITATION_FAILED		= 25;
	public static final int			CHAT_SENT					= 31;
	public static final int			CHAT_RECEIVED				= 32;
	public static final int			CHAT_FAILED					= 33;
	public static final int			FORCED_LOGOFF				= 34;
	public static final int			RECORD_EVENT				= 35;
	public static final int			UNKNOWN_EVENT				= 36;
	public static final int			CALL_MISSED					= 37;
	
	/**
	 * Localized event labels, each looked up from MessagesProvider once, when the class is loaded.
	 */
	public static final String	LOGGED_IN_STR				= MessagesProvider.getString("HISTORY_ITEM_LOGGED_IN");
	public static final String	LOGIN_FAILED_STR			= MessagesProvider.getString("HISTORY_ITEM_LOGIN_FAILED");
	public static final String	LOGIN_TIMEOUT_STR			= MessagesProvider.getString("HISTORY_ITEM_LOGIN_TIMEOUT");
	public static final String	LOGGED_OFF_STR				= MessagesProvider.getString("HISTORY_ITEM_LOGGED_OFF");
	public static final String	LOGGED_OFF_FAILED_STR		= MessagesProvider.getString("HISTORY_ITEM_LOGGED_OFF_FAILED");
	public static final String	LOGGED_OFF_TIMEOUT_STR		= MessagesProvider.getString("HISTORY_ITEM_LOGGED_OFF_TIMEOUT");
	public static final String	ATTACHED_STR				= MessagesProvider.getString("HISTORY_ITEM_ATTACHED");
	public static final String	ATTACHED_FAILED_STR			= MessagesProvider.getString("HISTORY_ITEM_ATTACHED_FAILED");
	public static final String	DETACHED_STR				= MessagesProvider.getString("HISTORY_ITEM_DETACHED");
	public static final String	DETACHED_FAILED_STR			= MessagesProvider.getString("HISTORY_ITEM_DETACHED_FAILED");
	public static final String	CALL_DONE_STR				= MessagesProvider.getString("HISTORY_ITEM_CALL_DONE");
	/**
	 * CALL_STR is read with the same message key as CALL_DONE_STR, so both constants hold
	 * identical text.
	 */
	public static final String	CALL_STR					= MessagesProvider.getString("HISTORY_ITEM_CALL_DONE");	// Will pass like a
																			// conversation
	public static final String	CALL_FAILURE_STR			= MessagesProvider.getString("HISTORY_ITEM_CALL_FAILURE");
	public static final String	CALL_MISSED_STR				= MessagesProvider.getString("HISTORY_ITEM_CALL_MISSED");
	public static final String	START_TALKBURST_O2O_SENT_STR	= MessagesProvider.getString("HISTORY_ITEM_START_TALKBURST_O2O_DONE");
	public static final String	START_TALKBURST_GROUP_SENT_STR	= MessagesProvider.getString("HISTORY_ITEM_START_TALKBURST_GROUP_DONE");
	public static final String	STOP_TALKBURST_SENT_STR		= MessagesProvider.getString("HISTORY_ITEM_STOP_TALKBURST_DONE");
	public static final String	START_TALKBURST_O2O_RECEIVED_STR	= MessagesProvider.getString("HISTORY_ITEM_START_TALKBURST_O2O_RECEIVED");
	public static final String	START_TALKBURST_GROUP_RECEIVED_STR	= MessagesProvider.getString("HISTORY_ITEM_START_TALKBURST_GROUP_RECEIVED");
	public static final String	STOP_TALKBURST_RECEIVED_STR			= MessagesProvider.getString("HISTORY_ITEM_STOP_TALKBURST_RECEIVED");
	public static final String	DISCONNECT_DONE_STR			= MessagesProvider.getString("HISTORY_ITEM_DISCONNECT_DONE");
	public static final String	SMS_SENT_STR				= MessagesProvider.getString("HISTORY_ITEM_SMS_SENT");
	public static final String	SMS_RECEIVED_STR			= MessagesProvider.getString("HISTORY_ITEM_SMS_RECEIVED");
	public static final String	SMS_FAILED_STR				= MessagesProvider.getString("HISTORY_ITEM_SMS_FAILED");

	public static final String	GROUP_INVITATION_SENT_STR		= MessagesProvider.getString("HISTORY_ITEM_GROUP_INVITATION_SENT");
	public static final String	GROUP_INVITATION_FAILED_STR		= MessagesProvider.getString("HISTORY_ITEM_GROUP_INVITATION_FAILED");
	public static final String	GROUP_INVITATION_RECEIVED_STR	= MessagesProvider.getString("HISTORY_ITEM_GROUP_INVITATION_RECEIVED");
	
	public static final String	CALLBACK_REQUEST_SENT_STR		= MessagesProvider.getString("HISTORY_ITEM_CALLBACK_SENT");
	public static final String	CALLBACK_REQUEST_FAILED_STR		= MessagesProvider.getString("HISTORY_ITEM_CALLBACK_FAILED");
	public static final String	CALLBACK_REQUEST_RECEIVED_STR	= MessagesProvider.getString("HISTORY_ITEM_CALLBACK_RECEIVED");
	
	
	public static final String	CHAT_SENT_STR				= MessagesProvider.getString("HISTORY_ITEM_CHAT_SENT");
	public static final String	CHAT_FAILED_STR				= MessagesProvider.getString("HISTORY_ITEM_CHAT_FAILED");
	public static final String	CHAT_RECEIVED_STR			= MessagesProvider.getString("HISTORY_ITEM_CHAT_RECEIVED");
	public static final String	RECORD_EVENT_STR			= MessagesProvider.getString("HISTORY_ITEM_RECORD_EVENT");
	public static final String	UNKNOWN_EVENT_STR			= MessagesProvider.getString("HISTORY_ITEM_UNKNOWN_EVENT");
	public static final String	FORCED_LOGOFF_STR			= MessagesProvider.getString("HISTORY_ITEM_FORCED_LOGOFF_EVENT");
	
	

	private boolean				hasRecording;

	private boolean				hasMessaging;

	private long				timestamp;

	private String				displayName;

	private int					eventType;

	private int					direction;

	private String				userId;

	private String				groupId;

	private long				duration;

	public static final String	ID					= "net.ralmevan.juliet.ui.history.views.HistoryView";

	private static Logger		logger				= LogManager.getLogger(HistoryView.class.getName());

	/**
	 * Header icons marking the sort direction of the active column; being static, they are loaded
	 * once and shared by every instance of the view.
	 */
	private static final Image	imageArrowUp	= ImagesResource.getInstance().getImage("TABLE_COLUMN_IMAGE_ARROW_UP_ID");
	private static final Image	imageArrowDown	= ImagesResource.getInstance().getImage("TABLE_COLUMN_IMAGE_ARROW_DOWN_ID");

	/**
	 * Icons for the direction column, chosen in createPartControl from HistoryItem's direction
	 * value.
	 */
	private static final Image	eventIn			= ImagesResource.getInstance().getImage("EVENT_INCOMING_ID");
	private static final Image	eventOut		= ImagesResource.getInstance().getImage("EVENT_OUTGOING_ID");
	private static final Image	eventPc			= ImagesResource.getInstance().getImage("EVENT_PC_ID");

	private TableViewer			viewer;

	private TableColumn			columnDirection;

	private TableColumn			columnDate;

	private TableColumn			columnAlias;

	private TableColumn			columnEventType;

	private TableColumn			columnDuration;

	/**
	 * Column indexes in the order the columns are created in createPartControl (direction 0, date
	 * 1, contact 2, event type 3, duration 4); sortByColumn passes them to the sorter and uses
	 * them to pick which header gets the arrow.
	 */
	protected static final int	COLUMN_DATE			= 1;

	protected static final int	COLUMN_DIRECTION	= 0;

	protected static final int	COLUMN_CONTACT		= 2;

	protected static final int	COLUMN_EVENT_TYPE	= 3;

	protected static final int	COLUMN_DURATION		= 4;

	private static final String	COLUMN_DATE_STR		= "date";

	private static final String	COLUMN_DIRECTION_STR	= "direction";

	private static final String	COLUMN_CONTACT_STR	= "contact";

	private static final String	COLUMN_EVENT_TYPE_STR	= "type";

	private static final String	COLUMN_DURATION_STR	= "duration";

	/**
	 * Each width serves both as a ColumnWeightData weight and as the initial pixel width; the five
	 * weights add up to 10+16+18+44+12 = 100, so each acts as a percentage share of the table
	 * width, e.g. the event column gets 44%.
	 */
	private static final int	COLUMN_DATE_WIDTH	= 16;

	private static final int	COLUMN_EVENT_WIDTH	= 44;

	private static final int	COLUMN_DIRECTION_WIDTH	= 10;

	private static final int	COLUMN_CONTACT_TYPE_WIDTH	= 18;

	private static final int	COLUMN_DURATION_WIDTH	= 12;

	/**
	 * Header texts for four columns; the direction column has no header text.
	 */
	private String				HISTORY_MGR_COLUMN_DATE_LABEL		= MessagesProvider.getString("HISTORY_MGR_COLUMN_DATE_LABEL");

	private String				HISTORY_MGR_COLUMN_CONTACT_LABEL	= MessagesProvider.getString("HISTORY_MGR_COLUMN_CONTACT_LABEL");

	private String				HISTORY_MGR_COLUMN_EVENT_TYPE_LABEL	= MessagesProvider.getString("HISTORY_MGR_COLUMN_EVENT_TYPE_LABEL");

	private String				HISTORY_MGR_COLUMN_DURATION			= MessagesProvider.getString("HISTORY_MGR_COLUMN_DURATION");

	/**
	 * Holds the table's rows; the viewer's input is this same list object, so adding or clearing
	 * entries changes what the next viewer.refresh shows. Listener threads, the load job and
	 * display-thread runnables all share it and access it only while synchronized on it.
	 */
	ArrayList<HistoryItem>		items								= new ArrayList<HistoryItem>();

	/**
	 * Created in createPartControl; sortByColumn sets its sort field and reads isAscending to
	 * choose the header arrow.
	 */
	private HistoryItemViewerSorter	sorter;

	// flag for new incoming call detection
	private boolean				newIncomingCall;
	
	/**
	 * True from the moment an incoming private or group call is announced until it is answered,
	 * ended or superseded; a disconnect while it is set produces a failed-call item.
	 */
	private boolean 			incomingCall = false;
	
	/**
	 * True between a detected conversation start and the end that closes it; several start checks
	 * are skipped while it is set, so later talkbursts do not replace the recorded start.
	 */
	private boolean				callInProgress = false;
	
	/**
	 * Event that opened the current conversation; at the end it gets its duration set and is
	 * itself added as the history item.
	 */
	private PoCEvent 			startEvent = null;

	/**
	 * Registration makes every client event arrive at processPocEvent; dispose removes it again.
	 */
	public HistoryView() {
		logger.trace("HistoryView()");
		PocClientApi.getInstance().addListener(this);
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		logger.trace("createPartControl");

		// TableLayout assigns column data by index, so these weights must be added in the same
		// order the TableColumns are created below.
		TableLayout layout = new TableLayout();

		// columns
		layout.addColumnData(new ColumnWeightData(COLUMN_DIRECTION_WIDTH, true));
		layout.addColumnData(new ColumnWeightData(COLUMN_DATE_WIDTH, true));
		layout.addColumnData(new ColumnWeightData(COLUMN_CONTACT_TYPE_WIDTH, true));
		layout.addColumnData(new ColumnWeightData(COLUMN_EVENT_WIDTH, true));
		layout.addColumnData(new ColumnWeightData(COLUMN_DURATION_WIDTH, true));

		// Create the viewer
		viewer = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		// Content and label providers are inner types of the view; the direction column later gets
		// its own image-only provider.
		viewer.setContentProvider(new ViewContentProvider());
		viewer.setLabelProvider(new ViewLabelProvider());

		// Sorters

		this.sorter = new HistoryItemViewerSorter();

		// Setting the sorter here, before any rows exist, keeps the table ordered from the first
		// refresh onward; the default date ordering is applied at the end of this method.
		viewer.setSorter(sorter);

		// Direction column
		this.columnDirection = new TableColumn(viewer.getTable(), SWT.LEFT);
		this.columnDirection.setMoveable(true);
		this.columnDirection.setWidth(COLUMN_DIRECTION_WIDTH);
		this.columnDirection.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sortByColumn(COLUMN_DIRECTION);
			}
		});

		// Wrapping the existing column in a TableViewerColumn gives it its own label provider,
		// which draws a centered direction icon instead of text.
		TableViewerColumn columnDirectionViewer = new TableViewerColumn(viewer, this.columnDirection);
		columnDirectionViewer.setLabelProvider(new CenterTableImageLabelProvider(viewer) {
			protected Image getImage(Object element) {
				HistoryItem hi = (HistoryItem) element;
				// 0 = incoming, 1 = outgoing, 2 = PC
				switch (hi.getDirection()) {
				case HistoryItem.DIRECTION_INCOMING:
					return eventIn;
				case HistoryItem.DIRECTION_OUTGOING:
					return eventOut;
				case HistoryItem.DIRECTION_PC:
					return eventPc;
				default:
					// Unknown direction values draw no icon.
					return null;
				}
			}
		});

		// Date column
		this.columnDate = new TableColumn(viewer.getTable(), SWT.LEFT);
		this.columnDate.setMoveable(true);
		this.columnDate.setWidth(COLUMN_DATE_WIDTH);
		this.columnDate.setText(HISTORY_MGR_COLUMN_DATE_LABEL);
		this.columnDate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sortByColumn(COLUMN_DATE);
			}
		});

		// Alias column
		this.columnAlias = new TableColumn(viewer.getTable(), SWT.LEFT);
		this.columnAlias.setMoveable(true);
		this.columnAlias.setWidth(COLUMN_CONTACT_TYPE_WIDTH);
		this.columnAlias.setText(HISTORY_MGR_COLUMN_CONTACT_LABEL);
		this.columnAlias.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sortByColumn(COLUMN_CONTACT);
			}
		});

		// Event type
		this.columnEventType = new TableColumn(viewer.getTable(), SWT.LEFT);
		this.columnEventType.setMoveable(true);
		this.columnEventType.setWidth(COLUMN_EVENT_WIDTH);
		this.columnEventType.setText(HISTORY_MGR_COLUMN_EVENT_TYPE_LABEL);
		this.columnEventType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sortByColumn(COLUMN_EVENT_TYPE);
			}
		});

		// call duration
		this.columnDuration = new TableColumn(viewer.getTable(), SWT.LEFT);
		this.columnDuration.setMoveable(true);
		this.columnDuration.setWidth(COLUMN_DURATION_WIDTH);
		this.columnDuration.setText(HISTORY_MGR_COLUMN_DURATION);
		this.columnDuration.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sortByColumn(COLUMN_DURATION);
			}
		});

		// Property names given to the viewer as an array; each name is matched to a column by its
		// position in that array.
		viewer.setColumnProperties(new String[] { COLUMN_DATE_STR, COLUMN_DIRECTION_STR, COLUMN_CONTACT_STR, COLUMN_EVENT_TYPE_STR,
				COLUMN_DURATION_STR });

		// The lock stops a background load from changing the list while the viewer takes it as
		// input.
		synchronized (items) {
			viewer.setInput(items);
		}

		viewer.getTable().setLayout(layout);

		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setHeaderVisible(true);

		// Pressing Enter or keypad Enter opens the selected row's contact through the registered
		// open listeners.
		viewer.getTable().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.CR) {
					HistoryItem itemSelected = (HistoryItem) ((StructuredSelection) viewer.getSelection()).getFirstElement();
					if (itemSelected == null) {
						return;
					}

					// A user id takes priority; a group id is used only if the client knows the
					// group and it is not an instant group; otherwise the id stays null.
					String cid = null;
					if (itemSelected.getUserId() != null) {
						cid = itemSelected.getUserId();
					} else if (itemSelected.getGroupId() != null) {
						AGroup group = PocClientApi.getInstance().getGroupByID(itemSelected.getGroupId());
						if (group != null && !group.isInstantGroup()) {
							cid = itemSelected.getGroupId();
						} else {
							cid = null;
						}
					}

					// The beep only signals that nothing could be resolved; the listeners below
					// are still called, with a null id.
					if (cid == null) {
						PlatformUI.getWorkbench().getDisplay().beep();
					}

					// Every IOpenListener from HistoryProvider receives the same id, with 0 as the
					// second argument.
					IOpenListener[] listeners = HistoryProvider.getProvider();
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].openContact(cid, 0);
					}
				}
			}
		});

		// Double-click resolves and opens the contact the same way as Enter, but does nothing
		// while the client is logged out.
		viewer.getTable().addMouseListener(new MouseAdapter() {
			
			public void mouseDoubleClick(MouseEvent e) {
				
				if(!PocClientApi.getInstance().isLoggedIn()){
					return;
				}
				
				HistoryItem itemSelected = (HistoryItem) ((StructuredSelection) viewer.getSelection()).getFirstElement();
				if (itemSelected == null) {
					return;
				}

				String cid = null;
				if (itemSelected.getUserId() != null) {
					cid = itemSelected.getUserId();
				} else if (itemSelected.getGroupId() != null) {
					AGroup group = PocClientApi.getInstance().getGroupByID(itemSelected.getGroupId());
					if (group != null && !group.isInstantGroup()) {
						cid = itemSelected.getGroupId();
					} else {
						cid = null;
					}
				}

				if (cid == null) {
					PlatformUI.getWorkbench().getDisplay().beep();
				}

				IOpenListener[] listeners = HistoryProvider.getProvider();
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].openContact(cid, 0);
				}
			}
		});

		// Load history
		if (PocClientApi.getInstance().isLoggedIn()) {
			loadHistory();
		}

		// Sort by column date
		sortByColumn(COLUMN_DATE);

	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		// Besides focusing the table, a refresh is queued so the rows reflect events that arrived
		// while the view was hidden.
		viewer.getControl().setFocus();
		refresh();
	}

	/**
	 * Buddy list updates do not affect the history table.
	 */
	public void processBuddyList(BuddyList arg0) {
		// nothing to do here
	}

	/**
	 * Only the first matching branch runs. The login event itself is not added; it triggers a full
	 * reload of stored history instead. Both kinds of logoff drop any pending conversation start
	 * and empty the table. Callback user events and accepted callbacks become items directly.
	 * Anything else goes through the call-tracking logic in processHistoryEvent.
	 */
	public void processPocEvent(PoCEvent pocEvent) {
		if (pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getLoggedIn() != null) {
			logger.trace("Log in event");
			loadHistory();
		} else if (pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getLoggedOff() != null) {
			logger.trace("Log off event");
			// Cleanup
			this.startEvent = null;
			this.newIncomingCall = true;
			synchronized (items) {
				this.items.clear();
			}
			refresh();
		} else if (pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getForcedLoggedOff() != null) {
			logger.trace("Forced log off event");
			// Cleanup
			this.startEvent = null;
			this.newIncomingCall = true;
			synchronized (items) {
				this.items.clear();
			}
			refresh();
		} else if ((pocEvent.getUserEvent() != null) && (pocEvent.getUserEvent().getCallbackUser() != null)) {
			addItem(pocEvent);

			// Notify the user when the callback request was rejected
			if (pocEvent.getUserEvent().getCallbackUser().getText().contains("<response-type>private-call-call-back-rejected</response-type>")) {
				IUser user = PocClientApi.getInstance().getUserByID((pocEvent.getUserEvent().getCallbackUser().getUserId()));
				if (user != null) {
					BaloonManager.showBallon(MessagesProvider.getString("HISTORY_ITEM_CALLBACK_STATUS_REJECTED_DIALOG_TITLE"), MessagesProvider
							.getString("HISTORY_ITEM_CALLBACK_STATUS_REJECTED_DIALOG_MESSAGE", user.getPreferredDisplayName()), true);
				}
			}
		} else if ((pocEvent.getResponseEvent() != null) && (pocEvent.getResponseEvent().getCallbackAccepted() != null)) {
			addItem(pocEvent);
		} else {
			processHistoryEvent(pocEvent);
		}

	}

	/**
	 * During a bulk load only five kinds of stored event become rows: login, logoff, forced
	 * logoff, callback user events and accepted callbacks; every other stored event, including
	 * calls and errors, is skipped, so call rows come only from live events.
	 */
	private void processPocEventForHistoryLoad(PoCEvent pocEvent) {
		if (pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getLoggedIn() != null) {
			addItem(pocEvent);
		} else if (pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getLoggedOff() != null) {
			addItem(pocEvent);
		} else if (pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getForcedLoggedOff() != null) {
			addItem(pocEvent);
		} else if ((pocEvent.getUserEvent() != null) && (pocEvent.getUserEvent().getCallbackUser() != null)) {
			addItem(pocEvent);
		} else if ((pocEvent.getResponseEvent() != null) && (pocEvent.getResponseEvent().getCallbackAccepted() != null)) {
			addItem(pocEvent);
		}
	}

	/**
	 * The checks below are independent ifs, not an else-if chain, so one event can pass several of
	 * them, and earlier blocks change the flags that later blocks test. Example: an announced
	 * manual call sets incomingCall; a type-0 talkburst at 1000 then clears it, sets
	 * callInProgress and records the start; a disconnect at 61000 then takes the stop path and
	 * adds the start event with duration 61000 - 1000 = 60000.
	 */
	private void processHistoryEvent(PoCEvent pocEvent) {
		UserEvent userEv = pocEvent.getUserEvent();
		GroupEvent groupEv = pocEvent.getGroupEvent();
		ResponseEvent respEv = pocEvent.getResponseEvent();
		ErrorEvent errEv = pocEvent.getErrorEvent();
		
		// -- Incoming private call
		if(userEv != null && userEv.getIncomingCall() != null) {
			this.incomingCall = true;
			
			// An automatic incoming call counts as answered at once, so its announcement is
			// recorded as the start; a manual call waits for the first talkburst.
			if(userEv.getIncomingCall().isAutomatic()){
				this.callInProgress = true;
				startConversationDetected(pocEvent);
			} else {
				this.callInProgress = false;
				this.startEvent  = null;
			}
		}
		
		// Private call disconnected
		if (userEv != null && userEv.getDisconnect() != null) {
			// The failed-call item is built only when the call was announced and never started;
			// any other private disconnect ends the current conversation, and
			// stopConversationDetected adds nothing if no start was recorded.
			if (this.incomingCall && !this.callInProgress) {
				// Unanswered incoming call: record it as a failed call
				this.incomingCall = false;
				this.callInProgress = false;
				this.startEvent = null;
				String sessionID = pocEvent.getUserEvent().getDisconnect().getSessionId();
				// The synthetic event keeps the disconnect's timestamp, user id and session id
				// inside a CallFailed; its direction is set twice and ends up as MT whatever the
				// original direction was.
				PoCEvent poceventCancel = new PoCEvent();
				poceventCancel.setTimestamp(pocEvent.getTimestamp());
				poceventCancel.setDirection(pocEvent.getDirection());
				UserEvent userEvent = new UserEvent();
				userEvent.setUserId(pocEvent.getUserEvent().getUserId());
				userEvent.setCallFailed(new CallFailed());
				userEvent.getCallFailed().setSessionId(sessionID);
				poceventCancel.setDirection(PoCEventDirectionType.MT);
				poceventCancel.setUserEvent(userEvent);
				addItem(poceventCancel);
			} else {
				this.incomingCall = false;
				this.callInProgress = false;
				stopConversationDetected(pocEvent);
			}
		}
		
		// Incoming call accepted and first talkburst received
		if (userEv != null && userEv.getTalkburst() != null && userEv.getTalkburst().getType().getType() == 0 && this.incomingCall) {
			this.incomingCall = false;
			this.callInProgress = true;		
			startConversationDetected(pocEvent);
		}

		// Private Call outgoing
		if (respEv != null && respEv.getStartTalkburstDone() != null && !this.callInProgress) {
			this.incomingCall = false;
			this.callInProgress = true;
			startConversationDetected(pocEvent);
		}		

		//Hook group call
		if (groupEv != null && groupEv.getIncomingGroupCall() != null) {
			this.incomingCall = true;
			this.callInProgress = false;
			this.startEvent = null;
		}			
		
		// Unlike the private case, a group disconnect does nothing when the call is neither
		// unanswered nor in progress.
		if (groupEv != null && groupEv.getDisconnect() != null) {
			if (this.incomingCall) {
				this.incomingCall = false;
				this.callInProgress = false;
				this.startEvent = null;			
				String sessionID = pocEvent.getGroupEvent().getDisconnect().getSessionId();
				// Group version of the synthetic failed call: same timestamp and session id, with
				// the group id in place of a user id and direction MT.
				PoCEvent poceventCancel = new PoCEvent();
				poceventCancel.setTimestamp(pocEvent.getTimestamp());
				poceventCancel.setDirection(pocEvent.getDirection());
				GroupEvent groupEvent = new GroupEvent();
				groupEvent.setGroupId(pocEvent.getGroupEvent().getGroupId());
				groupEvent.setCallFailed(new CallFailed());
				groupEvent.getCallFailed().setSessionId(sessionID);
				poceventCancel.setGroupEvent(groupEvent);
				poceventCancel.setDirection(PoCEventDirectionType.MT);
				addItem(poceventCancel);
			} else if (this.callInProgress) {
				this.incomingCall = false;
				this.callInProgress = false;
				stopConversationDetected(pocEvent);
			}
		}
		
		// Same rule as the private talkburst check above: a type-0 group talkburst while the call
		// is unanswered counts as its start.
		if (groupEv != null && groupEv.getTalkburst() != null && groupEv.getTalkburst().getType().getType() == 0 && this.incomingCall) {
			this.incomingCall = false;
			this.callInProgress = true;		
			startConversationDetected(pocEvent);
		}		
		
		// An attach response starts a conversation under the same no-call-in-progress condition as
		// an outgoing talkburst, and a detach ends it only while one is in progress.
		if (respEv != null && respEv.getAttached() != null && !this.callInProgress) {
			this.incomingCall = false;
			this.callInProgress = true;
			startConversationDetected(pocEvent);
		}

		if (respEv != null && respEv.getDetached() != null && this.callInProgress) {
			this.incomingCall = false;
			this.callInProgress = false;
			stopConversationDetected(pocEvent);
		}
		
		
		// Callback accept and reject responses become rows in addition to any call tracking above.
		if (pocEvent.getResponseEvent() != null) {
			ResponseEvent responseEvent = pocEvent.getResponseEvent();

			if (responseEvent.getCallbackAccepted() != null) {
				addItem(pocEvent);
			} else if (responseEvent.getCallbackRejected() != null) {
				addItem(pocEvent);
			}
		}
		
		// Every error event is added as a row, whatever the checks above did with it.
		if (errEv != null) {
			addItem(pocEvent);
		}
		
	}


	/**
	 * Set at the start of loadHistory so that adds from the bulk rebuild, or from live events
	 * during the job's initial delay, skip the per-item refresh; the job refreshes once and then
	 * clears the flag.
	 */
	private boolean isLoadingHistory = false;

	/**
	 * Any exception while building or storing the HistoryItem is swallowed, so an event that
	 * cannot be represented is just left out of the table.
	 */
	private void addItem(PoCEvent event) {
		try {
			HistoryItem hi = new HistoryItem(event);
			synchronized (items) {
				this.items.add(hi);
			}
			if (!isLoadingHistory)
				refresh();
		} catch (Exception e) {
			// Events that cannot be turned into a history item are skipped
		}
	}
	
	// Remembers the event that started a conversation
	private void startConversationDetected(PoCEvent pocEvent) {
		// A later start replaces an earlier one that was never closed.
		this.startEvent = pocEvent;
	}
	
	// Adds the started conversation with its duration up to the given event
	private void stopConversationDetected(PoCEvent pocEvent) {
		// The duration is the difference of the two events' timestamps, in whatever unit those
		// timestamps use; startEvent is cleared in every case, so an end without a start adds
		// nothing and a start is never added twice.
		if(pocEvent != null && this.startEvent != null) {
			this.startEvent.setDuration((pocEvent.getTimestamp() - this.startEvent.getTimestamp()));
			addItem(startEvent);
		}			
		this.startEvent = null;
	}	
	
	/**
	 * The job waits 8000 ms, then fetches the full history, clears the list and rebuilds it while
	 * holding the lock, and finally queues one refresh. An IOException from getHistory leaves the
	 * existing rows as they were.
	 */
	private void loadHistory() {
		isLoadingHistory = true;
		Job job = new Job("loading history") {
			protected IStatus run(IProgressMonitor monitor) {
				// Delay before reading the history
				try {
					Thread.sleep(8000);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
					try {
						PoCEvent events[] = PocClientApi.getInstance().getHistory();
						monitor.beginTask("historyviewLoading", events.length);
						
						// Holding the lock for the whole rebuild makes a queued viewer refresh
						// wait until the list is complete; addItem locks items again on the same
						// thread, which Java monitors allow because they are reentrant.
						synchronized (items) {
							items.clear();
							for (int i = 0; i < events.length; i++) {
								// One failing event is skipped without stopping the rest of the
								// load.
								try {
									processPocEventForHistoryLoad(events[i]);
									monitor.worked(i);
								} catch (Exception e) {
								}
							}
						}
						refresh();
						isLoadingHistory = false;
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				
				return Status.OK_STATUS;
			}
		};

		// A non-system job is shown in the workbench progress UI, and DECORATE is the lowest job
		// priority, so other scheduled jobs run ahead of it.
		job.setSystem(false);
		job.setPriority(Job.DECORATE);
		job.schedule();

	}

	/**
	 * Callable from any thread: the update is queued with asyncExec and runs later on the display
	 * thread, is skipped if the table has been disposed by then, and holds the items lock while
	 * the viewer reads the list.
	 */
	private void refresh() {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!viewer.getTable().isDisposed()) {
					synchronized (items) {
						viewer.refresh();
					}
				}
			}
		});
	}
	
	/**
	 * syncExec blocks the caller until the runnable has run on the display thread. All header
	 * arrows are cleared first, so exactly one column shows an arrow afterwards, pointing up or
	 * down according to what the sorter reports after setSortingField; an unmatched id leaves no
	 * arrow at all.
	 */
	private void sortByColumn(final int columnID) {
		viewer.getTable().getDisplay().syncExec(new Runnable() {
			public void run() {
				sorter.setSortingField(columnID);
				
				columnDate.setImage(null);
				columnDirection.setImage(null);
				columnAlias.setImage(null);
				columnEventType.setImage(null);
				columnDuration.setImage(null);
				
				Image i = null;
				if(sorter.isAscending()){
					i = imageArrowUp;
				} else {
					i = imageArrowDown;
				}
				
				switch(columnID){
				case COLUMN_DIRECTION: columnDirection.setImage(i);break;
				case COLUMN_DATE: columnDate.setImage(i);break;
				case COLUMN_CONTACT: columnAlias.setImage(i);break;
				case COLUMN_EVENT_TYPE: columnEventType.setImage(i);break;
				case COLUMN_DURATION: columnDuration.setImage(i); break;
				}
				synchronized (items) {
					viewer.refresh();
				}
				
			}
		});
	}

	/**
	 * The History argument is not read; any history notification triggers the same delayed full
	 * reload as a login.
	 */
	public void processPocHistoryHistory(History history) {
		loadHistory();
	}
	
	/**
	 * Unregistering stops client events from reaching a view whose widgets are gone.
	 */
	@Override
	public void dispose() {
		super.dispose();
		PocClientApi.getInstance().removeListener(this);

	}

}
