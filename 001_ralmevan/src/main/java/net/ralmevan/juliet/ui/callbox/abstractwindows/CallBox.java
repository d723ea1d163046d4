/*
 * Drives one floating SWT call window for a single contact, a group or an ad hoc set of contacts,
 * on top of AbstractWindow. The constructor normalises and expands the contact ids, derives a
 * numeric call type, banner and window id, and then wires the PTT button and space key, chat, file
 * transfer, distress, recording and audio controls. A call moves through setCallState (inactive,
 * calling, ringing, active). User actions such as pttButtonPressed, hangButtonPressed and
 * acceptCall, and session callbacks such as initiateSession, releaseSession and the talkburst
 * methods, both change that state and forward requests to PocClientApi and CallBoxManager. Drawn
 * state lives in the inUse* fields and is applied by redrawShell, while widget work is usually
 * posted through the Display's asyncExec or syncExec. Emergency and distress state is held in
 * mIsEmergencyActive together with emergencyTimeoutTask, which isPanicStarted reads.
 */
package net.ralmevan.juliet.ui.callbox.abstractwindows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import net.ralmevan.exception.InvalidContactsForCallBoxException;
import net.ralmevan.exception.PreferenceNotFoundException;
import net.ralmevan.juliet.BaloonManager;
import net.ralmevan.juliet.EventLogViewManager;
import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.juliet.ui.callbox.Activator;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.MessagesProvider;
import net.ralmevan.juliet.ui.callbox.internal.preferences.PlaybackPolicy;
import net.ralmevan.omasdk.configuration.ConfigurationException;
import net.ralmevan.omasdk.omapoc.AdhocPocSessionOD;
import net.ralmevan.omasdk.omapoc.PocSession;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.notification.beans.PersonalAlertBean;
import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.Group;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.NetworkGroup;
import net.ralmevan.pocclientoma.contacts.Participant;
import net.ralmevan.pocclientoma.contacts.User;
import net.ralmevan.pocclientoma.persistence.types.UserUriTypeType;
import net.ralmevan.pocclientoma.pocmanager.EmergencyCallsManager;
import net.ralmevan.pocclientoma.pocmanager.PocManager;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;
import net.ralmevan.pocclientoma.recording.RecordingException;
import net.ralmevan.pocclientoma.recording.RecordingManager;
import net.ralmevan.tools.ui.buttons.ButtonPressListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Holds the expanded contact list, the current session id and the per-window UI state for one
 * conversation. setSessionId registers the instance with CallBoxManager, and the close paths ask
 * the manager to remove it.
 */
public class CallBox extends AbstractWindow {

	
	private static final Logger logger = LogManager.getLogger(CallBox.class.getName());

	/**
	 * tag separator in case of multiple contacts contained inside the link
	 */
	public static final String TAG_SEPARATOR = "_:_";
	private static final boolean IS_FORBIDDEN_START_EMERGENCY = false;
	/**
	 * max size to upload
	 */
	private static long MAX_FILE_SIZE = 10 * 1024 * 1024;

	
	
	/**
	 * contacts vector of strings
	 */
	protected Vector <String> contacts = null;
	/**
	 * contacts vector of IBuddys
	 */
	protected Vector <IBuddy> contactsEntity = null;

	
	
	/**
	 * current session id
	 */
	protected String sessionId = null;
	/**
	 * current group owner of upgrade to distress
	 * 
	 */
	protected String upgradeOwner = null;

	/**
	 * Read by the distress button listener to choose between the multi-upgrader downgrade path
	 * (owner) and the multi-upgrader upgrade path (not owner) when an upgraders list is present.
	 */
	public boolean isUpgradedOwner() {
		return isUpgradedOwner;
	}

	public void setUpgradedOwner(boolean isUpgradedOwner) {
		this.isUpgradedOwner = isUpgradedOwner;
	}

	public String getUpgradeOwner() {
		return upgradeOwner;
	}

	/**
	 * attemptUpgradeToDistress and attemptUpgradeToDistressMultiple set this to the local user's
	 * URI when the user accepts the upgrade dialog, and setCallState(CALL_STATE_INACTIVE) resets
	 * it to null.
	 */
	public void setUpgradeOwner(String upgradeOwner) {
		this.upgradeOwner = upgradeOwner;
	}

	/**
	 * current group upgrade to distress
	 * 
	 */
	protected boolean isUpgradedOwner = false;

	/**
	 * Upgraders List
	 */
	private String[] upgradersList = null;
	
	/**
	 * window id
	 */
	protected String windowId = null;

	

	/**
	 * A fixed palette of five system colours, handed out round-robin to remote chat senders by
	 * getColor.
	 */
	private Color[] mColorsAvailable;
	/**
	 * Maps a sender URI to the colour it was given on its first message, so each sender keeps one
	 * colour. The map's size picks the next palette slot.
	 */
	private Hashtable<String, Color> mContactColor;

	/**
	 * Day-first timestamp pattern used for chat headers. The constructor swaps it for a
	 * month-first pattern when the default locale's language is English. It is only used inside
	 * the runnable that messageReceived posts to the display thread.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat ("dd/MM HH:mm:ss");
	
	/**
	 * Ids of incoming unread messages that arrived while the chat panel was not shown. Opening the
	 * chat sends a read status for each one and clears the list.
	 */
	protected Vector<String> mMessageIds = null;
	
	/**
	 * True between onEmergencyStarted or setDistressState(non-zero) and onEmergencyFinished,
	 * setDistressState(0) or the inactive state. attemptUpgradeToDistress needs it false, while
	 * attemptUpgradeToDistressMultiple needs it true.
	 */
	private boolean mIsEmergencyActive = false;
	/**
	 * Makes sure the ACK button gets its selection listener only once, even when
	 * onEmergencyStarted runs for several emergencies on the same window.
	 */
	protected boolean ackListenerAdded = false;

	/**
	 * Copied from the group in setCallTypeAuto. When it is true, close() returns at once and
	 * checkHangButtonEnablement reports false, so the window cannot be left from the UI.
	 */
	private boolean nonLeavable = false;

	/**
	 * Set when a talkburst request is denied because someone is talking. talkburstReleased then
	 * shows lastActiveContactId (the speaker saved before the local request) instead of the local
	 * user.
	 */
	private boolean isLastActiveUserNameAvailable;
	
	/**
	 * Blocks the keyboard's auto-repeat: while the space key is held, keyPressed keeps firing, and
	 * only the first event may start a talkburst. The flag is cleared through
	 * setKeyRepetition(false) on key release.
	 */
	private boolean isKeyRepetition = false;
	
	/**
	 * The emergency confirmation dialog, shared by the three instant*EmergencyAlertReceived
	 * methods and also closed by the 25-second auto-close task.
	 */
	private MessageDialog mDialog;
	
	/**
	 * Auto-close timer for mDialog. A non-null value means a dialog is already pending, and the
	 * dialog methods then skip showing another one.
	 */
	private Timer mTimer;
	/**
	 * Button index returned by the last emergency dialog. Index 1 is the second label (accept);
	 * index 0 and a programmatic close both count as reject.
	 */
	private int mResult;
	private TimerTask mTimerTask;
	 	 
	/**
	 * constructor for single user
	 * @param contactId single contact To add to CallBox
	 * @throws InvalidContactsForCallBoxException if the contact is not valid
	 */
	public CallBox(String contactId) throws InvalidContactsForCallBoxException {
		// Single-contact form with no session, for an idle or outgoing window.
		this(new String[] { contactId }, null);
	}
	
	/**
	 * constructor for multiple users
	 * @param contactIds list of contacts To add to CallBox
	 * @throws InvalidContactsForCallBoxException if there are invalid contacts for the callbox
	 */
	public CallBox(String[] contactIds) throws InvalidContactsForCallBoxException {
		// Multi-contact form with no session. The contacts are expanded and sorted by
		// setRealContacts.
		this(contactIds, null);
	}
	
	/**
	 * constructor for single user received call
	 * @param contactId contact To add to CallBox
	 * @param sessionId to set on this callbox
	 * @throws InvalidContactsForCallBoxException if the contact is not valid
	 */
	public CallBox(String contactId, String sessionId) throws InvalidContactsForCallBoxException {
		// Single-contact form for an incoming call whose session already exists, so the top bar
		// starts as an active call.
		this(new String[] { contactId }, sessionId);
	}
	
	/**
	 * constructor for multiple users received call
	 * @param contactIds contacts To add to CallBox
	 * @param sessionId to set on this callbox
	 * @throws InvalidContactsForCallBoxException if there are invalid contacts for the callbox
	 */
	public CallBox(String[] contactIds, String sessionId) throws InvalidContactsForCallBoxException {
		// The order of the steps below matters: contacts must be expanded before the call type is
		// derived, and the call type must be known before setButtonActions and setRecordingStatus,
		// which both read getCallType().
		super();
		Locale loc = Locale.getDefault();
		// Example: with an English default locale, 5 March 14:02:07 is shown as 03/05 14:02:07
		// instead of 05/03 14:02:07.
		if (loc.getLanguage().equals(Locale.ENGLISH.getLanguage())) this.dateFormat = new SimpleDateFormat ("MM/dd HH:mm:ss");
		contacts = new Vector <String> ();
		contactsEntity = new Vector <IBuddy> (); 
		this.sessionId = sessionId;
		
		//Getting contact ID in the desired format
		contactIds = PocClientApi.getInstance().extractContactIDArray(contactIds);
		// The ids are replaced by the API's extracted form before they are stored, so later
		// lookups by id (getContactById, BuddyListManager.getContact) use that same form.
		for (int i = 0; i < contactIds.length; i++) {
			contacts.add(contactIds[i]);
		}
		
		//set the real contacts (i.e. all users for Groups)
		setRealContacts();
		// Expanding groups into participants can leave the list empty. Construction then fails
		// with InvalidContactsForCallBoxException instead of producing a window with no contacts.
		if (contacts.size() == 0) {
			throw new InvalidContactsForCallBoxException("Real contacts list is 0!");
		}
		setCallTypeAuto();
		setBannerTextAuto();
		setButtonActions();
		
		// The window id (and shell title) is the sorted contact list with TAG_SEPARATOR after each
		// entry. This is the same string getContactsAsStringFromArray builds from the same
		// distinct ids.
		setWindowId(getContactsAsString());
		setRecordingStatus();
		// A constructor-supplied session means an incoming call that already exists, so the
		// initial top bar text reflects an active call.
		if (sessionId != null) {
			this.inUseTopBarText = MessagesProvider.getString("CALLBOX_TOPBAR_ACTIVE_CALL");
			this.currentTopBarText = this.inUseTopBarText;
		} else {
			this.inUseTopBarText = MessagesProvider.getString("CALLBOX_TOPBAR_INACTIVE_CALL");
			this.currentTopBarText = this.inUseTopBarText;
		}
		
		updateTopBarTextIfNeeded();
		
		this.shell.addFocusListener(new FocusListener(){
	    	/*
			 * The callbox is focused when its window got focused. 
			 */
	    	public void focusGained(FocusEvent e) {
	    		setCallboxFocus(true);
	    	}

	
			// If the PTT is held when the window loses focus, and the service reports no talkburst
			// exchange, the talkburst is released so it does not stay open with no key or button
			// to end it.
			public void focusLost(FocusEvent e) {
				if (CallBox.this.buttonDownFlag && (PocManager.getInstance().getPocService() != null) 
						&& !PocManager.getInstance().getPocService().isTbExchanged()){
					logger.debug("Focus was lost of PTT Button- release the talkburst");
					pttButtonReleased();
				}else {
					logger.info("Focus lost on PTT Button but not speaking");
				}
				// Always updates the group's focus flag, whether or not a talkburst was released
				// above.
				setCallboxFocus(false);
			}
		});
		
		
		// The space key works as PTT. Only one window at a time may hold the space-key floor,
		// tracked by the session id the PocService stores through setTbGrantedCallBoxSessionId.
		this.shell.addKeyListener(new KeyListener() {

			/*
			 * Space key acts as PTT: a periodic timer is restarted on an accepted
			 * key press and stopped on key release.
			 */

			private volatile Timer timer = new Timer("Call box");
			private TimerTask timerTask = null;

			// Schedules a task to first fire after 100 ms with a 100 ms period. Its first run
			// calls stopTimer, which cancels it and clears timerTask, so each reset gives at most
			// one firing.
			private void startTimer() {
				if (timerTask == null) {
					timerTask = new TimerTask() {

						@Override
						public void run() {
							stopTimer();
						}
					};
					timer.schedule(timerTask, 100, 100);
				}
			}

			private void resetTimer() {
				stopTimer();
				startTimer();
			}

			private void stopTimer() {
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}
			}

			public void keyPressed(KeyEvent arg0) {

				if (CallBox.this.buttonPTT.isEnabled()) {
					if (arg0.keyCode == SWT.SPACE) {
						if (!CallBox.this.isKeyRepetition) {
							// A non-null granted id means some window, this one or another,
							// already holds the space-key floor, so this press is ignored.
							if (PocManager.getInstance().getPocService()
									.getTbGrantedCallBoxSessionId() == null) {
								pttButtonPressed();
								// The repetition flag and the shared granted id are set right
								// after pressing, so auto-repeated key events and key presses in
								// other windows are both filtered out.
								isKeyRepetition = true;
								PocManager.getInstance().getPocService()
								.setTbGrantedCallBoxSessionId(getSessionId());
								resetTimer();
								logger.trace("Space Key Down = "
										+ arg0.keyCode);
							}
						}
					}
				}
			}

			public void keyReleased(KeyEvent arg0) {

				if (CallBox.this.buttonPTT.isEnabled()) {
					if (arg0.keyCode == SWT.SPACE) {
						// The window is looked up by the shared granted id instead of using this
						// window, because focus may have moved to another callbox between key
						// press and release. Example: press in A, release while B has focus, and
						// A's talkburst is still released.
						if (PocManager.getInstance().getPocService()
								.getTbGrantedCallBoxSessionId() != null) {
							CallBox cb = CallBoxManager.getInstance()
									.getExistingCallBoxForSession(
											PocManager.getInstance()
													.getPocService()
													.getTbGrantedCallBoxSessionId());
							if (cb != null) {
								logger.debug("keyReleased");
								cb.pttButtonReleased();
								cb.setKeyRepetition(false);
							}
							logger.info("Space Key Up = " + arg0.keyCode);
							
							// Clearing the shared id frees the space-key floor for every window,
							// even when no callbox was found for that session.
							PocManager.getInstance().getPocService().setTbGrantedCallBoxSessionId(null);
							stopTimer();
						}
					}
				}
			}
		});
		
		// Five colours, so the sixth distinct sender reuses the first (blue).
		mColorsAvailable = new Color[] { shell.getDisplay().getSystemColor(SWT.COLOR_BLUE), shell.getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN),
				shell.getDisplay().getSystemColor(SWT.COLOR_DARK_MAGENTA), shell.getDisplay().getSystemColor(SWT.COLOR_DARK_RED),
				shell.getDisplay().getSystemColor(SWT.COLOR_DARK_YELLOW) };
		mContactColor = new Hashtable <String, Color> ();
		mMessageIds = new Vector <String> ();
		// Handles clicks on chat text. Only ranges styled as links (set by messageReceived for
		// incoming file and image messages) trigger a download.
		mStyledText.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				try {
					// getOffsetAtLocation throws IllegalArgumentException when no character is
					// under the pointer. That is caught at the end of the handler and the click is
					// ignored.
					int offset = mStyledText.getOffsetAtLocation(new Point(event.x, event.y));
					StyleRange style = mStyledText.getStyleRangeAtOffset(offset);
					// if there's an underline, there's a link here
					if ((style != null) && style.underline){
						if ((style != null) && (style.underlineStyle == SWT.UNDERLINE_LINK)) {
							logger.trace("Click on a Link: " + (String) style.data);
							String message = (String) style.data;
							String filename = null;
							
							// Example link data CHAT_MESSAGE_FILE[filename:a.txt]URL[thumbnail:]
							// gives filename a.txt, from the text after [filename: up to the next
							// ].
							if (message.startsWith("CHAT_MESSAGE_IMG") || message.startsWith("CHAT_MESSAGE_FILE")) {
								int indexBegin = message.indexOf("[filename:");
								if (indexBegin != -1) {
									int indexEnd = message.indexOf(']', indexBegin);
									if (indexEnd != -1) {
										filename = message.substring(indexBegin + "[filename:".length(), indexEnd);
									}
								}
							}
							
							String url = null;
							// The URL is the text between the first ] and the last [. For the
							// example above that is URL. If either bracket is missing, url stays
							// null.
							int indexBegin = message.indexOf(']');
							if (indexBegin != -1) {
								int indexEnd = message.lastIndexOf('[');
								if (indexEnd != -1) {
									url = message.substring(indexBegin + 1, indexEnd);
								}
							}
							
							// The save dialog is shown only when both the file name and the URL
							// were found. Cancelling the dialog returns null and nothing is
							// downloaded.
							if ((filename != null) && (url != null)) {
								FileDialog dialog = new FileDialog(shell, SWT.SAVE);
								dialog.setFileName(filename);
			
								String fileStr = dialog.open();
								if (fileStr != null) {
									File file = new File(fileStr);
									// An existing target file is overwritten only after explicit
									// confirmation. Otherwise the modal DownloadDialog starts at
									// once.
									if (file.exists()) {
										if (MessageDialog.openConfirm(shell, null, "File already exists\nOverwrite local file?")) {
											DownloadDialog downlodaDialog = new DownloadDialog(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
											downlodaDialog.open(url, fileStr);
										}
									} else {
										DownloadDialog downlodaDialog = new DownloadDialog(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
										downlodaDialog.open(url, fileStr);
									}
								}
							}
						}
					}
				} catch (IllegalArgumentException e) {
					// no character under event.x, event.y 
				}
			}
		});
		
		// Gives the new window keyboard focus so the space-key listener on the shell receives key
		// events.
		shell.setFocus();
	}

	/**
	 * Only acts for a callbox whose single contact is a group. It sets that group's focus flag and
	 * asks the BuddyList view, if that view is open, to rebuild its tree so the group icon shows
	 * the change.
	 */
	private void setCallboxFocus(boolean inFocus) {
		IGroup group = getGroupObjectFromContacts();
		if(group != null) {
			System.out.println("Group not null");
			AGroup agroup = (AGroup) group;
			agroup.setIsFocussed(inFocus);
			// update the icon of the groups to reflect the focus change
			IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("net.ralmevan.juliet.ui.buddyList.views.BuddyList");
			
			// findView can return null or another view type, and the tree is only refreshed for a
			// BuddyList.
			if(viewPart instanceof BuddyList) {
				System.out.println("##### Instance of BuddyList");
				BuddyList buddy = (BuddyList) viewPart;
				buddy.updateBuddyListTree();
				
			}
		}
		
	}

	/**
	 * Returns the group only when the window has exactly one contact and that contact is known
	 * with buddy type 1. Multi-contact windows, users and unknown ids all give null.
	 */
	private IGroup getGroupObjectFromContacts() {
	
		if(contacts.size() == 1) {
			IBuddy buddy = PocClientApi.getInstance().getContactById(contacts.elementAt(0));
			// buddy type 1: group
			if(buddy != null && buddy.getBuddyType() == 1) {
				return (IGroup) buddy;
			}
		}
				
		return null;
	}

	/**
	 * @param x
	 * @param y
	 */
	public void setPosition(int x, int y) {
		// Moves the shell and keeps its current width and height.
		shell.setBounds(x, y, shell.getBounds().width, shell.getBounds().height);
	}
	
	/**
	 * @return X position of this callbox
	 */
	public int getPositionX() {
		return shell.getBounds().x;
	}
	
	/**
	 * @return y position of this callbox
	 */
	public int getPositionY() {
		return shell.getBounds().y;
	}

	/**
	 * set calltype for this callbox
	 */
	public void setCallTypeAuto() {
		// Maps the single contact's buddy type and group attributes to the numeric call type. On
		// the way it disables PTT, chat, locate or ambient buttons according to permissions and
		// group flags. More than one contact always gives 2.
		int autoType = 0;
		if (contacts.size() == 1) {
			IBuddy buddy = PocClientApi.getInstance().getContactById(contacts.elementAt(0));
			// The id must contain '@'. Example: sip:u1@d1_x gives username u1 and domain d1 (the
			// text before the first '_'), and from those the URI sip:u1@d1 is rebuilt.
			String [] contact = contacts.elementAt(0).split("@");
			
			String username=contact[0].replace("sip:", "");
			String []domainName=contact[1].split("_");
			String domain=domainName[0];
			String uri ="sip:"+ username + "@" + domain;
			int contactType;
			// An id not in the contact list is added to BuddyListManager as a SIP user with that
			// username and domain, and is then treated as buddy type 0.
			if (buddy == null) {
				BuddyListManager.getInstance().addUserIfInexistant(UserUriTypeType.SIP,
						uri, username, domain, username);
				contactType=0;
			} else{
				contactType=buddy.getBuddyType();
			}
			switch (contactType) {
			case 0:
			case 2:
				autoType = 3;
				// For types 0 and 2 the PTT is disabled when private calls are not permitted, or
				// when a callback is still pending for this contact.
				if (!PocClientApi.getInstance().isPrivateCallAllowed() || PocClientApi.getInstance().isPendingCallback(contacts.elementAt(0))) {
					this.buttonPTT.setEnabled(false);
				}
				
				
				break;
			case 1:
				IGroup igroup = (IGroup) buddy;
				// An instant group gives 2. Other groups are examined in order, so the first
				// matching rule wins.
				if (igroup.isInstantGroup()) {
					autoType = 2;
				} else {
					if (igroup instanceof NetworkGroup) {
						NetworkGroup ng = (NetworkGroup) igroup;
						// Network group rules: priority -1 gives -1; an underlying group type 0
						// with priority 0 gives 0; own type 1 gives 1; own type 0 gives 4;
						// anything else is logged and gives 1.
						if (ng.getPriority() == -1) autoType = -1;
						else if (ng.getGroup().getType().getType() == 0 && ng.getPriority() == 0) autoType = 0;
						else if (ng.getType().getType() == 1) autoType = 1;
						else if (ng.getType().getType() == 0) autoType = 4;
						else {
							logger.warn("group type not found for network group " + ng.getId());
							autoType = 1;
						}
					} else if (igroup instanceof Group) {
						Group gr = (Group) igroup;
						
						//if the group is imported, the locate me and the ambient listening are disabled
						if(gr.isImported()) {
							this.buttonLocateMe.setEnabled(false);
							this.buttonAmbientListening.setEnabled(false);
						}

						// A priority of -1 gives call type -1, which is chat-less here: the chat
						// button is disabled and showButtonDecorator skips this type.
						if (gr.getPriority() == -1) {
							autoType = -1;
							//not show chat, because type is chat only
							this.buttonShowChat.setEnabled(false);
						}
						else if (gr.getGroup().getType().getType() == 0 && gr.getPriority() == 0) autoType = 0;
						else if (gr.getType().getType() == 1) autoType = 1;
						else if (gr.getType().getType() == 0) autoType = 4;
						else if (gr.getType().getType() == 3) {
							// it's personal group
							autoType = 4;
							// A personal group (type 3) uses call type 4, and its PTT also needs
							// both the private-call and the personal-group permission.
							if (!PocClientApi.getInstance().isPrivateCallAllowed() || !PocClientApi.getInstance().isPersonalGroupsAllowed()) {
								this.buttonPTT.setEnabled(false);
							}
						}
						else {
							logger.warn("group type not found for imported group " + gr.getId());
							autoType = 1;
						}
					}
				}
				// A disabled group keeps its PTT disabled whatever type was chosen above.
				if (igroup.isDisabled()) {
					this.buttonPTT.setEnabled(false);
				}
				this.nonLeavable = igroup.isNonLeavable();
				break;
			default:
				// Any other buddy type is logged and treated as 2. This branch needs a known
				// buddy, since unknown ids were mapped to type 0 above.
				logger.warn("buddy type undefined! " + buddy.getId());
				autoType = 2;
			}
		} else {
			//with multiple contacts the PTT Button is disabled if private calls are not allowed
			if (!PocClientApi.getInstance().isPrivateCallAllowed()) {
				this.buttonPTT.setEnabled(false);
			}
			
			autoType = 2;
		}
		// The computed type is stored through AbstractWindow.setCallType, and later steps read it
		// back through getCallType().
		setCallType(autoType);
	}
	
	/**
	 * Static form of the same mapping for a contact array. It touches no widget and applies no
	 * permission checks, and here the domain part is cut at the first ';'. Personal groups get no
	 * separate rule and fall into the final logged branch.
	 */
	public static int getCallTypeAuto(String[] contacts) {
		int autoType = 0;
		if (contacts.length == 1) {
			IBuddy buddy = PocClientApi.getInstance().getContactById(contacts[0]);
			String [] contact = contacts[0].split("@");
			String username=contact[0].replace("sip:", "");
			String []domainName=contact[1].split(";");
			String domain=domainName[0];
			String uri ="sip:"+ username + "@" + domain;
			int contactType=0;
			if (buddy == null) {
				BuddyListManager.getInstance().addUserIfInexistant(UserUriTypeType.SIP,
						uri, username, domain, username);
				contactType=0;
			} else{
				contactType=buddy.getBuddyType();
			}
			switch (contactType) {
			case 0:
			case 2:
				autoType = 3;
				break;
			case 1:
				IGroup igroup = (IGroup) buddy;
				if (igroup.isInstantGroup()) autoType = 2;
				else {
					if (igroup instanceof NetworkGroup) {
						NetworkGroup ng = (NetworkGroup) igroup;
						if (igroup.getPriority() == -1) autoType = -1;
						else if (ng.getGroup().getType().getType() == 0 && ng.getPriority() == 0) autoType = 0;
						else if (ng.getType().getType() == 1) autoType = 1;
						else if (ng.getType().getType() == 0) autoType = 4;
						else {
							logger.warn("group type not found for network group " + ng.getId());
							autoType = 1;
						}
					} else if (igroup instanceof Group) {
						Group gr = (Group) igroup;
						if (igroup.getPriority() == -1) autoType = -1;
						else if (gr.getGroup().getType().getType() == 0 && gr.getPriority() == 0) autoType = 0;
						else if (gr.getType().getType() == 1) autoType = 1;
						else if (gr.getType().getType() == 0) autoType = 4;
						else {
							logger.warn("group type not found for imported group " + gr.getId());
							autoType = 1;
						}
					}
				}
				break;
			default:
				logger.warn("buddy type undefined! " + buddy.getId());
				autoType = 2;
			}
		} else {
			autoType = 2;
		}
		return autoType;
	}

	/**
	 * change banner text for this callbox (contact name to show here)
	 * @param text String banner text To set
	 */
	public void setBannerText(String text) {
		// Only the in-use banner text changes; nothing is redrawn here.
		this.inUseBannerText = text;
	}
	
	/**
	 * @return String banner text set for this callbox
	 */
	public String getBannerText() {
		return this.inUseBannerText;
	}
	
	/**
	 * change info bar bottom text for this callbox (info for SpeechRequest...)
	 * @param text String bottom text To set
	 */
	public void setInfoBarBottomText(String text) {
		this.inUseInfoBarBottomText = text;
	}
	
	/**
	 * set the banner text automatically
	 */
	public void setBannerTextAuto() {
		// With several contacts, the short display names of known contacts are joined with ", ",
		// and unknown ids are left out. With one contact, the display name is used, or for an
		// unknown id the user part cleaned of "sip:" and angle brackets.
		StringBuffer sb = new StringBuffer("");
		if (contacts.size() != 1) {
			Enumeration <String> en = contacts.elements();
			while (en.hasMoreElements()) {
				IBuddy buddy = PocClientApi.getInstance().getContactById(en.nextElement());
				if (buddy != null) {
					sb.append(buddy.getPreferredDisplayNameShort());
					if (en.hasMoreElements()) {
						sb.append(", ");
					}
				}
			}
		} else {
			IBuddy buddy = PocClientApi.getInstance().getContactById(contacts.elementAt(0));
	
			String[] contact = contacts.elementAt(0).split("@");		
			String userDisplay = contact[0].replace("sip:", "");
			
			// Example: <sip:u1@d1> is split at '@' to <sip:u1, then "sip:" and '<' are removed,
			// leaving u1.
			userDisplay=userDisplay.replace("<", "");
			userDisplay=userDisplay.replace(">", "");
			if (buddy == null) {						
								
				sb.append(userDisplay);
			}else{
				sb.append(buddy.getPreferredDisplayNameShort());
			}
			
		}
		setBannerText(sb.toString());
	}
	
	/**
	 * set the real contacts (i.e. all users for Groups)
	 */	
	public void setRealContacts() {
		// Only lists with more than one contact are expanded. A single group id is kept as it is,
		// so a group callbox keeps exactly one contact.
		if (contacts.size() != 1) {
			Hashtable<String, IBuddy>contactsTable = new Hashtable<String, IBuddy>();
			for(int i = 0; i < contacts.size(); i++) {
				// Keys of the table deduplicate the ids. Unknown ids map to themselves, groups add
				// one entry per participant, and other buddies add their own id. Example: [g1, u2]
				// with g1 = {u1, u2} gives {u1, u2}.
				IBuddy contact = BuddyListManager.getInstance().getContact(contacts.elementAt(i));
				if (contact == null) {
					((Hashtable) contactsTable).put(contacts.elementAt(i), contacts.elementAt(i));
				} else if (contact.getBuddyType() == 1) {
					Vector<Participant> v = ((IGroup)contact).getParticipants();
					Iterator<Participant> iter = v.iterator();
					while (iter.hasNext()) {
						Participant participant = iter.next();
						((Hashtable) contactsTable).put(participant.getId(), participant);
					}
				} else {
					contactsTable.put(contact.getId(), contact);
				}
			}
			
			Enumeration<String> en = contactsTable.keys();
			// The vector is emptied only after the table has been built, because the loop above
			// reads from it.
			contacts.clear();
			while (en.hasMoreElements()) {
				contacts.add(en.nextElement());
			}
			
			// Sorting makes the result independent of input order, so the same set of people
			// always gives the same window id.
			Collections.sort(contacts);
		}
		
		// contactsEntity is filled in the same order as contacts and holds null for any id that
		// getContactById cannot resolve.
		Enumeration<String> en = contacts.elements();
		while (en.hasMoreElements()) {
			IBuddy buddy = PocClientApi.getInstance().getContactById(en.nextElement());
			contactsEntity.add(buddy);
		}
	}
	
	/**
	 * @return string with all the contacts in this callbox, each followed by TAG_SEPARATOR
	 */
	public String getContactsAsString(){
		// Sorts contacts in place before joining. Example: [b, a] gives a_:_b_:_, with a separator
		// after every entry including the last.
		Collections.sort(contacts);
		String finalString = "";
		Enumeration <String> en = contacts.elements();
		while (en.hasMoreElements()) {
			finalString = finalString.concat(en.nextElement()+TAG_SEPARATOR);
		}
		return finalString;
	}
	
	/**
	 * @return String contacts as string without separator (useful for display chat box)
	 */
	public String getContactsAsStringWithoutSeparator(){
		// Same sorted order but with no separators. pttButtonPressed compares this with the single
		// contact of an existing session.
		Collections.sort(contacts);
		String finalString = "";
		Enumeration <String> en = contacts.elements();
		while (en.hasMoreElements()) {
			finalString = finalString.concat(en.nextElement());
		}
		return finalString;
	}
	
	/**
	 * @return String contacts from contact array string
	 */
	public static String getContactsAsStringFromArray(String [] contactsArray){
		// Duplicates are dropped before sorting. Example: [b, a, b] gives a_:_b_:_, and an empty
		// array gives an empty string.
		String finalString = "";
		
		//Use vector to ensure the array of contact is ordered 
		Vector <String> contacts = new Vector <String>();
		for(int i = 0; i < contactsArray.length; i++) {
			//make sure the contacts are not duplicated
			if(!contacts.contains(contactsArray[i])) {
				contacts.add(contactsArray[i]);
			}
			
		}
		
		Collections.sort(contacts);
		Enumeration <String> en = contacts.elements();
		
		while (en.hasMoreElements()) {
			//always add the separator even for a single element
			finalString = finalString.concat(en.nextElement()+TAG_SEPARATOR);
		}
			
		return finalString;
	}
	
	/**
	 * @return int currently number of contacts known by this callbox
	 */
	public int getContactsSize(){
		return contacts.size();
	}
	
	public void setLocationAuto() {
	}
	
	/**
	 * Set the text shown in the top bar of this callbox
	 * @param text String to show
	 */
	public void setTopBarLabelText(String text) {
		inUseTopBarText = text;
		updateTopBarTextIfNeeded();
	}
	
	/**
	 * @see net.ralmevan.juliet.ui.callbox.abstractwindows.AbstractWindow#close()
	 */
	@Override
	public void close() {
		// A non-leavable group window cannot be closed from the UI at all; none of the cleanup
		// below runs.
		if (this.nonLeavable) return;
		try {
			PocClientApi.getInstance().getConfiguration().getPoc().isMcptt();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// A selected hid or ambient-listening button is turned off in the manager before the
		// window goes away.
		if (this.mButtonShowHidButton.getSelection()) {
			CallBoxManager.getInstance().unsetHidButtonFromContact();
		}
		if (this.buttonAmbientListening.getSelection() ) {
			CallBoxManager.getInstance().stoptAmbientListening(contacts.elementAt(0));
		}
		
		// An idle window is removed and closed on the display thread right away. Calling, ringing
		// and active windows may first ask for confirmation and then go through forceClose.
		switch (getCallState()) {
		case CALL_STATE_INACTIVE:
			// A missing or disposed shell means the window is already gone, so the method returns
			// before the focus and chat cleanup at the end.
			if(shell == null || shell.isDisposed( ) ) return;
			shell.getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {
					CallBoxManager.getInstance().removeCallBox(CallBox.this);
					closeShell();
				}
			});
			break;
		case CALL_STATE_CALLING: 
		case CALL_STATE_RINGING: 
		case CALL_STATE_ACTIVE: 
			ScopedPreferenceStore localPreferences = new ScopedPreferenceStore(
    				new ConfigurationScope(), "net.ralmevan.juliet");
			// Whether to prompt comes from the configuration-scope preference
			// P_PROMPT_CLOSING_CALLBOX of the net.ralmevan.juliet node.
			boolean showDialog = localPreferences.getBoolean("P_PROMPT_CLOSING_CALLBOX");
			boolean retVal = true;
			if (showDialog) {
				MessageDialogWithToggle dlg = new MessageDialogWithToggle(this.shell, 
						MessagesProvider.getString("CALLBOX_CLOSE_SESSION"),
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getImage(),
						MessagesProvider.getString("CALLBOX_CLOSE_SESSION_QUESTION"),
						MessageDialog.QUESTION,
						new String[] { MessagesProvider.getString("CALLBOX_CLOSE_SESSION_OK"), MessagesProvider.getString("CALLBOX_CLOSE_SESSION_CANCEL") },
						0,
						MessagesProvider.getString("CALLBOX_CLOSE_SESSION_NOT_SHOW_AGAIN"), false);
				dlg.create();
				// The dialog is sized 72 by 28 pixels larger than the callbox default size and
				// offset 28 pixels right and down from the callbox.
				dlg.getShell().setSize(this.sizeDefault.x+72, this.sizeDefault.y+28);
				dlg.getShell().setLocation(this.shell.getLocation().x+28, this.shell.getLocation().y+28);
				dlg.open();
				logger.info("confirmation dialog returnCode = " + dlg.getReturnCode());
				// 256 or 0 mean the user confirmed
				int retValInt = dlg.getReturnCode();
				retVal = (retValInt == 256) || (retValInt == 0);
				if (retVal) {
					// The toggle means "do not show again", so it is saved inverted: ticking it
					// stores false and later closes skip the prompt. It is saved only when the
					// user confirmed.
					localPreferences.setValue("P_PROMPT_CLOSING_CALLBOX", !dlg.getToggleState());
					try {
						localPreferences.save();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (retVal) {
				forceClose();
			}
			break;
		default:
			logger.error("close function with incorrect call state...");
			break;
		}
		// Runs on every path that reaches the end of the switch, including a cancelled
		// confirmation. The group focus flag is cleared and, for single-contact windows, the chat
		// is closed.
		setCallboxFocus(false);
		if (contacts.size() == 1) CallBoxManager.getInstance().closeChatMethod(contacts.elementAt(0)) ;
	}



	public void forceClose() {
		// Ends the call according to the current state first (hang, cancel, reject or remove). Any
		// exception from that is printed and closing goes on.
		try {
			hangButtonPressed();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if(shell == null || shell.isDisposed( ) ) return;

		// Removal from the manager and disposal of the shell are posted to the display thread, so
		// this may be called from any thread.
		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				CallBoxManager.getInstance().removeCallBox(CallBox.this);
				closeShell();
			}
		});
		
		
		if (contacts.size() == 1) CallBoxManager.getInstance().closeChatMethod(contacts.elementAt(0)) ;
		logger.debug("CallBox forceClose done.");
	}

	/**
	 * Mute toggle used when playback policies are on. initiateSession re-applies it to each new
	 * session.
	 */
	boolean isMuted = false;
	
	private void sendMessage() {
		sendMessage(this.mText.getText());
	}
	
	private void sendMessage(String textToSend) {
		// Each send gets a new id, even when the text is empty and nothing is sent.
		String messageId = generateMessageId();
		if (textToSend.length() != 0) {
			
			// The message is first echoed locally with status SEND_SENDING and the local URI as
			// sender, which gives it the status and id columns. Then the input is cleared and the
			// message is handed to the manager for the first contact.
			messageReceived(System.currentTimeMillis(), contacts.elementAt(0), textToSend, PocClientApi.getInstance().getSession().getCompleteLocalUri(), "", CallBoxManager.MessageStatus.SEND_SENDING.ordinal(), messageId);
			
			mText.setText("");
			CallBoxManager.getInstance().sendChatMessageMethod(contacts.elementAt(0), textToSend,messageId) ;
		}
	}
	/**
	 * Send a file
	 */
	public void sendFile() {
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		String fileStr = dialog.open();
		if (fileStr != null) {
			// MAX_FILE_SIZE is 10 * 1024 * 1024 = 10,485,760 bytes. A larger file shows an error
			// and is not uploaded.
			if (new File(fileStr).length() > MAX_FILE_SIZE) {
				MessageDialog.openError(shell, MessagesProvider.getString("CHATBOX_DIALOG_UPLOAD_ERROR"), MessagesProvider.getString("CHATBOX_DIALOG_UPLOAD_ERROR_FILE_TOO_BIG"));
			} else {
				UploadDialog uploadDialog = new UploadDialog(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
				uploadDialog.open(PocClientApi.getInstance().getSession().getCompleteLocalUri(), fileStr, new UploadDialog.UploadDialogListener() {

					@Override
					public void fileUploadedSuccessfully(String url) {
						String filename = new File(fileStr).getName();
						// On upload success a chat message in the link format is sent, e.g.
						// CHAT_MESSAGE_FILE[filename:a.txt]URL[thumbnail:]. messageReceived and
						// the click handler parse that format.
						String message = "CHAT_MESSAGE_FILE[filename:" + filename + "]" + url + "[thumbnail:]";
						sendMessage(message);
					}
				});
			}
		}
	}
	
	
	public void messageReceived(final long timestamp, final String toUri, final String message, final String fromUri, final String fromName, final int status, final String messageId) {
		// All text changes happen on the display thread. Each piece is appended with
		// replaceTextRange at the current end with length 0, and its style range starts at the old
		// end and spans the inserted text.
		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				String messageToAdd = "";
				String chat = mStyledText.getText();
				// A newline separates this entry from earlier ones, but not for the first entry in
				// an empty chat.
				if (chat.length() != 0) {
					messageToAdd += "\n";
				}
				// A remote header is the sender's name, the time and a newline. The local header
				// is just the time, followed later on the same line by the status and id columns.
				if (!fromUri.equals(PocClientApi.getInstance().getSession().getCompleteLocalUri())) {
					messageToAdd += fromName;
					messageToAdd += " " + dateFormat.format(timestamp) + "\n";
				}
				else {
					messageToAdd += dateFormat.format(timestamp);
				}
				
				mStyledText.replaceTextRange(chat.length(), 0, messageToAdd);
				
				if (!fromUri.equals(PocClientApi.getInstance().getSession().getCompleteLocalUri())) {
					StyleRange styleRange = new StyleRange();
					styleRange.start = chat.length();
					styleRange.length = messageToAdd.length();
					styleRange.fontStyle = SWT.BOLD;
					styleRange.foreground = getColor(fromUri);
					mStyledText.setStyleRange(styleRange);
				}
				else {
					StyleRange styleRange = new StyleRange();
					styleRange.start = chat.length();
					styleRange.length = messageToAdd.length();
					styleRange.fontStyle = SWT.BOLD;
					mStyledText.setStyleRange(styleRange);
				}
				
				// For the local user's own messages, a blank, then a status of at least 10
				// characters, then the message id are appended. messageUpdated later finds the id
				// and rewrites the status that comes right before it.
				if (fromUri.equals(PocClientApi.getInstance().getSession().getCompleteLocalUri())) {
					chat = mStyledText.getText();
					messageToAdd = " ";
					String messageStatus = "";
					
					if (status == CallBoxManager.MessageStatus.SEND_RECEIVED.ordinal()) {
						messageStatus = MessagesProvider.getString("CHATBOX_STATE_RECEIVED");
					}
					else if (status == CallBoxManager.MessageStatus.SEND_READ.ordinal()) {
						messageStatus = MessagesProvider.getString("CHATBOX_STATE_READ");
					}
					
					// Padding to 10 characters lets messageUpdated overwrite the status in place.
					// Example: a 4-character status becomes that status plus 6 spaces; an empty
					// status becomes 10 spaces.
					while (messageStatus.length() < 10) {
						messageStatus += " ";
					}
					messageToAdd += messageStatus;
					mStyledText.replaceTextRange(chat.length(), 0, messageToAdd);
					
					StyleRange styleRange = new StyleRange();
					styleRange.start = chat.length();
					styleRange.length = messageToAdd.length();
					styleRange.fontStyle = SWT.BOLD;
					mStyledText.setStyleRange(styleRange);

					
					chat = mStyledText.getText();
					// The id stays in the text in white with the 1-point font, so messageUpdated
					// can find it with indexOf.
					messageToAdd = messageId + "\n";
					mStyledText.replaceTextRange(chat.length(), 0, messageToAdd);
					
					styleRange = new StyleRange();
					styleRange.start = chat.length();
					styleRange.length = messageToAdd.length();
					styleRange.foreground = shell.getDisplay().getSystemColor(SWT.COLOR_WHITE);
					styleRange.font = getSmallFont();
					mStyledText.setStyleRange(styleRange);
				}
				
				String filename = null;
				// A file or image message shows only its file name, extracted as in the click
				// handler. Other messages are shown word for word.
				if (message.startsWith("CHAT_MESSAGE_IMG") || message.startsWith("CHAT_MESSAGE_FILE")) {
					int indexBegin = message.indexOf("[filename:");
					if (indexBegin != -1) {
						int indexEnd = message.indexOf(']', indexBegin);
						if (indexEnd != -1) {
							filename = message.substring(indexBegin + "[filename:".length(), indexEnd);
						}
					}
				}
				
				if (filename == null) {
					messageToAdd =  message;
				}
				else {
					chat = mStyledText.getText();
					if (fromUri.equals(PocClientApi.getInstance().getSession().getCompleteLocalUri())) {
						messageToAdd = MessagesProvider.getString("CHATBOX_FILE_SENT") + " ";
						mStyledText.replaceTextRange(chat.length(), 0, messageToAdd);
					}
					else {
						messageToAdd = MessagesProvider.getString("CHATBOX_FILE_RECEIVED") + " ";
						mStyledText.replaceTextRange(chat.length(), 0, messageToAdd);
						StyleRange styleRange = new StyleRange();
						styleRange.start = chat.length();
						styleRange.length = messageToAdd.length();
						styleRange.foreground = getColor(fromUri);
						mStyledText.setStyleRange(styleRange);
					}
					messageToAdd = filename;
				}

				chat = mStyledText.getText();
				mStyledText.replaceTextRange(chat.length(), 0, messageToAdd);
				// Only remote messages are coloured. Remote file or image messages also get link
				// styling with the raw message as style data, which the MouseDown handler reads
				// back.
				if (!fromUri.equals(PocClientApi.getInstance().getSession().getCompleteLocalUri())) {
					StyleRange styleRange = new StyleRange();
					styleRange.start = chat.length();
					styleRange.length = messageToAdd.length();
					styleRange.foreground = getColor(fromUri);
					if (message.startsWith("CHAT_MESSAGE_IMG") || message.startsWith("CHAT_MESSAGE_FILE")) {
						styleRange.underline = true;
						styleRange.underlineStyle = SWT.UNDERLINE_LINK;
						styleRange.data = message;
					}
					mStyledText.setStyleRange(styleRange);
				}
				
				chat = mStyledText.getText();
				// The closing newline uses the small font to keep the gap between entries narrow.
				messageToAdd = "\n";
				mStyledText.replaceTextRange(chat.length(), 0, messageToAdd);
				StyleRange styleRange = new StyleRange();
				styleRange.start = chat.length();
				styleRange.length = messageToAdd.length();
				styleRange.font = getSmallFont();
				mStyledText.setStyleRange(styleRange);
				
				// For an unread incoming message: chat state 0 (hidden) switches the button to the
				// decorated state 2; state 1 (shown) sends the read status at once; any other
				// state, including the newly set state 2, queues the id in mMessageIds.
				if (status == CallBoxManager.MessageStatus.RECEIVED_UNREAD.ordinal()) {
					// chat button state 0: chat hidden, 1: chat shown
					if (buttonShowChat.getState() == 0) {
						showButtonDecorator();
					}
					if (buttonShowChat.getState() == 1) {
						CallBoxManager.getInstance().sendChatStatusReadMethod(contacts.elementAt(0), messageId);
					}
					else {
						mMessageIds.add(messageId);
					}
				}
			}
		});
	}
	
	/**
	 * the message related to the messageId has to be shown as updated in UI.
	 * @param toUri String
	 * @param fromUri String
	 * @param status int
	 * @param messageId String
	 */
	public void messageUpdated(final String toUri, final String fromUri, final int status, final String messageId) {
		// Finds the first occurrence of the id in the chat and replaces the same number of
		// characters right before it with the new padded status. Example: a 10-character received
		// status is replaced by a 10-character read status. An id that is not found is ignored.
		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				String chat = mStyledText.getText();
				int start = chat.indexOf(messageId);
				if (start != -1) {
					String messageToReplace = "";
					
					if (status == CallBoxManager.MessageStatus.SEND_RECEIVED.ordinal()) {
						messageToReplace = MessagesProvider.getString("CHATBOX_STATE_RECEIVED");
					}
					else if (status == CallBoxManager.MessageStatus.SEND_READ.ordinal()) {
						messageToReplace = MessagesProvider.getString("CHATBOX_STATE_READ");
					}
					while (messageToReplace.length() < 10) {
						messageToReplace += " ";
					}
					mStyledText.replaceTextRange(start - messageToReplace.length(), messageToReplace.length(), messageToReplace);
				}				
			}
		});
	}
	
	/**
	 * @return true if the chat is visible/opened, false otherwise
	 */
	public boolean isChatVisible() {
		// State 1 of the chat button means the panel is open. The hidden and decorated states both
		// count as not visible.
		if (buttonShowChat.getState() == 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Show in the chat button a decoration if there are unread messages
	 */
	public void showButtonDecorator() {
		// Call type -1 has no chat, so no unread decoration is shown there.
		if (getCallType() == -1) {
			return;
		}
		buttonShowChat.setState(2);
		shell.update();
	}
	
	/**
	 * Example: the first sender gets slot 0 (blue), the second slot 1 (dark green), and the sixth
	 * wraps back to slot 5 % 5 = 0 (blue).
	 */
	private Color getColor(String fromUri) {
		Color color = mContactColor.get(fromUri);
		if (color == null) {
			color = mColorsAvailable[mContactColor.size() % mColorsAvailable.length];
			mContactColor.put(fromUri, color);
		}
		return color;
	}

	private Font mSmallFont;

	/**
	 * Created once, on first use, with the same face and style as the chat text at height 1. It is
	 * disposed together with the text widget, because SWT fonts must be disposed explicitly.
	 */
	private Font getSmallFont() {
		if (mSmallFont == null) {
			FontData data = mStyledText.getFont().getFontData()[0];
			mSmallFont = new Font(shell.getDisplay(), data.getName(), 1, data.getStyle());
			mStyledText.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event event) {
					mSmallFont.dispose();
				}
			});
		}
		return mSmallFont;
	}


	/**
	 * @return true if the distress button is not selected
	 */
	public boolean isDistressButtonActive(){
		// The button is active when it is not selected.
		return !mButtonShowDistressButton.getSelection();
	}
	/**
	 * Set the action for the buttons
	 */
	protected void setButtonActions() {
		
		// Attaches every listener and then sets button visibility from manager capabilities,
		// contact count and call type. The toggle buttons have already changed state when
		// widgetSelected runs.
		this.buttonShowChat.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				// Opening the chat grows the shell by 200 pixels, marks the conversation read and
				// sends read statuses for the queued ids. Closing it shrinks the shell by the same
				// 200 pixels.
				if (buttonShowChat.getState() == 1) {
					CallBoxManager.getInstance().markAsReadMethod(contacts.elementAt(0));
					shell.setSize(shell.getSize().x, shell.getSize().y + 200);
					mText.setFocus();
					setFocused(true);
					for (String messageId: mMessageIds) {
						CallBoxManager.getInstance().sendChatStatusReadMethod(contacts.elementAt(0), messageId);
					}
					mMessageIds.clear();
				}
				else {
					shell.setSize(shell.getSize().x, shell.getSize().y - 200);
					setFocus();
				}
			}
		});
		
		// This listener is attached to every callbox. setDistressButtonAction may add a second
		// listener for single-contact type 1 windows, and then both run on each click.
		this.distressButtonListener();
		
		this.mButtonShowHidButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent evt) {
				// The hid button is bound to the first contact only; it is shown only for
				// single-contact windows.
				if (mButtonShowHidButton.getState() == 1) {
					CallBoxManager.getInstance().setHidButtonToContact(contacts.elementAt(0));
				} else {
					CallBoxManager.getInstance().unsetHidButtonFromContact();
				}
			}
		});
		
		this.buttonAmbientListening.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent evt) {
				// Starting ambient listening changes the top bar colour and asks the manager to
				// listen to the first contact. Stopping it re-enables PTT and restores the top
				// bar.
				if (buttonAmbientListening.getState() == 1) {
					setTopBarColorAmbientListening();
					CallBoxManager.getInstance().startAmbientListening(contacts.elementAt(0));
					buttonAmbientListening.setEnabled(true);
				} else {
					buttonPTT.setEnabled(true);
					unsetTopBarColorAmbientListening();
					// remove ambient listening
					CallBoxManager.getInstance().stoptAmbientListening(contacts.elementAt(0));
					
				}
			}
		});
		

		
		// Enter in the input field sends the current text when the key is released.
		this.mText.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.character == '\r') {
					sendMessage();
				}				
			}
		});
		
		this.mButtonSendChat.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sendMessage();
			}
		});
		
		this.mButtonSendFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sendFile();
			}
		});
		
		// set button visibility
		if (!CallBoxManager.getInstance().isShowChatActionAvailable() || contacts.size() != 1) {
			buttonShowChat.setVisible(false);
		}
		
		if(CallBoxManager.getInstance().isShowDistressButtonActionAvailable() && contacts.size() == 1 && getCallType() == 1) {
			setDistressButtonAction();
		}
		else {
			mButtonShowDistressButton.setVisible(false);
		}	
		
		if (!CallBoxManager.getInstance().isShowHidButtonActionAvailable() || contacts.size() != 1) {
			mButtonShowHidButton.setVisible(false);
		}
		
		if (!CallBoxManager.getInstance().isShowAmbientListeningAvailable() || contacts.size() != 1) {
			buttonAmbientListening.setVisible(false);
		}
		
		// Locate Me!
		buttonLocateMe.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				setFocused(true);
				// Passes the resolved entities, which may contain null for ids that could not be
				// resolved.
				CallBoxManager.getInstance().callLocateContactsMethod(contactsEntity, true, false);
			}
		});	
		
		if (!CallBoxManager.getInstance().isLocateContactsActionAvailable()) {
			buttonLocateMe.setVisible(false);
		}
		
		//Audio recording
		buttonRecording.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				setFocused(true);
				CallBoxManager.getInstance().callToggleRecordingMethod(contactsEntity);
			}
		});
		
		// left-center-right
		buttonAudioControl.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				setFocused(true);
				// Without playback policies, the button state is mapped directly to mute, centre,
				// left or right. With policies the button only toggles mute, and unmuting restores
				// the button from the policy: 0 is left, 1 is right, 2 is normal, and anything
				// else is logged and treated as normal.
				if (!ProductConfiguration.isUsePlaybackPolicies()) {
					// playback policies disabled: mute/unmute or choose center/left/right
					setAudioControlForCurrentSession();
				} else {
					if (isMuted) {
						// unmute
						isMuted = false;
						setAudioToUnmute();
						
						// restore the button state from the current playback policy
						switch(currentAudioPolicy) {
						case 0:
							inUseAudioButtonState = CallBox.BUTTON_AUDIO_CONTROL_STATE_LEFT;
							break;
						case 1:
							inUseAudioButtonState = CallBox.BUTTON_AUDIO_CONTROL_STATE_RIGHT;
							break;
						case 2:
							inUseAudioButtonState = CallBox.BUTTON_AUDIO_CONTROL_STATE_NORMAL;
							break;
						default:
							logger.error("not valid currentAudioPolicy = " + currentAudioPolicy + ", setting to 'Normal'");
							inUseAudioButtonState = CallBox.BUTTON_AUDIO_CONTROL_STATE_NORMAL;
							break;
						}
						buttonAudioControl.setState(inUseAudioButtonState);
						redrawShell();
					} else {
						// mute
						isMuted = true;
						setAudioToMute();
						inUseAudioButtonState = CallBox.BUTTON_AUDIO_CONTROL_STATE_MUTE;
						buttonAudioControl.setState(inUseAudioButtonState);
					}					
				}
			}
		});

		buttonHang.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				setFocused(true);
				try {
					// Only an active call is ended here. Selection events run on the display
					// thread, so the half-second sleep pauses the UI after the hang request.
					if( getCallState() == CallBox.CALL_STATE_ACTIVE){
						hangButtonPressed();
						Thread.sleep(500) ;
					}
                                }catch (Exception ex){
					ex.printStackTrace();
				}
			}
		});
		
		// Mouse press and release on the PTT button map straight to pttButtonPressed and
		// pttButtonReleased. Pressing also marks the window focused.
		this.buttonPTT.addButtonPressListener(new ButtonPressListener() {	

			@Override
			public void buttonDown(Event ev) {
				logger.debug("buttonDown -> contact=" + getContactsAsStringWithoutSeparator());
				setFocused(true);
				pttButtonPressed();
			}

			@Override
			public void buttonUp(Event ev) {
				logger.debug("buttonUp -> contact=" + getContactsAsStringWithoutSeparator());
				pttButtonReleased();
			}
			
		}); 
		
		this.scaleVolume.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Any movement of the slider re-applies the session volume, see
				// setAudioVolumeForThisSession.
				setAudioVolumeForThisSession();
			}
		});
		
		// The primary-channel button may not exist. When it does, it acts only with playback
		// policies on, and the manager then makes this window primary.
		if (buttonSetPrimaryChannel != null) {
			buttonSetPrimaryChannel.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent arg0) {
				}
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					if (ProductConfiguration.isUsePlaybackPolicies()) {
						setFocused(true);
						CallBoxManager.getInstance().setToPrimaryChannel(CallBox.this);
					}
				}
			});	
		}
		
	}

	public void setDistressButtonAction() { 
	
		// A dedicated group or call type -1 hides the button instead of attaching the upgrade and
		// downgrade logic.
		if(isDedicatedGroup() || callType == -1) {
			mButtonShowDistressButton.setVisible(false);
		}
		else {
			this.mButtonShowDistressButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent evt) {
					if(mButtonShowDistressButton.getState() == 1) {
						// State 1 after the click means an upgrade request. The multi-upgrader
						// path is taken when others have already upgraded and the local user is
						// not the owner.
						if(getUpgradersList() != null && getUpgradersList().length > 0 && !isUpgradedOwner) {
							attemptUpgradeToDistressMultiple();
						} else {
							attemptUpgradeToDistress();
						}
					}
					else {
										
						// State 0 means downgrade. With upgraders present, a non-owner goes
						// through the multi-upgrader upgrade path and the owner through the
						// multi-upgrader downgrade; with no upgraders the single downgrade is
						// used.
						if(mButtonShowDistressButton.getState() == 0 && getUpgradersList() != null && getUpgradersList().length > 0 && !isUpgradedOwner) {
							attemptUpgradeToDistressMultiple();
						} else if(mButtonShowDistressButton.getState() == 0 && getUpgradersList() != null && getUpgradersList().length > 0 && isUpgradedOwner) {
							attemptDowngradeFromDistressMultiple();
						} else {
							attemptDowngradeFromDistress();
						}					
							
					}
				}
			});
		}		
	}
	
	public void distressButtonListener() {
		
		this.mButtonShowDistressButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent evt) {
				// Selecting is accepted visually (green images for state 1) only when the manager
				// allows this window to upgrade and the call is active. Otherwise the selection is
				// undone through setDistressButtonState(0). Deselecting tells the manager to unset
				// the distress button.
				if ((mButtonShowDistressButton.getState() == 1)
						&& (CallBoxManager.getInstance()
								.isUserAllowedToUpgrade(CallBox.this))
						&& (isActive)) {
					mButtonShowDistressButton.addStateImagesForState(
							1,
							imagesTopBarDistressButtonHidGreen);
				} else if ((mButtonShowDistressButton.getState() == 1)
						&& ((!CallBoxManager.getInstance()
								.isUserAllowedToUpgrade(CallBox.this)) || (!isActive))) {
					setDistressButtonState(
							0, false);
				} else {
					CallBoxManager.getInstance().unsetDistressButtonFromContact();
				}
			}
		});		
	}

	
	
	/**
	 * Show the locate me button if the locate action is available
	 */
	public void setLocateMeActionEnabled() {
		// The visibility change is posted to the workbench display, so it may be requested from
		// any thread. A missing button is skipped.
		if (CallBoxManager.getInstance().isLocateContactsActionAvailable()) {
			PlatformUI.getWorkbench().getDisplay().asyncExec( new Runnable() {
				@Override
				public void run() {
					if (buttonLocateMe != null) {
						buttonLocateMe.setVisible(true);
					}
				}
			});
		}
	}
	/**
	 *  set the correct audio recording status for this CallBox 
	 */
	public  void setRecordingStatus(){
		// Rules are applied in order, and later rules override earlier ones: the base state comes
		// from isSessionRecording, global disablement disables the button and returns, an active
		// call disables it, call type 2 mirrors the ad hoc recording setting while disabled, and
		// call type 0 is disabled.
		if (isSessionRecording ()) {
			buttonRecording.setState(1);
		} else {
			buttonRecording.setState(0);
		}
		
		if ( PocClientApi.getInstance().getRecordingManager().isRecordingDisabledForAll() ) {
			
			this.inUseRecordingButtonEnabled = false;
			
			this.buttonRecording.setEnabled(false);
			return;
		}
		// during an active call the recording button is disabled
		else if(this.isCallActive()) {
			
			this.inUseRecordingButtonEnabled = false;
						
			this.buttonRecording.setEnabled(false);
		}
		else {
			this.inUseRecordingButtonEnabled = true;
						
			this.buttonRecording.setEnabled(true);
		}
		
		// For type 2, a failure reading the ad hoc setting shows the button as recording (state
		// 1).
		if(this.getCallType() == 2) {	
			
			try {
				if(RecordingManager.getInstance().getCurrentRecordAdhocGroupCalls()) {
					this.buttonRecording.setState(1);
				}
				else {
					this.buttonRecording.setState(0);
				}
				
			} catch (RecordingException ex) {
				
				ex.printStackTrace();
				this.buttonRecording.setState(1);
			}
			
			this.inUseRecordingButtonEnabled = false;
			
			this.buttonRecording.setEnabled(false);
		}
		else if (this.getCallType() == 0){
			this.inUseRecordingButtonEnabled = false;
			this.buttonRecording.setEnabled(false);
		}
	}
	
	

	/**
	 * @return true if this session is currently being recorded by the server, false otherwise
	 */
	protected boolean isSessionRecording(){
		
		// Starts as true. An inactive recording module or recording disabled for all gives false.
		// A single resolved contact gives that buddy's own recording flag, while several contacts
		// give true. A single contact of any other type, or null, leaves true.
		boolean ret = true;
		if ( !PocClientApi.getInstance().getRecordingManager().isModuleActive() )
		{
			ret=false;
		}
		else 
		{
		
			if ( PocClientApi.getInstance().getRecordingManager().isRecordingDisabledForAll() ) {
				ret=false;
			}
			// If here, recording is enabled in general
			// so we have to check the currentCallbox 
			else 
			{
				if ( contactsEntity.size() == 1 )
				{
					IBuddy buddy = contactsEntity.elementAt(0);
					// check if this buddy is a single user or a group
					// so we can get the recording preference for it
					if ( buddy instanceof User) {
						ret = ret && ((User)buddy).isRecordingEnabled();
					}
					else if (buddy instanceof Participant) {
						ret = ret && ((Participant)buddy).isRecordingEnabled();
					}
					else if(buddy instanceof NetworkGroup) {
						ret = ret && ((NetworkGroup)buddy).isRecordingEnabled();
					}
					else if ( buddy instanceof Group) {
						ret = ret && ((Group)buddy).isRecordingEnabled();
					}
				}
				else 
				{
					// multiple contacts (adhoc group): recording is possible
					ret = true;
				}
			}
			
		}

		return ret;
	}
	
	/**
	 * The speaker shown in the info bar after a talkburst ends. lastActiveContactId keeps the
	 * previous speaker while the local user is asking for the floor.
	 */
	private  String lastActiveUserId = "";
	private String lastActiveContactId = "";
	int numParticipants = 0; 
	/**
	 * update the number of participants shown in the info bar
	 */
	public void updateParticipantCount(int participants) {
		// Stores the count and shows it through the localised participant-count message.
		numParticipants = participants;
		inUseInfoBarTopText = MessagesProvider.getString("CALLBOX_INFOBAR_NUM_PARTICIPANTS", new String[]{ ""+participants});
		redrawShell();
	}
	@Override
	public void talkburstTaken(String userId) {
		// A remote user got the floor: the speaker icon and name are shown, the banner starts
		// blinking and the VU meter runs.
		inUseInfoBarTopText = "";
		isIncomingTalkburst = true;
		inUseInfoBarBottomImage = imageInfobarSpeaker;
		lastActiveUserId = userId;
		inUseInfoBarBottomText = getUserDisplayName(userId);
		startBannerBlinking();
		vuMeter.activate();
	}
	
	@Override
	public void talkburstGranted () {
		// If the grant arrives after the PTT was already released, and the manager's button flag
		// is also false, the floor is given back right away so a short press does not leave this
		// client talking.
		if ((!this.buttonDownFlag) && (!CallBoxManager.getInstance().getMButtonEnabled()) ){
			PocClientApi.getInstance().stopTalkburst(getSessionId());
			talkburstReleased();
		} else {
			inUseInfoBarBottomImage = imageInfobarMic;
			inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_TALKING");
			vuMeter.activate();
			stopBannerBlinking();
		}
	}
	@Override
	public void talkburstReleased() {
		isIncomingTalkburst = false;
		inUseInfoBarBottomImage = null;
		logger.info("talkburstReleased :"+lastActiveUserId+" "+lastActiveContactId+" "+isLastActiveUserNameAvailable);
		// After a denial because someone was talking, the speaker saved before the local request
		// is restored instead of the local user.
		if (isLastActiveUserNameAvailable) {
			lastActiveUserId = lastActiveContactId;
			isLastActiveUserNameAvailable = false;
		}
		// If the last speaker was the local user, the generic "talked" text is shown instead of a
		// name.
		if (lastActiveUserId.equals(PocClientApi.getInstance().getSession().getUsername())) {
			inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_TALKED");
		}
		else {
			inUseInfoBarBottomText = getUserDisplayName(lastActiveUserId);
		}
		inUseInfoBarTopText = "";
		stopBannerBlinking();
		vuMeter.deactivate();
	}
	
	protected boolean isIncomingTalkburst = false;
	
	private String getUserDisplayName(String userId) {
		// A null or empty id gives an empty string. A bare id becomes a SIP URI in the session's
		// domain; example: u1 becomes sip:u1@ plus the local domain. Unknown users are logged and
		// shown with the localised unknown-user text.
		if ((userId == null) || (userId.isEmpty())) {
			return "";
		}
		// Build Uri from UserId
		if (!userId.contains("@")) {
			userId = "sip:" +userId+ "@" + PocClientApi.getInstance().getSession().getDomain();
		}
		IBuddy buddy = PocClientApi.getInstance().getContactById(userId);
			
		if (buddy != null) {
			return buddy.getPreferredDisplayNameShort();
		}
		else {
			logger.warn("unknown user who is speaking -> "+ userId + " for session " + sessionId );
			return MessagesProvider.getString("CALLBOX_INFOBAR_UNKNOWN_USER");
		}
	}
	/**
	 * a talkburst request has been denied
	 * @param reason int deny reason
	 */
	public void talkburstDenied(int reason) {
		
		logger.info("Callbox.talkburstDenied: " + reason);
		
		// Denial reasons 0 and 1 mean someone is talking, 3 means only one participant, 8 means a
		// higher-priority conversation. Any other reason shows its number. Every branch redraws at
		// the end.
		switch (reason) {

		case 0:	
		case 1:
			inUseInfoBarTopText = MessagesProvider.getString("CALLBOX_INFOBAR_DENY_SOMEONE_TALKING");
			if (inUseInfoBarTopText.equalsIgnoreCase(MessagesProvider.getString("CALLBOX_INFOBAR_DENY_SOMEONE_TALKING"))) isLastActiveUserNameAvailable = true;
			inUseInfoBarBottomImage = imageInfobarAlert;
			inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_DENY_SOMEONE_TALKING");
			vuMeter.deactivate();
			// Call type 3 uses the balloon text for a single other user talking; other types use
			// the generic text. warnUserIfNeeded shows it only once per PTT press.
			if (getCallType() == 3) {
				warnUserIfNeeded (MessagesProvider.getString("CALLBOX_BALLOON_HEADER_DENY_SOMEONE_TALKING"),
						MessagesProvider.getString("CALLBOX_BALLOON_MESSAGE_DENY_USER_TALKING", new String[]{inUseBannerText}),
						MessagesProvider.getString("CALLBOX_EVENTLOG_MESSAGE_DENY_SOMEONE_TALKING"));
			}
			else {
				warnUserIfNeeded (MessagesProvider.getString("CALLBOX_BALLOON_HEADER_DENY_SOMEONE_TALKING"),
						MessagesProvider.getString("CALLBOX_BALLOON_MESSAGE_DENY_SOMEONE_TALKING", new String[]{inUseBannerText}),
						MessagesProvider.getString("CALLBOX_EVENTLOG_MESSAGE_DENY_SOMEONE_TALKING"));
			}
			break;
			
		case 3:
			inUseInfoBarTopText = MessagesProvider.getString("CALLBOX_INFOBAR_DENY_ONE_PARTICIPANT");
			inUseInfoBarBottomImage = imageInfobarAlert;
			inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_DENY_NOBODY_LISTENING");
			vuMeter.deactivate();
			warnUserIfNeeded (MessagesProvider.getString("CALLBOX_BALLOON_HEADER_DENY_ONLY_ONE_PARTICIPANT"),								
					MessagesProvider.getString("CALLBOX_BALLOON_MESSAGE_DENY_ONLY_ONE_PARTICIPANT", new String[]{inUseBannerText}),
					MessagesProvider.getString("CALLBOX_EVENTLOG_MESSAGE_DENY_ONLY_ONE_PARTICIPANT"));
			// close the session if it has a single participant
			if (getCallType() == 3 || getCallType() == 2) {
				// With only one participant, private (3) and ad hoc (2) calls are hung up. Group
				// calls stay up.
				PocClientApi.getInstance().hangCall(sessionId);
			}
			break;
			
		case 8:
			inUseInfoBarTopText = MessagesProvider.getString("CALLBOX_INFOBAR_DENY_GENERAL");
			inUseInfoBarBottomImage = imageInfobarAlert;
			inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_DENY_HIGH_PRIORITY_CONVERSATION_ONGOING");
			vuMeter.deactivate();
			break;

		default:
			PocClientApi.getInstance().isSecure();
			inUseInfoBarTopText = MessagesProvider.getString("CALLBOX_INFOBAR_DENY_GENERAL");
			inUseInfoBarBottomImage = null;
			inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_DENY_REASON") + " = " + reason;
			break;
		}
		redrawShell();
	}

	public void talkburstRevoked(int reason) {
		switch (reason) {
		case 2:
			inUseInfoBarTopText = MessagesProvider.getString("CALLBOX_INFOBAR_REVOKED_GENERAL");
			inUseInfoBarBottomImage = imageInfobarAlert;
			inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_REVOKED_TALKBURST_TOO_LONG");
			break;
		case 3:
			inUseInfoBarTopText = MessagesProvider.getString("CALLBOX_INFOBAR_REVOKED_GENERAL");
			inUseInfoBarBottomImage = imageInfobarAlert;
			inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_REVOKED_TALKBURST_NO_PERMISSION");
			break;
		case 4:
			inUseInfoBarTopText = MessagesProvider.getString("CALLBOX_INFOBAR_REVOKED_GENERAL");
			inUseInfoBarBottomImage = imageInfobarAlert;
			inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_REVOKED_PRE_EMPTED");
			// A pre-emption also releases the local PTT on the default display's thread, so the
			// button and talkburst state follow the revocation.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					pttButtonReleased();
				}
			});
			break;
		case 8:
			inUseInfoBarTopText = MessagesProvider.getString("CALLBOX_INFOBAR_REVOKED_GENERAL");
			inUseInfoBarBottomImage = imageInfobarAlert;
			inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_DENY_HIGH_PRIORITY_CONVERSATION_ONGOING");
			break;
		case 99:
			inUseInfoBarTopText = "";
			inUseInfoBarBottomImage = imageInfobarAlert;
			inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_REVOKED_REASONCODE_99");
			break;
		default:
			inUseInfoBarTopText = MessagesProvider.getString("CALLBOX_INFOBAR_REVOKED_GENERAL");
			inUseInfoBarBottomImage = imageInfobarAlert;
			inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_REVOKED_REASON") + " = " + reason;
			break;
		}
		
		// Every revocation reason stops the VU meter and redraws.
		vuMeter.deactivate();
		redrawShell();
	}

	/**
	 * dictate if the ptt button is currently pressed
	 */
	boolean buttonDownFlag= false;
	
	
	/**
	 * Call states, advanced by setCallState: inactive 0, calling 1, ringing 2, active 3.
	 */
	public final static int CALL_STATE_INACTIVE = 0;
	public final static int CALL_STATE_CALLING = 1;
	public final static int CALL_STATE_RINGING = 2;
	public final static int CALL_STATE_ACTIVE = 3;

	/**
	 * start a call with talkburst when the callbox is inactive
	 */
	public void onAutojoin() {
		// Acts only when idle. It shows the same calling UI as a PTT press and places a call that
		// starts talking at once; other states are only logged.
		switch (getCallState()) {
		case CALL_STATE_INACTIVE:
			setOutgoingCall(true);
			inUseTopBarText = MessagesProvider.getString("CALLBOX_TOPBAR_CALLING");
			currentTopBarText = this.inUseTopBarText;
			updateTopBarTextIfNeeded();
			inUseInfoBarBottomImage = imageInfobarClock;
			inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_CALLING");
			inUseInfoBarTopText = "";
			inUseBannerColor = getBannerColor();
			inUseBannerTextColor = getBannerTextColor();
			startBlinkingForIncomingCall();
			
			startHangButtonEnablementTimer();
			
			this.inUseRecordingButtonEnabled = false;
	
			// The state changes to calling before the call is placed. A PocManagerException resets
			// it to inactive, and that also clears session and UI through setCallState.
			setCallState(CALL_STATE_CALLING);
			// call
			String newSessionId;
			try {
				// The array is sized from contactsEntity, which setRealContacts fills with one
				// entry per contact, so it matches contacts.
				newSessionId = PocClientApi.getInstance().callAndStartTalkburst(contacts.toArray(new String[contactsEntity.size()]));
				setSessionId(newSessionId);
			
			}
			catch (PocManagerException e) {
				logger.error("can't call to selected contacts!");
				e.printStackTrace();
				setCallState(CALL_STATE_INACTIVE);
			}
			break;
		default:
			logger.debug("Autojoin when call is in state: " + callStateToString(getCallState()));
			break;
		}
		redrawShell();
	}

	private String callStateToString(int callState) {
		switch (callState) {
		case CALL_STATE_INACTIVE:
			return "INACTIVE";

		case CALL_STATE_CALLING:
			return "CALLING";

		case CALL_STATE_RINGING:
			return "RINGING";

		case CALL_STATE_ACTIVE:
			return "ACTIVE";

		default:
			return "UNKNOWN";		
		}
	}
	
	/**
	 * @return if the PTT button is currently pressed 
	 */
	public boolean isPttButtonPressed() {
		return buttonDownFlag;
	}
	
	/**
	 * A press on the ptt button has been detected 
	 */
	public void pttButtonPressed() {

		// The flag is set first because talkburstGranted and initiateSession read it to decide
		// whether to keep or give back the floor.
		buttonDownFlag = true;
		try {
			// Animates the button press only when the button is enabled and visible. An
			// SWTException, for example from a disposed widget, is only traced.
			if (this.buttonPTT.isEnabled() && this.buttonPTT.isVisible()) this.buttonPTT.buttonDownEvent();
			}
		catch (SWTException e1) {
			logger.trace("error on button down event");
		}	

		logger.debug("pttButtonPressed -> callState=" + callStateToString(currentCallState));
		switch (getCallState()) {
			case CALL_STATE_INACTIVE:
			{
				// Idle path, in order: talk on an ambient-listening session with the first contact
				// if there is one; else reuse an initiated ad hoc session with the same single
				// contact for private calls; possibly start an emergency; otherwise place a new
				// call.
				String sId = CallBoxManager.getInstance().getAmbientListeningSessionId(this.contacts.elementAt(0));
				// Check if an initiated adhoc session with this contact is already available
				if (sId == null && (this.getContactsSize() == 1) && (this.getCallType() == 3)) {		
					// Looks for an initiated AdhocPocSessionOD whose only contact equals this
					// window's contact. Reusing it sets the session id and the active state, and
					// that runs initiateSession.
					Hashtable<String, PocSession> ActivePocSessions = PocClientApi.getInstance().getPocActiveSessions();
					for (String sessId : ActivePocSessions.keySet()) {		
						PocSession sess = ActivePocSessions.get(sessId);
						if (sess.isInitiated() && (sess instanceof AdhocPocSessionOD)) { 		        	
							ArrayList<String>contacts = PocManager.getInstance().getContactsIdForSession(sess);		        		
							// check if contacts(s) in active session is/are in callbox
							if (contacts.size() == 1 && contacts.get(0).equals(this.getContactsAsStringWithoutSeparator())) {
								setSessionId(sessId); 
								setCallState(CALL_STATE_ACTIVE);
								sId = sessId;
								logger.info("Reusing available ActivePocSession: " + sId + " contact: "+contacts.get(0));
								// The break ends only the loop over active sessions. The found id
								// then triggers the talkburst below.
								break;
							}
						}
					}
				}
				
				// When an existing session was found, the talkburst is requested on it and the
				// method returns before any new call, so no redraw happens here. A failure sets
				// the top info text to ERROR.
				if (sId != null) {
					try {
						PocClientApi.getInstance().startTalkburst(sId);
					} catch (PocManagerException e) {
						e.printStackTrace();
						inUseInfoBarTopText = "ERROR";
					}
					return;
				}
				
				// Precedence: (chat emergency and no panic yet) or dedicated group. With MCPTT
				// only a dedicated group starts a panic here. A configuration read error counts as
				// non-MCPTT.
				if(this.isChatEmergencyCall() && !this.isPanicStarted() || this.isDedicatedGroup()) {
					
					//If mcptt is enabled, then the emergencies has to follow the new approach
					boolean isMcptt = false;
					try {
						isMcptt = PocClientApi.getInstance().getConfiguration().getPoc().isMcptt();
					} catch (ConfigurationException e) {
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if(!isMcptt || this.isDedicatedGroup()) {						
						logger.info("Callbox: start emergency!");		
						if(this.contactsEntity != null && this.contactsEntity.size() > 0) {
							String contactUri = this.contactsEntity.get(0).getId();
							logger.info("Callbox: start emergency with group" + contactUri);
							
							PocClientApi.getInstance().onPanicStarted(contactUri);
						}
						
					}
					
				}
				
				// call
				setOutgoingCall(true);
				// Same calling UI and call placement as onAutojoin. The hang button is enabled by
				// a 2-second timer unless ringing or an active session comes first.
				inUseTopBarText = MessagesProvider.getString("CALLBOX_TOPBAR_CALLING");
				currentTopBarText = this.inUseTopBarText;
				updateTopBarTextIfNeeded();
				inUseInfoBarBottomImage = imageInfobarClock;
				inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_CALLING");
				inUseInfoBarTopText = "";
				inUseBannerColor = getBannerColor();
				inUseBannerTextColor = getBannerTextColor();
				startBlinkingForIncomingCall();
				
				startHangButtonEnablementTimer();
	
				this.inUseRecordingButtonEnabled = false;
					
				setCallState(CALL_STATE_CALLING);
				try {
					String newSessionId = PocClientApi.getInstance().callAndStartTalkburst(this.contacts.toArray(new String[contactsEntity.size()]));
					setSessionId(newSessionId);
				}
				catch (PocManagerException e) {
					logger.error("can't call to selected contacts!");
					e.printStackTrace();
					setCallState(CALL_STATE_INACTIVE);
				}
				break;
			}
			case CALL_STATE_ACTIVE:
				// In an active call a floor request is made. The previous speaker is saved in
				// lastActiveContactId and the local user becomes the current speaker.
				inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_WAITING");
				
				inUseInfoBarBottomImage = imageInfobarClock;
				if (sessionId != null) {
					try {
						PocClientApi.getInstance().startTalkburst(sessionId);
						
						//save the previous speaking user, to restore it when the button is released
						lastActiveContactId = lastActiveUserId;
						
						lastActiveUserId = PocClientApi.getInstance().getSession().getUsername();
						
					} catch (PocManagerException e) {
						e.printStackTrace();
						inUseInfoBarTopText = "ERROR";
					}
				}
				break;
			default:
				break;
		}
		redrawShellFromUI();
	}
	
	private boolean isDedicatedGroup(){
		// True only when the manager has a dedicated group and this window's first contact is a
		// known group whose id matches it, ignoring case.
		String dedicatedGroup = CallBoxManager.getInstance().getDedicatedGroup();
		if(dedicatedGroup == null){
			return false;
		}
		String[] cts = this.contacts.toArray(new String[contactsEntity.size()]);
		IBuddy buddy = BuddyListManager.getInstance().getContact(cts[0]);
		logger.debug("dedicatedGroup  ------------> : " + dedicatedGroup);
		if(buddy != null && buddy.getBuddyType() == 1 && buddy.getId() != null && buddy.getId().equalsIgnoreCase(dedicatedGroup)){
			return true;
		}
		return false;
	}
	
	/**
	 * attempt to downgrade the one to one or adhoc session from distress
	 */
	public void attemptDowngradeFromDistress() {
		// Needs a session and the manager's approval, and then asks the user in a modal dialog
		// that closes itself after 25 seconds. On rejection, timeout or refusal the button is put
		// back to selected (state 1).
		if(sessionId != null && CallBoxManager.getInstance().isCallboxDowngradable(this)) {
			try {
				
				boolean isAllowed = instantDowngradeEmergencyAlertReceived();
				if(isAllowed == true ){
					
					PocClientApi.getInstance().attemptDowngradeToDistress(sessionId);
				}else{
					
					logger.debug("Not Allowed to downgrade group  ");
					this.mButtonShowDistressButton.setState(1);
				}				
				
			} catch (PocManagerException e) {				
				e.printStackTrace();
			}
		} else {
			
			logger.debug("Not Allowed to downgrade group  ");
			this.mButtonShowDistressButton.setState(1);
			
		}
		
		redrawShellFromUI();
	}
	
	/**
	 * force downgrade from distress (switch from high priority to normal priority state)
	 */
	public void forceDowngradeFromDistress() {
		// reset might not be in distress
		this.setDistressState(0);
		//reset to call type
		this.setCallType(1);
		// The UI is reset to non-distress and call type 1 before the server request. If the
		// manager does not allow a forced downgrade, every upgrader's emergency marker is removed,
		// the list is cleared and the button is set back to state 1.
		if(sessionId != null && CallBoxManager.getInstance().isCallboxForceDowngradable(this)) {
			try {					
				PocClientApi.getInstance().attemptDowngradeToDistress(sessionId);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else {
			if(this.upgradersList != null) {
				for(String userUri: this.upgradersList) {
					CallBoxManager.getInstance().addRemoveContactInEmergency(userUri, false);
				}
				setUpgradersList(null);
			}
			logger.debug("Not Allowed to downgrade group  ");
			this.mButtonShowDistressButton.setState(1);
		}
		
		redrawShellFromUI();
	}
	
	
	/**
	 * attempt to upgrade the one to one or imported/adhoc group to distress
	 * 
	 */
	public void attemptUpgradeToDistress() {
		
		boolean allowToUpgrade = false; 
		String[] cts = null;
		
		// The contact list must not be empty, because cts[0] is read. The buddy looked up here is
		// used only in log lines.
		cts = this.contacts.toArray(new String[contactsEntity.size()]);
		
		IBuddy buddy = BuddyListManager.getInstance().getContact(cts[0]);
		// Upgrade needs all of these: a session in the active state, no emergency already active,
		// a dedicated group or an enabled distress button, and the manager's permission.
		if(
				((sessionId != null) & (getCallState() == CallBox.CALL_STATE_ACTIVE))  && 
				(!mIsEmergencyActive) && 
				(isDedicatedGroup() || this.mButtonShowDistressButton.isEnabled()) &&
				CallBoxManager.getInstance().isUserAllowedToUpgrade(this)
		   ){
			allowToUpgrade = true;
		}
		
		if(allowToUpgrade) {
			try {	
				
				// The dialog blocks until the user answers or the 25-second auto-close. Accepting
				// records the local user as upgrade owner and sends the request; anything else
				// leaves the button in state 0.
				boolean isAllowed = instantUpgradeEmergencyAlertReceived();
				if(isAllowed == true ){
					logger.debug("Allowed to upgrade group ------------> : " + buddy.getId());
					this.setUpgradeOwner(PocClientApi.getInstance().getLocalUserUri().getUri());
					PocClientApi.getInstance().attemptUpgradeToDistress(sessionId);	
					this.mButtonShowDistressButton.setState(1);
				}else{
					logger.debug("Not Allowed to upgrade group : ------------> " + buddy.getId());
					this.mButtonShowDistressButton.setState(0);					
				}				
				
			} catch (PocManagerException e) {							
				e.printStackTrace();
				inUseInfoBarTopText = "ERROR";
			}
		}
		
		redrawShellFromUI();
	}
	
	/**
	 * isChatEmergencyStarted: check if the emergency state is on 
	 * @return True if the emergency state started
	 */
	private boolean isChatEmergencyStarted() {
		
		if(this.emergencyTimeoutTask != null) {
			
			return true;
		}
		else {
			
			return false;
		}
	}

	/**
	 * the ptt button has been released. talkburst is revoked
	 */
	public void pttButtonReleased() {
		logger.info("PTT released event occur");
		// Clearing balloonShown lets the next denial show its balloon again. The down flag is
		// cleared before any release request.
		balloonShown = false;
		buttonDownFlag = false;
		if (this.buttonPTT.isEnabled() && this.buttonPTT.isVisible()) {
			try {
				this.buttonPTT.buttonUpEvent();
			}
			catch (SWTException e1) {
				logger.trace("error on button up event");
			}
		}

		logger.debug("pttButtonReleased -> callState=" + callStateToString(currentCallState) + ", lastActiveUserId=" + lastActiveUserId);
		switch (getCallState()) {
		// inactive: release the talkburst of an ambient listening session, if any
		case CALL_STATE_INACTIVE:
			// An idle window may still hold the floor on an ambient-listening session with the
			// first contact; that session's talkburst is stopped and the method returns without a
			// redraw.
			String sId = CallBoxManager.getInstance().getAmbientListeningSessionId(contacts.elementAt(0));
			if (sId != null) {
				PocClientApi.getInstance().stopTalkburst(sId);
				return;
			}
			break;
		case CALL_STATE_ACTIVE:
			// If a remote talkburst was under way, the speaker icon and the local user's display
			// name are shown again. The case then falls through to the ringing branch on purpose,
			// so the stop request is sent in both states.
			if (isIncomingTalkburst) {
				inUseInfoBarBottomImage = imageInfobarSpeaker;
				lastActiveUserId = PocClientApi.getInstance().getSession().getUsername();
				inUseInfoBarBottomText = getUserDisplayName(lastActiveUserId);
				logger.debug("pttButtonReleased -> inUseInfoBarBottomText: " + inUseInfoBarBottomText);
			}
		case CALL_STATE_RINGING: // in case of autojoin talkburst
			// The session id is captured before the thread starts, so a later change of sessionId
			// cannot affect which session is released. The stop request runs on its own thread.
			final String sessId = sessionId;
			Thread t = new Thread("Thread stop talkburst"){
				@Override
				public void run(){
					if (sessId != null) {
						PocClientApi.getInstance().stopTalkburst(sessId);
					}
				}
			};
			t.start();			
			break;
		default:
			break;
		}
		redrawShell();
	}

	/**
	 * @param sessionId ID of session to set. This Callbox has just the vision of this session. 
	 * If this callbox has a session set the Callbox may not be closed (with 'x') as it is in CALL_STATE_ACTIVE
	 */
	public void setSessionId(String sessionId) {
		// A null id is refused while the call is not idle, and for an emergency call; both cases
		// only log an error. Any accepted value, including null, is registered again with
		// CallBoxManager.
		if (sessionId == null && this.currentCallState != CALL_STATE_INACTIVE) {
			logger.error("trying to set a 'null' session while i'm in an active call... returning...");
			return;
		}
		if (sessionId == null && isEmergencyCall()) {
			logger.error("trying to set 'null' an emergency session ...");
			return;
		}
		this.sessionId = sessionId;
		// after has been set the session Id, update the CallBoxManager
		CallBoxManager.getInstance().registerCallBox(this); 
	}
	
	/**
	 * @return String current session ID relative to this Callbox. This Callbox has just the vision of this sessionId
	 */
	public String getSessionId() {
		return this.sessionId;
	}
	
	/**
	 * set the id of this callbox (Text of its referring Shell)
	 * @param winId String new id / shell text
	 */
	public void setWindowId(String winId) {
		// The id also becomes the shell's title text.
		this.windowId = winId;
		this.shell.setText(winId);
	}
	
	/**
	 * @return String window id of this callbox that is also the text of the Shell
	 */
	public String getWindowId() {
		return windowId;
	}
	
	protected int currentCallState = CALL_STATE_INACTIVE;
	
	/**
	 * Button states for audio control. Policies map to them as 0 to LEFT (2), 1 to RIGHT (3) and 2
	 * to NORMAL (0).
	 */
	public static final int BUTTON_AUDIO_CONTROL_STATE_NORMAL = 0;
	public static final int BUTTON_AUDIO_CONTROL_STATE_MUTE = 1;
	public static final int BUTTON_AUDIO_CONTROL_STATE_LEFT = 2;
	public static final int BUTTON_AUDIO_CONTROL_STATE_RIGHT = 3;
	/**
	 * Length of the emergency window in milliseconds (30 s); each onEmergencyStarted restarts it.
	 */
	private static final long EMERGENCY_STATE_TIMEOUT = 30000L;
	/**
	 * set the call state for this callbox
	 * callState CALL_STATE_INACTIVE, CALL_STATE_CALLING, CALL_STATE_RINGING, CALL_STATE_ACTIVE
	 * @param callState int the new call status
	 */
	public void setCallState(int callState) {
		// The state is stored before the switch, so setSessionId(null) in the inactive branch sees
		// CALL_STATE_INACTIVE and accepts the null.
		this.currentCallState = callState;
		switch (this.currentCallState) {
		case CALL_STATE_INACTIVE:
			// set call inactive
			setCallActive(false);
			// set call in transition false
			setCallInTransition(false);
			// the end button is always enabled
			enableEndButton();
			// Going idle resets distress, upgrade owner, emergency flag and PTT display.
			// releaseSession then posts the idle UI and the session id is cleared.
			setDistressButtonState(0, false);
			inUseTopBarText = MessagesProvider.getString("CALLBOX_TOPBAR_INACTIVE_CALL");
			// reset the distress UI state
			setUpgradeOwner(null);
			mIsEmergencyActive = false; 
			showPTTButton();
			releaseSession();
			//setting the session id to null
			setSessionId(null);
			
			boolean isMcptt = false;
			try {
				isMcptt = PocClientApi.getInstance().getConfiguration().getPoc().isMcptt();
			} catch (ConfigurationException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Callbox Mic icon should hide when call ends for Auto generated group.
			if(isMcptt && (this.getCallType() == -1) ){
				CallBoxManager.getInstance().addRemoveContactInEmergency("", false);
			}
			// When idle, private calls (3) re-enable ambient listening and set the PTT from the
			// private-call permission. Types 2 and 4 disable the PTT if either permission is
			// missing.
			if (this.getCallType() == 3) {
				shell.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						buttonAmbientListening.setEnabled(true);	
						
						// an inactive callbox means the call is finished or not yet created, so PTT follows the private call permission
						buttonPTT.setEnabled(PocClientApi.getInstance().isPrivateCallAllowed());
					}
				});
			}
			if (this.getCallType() == 2 || 
			this.getCallType() == 4) {
				shell.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						if (!PocClientApi.getInstance().isPrivateCallAllowed() || !PocClientApi.getInstance().isPersonalGroupsAllowed()) {
							buttonPTT.setEnabled(false);
						}
					}
				});
			}
			
			
			break;
		case CALL_STATE_CALLING:
			// Calling and ringing both mark the call as in transition and disable ambient
			// listening on the display thread. Ringing also clears the info bar texts.
			setCallInTransition(true);
			inUseBannerColor = getBannerColor();
			//disable ambient listening when a call is established
			shell.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					buttonAmbientListening.setEnabled(false);
				}
			});
			
			break;
		case CALL_STATE_RINGING:
			setCallInTransition(true);
			inUseInfoBarTopText = "";
			inUseInfoBarBottomText = "";
			inUseInfoBarBottomImage = null;
			inUseBannerColor = getBannerColor();
			
			//disable ambient listening when a call is established
			shell.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					buttonAmbientListening.setEnabled(false);
				}
			});
			
			break;
		case CALL_STATE_ACTIVE:
			// Becoming active runs initiateSession and then enables the PTT and disables ambient
			// listening on the display thread.
			setCallActive(true);
			setCallInTransition(false);
			initiateSession();
			//disable ambient listening when a call is established
			shell.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					buttonAmbientListening.setEnabled(false);
					buttonPTT.setEnabled(true);
				}
			});
			break;
		default:
			break;
			
		}
		redrawShell();
	}	
	
	/**
	 * @return if the hangbutton is selected to be enabled (indipendently from its value)
	 */
	protected boolean checkHangButtonEnablement(){
		// The hang button may be enabled unless the group is non-leavable.
		if (nonLeavable) return false;
		
		return true;
	}
	
	/**
	 * @return the current call state of this callbox
	 */
	public int getCallState() {
		return currentCallState;
	}
	/**
	 * the local user has accepted a call, for this reason the session has to be accepted
	 */	
	@Override
	public void acceptCall() {
		// The state is set to active before the API accepts the session, so initiateSession has
		// already run when the colours and texts below are refreshed.
		inUseTopBarText = MessagesProvider.getString("CALLBOX_TOPBAR_ACTIVE_CALL");
		currentTopBarText = this.inUseTopBarText;
		if (ProductConfiguration.isUsePlaybackPolicies()) {
			updateAudioPlaybackPolicyInUse();
			updateTopBarTextIfNeeded();
		}
		
		setCallState(CALL_STATE_ACTIVE);
		
		PocClientApi.getInstance().acceptCall(sessionId);
		inUseTopBarTextColor = getTopBarTextColor();
		inUseTopBarColor = getTopBarColor();
		inUseShellColor = getShellColor();
		inUseBannerTextColor = getBannerTextColor();
		inUseBannerColor = getBannerColor();
		inUseInfoBarTopText = "";
		setInfoBarBottomText("");
		inUseInfoBarBottomImage = null;		
		stopBlinkingForIncomingCall();
		showPTTButton();			
		redrawShell();
	}
	

	
	/**
	 * reject the incoming call
	 */
	@Override
	public void rejectCall() {
		// mark RejectCall
		this.isShellActivity = false;	
		// The API rejects the session first. Going inactive then clears the id through
		// setSessionId(null), and the explicit assignment that follows repeats it.
		PocClientApi.getInstance().rejectCall(sessionId);
			
		setCallState(CALL_STATE_INACTIVE);
		this.sessionId = null;
		inUseTopBarText = MessagesProvider.getString("CALLBOX_TOPBAR_INACTIVE_CALL");
		currentTopBarText = this.inUseTopBarText;
		updateTopBarTextIfNeeded();
		stopBlinkingForIncomingCall();
		showPTTButton();
		redrawShell();
	}

	/**
	 * method called when there's an hang button pushed on the callbox
	 */
	public void hangButtonPressed() {
		int callStateValue = getCallState();
	
		logger.debug("CallBox hangButtonPressed: " + sessionId + " ,callStateValue: " + callStateValue + " for " + getBannerText());
		// Idle windows close; calling windows cancel the call, or close if no session exists yet;
		// ringing windows reject; active windows end the call or the emergency depending on call
		// type and panic state.
		switch (callStateValue) {
		case CALL_STATE_INACTIVE:
			logger.debug("Inactive State: SessionId is null for: " + getBannerText());
			// A disposed shell makes the idle case return before the final redraw.
			if(shell == null || shell.isDisposed( ) ) return;
			
			shell.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					logger.debug("Inactive State: Remove callbox for:  " + getBannerText());
					CallBoxManager.getInstance().removeCallBox(CallBox.this);
					closeShell();
				}
			});
			
			break;
		case CALL_STATE_CALLING:
			
			inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_CANCELING");
			inUseInfoBarBottomImage = imageInfobarClock;
			if (sessionId != null) {
				PocClientApi.getInstance().hangCall(sessionId);
			} else {
				logger.debug("Calling State: SessionId is null for: " + getBannerText());
				
				if(shell == null || shell.isDisposed( ) ) return;
					
					shell.getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							logger.debug("Calling State:Remove callbox for:  " + getBannerText());
							CallBoxManager.getInstance().removeCallBox(CallBox.this);
							closeShell();
						}
					});				
				
			}
			break;
		case CALL_STATE_RINGING:
			rejectCall();
			break;
		case CALL_STATE_ACTIVE:
			if (sessionId != null) {
				// Call type -1: under UCSG a forced downgrade comes first, followed by a 300 ms
				// pause. A started panic then ends with hangCall under UCSG or sendPanicFinish
				// otherwise; without a panic the call is hung up.
				if(getCallType() == -1 ) {
					if(PocManager.getInstance().getUserProfileManager().isUCSG()) {
						forceDowngradeFromDistress();
					}
					try {
						Thread.sleep(300);						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(this.isPanicStarted()) {
						//In UCS, we send a hangCall so the call will also appear in the call history tab
						if(PocManager.getInstance().getUserProfileManager().isUCSG()) {
							PocClientApi.getInstance().hangCall(sessionId);
						}
						else {
							PocClientApi.getInstance().sendPanicFinish(sessionId);
						}
					}
					else {
						PocClientApi.getInstance().hangCall(sessionId);
					}
					
				}
				else {
					// For other types with a panic under way, only the emergency ends locally,
					// with sendPanicFinish outside UCSG, and the call stays active.
					if(this.isPanicStarted()) {
						this.onEmergencyFinished();
						this.inUseTopBarText = MessagesProvider.getString("CALLBOX_TOPBAR_ACTIVE_CALL");
						this.currentTopBarText = this.inUseTopBarText;
						this.inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_TOPBAR_ACTIVE_CALL");
						//In UCS, we send a hangCall so the call will also appear in the call history tab
						if(!PocManager.getInstance().getUserProfileManager().isUCSG()) {
							PocClientApi.getInstance().sendPanicFinish(sessionId);
						}
					}
					else {
						inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_ENDING");
						inUseInfoBarBottomImage = imageInfobarClock;
						// hang the call only when called from the UI thread
						if (java.lang.Thread.currentThread() == Display.getDefault().getThread()) {
							PocClientApi.getInstance().hangCall(sessionId);
						}
					}
				}
				
			} else {
				logger.error("trying to end a 'null' session...");
			}
			break;
		default:
			break;
		}
		redrawShell();
	}
	
	/**
	 * is called when the session changes his state to ringing 
	 */
	public void sessionRinging(){
		
		// Ringing cancels the 2-second enablement timer and enables the hang button right away,
		// except for MCPTT emergency calls (type -1), which keep their current flag.
		cancelHangButtonEnablementTimer();
		
		this.shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// with mcptt, the hang button is not enabled here for emergency calls
				boolean isMcptt = false;
				try {
					isMcptt = PocClientApi.getInstance().getConfiguration().getPoc().isMcptt();
				} catch (ConfigurationException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				if(!isMcptt || getCallType() != -1) {
					
					inUseHangButtonEnabled = true;
				}
				
				buttonHang.setEnabled(inUseHangButtonEnabled);
				buttonHang.redraw();
				statusAlreadyChanged = false;
			}
		});
	}
	
	/**
	 * some end session from PocSession has been detected 
	 */
	public void releaseSession() {
		// Blinking stops for outgoing or incoming calls that are not emergencies. Emergency
		// windows keep blinking until acknowledged or finished.
		if (isOutgoingCall() || isIncomingCall()) {
			if (!isEmergencyCall()) {
				stopBlinkingForIncomingCall();
			}
		}
		
		cancelHangButtonEnablementTimer();
		
		lastActiveUserId = "";
		
		// With a disposed shell the idle UI reset is skipped. The timer and the speaker reset
		// above have already run.
		if(shell == null || shell.isDisposed( ) ) return;
		
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				setCallActive(false);
				inUseBannerColor = colorBannerInactiveCall;
				inUseBannerTextColor = colorBannerInactiveCallText;
				inUseTopBarText = MessagesProvider.getString("CALLBOX_TOPBAR_INACTIVE_CALL");
				currentTopBarText = inUseTopBarText;
				updateTopBarTextIfNeeded();
				inUseInfoBarBottomImage = null;
				inUseInfoBarBottomText = "";
				inUseInfoBarTopText = "";
				inUseHangButtonEnabled = false;
				// Recording is disabled for types 2 and 0 and enabled otherwise.
				// setRecordingStatus then applies its full rules on top of that.
				if (getCallType() == 2 || getCallType() == 0)
					inUseRecordingButtonEnabled = false;
				else 
					inUseRecordingButtonEnabled = true;
				
				setRecordingStatus();
				vuMeter.deactivate();
				redrawShell();
			}
		});
	}
	
	/**
	 * Method that is called both for emission and reception of a call
	 */
	public void initiateSession() {
		
		logger.debug("Callbox:initiateSession");
		
		if (isOutgoingCall()) {
			stopBlinkingForIncomingCall();
		}
		
		cancelHangButtonEnablementTimer();

		// Without the PTT held, the floor is released as the session starts. With it held on a
		// single group of type -1 or 1, a talkburst is requested; a failure is only logged.
		if (!buttonDownFlag) {
			PocClientApi.getInstance().stopTalkburst(getSessionId());
		} else if (isPttButtonPressed() && contacts.size() == 1 && (getCallType() == -1 || getCallType() == 1)) {
			try {
				PocClientApi.getInstance().startTalkburst(getSessionId());
			} catch (PocManagerException e) {
				logger.error("Callbox:initiateSession->can't start talkburst " + e);
			}			
		}
		
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run(){
				// The new session gets the slider volume, the audio routing (button or policy)
				// and, if muted before, mute again.
				setCallActive(true);
				setAudioVolumeForThisSession();
				// to be restored according to the playback policy
				setAudioControlForCurrentSession();
				// if buttonAudioControl state set mute, maintain it
				if (isMuted) {
					setAudioToMute();
				}
				inUseShellColor = getShellColor();
				inUseBannerColor = getBannerColor();
				inUseBannerTextColor = getBannerTextColor();
				inUseTopBarText = MessagesProvider.getString("CALLBOX_TOPBAR_ACTIVE_CALL");
				currentTopBarText = inUseTopBarText;
				updateTopBarTextIfNeeded();
				
				// Every known call type (-1 to 4) clears the info bar; any other type keeps its
				// texts.
				if (getCallType() == 1 || getCallType() == 0 ||
						getCallType() == -1 ||
						getCallType() == 3 || getCallType() == 2 || getCallType() == 4) {
					
					inUseInfoBarTopText = "";
					inUseInfoBarBottomImage = null;
					inUseInfoBarBottomText = "";
				}
				
				boolean isMcptt = false;
				try {
					isMcptt = PocClientApi.getInstance().getConfiguration().getPoc().isMcptt();
				} catch (ConfigurationException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// MCPTT emergency (type -1): the session is registered as an incoming emergency,
				// and its originator, if known, is located and marked as in emergency.
				if(isMcptt && getCallType() == -1){
	
					EmergencyCallsManager.getInstance().addIncomingEmergencyCall(sessionId, true);
					PocSession session = PocManager.getInstance().getPocSession(sessionId);
					net.ralmevan.omasdk.User user = session.getOriginator();
					if(user!=null){
						IBuddy buddy = BuddyListManager.getInstance().getContact(user.getUri().getUri());
						if (buddy != null) {
						Vector <IBuddy> contactsToLocate = new Vector <IBuddy>();
						contactsToLocate.add(buddy);
					    CallBoxManager.getInstance().callLocateContactsMethod(contactsToLocate, false, true);
						CallBoxManager.getInstance().addRemoveContactInEmergency(buddy.getId(), true);
						}
					}
					inUseHangButtonEnabled = checkHangButtonEnablement();
				}
				
				// All other cases set hang enablement from checkHangButtonEnablement, so
				// non-leavable groups keep it disabled.
				if (!isMcptt || getCallType() != -1) {
					inUseHangButtonEnabled = checkHangButtonEnablement();
				}
				inUseRecordingButtonEnabled = false;
				redrawShell();
			}
		} );
	}	
	 
	
	public void initiateFailure(int errorCode) {
		logger.debug("Initiate Failure - " + errorCode + " - " + getSessionId());
		
		// Blinking stops for either direction, and ambient listening is reset, which re-enables
		// PTT.
		if (isOutgoingCall()) {
			stopBlinkingForIncomingCall();
		} else if (isIncomingCall()) {
			stopBlinkingForIncomingCall();
		}
		
		//Disabled ambient listening and enable Ptt
		this.ambientListeningStopped();
		
		// Error 400 shows the crypto-required text and 403 resets distress, each applied
		// synchronously on the display thread. Other codes only redraw.
		switch (errorCode) {
		case 400:
			this.shell.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_INITIATE_FAILURE_CRYPTO_REQ");
				}
			});
			break;
		case 403:
			this.shell.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					setDistressButtonState(0, false);
				}
			});
			break;
		default:
			break;
		}
		redrawShell();
	}

	/**
	 * Adjust audio control for his session 
	 */	
	protected void setAudioControlForCurrentSession() {
		// Without policies the button state is applied to the session: mute on, or mute off plus
		// centre, left or right. With policies the current policy is applied again. Without a
		// session, or with an unknown session, nothing happens.
		if (!ProductConfiguration.isUsePlaybackPolicies()) {
			if (buttonAudioControl.getState() == CallBox.BUTTON_AUDIO_CONTROL_STATE_MUTE) {
				if (getSessionId() != null) {
					PocSession pocSession = PocClientApi.getInstance().getPocSession(getSessionId());
					if (pocSession != null) pocSession.setToMuteOn();
				}
			} else if (buttonAudioControl.getState() == CallBox.BUTTON_AUDIO_CONTROL_STATE_NORMAL) {
				if (getSessionId() != null) {
					PocSession pocSession = PocClientApi.getInstance().getPocSession(getSessionId());
					if (pocSession != null) {
						pocSession.setToMuteOff();
						pocSession.setToCenter();
					}
				}
			} else if (buttonAudioControl.getState() == CallBox.BUTTON_AUDIO_CONTROL_STATE_LEFT) {
				if (getSessionId() != null) {
					PocSession pocSession = PocClientApi.getInstance().getPocSession(getSessionId());
					if (pocSession != null) {
						pocSession.setToMuteOff();
						pocSession.setToLeft();
					}
				}
			} else if (buttonAudioControl.getState() == CallBox.BUTTON_AUDIO_CONTROL_STATE_RIGHT) {
				if (getSessionId() != null) {
					PocSession pocSession = PocClientApi.getInstance().getPocSession(getSessionId());
					if (pocSession != null) {
						pocSession.setToMuteOff();
						pocSession.setToRight();
					}
				}
			}
		} else  {
			updateAudioPlaybackPolicyInUse();
		}
	}
	
	/**
	 * The panning helpers act only when a session id is set and the session is known, and they log
	 * instead of throwing.
	 */
	protected void setAudioToNormal() {
		try {
			if (getSessionId() != null) {
				PocSession pocSession = PocClientApi.getInstance().getPocSession(getSessionId());
				if (pocSession != null) pocSession.setToCenter();
			}
		} catch (Exception ex) {
			logger.error("Error setting audio to normal "+ex);
		}
	}
	protected void setAudioToLeft() {
		try {
			if (getSessionId() != null) {
				PocSession pocSession = PocClientApi.getInstance().getPocSession(getSessionId());
				if (pocSession != null) pocSession.setToLeft();
			}
		} catch (Exception ex) {
			logger.error("Error setting audio to left "+ex);
		}
	}	
	protected void setAudioToRight() {
		try {
			if (getSessionId() != null) {
				PocSession pocSession = PocClientApi.getInstance().getPocSession(getSessionId());
				if (pocSession != null) pocSession.setToRight();
			}
		} catch (Exception ex) {
			logger.error("Error setting audio to right "+ex);
		}
	}
	/**
	 * The mute helpers act only when a session id is set and the session is known.
	 */
	protected void setAudioToMute() {
			if (getSessionId() != null) {
				PocSession pocSession = PocClientApi.getInstance().getPocSession(getSessionId());
				if (pocSession != null) pocSession.setToMuteOn();
			}
	}
	protected void setAudioToUnmute() {
			if (getSessionId() != null) {
				PocSession pocSession = PocClientApi.getInstance().getPocSession(getSessionId());
				if (pocSession != null) pocSession.setToMuteOff();
			}
	}
	
	
	
	
	protected void setAudioVolumeForThisSession() {
		if (getSessionId() != null) {
			PocSession pocSession = PocClientApi.getInstance().getPocSession(getSessionId());
			// The volume is the negated offset from a slider value of 50. Example: 50 gives 0, 80
			// gives -30, 20 gives 30.
			if (pocSession != null) pocSession.setVolumeAsInt(-(scaleVolume.getSelection()-50));
		}
	}
	@Override
	protected void prepareAbstractWindowData() {
	}
	
	@Override
	public void setFocused(boolean isFocused) {
		try {
			// If the volume slider holds focus, focus moves to the shell, which carries the
			// space-key listener. Any exception here is ignored.
			if (scaleVolume.isFocusControl()){
				shell.forceFocus();
			}

			super.setFocused(isFocused);
		} catch (Exception e) {
			// ignored
		}
		
		
	}
	
	public void setToPlaybackPolicy(int policy) { 
		// Ignored without playback policies. Otherwise the policy is stored, applied to the
		// session and shown on the audio button.
		if (!ProductConfiguration.isUsePlaybackPolicies()) {
			return;
		}
		logger.trace("set playback policy to " + policy);
		currentAudioPolicy = policy;
		updateAudioPlaybackPolicyInUse();
		updateSoundControlValue();
		redrawShell();
	}

	/**
	 * Policy 0 pans left, 1 pans right, 2 centres. Any other value is logged and centred.
	 */
	public void updateAudioPlaybackPolicyInUse() {
		switch(currentAudioPolicy) {
		case 0:
			setAudioToLeft();
			break;
		case 1:
			setAudioToRight();
			break;
		case 2:
			setAudioToNormal();
			break;
		default:
			logger.error("not valid currentAudioPolicy = " + currentAudioPolicy + ", setting to 'Normal'");
			setAudioToNormal();
			break;
		}	
	}
	

	/**
	 * set this callbox as primary channel
	 */
	public void setToPrimaryChannel() {
		// Becoming primary also clears mute, so the primary channel is always heard.
		if (!ProductConfiguration.isUsePlaybackPolicies()) {
			return;
		}
		isSetAsPrimary = true;
		setToPlaybackPolicy(PlaybackPolicy.getPrimaryChannelPolicy());
		isMuted = false;
		setAudioToUnmute();
		updateToPrimaryChannelUI();
	}

	/**
	 * set this callbox as secondary channel
	 */
	public void setToSecondaryChannel() { 
		if (!ProductConfiguration.isUsePlaybackPolicies()) {
			return;
		}
		isSetAsPrimary = false;
		setToPlaybackPolicy(PlaybackPolicy.getSecondaryChannelsPolicy());
		updateToSecondaryChannelUI();
	}

	/**
	 * These UI updates run only if the primary flag still matches, so a later change of channel
	 * role is not overwritten.
	 */
	private void updateToPrimaryChannelUI() {
		if (isSetAsPrimary) {
			updateTopBarTextIfNeeded();
			inUsePrimaryChannelSelected = true;
			inUsePrimaryChannelEnabled = false;
			updateSoundControlValue();
			redrawShell();
		}
	}

	private void updateToSecondaryChannelUI() {
		if (!isSetAsPrimary) {
			updateTopBarTextIfNeeded();
			inUsePrimaryChannelSelected = false;
			inUsePrimaryChannelEnabled = true;
			updateSoundControlValue();
			redrawShell();
		}
	}

	public void updateSoundControlValue() {
		// While muted, the button keeps its mute image and the policy is not shown.
		if (!isMuted) {
			switch(currentAudioPolicy) {
			case 0:
				inUseAudioButtonState = CallBox.BUTTON_AUDIO_CONTROL_STATE_LEFT;
				break;
			case 1:
				inUseAudioButtonState = CallBox.BUTTON_AUDIO_CONTROL_STATE_RIGHT;
				break;
			case 2:
				inUseAudioButtonState = CallBox.BUTTON_AUDIO_CONTROL_STATE_NORMAL;
				break;
			default:
				logger.error("not valid currentAudioPolicy = " + currentAudioPolicy + ", setting to 'Normal'");
				inUseAudioButtonState = CallBox.BUTTON_AUDIO_CONTROL_STATE_NORMAL;
				break;
			}
			redrawShell();
		}
	}
	
	public boolean balloonShown = false;
	
	protected void warnUserIfNeeded(String balloonHeader, String balloonMessage, String eventMessage) {
		// A balloon and an event log entry are shown once per PTT press; pttButtonReleased resets
		// balloonShown.
		if (!balloonShown) {
			
			BaloonManager.showBallon(balloonHeader, balloonMessage, true);
			EventLogViewManager.addErrorEventLog(
					0,
					inUseBannerText,
					eventMessage);
			
			balloonShown = true;
		}
	}
	
	
	/**
	 * Timer and task that enable the hang button. statusAlreadyChanged stops a task that has
	 * already been posted from enabling it after cancellation.
	 */
	Timer t   = null;
	TimerTask tt = null;
	boolean statusAlreadyChanged = false;
	private TimerTask emergencyTimeoutTask;
	private Timer emergencyTimeoutTimer;
	
	
	/**
	 * start timer that enable the hang button
	 */
	protected void startHangButtonEnablementTimer() {
		// The timer thread is created once and reused. Any earlier task is cancelled, and the new
		// one enables the hang button 2000 ms later unless it was cancelled first.
		statusAlreadyChanged = false;
		if (t == null) {
			t = new Timer("hang button enablement");
		}
		if (tt != null) {
			tt.cancel();
			tt = null;
		}
		tt = new TimerTask() {

			@Override
			public void run() {
				shell.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						if (statusAlreadyChanged == false) {
							inUseHangButtonEnabled = true;
							buttonHang.setEnabled(inUseHangButtonEnabled);
							buttonHang.redraw();
							statusAlreadyChanged = false;
						}
					}
				});
			}
		};
		t.schedule(tt, 2000);
	}
	
	protected void cancelHangButtonEnablementTimer() {
		// The flag is set as well as cancelling the task, because a task that already fired may
		// have posted its runnable to the display thread, and that runnable checks the flag.
		statusAlreadyChanged = true;
		if (tt != null) {
			tt.cancel();
		}
	}
	
	/*******************************************
	
		EMERGENCY AND DISTRESS HANDLING
	
	*******************************************/
	
	/**
	 * onEmergencyStarted: this.callbox is invoked when someone start an emergency session to all the connected users 
	 * @param alertBean : Contains info of PersonalAlertBean
	 */
	public void onEmergencyStarted(PersonalAlertBean alertBean) {
		// Without a session, the alert's group URI is used as the session id.
		if (this.sessionId == null) {
			logger.error("sessionId is null");
			this.sessionId = alertBean.getGroupUri();
		}
		
		logger.debug("CallboxManager.onEmergencyStarted: at " + this.sessionId + " callbox");
		
		// The timer is created lazily, because onEmergencyFinished cancels it and sets it to null,
		// and a cancelled Timer cannot schedule again.
		if(emergencyTimeoutTimer == null) {
			emergencyTimeoutTimer = new Timer("emergency timeout timer");
		}
		
		// First alert: register the emergency, show the ACK button and blink unless it is a chat
		// emergency, locate the originator, start the 30-second timeout and set the emergency
		// texts and colours.
		if(!this.mIsEmergencyActive) {
			
			EmergencyCallsManager.getInstance().addIncomingEmergencyCall(this.sessionId, isChatEmergencyCall());
			
			if(!isChatEmergencyCall()) {
				showAckForEmergencyCallButton();
				//only when you are in blinking state, you can see the ACK button
				startBlinkingForIncomingCall();
			}
			
			IBuddy gr = BuddyListManager.getInstance().getContact(alertBean.getOriginator().getUri().getUri());
			Vector <IBuddy> contactsToLocate = new Vector <IBuddy>();
			contactsToLocate.add(gr);
		    CallBoxManager.getInstance().callLocateContactsMethod(contactsToLocate, false, true);
		    
			if (!ackListenerAdded) {
				ackListenerAdded = true;
				// Acknowledging tells the API, stops the blinking, shows the PTT again and keeps
				// the emergency texts and colours.
				this.buttonACKEmergencyCall.addSelectionListener(new SelectionListener() {
				
					@Override
					public void widgetSelected(SelectionEvent arg0) { 
						logger.info("CallBox-> notify ACK at " + CallBox.this.getSessionId());
					
						PocClientApi.getInstance().emergencyCallACKed(CallBox.this.getSessionId());
						CallBox.this.stopBlinkingForIncomingCall();
						CallBox.this.showPTTButton();
						CallBox.this.inUseTopBarText = (CallBox.this.currentTopBarText = MessagesProvider.getString("EMERGENCY_CALL_INFO_EMERGENCY_CALL"));
						CallBox.this.inUseInfoBarBottomText = MessagesProvider.getString("EMERGENCY_CALL_INFO_EMERGENCY_CALL");
						CallBox.super.updateShellColors();
					
						CallBox.this.redrawShell();							
					}
				
					public void widgetDefaultSelected(SelectionEvent arg0) {	
									
					}
				});
			}
			
			//Schedule timer to receive timeout for emergency
			this.emergencyTimeoutTask = new TimerTask() {
				
				@Override
				public void run() {
					CallBox.logger.debug("emergencyTimeoutTask fired!");					
					
					CallBox.this.onEmergencyFinished();
					
					CallBox.this.emergencyTimeoutTask = null;
				}
			};
			
			// isPanicStarted stays true until this task fires, 30 s later, or is cleared by
			// onEmergencyFinished or setDistressState(0).
			this.emergencyTimeoutTimer.schedule(this.emergencyTimeoutTask, EMERGENCY_STATE_TIMEOUT);
			
			this.mIsEmergencyActive = true;
			this.inUseTopBarText = this.currentTopBarText = MessagesProvider.getString("EMERGENCY_CALL_INFO_EMERGENCY_CALL");
			
			// The originator line says it is the local user when the originator's URI equals the
			// local URI, and otherwise shows the originator's display name.
			if(PocClientApi.getInstance().getSession().getCompleteLocalUri().equals(alertBean.getOriginator().getUri().getUri())) {
				this.inUseInfoBarTopText = MessagesProvider.getString("EMERGENCY_CALL_INFO_EMERGENCY_YOU");
			} else {
				this.inUseInfoBarTopText = this.getUserDisplayName(alertBean.getOriginator().getUri().getUri());
	        }					
			this.inUseInfoBarBottomText = MessagesProvider.getString("EMERGENCY_CALL_INFO_EMERGENCY_CALL");
			this.updateTopBarTextIfNeeded();	
			super.updateShellColors();
			this.redrawShell();			
		}
		else {
			logger.debug("onEmergency started at " + this.sessionId + " but emergency timeout is already running");
			
			// A repeated alert restarts the window instead of reapplying the UI. A cancelled
			// TimerTask cannot be scheduled again, so a new task is made. Example: alerts at 0 s
			// and 20 s end the emergency at 50 s.
			this.emergencyTimeoutTask.cancel();
			
			this.emergencyTimeoutTask = new TimerTask() {
				
				@Override
				public void run() {
					CallBox.logger.debug("emergencyTimeoutTask fired!");										
					CallBox.this.onEmergencyFinished();					
					CallBox.this.emergencyTimeoutTask = null;
				}
			};
			
			this.emergencyTimeoutTimer.schedule(this.emergencyTimeoutTask, EMERGENCY_STATE_TIMEOUT);
		}	
	}
	
	
	/**
	 * onEmergencyFinished: this.callbox is invoked when someone stops an emergency session to all the connected users
	 */
	public void onEmergencyFinished() {
		
		logger.debug("CallboxManager.onEmergencyFinished: at " + this.sessionId + " callbox");				
		
		// In an active call the active texts are restored, and a type -1 call is hung up. The info
		// bar texts are cleared right after the switch, whatever the state.
		EmergencyCallsManager.getInstance().emergencyCallFinished(this.sessionId);
		
		int callStateValue = getCallState();
				
		switch (callStateValue) {
		case CALL_STATE_ACTIVE:	
		
			this.inUseTopBarText = this.currentTopBarText = MessagesProvider.getString("CALLBOX_TOPBAR_ACTIVE_CALL");
			this.inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_TOPBAR_ACTIVE_CALL");		
			this.inUseInfoBarTopText = "";
			if (this.getCallType() == -1) {			
				logger.debug("CallboxManager.onEmergencyFinished:on chat emergency, leave the group");	
				this.inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_ENDING");
				this.inUseInfoBarBottomImage = imageInfobarClock;
				// leave the emergency call
				PocClientApi.getInstance().hangCall(this.sessionId);
			}					

			break;
		}
		
		this.inUseInfoBarBottomText = "";	
		this.inUseInfoBarTopText = ""; 
		
		// Clearing the flag, the task and the timer makes isPanicStarted false and lets the next
		// alert start over.
		this.mIsEmergencyActive = false;
		
		//Stop the timer schedule for this panic, because it finished before the schedule timeout
		if(this.emergencyTimeoutTask != null) {			
			this.emergencyTimeoutTask.cancel();
			this.emergencyTimeoutTask = null;
		}
		
		
		//cancel the emergency timeout timer
		if(this.emergencyTimeoutTimer != null) {
			
			this.emergencyTimeoutTimer.cancel();
			this.emergencyTimeoutTimer = null;
		}
		
		//StopBlinking
		if (!this.isShowingPTTButton())	{
			this.stopBlinkingForIncomingCall();	
			this.showPTTButton();
		}
		else  {
			super.updateShellColors();
			this.redrawShell();
		}

		//set the correct call state finish the panic mode: an active call goes on
		if (callStateValue != CALL_STATE_ACTIVE) this.setCallState(CALL_STATE_INACTIVE);
	}
	
	/**
	 * True while an emergency timeout task exists, so it also reads true after
	 * setDistressState(non-zero), which installs a task.
	 */
	public boolean isPanicStarted(){
		
		if(this.emergencyTimeoutTask != null) {			
			return true;
		}
		else {
			return false;
		}
	}
	@Override
	protected Color getShellColor() {
		// During a panic the shell alternates between two preference colours on each blink step.
		// If a preference is missing, fixed RGB values are used instead.
		if (isPanicStarted()) {
			if (isShellBlinked) {
				// compute color
				Color colorShellBlinkingStep1EC = null;
				try {
					colorShellBlinkingStep1EC = Activator.getDefault().getPreferenceColor("COLOR_SHELL_BLINK_STEP1_EMERGENCY_CB");
				} catch (PreferenceNotFoundException ex) {
					ex.printStackTrace();
					colorShellBlinkingStep1EC = new Color(Display.getDefault(), 255, 0, 0);
				} 
				this.inUseShellColor = colorShellBlinkingStep1EC;
				return colorShellBlinkingStep1EC;
			}
			else { 
				// compute color
				Color colorShellBlinkingStep2EC = null;
				try {
					colorShellBlinkingStep2EC = Activator.getDefault().getPreferenceColor("COLOR_SHELL_BLINK_STEP2_EMERGENCY_CB");
				} catch (PreferenceNotFoundException ex) {
					ex.printStackTrace();
					colorShellBlinkingStep2EC = new Color(Display.getDefault(), 240, 240, 240);
				} 
				this.inUseShellColor = colorShellBlinkingStep2EC;
				return colorShellBlinkingStep2EC;
			}	
		}		
		this.inUseShellColor = super.getShellColor();
		return this.inUseShellColor;
		
	}
	
	@Override
	protected Color getTopBarColor() {	
		// Only UCSG profiles get the emergency top bar colour. Other profiles always use the
		// inherited colour.
		if(!PocManager.getInstance().getUserProfileManager().isUCSG()) {
			return super.getTopBarColor();
		}
		if(isPanicStarted()) {
				Color colorTopBarFocusedEC = null;
				try	{
					colorTopBarFocusedEC = Activator.getDefault().getPreferenceColor("COLOR_TOPBAR_FOCUSED_EMERGENCY_CB");
				} catch (PreferenceNotFoundException ex) {
					ex.printStackTrace();
					colorTopBarFocusedEC = new Color(Display.getDefault(), 255, 0, 0);
				} 
				return colorTopBarFocusedEC;			
		}
		
		return super.getTopBarColor();
	}
	
	/**
	 * Generate a valid message id
	 * @return a unique message id
	 */
	private String generateMessageId() {
		// The id is System.nanoTime as a decimal string. messageUpdated finds messages again by
		// this text.
		return System.nanoTime() + "";
	}

	/**
	 * unselect the hid button for this Callbox
	 */
	public void unselectHidButton() {
		mButtonShowHidButton.setSelection(false);
	}

	/**
	 * unselected the distress button for this Callbox
	 */
	public void unselectDistressButton() {
		// syncExec makes the caller wait until the display thread has cleared the selection.
		this.shell.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				mButtonShowDistressButton.setSelection(false);
			}
		} );
	}
	
	/**
	 * Ambient listening terminated. listening will be not more updated for this Callbox
	 * (e.g. UMSF terminated or down, server side)
	 */
	public void ambientListeningStopped() {
		// Posted to the display thread: the ambient button is reset to state 0, its top bar colour
		// removed and the PTT enabled again.
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				buttonAmbientListening.setState(0);
				unsetTopBarColorAmbientListening();
				buttonPTT.setEnabled(true);
			}
		});
	}
	
	/**
	 * Disable PTT button for this Callbox
	 * ATTENTION: if there is an active call, the behaviour may be unexpected.
	 * @param enabled true to enable it, false to disable it
	 */
	public void enablePTTButton(final boolean enabled) {
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				buttonPTT.setEnabled(enabled);
			}
		});
	}
	
	/**
	 * @return boolean of CallBox.buttonPTT.isEnabled
	 */
	public boolean isPTTButtonEnabled() {
		// The value is read on the display thread through syncExec and passed back in a
		// one-element array, so the calling thread waits for the display thread.
		final Boolean[] isEnabled = new Boolean[1];
		shell.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				isEnabled[0] = new Boolean(buttonPTT.isEnabled());
			}
		});
		return isEnabled[0];
	}
	
	/**
	 * Disable ambient listening button for this Callbox
	 * ATTENTION: if there is an active call, the behaviour may be unexpected.
	 * @param enabled true to enable it, false to disable it
	 */
	public void enableAmbientListeningButton(boolean enabled) {
		// Only private calls (type 3) have ambient listening. This form changes the widget
		// directly, so it must run on the display thread; enableAmbientListeningButtonAsync posts
		// the change instead.
		if (this.getCallType() == 3) {
				this.buttonAmbientListening.setEnabled(enabled);
		}
	}
	
	/**
	 * If set to true, when PTT button gets enabled, it gets pressed automatically (call rejoin)
	 */
	private boolean mRejoin = false;
	/**
	 * Only stores the rejoin flag.
	 */
	public void setRejoinWhenEnabled(boolean rejoin) {
		mRejoin = rejoin;
	}
	
	public boolean hasRejoinWhenEnabled() {
		return mRejoin;
	}
	
	/**
	 * Disable ambient listening button for this Callbox. Asynchronous method to ambient listening buttons
	 * ATTENTION: if there is an active call, the behaviour may be unexpected.
	 * @param enabled true to enable it, false to disable it
	 */
	public void enableAmbientListeningButtonAsync(final boolean enabled) {
		if (this.getCallType() == 3) {
			shell.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					buttonAmbientListening.setEnabled(enabled);
				}
			});
		}
	}
	
	/**
	 * Put the callbox in a particular distress state
	 * @param i int state
	 */
	public void setDistressState(final Integer i) {
		// Level 0 restores the active text if the call is active, then on the display thread
		// re-applies the current call type and clears the timeout task and the emergency flag. Any
		// other level installs a task that calls setDistressState(0) when run, switches to call
		// type -1 and sets the emergency texts.
		if(i.intValue() == 0) {
			if (isActive) {
				this.inUseTopBarText = this.currentTopBarText =  MessagesProvider.getString("CALLBOX_TOPBAR_ACTIVE_CALL");				
			}
			shell.getDisplay().asyncExec( new Runnable() {
				@Override
				public void run() {					
				
					// Re-applies the current call type through setCallType, which resets the
					// window after a -1 distress type has been set.
					CallBox.this.setCallType(CallBox.this.getCallType());
					
					try{
						if(CallBox.this.emergencyTimeoutTask != null) {
							CallBox.this.emergencyTimeoutTask.cancel();						
						}
					}
					catch(Exception e){
						e.printStackTrace();
					}
					CallBox.this.emergencyTimeoutTask = null;
					CallBox.this.mIsEmergencyActive = false;
					CallBox.super.updateShellColors();
					CallBox.this.redrawShell();													
				}
			});			
		}
		else{
			
			shell.getDisplay().asyncExec( new Runnable() {
				@Override
				public void run() {				
					
					// create the emergency listener to disable the distress
					if (CallBox.this.emergencyTimeoutTask != null) CallBox.this.emergencyTimeoutTask.cancel();
					// Assigning a new task makes isPanicStarted return true, and running it later
					// returns the window to level 0.
					CallBox.this.emergencyTimeoutTask = new TimerTask() {
						
						@Override
						public void run() {
							CallBox.logger.debug("emergencyTimeoutTask fired!");					
							
							CallBox.this.setDistressState(0);
							
							CallBox.this.emergencyTimeoutTask = null;							
						}
					};
					
					// window in distress mode
					CallBox.this.setCallType(-1);
					
					CallBox.this.mIsEmergencyActive = true; 
					
					CallBox.this.inUseTopBarText = CallBox.this.currentTopBarText = MessagesProvider.getString("EMERGENCY_CALL_INFO_EMERGENCY_CALL");					

					CallBox.super.updateShellColors();
					CallBox.this.redrawShell();			
				}
			});
			
		}
		
		
	}
	
	/**
	 * set for this Callbox the state given for the Distress Button
	 * @param i state
	 * @param UpgradeOwner true if the local user is the upgrade owner
	 */
	public void setDistressButtonState(final Integer i, final boolean UpgradeOwner) {
		// Does nothing while the distress button is disabled. Level 0 deselects it and leaves
		// distress. Other levels show green images when the local user owns the upgrade and the
		// "on" images otherwise, then select it and enter distress.
		if (mButtonShowDistressButton.getEnabled()) {
			if (i.intValue() == 0) {
				this.shell.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						
						mButtonShowDistressButton.setSelection(false);
						setDistressState(0);
					}
				} );
			} else {
				this.shell.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						
						if(UpgradeOwner == true) {
							mButtonShowDistressButton.addStateImagesForState(
									1, imagesTopBarDistressButtonHidGreen);
							mButtonShowDistressButton.setState(1);
						}
						else {
							mButtonShowDistressButton.addStateImagesForState(
									1, imagesTopBarDistressButtonHidOn);
							mButtonShowDistressButton.setState(1);
						}
						mButtonShowDistressButton.setSelection(true);
						setDistressState(1);
																	
					}
				} );
			}
		}
		
	}
	
	/**
	 * enable the end button for this Callbox
	 */
	public void enableEndButton() {
		// Only the in-use flag changes; the widget itself is not touched here.
		this.inUseHangButtonEnabled = true;
	}
	
	/**
	 * disable the end button for this Callbox
	 */
	public void disableEndButton() {
		this.inUseHangButtonEnabled = false;
	}
	
	/**
	 * disable the close button for this Callbox
	 */
	public void disableCloseButton() {
		this.shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// Both close-button methods post their change to the display thread.
				buttonClose.setEnabled(false);
			}
		} );
	}
	
	/**
	 * enable the close button for this Callbox
	 */
	public void enableCloseButton() {
		this.shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				buttonClose.setEnabled(true);
			}
		} );
	}

	/**
	 * @return String[] of users currently upgraded for the distress state for this callbox
	 */
	public String[] getUpgradersList() {
		// URIs of users that have upgraded to distress. A non-empty list sends the distress button
		// to the multi-upgrader paths, and forceDowngradeFromDistress removes their emergency
		// markers before clearing it.
		return upgradersList;
	}

	/**
	 * set the users upgraded currently for the distress state for this callbox
	 */
	public void setUpgradersList(String[] upgradersList) {
		this.upgradersList = upgradersList;
	}
	
	/**
	 * show or hide the chat button
	 */
	public void updateChatButton(final boolean enabled) {
		this.shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				buttonShowChat.setVisible(enabled);
			}
		} );
	}
	
	/**
	 * show or hide the distress button
	 */
	public void updateDistressButton(final boolean enabled) {
		this.shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				mButtonShowDistressButton.setVisible(enabled);
			}
		} );
	}
	
	/**
	 * Start locating the users indicated
	 * @param userList String[] user list
	 */
	public void locateUsers(String[] userList) {
		// Locates every listed user, with null entries for unknown ids, then marks each as in
		// emergency.
		Vector <IBuddy> contactsEntity = new Vector <IBuddy>(); 
		IBuddy buddy = null;
		for (int i=0; i<userList.length; i++) {
			buddy = PocClientApi.getInstance().getContactById(userList[i]);
			contactsEntity.add(buddy);
		}
		CallBoxManager.getInstance().callLocateContactsMethod(contactsEntity, true, false);
		for (int i=0; i<userList.length; i++) {
			CallBoxManager.getInstance().addRemoveContactInEmergency(userList[i], true);
		}
	}
	
	/**
	 * Removals are applied before additions, so a user in both lists ends up marked. Empty ids are
	 * skipped by callAddRemoveContactInEmergency.
	 */
	public void locateMultipleUsers(String[] userList, ArrayList<String> removeUserList) {
		Vector <IBuddy> contactsEntity = new Vector <IBuddy>(); 
		IBuddy buddy = null;
		for (int i=0; i<userList.length; i++) {
			buddy = PocClientApi.getInstance().getContactById(userList[i]);
			contactsEntity.add(buddy);
		}
		
		CallBoxManager.getInstance().callLocateContactsMethod(contactsEntity, true, false);
		 
		if(removeUserList != null && !removeUserList.isEmpty()){
			for (int i=0; i<removeUserList.size(); i++) {
				callAddRemoveContactInEmergency(removeUserList.get(i), false);
			}
		}
		
		for (int i=0; i<userList.length; i++) {
			logger.info("locateMultipleUsers Upgrade " + userList[i]);
			callAddRemoveContactInEmergency(userList[i], true);
		}
	}
	
	private void callAddRemoveContactInEmergency(String user, boolean addRemove) {
		if(!"".equals(user))
		   CallBoxManager.getInstance().addRemoveContactInEmergencyDowngrade(user, addRemove);
	}
	
	/**
	 * Set whether the space key press is a repetition
	 *
	 * @param isKeyRepetition
	 */
	public void setKeyRepetition(boolean isKeyRepetition) {
		// Cleared on key release so the next space press can start a talkburst.
		this.isKeyRepetition = isKeyRepetition;		
	}
	
	/**
	 * Function which pops up a dialog for upgrading to emergency
	 * @return true /false whether to upgrade to emergency or not
	 */
	
	public boolean instantUpgradeEmergencyAlertReceived() {		
		// The API flag is reset to false and the button to state 0 before the dialog, so a
		// skipped, closed or timed-out dialog gives false.
		PocClientApi.getInstance().setUpgradeEmergencyAlertReceived(false);
		this.mButtonShowDistressButton.setState(0);
		

		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				mDialog = new MessageDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
						MessagesProvider.getString("DIALOG_UPGRDAE_EMERGENCY_RECEIVED_TITLE"),
						null, // accept the default window icon
						MessagesProvider.getString("DIALOG_UPGRDAE_EMERGENCY_RECEIVED"),
						MessageDialog.INFORMATION,
						new String[] { MessagesProvider.getString("DIALOG_EMERGENCY_REJECT"), MessagesProvider.getString("DIALOG_EMERGENCY_ACCEPT")},
						0);
				
				// If a dialog timer already exists, no new dialog opens and the method returns the
				// reset flag (false).
				if(mTimer == null) {					
					mTimer = new Timer("Emergency Timer");
					mTimerTask = new TimerTask() {

						@Override
						public void run() {
							Display.getDefault().syncExec(new Runnable() {
								
								@Override
								public void run() {
									if (mDialog != null) {									
										mDialog.close();
										mTimer = null;
										mDialog = null;
									}															
								}
							});

						}
					};
					// the dialog closes itself after 25 seconds
					mTimer.schedule(mTimerTask,
										25000);																				
					// open blocks the display thread until the user answers or the 25-second task
					// closes the dialog. Only index 1 (accept) stores true, and the timer is
					// cancelled in both cases.
					mResult = mDialog.open();
					
					logger.debug("mResult for Upgrade Emergency:"+mResult);										
					if (mResult == 1) {			
						PocClientApi.getInstance().setUpgradeEmergencyAlertReceived(true);
						
						if (mTimer != null) {									
							mTimer.cancel();
							mTimer = null;
							
						}
						mDialog = null;						
					} else {					
						PocClientApi.getInstance().setUpgradeEmergencyAlertReceived(false);											
						
						if (mTimer != null) {									
							mTimer.cancel();
							mTimer = null;
							
						}
						mDialog = null;
						
					}
					
				}

			}

		});
		
		// The answer is read back from the API flag set inside the dialog runnable.
		return PocClientApi.getInstance().isUpgradeEmergencyAlertReceived();

	}
	
	/**
	 * Function which pops up a dialog for downgrading from emergency
	 * @return true /false whether to downgrade from emergency or not
	 */
	public boolean instantDowngradeEmergencyAlertReceived() {		
		// Same flow as the upgrade dialog, but the button is put in state 1 first and the result
		// goes into the API's downgrade flag.
		PocClientApi.getInstance().setDowngradeEmergencyAlertReceived(false);
		mButtonShowDistressButton.setState(1);		
		
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				mDialog = new MessageDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
						MessagesProvider.getString("DIALOG_DOWNGRDAE_EMERGENCY_RECEIVED_TITLE"),
						null, // accept the default window icon
						MessagesProvider.getString("DIALOG_DOWNGRDAE_EMERGENCY_RECEIVED"),
						MessageDialog.INFORMATION,
						new String[] { MessagesProvider.getString("DIALOG_EMERGENCY_REJECT"), MessagesProvider.getString("DIALOG_EMERGENCY_ACCEPT")},
						0);
				
				
				if(mTimer == null) {					
					mTimer = new Timer("Emergency Timer");
					mTimerTask = new TimerTask() {

						@Override
						public void run() {
							Display.getDefault().syncExec(new Runnable() {
								
								@Override
								public void run() {						
									if (mDialog != null) {									
										mDialog.close();
										mTimer = null;
										mDialog = null;
									}															
								}
							});

						}
					};
					// the dialog closes itself after 25 seconds
					mTimer.schedule(mTimerTask,
										25000);												
					mResult = mDialog.open();					
					logger.debug("mResult for Downgrade Emergency:"+mResult);					
					if (mResult == 1) {	
						PocClientApi.getInstance().setDowngradeEmergencyAlertReceived(true);
						if (mTimer != null) {									
							mTimer.cancel();
							mTimer = null;							
						}						
						mDialog = null;						
					} else {					
						PocClientApi.getInstance().setDowngradeEmergencyAlertReceived(false);
						if (mTimer != null) {									
							mTimer.cancel();
							mTimer = null;							
						}						
						mDialog = null;					
					}				
				}
			}
		});
		
		return PocClientApi.getInstance().isDowngradeEmergencyAlertReceived();

	}
	
	/**
	 * attempt to upgrade the group to distress
	 */
	public void attemptUpgradeToDistressMultiple() {
		// Unlike the single path, this needs an emergency that is already active and the manager's
		// multi-upgrader check. Any refusal puts the button back to state 1.
		logger.info("Callbox.attemptUpgradeToDistressMultiple");
		boolean allowToUpgrade = false; 
		String[] cts = null;
		
		cts = this.contacts.toArray(new String[contactsEntity.size()]);
		
		IBuddy buddy = BuddyListManager.getInstance().getContact(cts[0]);
		
		if(
				((sessionId != null) & (getCallState() == CallBox.CALL_STATE_ACTIVE)) && 
				(mIsEmergencyActive) && 
				(isDedicatedGroup() || this.mButtonShowDistressButton.isEnabled()) &&
				CallBoxManager.getInstance().isUserAllowedToUpgradeMultiple(this)
			  ){
			allowToUpgrade = true;
		}
		
		if(allowToUpgrade) {
			try {	
				
				// Accepting makes the local user the upgrade owner and sends the upgrade request.
				// Rejecting or a timeout sets the button back to state 1.
				boolean isAllowed = instantUpgradeEmergencyAlertReceivedMultiple();
				if(isAllowed == true ){
					logger.debug("Allowed to upgrade group ------------> : " + buddy.getId());
					//Current app owner of upgrade
					this.setUpgradeOwner(PocClientApi.getInstance().getLocalUserUri().getUri());
					PocClientApi.getInstance().attemptUpgradeToDistress(sessionId);					
				}else{
					logger.debug("Not Allowed to upgrade group : ------------> " + buddy.getId());
					this.mButtonShowDistressButton.setState(1);
				}		
				
			} catch (PocManagerException e) {							
				e.printStackTrace();
				inUseInfoBarTopText = "ERROR";
			}
		} else {
			logger.debug("Not Allowed to upgrade group : ------------> " + buddy.getId());
			this.mButtonShowDistressButton.setState(1);		
		}
		
		redrawShellFromUI();
	}
	
	/**
	 * attempt to downgrade from distress
	 */
	public void attemptDowngradeFromDistressMultiple() {
		// Needs a session and the manager's multi-upgrader downgrade check. Accepting the dialog
		// sends the multi-upgrader downgrade; otherwise the button returns to state 1.
		logger.info("Callbox.attemptDowngradeFromDistressMultiple");
		if(sessionId != null && CallBoxManager.getInstance().isCallboxDowngradableMultiple(this)) {
			try {
				
				boolean isAllowed = instantDowngradeEmergencyAlertReceived();
				if(isAllowed == true ){
					
					PocClientApi.getInstance().attemptDowngradeToDistressMuliple(sessionId);
				}else{
					logger.debug("Not Allowed to downgrade group  ");
					this.mButtonShowDistressButton.setState(1);
				}				
				
			} catch (PocManagerException e) {				
				e.printStackTrace();
			}
		} else {
			
			logger.debug("Not Allowed to downgrade group  ");
			this.mButtonShowDistressButton.setState(1);
		}
		
		redrawShellFromUI();
	}
	
	/**
	 * Same dialog and timing as instantUpgradeEmergencyAlertReceived, except that the button is
	 * put in state 1 before asking.
	 */
	public boolean instantUpgradeEmergencyAlertReceivedMultiple() {		
		logger.info("Callbox Confirmation Dialogue Multiple");
		PocClientApi.getInstance().setUpgradeEmergencyAlertReceived(false);
		this.mButtonShowDistressButton.setState(1);
		

		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				mDialog = new MessageDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
						MessagesProvider.getString("DIALOG_UPGRDAE_EMERGENCY_RECEIVED_TITLE"),
						null, // accept the default window icon
						MessagesProvider.getString("DIALOG_UPGRDAE_EMERGENCY_RECEIVED"),
						MessageDialog.INFORMATION,
						new String[] { MessagesProvider.getString("DIALOG_EMERGENCY_REJECT"), MessagesProvider.getString("DIALOG_EMERGENCY_ACCEPT")},
						0);
				
				if(mTimer == null) {					
					mTimer = new Timer("Emergency Timer");
					mTimerTask = new TimerTask() {

						@Override
						public void run() {
							Display.getDefault().syncExec(new Runnable() {
								
								@Override
								public void run() {
									if (mDialog != null) {									
										mDialog.close();
										mTimer = null;
										mDialog = null;
									}															
								}
							});

						}
					};
					// the dialog closes itself after 25 seconds
					mTimer.schedule(mTimerTask,
										25000);																				
					mResult = mDialog.open();
					
					logger.debug("mResult for Upgrade Emergency:"+mResult);										
					if (mResult == 1) {			
						PocClientApi.getInstance().setUpgradeEmergencyAlertReceived(true);
						
						if (mTimer != null) {									
							mTimer.cancel();
							mTimer = null;
							
						}
						mDialog = null;						
					} else {					
						PocClientApi.getInstance().setUpgradeEmergencyAlertReceived(false);											
						
						if (mTimer != null) {									
							mTimer.cancel();
							mTimer = null;
							
						}
						mDialog = null;
						
					}
					
				}

			}

		});
		
		return PocClientApi.getInstance().isUpgradeEmergencyAlertReceived();

	}
}
