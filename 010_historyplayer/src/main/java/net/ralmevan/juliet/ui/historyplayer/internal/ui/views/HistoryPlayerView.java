/*
 * Shows recorded push-to-talk history in an Eclipse view, with sessions in one table and the
 * talkbursts of the selected session in a second table, plus filters, playback toolbar actions and
 * a context menu. The constructor registers the view with the player, PoC client and recording
 * singletons, and dispose removes it again, so their callbacks drive the view. Recording callbacks
 * add sessions and talkbursts, PoC events update each contact's latest event text through addItem,
 * and player callbacks update item status and the enabled state of the buttons. Sessions are
 * grouped by display-name text, and each group keeps every RecordedSessionData under that name as
 * its multi-record data. Background Jobs do the loading, and widget changes go through
 * Display.syncExec. The session list is serialized per user on logoff and read back on login, and
 * per-contact call alerts are serialized to their own files and merged into the talkburst list at
 * saved indices.
 */
package net.ralmevan.juliet.ui.historyplayer.internal.ui.views;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.text.Collator;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import net.ralmevan.juliet.BaloonManager;
import net.ralmevan.juliet.actions.ExitAction;
import net.ralmevan.juliet.ui.historyplayer.MessagesProvider;
import net.ralmevan.juliet.ui.historyplayer.PlayerIconImageProvider;
import net.ralmevan.juliet.ui.historyplayer.extension.IHistoryPlayerMenuAddition;
import net.ralmevan.juliet.ui.historyplayer.internal.player.IPlayerItem;
import net.ralmevan.juliet.ui.historyplayer.internal.player.IPlayerManagerListener;
import net.ralmevan.juliet.ui.historyplayer.internal.player.PlayerManager;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.actions.NextAction;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.actions.OpenCallBoxAction;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.actions.PauseAction;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.actions.PlayAction;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.actions.PreviousAction;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.actions.SavePersonalContactAction;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.actions.StopAction;
import net.ralmevan.omasdk.omapoc.ChatPocSessionOD;
import net.ralmevan.omasdk.omapoc.PocService;
import net.ralmevan.omasdk.omapoc.PocSession;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.PocEventFactory;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.contacts.User;
import net.ralmevan.pocclientoma.persistence.CallFailed;
import net.ralmevan.pocclientoma.persistence.CallbackAccepted;
import net.ralmevan.pocclientoma.persistence.ErrorEvent;
import net.ralmevan.pocclientoma.persistence.GroupEvent;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;
import net.ralmevan.pocclientoma.persistence.UserEvent;
import net.ralmevan.pocclientoma.persistence.types.PoCEventDirectionType;
import net.ralmevan.pocclientoma.pocmanager.PocManager;
import net.ralmevan.pocclientoma.recording.IRecordingEventListener;
import net.ralmevan.pocclientoma.recording.RecordingException;
import net.ralmevan.pocclientoma.recording.RecordingManager;
import net.ralmevan.pocclientoma.recording.persistence.Entity;
import net.ralmevan.pocclientoma.recording.persistence.RecordedSessionData;
import net.ralmevan.pocclientoma.recording.persistence.RecordedTalkburst;
import net.ralmevan.pocclientoma.recording.persistence.RecordingInfo;
import net.ralmevan.pocclientoma.recording.persistence.types.RecordedSessionDataTypeType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.nebula.widgets.datechooser.DateChooserCombo;
import org.eclipse.nebula.widgets.datechooser.DateChooserTheme;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * The recording, PoC client and player callbacks, and the Jobs started below, reach the widgets
 * through Display.syncExec wrappers such as refreshViewerSessions, refreshViewerTalkbursts and
 * updatePlayerButtons.
 */
public class HistoryPlayerView extends ViewPart implements IRecordingEventListener, IPocClientListener, IPlayerManagerListener
{
  public static String ID = "net.ralmevan.juliet.ui.historyplayer.views.HistoryPlayerView";//$NON-NLS-1$
  private static Logger logger = LogManager.getLogger(HistoryPlayerView.class.getName());
  //sessions
  protected static final int COLUMN_SESSIONS_TYPE = 0;
  protected static final int COLUMN_SESSIONS_ENTITYID = 1;
  protected static final int COLUMN_SESSIONS_DATE = 2;
  protected static final int COLUMN_SESSIONS_EVENT = 3;
  //talkbursts
  protected static final int COLUMN_TB_ICON = 0;
  protected static final int COLUMN_TB_TIME = 1;
  protected static final int COLUMN_TB_ENTITY = 2;
  protected static final int COLUMN_TB_DURATION = 3;
  /**
   * Initial column widths in pixels, applied once in createPartControl. Every column except the
   * icon column stays resizable afterwards.
   */
  private static final int COLUMN_SESSIONS_TYPE_WIDTH = 20;
  private static final int COLUMN_SESSIONS_ENTITY_WIDTH = 135;
  private static final int COLUMN_SESSIONS_DATE_WIDTH = 115;
  private static final int COLUMN_SESSIONS_EVENT_WIDTH = 220;
  private static final int COLUMN_TB_ICON_WIDTH = 45;
  private static final int COLUMN_TB_TIME_WIDTH = 128;
  private static final int COLUMN_TB_ENTITY_WIDTH = 145;
  private static final int COLUMN_TB_DURATION_WIDTH = 60;
  //sessions
  private String PLAYER_COLUMN_SESSIONS_TYPE_TEXT = MessagesProvider.getString("PLAYER_COLUMN_SESSIONS_TYPE_TEXT");//$NON-NLS-1$
  private String PLAYER_COLUMN_SESSIONS_ENTITY_TEXT = MessagesProvider.getString("PLAYER_COLUMN_SESSIONS_ENTITY_TEXT"); //$NON-NLS-1$
  private String PLAYER_COLUMN_SESSIONS_DATE_TEXT = MessagesProvider.getString("PLAYER_COLUMN_SESSIONS_DATE_TEXT");//$NON-NLS-1$
  private String PLAYER_COLUMN_SESSIONS_EVENT_TEXT = MessagesProvider.getString("PLAYER_COLUMN_SESSIONS_EVENT_TEXT");//$NON-NLS-1$
  //talkbursts
  private String PLAYER_COLUMN_TB_ICON_TEXT = MessagesProvider.getString("PLAYER_COLUMN_TB_ICON_TEXT");//$NON-NLS-1$
  private String PLAYER_COLUMN_TB_TIME_TEXT = MessagesProvider.getString("PLAYER_COLUMN_TB_TIME_TEXT");//$NON-NLS-1$
  private String PLAYER_COLUMN_TB_ENTITY_TEXT = MessagesProvider.getString("PLAYER_COLUMN_TB_ENTITY_TEXT");//$NON-NLS-1$
  private String PLAYER_COLUMN_TB_DURATION_TEXT = MessagesProvider.getString("PLAYER_COLUMN_TB_DURATION_TEXT");//$NON-NLS-1$
  /**
   * Localized text that addItem treats as "no event". An item whose event type matches it,
   * ignoring case, neither adds a row nor updates one.
   */
  public static final String UNKNOWN_EVENT_STR = MessagesProvider.getString("HISTORY_ITEM_UNKNOWN_EVENT");//$NON-NLS-1$
  
  /**
   * Input object of the sessions viewer, holding one entry per display name. It is changed in
   * place by Jobs and by event callbacks, and it is cleared on logoff.
   */
  private ArrayList<SessionsViewerItem> sessionItems;
  /**
   * Sessions read from the per-user history file by loadFile. loadSessions merges them into
   * sessionItems: a match by display name overrides event type and timestamp, and an unmatched one
   * is appended.
   */
  private ArrayList<SessionsViewerItem> loadedsessionItems;
  /**
   * Maps a recording path to the list-index positions its talkbursts and interleaved call alerts
   * take in the talkburst list. It is rebuilt by loadTalkbursts and loadSelctedTalkbursts, and
   * playRecordings reads it to choose the file and the last index of a run.
   */
  private LinkedHashMap<String, ArrayList<Integer>> talkburstEntryMap;
  private TableViewer viewerSessions;
  /**
   * The filter and sorter objects are kept so that the filter buttons and header clicks can change
   * their settings and then refresh the viewers.
   */
  private SessionsViewerFilter sessionsViewerFilter;
  private TalkburstsViewerFilter talkburstsViewerFilter;
  private SessionsViewerSorter sessionsViewerSorter;
  private TalkburstsViewerSorter talkburstsViewerSorter;

  
  private TableColumn columnSessionsType;
  private TableColumn columnSessionsEntity;
  private TableColumn columnSessionsDate;
  private TableColumn columnSessionsEvent;
  private TableColumn columnTbTime;
  
  //talkbursts
  private ArrayList<TalkburstsViewerItem> talkburstItems;
  private TableViewer viewerTalkbursts;
  
  //filter
  private ExpandBar filterExpandBar;
  private ExpandItem filterExpandItem;
  /**
   * Date half of the talkburst filter range. The Apply handler combines it with the hour and
   * minute of startTime and endTime.
   */
  private DateChooserCombo startDate;
  private DateChooserCombo endDate;
  private DateTime startTime;
  private DateTime endTime;

  private Combo sessionTypeCombo;
  private Text entityName;
  private Button applySessionButton;
  private Button resetSessionButton;

  private Button applyTalkburstButton;
  private Button resetTalkburstButton;
  
  /**
   * Toolbar actions. makeActions creates them disabled, and updatePlayerButtons switches them on
   * and off as the player state and the selection change.
   */
  private PreviousAction previousAction;
  private StopAction stopAction;
  private PauseAction pauseAction;
  private PlayAction playAction;
  private NextAction nextAction;
  /**
   * PlayerManager singleton. The view calls it to play, pause, resume and stop, and it reports
   * back through the IPlayerManagerListener methods below.
   */
  private PlayerManager playerManager;
  /**
   * Item reported by the last startPlaying callback. previous, next and updatePlayerButtons find
   * its position in talkburstItems.
   */
  private IPlayerItem currentPlayerItem;
  
  /**
   * Session whose talkbursts are currently listed. The selection listener compares against it so
   * that re-selecting the same row neither stops playback nor reloads the list.
   */
  private SessionsViewerItem currentSessionsViewerItem;
  
  /**
   * Recording that loadSessions last read. The recording callbacks compare against it by identity
   * and ignore data belonging to any other RecordingInfo.
   */
  private RecordingInfo currentRecordingInfo;
  private PoCEvent currentPocEvent;
  /**
   * incomingCall, callInProgress and startEvent are the call state kept by processHistoryEvent. An
   * incoming call sets incomingCall, and the first sign of talking switches to callInProgress and
   * stores the starting event. The end of the call turns that event into a history entry with a
   * duration.
   */
  private boolean incomingCall = false;
  private boolean callInProgress = false;
  private PoCEvent startEvent = null;
  /**
   * File name suffixes and folder, joined with the user data path and the login name. The
   * backslashes are turned into the platform separator by getDirectoryFor.
   */
  private static String FILE_PERSISTANT_DATA = "_historyData.dat";
  private static String CALL_ALERTS_PERSISTANT_DATA = "_callAlertsData.dat";
  private static String CALL_ALERTS_FOLDER = "\\CallAlerts\\";
  /**
   * Login name of the current user, or empty while nobody is logged in. History and call alert
   * file names are built from it, and the call alert methods do nothing while it is empty.
   */
  private String loggedInUsername;
  /**
   * Becomes true after the first save on a logoff or forced logoff. It is only reset in the
   * constructor, so later logoffs within the same view instance skip saveState.
   */
  private boolean isVisited;
  private boolean isFileLoaded;
  /**
   * Set from the selected session. updateExistingSessionEntry compares selectedContactId with the
   * updated contact to decide whether the visible talkburst list must be rewritten.
   */
  private String selectedDisplayName = "";
  private String selectedContactId = "";
  /**
   * Context menu actions. enableActionsManager enables them according to the selected session and
   * the client's permissions.
   */
  private  OpenCallBoxAction openCallBoxAction;
  private SavePersonalContactAction savePersonalContactAction;
  /**
   * Display text and contact ID of a local personal group, remembered by
   * processRecordedSessionData. The next addItem for an ad hoc session uses them in place of the
   * item's own values and then clears them.
   */
  private String displayNameText = "";
  private String personalGroupContactId = "";
  /**
   * Holds new group sessions (entity IDs containing "poc-group=") from processRecordedSessionData
   * without showing them. addNewSessionEntry takes over the record data of one whose name or
   * contact ID matches, then removes it from this set.
   */
  private HashSet<SessionsViewerItem> sessionsViewerItems = new HashSet<SessionsViewerItem>();
  /**
   * Delay in milliseconds before callBackRequestTimer checks whether a callback request was
   * acknowledged.
   */
  private static final long CALL_BACK_RESPONSE_TIMEOUT = 5000;
  /**
   * Session ID from the last talkburst start or stop event. It is used to look up whether that
   * session has an emergency active, and processRecordedTalkburst clears it after use.
   */
  private String talkburstSessionId;
  /**
   * Emergency flag copied onto recorded talkbursts and call alert entries. addItem recomputes it
   * for each event, and processRecordedTalkburst resets it to false.
   */
  private boolean isEmergencyUpgradeInitiated = false;
  /**
   * Used only to format timestamps in the trace logging of loadTalkbursts.
   */
  private static final DateFormat timeFormat = new SimpleDateFormat(
      MessagesProvider.getString("PLAYER_COLUMN_TB_TIME_FORMAT"));
  
  /**
   * Registers with all three singletons before any widget exists. The callbacks therefore rely on
   * the null and disposed checks in the refresh helpers until createPartControl has run.
   */
  public HistoryPlayerView(){
	  playerManager = PlayerManager.getInstance();		
      PlayerManager.getInstance().addListener(this);	  
	  PocClientApi.getInstance().addListener(this);
	  RecordingManager.getInstance().addListener(this);
	  // With no PoC session the name is empty, which skips the file load below and leaves the load
	  // to the login event.
	  loggedInUsername = (PocClientApi.getInstance().getSession() != null) ? (PocClientApi.getInstance().getSession().getUsername()) : "";
	  this.isVisited = false;
	  if(loggedInUsername != null && !loggedInUsername.isEmpty())
	  {
		  // loadFile fills loadedsessionItems, and loadSessions merges those into the table later.
		  loadFile();
		  this.isFileLoaded = true;
	  }
	  // Extension contributions are collected here so that they are ready when the context menu
	  // and the selection listener call them.
	  initializeContextMenuAdditions();
  }
  
  /**
   * Builds two tables on a horizontal sash above a collapsible filter bar, then the actions and
   * menus. It loads sessions only if a user is already logged in, and always applies default
   * sorting by date and time.
   */
  @Override
  public void createPartControl(Composite parent)
  {
    GridLayout gridLayout = new GridLayout();
    parent.setLayout(gridLayout);
        
    SashForm tablesSashForm = new SashForm(parent, SWT.HORIZONTAL);
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    gridData.verticalAlignment = GridData.FILL;
    gridData.grabExcessVerticalSpace = true;
    tablesSashForm.setLayoutData(gridData);
    
    // SESSIONS
    viewerSessions = new TableViewer(tablesSashForm, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
    
    viewerSessions.setContentProvider(new SessionsViewerContentProvider());
    viewerSessions.setLabelProvider(new SessionsViewerLabelProvider());
    // The viewer is bound to this list object. Later code changes the list in place and then
    // refreshes the viewer rather than calling setInput again.
    sessionItems = new ArrayList<SessionsViewerItem>();
    viewerSessions.setInput(sessionItems);
    viewerSessions.addSelectionChangedListener(new ISelectionChangedListener(){
      @Override
      public void selectionChanged(SelectionChangedEvent event){
        ISelection selection = viewerSessions.getSelection();
        SessionsViewerItem item = (SessionsViewerItem) ((IStructuredSelection) selection).getFirstElement();
        // The comparison is by identity, so a refresh that keeps the same item selected does not
        // restart anything.
        if (item != currentSessionsViewerItem){
          stopPlaying(); // when new model is selected we should stop current playback
          currentSessionsViewerItem = item;
          if(item != null){
        	selectedDisplayName = item.getDisplayName();
        	selectedContactId = item.getContactId();
            enableSessionFilter();
            // loadTalkbursts only schedules a Job and returns at once, so the list is filled and
            // refreshed later, off the UI thread.
            loadTalkbursts(item);
            enableTalkburstFilter();
            // Passes the viewer's own selection so that extension menu additions and the call box
            // and save-contact actions match the chosen session.
            enableActionsManager(event.getSelection());
          }else{
            disableTalkburstFilter(); // no talkbursts are loaded
            // Clearing the list alone would leave stale rows on screen, so the refresh is needed
            // to empty the table.
            talkburstItems.clear();
            refreshViewerTalkbursts();
          }
        }
      }      
    });
    
    // Column 0
    columnSessionsType = new TableColumn(viewerSessions.getTable(), SWT.LEFT);
    columnSessionsType.setMoveable(true);
    columnSessionsType.setResizable(true);
    columnSessionsType.setWidth(COLUMN_SESSIONS_TYPE_WIDTH);
    columnSessionsType.setText(PLAYER_COLUMN_SESSIONS_TYPE_TEXT); 
    // A header click passes the column index to sortByColumn. The sorter decides the direction,
    // and the arrow image follows it.
    columnSessionsType.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e){
        sortByColumn(COLUMN_SESSIONS_TYPE);
      }
    });

    // Column 1
    columnSessionsEntity = new TableColumn(viewerSessions.getTable(), SWT.LEFT);
    columnSessionsEntity.setMoveable(true);
    columnSessionsEntity.setWidth(COLUMN_SESSIONS_ENTITY_WIDTH);
    columnSessionsEntity.setText(PLAYER_COLUMN_SESSIONS_ENTITY_TEXT); 
    columnSessionsEntity.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e){
        sortByColumn(COLUMN_SESSIONS_ENTITYID);
      }
    });

    // Column 2
    columnSessionsDate = new TableColumn(viewerSessions.getTable(), SWT.LEFT);
    columnSessionsDate.setMoveable(true);
    columnSessionsDate.setWidth(COLUMN_SESSIONS_DATE_WIDTH);
    columnSessionsDate.setText(PLAYER_COLUMN_SESSIONS_DATE_TEXT); 
    columnSessionsDate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e){
        sortByColumn(COLUMN_SESSIONS_DATE);
      }
    });

    // Column 3
    columnSessionsEvent = new TableColumn(viewerSessions.getTable(), SWT.LEFT);
    columnSessionsEvent.setMoveable(true);
    columnSessionsEvent.setWidth(COLUMN_SESSIONS_EVENT_WIDTH);
    columnSessionsEvent.setText(PLAYER_COLUMN_SESSIONS_EVENT_TEXT); 
    columnSessionsEvent.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e){
        sortByColumn(COLUMN_SESSIONS_EVENT);
      }
    });

    viewerSessions.getTable().setLinesVisible(true);
    viewerSessions.getTable().setHeaderVisible(true);
    gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    gridData.verticalAlignment = GridData.FILL;
    gridData.grabExcessVerticalSpace = true;
    viewerSessions.getTable().setLayoutData(gridData);
    
    // The filter starts at its default settings. Apply and Reset change it and then call
    // refreshViewerSessions so that the viewer evaluates it again.
    sessionsViewerFilter = new SessionsViewerFilter();
    viewerSessions.addFilter(sessionsViewerFilter);
    
    sessionsViewerSorter = new SessionsViewerSorter();
    viewerSessions.setSorter(sessionsViewerSorter);
    
    // TALKBURSTS
    talkburstsViewerSorter = new TalkburstsViewerSorter();
    viewerTalkbursts = new TableViewer(tablesSashForm, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
    viewerTalkbursts.setContentProvider(new TalkburstsViewerContentProvider());
    viewerTalkbursts.setLabelProvider(new TalkburstsViewerLabelProvider());
    viewerTalkbursts.setSorter(talkburstsViewerSorter);
    talkburstItems = new ArrayList<TalkburstsViewerItem>();
    
    viewerTalkbursts.setInput(talkburstItems);
    // Plays only the double-clicked talkburst by passing the same start and end index. The index
    // comes from talkburstItems, not from the table row, so sorting and filtering do not change
    // which item plays.
    viewerTalkbursts.addDoubleClickListener(new IDoubleClickListener(){
      @Override
      public void doubleClick(DoubleClickEvent event){
        ISelection selection = viewerTalkbursts.getSelection();
        TalkburstsViewerItem item = (TalkburstsViewerItem) ((IStructuredSelection) selection).getFirstElement();
        int i = talkburstItems.indexOf(item);        
        play(i,i);        
      }
    });
    // Recolours every row after any selection change so that talkbursts of one conversation share
    // a shade. Shades alternate between gray and dark gray per conversation, and rows flagged for
    // an emergency upgrade are light red.
    viewerTalkbursts.addSelectionChangedListener(new ISelectionChangedListener(){
		@Override
		public void selectionChanged(SelectionChangedEvent event) {			
			TableItem[] tbTableItem = viewerTalkbursts.getTable().getItems();
			Color grayColor = viewerTalkbursts.getTable().getDisplay().getSystemColor(SWT.COLOR_GRAY);
			Color redColor = new Color(viewerTalkbursts.getTable().getDisplay(), 255, 190, 190);
			Color darkGrayColor = viewerTalkbursts.getTable().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
			int counter = 0;
			// A gap above this value between one talkburst's end and the next one's start starts a
			// new conversation. It is measured in the same units as the talkburst timestamps.
			int CALL_INACTIVITY_TIMER = 6000;
			if (talkburstsViewerSorter.getDirection())
			{
				// Arrays.asList is backed by the array, so reversing the list reverses tbTableItem
				// itself, and the loop then walks the rows opposite to display order when the
				// sorter's direction flag is set.
				Collections.reverse(Arrays.asList(tbTableItem));
			}
			for (int i = 0; i < tbTableItem.length; i++) {	
				TalkburstsViewerItem tbItm = (TalkburstsViewerItem) tbTableItem[i].getData();
				TalkburstsViewerItem nextTbItm = null;				
				if (i < tbTableItem.length - 1) {
					nextTbItm = (TalkburstsViewerItem) tbTableItem[i + 1].getData();
				}
				// Rows with a null or empty session path ID keep their default background and do
				// not advance the counter. The call alert talkbursts built in this class get an
				// empty one.
				if (tbItm.getSessionPathID() != null
						&& (tbItm.getSessionPathID() == null || !tbItm
								.getSessionPathID().isEmpty())) {									
					// The emergency colour wins over the alternating shade, but the counter still
					// advances, so later conversations keep alternating correctly.
					if (tbItm.isUpgradingEmergencyInitiated()) {
						tbTableItem[i].setBackground(redColor);
					} else if (counter % 2 == 0) {
						tbTableItem[i].setBackground(grayColor);
					} else {
						tbTableItem[i].setBackground(darkGrayColor);
					}					
					// Example: a talkburst ends at 10000 and the next one on the same path starts
					// at 15000, a gap of 5000, so both keep one shade. If the next one starts at
					// 17000, the gap of 7000 exceeds 6000 and the counter moves on. A change of
					// path ID always moves it on.
					if (nextTbItm != null
							&& (nextTbItm.getStartTimestamp()
									- tbItm.getEndTimestamp() > CALL_INACTIVITY_TIMER || !tbItm
									.getSessionPathID().equals(
											nextTbItm.getSessionPathID()))) {
						counter++;
					}
				}				
			}			
			// Play depends on a talkburst being selected, so the buttons are re-evaluated on every
			// selection change.
			updatePlayerButtons();
		}    	
    });
    
    // Column 0
    TableColumn columnTbIcon = new TableColumn(viewerTalkbursts.getTable(), SWT.LEFT);
    columnTbIcon.setMoveable(false);
    columnTbIcon.setResizable(false);
    columnTbIcon.setWidth(COLUMN_TB_ICON_WIDTH);
    columnTbIcon.setText(PLAYER_COLUMN_TB_ICON_TEXT); 

    // Column 1
    columnTbTime = new TableColumn(viewerTalkbursts.getTable(), SWT.LEFT);
    columnTbTime.setMoveable(true);
    columnTbTime.setWidth(COLUMN_TB_TIME_WIDTH);
    columnTbTime.setText(PLAYER_COLUMN_TB_TIME_TEXT); 
    // Sorting is by time only; the entity and duration columns have no header listener.
    columnTbTime.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e){
        sortByColumnTb(COLUMN_TB_TIME);
      }
    });

    // Column 2
    TableColumn columnTbEntity = new TableColumn(viewerTalkbursts.getTable(), SWT.LEFT);
    columnTbEntity.setMoveable(true);
    columnTbEntity.setWidth(COLUMN_TB_ENTITY_WIDTH);
    columnTbEntity.setText(PLAYER_COLUMN_TB_ENTITY_TEXT);

    // Column 3
    TableColumn columnTbDuration = new TableColumn(viewerTalkbursts.getTable(), SWT.LEFT);
    columnTbDuration.setMoveable(true);
    columnTbDuration.setWidth(COLUMN_TB_DURATION_WIDTH);
    columnTbDuration.setText(PLAYER_COLUMN_TB_DURATION_TEXT);

    viewerTalkbursts.getTable().setLinesVisible(true);
    viewerTalkbursts.getTable().setHeaderVisible(true);
    gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    gridData.verticalAlignment = GridData.FILL;
    gridData.grabExcessVerticalSpace = true;
    viewerTalkbursts.getTable().setLayoutData(gridData);
    
    // The talkburst filter starts at its defaults. The Apply button sets its start and end
    // timestamps, and Reset calls reset on it.
    talkburstsViewerFilter = new TalkburstsViewerFilter();
    viewerTalkbursts.addFilter(talkburstsViewerFilter);
        
    // Collapsible bar below the tables that holds both filter groups in a single ExpandItem.
    filterExpandBar = new ExpandBar(parent, SWT.NONE);
    gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    filterExpandBar.setLayoutData(gridData);
    filterExpandBar.setBackground(parent.getBackground());
    filterExpandBar.setForeground(new Color(parent.getBackground().getDevice(), 0, 0, 0));
    filterExpandBar.addExpandListener(new ExpandListener(){
      @Override
      public void itemCollapsed(ExpandEvent e){
        // Layout is deferred with asyncExec so that it runs after the expand or collapse has taken
        // effect, letting the parent hand the space to or take it from the tables.
        filterExpandBar.getDisplay().asyncExec(new Runnable(){ 
          public void run(){
            filterExpandBar.getParent().layout();
          } 
        });
      }

      @Override
      public void itemExpanded(ExpandEvent e){
        filterExpandBar.getDisplay().asyncExec(new Runnable(){ 
          public void run(){ 
            filterExpandBar.getParent().layout();
          } 
        });
      }
    });
    
    Composite expandBarItemComposite = new Composite(filterExpandBar, SWT.NONE);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    expandBarItemComposite.setLayout(gridLayout);

    // Three-column grid: the session filter group, a vertical separator, and the talkburst filter
    // group.
    Composite filterComposite = new Composite(expandBarItemComposite, SWT.NONE);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 3;
    filterComposite.setLayout(gridLayout);
    gridData = new GridData();
    gridData.horizontalAlignment = GridData.CENTER;
    gridData.grabExcessHorizontalSpace = true;
    filterComposite.setLayoutData(gridData);

    // SESSION FILTER
    
    Group sessionFilterGroup = new Group(filterComposite, SWT.SHADOW_NONE);

    sessionFilterGroup.setText(MessagesProvider.getString("PLAYER_FILTER_SESSION_DATA_GROUP_TEXT")); 
    gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    gridLayout.marginRight = 100;
    gridLayout.marginLeft = 100;
    sessionFilterGroup.setLayout(gridLayout);
    gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    gridData.verticalAlignment = GridData.FILL;
    gridData.grabExcessVerticalSpace = true;
    sessionFilterGroup.setLayoutData(gridData);

    Label label = new Label(sessionFilterGroup, SWT.NONE);
    label.setText(MessagesProvider.getString("PLAYER_FILTER_SESSION_TYPE_COMBO_TEXT"));

    // Session type
    sessionTypeCombo = new Combo(sessionFilterGroup, SWT.READ_ONLY);
    // The Apply handler maps the selected text back to numeric type codes by string comparison, so
    // the order of these entries does not affect the filter.
    sessionTypeCombo.setItems(new String[]{
    		MessagesProvider.getString("PLAYER_FILTER_SESSION_TYPE_COMBO_ALL_TEXT"), 
    		MessagesProvider.getString("PLAYER_FILTER_SESSION_TYPE_COMBO_EMERGENCY_POC_SESSION_TYPE_TEXT"),
    		MessagesProvider.getString("PLAYER_FILTER_SESSION_TYPE_COMBO_GROUP_POC_SESSION_TYPE_TEXT"),
    		MessagesProvider.getString("PLAYER_FILTER_SESSION_TYPE_COMBO_ADHOC_POC_SESSION_TYPE_TEXT"), 
			MessagesProvider.getString("PLAYER_FILTER_SESSION_TYPE_COMBO_O2O_POC_SESSION_TYPE_TEXT")});
    // Index 0 is the all-types entry, which the Apply handler turns into type -1.
    sessionTypeCombo.select(0);
    gridData = new GridData();
    gridData.widthHint = 135;
    sessionTypeCombo.setLayoutData(gridData);
    
    // Entity name
    label = new Label(sessionFilterGroup, SWT.NONE);
    label.setText(MessagesProvider.getString("PLAYER_FILTER_ENTITY_NAME_TEXT"));
    entityName = new Text(sessionFilterGroup, SWT.BORDER | SWT.SINGLE);
    gridData = new GridData();
    gridData.widthHint = 150;
    entityName.setLayoutData(gridData);

    // Filter buttons
    Composite sessionfilterButtonsComposite = new Composite(sessionFilterGroup, SWT.NONE);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    gridLayout.makeColumnsEqualWidth = true;
    sessionfilterButtonsComposite.setLayout(gridLayout);
    gridData = new GridData();
    gridData.horizontalAlignment = GridData.CENTER;
    gridData.grabExcessHorizontalSpace = true;
    gridData.horizontalSpan = 2;
    sessionfilterButtonsComposite.setLayoutData(gridData);

    // Reset button
    resetSessionButton = new Button(sessionfilterButtonsComposite, SWT.NONE);
    resetSessionButton.setText(MessagesProvider.getString("PLAYER_FILTER_RESET_BUTTON_TEXT")); 
    gridData = new GridData();
    gridData.horizontalAlignment = SWT.CENTER;
    gridData.grabExcessVerticalSpace = true;
    resetSessionButton.setLayoutData(gridData);
    // Stops playback first because filtering can remove the rows being played, then restores every
    // session filter control to its default and refreshes the table.
    resetSessionButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e){
        playerManager.stopPlaying();
        sessionsViewerFilter.reset();
        sessionTypeCombo.select(0); // showing all sessions
        entityName.setText("");
        refreshViewerSessions();
      }
    });

    // Apply button
    applySessionButton = new Button(sessionfilterButtonsComposite, SWT.NONE);
    applySessionButton.setText(MessagesProvider.getString("PLAYER_FILTER_APPLY_BUTTON_TEXT")); 
    gridData = new GridData();
    gridData.horizontalAlignment = SWT.CENTER;
    gridData.grabExcessVerticalSpace = true;
    applySessionButton.setLayoutData(gridData);
    applySessionButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e)
      {
        logger.debug("Applying Session filter START"); //$NON-NLS-1$
        playerManager.stopPlaying();
        // The read-only combo starts at index 0 and Reset re-selects 0, so getSelectionIndex
        // points at an entry here.
        String sessionTypeString = sessionTypeCombo.getItem(sessionTypeCombo.getSelectionIndex());
        // Mapping from text to type code: all gives -1, unknown gives 0, emergency 1, group 2, ad
        // hoc 3, one-to-one 4.
        if(sessionTypeString.equals(MessagesProvider.getString("PLAYER_FILTER_SESSION_TYPE_COMBO_ALL_TEXT")))
        {
          sessionsViewerFilter.setType(-1);
        }else if(sessionTypeString.equals(MessagesProvider.getString("PLAYER_FILTER_SESSION_TYPE_COMBO_UNKNOWN_POC_SESSION_TYPE_TEXT"))){
          sessionsViewerFilter.setType(0);          
        }else if(sessionTypeString.equals(MessagesProvider.getString("PLAYER_FILTER_SESSION_TYPE_COMBO_EMERGENCY_POC_SESSION_TYPE_TEXT"))){
          sessionsViewerFilter.setType(1);
        }else if(sessionTypeString.equals(MessagesProvider.getString("PLAYER_FILTER_SESSION_TYPE_COMBO_GROUP_POC_SESSION_TYPE_TEXT"))){
          sessionsViewerFilter.setType(2);
        }else if(sessionTypeString.equals(MessagesProvider.getString("PLAYER_FILTER_SESSION_TYPE_COMBO_ADHOC_POC_SESSION_TYPE_TEXT"))){
          sessionsViewerFilter.setType(3);
        }else if(sessionTypeString.equals(MessagesProvider.getString("PLAYER_FILTER_SESSION_TYPE_COMBO_O2O_POC_SESSION_TYPE_TEXT"))){
          sessionsViewerFilter.setType(4);
        }else{
          // Text not matched by any branch above falls back to -1, the same code as "all types".
          sessionsViewerFilter.setType(-1);
        }
        
        
        String entityDisplayName = entityName.getText();
        // An empty name field becomes null, which turns the name condition of the filter off
        // instead of matching an empty name.
        if(entityDisplayName.equals("")){
          sessionsViewerFilter.setEntityDisplayName(null);
        }else{
          sessionsViewerFilter.setEntityDisplayName(entityDisplayName);
        }
        refreshViewerSessions();
        logger.debug("Applying Session filter END"); //$NON-NLS-1$
      }
    });
    
    // cell separator
    Label separator = new Label(filterComposite, SWT.SEPARATOR | SWT.VERTICAL);
    gridData = new GridData(GridData.FILL_BOTH);
    separator.setLayoutData(gridData);

    // TALKBURST FILTER
    
    Group talkburstFilterGroup = new Group(filterComposite, SWT.SHADOW_NONE);
    talkburstFilterGroup.setText(MessagesProvider.getString("PLAYER_FILTER_TALKBURST_DATE_GROUP_TEXT")); 
    gridLayout = new GridLayout();
    gridLayout.numColumns = 4;
    gridLayout.marginLeft = 100;
    gridLayout.marginRight = 100;
    talkburstFilterGroup.setLayout(gridLayout);
    gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    gridData.verticalAlignment = GridData.FILL;
    gridData.grabExcessVerticalSpace = true;
    talkburstFilterGroup.setLayoutData(gridData);

    // Configure start date
    label = new Label(talkburstFilterGroup, SWT.NONE);
    label.setText(MessagesProvider.getString("PLAYER_FILTER_START_DATE_TEXT")); 
    startDate = new DateChooserCombo(talkburstFilterGroup, SWT.BORDER);
    // The default start date is one month back from today.
    startDate.setValue(Date.valueOf(LocalDate.now().minusMonths(1)));
    gridData = new GridData();
    gridData.widthHint = 85;
    startDate.setLayoutData(gridData);
    startDate.setTheme(DateChooserTheme.BLUE);
    // Remembers the date when the field gains focus and puts it back if the user leaves the field
    // empty, so the Apply handler is not handed a null date.
    startDate.addFocusListener(new FocusListener() {
    	private java.util.Date lastDate = null;
    	@Override
        public void focusGained(FocusEvent e) {
        	lastDate = startDate.getValue();
        }

        @Override
        public void focusLost(FocusEvent e) {
        	if (startDate.getValue() == null)
        		startDate.setValue(lastDate);
        }
    });
    label = new Label(talkburstFilterGroup, SWT.NONE);
    label.setText(MessagesProvider.getString("PLAYER_FILTER_START_TIME_TEXT")); //$NON-NLS-1$
    gridData = new GridData();
    gridData.horizontalIndent = 8;
    label.setLayoutData(gridData);
    // With 00:00:00 here and 23:59:59 for the end, the default range covers whole days.
    startTime = new DateTime(talkburstFilterGroup, SWT.TIME | SWT.SHORT);
    startTime.setHours(0);
    startTime.setMinutes(0);
    startTime.setSeconds(0);

    // Configure end date
    label = new Label(talkburstFilterGroup, SWT.NONE);
    label.setText(MessagesProvider.getString("PLAYER_FILTER_END_DATE_TEXT")); //$NON-NLS-1$
    endDate = new DateChooserCombo(talkburstFilterGroup, SWT.BORDER);
    // The default end date is today, so the default range runs from midnight one month ago to the
    // last minute of today.
    endDate.setValue(new java.util.Date(System.currentTimeMillis()));
    gridData = new GridData();
    gridData.widthHint = 85;
    endDate.setLayoutData(gridData);
    endDate.setTheme(DateChooserTheme.BLUE);
    endDate.addFocusListener(new FocusListener() {
    	private java.util.Date lastDate = null;
    	@Override
        public void focusGained(FocusEvent e) {
        	lastDate = endDate.getValue();
        }

        @Override
        public void focusLost(FocusEvent e) {
        	if (endDate.getValue() == null)
        		endDate.setValue(lastDate);
        }
    });
    label = new Label(talkburstFilterGroup, SWT.NONE);
    label.setText(MessagesProvider.getString("PLAYER_FILTER_END_TIME_TEXT")); //$NON-NLS-1$
    gridData = new GridData();
    gridData.horizontalIndent = 8;
    label.setLayoutData(gridData);
    endTime = new DateTime(talkburstFilterGroup, SWT.TIME | SWT.SHORT);
    endTime.setHours(23);
    endTime.setMinutes(59);
    endTime.setSeconds(59);

    // Buttons composite
    final Composite filterButtonsComposite = new Composite(talkburstFilterGroup, SWT.NONE);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    gridLayout.makeColumnsEqualWidth = true;
    filterButtonsComposite.setLayout(gridLayout);
    gridData = new GridData();
    gridData.horizontalAlignment = GridData.CENTER;
    gridData.grabExcessHorizontalSpace = true;
    gridData.horizontalSpan = 4;
    filterButtonsComposite.setLayoutData(gridData);

    // Reset button
    resetTalkburstButton = new Button(filterButtonsComposite, SWT.NONE);
    resetTalkburstButton.setText(MessagesProvider.getString("PLAYER_FILTER_RESET_BUTTON_TEXT")); //$NON-NLS-1$
    gridData = new GridData();
    gridData.horizontalAlignment = SWT.CENTER;
    gridData.grabExcessVerticalSpace = true;
    resetTalkburstButton.setLayoutData(gridData);
    // Stops playback, resets the filter object, and restores every date and time control to the
    // same defaults that createPartControl set.
    resetTalkburstButton.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected(SelectionEvent e)
      {
        playerManager.stopPlaying();
        talkburstsViewerFilter.reset();
        startDate.setValue(Date.valueOf(LocalDate.now().minusMonths(1)));
        startTime.setHours(0);
        startTime.setMinutes(0);
        startTime.setSeconds(0);
        endDate.setValue(new java.util.Date(System.currentTimeMillis()));
        endTime.setHours(23);
        endTime.setMinutes(59);
        endTime.setSeconds(59);
        refreshViewerTalkbursts();
      }
    });

    // Apply button
    applyTalkburstButton = new Button(filterButtonsComposite, SWT.NONE);
    applyTalkburstButton.setText(MessagesProvider.getString("PLAYER_FILTER_APPLY_BUTTON_TEXT")); //$NON-NLS-1$
    gridData = new GridData();
    gridData.horizontalAlignment = SWT.CENTER;
    gridData.grabExcessVerticalSpace = true;
    applyTalkburstButton.setLayoutData(gridData);
    // Builds both bounds from date plus hour and minute. It rejects an inverted range with a
    // warning and leaves the existing filter unchanged in that case.
    applyTalkburstButton.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected(SelectionEvent e){
	logger.debug("Applying Talkburst filter START"); //$NON-NLS-1$
        playerManager.stopPlaying();
        long startTimestamp = -1;
        long endTimestamp = -1;
        try{
          // Only the hour and minute come from the time widgets; seconds and milliseconds stay
          // whatever the chosen date value carries. Example: an end time of 23:59 sets HOUR_OF_DAY
          // to 23 and MINUTE to 59, and ignores the :59 seconds shown in the widget.
          Calendar calendar = new GregorianCalendar();
          calendar.setTime(startDate.getValue());
          calendar.set(Calendar.HOUR_OF_DAY, startTime.getHours());
          calendar.set(Calendar.MINUTE, startTime.getMinutes());
          startTimestamp = calendar.getTimeInMillis();

          calendar = new GregorianCalendar();
          calendar.setTime(endDate.getValue());
          calendar.set(Calendar.HOUR_OF_DAY, endTime.getHours());
          calendar.set(Calendar.MINUTE, endTime.getMinutes());
          endTimestamp = calendar.getTimeInMillis();

          // The comparison uses the full timestamps, so start and end on the same day are accepted
          // as long as the start time is not later than the end time.
          if(startTimestamp>endTimestamp){
            MessageDialog.openWarning(filterButtonsComposite.getShell(), 
            	MessagesProvider.getString("PLAYER_FILTER_DATE_WARNING_DIALOG_TITLE"), //$NON-NLS-1$
                MessagesProvider.getString("PLAYER_FILTER_DATE_WARNING_DIALOG_MESSAGE")); //$NON-NLS-1$
            return;
          }
          talkburstsViewerFilter.setStartTimestamp(startTimestamp);
          talkburstsViewerFilter.setEndTimestamp(endTimestamp);
        }catch (Exception e1){
          logger.error("This exception shouldn't have been thrown, since FocusListener in startDate and endDate is intended to prevent it."); //$NON-NLS-1$
          logger.debug("Exception applying the filter. Wrong start and/or end date."); //$NON-NLS-1$
          logger.debug("(Start timestamp="+startTimestamp+" endTimestamp="+endTimestamp+")");
          talkburstsViewerFilter.setStartTimestamp(-1);
          talkburstsViewerFilter.setEndTimestamp(-1);
          e1.printStackTrace();
          return;
        }
        refreshViewerTalkbursts();
        logger.debug("Applying Talkburst filter END"); //$NON-NLS-1$
      }
    });

    filterExpandItem = new ExpandItem(filterExpandBar, SWT.NONE, 0);
    filterExpandItem.setText(MessagesProvider.getString("PLAYER_FILTER_TEXT")); //$NON-NLS-1$
    // The height is taken from the preferred size of the finished composite, so this must come
    // after every filter control has been created.
    filterExpandItem.setHeight(expandBarItemComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    filterExpandItem.setControl(expandBarItemComposite);

    // The actions must exist before the toolbar, context menu and double-click hook reference
    // them.
    makeActions();
    contributeToActionBars();
    makeContextMenu();
    hookDoubleClickAction();
    
    // Without a login both filters stay disabled until the login branch of processPocEvent enables
    // the session filter.
    if(PocClientApi.getInstance().isLoggedIn()){    
      loadSessions(); // initial loading of sessions
      updatePlayerButtons();
      enableSessionFilter();
      disableTalkburstFilter();
    }else{
      disableSessionFilter();
      disableTalkburstFilter();
    }
    
    // default sorting
    sortByColumn(COLUMN_SESSIONS_DATE);
    sortByColumnTb(COLUMN_TB_TIME);
  }

  /**
   * Rebuilds the session list in a Job. It groups every recorded session of the current recording
   * by display-name text, builds one item per group, merges in the sessions read from the history
   * file, then refreshes both tables. Example: records r1 and r3 named "Alice" and r2 named "Bob"
   * give two items, "Alice" holding r1 and r3 and "Bob" holding r2.
   */
  private void loadSessions()
  {
    Job job = new Job("loading recorded sessions"){ //$NON-NLS-1$
      protected IStatus run(IProgressMonitor monitor){
    	try{
	        currentRecordingInfo = RecordingManager.getInstance().getCurrentRecordingInfo();
                
	        RecordedSessionData recordedSessionData[] = currentRecordingInfo.getRecordedSessionData();
	        monitor.beginTask("recordedSessionsLoading", recordedSessionData.length);
	        // The filter is reset and the talkburst list cleared before the rebuild, because the
	        // listed talkbursts belong to a session item that is about to be replaced.
	        sessionsViewerFilter.reset();
	        talkburstItems.clear();
	        synchronized (sessionItems) {
		        sessionItems.clear();
		        Map<String, ArrayList<RecordedSessionData>> filterMap = new HashMap<String, ArrayList<RecordedSessionData>>();
		        ArrayList<RecordedSessionData> recordedData = new ArrayList<RecordedSessionData>();
		        for(int i=0;i<recordedSessionData.length;i++){
		          SessionsViewerItem sessionItem_i = new SessionsViewerItem(recordedSessionData[i]);
		          if (sessionItem_i.getContactId() == null && sessionItem_i.getEventType() == null)
		          {
		        	  // records without contact id and event type are skipped
		        	  continue;
		          }
		          // A new list is built each time, holding the earlier records for that name plus
		          // this one, and it replaces the map entry.
		          if(filterMap.containsKey(SessionsViewerItem.getDisplayNamesText(sessionItem_i)))
		          {
		        	  recordedData = new ArrayList<RecordedSessionData>();
		        	  recordedData.addAll(filterMap.get(SessionsViewerItem.getDisplayNamesText(sessionItem_i)));
		        	  recordedData.add(sessionItem_i.getRecordedSessionData());		        	  
		          }else{
		        	  recordedData = new ArrayList<RecordedSessionData>();
		        	  recordedData.add(sessionItem_i.getRecordedSessionData());
		          }
		          
		          filterMap.put(SessionsViewerItem.getDisplayNamesText(sessionItem_i), recordedData);
		        }
		        
		        // HashMap iteration order is arbitrary, so the displayed order comes from the
		        // viewer's sorter, not from this loop.
		        int index = 0;
		        for (Entry<String, ArrayList<RecordedSessionData>> entry : filterMap.entrySet()) {
		        	 SessionsViewerItem sessionItem = new SessionsViewerItem(entry.getKey(), entry.getValue());
		        	 sessionItems.add(sessionItem);
		        	 monitor.worked(index);
		        	 index++;
				}
		        
		        // A saved session whose display name matches a rebuilt one only overrides that
		        // item's event type and timestamp. A saved session with no match is appended as it
		        // is, so contacts without recordings in this recording still appear.
		        if (sessionItems != null && loadedsessionItems != null)
		        {
		        	for (SessionsViewerItem session: loadedsessionItems) 
		      	    {		      	    	
		      	    	boolean noMatchFound = true;
		            	for(SessionsViewerItem sessionItem : sessionItems)
			            {
			            	if(sessionItem != null && session != null && sessionItem.getDisplayName().equals(session.getDisplayName()))
			                {
			              	  sessionItem.setEventType(session.getEventType());
			              	  sessionItem.setTimestamp(session.getTimestamp());
			              	  noMatchFound = false;
			                }
			            }
		      	    	if (noMatchFound)sessionItems.add(session);
					}
		        }
                    
	        }
                
            // The refreshes run inside the try, so an exception above leaves the tables
            // unrefreshed, while the Job still reports OK.
            refreshViewerSessions();
            refreshViewerTalkbursts();
    	}catch (Exception e){
    		e.printStackTrace();
    	}
        return Status.OK_STATUS;
      }
    };

    // A non-system job shows in the progress UI, and DECORATE is the lowest Job priority, so
    // loading yields to other work.
    job.setSystem(false);
    job.setPriority(Job.DECORATE);
    job.schedule();
  }

  /**
   * Fills talkburstItems in a Job from every record of the session, with saved call alerts
   * inserted at their stored indices, and rebuilds talkburstEntryMap at the same time.
   */
  private void loadTalkbursts(final SessionsViewerItem sessionsViewerItem)
  {
    // Captured into final locals for the Job. The session is therefore fixed when the Job is
    // scheduled, even if the selection changes before it runs.
    final ArrayList<RecordedSessionData> multiRecord = sessionsViewerItem.getMultiRecordData();  
    final String displayName = sessionsViewerItem.getDisplayName();
    final String contactId = sessionsViewerItem.getContactId();
    Job job = new Job("loading talkbursts"){ //$NON-NLS-1$
      protected IStatus run(IProgressMonitor monitor){
        talkburstItems.clear();
        int index = 0;

		// Alerts are read once per load. A null map, meaning no login name, no file or a read
		// error, simply adds no alerts.
		LinkedHashMap<Integer, TalkburstsViewerItem> callAlertMap = loadCallAlertFile(contactId);

		if (multiRecord != null) {
			talkburstEntryMap = new LinkedHashMap<String, ArrayList<Integer>>();
			ArrayList<Integer> talkburstIndex = null;
			for (int i = 0; i < multiRecord.size(); i++) {
				RecordedTalkburst recordedTalkburst[] = multiRecord.get(i).getRecordedTalkburst();
				monitor.beginTask("talkburstsLoading",
						recordedTalkburst.length);

				talkburstIndex = new ArrayList<Integer>();
				for (int j = 0; j < recordedTalkburst.length; j++) {

					// Before each recorded talkburst, any alert whose key equals the running index
					// is inserted there. Example: alerts {1: A} and talkbursts t0, t1 give [t0, A,
					// t1]. Keys 1 and 2 stored in that order are both inserted in one pass,
					// because the index grows while the map is walked.
					if (callAlertMap != null) {
						for (Entry<Integer, TalkburstsViewerItem> item : callAlertMap
								.entrySet()) {
							if (index == item.getKey()) {
								talkburstItems.add(item.getKey(),
										item.getValue());
								talkburstIndex.add(index);
								index++;
								logger.trace("loadTalkbursts for contactId: "+contactId+" ,item Id: "+item.getValue().getEntityId()+" ,Index: "+item.getKey()+" ,TimeStamp: "+timeFormat.format(new java.util.Date(item.getValue().getStartTimestamp())));
							}
						}
					}
					logger.trace("loadTalkbursts for contactId: "+contactId+" ,recordedTalkburst Id: "+recordedTalkburst[j].getEntityId()+" ,Index: "+index+" ,TimeStamp: "+timeFormat.format(new java.util.Date(recordedTalkburst[j].getStartTimestamp())));
					talkburstItems.add(new TalkburstsViewerItem(recordedTalkburst[j]));
					talkburstIndex.add(index);
					index++;
					monitor.worked(j);
				}
				
				// Records sharing a path add their indices to the same entry, so playRecordings
				// treats them as one run.
				if (talkburstEntryMap
						.containsKey(multiRecord.get(i).getPath())) {
					talkburstEntryMap.get(multiRecord.get(i).getPath()).addAll(
							talkburstIndex);
				} else {
					talkburstEntryMap.put(multiRecord.get(i).getPath(),
							talkburstIndex);
				}
			}
		}
		// Alerts whose keys lie at or past the final index are appended at the end, in map order.
		// With no records at all, every alert ends up here.
		if (callAlertMap != null) {
			for (Entry<Integer, TalkburstsViewerItem> talkburstItm : callAlertMap
					.entrySet()) {
				if (talkburstItm.getKey() >= index) {
					talkburstItems.add(talkburstItm.getValue());
					logger.trace("loadTalkbursts for contactId: "+contactId+" ,talkburstItm Id: "+talkburstItm.getValue().getEntityId()+" ,Index: "+talkburstItm.getKey()+" ,TimeStamp: "+timeFormat.format(new java.util.Date(talkburstItm.getValue().getStartTimestamp())));
				}
			}
		}		
        // The buttons are updated after the list is complete, because Play needs at least one
        // talkburst.
        refreshViewerTalkbursts();
        updatePlayerButtons();
        return Status.OK_STATUS;
      }
    };

    job.setSystem(false);
    job.setPriority(Job.DECORATE);
    job.schedule();
  }

  /**
   * syncExec blocks the calling thread until the refresh has run on the UI thread. A disposed
   * table is skipped.
   */
  private void refreshViewerSessions(){
    PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
      public void run(){
        if(!viewerSessions.getTable().isDisposed()){
          viewerSessions.refresh();
        }
      }
    });
  }

  private void refreshViewerTalkbursts(){
    PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
      public void run(){
        if(!viewerTalkbursts.getTable().isDisposed()){
          viewerTalkbursts.refresh();
        }
        // Re-applying the current selection makes the viewer notify its selection listeners, so
        // the row colouring and player buttons are redone after every refresh.
        viewerTalkbursts.setSelection(viewerTalkbursts.getSelection());
      }
    });
  }

  /**
   * The column and arrow are set inside syncExec so that the method can be called from any thread.
   * When called on the UI thread, syncExec runs the runnable at once.
   */
  private void sortByColumn(final int columnID){
	viewerSessions.getTable().getDisplay().syncExec(new Runnable(){
      public void run(){
	    sessionsViewerSorter.setSortingColumn(columnID);
	    // Every session header image is cleared first, so only the column being sorted shows an
	    // arrow.
	    columnSessionsDate.setImage(null);
	    columnSessionsType.setImage(null);
	    columnSessionsEntity.setImage(null);
	    columnSessionsEvent.setImage(null);
	    
	    Image image = null;
	    // Up arrow for ascending order and down arrow otherwise.
	    if(sessionsViewerSorter.isAscending()){
	      image = PlayerIconImageProvider.arrowUp;
	    }else{
	      image = PlayerIconImageProvider.arrowDown;
	    }
	    switch (columnID) {
	      case COLUMN_SESSIONS_TYPE:
	        columnSessionsType.setImage(image);
	        break;
	      case COLUMN_SESSIONS_ENTITYID:
	        columnSessionsEntity.setImage(image);
	        break;
	      case COLUMN_SESSIONS_DATE:
	        columnSessionsDate.setImage(image);
	        break;
	      case COLUMN_SESSIONS_EVENT:
	        columnSessionsEvent.setImage(image);
	        break;
	      default:
	        break;
	      }
	    
	    viewerSessions.refresh();
	      }
	});
  }
  
  /**
   * Asks the talkburst sorter to sort by the column and then shows the arrow on the time header.
   * Here the mapping is reversed compared with sessions: a true direction flag shows the down
   * arrow.
   */
  private void sortByColumnTb(final int columnID){
	  viewerTalkbursts.getTable().getDisplay().syncExec(new Runnable(){
        public void run(){
	    ((TalkburstsViewerSorter)viewerTalkbursts.getSorter()).doSort(columnID);
	    columnTbTime.setImage(null);
	        
	    Image image = null;
	    if(talkburstsViewerSorter.getDirection()){
	      image = PlayerIconImageProvider.arrowDown;
	    }else{
	      image = PlayerIconImageProvider.arrowUp;
	    }
	    switch (columnID) {
	      case COLUMN_TB_TIME:
	        columnTbTime.setImage(image);
	        break;
	      default:
	        break;
	      }
	        
	    refreshViewerTalkbursts();
	    }
	  });
  }

  
  /**
   * Unregisters from all three singletons. If the view is closed while the application is not
   * logging off and either a user is logged in or no exit is under way, it shows an information
   * dialog and restarts the application.
   */
  @Override
  public void dispose(){
    super.dispose();
    RecordingManager.getInstance().removeListener(this);
    PocClientApi.getInstance().removeListener(this);
    PlayerManager.getInstance().removeListener(this); 
    // The condition reduces to: not logging off, and either logged in or no exit started. Example:
    // closing the tab while logged in gives the dialog and restart, while closing it during exit
    // or logoff does not.
    if ((PocClientApi.getInstance().isLoggedIn() && !PocClientApi.getInstance().isLogginOff())
			|| (!PocClientApi.getInstance().isLogginOff() && !ExitAction
					.isExitInitiated())) {
    	Display.getDefault().syncExec(new Runnable(){
    		@Override
    		public void run() {
    			// The dialog is parented to the first workbench window, which is activated first
    			// so that the dialog comes to the front.
    			Shell mShell = PlatformUI.getWorkbench().getWorkbenchWindows()[0]
    					.getShell();
    			mShell.setActive();
    			MessageDialog dialog = new MessageDialog(mShell,
    					MessagesProvider.getString("DISPOSED_WHEN_LOGGED_IN_TITLE"), null, //$NON-NLS-1$
    							MessagesProvider.getString("DISPOSED_WHEN_LOGGED_IN_TEXT"), MessageDialog.INFORMATION, //$NON-NLS-1$
    							new String[] { "OK" }, 0); //$NON-NLS-1$
    			dialog.open();
    			logger.info("Historyplayer tab closed while logged in.");
    			ExitAction.restartApplication();
    		}
    	});
	}
  }

  private void contributeToActionBars()
  {
    IActionBars bars = getViewSite().getActionBars();
    fillLocalToolBar(bars.getToolBarManager());
  }

  /**
   * Toolbar order from left to right: previous, play, pause, stop, next.
   */
  private void fillLocalToolBar(IToolBarManager manager){
    manager.add(previousAction);
    manager.add(playAction);
    manager.add(pauseAction);
    manager.add(stopAction);
    manager.add(nextAction);
  }

  /**
   * All actions start disabled. updatePlayerButtons enables the player actions, and
   * enableActionsManager enables the call box and save-contact actions.
   */
  private void makeActions()
  {
    previousAction = new PreviousAction();
    stopAction = new StopAction();
    pauseAction = new PauseAction();
    playAction = new PlayAction();
    nextAction = new NextAction();
    openCallBoxAction = new OpenCallBoxAction();
    savePersonalContactAction = new SavePersonalContactAction();
    
    previousAction.setEnabled(false);
    stopAction.setEnabled(false);
    pauseAction.setEnabled(false);
    playAction.setEnabled(false);
    nextAction.setEnabled(false);
    openCallBoxAction.setEnabled(false);
    savePersonalContactAction.setEnabled(false);
  
  }

  public void setFocus(){
    viewerSessions.getControl().setFocus();
  }
  
  @Override
  public void processRecordedSessionDataListChanged(){
    System.err.println("notify processRecordedSessionDataListChanged");
	// A change to the whole list is handled by a full reload rather than an incremental update.
	loadSessions();
    updatePlayerButtons();
  }

  /**
   * Adds or extends the session entry for a newly recorded session. It derives an event text and
   * appends the record to an existing entry with the same display-name text, or creates a new
   * entry. A new group session goes to the holding set, and any other new session goes to the
   * table, but only if the record belongs to the current recording.
   */
  @Override
  public void processRecordedSessionData(RecordingInfo recordingInfo, RecordedSessionData recordedSessionData){    
    SessionsViewerItem sessionsViewerItem = new SessionsViewerItem(recordedSessionData);
	String currentEvent = SessionsViewerItem.GROUP_CALL_STARTED_STR;
    // Entity ID 0 is read unconditionally, so the record must carry at least one entity. A local
    // personal group only has its name and ID remembered for the next addItem and keeps the
    // group-call event text.
    if (sessionsViewerItem != null && sessionsViewerItem.getEntityIds().get(0).contains("sip:_local_group_"))
    {
    	displayNameText = SessionsViewerItem.getDisplayNamesText(sessionsViewerItem); 
    	personalGroupContactId = sessionsViewerItem.getEntityIds().get(0);
    }else if (sessionsViewerItem != null && !sessionsViewerItem.getEntityIds().get(0).contains("poc-group=") && sessionsViewerItem.getEntityIds().size() == 1)
    {
    	currentEvent = SessionsViewerItem.CALL_STR;
    }else{
    	currentEvent = SessionsViewerItem.GROUP_CALL_STARTED_STR;
    }
    
    SessionsViewerItem sessionItem = null;
   
    boolean isNewCall = true;
	for (int i = 0; i < sessionItems.size(); i++)
	{	
		SessionsViewerItem sessionsViewerItem_obj = sessionItems.get(i);
		if(sessionsViewerItem_obj != null && sessionsViewerItem != null && sessionsViewerItem_obj.getDisplayName().equals(SessionsViewerItem.getDisplayNamesText(sessionsViewerItem)))
		{
			// Group records only add record data; the event text and timestamp of an existing
			// group entry are not touched.
			if (!sessionsViewerItem.getEntityIds().get(0).contains("poc-group="))
			{					
				sessionsViewerItem_obj.setEventType(currentEvent);
				sessionsViewerItem_obj.setTimestamp(recordedSessionData.getStartTimestamp());
			}
			
			if(sessionsViewerItem_obj.getMultiRecordData() != null)
			{
				sessionsViewerItem_obj.getMultiRecordData().add(sessionsViewerItem.getRecordedSessionData());
			}else{
				ArrayList<RecordedSessionData> recordedData = new ArrayList<RecordedSessionData>();
				recordedData.add(sessionsViewerItem.getRecordedSessionData());
				sessionsViewerItem_obj.setMultiRecordData(recordedData);
			}
			isNewCall = false;
			break;
		}
	}
	
	if(sessionItems.size() == 0 || isNewCall)
	{
		ArrayList<RecordedSessionData> recordedData = new ArrayList<RecordedSessionData>();
		recordedData.add(sessionsViewerItem.getRecordedSessionData());
		sessionItem = new SessionsViewerItem(SessionsViewerItem.getDisplayNamesText(sessionsViewerItem), recordedData);  
		sessionItem.setEventType(currentEvent);
	}
    // Identity comparison: a record from any other RecordingInfo can still extend an existing
    // entry above, but never creates a new one.
    if(recordingInfo == currentRecordingInfo)
    {
    	if(sessionItem != null)
  	 	{
    		synchronized (sessionItem) {
    			if(sessionsViewerItem != null && sessionsViewerItem.getEntityIds().get(0).contains("poc-group="))
		    	{
		  		   sessionsViewerItems.add(sessionItem);
		    	}else{
		    	   sessionItems.add(sessionItem);
		    	}
			}
  	    }
    }
    refreshViewerSessions();   
  }

  /**
   * Returns the parent folder of the OSGi user area with a trailing separator. Example on Windows:
   * "file:/C:/app/ws" becomes "C:\app\ws", and cutting after the last separator gives "C:\app\". A
   * value ending in a separator is kept whole.
   */
  public static String getUserDataPath() {
		String osgiUserAreaDir = System.getProperty("osgi.user.area");
		osgiUserAreaDir = getDirectoryFor(osgiUserAreaDir);
		return osgiUserAreaDir.substring(0,
				osgiUserAreaDir.lastIndexOf(File.separatorChar) + 1);
	}
  
  /**
   * Both slash kinds become the platform separator, then one leading "file:" is removed, and on
   * Windows the separator after it too. path must not be null.
   */
  public static String getDirectoryFor(String path) {
		String finalPath = new String(path);
		finalPath = finalPath.replace('\\', File.separatorChar);
		finalPath = finalPath.replace('/', File.separatorChar);
		if (finalPath.startsWith("file:" + File.separatorChar))
			finalPath = finalPath.substring(File.separatorChar == '/' ? "file:".length() : ("file:" + File.separatorChar)
					.length());
		return finalPath;
	}

  
  /**
   * Overwrites the user's history file with the count followed by each session object, using Java
   * serialization. loadFile reads the same layout back. Failures are only logged at info level.
   */
  private void saveState(ArrayList<SessionsViewerItem> sessionItem)
	{
		File historyFile = new File(getUserDataPath() + loggedInUsername + FILE_PERSISTANT_DATA);
		FileOutputStream outStream = null;
		ObjectOutputStream objectOutStream = null;
		try 
		{			
			if (historyFile != null)
			{
				outStream = new FileOutputStream(historyFile);
				objectOutStream = new ObjectOutputStream(outStream);				
				objectOutStream.writeInt(sessionItem.size());
				for(SessionsViewerItem session: sessionItem){
					objectOutStream.writeObject(session);
				}
			}			
		} catch (Exception e) {
			logger.info("Error Occured while saving " + loggedInUsername + FILE_PERSISTANT_DATA);
		} finally {
			try {
				if (objectOutStream != null) objectOutStream.close();
				if (outStream != null) outStream.close();
			} catch (Exception e) {
			}
		}

	}
  
  /**
   * Reads the count and then that many session objects into a new loadedsessionItems. With no
   * file, the previous list is kept, which is null in a new view. A failure partway keeps the
   * items read so far.
   */
  private void loadFile()
	{
		FileInputStream inStream = null;
		ObjectInputStream objectInStream = null;
		try 
		{
			logger.info("history file: " + getUserDataPath() + loggedInUsername + FILE_PERSISTANT_DATA);
			File historyFile = new File(getUserDataPath() + loggedInUsername + FILE_PERSISTANT_DATA);
			if (historyFile.exists())
			{
				inStream = new FileInputStream(historyFile);
				objectInStream = new ObjectInputStream(inStream);				
				loadedsessionItems = new ArrayList<SessionsViewerItem>();
				int count = objectInStream.readInt();
				for (int i = 0; i < count; i++) {
					loadedsessionItems.add((SessionsViewerItem) objectInStream.readObject());
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error Occured while loading " + loggedInUsername + FILE_PERSISTANT_DATA + " " + e.getMessage());
		} finally {
			try {
				if (objectInStream != null) objectInStream.close();
				if (inStream != null) inStream.close();
			} catch (Exception e2) {
			}
		}

	}
  
  /**
   * For the current recording only: appends the talkburst to the visible list when its record
   * belongs to the selected session, then moves the timestamp of the matching session entry to the
   * talkburst's start.
   */
  @Override
  public void processRecordedTalkburst(RecordingInfo recordingInfo, RecordedSessionData recordedSessionData, RecordedTalkburst recordedTalkburst){    
    if(recordingInfo == currentRecordingInfo){
      if(currentSessionsViewerItem != null && currentSessionsViewerItem.getMultiRecordData() != null)
      {
    	  for (int i = 0; i < currentSessionsViewerItem.getMultiRecordData().size(); i++) {
    		  RecordedSessionData rsd = currentSessionsViewerItem.getMultiRecordData().get(i);
    		  
    		  // A type-2 PoC session is cast to ChatPocSessionOD to ask whether an emergency is
    		  // active. The result is stored on the talkburst before it is listed, so the row
    		  // colouring can mark it.
    		  if(talkburstSessionId != null && !talkburstSessionId.isEmpty())
    		  {
    		    PocSession talkburstSession = PocManager.getInstance().getPocSession(talkburstSessionId);
    		    if(talkburstSession != null && talkburstSession.getPocSessionType() == 2)
        		{
  					isEmergencyUpgradeInitiated = ((ChatPocSessionOD) talkburstSession).isEmergencyActive();
  				}
    		  }
              recordedTalkburst.setUpgradingEmergencyInitiated(isEmergencyUpgradeInitiated);
              // Identity comparison: the talkburst is only listed if its record object is one of
              // those held by the selected session.
              if(rsd == recordedSessionData){
              	logger.debug("Working Inside HistoryPlayerView.processRecordedTalkburst() id: "+recordedSessionData.getId()+" tBCount: "+recordedSessionData.getRecordedTalkburstCount());
              	talkburstItems.add(new TalkburstsViewerItem(recordedTalkburst));
              }
          	    
			}          
          // Both values are cleared after each talkburst, so the next one starts without an
          // emergency flag until a new session ID arrives.
          isEmergencyUpgradeInitiated = false;
          talkburstSessionId = null;
          refreshViewerTalkbursts();
      }
      
      if (recordedSessionData != null)
      {
      Entity[] entities = recordedSessionData.getEntities().getEntity();
	  ArrayList<String> entityIds = new ArrayList<String>();
	  for (Entity entity : entities) {
		entityIds.add(entity.getId());
	  }
      // The display ID built from the record's entity IDs has to equal a session's display name
      // exactly for that session's timestamp to move. An empty display ID updates nothing.
      String displayId = PocClientApi.getInstance().getDisplayId(entityIds);
      for(int j=0;j<sessionItems.size();j++){   
        SessionsViewerItem sessionsViewerItem_obj = sessionItems.get(j);
        if(sessionsViewerItem_obj != null && recordedTalkburst != null && !displayId.isEmpty() && sessionsViewerItem_obj.getDisplayName().equals(displayId)){
          sessionsViewerItem_obj.setTimestamp(recordedTalkburst.getStartTimestamp()); 
        }
      }
      refreshViewerSessions();
      }    
    }
  }
  
  @Override
  public void processBuddyList(BuddyList buddyList){
    // Both tables are redrawn so that their rows show the current label provider output after a
    // contact list change.
    refreshViewerSessions();
    refreshViewerTalkbursts();
  }

  /**
   * Routes each PoC event by kind. Login and logoff reset the view, several event kinds become
   * history entries through addItem, call failures and errors go through processHistoryEvent, and
   * presence, mode and connection updates are ignored.
   */
  @Override
  public void processPocEvent(PoCEvent pocEvent)
  {
	  // Branches are tested in order and only the first match runs, so an event carrying several
	  // parts is handled by the earliest branch that matches.
	  if(pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getLoggedIn() != null)
	  {
		  // On login the history file is read whenever no user name is known yet, that is when the
		  // view was created with no user logged in or after a logoff; otherwise the constructor has
		  // already read it.
		  if(loggedInUsername == null || loggedInUsername.isEmpty())
		  {
	          loggedInUsername = (PocClientApi.getInstance().getSession() != null) ? (PocClientApi.getInstance().getSession().getUsername()) : "";
	          loadFile();
	      }
		  // Sessions are rebuilt on every login, after loadFile, so that the saved list can be
		  // merged in.
		  loadSessions();
	      enableSessionFilter();
	      disableTalkburstFilter();
	      updatePlayerButtons();      
	  }else if(pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getLoggedOff() != null)
	  {
		  // Saves only a non-empty list, and only on the first logoff of this view instance.
		  if(!isVisited && sessionItems != null && sessionItems.size() > 0){
			  saveState(sessionItems);
	    	  isVisited = true;
	      }
		  startEvent = null;
		  synchronized (pocEvent) {
			  sessionItems.clear();
		  }		  
		  // Emptying the name makes the next login read the history file again and stops the call
		  // alert methods from writing files for the logged-off user.
		  loggedInUsername = "";
		  talkburstItems.clear();
		  refreshViewerSessions();
		  refreshViewerTalkbursts();
		  disableSessionFilter();
	      disableTalkburstFilter();
	      updatePlayerButtons();
	  }else if(pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getForcedLoggedOff() != null)
	  {
		  if(!isVisited && sessionItems != null && sessionItems.size() > 0){
			  saveState(sessionItems);
	    	  isVisited = true;
	      }
		  startEvent = null;
		  synchronized (pocEvent) {
			  sessionItems.clear();
		  }		  
		  loggedInUsername = "";
		  talkburstItems.clear();
		  refreshViewerSessions();
		  refreshViewerTalkbursts();
		  disableSessionFilter();
	      disableTalkburstFilter();
	      updatePlayerButtons();
	  }else if(pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().isNameModified())
	  {
		  addItem(pocEvent);
	  }
	  else if(pocEvent.getUserEvent() != null && pocEvent.getUserEvent().getCallbackUser() != null)
	  {
		  addItem(pocEvent);
		  // The callback text is searched for literal XML fragments to detect a rejection or a
		  // busy answer.
		  if(pocEvent.getUserEvent().getCallbackUser().getText().contains("<response-type>private-call-call-back-rejected</response-type>") || pocEvent.getUserEvent().getCallbackUser().getText().contains("<request-type>private-call-call-back-rejected</request-type>")|| pocEvent.getUserEvent().getCallbackUser().getText().contains("<response-type>private-call-call-back-busy</response-type>"))
		  {
		 	IUser user = PocClientApi.getInstance().getUserByID(pocEvent.getUserEvent().getCallbackUser().getUserId());	
		 	if(user != null)
		 	{	
		 		// The rejected message is shown unless the user's presence value is 2 or the text
		 		// is a busy response. Example: a busy response shows the busy message whatever the
		 		// presence, and a rejection from a user with presence 2 also shows the busy
		 		// message.
		 		if(2 != user.getPresence() && !pocEvent.getUserEvent().getCallbackUser().getText().contains("<response-type>private-call-call-back-busy</response-type>"))
		 		{
		 			BaloonManager.showBallon(SessionsViewerItem.WARNING_MSG_HEADER_STR, MessagesProvider.getString("HISTORY_ITEM_CALLBACK_STATUS_REJECTED_DIALOG_MESSAGE", user.getPreferredDisplayNameShort()), true);
		 		}else{
		 			BaloonManager.showBallon(SessionsViewerItem.WARNING_MSG_HEADER_STR, MessagesProvider.getString("HISTORY_ITEM_CALLBACK_REJECTED_USER_BUSY_DIALOG_MESSAGE", user.getPreferredDisplayNameShort()), true);
		 		}		 		
		 	}
		  }
	  }
	  else if(pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getStartTalkburstDone() != null && pocEvent.getResponseEvent().getStartTalkburstDone().getSessionType() != 4)
	  {	
		// The session ID is stored before addItem, which uses it to look up whether an emergency
		// is active.
		talkburstSessionId = pocEvent.getResponseEvent().getStartTalkburstDone().getSessionId();
	  	addItem(pocEvent);
	  }
	  else if(pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getCallbackAccepted() != null)
	  {
		  addItem(pocEvent);
		  CallbackAccepted callbackAccepted = pocEvent.getResponseEvent().getCallbackAccepted();
		  
		  if (callbackAccepted != null && callbackAccepted.getUserId() != null) 
		  {
			  // Starts a check that fires after CALL_BACK_RESPONSE_TIMEOUT and reports the user as
			  // unavailable if the request was not acknowledged.
			  callBackRequestTimer(callbackAccepted.getUserId());
		  }
	  }
	  else if(pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getDetached() != null)
	  {
		  // A type-2 chat session adds an entry only while its call-ongoing flag is set, and
		  // clears the flag so a repeated detach adds nothing. Other sessions use the flag carried
		  // by the detach event itself.
		  PocSession CurrentSession = PocManager.getInstance().getPocSession(pocEvent.getResponseEvent().getDetached().getSessionId());
      if (CurrentSession != null && CurrentSession.getPocSessionType() == 2) {
        if (((ChatPocSessionOD) CurrentSession).isCallOngoing()) {
          addItem(pocEvent);
          ((ChatPocSessionOD) CurrentSession).setIsCallOngoing(false);
        }
      } else if (pocEvent.getResponseEvent().getDetached().isCallOngoing()) {
        addItem(pocEvent);
      }
	  }
	  else if(pocEvent.getGroupEvent() != null && pocEvent.getGroupEvent().getTalkburst() != null && pocEvent.getGroupEvent().getTalkburst().getType().toString().equals("START"))
	  {
		talkburstSessionId = pocEvent.getGroupEvent().getTalkburst().getSessionId();		  
	  	addItem(pocEvent);
	  }else if(pocEvent.getGroupEvent() != null && pocEvent.getGroupEvent().getTalkburst() != null && pocEvent.getGroupEvent().getTalkburst().getType().toString().equals("STOP"))
	  {
		 talkburstSessionId = pocEvent.getGroupEvent().getTalkburst().getSessionId();
	  }	  
	  else if(pocEvent.getGroupEvent() != null && pocEvent.getGroupEvent().getEmergencyAlertGroup() != null)
	  {
		  addItem(pocEvent);
	  }
	  else if((pocEvent.getUserEvent() != null && (pocEvent.getUserEvent().getCallFailed() != null)) || (pocEvent.getGroupEvent() != null && pocEvent.getGroupEvent().getCallFailed() != null) || (pocEvent.getErrorEvent() != null))
	  {
		  processHistoryEvent(pocEvent);
	  }else if(pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getSubscribedToUserPresence() != null)
	  {
		// ignored here
	  }else if(pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getUserPresence() != null)
	  {
		// ignored here
	  }
	  else if(pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getCallAcceptanceModeUpdated() != null)
	  {
		  // ignored here
	  }
	  else if(pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getDndModeUpdated() != null)
	  {
		 // ignored here
	  }
	  else if(pocEvent.getErrorEvent() != null && pocEvent.getErrorEvent().getCode() == 990)
	  {
		  //Do nothing
	  }
	  else if(pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getConnectionStatus()!= null){
		  // ignored here
	  }else
	  {
		  currentPocEvent = pocEvent;
	  }
  }
  
  /**
   * History snapshots from the client are not used by this view.
   */
  @Override
  public void processPocHistoryHistory(History history){
    
  }

  /**
   * Kept as a separate entry point; it simply delegates to playRecordings.
   */
  private void play(int startIndex, int endIndex){
    playRecordings(startIndex, endIndex);
  }

  /**
   * Resumes a paused playback. Otherwise it plays from the first talkburst when the sessions table
   * has focus, or from the selected talkburst when one is selected. The end index of -1 is
   * replaced in playRecordings by the last index of the run that holds the start.
   */
  public void play(){
    if(playerManager.isPaused()){
      playerManager.resume();
    }else{
      if(viewerSessions.getTable().isFocusControl()){
        play(0,-1);
      }else{
        ISelection selection = viewerTalkbursts.getSelection();
        TalkburstsViewerItem item = (TalkburstsViewerItem) ((IStructuredSelection) selection).getFirstElement();
        if(item != null){
          int i = talkburstItems.indexOf(item);        
          play(i,-1);
        }else{
          play(0,-1);
        }
      }
    }
  }

  public void stopPlaying(){
    playerManager.stopPlaying();
    updatePlayerButtons();
  }

  public void pause(){
    playerManager.pause();
    updatePlayerButtons();
  }

  /**
   * Steps one item back from the current item. The end index passed here is replaced in
   * playRecordings by the last index of the run that contains the new start.
   */
  public void previous(){
    int startIndex = talkburstItems.indexOf((TalkburstsViewerItem)currentPlayerItem) - 1;
    int endIndex = 0;
    playRecordings(startIndex,endIndex); 
  }

  public void next(){
    int startIndex = talkburstItems.indexOf((TalkburstsViewerItem)currentPlayerItem) + 1;
    int endIndex = 0;
    playRecordings(startIndex,endIndex);
  }

  /**
   * Start and stop of a whole list only change which buttons apply.
   */
  @Override
  public void startPlayingList(){
    updatePlayerButtons();
  }

  @Override
  public void stopPlayingList(){
    updatePlayerButtons();
  }

  /**
   * Records the current item and sets its status to 1. resumedFrom also sets 1, pausedAt sets 2
   * and stopPlaying(item) sets 3. The refresh redraws the row with its new status.
   */
  @Override
  public void startPlaying(IPlayerItem item){
    currentPlayerItem = item;
    ((TalkburstsViewerItem)item).setStatus(1);
    refreshViewerTalkbursts();
    updatePlayerButtons();
    logger.debug("startPlaying "+item.getPath()); //$NON-NLS-1$
  }

  @Override
  public void stopPlaying(IPlayerItem item){
    ((TalkburstsViewerItem)item).setStatus(3);
    refreshViewerTalkbursts();
    updatePlayerButtons();
    logger.debug("stopPlaying "+item.getPath()); //$NON-NLS-1$
  }

  @Override
  public void pausedAt(IPlayerItem item){
    ((TalkburstsViewerItem)item).setStatus(2);
    refreshViewerTalkbursts();
    updatePlayerButtons();
  }
  
  @Override
  public void resumedFrom(IPlayerItem item){
    ((TalkburstsViewerItem)item).setStatus(1);
    refreshViewerTalkbursts();
    updatePlayerButtons();
  }
  
  /**
   * syncExec makes the enable take effect before the method returns. An SWTException, for example
   * from a widget disposed meanwhile, is logged and ignored.
   */
  public void enableSessionFilter(){
    PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
      public void run() {
    	try {
			if (!viewerSessions.getTable().isDisposed()) {
			    sessionTypeCombo.setEnabled(true);
			    entityName.setEnabled(true);
			    applySessionButton.setEnabled(true);
			    resetSessionButton.setEnabled(true);
			    if( !filterExpandBar.isDisposed() ) {
			      filterExpandBar.setEnabled(true);
			    }
			    
			  }
			}catch (SWTException e) {
				logger.error("HistoryPlayerView enableSessionFilter Exception Occured");
			}
      }
    });   
  }

  public void enableTalkburstFilter(){
    PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
      public void run(){
    	try {
			if (!viewerTalkbursts.getTable().isDisposed()) {
			    startDate.setEnabled(true);
			    endDate.setEnabled(true);
			    startTime.setEnabled(true);
			    endTime.setEnabled(true);
			    applyTalkburstButton.setEnabled(true);
			    resetTalkburstButton.setEnabled(true);
			  }
			} catch (SWTException e) {
				logger.error("HistoryPlayerView enableTalkburstFilter Exception Occured");
			}
      }
    });   
  }

  /**
   * Mirror of enableSessionFilter. It also disables the whole expand bar, which prevents opening
   * the filters while logged out.
   */
  public void disableSessionFilter(){
    PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
      public void run(){
    	 try {
				if (!viewerSessions.getTable().isDisposed()) {
				    sessionTypeCombo.setEnabled(false);
				    entityName.setEnabled(false);
				    applySessionButton.setEnabled(false);
				    resetSessionButton.setEnabled(false);
				    if( !filterExpandBar.isDisposed() ) {
				      filterExpandBar.setEnabled(false);
				    }
				    
				  }
				} catch (SWTException e) {
					logger.error("HistoryPlayerView disableSessionFilter Exception Occured");
				}  	
      }
    });   
  }

  /**
   * Disables only the talkburst controls. The expand bar itself is controlled by the session
   * filter methods.
   */
  public void disableTalkburstFilter(){
    PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
      public void run(){
    	 try {
			if (!viewerTalkbursts.getTable().isDisposed()) {
			    startDate.setEnabled(false);
			    endDate.setEnabled(false);
			    startTime.setEnabled(false);
			    endTime.setEnabled(false);
			    applyTalkburstButton.setEnabled(false);
			    resetTalkburstButton.setEnabled(false);
			  }
			} catch (SWTException e) {
				logger.error("HistoryPlayerView disableTalkburstFilter Exception Occured");
			}
      }
    });   
  }

  /**
   * Sets every toolbar action from the player state, the two selections and the position of the
   * current item in talkburstItems. It runs on the UI thread through syncExec.
   */
  public void updatePlayerButtons()
  {
    PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
      public void run(){
        ISelection selection = viewerSessions.getSelection();
        SessionsViewerItem sessionsItem = (SessionsViewerItem) ((IStructuredSelection) selection).getFirstElement();
        
        selection = viewerTalkbursts.getSelection();
        TalkburstsViewerItem talkburstsItem = (TalkburstsViewerItem) ((IStructuredSelection) selection).getFirstElement();
        
        // && binds tighter than ||, so Play is enabled when there are talkbursts and either
        // playback is paused, or nothing is playing and both a session and a talkburst are
        // selected.
        if(talkburstItems.size()>0 && (playerManager.isPaused() || (!playerManager.isPlaying()) && (sessionsItem!=null) && (talkburstsItem!=null))){
          playAction.setEnabled(true);
        }else{
          playAction.setEnabled(false);
        }
        if(playerManager.isPlaying()){
          pauseAction.setEnabled(true);
        }else{
          pauseAction.setEnabled(false);
        }

        // Stop applies while playing or paused.
        if(playerManager.isPlaying() || playerManager.isPaused()){
          stopAction.setEnabled(true);
        }else{
          stopAction.setEnabled(false);
        }
        // Previous needs an item before the current one; Next needs an item after it and a player
        // start index that is not the last list position.
        if(playerManager.isPlaying() && (talkburstItems.indexOf((TalkburstsViewerItem)currentPlayerItem)>0)){
          previousAction.setEnabled(true);
        }else{
          previousAction.setEnabled(false);
        }        
        if(playerManager.isPlaying() && (talkburstItems.indexOf((TalkburstsViewerItem)currentPlayerItem)<(talkburstItems.size()-1) && playerManager.getStartIndex() != talkburstItems.size()-1)){
          nextAction.setEnabled(true);
        }else{
          nextAction.setEnabled(false);
        }
      }
    });
  }
    
  /**
   * Advances the call state from one event and may add history entries. Incoming calls wait,
   * talking starts a conversation, and a disconnect either records a cancelled call or closes the
   * conversation with a duration. The checks are independent ifs, so one event can trigger several
   * of them.
   */
  private void processHistoryEvent(PoCEvent pocEvent){
     
    UserEvent userEv = pocEvent.getUserEvent();
    GroupEvent groupEv = pocEvent.getGroupEvent();
    ResponseEvent respEv = pocEvent.getResponseEvent();
    ErrorEvent errEv = pocEvent.getErrorEvent();
    
    // Incoming One to One call
    if(userEv != null && userEv.getIncomingCall() != null){
      incomingCall = true;
          
      // Check if call is Auto Answer
      if(userEv.getIncomingCall().isAutomatic())
      {
        callInProgress = true;
        startConversationDetected(pocEvent);
      }
      else // Waiting for user to accept the call
      {
        callInProgress = false;
        startEvent = null;
      }
    }
    
    // One to One Call Disconnected
    if(userEv != null && userEv.getDisconnect() != null)
    {
    	// A disconnect while still ringing becomes a synthesized CallFailed user event with the
    	// same timestamp and session ID, so an unanswered incoming call is listed as a failure.
    	if(incomingCall && !callInProgress)
    	{
    		incomingCall = false;
            callInProgress = false;
            startEvent = null;
          
		  String sessionID = pocEvent.getUserEvent().getDisconnect().getSessionId();
		  
		  PoCEvent poceventCancel = new PoCEvent();		
		  poceventCancel.setTimestamp(pocEvent.getTimestamp());
		  poceventCancel.setDirection(pocEvent.getDirection());
		  UserEvent userEvent = new UserEvent();
		  userEvent.setUserId(pocEvent.getUserEvent().getUserId());
		  userEvent.setCallFailed(new CallFailed());
		  userEvent.getCallFailed().setSessionId(sessionID);

		  // The direction copied above is overwritten with MT, so the synthesized failure is
		  // always recorded as incoming.
		  poceventCancel.setDirection(PoCEventDirectionType.MT);
		  poceventCancel.setUserEvent(userEvent);
		  
		  // add item
		  addItem(poceventCancel);
    	} else
        {
    		incomingCall = false;
            callInProgress = false;        
            // A disconnect after the call was answered closes the conversation.
            // stopConversationDetected adds nothing if no start event was stored.
            stopConversationDetected(pocEvent);
    	}
    }

    // Incoming one to one talkburst start
    if(userEv != null && userEv.getTalkburst() != null && userEv.getTalkburst().getType().getType() == 0 && incomingCall)
    {
      incomingCall = false;
      callInProgress = true;
      startConversationDetected(pocEvent);     
    }
    
    // my talkburst response
    if(respEv != null && respEv.getStartTalkburstDone() != null && !callInProgress)
    {
      incomingCall = false;
      callInProgress = true;
      startConversationDetected(pocEvent);           
    }

    // An incoming group call waits like a one-to-one call, with no start event until someone talks
    // or attaches.
    if(groupEv != null && groupEv.getIncomingGroupCall() != null){      
      incomingCall = true;
      callInProgress = false;
      startEvent = null;
    }
    
    // Group disconnect: while ringing, a synthesized group CallFailed (direction MT) is added;
    // after a conversation began, it is closed. In any other state nothing happens.
    if(groupEv != null && groupEv.getDisconnect() != null)
    {
    	if(incomingCall)
      	{
    	    incomingCall = false;
            callInProgress = false;
            startEvent = null;
            
    	  	String sessionID = pocEvent.getGroupEvent().getDisconnect().getSessionId();
    	  
    		PoCEvent poceventCancel = new PoCEvent();		
    		poceventCancel.setTimestamp(pocEvent.getTimestamp());
    		poceventCancel.setDirection(pocEvent.getDirection());
    		GroupEvent groupEvent = new GroupEvent();
    		groupEvent.setGroupId(pocEvent.getGroupEvent().getGroupId());
    		groupEvent.setCallFailed(new CallFailed());
      	  	groupEvent.getCallFailed().setSessionId(sessionID);

    		poceventCancel.setGroupEvent(groupEvent);
    		poceventCancel.setDirection(PoCEventDirectionType.MT);
    		
    		// add item
    		addItem(poceventCancel);
      	}
    	else if(callInProgress)
    	{
        	incomingCall = false;
            callInProgress = false;        
            stopConversationDetected(pocEvent);
    	}
    }
    
    // Incoming group talkburst start
    if(groupEv != null && groupEv.getTalkburst() != null && groupEv.getTalkburst().getType().getType() == 0 && incomingCall)
    {
      incomingCall = false;
      callInProgress = true;
      startConversationDetected(pocEvent);
    }
    
    // attached response
    if(respEv != null && respEv.getAttached() != null && !callInProgress)
    {
      incomingCall = false;
      callInProgress = true;
      startConversationDetected(pocEvent);        
    }  
    
    // detached response
    if(respEv != null && respEv.getDetached() != null && callInProgress)
    {  
	  incomingCall = false;
      callInProgress = false;
      stopConversationDetected(pocEvent);        
    }    
    
    // Callback accepted and rejected responses, and every error event, are added directly without
    // touching the call state.
    if(pocEvent.getResponseEvent() != null )
    {
    	ResponseEvent responseEvent = pocEvent.getResponseEvent();
    	
    	if(responseEvent.getCallbackAccepted() != null)
    	{
    		addItem(pocEvent);   
    	}else if(responseEvent.getCallbackRejected() != null)
        {
    		addItem(pocEvent); 
        }
    }
    
    if(errEv != null)
    {		  
	  addItem(pocEvent);
    }
  }

  
  private void startConversationDetected(PoCEvent pocEvent){
    startEvent = pocEvent;
  }

  /**
   * Stores the elapsed time on the start event and adds it, then always clears the stored start.
   * Example: start timestamp 1000 and stop 46000 give a duration of 45000. Without a start event
   * nothing is added.
   */
  private void stopConversationDetected(PoCEvent pocEvent)
  {
    if((pocEvent != null) && (startEvent != null)){                       
      startEvent.setDuration(pocEvent.getTimestamp()-startEvent.getTimestamp());
      addItem(startEvent);        
    }
    startEvent = null;
  }
  
  /**
   * Turns one PoC event into a session-table change. It works out the emergency state, swaps in a
   * pending personal-group identity, maps attached and detached texts to group-call texts, merges
   * duplicate rows, then updates a matching row or adds a new one. Any exception is swallowed and
   * logged at debug level.
   */
  private void addItem(PoCEvent event) 
  {
		try { 
			boolean isNewCall = true;
			boolean isPersonaGroup = false;
			// The flag is reset on every event and then set from the current talkburst session, so
			// an emergency from an earlier event does not carry over.
			isEmergencyUpgradeInitiated = false;
			SessionsViewerItem sessionsViewerItem = new SessionsViewerItem(event);
			
			if(talkburstSessionId != null && !talkburstSessionId.isEmpty())
			{
			  PocSession talkburstSession = PocManager.getInstance().getPocSession(talkburstSessionId);
			  if(talkburstSession != null && talkburstSession.getPocSessionType() == 2)
		      {
					isEmergencyUpgradeInitiated = ((ChatPocSessionOD)talkburstSession).isEmergencyActive();
			  }
			}
			
			// Error code 990 never produces an entry.
			if (event.getErrorEvent() != null && event.getErrorEvent().getCode() == 990)
			{
			  return;
			}
			
			if (sessionsViewerItem != null)
			{
				String eventType = sessionsViewerItem.getEventType();
				String displayName = sessionsViewerItem.getDisplayName();
							
				// An ad hoc session that follows a recorded local personal group takes that
				// group's name and contact ID. It is treated as the personal group, and the
				// pending values are cleared afterwards.
				if (sessionsViewerItem.getSessionType() == SessionsViewerItem.ADHOC_POC_SESSION_TYPE
						&& displayNameText != null && !displayNameText.isEmpty()
						&& personalGroupContactId != null
						&& personalGroupContactId.contains("sip:_local_group_"))
				{
					displayName = displayNameText;
					sessionsViewerItem.setContactId(personalGroupContactId);
					isPersonaGroup = true;
				}

				if (!eventType.isEmpty() && !UNKNOWN_EVENT_STR.equalsIgnoreCase(eventType))
				{
					// An attached event is listed as an upgraded emergency start when the
					// talkburst session has an emergency active, and as a plain group call start
					// otherwise.
					if (eventType.equalsIgnoreCase(SessionsViewerItem.ATTACHED_STR)) {
						if (isEmergencyUpgradeInitiated) {
							eventType = SessionsViewerItem.UPGRADED_EMERGENCY_STARTED_STR;
						} else
							eventType = SessionsViewerItem.GROUP_CALL_STARTED_STR;
					}
					
					if (eventType.equalsIgnoreCase(SessionsViewerItem.DETACHED_STR))
					{
						eventType = SessionsViewerItem.GROUP_CALL_ENDED_STR;
					}
					
					// Duplicates are merged before matching, so the update below finds a single
					// row for the contact.
					removeDuplicateEntries(sessionsViewerItem);

					// The returned flag is false once an existing row was updated, which keeps
					// addNewSessionEntry from adding a second row.
					isNewCall = updateExistingSessionEntry(event, isNewCall, sessionsViewerItem, eventType, displayName);

					addNewSessionEntry(isNewCall, sessionsViewerItem, eventType, displayName);
				}
			}

			if (isPersonaGroup) {
				displayNameText = "";
				personalGroupContactId = "";
			}

			refreshViewerSessions();
			refreshViewerTalkbursts();
		} catch (Exception e) {
			logger.debug("addItem exceptioned occured: " + e.getMessage());
		}
	} 

  /**
   * Merges every row sharing the new item's contact ID into one kept row. The first match with a
   * timestamp above -1 becomes the default kept row. A later match whose name equals both the new
   * item's name and the buddy's short name replaces it. The others' record data moves into the
   * kept row, which takes the buddy name.
   */
  public void removeDuplicateEntries(SessionsViewerItem sessionsViewerItem)
  {
	  	SessionsViewerItem sessionsViewerItem_obj = null;
		ArrayList<Integer> duplicateSessionsFound = new ArrayList<Integer>();
		int dominantVal = -1;
		long timestamp = -1;
		String buddyDisplayName = null;
		// The buddy's preferred short name, if any, decides which duplicate keeps its name and
		// becomes the display name of the merged row.
		IBuddy buddyContact = BuddyListManager.getInstance().getContact(sessionsViewerItem.getContactId());
		if (buddyContact != null) {
			buddyDisplayName = buddyContact.getPreferredDisplayNameShort();
		}
      for(int sessionIndex = 0; sessionIndex < sessionItems.size(); sessionIndex++)
      {	
        sessionsViewerItem_obj = sessionItems.get(sessionIndex);
        if( (sessionsViewerItem_obj != null) && sessionsViewerItem_obj.getContactId().contentEquals(sessionsViewerItem.getContactId()) )
        { 
			duplicateSessionsFound.add(sessionIndex);
			//discover which name is matching to buddy display name
			if(sessionsViewerItem_obj.getDisplayName().contentEquals(sessionsViewerItem.getDisplayName()) 
					 && buddyDisplayName != null && buddyDisplayName.contentEquals(sessionsViewerItem_obj.getDisplayName()))
			{
				 dominantVal = sessionIndex;
			}
			// Once a row is chosen, this timestamp test no longer runs. Example: matches at
			// indices 2 and 5, neither matching by name, keep index 2.
			if( dominantVal == -1 && sessionsViewerItem_obj.getTimestamp() > timestamp)
			{
				timestamp = sessionsViewerItem_obj.getTimestamp();
				dominantVal = sessionIndex;
			}			
		}
      }
      
      // Only runs with at least two rows for the contact; a single row is left as it is.
      if(duplicateSessionsFound.size() >= 2 && dominantVal != -1)
      {
    	  	SessionsViewerItem sessionsViewerItem_main = sessionItems.get(dominantVal);
			for (int sessionIndex : duplicateSessionsFound) 
			{ 				
				if(sessionIndex != dominantVal)
				{
					sessionsViewerItem_obj = sessionItems.get(sessionIndex);
					// Adding existing duplicate record to main item
					if(sessionsViewerItem_obj.getMultiRecordData() != null)
					{
						// The kept row's record list receives the others' records, so their
						// talkbursts stay reachable after the rows are removed.
						sessionsViewerItem_main.getMultiRecordData().addAll(sessionsViewerItem_obj.getMultiRecordData());
					}
					
					if(buddyDisplayName != null)
					{
						sessionsViewerItem_main.setDisplayName(buddyDisplayName);
					}
				}
			}
			// remove from the highest index down so the remaining indices stay valid
			for (int k = duplicateSessionsFound.size() - 1; k >= 0; k--)
			{
				int sessionIndex = duplicateSessionsFound.get(k);
				if(sessionIndex != dominantVal)
				{
					sessionItems.remove(sessionIndex);
				}
			}
			
      }
      
		
  }
  
  /**
   * Adds a new row only when no row matched, the name and event text are not empty, and the event
   * is not the saved-number text. A held-back group session with the same name or contact hands
   * over its record data. For failure and callback texts, a call alert file is also written for
   * the contact.
   */
  public void addNewSessionEntry(boolean isNewCall, SessionsViewerItem sessionsViewerItem, String eventType, String displayName)
  {
	  if (isNewCall && !displayName.isEmpty() && !eventType.isEmpty() && !SessionsViewerItem.MSISDN_SAVED_STR.equals(eventType)) 
      {
		synchronized (sessionsViewerItem) {
			sessionsViewerItem.setEventType(eventType);
			SessionsViewerItem tempSessionViewerItem = null;
			// When several held sessions match, the last one wins. Its first record is re-typed as
			// a chat PoC session before the held entry is dropped from the set.
			for (SessionsViewerItem sviName : sessionsViewerItems) {
				if(sviName.getDisplayName().equals(displayName) || sviName.getContactId().equals(sessionsViewerItem.getContactId()))
				{
					sessionsViewerItem.setMultiRecordData(sviName.getMultiRecordData());
					sessionsViewerItem.getMultiRecordData().get(0).setType(RecordedSessionDataTypeType.CHAT_POC_SESSION_TYPE);
					tempSessionViewerItem = sviName;
					}
			}
			sessionsViewerItems.remove(tempSessionViewerItem);
			sessionItems.add(sessionsViewerItem);
			// For these eight texts, a zero-length talkburst with an empty path is written as the
			// only entry of the contact's call alert file, under key 0, replacing any earlier
			// file.
			if (SessionsViewerItem.CALLBACK_REQUEST_RECEIVED_STR.equals(eventType)
					|| SessionsViewerItem.CALLBACK_REQUEST_SENT_STR
							.equals(eventType)
					|| SessionsViewerItem.CALL_FAILURE_STR.equals(eventType)
					|| SessionsViewerItem.CALL_REJECTED_BY_CALLEE_STR
							.equals(eventType)
					|| SessionsViewerItem.USER_BUSY_STR.equals(eventType)
					|| SessionsViewerItem.CALLBACK_FAILED_USER_OFFLINE_STR
							.equals(eventType)
					|| SessionsViewerItem.CALLBACK_REJECTED_USER_BUSY_STR
							.equals(eventType)
					|| SessionsViewerItem.CALL_NOT_AUTHORIZED_STR
							.equals(eventType)) {
				RecordedTalkburst recordedTalkburst = new RecordedTalkburst();
				recordedTalkburst.setEntityId(eventType);
				recordedTalkburst.setStartTimestamp(sessionsViewerItem.getTimestamp());
				recordedTalkburst.setEndTimestamp(sessionsViewerItem.getTimestamp());
				recordedTalkburst.setPath("");
				recordedTalkburst.setSessionPathID("");
				if(isEmergencyUpgradeInitiated){
					recordedTalkburst.setUpgradingEmergencyInitiated(isEmergencyUpgradeInitiated);
				}
				LinkedHashMap<Integer, TalkburstsViewerItem> talkburstItemsMap = new LinkedHashMap<Integer, TalkburstsViewerItem>();
				talkburstItemsMap.put(0, new TalkburstsViewerItem(
						recordedTalkburst));
				saveCallAlerts(talkburstItemsMap,
						sessionsViewerItem.getContactId());
			}
		  }
      }    
  }
  
  /**
   * First applies any rename carried by the event to rows whose contact ID contains the old URI.
   * It then updates the first row whose name or contact ID matches the item, stores a call alert
   * when the event is a callback or failure kind, and returns false once a row matched.
   */
  public boolean updateExistingSessionEntry(PoCEvent event, boolean isNewCall, SessionsViewerItem sessionsViewerItem, String eventType, String displayName)
  {
      for(int i=0;i<sessionItems.size();i++){   
        SessionsViewerItem sessionsViewerItem_obj = sessionItems.get(i);
		if (sessionsViewerItem_obj != null && sessionsViewerItem != null
				&& event.getResponseEvent() != null
				&& event.getResponseEvent().isNameModified()
				&& sessionsViewerItem_obj.getContactId() != null && sessionsViewerItem_obj.getContactId().contains(event.getResponseEvent().getOldUri()))
        {
        	String existingDisplayName = sessionsViewerItem_obj.getDisplayName();
			if (SessionsViewerItem.ADHOC_POC_SESSION_TYPE == sessionsViewerItem_obj
					.getSessionType())
			{
					// Ad hoc rows hold comma-separated contact IDs. The name is rebuilt from all
					// members with the renamed one replaced, and the contact ID moves to the new
					// URI when one is given.
					List<String> entityIds = new ArrayList<String>(Arrays.asList(sessionsViewerItem_obj.getContactId().split(",")));
					String modifiedName = getModifiedDisplayId(entityIds, event.getResponseEvent().getOldUri(), event.getResponseEvent().getNewName());
					sessionsViewerItem_obj.setDisplayName(modifiedName);
					if(event.getResponseEvent().getNewUri() != null){
                        sessionsViewerItem_obj.setContactId(event.getResponseEvent().getNewUri());
                    }
			}
			else if(event.getResponseEvent().getNewName() != null && !event.getResponseEvent().getNewName().isEmpty())
			{
				sessionsViewerItem_obj.setDisplayName(event.getResponseEvent().getNewName());
			}
			else if(!event.getResponseEvent().getPhone().isEmpty())
			{
				sessionsViewerItem_obj.setDisplayName(event.getResponseEvent().getPhone());
			}
		}
        // A match sets the row's latest event, time and contact ID. Only the first match is
        // updated, because of the break below.
        if( (sessionsViewerItem_obj != null) && (sessionsViewerItem != null) && displayName != null && (!displayName.isEmpty()) && ((sessionsViewerItem_obj.getDisplayName().equals(displayName)) || (sessionsViewerItem_obj.getContactId().equals(sessionsViewerItem.getContactId()) ))){          
          isNewCall = false;     
          
          // set latest call date and time
    	  sessionsViewerItem_obj.setEventType(eventType);
          sessionsViewerItem_obj.setTimestamp(sessionsViewerItem.getTimestamp());
          sessionsViewerItem_obj.setContactId(sessionsViewerItem.getContactId());
          
          if(isEventExist(eventType))
          {          
        	   RecordedTalkburst recordedTalkburst = new RecordedTalkburst();
        	   recordedTalkburst.setEntityId(eventType);
        	   recordedTalkburst.setStartTimestamp(sessionsViewerItem.getTimestamp());
               recordedTalkburst.setEndTimestamp(sessionsViewerItem.getTimestamp());
               recordedTalkburst.setPath("");
               recordedTalkburst.setSessionPathID("");
               recordedTalkburst.setUpgradingEmergencyInitiated(isEmergencyUpgradeInitiated);
               
        	   int index = 0;
        	   // The alert's index is its position after the session's recorded talkbursts and
        	   // existing alerts. When this contact is selected, the visible list is replaced and
        	   // the alert appended, so it appears at once.
        	   ArrayList<TalkburstsViewerItem> talkburstItem = loadSelctedTalkbursts(sessionsViewerItem_obj);
        	   if(!selectedContactId.isEmpty() && selectedContactId.equals(sessionsViewerItem.getContactId()))
        	   {
        		   talkburstItems.clear();
        		   for (TalkburstsViewerItem item : talkburstItem) {        			   
        			talkburstItems.add(item);
        		   }
        		   
        		   talkburstItems.add(new TalkburstsViewerItem(recordedTalkburst));
	               index = talkburstItems.size() - 1;
        	   }else{
        		   talkburstItem.add(new TalkburstsViewerItem(recordedTalkburst));
	        	   index = talkburstItem.size() - 1;  
        	   }
        	   
        	   // save the call alerts
	           LinkedHashMap<Integer, TalkburstsViewerItem> talkburstItemsMap = new LinkedHashMap<Integer, TalkburstsViewerItem>();
	           // Existing alerts are merged before saving, so earlier ones keep their keys.
	           // Example: three recorded talkbursts plus an alert at key 1 give four items, the
	           // new alert lands at index 4, and the file holds {1, 4}.
	           LinkedHashMap<Integer, TalkburstsViewerItem> existingValues = loadCallAlertFile(sessionsViewerItem.getContactId());
	           if (existingValues != null) talkburstItemsMap.putAll(existingValues);
        	   talkburstItemsMap.put(index, new TalkburstsViewerItem(recordedTalkburst)); 
	           saveCallAlerts(talkburstItemsMap, sessionsViewerItem.getContactId()); 	           
	        }          
	        

          break;
        }
      }
    
      return isNewCall;
  }
  
  
  /**
   * True for the sixteen callback and failure event texts that store a call alert against an
   * existing row. The eight-text list in addNewSessionEntry is a subset of this one.
   */
  protected boolean isEventExist(String eventType)
  {
	   if(SessionsViewerItem.CALLBACK_REQUEST_SENT_STR.equals(eventType)
		|| SessionsViewerItem.CALLBACK_REQUEST_RESPONSE_STR.equals(eventType)
		|| SessionsViewerItem.CALLBACK_FAILED_USER_UNAVAILABLE_STR.equals(eventType)
		|| SessionsViewerItem.CALLBACK_REQUEST_ACCEPTED_STR.equals(eventType)
		|| SessionsViewerItem.CALLBACK_REQUEST_REJECTED_STR.equals(eventType)
		|| SessionsViewerItem.CALLBACK_REQUEST_NO_RESPONSE_STR.equals(eventType) 
		|| SessionsViewerItem.CALLBACK_LOCAL_REQUEST_ACCEPTED_STR.equals(eventType) 
		|| SessionsViewerItem.CALLBACK_LOCAL_REQUEST_REJECTED_STR.equals(eventType) 
		|| SessionsViewerItem.CALLBACK_LOCAL_REQUEST_MISSED_STR.equals(eventType)
		|| SessionsViewerItem.CALLBACK_REQUEST_RECEIVED_STR.equals(eventType)
		|| SessionsViewerItem.CALL_FAILURE_STR.equals(eventType)
		|| SessionsViewerItem.CALL_REJECTED_BY_CALLEE_STR.equals(eventType)
		|| SessionsViewerItem.USER_BUSY_STR.equals(eventType) 
		|| SessionsViewerItem.CALLBACK_FAILED_USER_OFFLINE_STR.equals(eventType)
		|| SessionsViewerItem.CALLBACK_REJECTED_USER_BUSY_STR.equals(eventType)
		|| SessionsViewerItem.CALL_NOT_AUTHORIZED_STR.equals(eventType))
	   {
		 return true;
	   }
	   
	   return false;
  }

  /**
   * Serializes the whole map to <user data>/CallAlerts/<user>/<user>_<name>_callAlertsData.dat,
   * creating the folder first and replacing any earlier file. Nothing is written while no user is
   * logged in.
   */
  private void saveCallAlerts(LinkedHashMap<Integer, TalkburstsViewerItem> talkburstsViewerItem,
			String contactId) {
		if( (loggedInUsername != null) && (! loggedInUsername.isEmpty()) ){
			File callAlertFolder = new File(getDirectoryFor(getUserDataPath() + CALL_ALERTS_FOLDER + "\\" + loggedInUsername + "\\"));
			if (!callAlertFolder.exists())
			{
				callAlertFolder.mkdirs();
			}
			// The file name comes from the contact ID, not from the display name, so renaming a
			// contact does not change which file is used.
			String displayId = getCallAlertFileName(contactId);
			File callAlertFile = new File(getDirectoryFor(callAlertFolder + "\\" + loggedInUsername + "_"+ displayId + CALL_ALERTS_PERSISTANT_DATA));
			FileOutputStream outStream = null;
			ObjectOutputStream objectOutStream = null;
			try {
				if (callAlertFile != null) {
					outStream = new FileOutputStream(callAlertFile);
					objectOutStream = new ObjectOutputStream(outStream);			
					objectOutStream.writeObject(talkburstsViewerItem);					
				}
				} catch (Exception e) {
					logger.error("Error Occured while saving call alert data in " + loggedInUsername +"_" + displayId + CALL_ALERTS_PERSISTANT_DATA);
				} finally {
					try {
						if (objectOutStream != null) objectOutStream.close();
						if (outStream != null) outStream.close();
					} catch (Exception e) {
					}
				}
		}
	}
  
  /**
   * Returns the stored map, or null when nobody is logged in, the file is missing or reading
   * fails. Callers treat null as "no alerts".
   */
  private LinkedHashMap<Integer, TalkburstsViewerItem> loadCallAlertFile(String contactId) {		
		FileInputStream inStream = null;
		ObjectInputStream objectInStream = null;	
		LinkedHashMap<Integer, TalkburstsViewerItem> talkburstsViewerItem = null;
		String displayId = getCallAlertFileName(contactId);
		if( (loggedInUsername != null) && (! loggedInUsername.isEmpty()) )
		{
			try {
				File callAlertFile = new File(getDirectoryFor(getUserDataPath()  + CALL_ALERTS_FOLDER + "\\" + loggedInUsername + "\\" + loggedInUsername +"_" + displayId  + CALL_ALERTS_PERSISTANT_DATA));				
				if (callAlertFile.exists())
				{
					inStream = new FileInputStream(callAlertFile);
					objectInStream = new ObjectInputStream(inStream);
					talkburstsViewerItem = (LinkedHashMap<Integer, TalkburstsViewerItem>) objectInStream.readObject();
				}
			} catch (Exception e) {
				logger.error("Error Occured while loading call alert data from" + loggedInUsername + "_" + displayId + CALL_ALERTS_PERSISTANT_DATA);
			} finally {
				try {
					if (objectInStream != null) objectInStream.close();
					if (inStream != null) inStream.close();
				} catch (Exception e) {
				}
			}
		}
		
		return talkburstsViewerItem;

	}

  /**
   * Builds a stable file name part from a comma-separated contact ID. For each part it keeps the
   * text before "@" without "sip:", sorts the parts with the default Collator and joins them with
   * ", ". Example: "sip:bob@x,sip:alice@y" gives "alice, bob".
   */
  public static String getCallAlertFileName(String contactId)
  {
		String displayId = "";
		String separator = ", ";
	    List<String> entityIds = new ArrayList<String>(Arrays.asList(contactId.split(",")));
	    ArrayList<String> displayNames = new ArrayList<String>();
	    for (String entityId : entityIds) {
                    String displayName = entityId.split("@")[0].replace("sip:", "");
                     displayNames.add(displayName);
	    }
	    Collections.sort(displayNames, Collator.getInstance());
	    for (String displayName : displayNames) {
	      displayId = displayId + displayName + separator; 
	    }
	    // Removes the separator left behind by the join loop; an input that yields no names
	    // returns an empty string.
	    if (displayId.endsWith(separator))
	    {
	    	displayId = displayId.substring(0, displayId.length() - separator.length());
	    }
		return displayId;
	}
  
  /**
   * Synchronous variant of the talkburst loading. It returns a new list with alerts merged in at
   * their keys instead of filling talkburstItems, but it does rebuild the shared talkburstEntryMap
   * for the given session.
   */
  private ArrayList<TalkburstsViewerItem> loadSelctedTalkbursts(SessionsViewerItem sessionsViewerItem)
  {
	final ArrayList<RecordedSessionData> multiRecord = sessionsViewerItem.getMultiRecordData();  
    final String contactId = sessionsViewerItem.getContactId();
	ArrayList<TalkburstsViewerItem> talkburstItem = new ArrayList<TalkburstsViewerItem>();
	LinkedHashMap<Integer, TalkburstsViewerItem> callAlertMap = loadCallAlertFile(contactId);
	int index = 0;
	if (multiRecord != null)
	{	    
		talkburstEntryMap = new LinkedHashMap<String, ArrayList<Integer>>();
	    ArrayList<Integer> talkburstIndex = null;
		for (int i = 0 ; i < multiRecord.size(); i++) 
		{	
			RecordedTalkburst[] recordedTalkburst = multiRecord.get(i).getRecordedTalkburst();
			talkburstIndex = new ArrayList<Integer>(); 
		    for(int j=0;j<recordedTalkburst.length;j++)
		    {                                      
		    	if( (callAlertMap != null))
		    	{
		    		for (Entry<Integer, TalkburstsViewerItem> item : callAlertMap.entrySet()) 
			    	{
						if (index == item.getKey())
						{
							talkburstItem.add(item.getKey(), item.getValue());	
				            talkburstIndex.add(index);
				            index++;	
						}						 
			       }
		    	}
		    	talkburstItem.add(new TalkburstsViewerItem(recordedTalkburst[j]));
		    	talkburstIndex.add(index);
                index++;
		     }	
		    
       	    if (talkburstEntryMap.containsKey(multiRecord.get(i).getPath()))
       	    {
       	    	talkburstEntryMap.get(multiRecord.get(i).getPath()).addAll(talkburstIndex);
       	    }else {
       	    	talkburstEntryMap.put(multiRecord.get(i).getPath(), talkburstIndex);
              }
	  }	
	}					
	if( (callAlertMap != null))
	{
		for (Entry<Integer, TalkburstsViewerItem> talkburstItm : callAlertMap.entrySet()) 
    	{
			if( talkburstItm.getKey() >= index)
			{
				talkburstItem.add(talkburstItm.getValue());
			}			
       }
    	return talkburstItem;
	}
       	    
	return talkburstItem;
  }
  
  /**
   * Menu contributions from the extension point. Each one is asked to add its entries in
   * fillContextMenu and is told about selection changes in enableActionsManager.
   */
  public Vector<IHistoryPlayerMenuAddition> contextMenuAdditions = new Vector<IHistoryPlayerMenuAddition>();
  
  public void initializeContextMenuAdditions() {
		String point = "net.ralmevan.juliet.ui.historyplayer.HistoryPlayerMenuAddition";
		IConfigurationElement decls[] = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(point);
		// Each declaration's "class" attribute is instantiated. A contribution that fails to load
		// is skipped silently.
		for (int i = 0; i < decls.length; i++) {
			IConfigurationElement element = decls[i];
			try {
				IHistoryPlayerMenuAddition menuAddition = ((IHistoryPlayerMenuAddition) element
						.createExecutableExtension("class"));
				if (menuAddition != null)
					contextMenuAdditions.add(menuAddition);
			} catch (Exception e) {
			}
		}
	}
	
  private void makeContextMenu(){
    MenuManager menuMgr = new MenuManager("#PopupMenu");
    // The menu is emptied and rebuilt through fillContextMenu every time it opens, so its entries
    // follow the current selection and login state.
    menuMgr.setRemoveAllWhenShown(true);
    menuMgr.addMenuListener(new IMenuListener(){
      public void menuAboutToShow(IMenuManager manager){
        fillContextMenu(manager);
      }
    });
    Menu menu = menuMgr.createContextMenu(viewerSessions.getTable());
    viewerSessions.getTable().setMenu(menu);
  }

  /**
   * Adds entries only while logged in and with exactly one session selected: open call box,
   * save-contact for a numeric one-to-one name not yet in the buddy list, then the extension
   * entries.
   */
  private void fillContextMenu(IMenuManager manager){
	  
		manager.removeAll();

		if (viewerSessions == null)
			return;

		if (viewerSessions.getTable().isDisposed())
			return;

		ISelection selection = viewerSessions.getSelection();
		if (!(PocClientApi.getInstance().isLoggedIn())) {
			return;
		} else {			
		    if(selection.isEmpty()) return;
		    if( selection instanceof IStructuredSelection )
		    {
		        IStructuredSelection iss = (IStructuredSelection)selection;
		        List<?> sessionDataList = iss.toList();
		        
				// Also updates currentSessionsViewerItem, the same field the selection listener
				// compares against.
				currentSessionsViewerItem = (SessionsViewerItem)((IStructuredSelection) selection).getFirstElement();
				String isMsisdn = currentSessionsViewerItem.getDisplayName();
				if (sessionDataList != null && (1 == sessionDataList.size())) 
				{
					manager.add(openCallBoxAction);
					manager.add(new Separator());
					// Offer saving a numeric one to one contact that is not yet in the buddy list
					if(SessionsViewerItem.O2O_POC_SESSION_TYPE == currentSessionsViewerItem.getSessionType() && isMsisdn.matches("-?\\d+(\\.\\d+)?"))
					{
						BuddyList buddyList = BuddyListManager.getInstance().getBuddyList();
						boolean saveContact = true;
						User buddyUser = null;
						String displayId = null;
						Vector<User> list = buddyList.getBuddyListUsers();
						for(int i=0; i< list.size() ;i++)
						{
							buddyUser = list.get(i);
							displayId = buddyUser.getId();
							if( displayId != null && displayId.equals(currentSessionsViewerItem.getContactId()))
							{
								saveContact = false;
								break;
							}
						}
						
						if(saveContact)
						{
							manager.add(savePersonalContactAction);
							manager.add(new Separator());
						}
					}
					
					// Extension entries come last, after the built-in actions.
					Enumeration<IHistoryPlayerMenuAddition> en = contextMenuAdditions.elements();
					while (en.hasMoreElements()) {
						en.nextElement().fillContextMenu(manager);
					}
					
				}
		    }
		}
  }
 
/**
 * Notifies every extension first, even when logged out. While logged in with one session selected,
 * it enables the call box unless the session is ad hoc and personal groups are not allowed, and
 * enables save-contact. Any other selection disables both.
 */
private void enableActionsManager(ISelection selection)
  {
    Enumeration<IHistoryPlayerMenuAddition> en = contextMenuAdditions.elements();
    while(en.hasMoreElements()){
	   en.nextElement().enableActionsManager(selection);
    }
    
    if (!(PocClientApi.getInstance().isLoggedIn())) return;
	
    if( (selection != null) && (!selection.isEmpty()) && (selection instanceof IStructuredSelection) )
    {
         IStructuredSelection select = (IStructuredSelection)selection;
	     List<?> sessionList = select.toList();
		 if (1 == sessionList.size())
		 {
			 SessionsViewerItem obj = (SessionsViewerItem)sessionList.get(sessionList.size() -1);
			 if(obj != null && obj.getSessionType() == SessionsViewerItem.ADHOC_POC_SESSION_TYPE && !PocClientApi.getInstance().isPersonalGroupsAllowed())
			 {
		       openCallBoxAction.setEnabled(false);
			 }else{
			   openCallBoxAction.setEnabled(true);
			 }
			 
		     savePersonalContactAction.setEnabled(true);
		 }else{
		   openCallBoxAction.setEnabled(false);
		   savePersonalContactAction.setEnabled(false);
		 }	        		 	    
    }
  }
  
  /**
   * Returns the SWT rows rather than the model items; callers read row data themselves.
   */
  public TableItem[] getSelectedItems()
  {
	  return viewerSessions.getTable().getSelection();
  }

  /**
   * Double-clicking a session runs the call box action, but only when enableActionsManager left it
   * enabled.
   */
  private void hookDoubleClickAction(){
	  
	  viewerSessions.getTable().addMouseListener(new MouseAdapter()
	  {
	       public void mouseDoubleClick(MouseEvent e)
	       {
	           if(openCallBoxAction.isEnabled())
	           {
	        	 openCallBoxAction.run();
	           }
	       }
	   });
  }
  
  /**
   * Builds the joined display name of an ad hoc group with one member renamed. Other members use
   * their buddy short name or their raw ID. Example: IDs [sip:a, sip:b], old URI sip:b, new name
   * "Zed", buddy of sip:a "Ann" gives "Ann, Zed".
   */
  public static String getModifiedDisplayId(List<String> entityIds,  String oldUri, String modifiedId)
  {
    String displayId = "";
    String separator = ", ";
    ArrayList<String> displayNames = new ArrayList<String>();
    for (String entityId : entityIds) 
    {
    	if(entityId.equals(oldUri) && modifiedId != null && !modifiedId.isEmpty())
    	{
    		displayNames.add(modifiedId);
    	}else {
    		IBuddy buddy = PocClientApi.getInstance().getContactById(entityId);
    		if(buddy != null)
    		{
		      displayNames.add(buddy.getPreferredDisplayNameShort());
    		} else {				 
    	      displayNames.add(entityId);
		    }
    	}
    }
    Collections.sort(displayNames, Collator.getInstance());
    for (String displayName : displayNames) {
      displayId = displayId + displayName + separator; 
    }
    if (displayId.endsWith(separator))
    {
    	displayId = displayId.substring(0, displayId.length() - separator.length());
    }
    return displayId;
  }
  
 

    
  /**
   * Plays from startIndex to the end of the recording run that contains it. It refreshes
   * talkburstEntryMap for the selected session, looks up the run's path and last index, and hands
   * the whole talkburst list with the absolute file path to the player. Example: map {p1: [0,1,2],
   * p2: [3,4]} with start 1 plays p1 from index 1 to 2.
   */
  private void playRecordings(int startIndex, int endIndex){
    if(this.talkburstItems.size() > 0)
    {
    try{
    String filePath = "";
    ISelection selection = viewerSessions.getSelection();
	SessionsViewerItem sessionsItem = (SessionsViewerItem) ((IStructuredSelection)selection).getFirstElement();
	// Called only for its side effect of rebuilding talkburstEntryMap; the returned list is
	// discarded.
	loadSelctedTalkbursts(sessionsItem);	
		
		if(talkburstEntryMap != null)
		{
			// If no run contains startIndex, the path stays empty and the caller's endIndex is
			// used unchanged. If several runs contain it, the last one wins.
			for (Entry<String, ArrayList<Integer>> map : talkburstEntryMap.entrySet()) 
		    {
				for(int index : map.getValue())
				{
					if (startIndex == index)
					{
				    		   filePath = map.getKey();
				    		   endIndex = map.getValue().get(map.getValue().size() - 1);
				    	   }
				} 
		    }
		}
	
    
    // The stored paths are relative and are appended to the recording folder of RecordingManager.
    String sessionAbsolutePath = RecordingManager.getInstance().getCurrentRecordingPath() + filePath;
    
    // Stops any current playback first so the new list starts cleanly.
    playerManager.stopPlaying();
    playerManager.play(talkburstItems, startIndex, endIndex, sessionAbsolutePath);
    updatePlayerButtons();
    } catch (RecordingException e) { e.printStackTrace(); }
    }
   
  }
  
  
  private void modifyCallAlertsFileName(String oldDisplayName, String newDisplayName)
  {
	  if( (loggedInUsername != null) && (! loggedInUsername.isEmpty()) ){
		try{
			File oldCallAlertFile = new File(getDirectoryFor(getUserDataPath()  + CALL_ALERTS_FOLDER + "\\" + loggedInUsername + "\\" + loggedInUsername +"_" + oldDisplayName + CALL_ALERTS_PERSISTANT_DATA));
		    File newCallAlertFile = new File(getDirectoryFor(getUserDataPath()  + CALL_ALERTS_FOLDER + "\\" + loggedInUsername + "\\" + loggedInUsername +"_" + newDisplayName + CALL_ALERTS_PERSISTANT_DATA));
		    
		    if (oldCallAlertFile.exists()){
		    	oldCallAlertFile.renameTo(newCallAlertFile);
		    }
		}catch (Exception e) {
			logger.error("Error Occured while renaming call alert file: " + loggedInUsername +"_" + oldDisplayName + CALL_ALERTS_PERSISTANT_DATA );	
		}			
		  
	  }
  }
  
  /**
   * Schedules a one-shot check after CALL_BACK_RESPONSE_TIMEOUT on a new Timer thread. If the
   * service recorded the callback request for this user as unacknowledged, it posts error event
   * 815 with the user-unavailable text through the GUI notifier.
   */
  private void callBackRequestTimer(final String userId){
		logger.info("CallBackRequestTimer called for user: "+ userId);
		TimerTask timerTask = new TimerTask() {
			public void run() {
				PocService service = PocManager.getInstance().getPocService();
				if(service != null)
				{
					logger.info("CallBackRequestTimer callBackReqAckStatus: "+ service.callBackReqAckStatus + " , for userId: "+ userId);
					// Keys are compared in lower case, so the user ID's casing does not matter. A
					// missing entry means nothing is posted and nothing is removed.
					if ( (service.callBackReqAckStatus != null) && service.callBackReqAckStatus.containsKey(userId.toLowerCase())) {
						boolean callBackReqStatus = service.callBackReqAckStatus
								.get(userId.toLowerCase());
						if (!callBackReqStatus) {
							PoCEvent event = PocEventFactory
									.createErrorEvent(815, SessionsViewerItem.CALLBACK_FAILED_USER_UNAVAILABLE_STR, userId);
							PocClientApi.getInstance().getGuiNotifier()
									.notifyPoCEvent(event);
						}
						
						// The entry is removed after the check, so each accepted callback is
						// reported at most once.
						service.callBackReqAckStatus.remove(userId.toLowerCase());
						logger.info("HistoryPlayerView ---> callBackRequestTimer completed for User: "+ userId);				
					}
				}
			}
		};

		Timer callBackResponseTimer = new Timer("callBackResponseTimer");
		callBackResponseTimer.schedule(timerTask, CALL_BACK_RESPONSE_TIMEOUT);
	}
  
}
