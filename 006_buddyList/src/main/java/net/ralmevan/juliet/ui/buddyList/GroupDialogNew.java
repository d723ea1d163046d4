/*
 * Builds and runs an SWT dialog that creates a new network group or edits an existing one. The
 * constructor reads preference flags, and createSShell then lays out the name, type, member and
 * advanced sections, packs the shell twice to record collapsed and expanded sizes, and opens it.
 * Two table/vector pairs hold the remaining buddies and the chosen members, and the add, remove
 * and prefill routines keep each pair index-aligned. Every edit of the group name runs the
 * validator, which turns the create button on or off. On submit, a background job reads the
 * widgets on the UI thread, calls the client API, and then either closes the shell or shows the
 * error and makes the shell visible again.
 */
package net.ralmevan.juliet.ui.buddyList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.NetworkGroup;
import net.ralmevan.pocclientoma.contacts.Participant;
import net.ralmevan.pocclientoma.contacts.User;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * One instance owns one shell; all widget work happens on the display thread, and the submit jobs
 * return to it through syncExec.
 */
public class GroupDialogNew {
	
	private static final Logger logger = LogManager
			.getLogger(GroupDialogNew.class.getName());
	
	/**
	 * Shell size after packing without the advanced section; its width is later replaced by the
	 * advanced width so toggling changes only the height.
	 */
	private Point sizeNormal;
	/**
	 * Shell size after packing with the advanced section, used as the expanded height.
	 */
	private Point sizeAdvanced;
	
	/**
	 * Values for the action passed to the constructor; they pick the title, icon, button label and
	 * which API call the create button makes.
	 */
	public final static int ADD = 1;
	public final static int MODIFY = 2;

	private static final int WIDTH = 440;
	private static final int GROUP_HEIGHT = 250;

	private static final String ADVANCED_SHOW = MessagesProvider.getString("GROUP_DIALOG_BUTTON_MORE");
	private static final String ADVANCED_HIDDEN = MessagesProvider.getString("GROUP_DIALOG_BUTTON_HIDE");
	private static final String CREATE_BUTTON = MessagesProvider.getString("GROUP_DIALOG_BUTTON_CREATE");
	private static final String MODIFY_BUTTON = MessagesProvider.getString("GROUP_DIALOG_BUTTON_MODIFY");

	/**
	 * Weight applied to the create label's character count, since that button is drawn in bold.
	 * For example, a 6-character label counts as 7.32 when compared with the advanced button
	 * labels.
	 */
	private static final double BOLD_ENLARGE_FACTOR = 1.22;
	
	/**
	 * Codes compared with the GROUP_TYPE_DEFAULT preference; any other value leaves both type
	 * radios unselected.
	 */
	private static final int DIAL_IN = 1;
	private static final int DIAL_OUT = 2;
	
	/**
	 * Codes compared with the GROUP_ACCESS_DEFAULT preference.
	 */
	private static final int OPEN = 1;
	private static final int CLOSE = 2;

	/**
	 * Preference flag that decides whether the show/hide advanced button is visible at all.
	 */
	private boolean advancedSettings = false;
	private boolean groupTypeEnabled = false;
	private int groupTypeDefault = 0;
	private int groupAccessDefault = 0;
	
	private Shell sShell = null;
  
	/**
	 * Holds ADD or MODIFY; set before createSShell runs because layout and labels depend on it.
	 */
	private int action = 1;
	
	private Label labelGroupName = null; 
	private Text textGroupName = null;
	private Label labelDisplayName = null;
	private Text textDisplayName = null;
	private Group groupType = null;
	private Button radioButtonDialIn = null;
	private Button radioButtonDialOut = null;
	private Button checkBoxAutomaticJoin = null;
	private Group groupMembers = null;
	private Table listBuddies = null;
	/**
	 * Package-visible, unlike the other widgets.
	 */
	Table listToAdd = null;
	private Button buttonAdd = null;
	private Button buttonRemove = null;
	private Button checkBoxSendGroupInvitation = null;
	private Button buttonCreate = null;
	private Button buttonAdvanced = null;
	private Group groupAdvanced = null;
	private Group groupAccess = null;
	private Button radioButtonOpen = null;
	private Button radioButtonClose = null;
	private Button checkBoxAllowAnonymousAccess = null;
	private Button checkBoxAllowConferencingSubscription = null;
	private Button checkBoxGroupMembersInitiateSession = null;
	private Button checkBoxAllowLateReJoin = null;
	/**
	 * Current expanded state of the advanced section, flipped by the advanced button; starts
	 * collapsed.
	 */
	private boolean advancedEnabled = false;
	
	/**
	 * Buddies not yet chosen; element i matches row i of listBuddies, and every add or remove
	 * keeps the two in step.
	 */
	private Vector<User> listOfUsers;
	/**
	 * Chosen members; element i matches row i of listToAdd, and the create button sends this
	 * vector in that order.
	 */
	private Vector<User> listOfUsersToAdd;
	private NetworkGroup group;
	
	/**
	 * Fields from here on are filled inside the submit jobs' UI-thread runnables and then read on
	 * the worker thread once syncExec has returned.
	 */
	protected String groupName;
	private String createButtonLabel;
	/**
	 * Longest of the create and advanced labels; both buttons are first given this text so packing
	 * makes them wide enough for any label they later show.
	 */
	private String largestButtonLabel;
	private boolean createLabelIsLarger = false;
	
	protected String displayName;
	protected boolean buttonDialIn;
	protected boolean automaticJoin;
	protected boolean buttonOpen;
	protected boolean allowAnonymousAccess;
	protected boolean groupMembersInitiateSession;
	protected boolean allowConferencingSubscription;
	protected boolean allowLateJoinOrRejoin;
	protected boolean sendGroupInvitation;
	
	private boolean optionDialInEnabled;
	private boolean usePriorityGroups;
	private boolean optionManageModerators;
	/**
	 * Combo index of the chosen priority; overwritten from the combo at submit.
	 */
	private int groupPriority = 2;
	
	private GroupNameValidator validator = null;
	
	private Label labelErrorMessage = null;
	
	/**
	 * The initializer is always replaced by the preference value read in the constructor.
	 */
	int minNumberOfOtherParticipantsInGroup = 2;

	private Combo comboPriority;
	private Button buttonSetModerator;
	
	/**
	 * Moderator marker icon, shared by all rows; released by the shell's dispose listener.
	 */
	private Image imageUserDnd = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.buddyList", "icons/user_dnd.png").createImage();
	/**
	 * Normal member icon, shared by all rows; released by the shell's dispose listener.
	 */
	private Image imageUserOnline = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.buddyList", "icons/user_online.png").createImage();


	/**
	 * Every preference must be read before createSShell, because layout, visibility and defaults
	 * depend on them. The validator also gets the action and a back-reference before the first
	 * validateInput call.
	 */
	public GroupDialogNew(Display display, int action) {
		this.action = action;
		advancedSettings = Activator.getDefault().getPreferenceStore().getBoolean
			("GROUP_ADVANCED_SETTINGS");
		
		groupTypeEnabled = Activator.getDefault().getPreferenceStore().getBoolean
			("GROUP_TYPE_ENABLED");
		
		groupTypeDefault = Activator.getDefault().getPreferenceStore().getInt
			("GROUP_TYPE_DEFAULT");
		
		groupAccessDefault = Activator.getDefault().getPreferenceStore().getInt
			("GROUP_ACCESS_DEFAULT");
		
		optionDialInEnabled = Activator.getDefault().getPreferenceStore().getBoolean
			("OPTION_DIALIN_ENABLED");

		minNumberOfOtherParticipantsInGroup = Activator
		.getDefault()
		.getPreferenceStore()
		.getInt(
				"NETWORK_GROUP_MIN_OTHER_PARTICIPANTS");
		
		usePriorityGroups = Activator.getDefault().getPreferenceStore().getBoolean
		("USE_PRIORITY_GROUPS");
		
		optionManageModerators = Activator.getDefault().getPreferenceStore().getBoolean
		("OPTION_MANAGE_MODERATORS");

		validator = new GroupNameValidator();
		validator.setAction(action);
		validator.setGroupDialogNew(this);
		
		createSShell(display);
	}

	/**
	 * The steps are order-dependent. Packing before and after createAdvanced captures the two
	 * sizes, and setDefaultSettings needs those sizes for showAdvancedGroupSettings.
	 * initializeBuddies needs listBuddies to exist. The position is computed before open so the
	 * caller's window is still the active shell.
	 */
	private void createSShell(Display display) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginBottom = 20;

		sShell = new Shell(display, SWT.DIALOG_TRIM | SWT.MAX
				| SWT.RESIZE);
		String title = "";
		if (action == ADD) {
			title = MessagesProvider.getString("GROUP_DIALOG_TITLE_ADD");
			sShell.setImage(AbstractUIPlugin.imageDescriptorFromPlugin(
					"net.ralmevan.juliet.ui.buddyList",
			"icons/etool16/add_group.png").createImage());
		}
		else if (action == MODIFY) {
			title = MessagesProvider.getString("GROUP_DIALOG_TITLE_MODIFY");
			sShell.setImage(AbstractUIPlugin.imageDescriptorFromPlugin(
					"net.ralmevan.juliet.ui.buddyList",
			"icons/etool16/modify_contact.png").createImage());
		}
		
		sShell.setText(title);
		sShell.setLayout(gridLayout);

		// Must run before createButtons, which reads largestButtonLabel and createLabelIsLarger.
		chooseLargestButtonLabel();
		
		createGroupName();
		createGroupMembers();
		createButtons();
		sShell.pack();
		sizeNormal = sShell.getSize();
		createAdvanced();
		sShell.pack();
		sizeAdvanced = sShell.getSize();

		setDefaultSettings();
		
		initializeBuddies();
		
		// resize create button in order to be bold
		buttonCreate.setFont(new Font(Display.getDefault(),
				"Tahoma", 9 , SWT.BOLD));
		buttonAdvanced.setFont(new Font(Display.getDefault(),
		"Tahoma", 8 , SWT.NORMAL));

		// The real label replaces the placeholder only after packing has sized the button for the
		// longest label.
		buttonCreate.setText(createButtonLabel);


		// Gives both states the same width, so showAdvancedGroupSettings changes only the height.
		sizeNormal.x = sizeAdvanced.x;
		
		sShell.setSize(sizeNormal.x, sizeNormal.y);
		// set the button enter as default
		sShell.setDefaultButton(buttonCreate);
		
		
		if (action == MODIFY)
			textDisplayName.setFocus();
		else {
			// In add mode the default name is filled in and fully selected so typing replaces it;
			// setText also fires the modify listener and runs validation.
			textGroupName.setText(MessagesProvider.getString("GROUP_ADD_DEFAULT_NAME"));
			textGroupName.setFocus();
			textGroupName.setSelection(0, textGroupName.getText().length());
		}
		
		// Computed before sShell.open, while the active shell is still the calling window that the
		// dialog centres over.
		sShell.setLocation(getShellPosition());
		buttonAdvanced.setVisible(advancedSettings);
		if (!optionDialInEnabled)
			groupType.setVisible(false);
		sShell.open();
		
		// The two shared row icons belong to this dialog and are freed with its shell; nulling
		// them marks them as released.
		sShell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				if (imageUserDnd != null && !imageUserDnd.isDisposed())
					imageUserDnd.dispose();
				imageUserDnd = null;
				if (imageUserOnline != null && !imageUserOnline.isDisposed())
					imageUserOnline.dispose();
				imageUserOnline = null;
			}
		});
		
		// Sets the initial error label and create-button state for whatever name is present at
		// open.
		validateInput();
	}
	
	/**
	 * Works on a Vector.clone copy, so removing rows here does not change the shared buddy list
	 * vector, although the User objects are shared. The local user, matched as "sip:" + username +
	 * "@" + domain, is left out. Removing through the iterator keeps the loop from failing with
	 * ConcurrentModificationException, and the rows added stay in the same order as the vector.
	 */
	private void initializeBuddies() {
		listOfUsers = (Vector<User>) BuddyListManager.getInstance().getBuddyList().getBuddyListUsers().clone();
		listOfUsersToAdd = new Vector<User>();
		
		for (Iterator<User> iterator = listOfUsers.iterator(); iterator.hasNext();) {
			User u = iterator.next();
			if (!u.getId().equals("sip:" + PocClientApi.getInstance().getSession().getUsername() + "@" + PocClientApi.getInstance().getSession().getDomain())) {
				TableItem item = new TableItem(listBuddies, SWT.NONE);
				item.setText(u.getPreferredDisplayNameShort());
				item.setImage(imageUserOnline);
			}
			else
				iterator.remove();
		}
	}
	
	/**
	 * Size of the workbench display's currently active shell, used as the window to centre over.
	 */
	private Point getAppWindowSize() {
		int x = PlatformUI.getWorkbench().getDisplay().getActiveShell().getSize().x;
		int y = PlatformUI.getWorkbench().getDisplay().getActiveShell().getSize().y;

		return new Point(x, y);
	}	
	
	private Point getAppWindowPosition() {
		int x = PlatformUI.getWorkbench().getDisplay().getActiveShell().getLocation().x;
		int y = PlatformUI.getWorkbench().getDisplay().getActiveShell().getLocation().y;

		return new Point(x, y);
	}
	
	/**
	 * Uses the display's client area as the screen bounds for clamping.
	 */
	private Point getScreenSize() {
		int x = PlatformUI.getWorkbench().getDisplay().getClientArea().width;
		int y = PlatformUI.getWorkbench().getDisplay().getClientArea().height;

		return new Point(x, y);
	}	
	
	/**
	 * Centres the dialog over the active window, then clamps it to the screen. Example: window at
	 * x=100 with width 800 and a shell width of 440 gives 100+400-220=280. With screen width 1024
	 * and a computed x of 700, 700+440 exceeds 1024, so x becomes 584. The right-edge clamp is
	 * applied after the left one.
	 */
	private Point getShellPosition() {
		Point appPos = getAppWindowPosition();
		Point appSize = getAppWindowSize();
		Point shellSize = sShell.getSize();
		Point screenSize = getScreenSize(); 
		
		int pos_x = appPos.x + (appSize.x/2) - (shellSize.x/2);
		if (pos_x<0)
			pos_x=0;
		if ((pos_x + shellSize.x) > (screenSize.x))
			pos_x = (screenSize.x - shellSize.x);
		int pos_y = appPos.y + (appSize.y/2) - (shellSize.y/2);
		if (pos_y<0)
			pos_y=0;
		if ((pos_y + shellSize.y) > (screenSize.y))
			pos_y = (screenSize.y - shellSize.y);
		
		return (new Point(pos_x, pos_y));
	}
	
	/**
	 * Chooses the longest label by character count, with the create label weighted for bold. When
	 * the two advanced labels are the same length, the hide label is used. Example: advanced
	 * labels of 8 and 5 characters give 8, and a 6-character create label weighs 7.32, so the
	 * advanced label wins and createLabelIsLarger is false.
	 */
	private void chooseLargestButtonLabel() {
		if (action == ADD) createButtonLabel = CREATE_BUTTON; else createButtonLabel = MODIFY_BUTTON;
		double createButtonLenght =
			BOLD_ENLARGE_FACTOR * createButtonLabel.length();
		double advancedButtonLenght;
		if (ADVANCED_HIDDEN.length() < ADVANCED_SHOW.length()){
			largestButtonLabel = ADVANCED_SHOW;
			advancedButtonLenght = ADVANCED_SHOW.length();
		} else {
			largestButtonLabel = ADVANCED_HIDDEN;
			advancedButtonLenght = ADVANCED_HIDDEN.length();
		}
		if (createButtonLenght > advancedButtonLenght){
			largestButtonLabel = createButtonLabel;
			createLabelIsLarger = true;
		}
		else
			createLabelIsLarger = false;
	}
	
	/**
	 * Runs after the advanced section exists and the sizes are recorded. Dial-in enables automatic
	 * join; dial-out enables members-initiate-session; any other default code leaves both
	 * disabled. The type radios are editable only when GROUP_TYPE_ENABLED is set.
	 */
	private void setDefaultSettings() {

		if (groupTypeDefault == DIAL_IN){
			radioButtonDialIn.setSelection(true);
			checkBoxSendGroupInvitation.setSelection(true);
		}
		else if (groupTypeDefault == DIAL_OUT){
			radioButtonDialOut.setSelection(true);
			checkBoxSendGroupInvitation.setSelection(false);
		}
		checkBoxGroupMembersInitiateSession.setEnabled(radioButtonDialOut.getSelection());
		checkBoxAutomaticJoin.setEnabled(radioButtonDialIn.getSelection());
		groupType.setEnabled(groupTypeEnabled);
		radioButtonDialIn.setEnabled(groupTypeEnabled);
		radioButtonDialOut.setEnabled(groupTypeEnabled);
		
		if (groupAccessDefault == OPEN)
			radioButtonOpen.setSelection(true);
		else if (groupAccessDefault == CLOSE)
			radioButtonClose.setSelection(true);
		
		// Applies the initial collapsed state, which also sets the shell to its normal size and
		// the advanced button text.
		showAdvancedGroupSettings(advancedEnabled);
		
		checkBoxAllowAnonymousAccess.setSelection(true);
		checkBoxAllowConferencingSubscription.setSelection(true);
		checkBoxAllowLateReJoin.setSelection(true);
		checkBoxAutomaticJoin.setSelection(false);
		// Members-initiate-session starts checked unless dial-in is selected, matching its enabled
		// state above.
		checkBoxGroupMembersInitiateSession.setSelection(!radioButtonDialIn.getSelection());
		// Any access default other than CLOSE, including an unknown code, ends with the open radio
		// selected.
		if (groupAccessDefault != CLOSE)
			radioButtonOpen.setSelection(true);
						
		comboPriority.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				
			}
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				
			}			
		});
		// Index 2 is the third entry, "Medium", which is also groupPriority's initial value.
		comboPriority.select(2);
	}

	/**
	 * Builds a two-column row: a name area with the group name, display name and priority
	 * controls, and next to it the group-type box with dial-in, dial-out and automatic join.
	 */
	private void createGroupName() {

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		
		GridData gdComposite = new GridData(); 
		gdComposite.grabExcessHorizontalSpace = true;
		gdComposite.horizontalAlignment = GridData.FILL;

		Composite composite = new Composite(sShell, SWT.NONE);
		composite.setLayout(gridLayout);
		composite.setLayoutData(gdComposite);
		
		GridLayout gridLayoutName = new GridLayout();
		gridLayoutName.numColumns = 2;

		Composite compositeName = new Composite(composite, SWT.NONE);
		compositeName.setLayout(gridLayoutName);
		compositeName.setLayoutData(gdComposite);
		
		labelGroupName = new Label(compositeName,0);
		labelGroupName.setText(MessagesProvider.getString("GROUP_DIALOG_LABEL_GROUP_NAME")+MessagesProvider.getString("MANDATORY_FIELD_INDICATOR"));
		
		textGroupName = new Text(compositeName, SWT.BORDER);
		textGroupName.setLayoutData(gdComposite);
		// Every keystroke in the group name revalidates, which shows or hides the error label and
		// turns the create button on or off.
		textGroupName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validateInput();
				
			}
		});
		
		labelDisplayName = new Label(compositeName,0);
		labelDisplayName.setText(MessagesProvider.getString("GROUP_DIALOG_LABEL_GROUP_ALIAS"));

		textDisplayName = new Text(compositeName, SWT.BORDER);
		textDisplayName.setLayoutData(gdComposite);
		
		groupType = new Group(composite,0);
		groupType.setText(MessagesProvider.getString("GROUP_DIALOG_LABEL_GROUP_TYPE"));
		groupType.setLayout(gridLayoutName);

		radioButtonDialIn = new Button(groupType, SWT.RADIO);
		radioButtonDialIn.setText(MessagesProvider.getString("GROUP_DIALOG_RADIO_DIAL_IN"));
		// Automatic join and members-initiate-session are kept mutually exclusive. Choosing
		// dial-in allows automatic join and clears and locks the other option.
		radioButtonDialIn.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent event) {
				checkBoxAutomaticJoin.setEnabled(true);
				checkBoxGroupMembersInitiateSession.setEnabled(false);
				checkBoxGroupMembersInitiateSession.setSelection(false);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		radioButtonDialOut = new Button(groupType, SWT.RADIO);
		radioButtonDialOut.setText(MessagesProvider.getString("GROUP_DIALOG_RADIO_DIAL_OUT"));
		// Choosing dial-out clears and locks automatic join and allows members-initiate-session.
		radioButtonDialOut.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent event) {
				checkBoxAutomaticJoin.setEnabled(false);
				checkBoxAutomaticJoin.setSelection(false);
				checkBoxGroupMembersInitiateSession.setEnabled(true);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		
		GridData gdAutomaticJoin = new GridData();  
		gdAutomaticJoin.horizontalSpan = 2;
		gdAutomaticJoin.horizontalAlignment = SWT.LEFT;
		
		// Spans both columns of the type box so it sits on its own row below the two radios.
		checkBoxAutomaticJoin = new Button(groupType, SWT.CHECK);
		checkBoxAutomaticJoin.setText(MessagesProvider.getString("GROUP_DIALOG_CHECK_AUTOMATIC_JOIN_IN"));
		checkBoxAutomaticJoin.setLayoutData(gdAutomaticJoin);
		
		Label labelPriority = new Label(compositeName,0);
		labelPriority.setText("Group priority: ");
		comboPriority = new Combo(compositeName, SWT.DROP_DOWN | SWT.READ_ONLY);
		// The order sets the index stored as priority: 0 Emergency, 1 High, 2 Medium, 3 Low.
		String comboValues[] = new String[] {"Emergency","High","Medium","Low"};
		comboPriority.setItems(comboValues);
		comboPriority.select(2);
		
		// show priority combobox only if it is used
		if (!usePriorityGroups){
			labelPriority.setVisible(false);
			comboPriority.setVisible(false);
		}
		else{
			labelPriority.setVisible(true);
			comboPriority.setVisible(true);
		}
		
	}
	
	/**
	 * User objects marked as moderators among the chosen members; rows for them show the moderator
	 * icon.
	 */
	Vector<User> moderatorsList = new Vector<User>();
	private Button buttonClearModerators;
	private Button buttonCheckMakeMeModerator;
	
	/**
	 * Five equal columns: the buddy table spans two, the add button one, and the member table two,
	 * with both tables two rows tall. The remove button therefore falls into the only free cell in
	 * row two, under the add button. Add aligns to the bottom and remove to the top, so the pair
	 * meets in the middle.
	 */
	private void createGroupMembers() {
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 5;
		gridLayout.makeColumnsEqualWidth=true;
		
		GridData gdComposite = new GridData(); 
		gdComposite.grabExcessHorizontalSpace = true;
		gdComposite.grabExcessVerticalSpace = true;
		
		gdComposite.verticalAlignment = GridData.FILL;
		gdComposite.horizontalAlignment = GridData.FILL;
		gdComposite.minimumHeight = GROUP_HEIGHT;
	
		groupMembers = new Group(sShell,0);
		groupMembers.setText(MessagesProvider.getString("GROUP_DIALOG_LABEL_GROUP_MEMBERS"));
		groupMembers.setLayout(gridLayout);
		groupMembers.setLayoutData(gdComposite);

		GridData gdList = new GridData();
		gdList.verticalSpan = 2;
		gdList.horizontalSpan = 2;
		gdList.grabExcessHorizontalSpace = true;
		gdList.grabExcessVerticalSpace = true;
		gdList.horizontalAlignment = GridData.FILL;
		gdList.verticalAlignment = GridData.FILL;
		
		listBuddies = new Table(groupMembers,SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		listBuddies.setLayoutData(gdList);
		
		GridData gdButton = new GridData();
		gdButton.grabExcessVerticalSpace = true;
		gdButton.horizontalAlignment = SWT.CENTER;
		gdButton.verticalAlignment = SWT.END;
		buttonAdd = new Button(groupMembers, 0);
		buttonAdd.setText(MessagesProvider.getString("GROUP_DIALOG_BUTTON_ADD"));
		buttonAdd.setLayoutData(gdButton);
		// Moves the selected buddies to the member list. Rows are appended in ascending order so
		// listToAdd stays aligned with listOfUsersToAdd. Vector elements are then removed from the
		// highest index down, so earlier removals do not shift later ones. Example: a selection of
		// {4,1} is sorted to {1,4}, and element 4 is removed before element 1.
		buttonAdd.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int indices[] = listBuddies.getSelectionIndices();
				// order the array from lower value to hight value
				Sorter.sortArray(indices);
					
				for (int indice : indices) {
					TableItem item = new TableItem(listToAdd, SWT.NONE);
					item.setText(listBuddies.getItem(indice).getText());
					item.setImage(listBuddies.getItem(indice).getImage());
					listOfUsersToAdd.add(listOfUsers.elementAt(indice));
				}
				// Table.remove with an index array drops all selected rows at once, keeping the
				// table in step with the vector trimmed below.
				listBuddies.remove(indices);
				for (int i = indices.length-1; i >= 0; i--) {
					listOfUsers.removeElementAt(indices[i]);
				}
				validateInput();
			}
		});		
		
		listToAdd = new Table(groupMembers,SWT.MULTI | SWT.BORDER);
		listToAdd.setLayoutData(gdList);
		
		GridData gdButtonRemove = new GridData();
		gdButtonRemove.grabExcessVerticalSpace = true;
		gdButtonRemove.horizontalAlignment = SWT.CENTER;
		gdButtonRemove.verticalAlignment = SWT.TOP;
		buttonRemove = new Button(groupMembers, 0);
		buttonRemove.setText(MessagesProvider.getString("GROUP_DIALOG_BUTTON_REMOVE"));
		buttonRemove.setLayoutData(gdButtonRemove);
		// Mirror of the add handler for members going back to the buddy table. Returned users lose
		// moderator status, and their row gets the normal icon whatever icon it showed before.
		buttonRemove.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int indices[] = listToAdd.getSelectionIndices();
				// order the array from lower value to hight value
				Sorter.sortArray(indices);
				
				for (int indice : indices) {
					TableItem item = new TableItem(listBuddies, SWT.NONE);
					item.setText(listToAdd.getItem(indice).getText());
					item.setImage(imageUserOnline);
					listOfUsers.add(listOfUsersToAdd.elementAt(indice));
					moderatorsList.remove(listOfUsersToAdd.elementAt(indice));
				}
				listToAdd.remove(indices);
				for (int i = indices.length-1; i >= 0; i--) {
					listOfUsersToAdd.removeElementAt(indices[i]);
				}
				validateInput();
			}
		});
		
		// The moderator controls, and the fields that reference them, exist only when this
		// preference is on; any other code that uses them checks the same flag first.
		if (optionManageModerators) {
			GridLayout glGroupModerators = new GridLayout(1, true);
			GridData gdGroupModerators = new GridData();
			gdGroupModerators.horizontalSpan = 5;
			gdGroupModerators.grabExcessHorizontalSpace = false;
			gdGroupModerators.grabExcessVerticalSpace = false;
			gdGroupModerators.verticalAlignment =  SWT.TOP;
			gdGroupModerators.horizontalAlignment = SWT.RIGHT;
			Group groupModerators = new Group(groupMembers, 0);
			groupModerators.setText("Supervisors");
			groupModerators.setLayout(glGroupModerators);
			groupModerators.setLayoutData(gdGroupModerators);
			
			GridData gdButtonSetModerator = new GridData();
			gdButtonSetModerator.grabExcessVerticalSpace = true;
			gdButtonSetModerator.horizontalAlignment = SWT.CENTER;
			gdButtonSetModerator.verticalAlignment = SWT.TOP;
			buttonSetModerator = new Button(groupModerators, 0);
			buttonSetModerator.setText(MessagesProvider.getString("GROUP_DIALOG_BUTTON_SET_MODERATOR"));
			buttonSetModerator.setLayoutData(gdButtonSetModerator);
			// Marks every selected member with the moderator icon and adds it to moderatorsList,
			// skipping users already present so repeated clicks add no duplicates.
			buttonSetModerator.addSelectionListener( new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					int indices[] = listToAdd.getSelectionIndices();
					Sorter.sortArray(indices);
					
					for (int i=0; i<indices.length; i++){
						listToAdd.getItem(indices[i]).setImage(imageUserDnd);
						if (!moderatorsList.contains(listOfUsersToAdd.elementAt(indices[i])))
							moderatorsList.add(listOfUsersToAdd.elementAt(indices[i]));
					}
				}
			});

			GridData gdButtonClearModerators = new GridData();
			gdButtonClearModerators.grabExcessVerticalSpace = false;
			gdButtonClearModerators.horizontalAlignment = SWT.CENTER;
			gdButtonClearModerators.verticalAlignment = SWT.CENTER;
			buttonClearModerators = new Button(groupModerators, 0);
			buttonClearModerators.setText(MessagesProvider.getString("GROUP_DIALOG_BUTTON_CLEAR_MODERATOR"));
			buttonClearModerators.setLayoutData(gdButtonClearModerators);
			// Resets every member row to the normal icon and empties moderatorsList; the
			// make-me-moderator checkbox is left unchanged.
			buttonClearModerators.addSelectionListener( new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					for (int i=0; i<listToAdd.getItemCount(); i++){
						listToAdd.getItem(i).setImage(imageUserOnline);
					}
					moderatorsList.clear();
				}
			});

			GridData gdButtonMakeMeModerator = new GridData();
			gdButtonMakeMeModerator.grabExcessVerticalSpace = true;
			gdButtonMakeMeModerator.horizontalAlignment = SWT.CENTER;
			gdButtonMakeMeModerator.verticalAlignment = SWT.TOP;
			buttonCheckMakeMeModerator = new Button(groupModerators, SWT.CHECK);
			buttonCheckMakeMeModerator.setText(MessagesProvider.getString("GROUP_DIALOG_CHECK_MAKE_ME_MODERATOR"));
			buttonCheckMakeMeModerator.setLayoutData(gdButtonMakeMeModerator);
			
			buttonCheckMakeMeModerator.setEnabled(true);
			buttonClearModerators.setEnabled(true);
			buttonSetModerator.setEnabled(true);
		}
	}
	
	/**
	 * Builds the bottom rows: the invitation checkbox, the create and advanced buttons, the
	 * mandatory-field note and a hidden error label that setErrorMessage fills.
	 */
	private void createButtons() {
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		
		GridData gdComposite = new GridData(); 
		gdComposite.grabExcessHorizontalSpace = true;
		gdComposite.horizontalAlignment = GridData.FILL;

		Composite composite = new Composite(sShell, SWT.NONE);
		composite.setLayout(gridLayout);
		composite.setLayoutData(gdComposite);

		GridData gdSendGroup = new GridData();
		gdSendGroup.grabExcessHorizontalSpace = true;
		gdSendGroup.horizontalSpan = 2;
		gdSendGroup.verticalSpan = 2;
		gdSendGroup.horizontalAlignment = SWT.CENTER;
		
		checkBoxSendGroupInvitation = new Button(composite,SWT.CHECK);
		checkBoxSendGroupInvitation.setText(MessagesProvider.getString("GROUP_DIALOG_CHECK_SEND_GROUP_INVITATION"));
		checkBoxSendGroupInvitation.setLayoutData(gdSendGroup);
		
		// Group invitations are offered only when group advertisements are enabled in the product
		// configuration.
		if (!ProductConfiguration.isGroupAdvertisementsEnabled()){
			checkBoxSendGroupInvitation.setSelection(false);
			checkBoxSendGroupInvitation.setVisible(false);
		}
		
		GridData gdButtonCreate = new GridData();
		gdButtonCreate.horizontalAlignment = SWT.END;
		buttonCreate = new Button(composite, 0);
		// bold font only when the create label is the larger one
		if (createLabelIsLarger)
			buttonCreate.setFont(new Font(Display.getDefault(),
				"Tahoma", 9 , SWT.BOLD));

		// A placeholder sized for the longest label; createSShell replaces it with the real create
		// or modify text after packing.
		buttonCreate.setText(largestButtonLabel);
		buttonCreate.setLayoutData(gdButtonCreate);
		// Submits only when checkFieldsValues passes. A dial-in selection maps to CHAT and
		// anything else to PRE_ARRANGED. The member array is a snapshot of listOfUsersToAdd in
		// table order.
		buttonCreate.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (checkFieldsValues()){
					GroupTypeType _groupType = (radioButtonDialIn.getSelection()) ? GroupTypeType.CHAT : GroupTypeType.PRE_ARRANGED;

					User participants[] = listOfUsersToAdd.toArray
						(new User[listOfUsersToAdd.size()]);
							
					if (action == ADD)
						addGroup(_groupType, participants);
					else
						modifyGroup(_groupType, participants);
				}
			}
		});
		GridData gdAdvanced = new GridData();
		gdAdvanced.horizontalAlignment = SWT.END;
		buttonAdvanced = new Button(composite, 0);
		// bold font only when the create label is the larger one
		if (createLabelIsLarger)
			buttonAdvanced.setFont(new Font(Display.getDefault(),
			"Tahoma", 9 , SWT.BOLD));

		// Sized with the longest label; showAdvancedGroupSettings later sets the show or hide
		// text.
		buttonAdvanced.setText(largestButtonLabel);
		buttonAdvanced.setLayoutData(gdAdvanced);
		// Toggles the expanded state and resizes the shell to match.
		buttonAdvanced.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				advancedEnabled = !advancedEnabled;
				showAdvancedGroupSettings(advancedEnabled);
			}
		});
		
		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.RIGHT;
		gd.grabExcessHorizontalSpace = true;
 		Label labelMandatory = new Label(sShell, SWT.NONE);
		labelMandatory.setText(MessagesProvider.getString("MANDATORY_FIELD_INDICATOR")+" "+
				MessagesProvider.getString("DIALOG_LABEL_MANDATORY_DESCRIPTION"));
		labelMandatory.setLayoutData(gd);

		GridData gd2 = new GridData();
		gd2.horizontalAlignment=GridData.FILL;
		gd2.grabExcessHorizontalSpace = true;
 		// Starts hidden; validateInput shows it with text whenever the validator reports a
 		// problem.
 		labelErrorMessage = new Label(sShell, SWT.NONE);
		labelErrorMessage.setVisible(false);
		labelErrorMessage.setLayoutData(gd2);

	}
	
	/**
	 * Builds the advanced section: an open/closed access box spanning two rows, plus the session
	 * and access option checkboxes. It is added last so the second pack in createSShell measures
	 * the expanded height.
	 */
	private void createAdvanced() {
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		
		GridData gdComposite = new GridData(); 
		gdComposite.grabExcessHorizontalSpace = true;
		gdComposite.horizontalAlignment = GridData.FILL;
	
		groupAdvanced = new Group(sShell,0);
		groupAdvanced.setText(MessagesProvider.getString("GROUP_DIALOG_LABEL_ADVANCED_GROUP_SETTINGS"));
		groupAdvanced.setLayout(gridLayout);
		groupAdvanced.setLayoutData(gdComposite);
		
		GridLayout glGroupAccess = new GridLayout();
		glGroupAccess.numColumns = 2;
		
		GridData gdGroupAccess = new GridData();
		gdGroupAccess.verticalSpan = 2;
		
		groupAccess = new Group(groupAdvanced, 0);
		groupAccess.setText(MessagesProvider.getString("GROUP_DIALOG_LABEL_GROUP_ACCESS"));
		groupAccess.setLayout(gridLayout);
		groupAccess.setLayoutData(gdGroupAccess);
		
		radioButtonOpen = new Button(groupAccess, SWT.RADIO);
		radioButtonOpen.setText(MessagesProvider.getString("GROUP_DIALOG_RADIOBUTTON_OPEN"));
		radioButtonClose = new Button(groupAccess, SWT.RADIO);
		radioButtonClose.setText(MessagesProvider.getString("GROUP_DIALOG_RADIOBUTTON_CLOSED"));
		
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		
		checkBoxGroupMembersInitiateSession = new Button(groupAdvanced,SWT.CHECK);
		checkBoxGroupMembersInitiateSession.setText(
				MessagesProvider.getString("GROUP_DIALOG_CHECK_GROUP_MEMBERS_INITIATE_SESSION"));
		checkBoxGroupMembersInitiateSession.setLayoutData(gd);
		
		checkBoxAllowLateReJoin = new Button(groupAdvanced,SWT.CHECK);
		checkBoxAllowLateReJoin.setText(MessagesProvider.getString("GROUP_DIALOG_CHECK_ALLOW_LATE_RE_JOIN"));
		
		checkBoxAllowAnonymousAccess = new Button(groupAdvanced,SWT.CHECK);
		checkBoxAllowAnonymousAccess.setText(MessagesProvider.getString("GROUP_DIALOG_CHECK_ALLOW_ANONYMOUS_ACCESS"));
		
		checkBoxAllowConferencingSubscription = new Button(groupAdvanced,SWT.CHECK);
		checkBoxAllowConferencingSubscription.setText(MessagesProvider.getString("GROUP_DIALOG_CHECK_ALLOW_CONFERENCING_SUBSCRIPTION"));
		
	}
	
	/**
	 * Switches between the heights captured at construction, keeping the packed width. When
	 * called on the UI thread, syncExec runs the runnable at once.
	 */
	private void showAdvancedGroupSettings(final boolean show) {
		Display.getDefault().syncExec(new Runnable(){
			public void run() {
				if (show){
					sShell.setSize(sizeNormal.x, sizeAdvanced.y);
					buttonAdvanced.setText(ADVANCED_HIDDEN);
				}
				else{
					// Collapses the section to zero height before the shell shrinks back to its
					// normal size.
					groupAdvanced.setSize(groupAdvanced.getSize().x, 0);
					sShell.setSize(sizeNormal.x, sizeNormal.y);
					buttonAdvanced.setText(ADVANCED_SHOW);
				}
			}
		});
		// Visibility is set after the resize, so hiding and shrinking happen together.
		groupAdvanced.setVisible(show);
	}
	
	/**
	 * Sending invitations requires at least one chosen member. Otherwise an information box
	 * explains this, and the submit stops with the dialog still open.
	 */
	private boolean checkFieldsValues(){
		if ((checkBoxSendGroupInvitation.getSelection() &&
			(listToAdd.getItemCount() == 0))) {
			MessageDialog.openInformation(sShell, MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
				MessagesProvider.getString("GROUP_DIALOG_VALIDATION_MANDATORY_USERS"));
			return false;
		}
		return true;
	}
	
	/**
	 * Stores the group and then fills the dialog from it, but only when called on a UI thread;
	 * there Display.getCurrent is non-null and syncExec runs the runnable at once. Called from any
	 * other thread, only the reference is stored.
	 */
	public void setGroup(NetworkGroup group){
		
		this.group = group;
		
		if (Display.getCurrent() == null)
			return;
		
		Display.getCurrent().syncExec(new Runnable() {
			@Override
			public void run() {
				moderatorsList.clear();
				moderatorsListStr.clear();
				// The group type cannot change on modify, so the matching radio is set and both
				// radios are disabled below.
				if (group.getGroup().getType() == GroupTypeType.PRE_ARRANGED){
					radioButtonDialOut.setSelection(true);
					radioButtonDialIn.setSelection(false);
					checkBoxAutomaticJoin.setEnabled(false);
					checkBoxAutomaticJoin.setSelection(false);
				}
				else {
					radioButtonDialIn.setSelection(true);
					radioButtonDialOut.setSelection(false);
					checkBoxAutomaticJoin.setEnabled(true);
					checkBoxAutomaticJoin.setSelection(group.getAutomaticJoin());
					checkBoxGroupMembersInitiateSession.setEnabled(false);
					checkBoxGroupMembersInitiateSession.setSelection(false);
				}
				radioButtonDialIn.setEnabled(false);
				radioButtonDialOut.setEnabled(false);
				
				checkBoxSendGroupInvitation.setEnabled(true);
				checkBoxSendGroupInvitation.setSelection(false);
				
				if (group.getGroupAccessOpen()){
					radioButtonOpen.setSelection(true);
					radioButtonClose.setSelection(false);
				}
				else{
					radioButtonClose.setSelection(true);
					radioButtonOpen.setSelection(false);
				}
				
				// Set again below from the group's own priority, or to Medium when priority groups
				// are off; the later select wins.
				comboPriority.select(group.getGroup().getPriority());
				
				showAdvancedGroupSettings(advancedEnabled);
				buttonAdvanced.setVisible(advancedSettings);
				
				checkBoxAllowAnonymousAccess.setSelection(group.getAllowAnonymousAccess());
				checkBoxAllowConferencingSubscription.setSelection(group.getAllowConferencing());
				checkBoxAllowLateReJoin.setSelection(group.getAllowLateJoinRejoin());
				checkBoxAutomaticJoin.setSelection(group.getAutomaticJoin());
				checkBoxGroupMembersInitiateSession.setSelection(group.getMembersInitiateSession());
				
				// The group name is shown but locked, because modify sends the existing name; the
				// display name is selected so typing replaces it.
				textGroupName.setText(group.getGroupName());
				textGroupName.setEnabled(false);
				textDisplayName.setText(group.getDisplayName());
				textDisplayName.selectAll();
				
				if (usePriorityGroups){
					comboPriority.select(group.getPriority());
				}
				else{
					comboPriority.select(2);
				}

				// the moderator controls only exist when moderators are managed
				if (optionManageModerators && group.isMyselfModerator())
					buttonCheckMakeMeModerator.setSelection(true);
				
				// Ids of current moderators; stays empty when moderators are not managed, so no
				// row gets the moderator icon.
				ArrayList<String> moderators = null;
				if (optionManageModerators) {
					buttonCheckMakeMeModerator.setEnabled(true);
					buttonClearModerators.setEnabled(true);
					buttonSetModerator.setEnabled(true);
					moderators = group.getModeratorsList();
				}
				else
					moderators = new ArrayList<String>();
					
				Vector<Participant> participants = group.getParticipants();
				
				ArrayList<Integer> indexes = new ArrayList<Integer>();
				
				// Each participant except the local user goes into the member table. A participant
				// found in the buddy vector has its index recorded for removal from the buddy
				// side. A participant missing from the buddy vector is added to the members only,
				// as its own user object. Moderators get the marker icon and go into both
				// moderator lists.
				for (Iterator<Participant> i = participants.iterator(); i.hasNext();) {
					Participant p = i.next();
					boolean found = false;
					String localId = "sip:" + PocClientApi.getInstance().getSession().getUsername() + "@" + PocClientApi.getInstance().getSession().getDomain();
					if (p.getId().equals(localId))
						continue;
					for (Iterator<User> j = listOfUsers.iterator(); j.hasNext();) {
						User u = j.next();
						if (u.getId().equals(p.getUser().getId())){
							int index = listOfUsers.indexOf(u);
							indexes.add(index);
							listOfUsersToAdd.add(u);
							TableItem item = new TableItem(listToAdd, SWT.NONE);
							item.setText(p.getPreferredDisplayNameShort());
							if (moderators.contains(u.getId())) {
								item.setImage(imageUserDnd);
								moderatorsListStr.add(u.getId());
								moderatorsList.add(u);
							}
							else
								item.setImage(imageUserOnline);
							found = true;
						}
					}
					if (!found){
						listOfUsersToAdd.add(p.getUser());
						TableItem item = new TableItem(listToAdd, SWT.NONE);
						item.setText(p.getPreferredDisplayNameShort());
						if (moderators.contains(p.getUser().getId())) {
							item.setImage(imageUserDnd);
							moderatorsListStr.add(p.getUser().getId());
							moderatorsList.add(p.getUser());
						}
						else
							item.setImage(imageUserOnline);
					}
					
				}

				// Indices are collected during the scan and removed only afterwards, because
				// removing inside the loop would shift the positions still being looked up.
				int [] indices = new int [indexes.size()];
				for (int i=0; i < indexes.size(); i++) {
					indices[i] = indexes.get(i);
				}
				// order the array
				Sorter.sortArray(indices);

				// Removes the matched buddies from the table and then from the vector, highest
				// index first, so the two stay aligned.
				listBuddies.remove(indices);
				for (int i = indices.length-1; i >= 0; i--) {
					listOfUsers.removeElementAt(indices[i]);
				}
				validateInput();
			}
		});
	}

	/**
	 * Pre-fills the member list from user ids, using the same matching, moving and local-user
	 * skipping as setGroup, but with no moderator handling. It touches tables directly, so it must
	 * run on the display thread after construction.
	 */
	public void setParticipantsInNewGroup(String[] participantsId){
		Vector<User> participants = new Vector<User>();
		// get User objects from ids
		for (int i=0;i<participantsId.length;i++){
			User buddy = BuddyListManager.getInstance().getUser(participantsId[i]);
			participants.add(buddy);
		}
		ArrayList<Integer> indexes = new ArrayList<Integer>();
		for (Iterator<User> i = participants.iterator(); i.hasNext();) {
			User p = i.next();
			boolean found = false;
			String localId = "sip:" + PocClientApi.getInstance().getSession().getUsername() + "@" + PocClientApi.getInstance().getSession().getDomain();
			if (p.getId().equals(localId))
				continue;
			for (Iterator<User> j = listOfUsers.iterator(); j.hasNext();) {
				User u = j.next();
				if (u.getId().equals(p.getId())){
					int index = listOfUsers.indexOf(u);
					indexes.add(index);
					listOfUsersToAdd.add(u);
					TableItem item = new TableItem(listToAdd, SWT.NONE);
					item.setText(p.getPreferredDisplayNameShort());
					item.setImage(AbstractUIPlugin.imageDescriptorFromPlugin(
							"net.ralmevan.juliet.ui.buddyList",
							"icons/user_online.png").createImage());
					found = true;
				}
			}
			if (!found){
				listOfUsersToAdd.add(p);
				TableItem item = new TableItem(listToAdd, SWT.NONE);
				item.setText(p.getPreferredDisplayNameShort());
				item.setImage(AbstractUIPlugin.imageDescriptorFromPlugin(
						"net.ralmevan.juliet.ui.buddyList",
						"icons/user_online.png").createImage());
			}
		}

		int [] indices = new int [indexes.size()];
		for (int i=0; i < indexes.size(); i++) {
			indices[i] = indexes.get(i);
		}
		// order the array
		Sorter.sortArray(indices);

		listBuddies.remove(indices);
		for (int i = indices.length-1; i >= 0; i--) {
			listOfUsers.removeElementAt(indices[i]);
		}
		
		validateInput();
	}
	
	/**
	 * Copies the chosen moderators' ids into moderatorsListStr on the UI thread before the job
	 * starts. The job reads the widgets through syncExec, calls modifyNetworkGroup with the
	 * existing group name off the UI thread, and then closes the shell or reports the failure.
	 */
	private void modifyGroup(final GroupTypeType _groupType, final User[] participants){
		if (optionManageModerators) {
			moderatorsListStr.clear();
			Enumeration<User> en = moderatorsList.elements();
			while (en.hasMoreElements()) {
				moderatorsListStr.add(en.nextElement().getId());
			}	
		}
		Job job = new Job("modify network group") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				monitor.beginTask("modify network group", 100);
				try {
					
					// here we have to refresh the setting about group
					sShell.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							// The dialog is hidden, not closed, while the request runs, so a
							// failure can show it again with the user's input intact.
							sShell.setVisible(false);
											
							displayName = textDisplayName.getText();
							// An empty display name falls back to the group's existing name.
							if(displayName == null || displayName.length() == 0)
								displayName = group.getGroupName();
							
							buttonDialIn = radioButtonDialIn.getSelection();
							automaticJoin = checkBoxAutomaticJoin.getSelection();
							buttonOpen = radioButtonOpen.getSelection();
							allowAnonymousAccess = checkBoxAllowAnonymousAccess.getSelection();
							allowLateJoinOrRejoin = checkBoxAllowLateReJoin.getSelection();
							groupMembersInitiateSession = checkBoxGroupMembersInitiateSession.getSelection();
							allowConferencingSubscription = checkBoxAllowConferencingSubscription.getSelection();
							sendGroupInvitation = checkBoxSendGroupInvitation.getSelection();
							// getSelectionIndex() returns -1 when nothing is selected. The combo
							// is read-only, so the text cannot be typed rather than picked.
							groupPriority = comboPriority.getSelectionIndex();
							// The local user's full URI is added only after the moderator ids are
							// copied, so it is appended to the rebuilt list.
							if (optionManageModerators && buttonCheckMakeMeModerator.getSelection())
								moderatorsListStr.add(PocClientApi.getInstance().getSession().getCompleteLocalUri());
						}
					});
					// Runs on the job's worker thread, so the display stays responsive during the
					// network call; the fields read here were set before syncExec returned.
					PocClientApi.getInstance().modifyNetworkGroup(true, _groupType,
						group.getGroupName(),
						PocClientApi.getInstance().getSession().getDomain(),
						PocClientApi.getInstance().getSession().getMnemonic(),

						displayName,
						
						false,
						buttonDialIn,
						false,
						automaticJoin,
						2,
						participants,						
						-1,
						buttonOpen,
						allowAnonymousAccess,
						groupMembersInitiateSession,
						allowLateJoinOrRejoin,
						allowConferencingSubscription,
						sendGroupInvitation,
						groupPriority,
						moderatorsListStr.toArray(new String[0])
					);

					// Closing must go back through the UI thread, since SWT widgets may only be
					// touched there.
					sShell.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							sShell.close();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					logger.error(e.getMessage());
					final String param[] = new String[1];
					param[0] = e.getMessage();
					// One known exception message is replaced by a localized text; any other
					// message is shown as received.
					if ("Could not create a document in the XDM please check your settings.".equals(param[0])) {
						param[0] = MessagesProvider.getString("GROUP_DIALOG_ERROR_GROUP_XDM");
					}
					// The error box and re-showing the hidden dialog run on the UI thread; the
					// user can then correct the input and submit again.
					sShell.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openError(sShell,
									MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
									MessagesProvider.getString
									("GROUP_DIALOG_ERROR_CREATING_GROUP", param));
							sShell.setVisible(true);
						}
					});
				}
				
				// The job reports OK either way; failures reach the user through the error box
				// rather than the job status.
				return Status.OK_STATUS;
			}
		};
		job.setSystem(false);
		job.schedule();
	}
	
	/**
	 * Moderator ids sent to the server, rebuilt from moderatorsList at each submit and also filled
	 * by setGroup.
	 */
	Vector<String> moderatorsListStr = new Vector<String>();

	/**
	 * Same flow as modifyGroup but for a new group. The name comes from the text field, and an
	 * empty display name falls back to it. addNetworkGroup is called off the UI thread, and a
	 * PocManagerException re-shows the dialog with an error box.
	 */
	private void addGroup(final GroupTypeType _groupType, final User[] participants)
	{
		if (optionManageModerators) {
			moderatorsListStr.clear();
			Enumeration<User> en = moderatorsList.elements();
			while (en.hasMoreElements()) {
				moderatorsListStr.add(en.nextElement().getId());
			}	
		}
		Job job = new Job("create network group") {
    		@Override
			protected IStatus run(final IProgressMonitor monitor) {
				monitor.beginTask("create network group", 100);
				try
				{
					sShell.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							// Hidden rather than closed, so a failed create can re-show the dialog
							// with its fields unchanged.
							sShell.setVisible(false);
											
							groupName = textGroupName.getText();
							displayName = textDisplayName.getText();
							if(displayName == null || displayName.length() == 0)
								displayName = groupName;
							
							buttonDialIn = radioButtonDialIn.getSelection();
							automaticJoin = checkBoxAutomaticJoin.getSelection();
							buttonOpen = radioButtonOpen.getSelection();
							allowAnonymousAccess = checkBoxAllowAnonymousAccess.getSelection();
							allowLateJoinOrRejoin = checkBoxAllowLateReJoin.getSelection();
							groupMembersInitiateSession = checkBoxGroupMembersInitiateSession.getSelection();
							allowConferencingSubscription = checkBoxAllowConferencingSubscription.getSelection();
							sendGroupInvitation = checkBoxSendGroupInvitation.getSelection();
							groupPriority = comboPriority.getSelectionIndex(); 
							// The local user's full URI is appended after the moderator ids copied
							// before the job started.
							if (optionManageModerators && buttonCheckMakeMeModerator.getSelection())
								moderatorsListStr.add(PocClientApi.getInstance().getSession().getCompleteLocalUri());

						}
					});
					// Runs on the worker thread; groupName and the other fields were set inside
					// the syncExec above, which blocks until that runnable has finished.
					PocClientApi.getInstance().addNetworkGroup(true, _groupType,
						groupName,
						PocClientApi.getInstance().getSession().getDomain(),
						PocClientApi.getInstance().getSession().getMnemonic(),
						
						displayName,
						
						false,
						buttonDialIn,
						false,
						automaticJoin,
						2,
						participants,
						-1,
						buttonOpen,
							allowAnonymousAccess,
						groupMembersInitiateSession,
						allowLateJoinOrRejoin,
						allowConferencingSubscription,
						sendGroupInvitation,
						groupPriority,
						moderatorsListStr.toArray(new String[0])
					);
					// Success path only: the dialog closes once the API call returns without
					// throwing.
					sShell.getDisplay().syncExec(new Runnable() {

						@Override
						public void run() {
							sShell.close();
						}
					});
				}
				catch (PocManagerException e)
				{
					e.printStackTrace();
					logger.error(e.getMessage());
					final String param[] = new String[1];
					param[0] = e.getMessage();
					// The same known message swap as in modifyGroup.
					if ("Could not create a document in the XDM please check your settings.".equals(param[0])) {
						param[0] = MessagesProvider.getString("GROUP_DIALOG_ERROR_GROUP_XDM");
					}
					sShell.getDisplay().syncExec(new Runnable() {

						@Override
						public void run() {
							MessageDialog.openError(sShell,
									MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
									MessagesProvider.getString
									("GROUP_DIALOG_ERROR_CREATING_GROUP", param));
							sShell.setVisible(true);
						}
					});
				}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(false);
		job.schedule();
	}
    
    protected IInputValidator getValidator() {
		return validator;
    	
    }
    
    /**
     * A null result from the validator means the name is acceptable, following the IInputValidator
     * contract; the result then drives the error label and the create button.
     */
    protected void validateInput() {
		String errorMessage = null;
		if (validator != null) {
			errorMessage = validator.isValid(textGroupName.getText());
		}
		setErrorMessage(errorMessage);

	}
    
	/**
	 * A non-null message shows the error and disables create; null hides the label, clears its
	 * text and enables create again.
	 */
	public void setErrorMessage(String message) {
		if (message != null) {
			labelErrorMessage.setEnabled(true);
			labelErrorMessage.setVisible(true);
			labelErrorMessage.setText(message);
			buttonCreate.setEnabled(false);
		} else {
			labelErrorMessage.setEnabled(false);
			labelErrorMessage.setVisible(false);
			labelErrorMessage.setText("");
			buttonCreate.setEnabled(true);
		}
	}
}
