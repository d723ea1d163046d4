/*
 * Builds and runs an SWT dialog that adds or modifies an imported group, with an owner, a group
 * name, a display name, a dial-in or dial-out type, automatic join, an optional moderator flag and
 * a priority. The constructor reads feature flags from the plugin preference store and wires a
 * name validator. It then builds, sizes, centres and opens the shell. Edits to the owner or group
 * name re-run validation, which turns the action button on or off. The button starts a background
 * Job that reads the controls on the UI thread, calls PocClientApi, and then either closes the
 * shell or shows an error and shows the shell again.
 */
package net.ralmevan.juliet.ui.buddyList;

import net.ralmevan.pocclientoma.api.PocClientApi;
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
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ImportedGroupDialog {

	private static final Logger logger = LogManager.getLogger(ImportedGroupDialog.class.getName());	
	/**
	 * Both sizes are captured from pack() in createSShell; the normal width is then overwritten
	 * with the advanced width before the shell is sized.
	 */
	private Point sizeNormal, sizeAdvanced;
	
	/**
	 * Action codes passed as the constructor option and forwarded to the validator; any value
	 * other than ADD behaves as a modify for the button label and the button handler.
	 */
	public static final int ADD = 1;
	public static final int MODIFY = 2;
		
	private static final int WIDTH = 440;		
	private static final int GROUP_HEIGHT = 250;
	
	private static final String CREATE_BUTTON = MessagesProvider.getString("GROUP_DIALOG_BUTTON_CREATE");
	private static final String MODIFY_BUTTON = MessagesProvider.getString("GROUP_DIALOG_BUTTON_MODIFY");
	/**
	 * Multiplies the label's character count in chooseLargestButtonLabel; a 6-character label
	 * gives 6 × 1.22 = 7.32.
	 */
	private static final double BOLD_ENLARGE_FACTOR = 1.22;
	
	/**
	 * Compared against the GROUP_TYPE_DEFAULT preference in setDefaultSettings; any other value
	 * leaves both radio buttons unselected.
	 */
	private static final int 	DIAL_IN	= 1;
	private static final int	DIAL_OUT = 2;
				
	private static final int 	OPEN = 1;
	private static final int 	CLOSE = 2;
		
	private boolean advancedSettings = false;	
	/**
	 * Feature flags loaded in the constructor; optionManageModerators also decides whether
	 * checkBoxSetModerator is created, so every access to that checkbox is guarded by it.
	 */
	private boolean groupTypeEnabled, optionDialInEnabled, usePriorityGroups, optionManageModerators = false;
	private int  groupTypeDefault = 0;
	private int  groupAccessDefault = 0;	
	
	private Shell sShell = null;	
	/**
	 * Overwritten by the constructor before any control is built, since createSShell branches on
	 * it.
	 */
	private int action = ADD;
	
	// DIALOG CONTROLS
	private Label 	labelGroupName 		= null;
	private Text 	textGroupName 		= null;
	private Label 	labelDisplayName 	= null;
	private Text 	textDisplayName 	= null;
	
	private Group	groupType 			= null;
	private Button	radioButtonDialIn	= null;
	private Button	radioButtonDialOut	= null;
	
	private Button checkBoxAutomaticJoin = null;
	
	private Button	buttonCreate 		= null;
	private Button	buttonAdvanced 		= null;
	
	/**
	 * Set only by setGroup; modifyGroup reads it to restore the old group if re-adding fails, so a
	 * modify needs setGroup called first.
	 */
	private net.ralmevan.pocclientoma.contacts.Group group;
	
	/**
	 * Like the fields below, this is written inside the Job's syncExec block on the UI thread and
	 * read afterwards on the Job thread.
	 */
	protected String 	groupName;
	private String		createButtonLabel;
	private String		largestButtonLabel;
	private boolean		createLabelIsLarger = false;	
	protected String	displayName;
	protected String	groupOwner;
	protected boolean	buttonDialIn;	
	protected boolean	automaticJoin;	
	protected boolean	buttonOpen;
	protected boolean	allowAnonymousAccess;
	protected boolean	groupMembersInitiateSession;
	protected boolean	allowConferencingSubscription;
	protected boolean	allowLateJoinOrRejoin;
	protected boolean	sendGroupInvitation;
	private boolean		setModerator;
	/**
	 * Holds a combo item index, where 0 is Emergency and 3 is Low; 2 matches the Medium item the
	 * combo selects by default.
	 */
	private int			groupPriority = 2;
	
	
	private ImportedGroupNameValidator validator = null;
		
	// Errors message
	private Label labelErrorMessage = null;
	
	// minimum Number Of other participants (apart of myself) in the group
	int minNumberOfOtherParticipantsInGroup = 2;
	/**
	 * Its selection index is the priority value sent to the API; index 0 is the only priority that
	 * can enable the moderator checkbox.
	 */
	private Combo comboPriority;
	private Label labelOwner;
	private Text textOwner;
	/**
	 * Stays null unless optionManageModerators is on.
	 */
	private Button checkBoxSetModerator;	
	
	/**
	 * Preferences are read and the validator is configured before createSShell, because building
	 * the controls branches on the flags and the first validateInput needs the validator. The
	 * shell is opened here without running an event loop.
	 */
	public ImportedGroupDialog(Display display, int _option) {		
		
		this.action = _option;
		this.groupTypeEnabled = Activator.getDefault().getPreferenceStore().getBoolean("GROUP_TYPE_ENABLED");
		this.groupTypeDefault = Activator.getDefault().getPreferenceStore().getInt("GROUP_TYPE_DEFAULT");		
		this.optionDialInEnabled = Activator.getDefault().getPreferenceStore().getBoolean("OPTION_DIALIN_ENABLED");
		this.usePriorityGroups = Activator.getDefault().getPreferenceStore().getBoolean("USE_PRIORITY_GROUPS");
		this.optionManageModerators = Activator.getDefault().getPreferenceStore().getBoolean("OPTION_MANAGE_MODERATORS");
				
		validator = new ImportedGroupNameValidator();
		validator.setAction(_option);
		validator.setGroupDialogNew(this);
		
		createSShell(display);
		
	}


	/**
	 * The order of steps matters. chooseLargestButtonLabel must run before createButtons, which
	 * reads largestButtonLabel and createLabelIsLarger. setDefaultSettings must run after
	 * createGroupName, whose radio buttons and combo it changes. Validation runs last, once every
	 * control exists.
	 */
	private void createSShell(Display display) {
		GridLayout gridLayout = new GridLayout();		
		
		gridLayout.numColumns = 1;
		gridLayout.marginBottom = 20;
		sShell = new Shell(display, SWT.DIALOG_TRIM | SWT.MAX | SWT.RESIZE);

		// If the action is neither ADD nor MODIFY, the title stays empty and no icon is set.
		String title = "";
		if(action == ADD) {
			title = MessagesProvider.getString("IMPORTED_GROUP_DIALOG_TITLE_ADD");
			sShell.setImage(AbstractUIPlugin.imageDescriptorFromPlugin(
					"net.ralmevan.juliet.ui.buddyList", "icons/etool16/import_group.png").createImage());
		} else if(action == MODIFY) {
			title = MessagesProvider.getString("IMPORTED_GROUP_DIALOG_TITLE_MODIFY");
			sShell.setImage(AbstractUIPlugin.imageDescriptorFromPlugin(
					"net.ralmevan.juliet.ui.buddyList", "icons/etool16/modify_contact.png").createImage());
		}
		sShell.setText(title);
		
		sShell.setLayout(gridLayout);			
		
		chooseLargestButtonLabel();
		
		createGroupName();
		createButtons();
		
		sShell.pack();
		sizeNormal = sShell.getSize();
		
		// No control changes between the two pack() calls, so both sizes come out equal here.
		sShell.pack();
		sizeAdvanced = sShell.getSize();
		
		setDefaultSettings();		
		
		// Resize buttons
		buttonCreate.setFont(new Font(Display.getDefault(), "Tahoma", 9, SWT.BOLD));		
		// Replaces the "&"-prefixed text set in createButtons, so the final label carries no
		// mnemonic.
		buttonCreate.setText(createButtonLabel);		
				
		sizeNormal.x = sizeAdvanced.x;  // Both sizes should have the same width
		sShell.setSize(sizeNormal.x, sizeNormal.y);
		
		sShell.setDefaultButton(buttonCreate);
		// In modify mode, focus goes to the display name, which setGroup also selects for editing;
		// in add mode, focus starts at the owner field.
		if(action == MODIFY)
			textDisplayName.setFocus();
		else
			textOwner.setFocus();
		
		// Placed after setSize so that getShellPosition centres the final size.
		sShell.setLocation(getShellPosition());
		sShell.open();
		
		// Runs the validator once on the initial field contents, so the button state and the error
		// label are right before any typing.
		validateInput();
		
	}

	private Point getAppWindowSize() {
		
		// Reads the shell active on the workbench display at call time; getShellPosition calls
		// this before the dialog is opened.
		int x = PlatformUI.getWorkbench().getDisplay().getActiveShell().getSize().x;
		int y = PlatformUI.getWorkbench().getDisplay().getActiveShell().getSize().y;
		
		return new Point(x,y);
	}
	
	
	private Point getAppWindowPosition() {
		
		int x = PlatformUI.getWorkbench().getDisplay().getActiveShell().getLocation().x;
		int y = PlatformUI.getWorkbench().getDisplay().getActiveShell().getLocation().y;
		
		return new Point(x,y);
	}
	
	
	private Point getScreenSize() {
		
		int x = PlatformUI.getWorkbench().getDisplay().getClientArea().width;
		int y = PlatformUI.getWorkbench().getDisplay().getClientArea().height;
		
		return new Point(x,y);
	}


	/**
	 * Centres the dialog on the active window, then clamps it to the display's client area, left
	 * and top edges first. For example, a window at x=100 that is 800 wide and a 440-wide shell
	 * give 100+400−220 = 280. On a 1024-wide area, a result of 700 would become 1024−440 = 584. A
	 * shell wider than the area ends up at a negative position, because the right-edge clamp runs
	 * last.
	 */
	private Point getShellPosition() {
		Point appPos = getAppWindowPosition();
		Point appSize = getAppWindowSize();
		Point shellSize = sShell.getSize();
		Point screenSize = getScreenSize();
		
		int pos_x, pos_y;
		
		pos_x = appPos.x + (appSize.x/2) - (shellSize.x/2);
		if(pos_x < 0)
			pos_x = 0;
		
		if(pos_x + shellSize.x > screenSize.x)
			pos_x = screenSize.x - shellSize.x;
		
		pos_y = appPos.y + (appSize.y/2) - (shellSize.y/2);
		if(pos_y < 0)
			pos_y = 0;
		
		if(pos_y + shellSize.y > screenSize.y)
			pos_y = screenSize.y - shellSize.y;
		
		return new Point(pos_x, pos_y);
	}
	
	
	/*
	 * How to make sure that the button label with the maximum length is choosen.
	 */
	private void chooseLargestButtonLabel() {
		
		// Chooses the button label from the action. For any non-empty label the scaled length is
		// positive: "Create" gives 7.32, so largestButtonLabel is set and createLabelIsLarger
		// becomes true. An empty label leaves largestButtonLabel unset.
		if(action == ADD) {
			createButtonLabel = CREATE_BUTTON;
		} else {
			createButtonLabel = MODIFY_BUTTON;
		}
		
		// Create Button
		double createButtonLenght = BOLD_ENLARGE_FACTOR * (createButtonLabel.length());
		
		if(createButtonLenght > 0) {
			largestButtonLabel = createButtonLabel;	
			createLabelIsLarger = true;
		}
		else {
			createLabelIsLarger = false;
		}	
	}
	/**
	 * Applies the preferred group type to the radio buttons and the automatic-join checkbox. The
	 * moderator box is cleared and disabled in both cases, because it only becomes available when
	 * the user selects Emergency priority.
	 */
	private void setDefaultSettings() {
		
		// Group Type settings 
		if(groupTypeDefault == DIAL_IN) {
			radioButtonDialIn.setSelection(true);
			radioButtonDialOut.setSelection(false);
			checkBoxAutomaticJoin.setEnabled(true);
			if (optionManageModerators) {
				checkBoxSetModerator.setSelection(false);
				checkBoxSetModerator.setEnabled(false);
			}
		} else if (groupTypeDefault == DIAL_OUT) {
			radioButtonDialOut.setSelection(true);
			radioButtonDialIn.setSelection(false);
			checkBoxAutomaticJoin.setEnabled(false);
			if (optionManageModerators) {
				checkBoxSetModerator.setSelection(false);
				checkBoxSetModerator.setEnabled(false);
			}
		}
		// Priority settings
		comboPriority.select(2);
		// Calling select() from code does not fire SWT selection events, so this listener reacts
		// only to user choices. The moderator box is enabled only for Emergency (index 0) with
		// dial-out selected; in every other case it is disabled and cleared.
		comboPriority.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				
				if (usePriorityGroups) {
					if (!optionManageModerators) 
						return;
				
					if (comboPriority.getSelectionIndex() == 0 &&
							radioButtonDialOut.getSelection())
						checkBoxSetModerator.setEnabled(true);
					else {
						checkBoxSetModerator.setEnabled(false);
						checkBoxSetModerator.setSelection(false);
					}
				}
			}
			
		});
		// The matching priority label is hidden in createGroupName.
		if (!usePriorityGroups) {
			comboPriority.setVisible(false);
		}
	}

	
	
	
	/**
	 * Lays out two columns. The left one holds label/field pairs for owner, group name, display
	 * name and priority; the right one holds the group-type box with its radio buttons and
	 * checkboxes.
	 */
	private void createGroupName() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		GridData gdComposite = new GridData();
		gdComposite.grabExcessHorizontalSpace = true;
		gdComposite.horizontalAlignment = SWT.FILL;
		
		
		Composite composite = new org.eclipse.swt.widgets.Composite(sShell, SWT.NONE);
		composite.setLayout(gridLayout);
		composite.setLayoutData(gdComposite);
				
		GridLayout gridLayoutName = new GridLayout();
		gridLayoutName.numColumns = 2;
		
		Composite compositeName = new org.eclipse.swt.widgets.Composite(composite, SWT.NONE);
		compositeName.setLayout(gridLayoutName);
		compositeName.setLayoutData(gdComposite);
		
		labelOwner = new org.eclipse.swt.widgets.Label(compositeName, SWT.NONE);
		labelOwner.setText(MessagesProvider.getString("GROUP_DIALOG_LABEL_OWNER_NAME") + 
				MessagesProvider.getString("MANDATORY_FIELD_INDICATOR"));
		textOwner = new org.eclipse.swt.widgets.Text(compositeName, SWT.BORDER);
		textOwner.setLayoutData(gdComposite);
		// Fires on every keystroke and on setText from setGroup, so the fields filled in modify
		// mode are validated too.
		textOwner.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validateInput();
			}
		});
		
		labelGroupName = new org.eclipse.swt.widgets.Label(compositeName, SWT.NONE);
		labelGroupName.setText(MessagesProvider.getString("GROUP_DIALOG_LABEL_GROUP_NAME") + 
				MessagesProvider.getString("MANDATORY_FIELD_INDICATOR"));
		textGroupName = new org.eclipse.swt.widgets.Text(compositeName, SWT.BORDER);
		textGroupName.setLayoutData(gdComposite);
		textGroupName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validateInput();
			}
		});		
		
		labelDisplayName = new org.eclipse.swt.widgets.Label(compositeName, SWT.NONE);
		labelDisplayName.setText(MessagesProvider.getString("GROUP_DIALOG_LABEL_GROUP_ALIAS"));
		// The display name has no modify listener, so it never affects validation; an empty value
		// is replaced by the group name when the Job reads it.
		textDisplayName = new org.eclipse.swt.widgets.Text(compositeName, SWT.BORDER);
		textDisplayName.setLayoutData(gdComposite);		
		
		// Group Type
		groupType = new Group(composite, SWT.NONE);
		groupType.setText(MessagesProvider.getString("GROUP_DIALOG_LABEL_GROUP_TYPE"));
		groupType.setLayout(gridLayoutName);
		
		
		radioButtonDialIn = new Button(groupType, SWT.RADIO);
		radioButtonDialIn.setText(MessagesProvider.getString("GROUP_DIALOG_RADIO_DIAL_IN"));
		// Dial-in allows automatic join but never a moderator, so the moderator box is cleared and
		// locked.
		radioButtonDialIn.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				checkBoxAutomaticJoin.setEnabled(true);
				if (optionManageModerators) {
					checkBoxSetModerator.setSelection(false);
					checkBoxSetModerator.setEnabled(false);
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				
			}
		});
		
		radioButtonDialOut = new Button(groupType, SWT.RADIO);
		radioButtonDialOut.setText(MessagesProvider.getString("GROUP_DIALOG_RADIO_DIAL_OUT"));
		// Dial-out clears automatic join. It enables the moderator box only if Emergency is
		// already selected; the combo listener covers the reverse order.
		radioButtonDialOut.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				checkBoxAutomaticJoin.setEnabled(false);
				checkBoxAutomaticJoin.setSelection(false);
				// The moderator can only be set when the priority is emergency
				if (optionManageModerators && comboPriority.getSelectionIndex() == 0) {
					checkBoxSetModerator.setEnabled(true);
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				
			}
		});
		
		// Spans both columns of the type box; the moderator checkbox reuses the same layout data.
		GridData gdAutomaticJoin = new GridData();
		gdAutomaticJoin.horizontalSpan = 2;
		gdAutomaticJoin.horizontalAlignment = SWT.LEFT;
		
		checkBoxAutomaticJoin = new Button(groupType, SWT.CHECK);
		checkBoxAutomaticJoin.setText(MessagesProvider.getString("GROUP_DIALOG_CHECK_AUTOMATIC_JOIN_IN"));
		checkBoxAutomaticJoin.setLayoutData(gdAutomaticJoin);
		
		if (optionManageModerators) {
			checkBoxSetModerator = new Button(groupType, SWT.CHECK);
			checkBoxSetModerator.setText(MessagesProvider.getString("GROUP_DIALOG_CHECK_IMPORTED_SET_MODERATOR"));		
			checkBoxSetModerator.setLayoutData(gdAutomaticJoin);
		}
		
		// Group priority
		Label labelPriority = new Label(compositeName, SWT.NONE);
		// This label text is fixed English rather than coming from MessagesProvider.
		labelPriority.setText("Group priority: ");
		comboPriority = new Combo(compositeName, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Item order defines the priority values: Emergency=0, High=1, Medium=2, Low=3.
		String[] comboValues = new String[] {"Emergency", "High", "Medium", "Low"};
		comboPriority.setItems(comboValues);
		comboPriority.select(2);
				
		if (!usePriorityGroups) {
			labelPriority.setVisible(false);
			comboPriority.setVisible(false);
		} else {
			labelPriority.setVisible(true);
			comboPriority.setVisible(true);
		}
	}
	
	
	/**
	 * This method initializes buttons
	 */
	private void createButtons() {
		// Creates a three-column row that holds only the action button, aligned right. The
		// mandatory-field note and the hidden error label are added straight to the shell below
		// it.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		GridData gdComposite = new GridData();
		gdComposite.grabExcessHorizontalSpace = true;
		gdComposite.horizontalAlignment = SWT.FILL;
		
		Composite composite = new org.eclipse.swt.widgets.Composite(sShell, SWT.NONE);
		composite.setLayout(gridLayout);
		composite.setLayoutData(gdComposite);	
		
		GridData gdButtonCreate = new GridData();
		gdButtonCreate.horizontalAlignment = SWT.RIGHT;
		gdButtonCreate.grabExcessHorizontalSpace = true;
		
		// Button Create
		buttonCreate = new Button(composite, SWT.PUSH);
		buttonCreate.setLayoutData(gdButtonCreate); 
		// The "&" marks the first letter as the keyboard mnemonic.
		if(action == ADD)
			buttonCreate.setText("&" + CREATE_BUTTON);
		else
			buttonCreate.setText("&" + MODIFY_BUTTON);		
		
		if (createLabelIsLarger)
			buttonCreate.setFont(new Font(Display.getDefault(), "Tahoma", 9, SWT.BOLD));
		// Whatever createLabelIsLarger says, the text becomes largestButtonLabel and the font is
		// set to bold.
		buttonCreate.setText(largestButtonLabel);		
		buttonCreate.setFont(new Font(Display.getDefault(), "Tahoma", 9, SWT.BOLD));
		buttonCreate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				
				// Reads the type on the UI thread before the Job starts: dial-in maps to CHAT and
				// dial-out to PRE_ARRANGED, the same mapping setGroup uses in reverse.
				GroupTypeType _groupType = radioButtonDialIn.getSelection()
						? GroupTypeType.CHAT : GroupTypeType.PRE_ARRANGED;

				if(ImportedGroupDialog.this.action == ADD) {
					ImportedGroupDialog.this.addGroup(_groupType);
				} else {
					ImportedGroupDialog.this.modifyGroup(_groupType);
				}
			}
		});		
		
		
		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.RIGHT;
		gd.grabExcessHorizontalSpace = true;
				
		
		Label labelMandatory = new org.eclipse.swt.widgets.Label(sShell, SWT.NONE);
		labelMandatory.setText(MessagesProvider.getString("MANDATORY_FIELD_INDICATOR") + 
				" " +
				MessagesProvider.getString("DIALOG_LABEL_MANDATORY_DESCRIPTION"));
		labelMandatory.setLayoutData(gd);		
		
		
		GridData gd2 = new GridData();
		gd2.horizontalAlignment = GridData.FILL;
		gd2.grabExcessHorizontalSpace = true;
		
		// ErrorMessage
		labelErrorMessage = new Label(sShell, SWT.NONE);
		// Stays hidden until setErrorMessage receives a non-null message.
		labelErrorMessage.setVisible(false);
		labelErrorMessage.setLayoutData(gd2);	
	}
	
	
	/**
	 * Id of the group being modified. modifyGroup removes the group by this id and derives the
	 * owner from it when restoring the group.
	 */
	String previousGroupId = "";
	/**
	 * Always stores the group and its id. The controls are filled only when this is called on a
	 * thread that has a Display; syncExec from that same thread runs the block at once.
	 */
	public void setGroup(net.ralmevan.pocclientoma.contacts.Group group) {
		this.group = group;
		previousGroupId = group.getId();
		
		if(Display.getCurrent() == null)
			return;
			
		Display.getCurrent().syncExec(new Runnable() {
			
			@Override
			public void run() {
				//Imported groups can be DIAL_IN or DIAL_OUT
				if(group.getGroup().getType() == GroupTypeType.PRE_ARRANGED){
					radioButtonDialOut.setSelection(true);
					radioButtonDialIn.setSelection(false);
					checkBoxAutomaticJoin.setEnabled(false);
					checkBoxAutomaticJoin.setSelection(false);	
					if (optionManageModerators && group.getPriority() == 0)  // Emergency
						checkBoxSetModerator.setEnabled(true);
					else if (optionManageModerators)
						checkBoxSetModerator.setEnabled(false);
				} else {
					radioButtonDialIn.setSelection(true);
					radioButtonDialOut.setSelection(false);
					checkBoxAutomaticJoin.setEnabled(true);	
					checkBoxAutomaticJoin.setSelection(group.getAutomaticJoin());
					if (optionManageModerators) {
						checkBoxSetModerator.setEnabled(false);
						checkBoxSetModerator.setSelection(false);
					}
				}
				// Both type radios are locked, so a modify keeps the group's original type.
				radioButtonDialIn.setEnabled(false);
				radioButtonDialOut.setEnabled(false);
				
				// The owner is the user part of the group id
				String owner = group.getId().substring("sip:".length(),
                                                    group.getId().indexOf('@'));
				textOwner.setText(owner);
				textGroupName.setText(group.getGroupName());
				textDisplayName.setText(group.getDisplayName());
				// Select the text if user wants to edit
				textDisplayName.selectAll();
				// With priority groups off, the combo shows Medium, so a modify sends priority 2
				// whatever the group had.
				if (usePriorityGroups)
					comboPriority.select(group.getPriority());
				else
					comboPriority.select(2); // Medium
				if (optionManageModerators) 
					checkBoxSetModerator.setSelection(group.getIsModerator());
			}
		});
	}
	

	/**
	 * Replaces the imported group on the server with one built
	 * from the edited settings
	 */
	private void modifyGroup(GroupTypeType _groupType) {

		// Runs off the UI thread. It removes the old group first, then adds a group built from the
		// edited values. If that add fails, the old group is re-added with its stored settings and
		// the error is rethrown to the outer handler. If removeGroup itself throws, nothing is
		// restored. If the restore throws, its exception is reported instead of the first one.
		Job job = new Job("modify imported group") {
			protected IStatus run(IProgressMonitor monitor) {
				monitor.beginTask("modify imported group", 100);

				try {
					// Hide the shell and read the input
					sShell.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							sShell.setVisible(false);

							groupOwner = textOwner.getText();
							groupName = textGroupName.getText();
							displayName = textDisplayName.getText();
							if(displayName == null || displayName.length() == 0)
								displayName = groupName;
							buttonDialIn				= radioButtonDialIn.getSelection();
							automaticJoin 				= checkBoxAutomaticJoin.getSelection();
							setModerator = false;
							if (optionManageModerators) 
								setModerator = checkBoxSetModerator.getSelection();
							groupPriority 				= comboPriority.getSelectionIndex();
						}
					});
					
					// Removal comes before the add, so the old group is already gone if the add
					// fails; the catch below relies on that.
					PocClientApi.getInstance().removeGroup(previousGroupId);
					try {
						PocClientApi.getInstance().addImportedGroup(groupOwner, groupName, displayName, _groupType, automaticJoin, setModerator, groupPriority);
					} catch (Exception ex) {
						// Put the original group back before reporting the failure
						net.ralmevan.pocclientoma.contacts.Group oldGroup = ImportedGroupDialog.this.group;
						PocClientApi.getInstance().addImportedGroup(
								previousGroupId.substring("sip:".length(), previousGroupId.indexOf('@')),
								oldGroup.getGroupName(), oldGroup.getDisplayName(), oldGroup.getGroup().getType(),
								oldGroup.getAutomaticJoin(), oldGroup.getIsModerator(), oldGroup.getPriority());
						throw ex;
					}
						
					sShell.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							sShell.close();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
                    logger.error(e.getMessage());
					final String[] param = {e.getMessage()};

					// One known server message is swapped for localized text; any other message is
					// passed through unchanged as the dialog parameter.
					if ("Could not create a document in the XDM please check your settings.".equals(param[0])) {
						param[0] = MessagesProvider.getString("GROUP_DIALOG_ERROR_GROUP_XDM");
					}
					
					sShell.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openError(sShell,
									MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), //$NON-NLS-1$
									MessagesProvider.getString("GROUP_DIALOG_ERROR_CREATING_GROUP", param)); //$NON-NLS-1$
							
							// The shell hidden at the start is shown again, so the user can
							// correct the input and retry.
							sShell.setVisible(true);
						}
					});
				}

				// Returns OK even on failure; errors reach the user only through the dialog above.
				return Status.OK_STATUS;
			}

		};
		// A non-system job is shown to the user in the workbench progress UI.
		job.setSystem(false);
		job.schedule();
	}
	
	/**
	 * Adds a new imported group on the server
	 */
	private void addGroup(GroupTypeType _groupType) {

		// Same flow as modifyGroup, but with a single add and no removal or rollback. Only
		// PocManagerException is caught here, while the modify path catches every Exception.
		Job job = new Job("adding imported group") {
			protected IStatus run(IProgressMonitor monitor) {
				monitor.beginTask("create network group", 100);

				try {
					// Hide the shell and read the input
					sShell.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							sShell.setVisible(false);

							groupOwner = textOwner.getText();
							groupName = textGroupName.getText();
							displayName = textDisplayName.getText();
							if(displayName == null || displayName.length() == 0)
								displayName = groupName;
							buttonDialIn				= radioButtonDialIn.getSelection();
							automaticJoin 				= checkBoxAutomaticJoin.getSelection();
							setModerator = false;
							if (optionManageModerators) 
								setModerator = checkBoxSetModerator.getSelection();
							groupPriority 				= comboPriority.getSelectionIndex();
						}
					});

					PocClientApi.getInstance().addImportedGroup(groupOwner, groupName, displayName, _groupType, automaticJoin, setModerator, groupPriority);
				
					sShell.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							sShell.close();
						}
					});
				} catch (PocManagerException e) {
					e.printStackTrace();
                    logger.error(e.getMessage());
					final String[] param = {e.getMessage()};

					if ("Could not create a document in the XDM please check your settings.".equals(param[0])) {
						param[0] = MessagesProvider.getString("GROUP_DIALOG_ERROR_GROUP_XDM");
					}
					
					sShell.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openError(sShell,
									MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), //$NON-NLS-1$
									MessagesProvider.getString("GROUP_DIALOG_ERROR_CREATING_GROUP", param)); //$NON-NLS-1$
							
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
	
	/*
	 * Getters and setters
	 */
	   
	protected IInputValidator getValidator() {
		// The validator is exposed as a JFace IInputValidator.
		return validator;
	}


	/**
	 * The owner is checked first, and the group name only if the owner passes, so at most one
	 * message is shown. A null result means both are valid.
	 */
	protected void validateInput() {
		String errorMessage = null;
		
		if(this.validator != null) {
			errorMessage = validator.isOwnerValid(textOwner.getText());
			if (errorMessage == null)
				errorMessage = validator.isNameValid(textGroupName.getText());
		}		 
		setErrorMessage(errorMessage);
	}


	public void setErrorMessage(String message) {
		
		// Any non-null message, even an empty one, shows the label and disables the action button;
		// null hides the label and enables the button.
		if(message != null) {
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
