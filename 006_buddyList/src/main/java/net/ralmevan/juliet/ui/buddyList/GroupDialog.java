/*
 * Builds and opens an SWT window for creating a group: the user enters a name and a display name,
 * picks visibility, invite and auto-join options and a group type, and moves buddies from a left
 * list to a right list. The constructor builds every widget and opens the shell at once, and all
 * later work happens in selection listeners. The add-group listener reads the widgets, builds a
 * SIP URI from the name and the session domain, and passes these values to PocClientApi.addGroup.
 * Each list widget is kept index-aligned with its backing store: listBuddies with the buddies
 * array, and listToAdd with buddiesToAdd.
 */
package net.ralmevan.juliet.ui.buddyList;

import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class implements the Group dialog.
 * It enables the user to create a group.
 *
 */
public class GroupDialog {

	private Shell sShell = null;

	private Combo comboGroupType = null;

	private Label labelGroupType = null;

	private Button radioButtonOpen = null;

	private Button radioButtonClose = null;

	private Label labelDisplayName = null;

	private Text textDisplayName = null;

	private Button checkBoxAllowInvite = null;

	private Button checkBoxAutoJoin = null;

	private List listBuddies = null;

	private List listToAdd = null;

	private Button buttonAdd = null;

	private Button buttonRemove = null;

	private Button checkBoxSendGroupInvitation = null;

	private Button buttonAddGroup = null;

	private Label labelVisibility = null;

	private Label labelGroupName = null;

	private Text textGroupName = null;

	/**
	 * Order matters here. Index 0 is compared with the combo text when the group is added. Index 1
	 * is the selection index that locks the invite and auto-join boxes.
	 */
	private String[] groupTypes = {"dial-in", "dial-out"};
	
	/**
	 * Snapshot of the BuddyListManager users, taken once while the shell is built. Position i
	 * matches item i of listBuddies, and the Add listener relies on this to map a selected row
	 * back to a user.
	 */
	private IUser[] buddies;

	/**
	 * Users moved into listToAdd, appended in the same order as that list's items so one index
	 * addresses both.
	 */
	private java.util.ArrayList <IUser> buddiesToAdd = new java.util.ArrayList <IUser> ();
	
	/**
	 * Default Constructor
	 */
	public GroupDialog() {
		super();
		// The shell must be fully built before open(). No event loop runs here, so the constructor
		// returns while the window is still showing.
		createSShell();
		sShell.open();
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
        // The name field fills and grabs spare width. The two list layouts below span three rows
        // so the add and remove buttons sit beside them.
        GridData gridDataGroupName = new GridData();
        gridDataGroupName.horizontalAlignment = GridData.FILL;
        gridDataGroupName.grabExcessHorizontalSpace = true;
        gridDataGroupName.verticalAlignment = GridData.CENTER;
        GridData gridDataButtonRemove = new GridData();
        gridDataButtonRemove.horizontalAlignment = org.eclipse.swt.layout.GridData.CENTER;
        gridDataButtonRemove.verticalAlignment = GridData.CENTER;
        GridData gridDataButtonAdd = new GridData();
        gridDataButtonAdd.horizontalAlignment = org.eclipse.swt.layout.GridData.CENTER;
        gridDataButtonAdd.verticalAlignment = GridData.CENTER;
        GridData gridDataButtonAddGroup = new GridData();
        gridDataButtonAddGroup.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
        gridDataButtonAddGroup.grabExcessHorizontalSpace = true;
        gridDataButtonAddGroup.verticalAlignment = GridData.CENTER;
        GridData gridDataListToAdd = new GridData();
        gridDataListToAdd.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
        gridDataListToAdd.grabExcessVerticalSpace = false;
        gridDataListToAdd.verticalSpan = 3;
        gridDataListToAdd.heightHint = -1;
        gridDataListToAdd.horizontalIndent = 0;
        gridDataListToAdd.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
        GridData gridDataBuddies = new GridData();
        gridDataBuddies.verticalSpan = 3;
        gridDataBuddies.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
        gridDataBuddies.heightHint = -1;
        gridDataBuddies.horizontalIndent = 0;
        gridDataBuddies.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
        GridData gridDataDisplayName = new GridData();
        gridDataDisplayName.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
        gridDataDisplayName.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
        GridLayout gridLayout = new GridLayout();
        // There are four equal-width columns. GridLayout places children in creation order, so
        // each unnamed empty Label below only fills a cell to push the next widget into its
        // intended row and column.
        gridLayout.numColumns = 4;
        gridLayout.makeColumnsEqualWidth = true;
		sShell = new Shell();
		sShell.setText(MessagesProvider.getString("GROUP_DIALOG_TITLE_CREATE"));
        labelGroupName = new Label(sShell, SWT.NONE);
        labelGroupName.setText(MessagesProvider.getString("GROUP_DIALOG_LABEL_GROUPNAME"));
        textGroupName = new Text(sShell, SWT.BORDER);
        textGroupName.setLayoutData(gridDataGroupName);
        new Label(sShell, SWT.NONE);
        new Label(sShell, SWT.NONE);
        labelDisplayName = new Label(sShell, SWT.NONE);
        labelDisplayName.setText(MessagesProvider.getString("GROUP_DIALOG_LABEL_DISPLAYNAME"));
        textDisplayName = new Text(sShell, SWT.BORDER);
        textDisplayName.setLayoutData(gridDataDisplayName);
        new Label(sShell, SWT.NONE);
        new Label(sShell, SWT.NONE);
        new Label(sShell, SWT.NONE);
        sShell.setLayout(gridLayout);
        // This fixed size is replaced by the pack() call at the end, which resizes the shell to
        // its computed preferred size.
        sShell.setSize(new org.eclipse.swt.graphics.Point(604, 388));
        new Label(sShell, SWT.NONE);
        new Label(sShell, SWT.NONE);
        new Label(sShell, SWT.NONE);
        labelVisibility = new Label(sShell, SWT.NONE);
        labelVisibility.setText(MessagesProvider.getString("GROUP_DIALOG_LABEL_VISIBILITY"));
        radioButtonOpen = new Button(sShell, SWT.RADIO);
        radioButtonOpen.setText(MessagesProvider.getString("GROUP_DIALOG_RADIOBUTTON_OPEN"));
        radioButtonClose = new Button(sShell, SWT.RADIO);
        radioButtonClose.setText(MessagesProvider.getString("GROUP_DIALOG_RADIOBUTTON_CLOSE"));
        new Label(sShell, SWT.NONE);
        new Label(sShell, SWT.NONE);
        checkBoxAllowInvite = new Button(sShell, SWT.CHECK);
        checkBoxAllowInvite.setText(MessagesProvider.getString("GROUP_DIALOG_CHECKBOX_ALLOWINVITE"));
        new Label(sShell, SWT.NONE);
        new Label(sShell, SWT.NONE);
        new Label(sShell, SWT.NONE);
        checkBoxAutoJoin = new Button(sShell, SWT.CHECK);
        checkBoxAutoJoin.setText(MessagesProvider.getString("GROUP_DIALOG_CHECKBOX_AUTOJOIN"));
        new Label(sShell, SWT.NONE);
        new Label(sShell, SWT.NONE);
        new Label(sShell, SWT.NONE);
        listBuddies = new List(sShell, SWT.NONE);
        listBuddies.setLayoutData(gridDataBuddies);
        buddies = BuddyListManager.getInstance().getUsers();
        // Short display names are added in array order, which keeps list rows and buddies indices
        // aligned.
        for (int i = 0; i < buddies.length; i++) {
			listBuddies.add (buddies[i].getPreferredDisplayNameShort());
		}
        
        buttonAdd = new Button(sShell, SWT.NONE);
        buttonAdd.setText(MessagesProvider.getString("GROUP_DIALOG_BUTTON_MOREOPTIONS"));
        buttonAdd.setLayoutData(gridDataButtonAdd);
        buttonAdd.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
        	public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
        		// getSelectionIndex returns -1 when nothing is selected, so the button then does
        		// nothing. Nothing prevents duplicates: pressing twice with one row selected
        		// appends that buddy twice to both listToAdd and buddiesToAdd.
        		if (listBuddies.getSelectionIndex() >= 0)
        		{
        			int items[] = listBuddies.getSelectionIndices();
        			for(int i=0;i<items.length;i++)
        			{
            		listToAdd.add (
            			buddies[items[i]].getPreferredDisplayNameShort());
            		buddiesToAdd.add (buddies[items[i]]);
        			}
        		}
        	}
        });
        listToAdd = new List(sShell, SWT.NONE);
        listToAdd.setLayoutData(gridDataListToAdd);
        new Label(sShell, SWT.NONE);
        new Label(sShell, SWT.NONE);
        new Label(sShell, SWT.NONE);
        buttonRemove = new Button(sShell, SWT.NONE);
        buttonRemove.setText(MessagesProvider.getString("GROUP_DIALOG_BUTTON_LESSOPTIONS"));
        buttonRemove.setLayoutData(gridDataButtonRemove);
        buttonRemove.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
        	public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
        		// For each selected row index, the entry at that index is removed from
        		// buddiesToAdd. Then all selected rows are removed from the widget in one call.
        		int i[] = listToAdd.getSelectionIndices();
        		for (int j = 0; j < i.length; j++)
				{
        			buddiesToAdd.remove (i[j]);
				}
        		listToAdd.remove (i);
        	}
        });
        new Label(sShell, SWT.NONE);
        checkBoxSendGroupInvitation = new Button(sShell, SWT.CHECK);
        checkBoxSendGroupInvitation.setText(MessagesProvider.getString("GROUP_DIALOG_CHECKBOX_SENDINVITATION"));
        new Label(sShell, SWT.NONE);
        new Label(sShell, SWT.NONE);
        labelGroupType = new Label(sShell, SWT.NONE);
        labelGroupType.setText(MessagesProvider.getString("GROUP_DIALOG_LABEL_GROUPTYPE"));
        // The combo is created here, right after its label, so it takes the next grid cell.
        createComboGroupType();
        new Label(sShell, SWT.NONE);
        buttonAddGroup = new Button(sShell, SWT.NONE);
        buttonAddGroup.setText(MessagesProvider.getString("GROUP_DIALOG_BUTTON_ADD_GROUP"));
        buttonAddGroup.setLayoutData(gridDataButtonAddGroup);
        buttonAddGroup.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
        	public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
        		try {
        		    // Combo text equal to groupTypes[0] maps to CHAT. Anything else maps to
        		    // PRE_ARRANGED, including "dial-out", an empty combo or typed free text. The
        		    // address is "sip:" + name + "@" + session domain, so a name of team gives
        		    // sip:team@ followed by the domain.
        		    PocClientApi.getInstance().addGroup (
        			    comboGroupType.getText().equals (groupTypes[0]) 
                        		? GroupTypeType.CHAT
                        		: GroupTypeType.PRE_ARRANGED,
                        	"sip:" + textGroupName.getText() + "@" + PocClientApi.getInstance().getSession().getDomain(),
                        	PocClientApi.getInstance().getSession().getMnemonic(),
                        	textDisplayName.getText(),
                            false,
                            radioButtonOpen.getSelection(),
                            false,
                            checkBoxAutoJoin.getSelection(),
                            102);
        		    // The shell closes only on success, so after a failure the dialog and its
        		    // inputs stay in place for another try.
        		    sShell.close();
                } catch (PocManagerException ex)
                {
                    // On PocManagerException the stack trace is printed and an error box opens
                    // over this shell.
                    ex.printStackTrace();
                    MessageDialog.openError (sShell, MessagesProvider.getString ("MESSAGEBOX_ERROR_TITLE"), 
                                             MessagesProvider.getString ("GROUP_DIALOG_MSG_ERROR_CREATINGGROUP"));
                }
        	}
        });
        sShell.pack();
	}

	/**
	 * This method initializes comboGroupType	
	 *
	 */
	private void createComboGroupType() {
		GridData comboTypeGridData = new GridData();
		comboTypeGridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		comboTypeGridData.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		comboTypeGridData.grabExcessHorizontalSpace = false;
		// SWT.NONE gives an editable combo with no initial selection, so the type can be free
		// text. The add handler compares the text, while the listener below uses the index.
		comboGroupType = new Combo(sShell, SWT.NONE);
		comboGroupType.setItems (groupTypes);
		comboGroupType.setLayoutData (comboTypeGridData);
		comboGroupType.addSelectionListener (new SelectionListener () {
			public void widgetDefaultSelected (SelectionEvent e) {
				// This handler runs on default selection, such as Enter in the combo, and on
				// dropdown picks via widgetSelected. Index 1 ("dial-out") clears and locks allow-invite
				// and forces auto-join on. Any other index unlocks both boxes and clears them.
				if (comboGroupType.getSelectionIndex() == 1)
				{
					checkBoxAllowInvite.setEnabled(false);
					checkBoxAllowInvite.setSelection(false);
					checkBoxAutoJoin.setEnabled(false);
					checkBoxAutoJoin.setSelection(true);
				}
				else
				{
					checkBoxAllowInvite.setEnabled(true);
					checkBoxAllowInvite.setSelection(false);
					checkBoxAutoJoin.setEnabled(true);
					checkBoxAutoJoin.setSelection(false);
				}
			}
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
			{
				widgetDefaultSelected (e);
			}
		});
	}
}
