/*
 * Shows the contact list as a virtual SWT tree inside an Eclipse view, with a collapsible
 * search-and-filter pane above it and an optional logo strip below it. The tree is filled lazily:
 * updateTree stores the sorted, filtered top-level elements as the tree's data and sets the row
 * count, and the SWT.SetData listener fills each row on demand from those elements and from the
 * children cached on each group element. Changes arrive through the PoC client listener callbacks,
 * through an event adapter for group details, presence, alert and video notifications, and through
 * two timers. Redraws go through updateTree on the display thread. Action enablement is kept in
 * static, shared actions plus per-view flags, recomputed from the selection by
 * enableActionsManager and reset on login and logout.
 */
package net.ralmevan.juliet.ui.buddyList.internal.views;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import net.ralmevan.juliet.ImagesResource;
import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.juliet.actions.ExitAction;
import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.Activator;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.MessagesProvider;
import net.ralmevan.juliet.ui.buddyList.extension.IBuddyViewAction.IBuddyViewAction;
import net.ralmevan.juliet.ui.buddyList.extension.IBuddyViewAction.IBuddyViewPopupMenuAddition;
import net.ralmevan.juliet.ui.buddyList.extension.IOpenListener;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.AddGroupAction;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.AddImportedGroupAction;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.AddLocalGroupAction;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.AddNetworkGroupAction;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.AddUserAction;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.AttachGroup;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.DeleteAction;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.IPersonalContactAction;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.IShowChatAction;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.IShowHidButtonAction;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.JoinInstantGroup;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.LeaveGroup;
import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.ModifyAction;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.EventNotificationManager;
import net.ralmevan.pocclientoma.api.notification.beans.PersonalAlertBean;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.Group;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.contacts.Participant;
import net.ralmevan.pocclientoma.contacts.User;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;
import net.ralmevan.pocclientoma.pocmanager.PocManager;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.ViewPart;

/**
 * The constructor registers the view as a PoC client listener and dispose unregisters it. The
 * actions are static, so the main menu built by getMenu and the view's toolbar and context menu
 * share the same action instances and their enabled state.
 */
public class BuddyList extends ViewPart implements IPocClientListener {

	private static Logger logger = LogManager.getLogger(BuddyList.class.getName());

	/**
	 * Set on mouse-down over the expand bar and cleared on mouse-up. The expand and collapse
	 * handlers use it to tell a real click from an expand event that fires while the bar has no
	 * focus and no button is pressed.
	 */
	private boolean mouseDownPressed = false;
	
	/**
	 * The ID of the buddyList
	 */
	public static final String ID = "net.ralmevan.juliet.ui.buddyList.views.BuddyList";
	
	/**
	 * Expansion state that the expand bar's mouse-up handler puts back on the search item when no
	 * mouse-down was recorded; only setFilterExpanded writes it.
	 */
	protected boolean itemSearchExpanded = false;
	/**
	 * Virtual tree. Its Tree's data holds the top-level element array last set by updateTree or
	 * setSearchString, which setSearchString reads back.
	 */
	TreeViewer viewer;
	private DrillDownAdapter drillDownAdapter;
	/**
	 * Static and created once by makeActions; running it hands the action to every IOpenListener
	 * returned by ContactsProvider.
	 */
	private static Action doubleClickAction;

	private Composite topComposite;
	private BuddyTreeContentProvider buddyTreeContentProvider;
	private BuddyTreeLabelProvider buddyTreeLaberProvider;
	private BuddyTreeViewerSorter buddyTreeViewverSorter;
	private BuddyTreeFilter buddyTreeFilter;
	/**
	 * Starts from the client's stored setting in the constructor and keeps its default of true if
	 * that read throws; toggleShowDetachedGroups flips it.
	 */
	private boolean showNotAttachedGroups=true;
	
	
	// Actions
	private static AddUserAction addUserAction;
	private static AddGroupAction addGroupAction;
	private static AddLocalGroupAction addLocalGroupAction;
	private static AddNetworkGroupAction addNetworkGroupAction;
	private static AddImportedGroupAction addImportedGroupAction;
	private static ModifyAction modifyAction;
	private static DeleteAction deleteAction;
	private static JoinInstantGroup joinInstantGroupAction;
	private static LeaveGroup leaveGroupAction;
	private static AttachGroup attachGroupAction;

	// Search filter components
	private Text textSearch = null;
	private Button showUsers;
	private Button showGroupsDialIn;
	private Button showGroupsDialOut;
	private Button showGroupsLocal;
	private Composite searchButtonsArea;
	private Color whiteColor;
	private Color redColor;
	private ExpandBar expandBar;
	private ExpandItem itemSearch;
	private Composite compositeSearch;
	private Composite compositeContacts;
	private Composite compositeLogo;
	private Composite compositeParent;
	protected int lastOperation=-1;
	/**
	 * These flags mirror what each setActionX method last set, so actionIsEnabled can answer by id
	 * for this view even though the action objects themselves are static.
	 */
	private boolean boolAddUser; 
	private boolean boolAddGroup;
	private boolean boolAddLocalGroup;
	private boolean boolAddNetworkGroup;
	private boolean boolAddImportedGroup;
	private boolean boolModify;
	private boolean boolDelete;
	private boolean boolSendCallback;
	private boolean boolJoinInstantGroup;
	private boolean boolLeaveGroup;
	private boolean boolAttachGroup;
	/**
	 * Background image for the logo strip, redrawn by resize; the previous one is disposed before
	 * a new one is made, so at most one exists at a time.
	 */
	protected Image newImage;
	/**
	 * Default to true until makeActions reads the preference store. Anything that reads them
	 * before the first makeActions call sees these defaults.
	 */
	private static boolean optionAddGroup=true;
	private static boolean optionAddLocalGroup=true;
	private static boolean optionAddNetworkGroup=true;
	private static boolean optionDialInEnabled=true;
	private static final String XML_TAG_VIDEO = "Video";
	/**
	 * Attribute names searched for in the alert text by manageOngoingVideoEvent; the value is read
	 * after skipping the name plus two characters, the equals sign and opening quote.
	 */
	private static final String XML_PARAMETER_CHANNEL = "channel";
	private static final String XML_PARAMETER_ORIGINATOR = "originator";
	/**
	 * Created only when a show-chat extension loads, so it stays null otherwise and each use
	 * checks for null.
	 */
	private Label chatlabel;
	/**
	 * Read from the OPTION_ADD_LOCAL_GROUP preference in createPartControl; it decides whether the
	 * filter pane gets the dial-in and dial-out checkboxes or the single local-groups checkbox.
	 */
	private boolean localGroups;
	/**
	 * Replaced every time processBuddyList runs while logged in; initializeBeaconsNotification
	 * removes the old adapter first so only one is registered.
	 */
	private EventAdapter mEventAdapter;
	/**
	 * Display name of the emergency group captured on the first updateUser call, so later renames
	 * append to that name instead of to a name that already carries a caller and room.
	 */
	private String mEmergencyGroup;
	/**
	 * Ids of expanded non-local groups whose details are re-requested every 60 seconds. It is read
	 * and changed from the timer, the UI thread and notification threads, so iteration and changes
	 * are done while holding its lock.
	 */
	private Vector<String> mGroupsExpanded = new Vector<String>();
	
	/**
	 * Loaded once when the class initializes; dispose releases it.
	 */
	private static final Image imageLogo=ImagesResource.getInstance().getImage("IMG_LOGO_ID");
	Timer timerPresence;
	Timer timerGroupsExpanded;
	TimerTask timerTaskGroupsExpanded;
	/**
	 * The constructor.
	 */
	public BuddyList() {
		// Registering before any control exists means callbacks can arrive before
		// createPartControl has run; processBuddyList checks that viewer is non-null before using
		// it.
		PocClientApi.getInstance().addListener(this);
		try{
			showNotAttachedGroups=PocClientApi.getInstance().mustShowDisconnectedGroups();
		}catch(IOException e){
			e.printStackTrace();
		}
		// Loads the popup-menu extensions before any control is built, so fillContextMenu and
		// enableActionsManager find them already in place.
		initializeContextMenuAdditions();
		timerGroupsExpanded = new Timer("Expanded groups timer");
		// Kept in a field because processBuddyList also calls run() directly, on the calling
		// thread, to request group details at once instead of waiting up to a minute.
		timerTaskGroupsExpanded = new TimerTask() {
			@Override
			public void run() {
				// Ensure that the list is always cleared when not logged in
				if (!PocClientApi.getInstance().isLoggedIn())
					mGroupsExpanded.clear();

				// Refresh details for expanded groups
				synchronized (mGroupsExpanded)  {
					logger.debug("Number of expanded groups: "+ mGroupsExpanded.size()); 
					for (String groupId : mGroupsExpanded)
						PocClientApi.getInstance().getGroupDetails(groupId);
				}	
			}
		};
		
		
		// Start expanded groups timer (60 seconds)
		timerGroupsExpanded.schedule(timerTaskGroupsExpanded, 0, 60*1000);

		// Every 3 s, after a 3 s start delay, this task finds the on-screen top-level rows whose
		// contact passes the presence check and subscribes to their presence, but only when the
		// tree has more than 100 top-level rows.
		timerPresence = new Timer("Buddylist presence");
		timerPresence.schedule(new TimerTask() {
			@Override
			public void run() {
				// Filled on the display thread and then used on the timer thread, so the network
				// subscriptions after the syncExec do not hold up the display.
				Vector<BuddyElement> buddyElements = new Vector<>();

				// syncExec blocks the timer thread until the runnable finishes, so buddyElements
				// is complete before the subscription loop reads it.
				viewer.getTree().getDisplay().syncExec(new Runnable() {

					@Override
					public void run() {

						// Lists of 100 top-level rows or fewer are handled elsewhere:
						// processPocEvent refreshes them on every response event.
						if (viewer.getTree().getItems().length <= 100)
							return;

						// Rows that fit in the visible area plus one partly shown row; for
						// example, a client area 400 px high with 20 px items gives 400 / 20 + 1 =
						// 21.
						int visibleContacts = viewer.getTree().getClientArea().height / viewer.getTree().getItemHeight() + 1;
						BuddyElement be;
						// getTopItem can return a child row of an expanded group, and returns null
						// when there are no rows.
						TreeItem treeItem = viewer.getTree().getTopItem();
						if (treeItem == null)
							return;

						// Take the parent item (group) if top item
						// is a participant, in order to ease the calculation
						be = (BuddyElement)treeItem.getData();
						// Tree.indexOf only finds top-level items, so a participant at the top has
						// to be replaced by its group row before its index can be taken.
						if (be != null) {
							if (be.getType() == BuddyElement.PARTICIPANT)
								treeItem = treeItem.getParentItem();
						}

						int index = viewer.getTree().indexOf(treeItem);

						// Properly handle cases where there are less
						// visible items than those which fit in the
						// client area
						if (index + visibleContacts >= viewer.getTree().getItemCount())
							visibleContacts = viewer.getTree().getItemCount() - index;

						// Walks top-level rows by index, so participants under expanded groups are
						// not examined here.
						for (int i = 0; i < visibleContacts; i ++) {
							treeItem = viewer.getTree().getItem(index + i);

							// Any exception for one row, including a failed cast to IUser, is
							// logged at debug and the scan moves on to the next row.
							try {
								be = (BuddyElement)treeItem.getData();
								if (be != null) {
									if (be.getContact() == null)
										logger.debug("null contact" + be);
									// Users whose presence is still unknown
									if (be.getContact().getBuddyType() == 0 &&
											((IUser)be.getContact()).getPresence() == 0) 
										buddyElements.add(be);
								}
							}catch(Exception ignored){logger.debug("PResence REfresh", ignored);}

						}

						// Rebuilds the whole tree on each tick, so rows pick up presence that
						// changed since the last pass.
						updateTree();
					}
				});

				// Subscriptions go out 200 ms apart; 21 pending users take about 4.2 s. The timer
				// uses fixed-delay scheduling, so the next scan starts 3 s after this one ends.
				try {
					for (BuddyElement be: buddyElements) {
						PocClientApi.getInstance().subscribeToPresence(be.getContact().getId());
						Thread.sleep(200);
					}
				} catch (PocManagerException e) {
					e.printStackTrace();
					// An exception stops the remaining subscriptions for this tick; users that
					// still pass the check are picked up again on a later tick.
					logger.error("PocManagerException: ", e.getCause());
				} catch (InterruptedException e) {
					e.printStackTrace();
					logger.error("InterruptedException: ", e.getCause());
				}catch (Exception e){
					e.printStackTrace();
					logger.error("Exception: ", e.getCause());
				}
			}
		}, 3000, 3000);
	}
	
	
	/**
	 * Builds the adapter that turns client notifications into model and tree changes, and
	 * registers it. Removing the previous adapter first stops repeated calls, one per buddy list
	 * processed while logged in, from leaving two adapters that both handle each event.
	 */
	private void initializeBeaconsNotification(){
		if(mEventAdapter != null){
			EventNotificationManager.getInstance().removeListener(mEventAdapter);
		}
		mEventAdapter = new EventAdapter() {
			@Override
			public void instantPersonalAlertReceived(UserBean localUserBean, PersonalAlertBean alertBean) {
				String text=alertBean.getText();
				manageOngoingVideoEvent(text, alertBean.getOriginator().getUri().getUri());
			}
			
			
			// Renames the emergency group in the model: an empty room puts back the captured name;
			// otherwise caller and room are appended, so group "Ops", caller "u1" and room "R2"
			// give "Ops  u1 at R2".
			@Override
			public void updateUser(UserBean user, String caller,
					String room,String groupEmergency) {
				PocManager.getInstance().getPocActiveSessions().containsKey(groupEmergency);
					
					if(mEmergencyGroup==null)
						mEmergencyGroup=BuddyListManager.getInstance().getGroup(groupEmergency).getDisplayName();
					if(room.equalsIgnoreCase("")){
						((Group)BuddyListManager.getInstance().getGroup(groupEmergency)).setDisplayName(mEmergencyGroup);
					}else{
						((Group)BuddyListManager.getInstance().getGroup(groupEmergency)).setDisplayName(mEmergencyGroup+"  "+caller+" at "+room);
					}
					// The notification arrives off the display thread, so the redraw is posted
					// with asyncExec and this thread does not wait for it.
					BuddyList.this.compositeParent.getDisplay().asyncExec(new Runnable() {

						@Override
						public void run() {
							System.out.println("refresh beacon");
							
							updateTree();
						}
					});
			}
			
			
			/**
			 * Rebuilds the participants of the group described by the notification.
			 */
			@Override
			public void getChildrenNotification(UserBean userBean, String content) {
				String identity = null;
				// The notification is parsed with plain string searches: the identity attribute
				// picks the group and each participant id attribute names a member.
				try {

					// Retrieve the group identity
					int index1 = content.indexOf(" identity=\"");
					int index2 = -1;
					// If there is no identity attribute, index2 stays −1, so no group is looked up
					// and the method ends without changing the model.
					if (index1 != -1) {
						index1 += " identity=\"".length();
						index2 = content.indexOf('"', index1);
					}

					// And the group + participants (if any)
					AGroup group = null;
					if (index2 != -1) {
						// For content containing ` identity="g1"`, index1 moves past the opening
						// quote and index2 finds the closing quote, so identity becomes "g1".
						identity = content.substring(index1, index2);
						logger.debug("getChildrenNotification -> indentity: "+identity);
						
						group = BuddyListManager.getInstance().getGroup(identity);
						logger.debug("getChildrenNotification -> group: "+group);
					}
					Vector<IGroup> groups = BuddyListManager.getInstance().getAllGroups();
					if(groups != null){
						for(IGroup g : groups){
							logger.error("getChildrenNotification -> group list: "+g.getId());
						}
					}else{
						logger.error("getChildrenNotification -> groups is null");
					}
					
					// The group's participants are cleared first so that, once rebuilt, they hold
					// only the members listed in this notification.
					if (group != null) {
						// Remove participants
						group.getParticipants().clear();

						// Add participants
						ArrayList<BuddyElement> participants = new ArrayList<BuddyElement>();
						ArrayList<Participant> participantList = new ArrayList<Participant>();
						index1 = content.indexOf("participant id=\"");
						while (index1 != -1) {

							index1 += "participant id=\"".length();
							index2 = content.indexOf('"', index1);
							if (index2 != -1) {
								String participantId = content.substring(index1, index2);
								IBuddy contact = BuddyListManager.getInstance().getContact(participantId);
								// The logged-in user is dropped from the list by comparing their
								// full local URI with the contact id, ignoring case.
								if(contact != null && PocClientApi.getInstance().getSession().getCompleteLocalUri().equalsIgnoreCase(contact.getId())){
									contact =null;
								}
								
								logger.debug("getChildrenNotification -> contact: "+contact);
								if (contact != null) {
									// Presence stays 0 when the state attribute is missing or has
									// any value other than "connected" (mapped to 3) or
									// "disconnected" (mapped to 1).
									int presence = 0;

									// Retrieve participant presence
									int stateIndex = content.indexOf(" state=\"", index1);
									if (stateIndex > 0) {
										stateIndex += " state=\"".length();
										index2 = content.indexOf('"', stateIndex);

										if (index2 > 0) {
											String presenceStr = content.substring(stateIndex, index2);
											if (presenceStr.equals("connected"))
												presence = 3;
											else if (presenceStr.equals("disconnected"))
												presence = 1;
										}
									}

									Participant participant = new Participant();
									// The cast to User assumes every contact named as a
									// participant is a User; any other type throws into the outer
									// catch, which stops the rebuild.
									participant.setUser((User)contact);
									participant.setPresence(presence);
									participant.getUser().setEmergencyAlertGroup(((User)contact).getEmergencyAlertGroup());
									participant.getUser().setParticipantEmgAlertGroup(((User)contact).getEmergencyAlertGroup());
									participant.getUser().setDisplayName(((User)contact).getPreferredDisplayNameShort());
									
								
									BuddyElement buddyElement = new BuddyElement(participant);
									participants.add(buddyElement);
									participantList.add(participant);
								}
								
							}

							// Search for the next one
							index1 = content.indexOf("participant id=", index1);
						}

						// Sorted with the same sorter and flag that the SetData handler uses for
						// group children, so the model's participant order matches the child row
						// order that processPocEvent relies on for pIndex.
						participants.sort(new BuddyTreeSorter(true));
						
						for(BuddyElement participant : participants){
							Participant   p =(Participant) participant.getContact();
							
							logger.debug("getChildrenNotification -> group: "+group.getId()+" Participant user: "+p.getUser());
							// Puts the sorted participants back into the model group in that
							// order, together with presence and mnemonic.
							group.addParticipant(p.getUser(), p.getPresence(),p.getMnemonic());
						}
						
						
						logger.debug("getChildrenNotification -> group: "+group.getId()+" , and Participant size: "+group.getParticipants().size());
						// Update the tree item
						BuddyElement groupElement = getBuddyElement(group);
						
						if (groupElement != null) {
							logger.debug("getChildrenNotification -> setChildren");
							groupElement.setChildren(participants);
							// syncExec makes the notification thread wait until the tree has been
							// rebuilt with the new children.
							BuddyList.this.compositeParent.getDisplay().syncExec(new Runnable() {

								@Override
								public void run() {
									updateTree();
								}
							});
						} else {
							// No tree element matches this group, so it is removed from the
							// 60-second polling list and no more details are requested for it.
							synchronized (mGroupsExpanded) {
								mGroupsExpanded.remove(group.getId());
							}
						}


					} else {
						if (identity != null)
							synchronized (mGroupsExpanded) {
								// An identity that matches no group is also removed from polling,
								// so the timer stops asking for an unknown group.
								mGroupsExpanded.remove(identity);
							}
					}
				} catch (Exception ex) {
					logger.error("Exception in getChildrenNotification");
					ex.printStackTrace();
				}
			}
			

			@Override
			public void userPresenceChanged(String userId, final int presence) {
				// Any presence change rebuilds the whole tree; syncExec holds the notifying thread
				// until that is done.
				BuddyList.this.compositeParent.getDisplay().syncExec(new Runnable() {

					@Override
					public void run() {
						updateTree();
					}
				});
			}
			
			
			
		};
		// The listener registered here is what dispose and the next call to this method remove.
		EventNotificationManager.getInstance().addListener(mEventAdapter);
	}
	
	/**
	 * Linear search, by exact id, of the factory's elements for the current buddy list; returns
	 * null when no element has the buddy's id.
	 */
	private BuddyElement getBuddyElement(IBuddy iBuddy) {
		net.ralmevan.pocclientoma.contacts.BuddyList list = BuddyListManager.getInstance().getBuddyList();
		BuddyElement[] elements = BuddyTreeElementFactory.getInstance().getElements(list);
		for(BuddyElement element : elements){
			logger.debug("getBuddyElement -> element Id: "+element.getContact().getId()+" , BuddyId: "+iBuddy.getId());
			if(element.getContact().getId().equals(iBuddy.getId())){
				return element;
			}
		}
		return null;
	}
	
	/**
	 * This is the method in charge of creating contents of the view. 
	 * @param parent
	 * 				The parent composite
	 */
	public void createPartControl(Composite parent) {
		// Both colors are owned by this view and released in dispose. Red marks emergency alert
		// rows and white resets them.
		whiteColor = new Color(Display.getDefault(), 255, 255, 255);
		redColor = new Color(Display.getDefault(), 255, 0, 0);
		compositeParent=parent;
		// Layout for topComposite
		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = GridData.FILL;
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.verticalAlignment = GridData.CENTER;

		//Layout for expandBar
		GridData gridData1 = new GridData();
		gridData1.verticalSpan = 0;
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.horizontalAlignment = GridData.FILL;

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;

		//Layout for the parent composite
		GridLayout gridLayoutParent = new GridLayout();
		gridLayoutParent.marginTop = 0;
		gridLayoutParent.marginBottom = 0;
		gridLayoutParent.marginLeft = 0;
		gridLayoutParent.marginRight = 0;
		gridLayoutParent.verticalSpacing = 0;
		// The parent stacks, top to bottom: the top panel, the expand bar holding the search pane
		// and contact tree, an optional chat strip and an optional logo strip.
		parent.setLayout(gridLayoutParent);
		
		
		//Top panel composite 
		GridLayout gridLayoutTop = new GridLayout();
		gridLayoutTop.marginTop = 0;
		gridLayoutTop.marginBottom = 0;
		gridLayoutTop.marginLeft = 0;
		gridLayoutTop.marginRight = 0;
		topComposite = new TopTreePanel(parent, SWT.NONE);
		topComposite.setLayoutData(gridData11);
		topComposite.setLayout(gridLayoutTop);

		//Collapsable composite for the search filter
		expandBar = new ExpandBar(parent, SWT.NONE);
		expandBar.setBackground(parent.getBackground());
		expandBar.setLayoutData(gridData1);
		expandBar.setForeground(new Color(parent.getBackground().getDevice(),0,0,0));
		expandBar.addExpandListener(new ExpandListener() {

			@Override
			public void itemExpanded(ExpandEvent e) {
				// Prevent the itemExpanded to overtake itemCollapsed when the 
				// mouse is moved out of the BuddyList composite
				if(!expandBar.isFocusControl() && !mouseDownPressed) {
					setFilterExpanded(false);
				} else {
					logger.trace("itemExpanded() -> " + e.item.toString()); 
					setContactViewBoundsExpanded();
				}
			}

			@Override
			public void itemCollapsed(ExpandEvent e) {
				// Prevent the itemCollapsed to overtake itemExpanded when the 
				// mouse is moved out of the BuddyList composite
				if(!expandBar.isFocusControl() && !mouseDownPressed) {
					setFilterExpanded(true);
				} else {
					logger.trace("itemCollapsed() -> " + e.item.toString());
					setContactViewBoundsCollapsed();
				}
			}
		});
		expandBar.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				// A mouse-up with no recorded mouse-down restores the saved expansion state. The
				// flag is then cleared so the next click starts fresh.
				if(!mouseDownPressed)
					itemSearch.setExpanded(itemSearchExpanded);
				mouseDownPressed = false;
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
				// When the mouse is pressed inside the BuddyList composite, 
				// notify it in order to manage properly "itemExpandend" and 
				// itemCollapsed" events
				mouseDownPressed = true;
				
			}
			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		});

		//Buttons composite
		compositeSearch= new Composite(expandBar, SWT.None);
		compositeSearch.setLayout(new GridLayout());
		
		//Search text Box
		textSearch=new Text(compositeSearch, SWT.BORDER);
		// Placeholder text; the mouse-down handler clears it only while the text still equals the
		// placeholder, so a search the user typed is kept.
		textSearch.setText(MessagesProvider.getString("BUDDYLIST_SEARCH"));
		gridData.heightHint = 20;
		textSearch.setLayoutData(gridData);
		textSearch.addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent event) {
				// Each keystroke is passed on, but setSearchString applies only empty text or text
				// longer than two characters.
				setSearchString(textSearch.getText());				
			}											
		});
		textSearch.addMouseListener(new MouseListener(){

			@Override
			public void mouseDoubleClick(MouseEvent event) {
			}

			@Override
			public void mouseDown(MouseEvent event) {
				if (textSearch.getText().equals(MessagesProvider.getString("BUDDYLIST_SEARCH"))){
					textSearch.setText("");
				}				
			}

			@Override
			public void mouseUp(MouseEvent event) {
			}			
		});
		
		// The text box and checkboxes stay disabled until processPocEvent sees a login and calls
		// enableSearchPane.
		textSearch.setEnabled(false);
		
		//Filter composite to hold the checkboxes
		searchButtonsArea= new Composite(compositeSearch, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		searchButtonsArea.setLayoutData(gridData);
		
		GridLayout searchButtonsAreaLayout = new GridLayout();
		searchButtonsAreaLayout.makeColumnsEqualWidth = false;
		searchButtonsArea.setLayout(searchButtonsAreaLayout);
		
		// Reads the same preference that makeActions later stores in optionAddLocalGroup, but
		// keeps it in an instance field for this view's layout.
		localGroups = Activator.getDefault().getPreferenceStore().getBoolean("OPTION_ADD_LOCAL_GROUP");
		
		//Show only users
		GridData gridDataSearchButton= new GridData();
		gridDataSearchButton.grabExcessHorizontalSpace = true;
		gridDataSearchButton.horizontalAlignment=SWT.LEFT;
		showUsers=new Button(searchButtonsArea, SWT.CHECK);
		showUsers.setText(MessagesProvider.getString("BUDDY_TREE_SHOWUSERS"));
		showUsers.setSelection(true);
		showUsers.setLayoutData(gridDataSearchButton);
		showUsers.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Each checkbox updates one flag on the shared filter and then rebuilds the tree
				// and re-lays out the contacts area.
				buddyTreeFilter.setShowUsers(showUsers.getSelection());
				System.out.println("refresh toggleShowUsers");
				updateTree();
				resize();
			}
		});
		showUsers.setEnabled(false);
		
		//Show dial in groups
		if (!localGroups ) {
			gridDataSearchButton= new GridData();
			gridDataSearchButton.horizontalAlignment=SWT.LEFT;
			gridDataSearchButton.grabExcessHorizontalSpace = true;
			// optionDialInEnabled is read here before this method's makeActions call refreshes it,
			// so it holds the default true or the value from an earlier makeActions call. When
			// false, showGroupsDialIn stays null.
			if (optionDialInEnabled) {
				showGroupsDialIn=new Button(searchButtonsArea, SWT.CHECK);
				showGroupsDialIn.setText(MessagesProvider.getString("BUDDY_TREE_SHOWGROUPS_DIALIN"));
				showGroupsDialIn.setSelection(true);
				showGroupsDialIn.setLayoutData(gridDataSearchButton);
				showGroupsDialIn.addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent e) {								
						buddyTreeFilter.setShowGroupsDialIn(showGroupsDialIn.getSelection());
						System.out.println("refresh toggleShowGroupDialin");
						updateTree();
						resize();
					}
				});
				showGroupsDialIn.setEnabled(false);
			}

			//Show dial out groups
			gridDataSearchButton= new GridData();
			gridDataSearchButton.horizontalAlignment=SWT.LEFT;
			gridDataSearchButton.grabExcessHorizontalSpace = true;
			showGroupsDialOut=new Button(searchButtonsArea, SWT.CHECK);
			showGroupsDialOut.setText(MessagesProvider.getString("BUDDY_TREE_SHOWGROUPS_DIALOUT"));
			showGroupsDialOut.setSelection(true);
			showGroupsDialOut.setLayoutData(gridDataSearchButton);
			showGroupsDialOut.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {								
					buddyTreeFilter.setShowGroupsDialOut(showGroupsDialOut.getSelection());
					System.out.println("refresh toggleShowGroupDialout");
					updateTree();
					resize();
				}
			});
			showGroupsDialOut.setEnabled(false);
		} 

		//Show local groups only
		else {
			gridDataSearchButton= new GridData();
			gridDataSearchButton.horizontalAlignment=SWT.CENTER;
			gridDataSearchButton.grabExcessHorizontalSpace = true;
			showGroupsLocal=new Button(searchButtonsArea, SWT.CHECK);
			showGroupsLocal.setText(MessagesProvider.getString("BUDDY_TREE_SHOWGROUPS_LOCAL")); //Groups
			showGroupsLocal.setSelection(true);
			showGroupsLocal.setLayoutData(gridDataSearchButton);
			showGroupsLocal.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e){
					buddyTreeFilter.setShowGroupsLocal(showGroupsLocal.getSelection());
					resize();
					System.out.println("refresh toggleShowGroupsLocal");
					updateTree();
					
				}
			});
			showGroupsLocal.setEnabled(false);
		}
		searchButtonsArea.pack();


		//Add expandable items for search filter
		itemSearch = new ExpandItem (expandBar, SWT.None, 0);
		itemSearch.setText(MessagesProvider.getString("BUDDY_TREE_SEARCH"));	
		// The item's height is the search composite's preferred height, which later fixes where
		// setContactViewBoundsExpanded places the tree.
		itemSearch.setHeight(compositeSearch.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		itemSearch.setControl(compositeSearch);
		
		compositeContacts = new Composite(expandBar, SWT.None);
		compositeContacts.setLayout(new FillLayout());

		// A new ExpandItem is collapsed by default, so the contacts area first gets the collapsed
		// bounds below the header.
		if(itemSearch.getExpanded())
			setContactViewBoundsExpanded();
		else
			setContactViewBoundsCollapsed();
		
		compositeContacts.update();
		compositeContacts.redraw();

		// Each show-chat extension gets a strip with a label below the expand bar. An extension
		// that fails to load is logged and skipped, and the others still load.
		String point = "net.ralmevan.juliet.ui.buddyList.showChatActionExtension";
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] decls = registry.getConfigurationElementsFor(point);
		for (int i = 0; i < decls.length; i++){
			IConfigurationElement element = decls[i];
			try {
				IShowChatAction showChatAction = (IShowChatAction)element.createExecutableExtension("class");
				if (showChatAction != null){
					Composite compositeChat = new Composite(parent, SWT.None);
					gridData = new GridData();
					gridData.horizontalAlignment = GridData.FILL;
					gridData.grabExcessHorizontalSpace = true;
					compositeChat.setLayoutData(gridData);
					GridLayout gridLayout = new GridLayout();
					compositeChat.setLayout(gridLayout);
					chatlabel = new Label(compositeChat,SWT.None);
					gridData = new GridData();
					gridData.horizontalAlignment = GridData.FILL;
					gridData.grabExcessHorizontalSpace = true;
					chatlabel.setLayoutData(gridData);

					showChatAction.addListener(new IShowChatAction.IChatListener() {
						@Override
						public void pendingChatNotification(final int number) {
							// Posted to the display thread because the chat listener may fire from
							// another thread; the label shows the message text followed by the
							// pending count.
							chatlabel.getDisplay().asyncExec(	new Runnable() {
								@Override
								public void run() {
									chatlabel.setText(MessagesProvider.getString("chat.pending.chats")+number);
									updateTree();
									System.out.println("refresh chat");
								}
							});


						}

					});					
				}
			} catch (Exception e) {
				logger.warn("cannot load ShowChatAction for BubbyList! "+e.getMessage());
			}

		}

		point = "net.ralmevan.juliet.ui.buddyList.showHidButtonActionExtension";
		registry = Platform.getExtensionRegistry();
		decls = registry.getConfigurationElementsFor(point);
		
		for (int i = 0; i < decls.length; i++){
			IConfigurationElement element = decls[i];
			try {
				// The HID listener only posts a runnable that logs; it does not change the tree.
				final IShowHidButtonAction showHidButtonAction = (IShowHidButtonAction)element.createExecutableExtension("class");
				if (showHidButtonAction != null){
					showHidButtonAction.addListener(new IShowHidButtonAction.IHidButtonListener() {							
						@Override
						public void refreshBuddyList() {
							viewer.getControl().getDisplay().asyncExec(	new Runnable() {
								@Override
								public void run() {
									System.out.println("refresh HID");
								}
							});
						}
					});
				}
			} catch (Exception e) {
				logger.warn("cannot load ShowHidButtonAction for BubbyList! "+e.getMessage());
			}
		}

		point = "net.ralmevan.juliet.ui.buddyList.personalContactExtension";
		registry = Platform.getExtensionRegistry();
		decls = registry.getConfigurationElementsFor(point);
		for (int i = 0; i < decls.length; i++){
			IConfigurationElement element = decls[i];
			try {
				IPersonalContactAction personalContactAction = (IPersonalContactAction)element.createExecutableExtension("class");
				if (personalContactAction != null){
					personalContactAction.addListener(new IPersonalContactAction.IPersonalContactListener() {
						@Override
						public void addContactNotification() {	
						}
					});
				}
			} catch (Exception e) {
				logger.warn("cannot load personalContactExtension for BubbyList! "+e.getMessage());
			}
		}

		// The logo strip is as high as the logo image; resize later decides whether it is laid out
		// and what image it shows.
		if (showBuddyListLogo) {
			//Create bottom composite for the logo
			compositeLogo = new Composite(parent, SWT.NONE);
			GridLayout glCompositeLogo = new GridLayout(1, false);
			GridData gdCompositeLogo = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
			gdCompositeLogo.heightHint = imageLogo.getBounds().height;
			compositeLogo.setLayout(glCompositeLogo);
			compositeLogo.setLayoutData(gdCompositeLogo);
		}

		compositeContacts.addListener (SWT.Resize,
				new Listener() {
			public void handleEvent(Event e) {
				// Resizing is deferred through a system Job at BUILD priority so the resize event
				// returns at once; resize itself runs its widget work back on the display thread
				// with syncExec.
				Job job = new Job("Refresh") {
					protected IStatus run(IProgressMonitor monitor) {
						monitor.beginTask("Refresh",100);
						try {
							resize();
						} catch(Exception ex) { 
							ex.printStackTrace();
						}
						return Status.OK_STATUS;
					}
				};
				job.setSystem(true);
				job.setPriority(Job.BUILD);
				job.schedule();
			}
		}
				);

		// SWT.VIRTUAL creates rows without content and raises SetData when a row needs to be
		// shown; SWT.MULTI allows the multi-selection that enableActionsManager handles.
		viewer= new TreeViewer(compositeContacts, SWT.V_SCROLL
				| SWT.H_SCROLL | SWT.MULTI | SWT.VIRTUAL);

		viewer.getTree().setLayoutData(gridData);
		// Each selection change recomputes which actions are enabled and passes the selection on
		// to the popup-menu extensions.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Enable/disable the actions according to the selection
				enableActionsManager(event.getSelection());
			}
		});

		viewer.getTree().addListener(SWT.EraseItem, new Listener() {
			public void handleEvent(Event event) {
				// Clearing SWT.HOT removes the hover highlight from every row.
				event.detail &= ~SWT.HOT;
				if ((event.detail & SWT.SELECTED) == 0) return; 

				// Set the background of the selected item
				TreeItem item = (TreeItem) event.item;
				// A selected row with a red background is painted red and its SELECTED bit is
				// cleared, so the native selection color does not cover the alert color.
				if(item != null && item.getBackground().equals(redColor)) {
					GC gc = event.gc;								// This is the graphic context of the selected item
					Color oldForeground = gc.getForeground();		// Save the current state colors 
					Color oldBackground = gc.getBackground();		// for later reuse

					gc.setBackground(redColor);							// Set background color of the item
					gc.fillRectangle(
							item.getBounds().x,						// Get the boundaries for the selected
							item.getBounds().y,						// item
							item.getBounds().width, item.getBounds().height);

					gc.setForeground(oldForeground);				// Reset default color values
					gc.setBackground(oldBackground);

					event.detail &= ~SWT.SELECTED;
				}

			}
		});

		// Scrolling schedules the same deferred resize, so the logo and the contacts bounds are
		// recomputed after each wheel scroll.
		viewer.getTree().addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseScrolled(MouseEvent e) {
				Job job = new Job("Refresh") {
					protected IStatus run(IProgressMonitor monitor) {
						monitor.beginTask("Refresh",100);
						try {
							resize();
						} catch(Exception ex) { 
							ex.printStackTrace();
						}
						return Status.OK_STATUS;
					}
				};
				job.setSystem(true);
				job.setPriority(Job.BUILD);
				job.schedule();
			}
		});
		
		// Tree focus handler
		viewer.getTree().addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				// Losing focus turns off the actions that depend on the selection; the add actions
				// keep their state.
				disableAllActionsExceptAddActions();
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				enableActionsManager(viewer.getSelection());
			}
		});
		
		// Tree expand listener
		viewer.getTree().addTreeListener(new TreeAdapter() {
			// Expanding a user row does nothing. A local group gets presence subscriptions for its
			// participants; any other group is added to the polling list and has its details
			// requested at once.
			public void treeExpanded(TreeEvent e) {
				TreeItem treeItem = (TreeItem)e.item;

				BuddyElement element = (BuddyElement)treeItem.getData();
				if (element.getContact() instanceof User)
					return;

				// Local groups: subscribe to the participants presence
				if (((AGroup)element.getContact()).getType() == GroupTypeType.LOCAL) {
					// The live participant vector is handed to a new thread that sends one
					// subscription every 200 ms, skipping users whose presence is 1 or 2.
					final Vector<Participant> ps = ((AGroup)element.getContact()).getParticipants();
					new Thread(){
						public void run() {
							try {
								for(Participant p:ps){
									logger.debug("Presence for user "+p.getId()+" CODE= "+p.getUser().getPresence()+", Presence for Participant= "+ p.getPresence());
									if(p.getUser().getPresence() != 1 && p.getUser().getPresence() != 2) {
										PocClientApi.getInstance().subscribeToPresence(p.getId());
										logger.debug("Presence subscription sent for user ID : "+p.getId());
										Thread.sleep(200);
									}
								}	
							} catch (PocManagerException ex) {
								logger.info("Error Message" + ex.getMessage());
							} catch (InterruptedException ex) {
								logger.info("Error Message" + ex.getMessage());
							}
						}
					}.start();
				} else {
					// Other groups: request the group details
					synchronized (mGroupsExpanded) {
						// The contains check keeps duplicates out, so the timer sends one details
						// request per expanded group.
						if (!mGroupsExpanded.contains(element.getContact().getId()))
							mGroupsExpanded.add(element.getContact().getId());
					}

					logger.debug("BuddyList tree expanded: "+ element.getContact().getId() );
					PocClientApi.getInstance().getGroupDetails(element.getContact().getId());
				}
			}
			
			@Override
			public void treeCollapsed(TreeEvent e) {
				TreeItem treeItem = (TreeItem)e.item;
				
				BuddyElement element = (BuddyElement)treeItem.getData();
				
				// Collapsing removes the group from the polling list, so the timer stops
				// requesting its details.
				synchronized(mGroupsExpanded) {
					mGroupsExpanded.remove(element.getContact().getId());
				}
			}
			
		});
		viewer.getTree().addListener(SWT.SetData, new Listener() {
			// Each row request rebuilds and re-filters the whole element list, which must give the
			// same order and length as the array updateTree used to set the row count; otherwise
			// indexes point to the wrong element.
			public void handleEvent (Event event) {
				// DEBUG
				logger.trace("SetData Event" + " - index=" + event.index  + " data=" +event.item.getData());
				try{
					BuddyElement buddy = null;

					net.ralmevan.pocclientoma.contacts.BuddyList list = BuddyListManager.getInstance().getBuddyList();
					BuddyElement[] elements = BuddyTreeElementFactory.getInstance().getElements(list);
					
					Object[] filtered = buddyTreeFilter.filter(viewer, viewer.getTree(), elements);
	
					TreeItem item = (TreeItem)event.item; 
					TreeItem parent = item.getParentItem();
					
					BuddyElement buddyParent = null;
					// For a child row the parent's top-level index picks the group element, and
					// event.index then counts within that group's children.
					if (parent != null) {
						int index=viewer.getTree().indexOf(parent);
						buddy = (BuddyElement)filtered[index];
						buddyParent = (BuddyElement)parent.getData();
					} else {
						buddy = (BuddyElement)filtered[event.index];
					}

					// Group
					if (buddy.getType() == BuddyElement.GROUP) {
						if(parent != null) {					
							try{
								// The children come from the list cached on the group element when
								// its own row was filled, or from getChildrenNotification.
								ArrayList<BuddyElement> children=buddyParent.getChildren();
									BuddyElement participant = children.get(event.index);
	
									item.setFont(buddyTreeLaberProvider.getFont(participant));
									item.setImage(buddyTreeLaberProvider.getImage(participant));
									item.setText(buddyTreeLaberProvider.getText(participant));
									item.setData(participant);
									
									Participant p = (Participant)participant.getContact();
									
									// For groups whose id contains "sip:_local_group_", the
									// participant's presence and icon are taken from the user's
									// current presence rather than the stored participant value.
									if(buddyParent.getContact().getId().contains("sip:_local_group_")){
										p.setPresence(p.getUser().getPresence());
										item.setImage(buddyTreeLaberProvider.getImageIndividualUser(p.getUser().getPresence()));
									}
									// A participant whose alert group matches this group's id,
									// ignoring case, turns both its own row and the group row red.
									if (p != null && p.getUser() != null&& buddyParent.getContact().getId().equalsIgnoreCase(p.getUser().getEmergencyAlertGroup())) {
										item.setBackground(redColor);
										parent.setBackground(redColor);
									}
							}catch(Exception e) {logger.error("GetChildren", e);}
						}
						
						else {
							item.setFont(buddyTreeLaberProvider.getFont(buddy));
							item.setImage(buddyTreeLaberProvider.getImage(buddy));
							item.setText(buddyTreeLaberProvider.getText(buddy));
							// Children are fetched from the content provider, sorted, cached on
							// the element for the child rows, and counted, so the virtual tree
							// knows how many child rows to request.
							BuddyElement[] children = (BuddyElement[])buddyTreeContentProvider.getChildren(buddy);
							ArrayList<BuddyElement> participants= new ArrayList<BuddyElement>(Arrays.asList(children));
							participants.sort(new BuddyTreeSorter(true));
							buddy.setChildren(participants);
							item.setData(buddy);
							item.setItemCount(participants.size());
							
							if (buddy.getType() == BuddyElement.GROUP) {
								Group buddyGroup2 = (Group)buddy.getContact();
								// The group row turns red if its alert counter is above zero, or
								// else if any participant's alert group matches this group's id.
								if(buddyGroup2 != null && buddyGroup2.getNbrofEmergencyAlerts() >0)
								{
									item.setBackground(redColor);
								}
								else
								{
									for (BuddyElement buddyChild : participants){
										
										Participant p = (Participant)buddyChild.getContact();
										if (p != null && p.getUser() != null 
												&& p.getUser().getEmergencyAlertGroup() != null 
												&& buddy.getContact().getId().equalsIgnoreCase(p.getUser().getEmergencyAlertGroup())) {
											item.setBackground(redColor);
										}
										
									}
								}
							}
							
						}
					// Participant
					} else if (buddy.getType() == BuddyElement.PARTICIPANT) {
						BuddyElement[] participants=(BuddyElement[])parent.getData();
						BuddyElement participant = participants[event.index];
						item.setFont(buddyTreeLaberProvider.getFont(participant));
						item.setImage(buddyTreeLaberProvider.getImage(participant));
						item.setText(buddyTreeLaberProvider.getText(participant));
						item.setData(participant);
					// User
					} else if (buddy.getType() == BuddyElement.USER) {
						item.setFont(buddyTreeLaberProvider.getFont(buddy));
						item.setImage(buddyTreeLaberProvider.getImage(buddy));
						item.setText(buddyTreeLaberProvider.getText(buddy));
						
						User user = (User) buddy.getContact();
						// For a user with an alert group, the group's short name is appended once:
						// "Alice" in group "Ops" becomes "Alice (Ops)". The contains check stops a
						// second fill from adding it again. An unknown group gives "Alice ()".
						if (user != null && user.hasEmergencyAlertGroup()) {
							
							IGroup group = PocClientApi.getInstance().getGroupByID(user.getEmergencyAlertGroup());
							String groupName = "";
							if (group != null)
								groupName = group.getPreferredDisplayNameShort();
							
							if (!item.getText().contains(" ("+groupName+")"))
								item.setText(item.getText()+" ("+groupName+")");
							
							item.setBackground(redColor);
						} 
						
					
						item.setData(buddy);
						// User rows have no children.
						item.setItemCount(0);
					}

				} catch(Exception ex){
					// Any failure while filling a row, such as an index past the filtered array,
					// is logged at trace and the row is left as it was.
					logger.trace("BuddyElement" + " - ERROR --> "  ,ex);	
				}
			}
		}
				);

		parent.addListener (SWT.Resize,
				new Listener() {
			public void handleEvent(Event e) {
				Job job = new Job("Refresh") {
					protected IStatus run(IProgressMonitor monitor) {
						monitor.beginTask("Refresh",100);
						try {
							resize();
						} catch(Exception ex) { 
							ex.printStackTrace();
						}
						return Status.OK_STATUS;
					}
				};
				job.setSystem(true);
				job.setPriority(Job.BUILD);
				job.schedule();
			}
		}
				);

		drillDownAdapter = new DrillDownAdapter(viewer);
		buddyTreeContentProvider=new BuddyTreeContentProvider();
		viewer.setContentProvider(buddyTreeContentProvider);

		buddyTreeLaberProvider=new BuddyTreeLabelProvider();
		// The workbench decorator wraps the label provider so registered decorations appear on
		// rows drawn through the viewer.
		ILabelDecorator decorator= PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator();

		viewer.setLabelProvider(new DecoratingLabelProvider(buddyTreeLaberProvider, decorator));
		buddyTreeFilter=new BuddyTreeFilter();
		viewer.addFilter(buddyTreeFilter);
		// Uses the static flag as it stands before the makeActions call just below re-reads the
		// preference.
		if(optionDialInEnabled==false)
			buddyTreeFilter.setShowGroupsDialIn(false);

		viewer.getControl().setBackground(whiteColor);
		// The actions must exist before disableAllActions sets their state and before the menu and
		// toolbar code adds them.
		makeActions();
		disableAllActions();
		hookMenu();
		hookContextMenu();
		hookDoubleClickAction();
		contributeToActionBars();

		// Publishing the viewer as selection provider lets other workbench parts and commands see
		// the selected contacts.
		getSite().setSelectionProvider(viewer);
		getViewSite().setSelectionProvider(viewer);	
		
	}

	private void hookMenu() {
		if (!localGroups) {
			IActionBars mainMenu = getViewSite().getActionBars();
			mainMenu.getMenuManager();
			ProductConfiguration.isMonosessionBehavior();
		}
	}

	private void setFilterExpanded(boolean expand) {
		itemSearchExpanded = expand;
	}
	
	
	private void hookContextMenu() {
		// With remove-all-when-shown, the menu is rebuilt by fillContextMenu each time it opens,
		// so it follows the current login state. Registering it lets plug-ins contribute to the
		// "additions" group.
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		getSite().registerContextMenu(menuMgr, viewer);
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillContextMenu(IMenuManager manager) {
		// When logged out the menu stays empty. Otherwise the items depend on whether the XDMS is
		// mutable and on the static option flags, followed by separators and each loaded
		// popup-menu extension.
		if (PocClientApi.getInstance().isLoggedIn()) {
			if(ProductConfiguration.isXDMSMutable()){
				manager.add(addUserAction);

				if (optionAddGroup)
					manager.add(addGroupAction);

				if (optionAddLocalGroup) {
					manager.add(addLocalGroupAction);
				}
			}
			
				if(optionAddNetworkGroup) {
				if(ProductConfiguration.isXDMSMutable()){
					manager.add(addNetworkGroupAction);
					manager.add(addImportedGroupAction);
				}

				// Attach and leave appear only with dial-in enabled and no monosession behavior;
				// makeActions creates these two actions only when dial-in is enabled.
				if(optionDialInEnabled) {
					if (!ProductConfiguration.isMonosessionBehavior()) {

						manager.add(attachGroupAction);

						manager.add(leaveGroupAction);
					}
				}
			}
			
			if(ProductConfiguration.isXDMSMutable()){
				manager.add(modifyAction);
				manager.add(deleteAction);
			}

			manager.add(new Separator("CallbacksMenu"));			
			manager.add(new Separator("additions"));

			Enumeration<IBuddyViewPopupMenuAddition> en = contextMenuAdditions.elements();
			while(en.hasMoreElements()) {
				IBuddyViewPopupMenuAddition menuManager = en.nextElement();
				menuManager.fillContextMenu(manager);
			}
		}		
	}

	private void fillLocalToolBar(IToolBarManager manager) {
		// Built once, with the same rules as the context menu but with no login check; logged-out
		// state is handled by disabling the actions.
		if(ProductConfiguration.isXDMSMutable()){
			manager.add(addUserAction);

			if (optionAddGroup)
				manager.add(addGroupAction);
			if (optionAddLocalGroup) {
				manager.add(addLocalGroupAction);
			}
		}
		
		if(optionAddNetworkGroup) {
			if(ProductConfiguration.isXDMSMutable()){
				manager.add(addNetworkGroupAction);
				manager.add(addImportedGroupAction);
			}

			if(optionDialInEnabled) {
				if (!ProductConfiguration.isMonosessionBehavior()) {

					manager.add(attachGroupAction);

					manager.add(leaveGroupAction);
				}
			}
		}
		
		if(ProductConfiguration.isXDMSMutable()){
			manager.add(modifyAction);
			manager.add(deleteAction);
		}

		manager.add(new Separator());
		manager.add(new Separator("additions"));
		// Actions from the view-action extensions are added after the "additions" separator, in
		// provider order.
		IBuddyViewAction[] viewActionExtensions = MenuProvider.getProvider();
		for (IBuddyViewAction provider : viewActionExtensions){
			RomeoAction[] viewActions = provider.getViewActions();
			for (RomeoAction action : viewActions)
				manager.add(action);
		}
	}

	/**
	 * Static, so getMenu can call it with no view open. Each call re-reads the four option flags
	 * from the preference store, but each action object is created only on the first call that
	 * finds it null.
	 */
	private static void makeActions() {
		optionAddGroup=Activator.getDefault().getPreferenceStore().getBoolean("OPTION_ADD_GROUP");
		optionAddLocalGroup=Activator.getDefault().getPreferenceStore().getBoolean("OPTION_ADD_LOCAL_GROUP");
		optionAddNetworkGroup=Activator.getDefault().getPreferenceStore().getBoolean("OPTION_ADD_NETWORK_GROUP");
		optionDialInEnabled=Activator.getDefault().getPreferenceStore().getBoolean("OPTION_DIALIN_ENABLED");
		logger.debug("optionsAddLocalGroup "+optionAddLocalGroup+" optionsAddNetworkGroup:"+optionAddNetworkGroup);
		if (addUserAction == null) {
			addUserAction = new AddUserAction();
		}
		if (addGroupAction == null) {
			addGroupAction = new AddGroupAction();
		}
		if (addLocalGroupAction==null) {
			addLocalGroupAction=new AddLocalGroupAction();
		}

		if (addNetworkGroupAction==null) {
			addNetworkGroupAction=new AddNetworkGroupAction();
		}

		if (addImportedGroupAction==null) {
			addImportedGroupAction=new AddImportedGroupAction();
		}
		if (modifyAction == null) {
			modifyAction = new ModifyAction();
		}
		if (deleteAction == null) {
			deleteAction = new DeleteAction();
		}
		if (joinInstantGroupAction == null) {
			joinInstantGroupAction = new JoinInstantGroup();
		}
		// When dial-in is disabled at the time of the call, attach and leave stay null;
		// setActionLeaveGroup, setActionAttachGroup and the menu builders check the flag before
		// touching them.
		if(optionDialInEnabled) {
			if (attachGroupAction == null) {
				attachGroupAction = new AttachGroup();
			}
			if (leaveGroupAction == null) {
				leaveGroupAction = new LeaveGroup();
			}
		}
		if(doubleClickAction == null) {
			doubleClickAction = new Action() {
				public void run() {
					// Each IOpenListener receives the action itself and acts on the current
					// selection through the workbench.
					IOpenListener[] listeners = ContactsProvider.getProvider();
					for(int i=0; i<listeners.length; i++) 
						listeners[i].run(doubleClickAction);
				}
			};
		}

	}

	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {				
				// Only the first selected element counts; an empty selection or a participant with
				// a null id opens nothing.
				ISelection selection = viewer.getSelection();
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				BuddyElement buddyElement=(BuddyElement)obj;
				if (buddyElement==null) {		
					return;
				}
				// Participant without id
				if (buddyElement.getType() == BuddyElement.PARTICIPANT) {
					if (buddyElement.getContact().getId()==null) {
						return;
					}
				}
				doubleClickAction.run();
			}
		});
	}

	public void setFocus() {
		logger.trace("setFocus");
		viewer.getControl().setFocus();
	}
	static int counter=0;
	@Override
	public void processBuddyList(net.ralmevan.pocclientoma.contacts.BuddyList buddy) {
		long start = System.currentTimeMillis();
		if(viewer != null && !viewer.getTree().isDisposed()) {
			final BuddyElement[] elements = BuddyTreeElementFactory.getInstance().getElements(buddy);
			timerTaskGroupsExpanded.run();
			
			viewer.getTree().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					// Re-registering the event adapter here ties its lifetime to each buddy list
					// received while logged in.
					if (PocClientApi.getInstance().isLoggedIn())
						initializeBeaconsNotification();
				
					boolean comparePresence = elements.length > 100;
					
					Arrays.sort(elements, new BuddyTreeSorter(comparePresence));
					updateTree();
				}
			});
		}
		logger.info("ProcessBuddyList - " + (System.currentTimeMillis() - start) + "ms");
	}
	
	@Override
	public void processPocEvent(PoCEvent event) {
		
		if(event.getResponseEvent() != null){
			final ResponseEvent respEvent = event.getResponseEvent();	
			if(respEvent.getLoggedIn() != null) {
				// Login: shows the chat strip, recomputes the actions for the current selection
				// and enables and resets the search pane.
				counter = 0;
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						// enable search pane
						if (chatlabel!= null) {
							chatlabel.setVisible(true);
						}
						enableActionsManager(viewer.getSelection());

						enableSearchPane();
					}
				});
			}else if(respEvent.getLoggedOff() != null || respEvent.getForcedLoggedOff() != null){
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						logger.debug("buddyList to null");
						viewer.getTree().setData( null);
						// Logout: setting the row count to zero removes every row; clearAll then
						// drops cached content before the actions and search pane are disabled.
						viewer.getTree().setItemCount(0);
						 logger.debug("Clearing buddyList");
						viewer.getTree().clearAll(true);
						
						if (chatlabel!= null) {
							chatlabel.setVisible(false);
						}
						
						enableActionsManager(viewer.getSelection());

						disableAllActions();
						disbaleSearchPane();
					}
				});
			}

			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					if(viewer!= null) {			
						// With 100 or fewer top-level rows, the current selection is applied again
						// and the area is re-laid out; only larger lists take the per-user icon
						// update below.
						if (viewer.getTree().getItems().length <= 100) {
							System.out.println("refresh presence");
				    		viewer.setSelection(viewer.getSelection());
							resize();
				    	}
						else if(respEvent.getUserPresence() != null) {
							String userId = respEvent.getUserPresence().getUserId();
							int presence = respEvent.getUserPresence().getPresence();
							BuddyElement buddyElement;
							// Only top-level rows are scanned, and the loop stops at the first
							// user whose id matches, ignoring case.
							for(TreeItem treeItem : viewer.getTree().getItems()) {
								buddyElement = (BuddyElement)treeItem.getData();

								if(buddyElement != null) {
									IBuddy contact = ((BuddyElement)treeItem.getData()).getContact();
									try{
										treeItem.getParentItem();

										if (contact instanceof User) {
											User user=(User)buddyElement.getContact();
											if (user.getId().equalsIgnoreCase(userId)){
												treeItem.setImage(buddyTreeLaberProvider.getImageIndividualUser(presence));
												break;
											}
										}

									} catch(Exception e) { 
										logger.error("COuld not update presence",e);
									}

								}
								
							}

						}
						if (respEvent.getEmergencyAlertGroup() != null && !respEvent.getEmergencyAlertGroup().isEmpty()) {
							String emgUserId = respEvent.getEmergencyOriginatorUser();
							AGroup group = PocClientApi.getInstance().getGroupByID(respEvent.getEmergencyAlertGroup());
							String groupName = "";
							if (group != null)
								groupName = group.getPreferredDisplayNameShort();
							logger.info("BuddyList processPocEvent--> Emeregency Alert Received from User: "+emgUserId+" on Group: "+groupName);
							int seconds = 0;
							// This runs inside syncExec on the display thread. While the alert
							// group has no participants it requests details and sleeps 400 ms, at
							// most eleven times, so the display can be held for about 4.4 s.
							while(group != null && group.getParticipants().isEmpty()) {
								try {
									PocClientApi.getInstance().getGroupDetails(group.getId());
									logger.info("BuddyList processPocEvent--> Thread.sleep");
									Thread.sleep(400);
									if (++seconds > 10) break;
								} catch (InterruptedException e) { e.printStackTrace(); }
								
							}
							
							BuddyElement buddyElement;
							
							for(TreeItem treeItem : viewer.getTree().getItems()) {
								buddyElement = (BuddyElement)treeItem.getData();
								if(buddyElement != null) {
									IBuddy contact = buddyElement.getContact();
									try{
										if (contact instanceof User) {
											User user=(User)contact;
											if(user!=null && user.getId().equalsIgnoreCase(emgUserId)) {
												logger.info("BuddyList processPocEvent--> update user: "+emgUserId+" & emeregency alert cancellation flag: "+respEvent.isEmgAlertCancelled());
												// A cancellation clears the user's alert group and
												// restores the plain name, presence icon and white
												// background; an alert stores the group, appends "
												// (group)" once and turns the row red.
												if (respEvent.isEmgAlertCancelled()) {
													user.setEmergencyAlertGroup("");
													treeItem.setText(user.getPreferredDisplayNameShort());
													treeItem.setImage(buddyTreeLaberProvider.getImageIndividualUser(user.getPresence()));
													treeItem.setBackground(whiteColor);
												} else {
													user.setEmergencyAlertGroup(respEvent.getEmergencyAlertGroup());
													
													if (!treeItem.getText().contains(" ("+groupName+")"))
														treeItem.setText(treeItem.getText()+" ("+groupName+")");
													
													treeItem.setBackground(redColor);
												}
												break;
											}
										}
										else if (contact instanceof Group) {
											// pIndex is the participant's position in the model
											// group, used as the child row index;
											// getChildrenNotification keeps that list in the same
											// sorted order as the child rows.
											int pIndex=0;
											Group grp = (Group)contact;
											if(grp != null && group != null && grp.getId().equalsIgnoreCase(group.getId())) {
												PocClientApi.getInstance().getGroupDetails(grp.getId());
											
											for(Participant participant:grp.getParticipants()){
												if (participant.getId().equalsIgnoreCase(emgUserId)) {
													pIndex = group.getParticipants().indexOf(participant);
													logger.info("BuddyList processPocEvent--> update participant: "+emgUserId+" on group: "+grp.getId()+" & emeregency alert cancellation flag: "+respEvent.isEmgAlertCancelled()+" on index: "+pIndex+" & check item count: "+treeItem.getItemCount());

													if (respEvent.isEmgAlertCancelled()) {
														// The counter is decremented only while above zero,
														// so a repeated cancellation cannot push it
														// negative.
														if (group.getNbrofEmergencyAlerts() > 0) {
															group.decNbrOfEmergencyAlerts();
														}
														
														participant.getUser().setEmergencyAlertGroup("");
														group.removeEmergencyAlertOriginator(emgUserId);
														participant.getUser().setParticipantEmgAlertGroup("");
														// The child row is recolored only if it exists,
														// since a group whose children were never counted
														// has fewer child rows than participants.
														if (treeItem.getItemCount() > pIndex)
															treeItem.getItem(pIndex).setBackground(whiteColor);
													} else {
														group.incNbrOfEmergencyAlerts();
														
														participant.getUser().setEmergencyAlertGroup(respEvent.getEmergencyAlertGroup());
														group.setEmergencyAlertOriginator(emgUserId);
														participant.getUser().setParticipantEmgAlertGroup(respEvent.getEmergencyAlertGroup());
														if (treeItem.getItemCount() > pIndex)
														treeItem.getItem(pIndex).setBackground(redColor);
														treeItem.setBackground(redColor);
													}
													break;
												}
											}}else if (respEvent.isEmgAlertCancelled() && respEvent.getEmergencyAlertGroup().equalsIgnoreCase("Unknown") && grp != null && grp.getType() != GroupTypeType.LOCAL) {
												PocClientApi.getInstance().getGroupDetails(grp.getId());
												for(Participant participant:grp.getParticipants()){
													if (participant !=null && participant.getId().equalsIgnoreCase(emgUserId) && grp.getId().equalsIgnoreCase(participant.getUser().getEmergencyAlertGroup())) {
														logger.info("BuddyList processPocEvent--> update participant: "+emgUserId+" on group: "+grp.getId()+" for emergency cancellation request");

														pIndex = grp.getParticipants().indexOf(participant);
														
														if (grp.getNbrofEmergencyAlerts() > 0)
															grp.decNbrOfEmergencyAlerts();
														participant.getUser().setEmergencyAlertGroup("");
														grp.removeEmergencyAlertOriginator(emgUserId);
														participant.getUser().setParticipantEmgAlertGroup("");
														if (treeItem.getItemCount() > pIndex)
														treeItem.getItem(pIndex).setBackground(whiteColor);
														break;
													}
												}
											}
										}
									

									}catch(Exception e) {
										logger.error("Could not update emergency alert reception", e);
									}
								}
							}

							// Alert changes can affect what is selected, so the actions are
							// recomputed after the rows are updated.
							enableActionsManager(viewer.getSelection());
						}
				    	
				    		
						
					}
				}
			});
		}

		if(event.getUserEvent() != null){
			event.getUserEvent().getCallbackUser();
		}
	}
	@Override
	public void processPocHistoryHistory(History history) {
	}

	public TreeItem[] getItems() {
		return viewer.getTree().getItems();
	}

	public TreeItem[] getSelection() {
		return viewer.getTree().getSelection();
	}

	public void deselectAll() {
		viewer.getTree().deselectAll();		
	}

	public void setSearchString(String name){
		// Strings of one or two characters are ignored: "ab" leaves the filter unchanged, "abc" is
		// applied, and "" removes it.
		if(name.length()>2 || name.length() == 0 ){
			buddyTreeFilter.setStringFilter(name);
			resize();
			System.out.println("refresh setSearch");
			updateTree();

			Object buddyList = viewer.getTree().getData();
			// The tree's data, just set by updateTree, is filtered again and stored back, and
			// clearAll makes every row request its content again.
			Object[] filteredBuddies = buddyTreeFilter.filter(viewer, viewer.getTree(), (Object[])buddyList);

			viewer.getTree().clearAll(true);
			viewer.getTree().setData(filteredBuddies);

			try {
				try {
					// This sleep runs on the caller's thread, which is the display thread when the
					// call comes from the text box's modify listener.
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}				

				int count = 0;
				TreeItem[] tis = viewer.getTree().getItems();
				final String[] usersIds = new String[tis.length];
				final Rectangle[] usersBounds = new Rectangle[tis.length];

				int row = 0;
				for (TreeItem t: tis) {
					// Rows and filtered elements are matched by position, and only User contacts
					// are kept, with their ids and row bounds.
					BuddyElement element = (BuddyElement)filteredBuddies[row++];
					if (element != null && element.getContact() != null && element.getContact() instanceof User) {
						usersIds[count] = ((User)element.getContact()).getId();
						usersBounds[count ++] = t.getBounds();
					}
				}

				final Rectangle buddyArea = viewer.getTree().getClientArea();
				final int realUserNumber = count;
				 new Thread(){ 
					 public void run() {
						 try {
							 
						 Thread.sleep(200);
						 for(int i = 0; i < realUserNumber; i++) {
							 
							 // Only users whose row bounds overlapped the client area when they
							 // were captured get a subscription; the new thread waits 200 ms first
							 // and then 200 ms between users.
							 boolean isVisible = buddyArea.intersects(usersBounds[i]);
							 
							 if (isVisible) {
								 PocClientApi.getInstance().subscribeToPresence(usersIds[i]);
								 
									sleep(200);
								 
								 
								 logger.debug("Filter: Presence subscription sent for user ID : " + usersIds[i]);
							 }
						}
					} catch (PocManagerException e) {
	
							e.printStackTrace();
						} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}  }.start(); 
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}

	public void toggleShowDetachedGroups(){	
		// The flag is flipped before the client call; if that call throws, the filter keeps its
		// old setting while the field holds the new one.
		showNotAttachedGroups=!showNotAttachedGroups;	
		try {
			PocClientApi.getInstance().showDisconnectedGroups(!showNotAttachedGroups);
			buddyTreeFilter.setShowNotAttachedGroups(showNotAttachedGroups);
			System.out.println("refresh toggleShowDetachedGroups");
			updateTree();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}

	@Override
	public void dispose(){
		// Stops both timers and removes both listeners so no callback reaches the disposed
		// widgets.
		super.dispose();
		timerPresence.cancel();
		timerGroupsExpanded.cancel();
		if(mEventAdapter != null){
			EventNotificationManager.getInstance().removeListener(mEventAdapter);
		}
		PocClientApi.getInstance().removeListener(this);
		// If the view is closed without an exit in progress, an information dialog is shown on the
		// first workbench window and the application is restarted.
		if(!ExitAction.isExitInitiated()){
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					Shell mShell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
					mShell.setActive();
					MessageDialog dialog = 
						new MessageDialog(mShell, MessagesProvider.getString("DISPOSED_WHEN_LOGGED_IN_TITLE"), null,
								MessagesProvider.getString("DISPOSED_WHEN_LOGGED_IN_TEXT"), MessageDialog.INFORMATION,
								new String[] { "OK" }, 0);
					dialog.open();
					logger.info("Contacts tab closed while logged in.");
					ExitAction.restartApplication();
				}
			});
		}
		// Releases the logo and the two colors this view created.
		imageLogo.dispose();
		whiteColor.dispose();
		redColor.dispose();
	}

	private void setContactViewBoundsExpanded() {
		// Places the contacts area below the open search item plus a 5 px gap: a 24 px header and
		// an 80 px item give y = 109 and a height of the parent's height minus 109.
		compositeContacts.setBounds(0, 
				itemSearch.getHeight()+itemSearch.getHeaderHeight()+5, 
				compositeContacts.getParent().getSize().x, 
				compositeContacts.getParent().getSize().y - itemSearch.getHeight()-itemSearch.getHeaderHeight()-5);
	}

	private void setContactViewBoundsCollapsed() {
		// Collapsed, only the header and the 5 px gap come before the tree: a 24 px header gives y
		// = 29.
		compositeContacts.setBounds(0, itemSearch.getHeaderHeight()+5, 
				compositeContacts.getParent().getSize().x, 
				compositeContacts.getParent().getSize().y - itemSearch.getHeaderHeight()-5);
	}

	boolean isLogoHide=false;
	boolean showBuddyListLogo = true;
	/**
	 * Runs its work with syncExec, so the Jobs from the resize and wheel listeners can call it
	 * from worker threads.
	 */
	private void resize() {
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				logger.trace("Resize");
				if (itemSearch.getExpanded()){
					setContactViewBoundsExpanded();
				} else {
					setContactViewBoundsCollapsed();
				}
				compositeContacts.update();
				compositeContacts.redraw();

				Rectangle rect = compositeContacts.getBounds();
				logger.trace("Area -> " + rect.width + "x" + rect.height 
						+ ", image-> " + imageLogo.getBounds().width + " x " + imageLogo.getBounds().height);

				if (viewer != null)
					rect = viewer.getTree().getClientArea(); 

				// Show the logo only if there is enough room for it
				if (compositeParent.getBounds().width >= imageLogo.getBounds().width+8) {
					// isLogoHide records which layout data was last set, so the layout is switched
					// only when the room for the logo changes.
					if(isLogoHide){
						GridData gdComposLogoHide = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
						gdComposLogoHide.heightHint = imageLogo.getBounds().height;
						gdComposLogoHide.widthHint=compositeParent.getBounds().width;
						
						if(showBuddyListLogo)
							compositeLogo.setLayoutData(gdComposLogoHide);
						
						compositeParent.layout();
						
						if(showBuddyListLogo){
							compositeLogo.layout();
							isLogoHide=false;
						}
					}
					
					if (newImage != null)
						newImage.dispose();

					// The logo is drawn into an image as wide as the shell, right-aligned 16 px
					// from the parent's edge: a 300 px parent and 120 px logo put it at x = 164,
					// and x is never below 0.
					int maxWidth = (PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getShell().getBounds().width;
					newImage = new Image(null, maxWidth, imageLogo.getBounds().height);

					GC gc = new GC(newImage);
					gc.drawImage(imageLogo, Math.max(0, compositeParent.getBounds().width - imageLogo.getBounds().width - 16), 0);
					gc.dispose(); 
					
					if(showBuddyListLogo){
						compositeLogo.setBackgroundImage(newImage);
						compositeLogo.redraw();
					}
				} else {
					if(!isLogoHide){
						// Too narrow: default layout data replaces the fixed-height data and the
						// background image is removed.
						GridData gdComposLogoHide = new GridData(SWT.NONE, SWT.NONE);
						if(showBuddyListLogo)
							compositeLogo.setLayoutData(gdComposLogoHide);
						compositeParent.layout();
						if(showBuddyListLogo)
							compositeLogo.layout();
						isLogoHide=true;
					}
					
					if(showBuddyListLogo){
						compositeLogo.setBackgroundImage(null);
						compositeLogo.redraw();
					}
				}
			}
		});	
	}
	
	/**
	 * Used on logout and at creation. disableAllActionsExceptAddActions also turns off
	 * add-local-group, since that one depends on the selection.
	 */
	private void disableAllActions() {
		disableAllActionsExceptAddActions();
		setActionAddUser(false);
		setActionAddGroup(false);
		setActionAddNetworkGroup(false);
		setActionAddImportedGroup(false);
	}
	
	private void disableAllActionsExceptAddActions() {
		setActionAddLocalGroup(false);
		setActionModify(false);
		setActionDelete(false);
		setActionJoinInstantGroup(false);
		setActionLeaveGroup(false);
		setActionAttachGroup(false);
	}
	
	/**
	 * Leaves add-local-group alone; only a selection of several users in enableActionsManager
	 * turns it on.
	 */
	private void enableAddActions() {
		setActionAddUser(true);
		setActionAddGroup(true);
		setActionAddNetworkGroup(true);
		setActionAddImportedGroup(true);
	}
	
	/**
	 * Each setter updates both the shared action and this view's mirror flag, so actionIsEnabled
	 * stays in step with the action.
	 */
	private void setActionAddUser(boolean status) {
		boolAddUser = status;
		addUserAction.setEnabled(status);
	}
	
	private void setActionAddGroup(boolean status) {
		boolAddGroup = status;
		addGroupAction.setEnabled(status);
	}
	
	private void setActionAddLocalGroup(boolean status) {
		boolAddLocalGroup = status;
		addLocalGroupAction.setEnabled(status);
	}
	
	private void setActionAddNetworkGroup(boolean status) {
		boolAddNetworkGroup = status;
		addNetworkGroupAction.setEnabled(status);
	}
	
	private void setActionAddImportedGroup(boolean status) {
		boolAddImportedGroup = status;
		addImportedGroupAction.setEnabled(status);
	}
	
	private void setActionModify(boolean status) {
		boolModify = status;
		modifyAction.setEnabled(status);
	}
	
	private void setActionDelete(boolean status) {
		boolDelete = status;
		deleteAction.setEnabled(status);
	}
	
	private void setActionJoinInstantGroup(boolean status) {
		boolJoinInstantGroup = status;
		joinInstantGroupAction.setEnabled(status);
	}
	
	private void setActionLeaveGroup(boolean status) {
		// The dial-in check is needed because makeActions leaves the attach and leave actions null
		// when dial-in is disabled.
		if(optionDialInEnabled) {
			boolLeaveGroup = status;
			leaveGroupAction.setEnabled(status);
		}
	}
	
	private void setActionAttachGroup(boolean status) {
		if(optionDialInEnabled) {
			boolAttachGroup = status;
			attachGroupAction.setEnabled(status);
		}
	}

	/**
	 * Maps a command or action id to this view's mirror flag; any other id gives false.
	 */
	public boolean actionIsEnabled(String id) {
		if (id.equals("net.ralmevan.juliet.ui.buddyList.actions.AddUserAction"))
			return boolAddUser;
		if (id.equals("net.ralmevan.juliet.ui.buddyList.actions.AddGroupAction"))
			return boolAddGroup;
		if (id.equals("net.ralmevan.juliet.ui.buddyList.actions.AddLocalGroupAction"))
			return boolAddLocalGroup;
		if (id.equals("net.ralmevan.juliet.ui.buddyList.actions.AddGroupAction"))
			return boolAddNetworkGroup;
		if (id.equals("net.ralmevan.juliet.ui.buddyList.actions.AddImportedGroupAction"))
			return boolAddImportedGroup;
		if (id.equals("net.ralmevan.juliet.ui.buddyList.actions.ModifyContact"))
			return boolModify;
		if (id.equals("net.ralmevan.juliet.ui.buddyList.actions.DeleteContact"))
			return boolDelete;
		if	(id.equals("net.ralmevan.juliet.ui.buddyList.command.LeaveGroup"))
			return boolLeaveGroup;		
		if	(id.equals("net.ralmevan.juliet.ui.buddyList.command.AttachGroup"))
			return boolAttachGroup;	
		if (id.equals("net.ralmevan.juliet.ui.buddyList.actions.JoinInstantGroup"))
			return boolJoinInstantGroup;
		
		return false;	
	}
	

	/**
	 * Extensions are told about every selection change, even when logged out, before this view's
	 * own rules run.
	 */
	private void enableActionsManager(ISelection selection) {		
		 Enumeration<IBuddyViewPopupMenuAddition> en = contextMenuAdditions.elements();
	        while(en.hasMoreElements()) {
	          IBuddyViewPopupMenuAddition menuManager = en.nextElement();
	          menuManager.enableActionsManager(selection);
	        }
		
		if(!PocClientApi.getInstance().isLoggedIn()) {
			disableAllActions();
			return;
		}

		// An empty selection keeps only the add actions; add-local-group stays off.
		if (selection.isEmpty()) {
			// Disable all actions except add user/group and import group
			disableAllActionsExceptAddActions();
			// Enable Add action only
			enableAddActions();
		}
		// Something is selected
		else if (selection instanceof IStructuredSelection) {
		
			IStructuredSelection iss = (IStructuredSelection)selection;
			List<?> list = iss.toList();
			// Each flag starts true and any selected element can turn it off, so the result allows
			// an action only if every element allows it.
			boolean addLocalGroup = true;
			boolean delete = true;
			boolean modify = true;
			boolean leaveGroup = true;
			boolean joinGroup = true;
			boolean joinInstantGroup = true;
			
			for(int i = 0; i < list.size(); i++) {
				BuddyElement be = (BuddyElement)list.get(i);
				
				// Group selected
				if (be.getType() == BuddyElement.GROUP) {
					modify = true;
					
					AGroup group = (AGroup)be.getContact();
					// Local Group
					if (group.getType() == GroupTypeType.LOCAL) {
						modify = true;
						joinGroup = false;
						leaveGroup = false;
					// Ad-hoc Group
					} else if (group.getType() == GroupTypeType.CHAT) {
						modify = true;

						// If the group has been ever joined, enable 
						// "Leave Group"
						if (group.getAttached())
							joinGroup = false;
						else
							leaveGroup = false;
					
					// Prearranged group
					} else if (group.getType() == GroupTypeType.PRE_ARRANGED) {
						modify = true;
						joinGroup = false;
						
						// Enable or disable Leave Group action if the 
						// session has been established or not
						if (group.getAttached())
							leaveGroup = true;
						else
							leaveGroup = false;
					}
					
					// Cannot add a local group with another user/group selected
					addLocalGroup = false;
					joinInstantGroup = false;
					
				}
				
				// Participant selected
				if (be.getType() == BuddyElement.PARTICIPANT) {
					delete = false;
					modify = false;
					addLocalGroup = false;	// Prevent the creation of a local group using another selection
					joinGroup = false;
					leaveGroup = false;
					
				// User selected
				} else if (be.getType() == BuddyElement.USER) {
					joinGroup = false;
					leaveGroup = false;
				}
			}
			
			// More than one element selected
			if (list.size() > 1) {
				joinGroup = false;
				leaveGroup = false;
				modify = false;
			} else {
				addLocalGroup = false;
			}
			
			setActionAddLocalGroup(addLocalGroup);
			// Network and imported group actions follow the preference, not the selection;
			// add-user and add-group are not touched in this branch and keep their previous state.
			setActionAddNetworkGroup(optionAddNetworkGroup);
			setActionAddImportedGroup(optionAddNetworkGroup);
			setActionModify(modify);
			setActionDelete(delete);
			setActionJoinInstantGroup(joinInstantGroup);
			
			if (optionDialInEnabled) {
				setActionAttachGroup(joinGroup);
				setActionLeaveGroup(leaveGroup);
			}
		}
	}

	private void enableSearchPane() {
		textSearch.setEnabled(true);

		if (!localGroups) {
			if(optionDialInEnabled)
				showGroupsDialIn.setEnabled(true);

			// Mirrors how createPartControl created the checkboxes: dial-in exists only when the
			// flag was set then, and local mode has a single checkbox.
			showGroupsDialOut.setEnabled(true);
		} else
			showGroupsLocal.setEnabled(true);

		showUsers.setEnabled(true);

		// Force to display the BuddyList Filter
		expandBar.setEnabled(true);
		expandBar.setVisible(true);
		textSearch.setVisible(true);
		// setText fires the modify listener, so the empty string also clears the text filter
		// through setSearchString.
		textSearch.setText("");
		showUsers.setSelection(true);
		buddyTreeFilter.setShowUsers(true);
		// Each filter flag is reset to show everything, and each checkbox that exists is checked
		// again; the search item is then collapsed.
		if (showGroupsDialIn != null)
			showGroupsDialIn.setSelection(true);
		buddyTreeFilter.setShowGroupsDialIn(true);
		if (showGroupsDialOut != null)
			showGroupsDialOut.setSelection(true);
		buddyTreeFilter.setShowGroupsDialOut(true);
		if (showGroupsLocal != null)
			showGroupsLocal.setSelection(true);
		buddyTreeFilter.setShowGroupsLocal(true);
		itemSearch.setExpanded(false);
	}
	
	/**
	 * Hides the expand bar and search box as well as disabling them, so nothing can be searched
	 * while logged out.
	 */
	private void disbaleSearchPane() {
		textSearch.setEnabled(false);

		if (!localGroups){
			if(optionDialInEnabled)
				showGroupsDialIn.setEnabled(false);

			showGroupsDialOut.setEnabled(false);
		} else
			showGroupsLocal.setEnabled(false);

		showUsers.setEnabled(false);

		// Hide the BuddyList Filter
		expandBar.setEnabled(false);
		expandBar.setVisible(false);
		textSearch.setVisible(false);
	}

	public static MenuManager getMenu() {
		// makeActions runs first so the static actions exist even when no view has been created
		// yet.
		makeActions();
		MenuManager contactsMenu = new MenuManager(MessagesProvider.getString("LAYOUTMGR_MENU_CONTACTS")); //$NON-NLS-1$
		// With a mutable XDMS: modify, delete and add user come first, then exactly one group
		// section chosen in order: local groups, network groups, or plain groups with
		// join-instant. Without it, only attach and leave, or join-instant, are offered.
		if(ProductConfiguration.isXDMSMutable()){
			contactsMenu.add(modifyAction);
			contactsMenu.add(deleteAction);
			contactsMenu.add(new Separator());
			contactsMenu.add(addUserAction);
			if(optionAddLocalGroup) {
				contactsMenu.add(new Separator());
				contactsMenu.add(addLocalGroupAction);
			}else 
			
				if(optionAddNetworkGroup) {
					contactsMenu.add(new Separator());
					contactsMenu.add(addNetworkGroupAction);
					contactsMenu.add(addImportedGroupAction);

					if(optionDialInEnabled) {
						if (!ProductConfiguration.isMonosessionBehavior()) {
							contactsMenu.add(attachGroupAction);
							contactsMenu.add(leaveGroupAction);
						}
					}
				} else
					if(optionAddGroup){
						contactsMenu.add(new Separator());
						contactsMenu.add(addGroupAction);
						contactsMenu.add(joinInstantGroupAction);
						if (optionDialInEnabled)
							contactsMenu.add(leaveGroupAction);
					}	
		}else 			if(optionAddNetworkGroup && optionDialInEnabled){
			if (!ProductConfiguration.isMonosessionBehavior()) {
				contactsMenu.add(attachGroupAction);
				contactsMenu.add(leaveGroupAction);
			}
		} else 	if(optionAddGroup){
			contactsMenu.add(joinInstantGroupAction);
			if (optionDialInEnabled)
				contactsMenu.add(leaveGroupAction);
		}
		// View-action extensions are appended after the "additions" separator, as in the toolbar.
		contactsMenu.add(new Separator("additions"));
		IBuddyViewAction[] viewActionExtensions = MenuProvider.getProvider();
		for (IBuddyViewAction provider : viewActionExtensions){
			RomeoAction[] viewActions = provider.getViewActions();
			for (RomeoAction action : viewActions)
				contactsMenu.add(action);
		}

		return contactsMenu;
	}

	/**
	 * Filled from the popup-menu extension point in the constructor; an extension that fails to
	 * load is skipped without logging.
	 */
	public Vector<IBuddyViewPopupMenuAddition> contextMenuAdditions = new Vector<>();
	public void initializeContextMenuAdditions() {
		String point = "net.ralmevan.juliet.ui.buddyList.BuddyViewPopupMenuAddition";
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] decls = registry.getConfigurationElementsFor(point);
		for (int i = 0; i < decls.length; i++) {
			IConfigurationElement element = decls[i];
			try {
				IBuddyViewPopupMenuAddition menuManager = (IBuddyViewPopupMenuAddition)element.createExecutableExtension("class");
				if (menuManager != null)
					contextMenuAdditions.add(menuManager);							
			} catch (Exception e) {
			}
		}
	}
	
	
	public void refresh() {			
		if (viewer.getTree().getItems().length > 100) {
    		return;
		}	
		
		System.out.println("refresh location");
	}
	
	private void updatePresenceForPersonlGroupParticipants(ResponseEvent respEvent) { 
		String userId = respEvent.getUserPresence().getUserId();
		int presence = respEvent.getUserPresence().getPresence();
		logger.info("Presence Response Event for  user :"+userId+" : presence value : "+presence);
	
		Group[] groups = BuddyListManager.getInstance().getBuddyGroups();
		BuddyListManager.getInstance().getBuddyList();
		int index=0; // match with viewer index
		int idx=0; // participant index
		int viewCounter = 0;
		for(Group group : groups) {
			if (group.getType() == GroupTypeType.LOCAL) {
				index = Arrays.asList(groups).indexOf(group);
				for(Participant participant : group.getParticipants()) {
					if(participant.getId().equalsIgnoreCase(userId)) {
						participant.setPresence(presence);
						idx = group.getParticipants().indexOf(participant);
						logger.trace("UpdatePresence -> "+userId+" - CODE="+presence+" - Group IDX="+index+" : "+idx);
						//tree modified
						if(group.getDisplayName().equals(viewer.getTree().getItem(viewCounter).toString())){
							TreeItem el = viewer.getTree().getItem(index).getItem(idx);
							el.setImage(buddyTreeLaberProvider.getImageIndividualUser(presence));

						}

					}
				}
			} 
			viewCounter++;
		} 
	}
	
	private void updateTree() {
		logger.trace("UpdateTree");
		
		// clearAll(true) drops every row's cached content, so visible rows request SetData again
		// with the new data.
		viewer.getTree().clearAll(true);

		net.ralmevan.pocclientoma.contacts.BuddyList list = BuddyListManager.getInstance().getBuddyList();
		BuddyElement[] buddyList = BuddyTreeElementFactory.getInstance().getElements(list);
		
		// Sorting compares presence only for lists under 100 elements: 80 elements sort with
		// presence, 150 without it.
		boolean comparePresence = buddyList.length < 100; 
		
		Arrays.sort(buddyList, new BuddyTreeSorter(comparePresence));

		// Filter tree items
		Object[] filtered = buddyTreeFilter.filter(viewer, viewer.getTree(), buddyList);

		// A null filter result falls back to the unfiltered sorted array; the row count set here
		// is the range the SetData handler indexes.
		if (filtered != null) {
			viewer.getTree().setData(filtered);
			viewer.getTree().setItemCount(filtered.length);
		} else { 
			viewer.getTree().setData(buddyList);
			viewer.getTree().setItemCount(buddyList.length);
		}
	}



	/**
	 * Public way for other code to trigger updateTree; it must be called on the display thread.
	 */
	public void updateBuddyListTree() {
		updateTree();
	}
	
	private void manageOngoingVideoEvent(String text, String originatorId){
		// Only alert text containing "video" is handled. The channel attribute's value, with
		// ";stream=video" removed, is the group id: channel="g1;stream=video" gives "g1".
		if(text.contains("video")){
		
			int index = text.indexOf(XML_PARAMETER_CHANNEL);
			index += XML_PARAMETER_CHANNEL.length()+2;
			int indexStop = text.indexOf('"', index);
		
			String channel = text.substring(index, indexStop);
			BuddyElement buddyElement = null;
			String groupId = channel.replace(";stream=video", "");
			
			net.ralmevan.pocclientoma.contacts.BuddyList list = BuddyListManager.getInstance().getBuddyList();
			BuddyElement[] elements = BuddyTreeElementFactory.getInstance().getElements(list);
			// Compares every element without stopping, so if several ids match ignoring case the
			// last one is used.
			for(BuddyElement element : elements){
				if(element.getContact().getId().equalsIgnoreCase(groupId)){
					buddyElement = element;
				}
			}
			if(buddyElement != null && buddyElement.getContact() instanceof Group){		
				Group group = (Group)buddyElement.getContact();
				// An ONGOING status or a start action records the originator only when none is set
				// yet; a stop clears it. Each actual change redraws the tree through syncExec.
				if(text.contains("videoStatus=\"ONGOING\"")) {
					index = text.indexOf(XML_PARAMETER_ORIGINATOR);
					index += XML_PARAMETER_ORIGINATOR.length()+2;
					indexStop = text.indexOf('"', index);
					String originator = text.substring(index, indexStop);
					logger.debug("Pocevent video ongoing -> channel: "+channel+", originator: "+originator);
					if (group.getOngoingVideoOriginator()==null) {
						group.setOngoingVideoOriginator(originator);
						PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
							public void run() {
								updateTree();
							}
						});
					}
				}
				if(text.contains("action=\"start\"")) {
					logger.debug("Pocevent video start -> channel: "+channel+", originator: "+originatorId);
					if (group.getOngoingVideoOriginator()==null) {
						group.setOngoingVideoOriginator(originatorId);
						PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
							public void run() {
								updateTree();
							}
						});
					}
				}
				if(text.contains("action=\"stop\"")) {
					logger.debug("Pocevent video stop -> channel: "+channel+", originator: "+originatorId);
					if (group.getOngoingVideoOriginator()!= null) {
						group.setOngoingVideoOriginator(null);
						PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
							public void run() {
								updateTree();
							}
						});
					}
				}
			}
		}
	}
	
}
