/*
 * Shows a modal window that asks for a group name and, on Create, adds a LOCAL group through
 * PocClientApi whose participants come from the users passed to setUsers. Callers construct the
 * dialog, call setUsers and optionally setGroupName, then call open(). The Create button, which is
 * also the default button, checks that the name is not empty. It then builds two participant
 * lists, calls addGroup, refreshes contacts and closes. As an IPocClientListener it closes itself
 * on a logged-off or forced-logged-off response, and disposing the shell removes it from
 * PocClientApi's listeners.
 */
package net.ralmevan.juliet.ui.buddyList;

import java.util.Vector;

import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.Group;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.contacts.User;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.Participant;
import net.ralmevan.pocclientoma.persistence.Participants;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class LocalGroupDialog implements IPocClientListener {
	
	/**
	 * ADD and MODIFY are the values accepted for the constructor's type argument.
	 */
	public static final int ADD = 0;
	public static final int MODIFY = 1;

	private Shell shell = null;
	
	private Label labelGroupName = null;
	
	private Text textGroupName = null;
	
	private Button buttonAdd = null;
	
	/**
	 * Must be set through setUsers before Create is pressed, because addNewGroup iterates it
	 * without a null check.
	 */
	private Vector<IUser> users = null;
	
	private int type = ADD;
	
	private String oldGroupId = ""; 

	public LocalGroupDialog(Display display, int type) {
		createShell(display);
		this.type = type;
	}
	
	private void createShell(Display display){

		
		GridLayout gridLayout = new GridLayout ();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.horizontalSpacing = 20;
		gridLayout.verticalSpacing = 20;
		gridLayout.marginLeft = 20;
		gridLayout.marginHeight = 20;

		GridData gridDataText = new GridData ();
		gridDataText.verticalAlignment = GridData.CENTER;
		gridDataText.horizontalAlignment = GridData.FILL;
		gridDataText.grabExcessHorizontalSpace = true;
		
		GridData gridDataButtonAdd = new GridData ();
		gridDataButtonAdd.verticalAlignment = GridData.END;
		gridDataButtonAdd.horizontalAlignment = GridData.END;
		gridDataButtonAdd.horizontalSpan = 2;
		gridDataButtonAdd.verticalSpan = 3;

		
		// APPLICATION_MODAL blocks input to the application's other windows while this shell is
		// open.
		shell = new Shell (display, SWT.BORDER | SWT.TITLE |
							SWT.CLOSE | SWT.APPLICATION_MODAL);
		shell.setSize (250, 170);
		shell.setText(MessagesProvider.getString("GROUP_DIALOG_TITLE_ADD"));
		shell.setLayout (gridLayout);
		// Setting the left icon of the window.
    	shell.setImage(AbstractUIPlugin.imageDescriptorFromPlugin(
						"net.ralmevan.juliet.ui.buddyList", IImages.ADD_LOCAL_GROUP).createImage());
		
		labelGroupName = new Label (shell, SWT.NONE);
		labelGroupName.setText (MessagesProvider.getString("GROUP_DIALOG_LABEL_GROUP_NAME")+ MessagesProvider.getString("MANDATORY_FIELD_INDICATOR"));
		
		textGroupName = new Text (shell, SWT.BORDER);
		textGroupName.setLayoutData (gridDataText);

		GridData gd = new GridData ();
		gd.horizontalAlignment = SWT.END;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 2;

		Label labelMandatory = new Label (shell, SWT.NONE);
		labelMandatory.setText (MessagesProvider.getString("MANDATORY_FIELD_INDICATOR")+" "+
				MessagesProvider.getString("DIALOG_LABEL_MANDATORY_DESCRIPTION"));
		labelMandatory.setLayoutData (gd);

		
		buttonAdd = new Button (shell, SWT.NONE);
		buttonAdd.setFont(new Font(Display.getDefault(), "Tahoma", 9, SWT.BOLD));
		// The leading & makes the label's first letter a keyboard mnemonic.
		buttonAdd.setText("&" + MessagesProvider.getString("GROUP_DIALOG_BUTTON_CREATE"));
		buttonAdd.setLayoutData (gridDataButtonAdd);
		buttonAdd.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				if (checkFieldsValues()){
				    addNewGroup();
				}

			}
		});

		
		// Listener removal is tied to the shell's life. Closing by the title bar, after Create, or
		// on a logoff event all unregister it.
		shell.addDisposeListener(new DisposeListener(){
    	    public void widgetDisposed(DisposeEvent event){
    		PocClientApi.getInstance().removeListener(LocalGroupDialog.this);
    	    }
    	});
		
		// Pressing Enter in the name field triggers Create.
		shell.setDefaultButton(buttonAdd);
	}
	public void setGroupName (String groupName, String id)
	{
		oldGroupId = id;
		textGroupName.setText(groupName);
	}
	
	public void open ()
	{
		shell.open();
	}
	
	public void setUsers(Vector<IUser> users){
		this.users =users;
	}
	
	public void addNewGroup(){

		///Create new participants 
		Participants participants = new Participants();
		// For each user, two records are built in step. One is a persistence Participant holding
		// only the id. The other is a contacts Participant filled from BuddyListManager's User,
		// with its presence and talkburst-recording flag. getUser's result is used directly, so
		// every id must be known to BuddyListManager.
		Vector p = new Vector();
		for (int i=0; i<users.size(); i++){
			Participant vParticipant = new Participant();	
			vParticipant.setUserId(users.get(i).getId());
			participants.addParticipant(vParticipant);	



			net.ralmevan.pocclientoma.contacts.Participant part = new net.ralmevan.pocclientoma.contacts.Participant();
			User user = BuddyListManager.getInstance().getUser(users.get(i).getId());
			part.setUser(user); 
			part .setPresence(user.getPresence());
			part.setRecordTalkburst(user.getRecordTalkbursts());
			p.add(part);

		}



		try {
			{
				// The name text serves as both the URI's local part and the display name, so
				// family yields sip:family@ plus the session domain.
				Group group = (Group)PocClientApi.getInstance().addGroup (
						GroupTypeType.LOCAL,
						"sip:" + textGroupName.getText() + "@" +
						PocClientApi.getInstance().getSession().getDomain(),
						PocClientApi.getInstance().getSession().getMnemonic(),
						textGroupName.getText(),
						false,
						true,
						false,
						false,
						102);

				// Both participant lists are attached after the group is created. Then the group
				// is marked attached with presence activated.
				group.getGroup().setParticipants (participants);
				group.setParticipants(p);

				group.setAttached(true);
				group.setPresenceActivated(true);
			}

		} catch (PocManagerException e)
		{
			e.printStackTrace();			
			MessageDialog.openError (shell, MessagesProvider.getString ("MESSAGEBOX_ERROR_TITLE"), MessagesProvider.getString ("ADD_GROUP_MSG_ERROR"));
		}

		{
			// This runs whether or not addGroup threw. After a failure the error box shows first,
			// and the shell still closes.
			PocClientApi.getInstance().getContacts();
		}
		
		shell.close();
	
	}
	
	private boolean checkFieldsValues (){

		// Only empty text fails, so a name made of spaces passes. The message is parented to the
		// active workbench window's shell, not to this dialog.
		if (textGroupName.getText() == null || textGroupName.getText().length() == 0){
			textGroupName.setFocus();
			
			MessageDialog.openInformation(PlatformUI.getWorkbench()
		                .getActiveWorkbenchWindow().getShell(),
		                MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), 
					MessagesProvider.getString("GROUP_DIALOG_VALIDATION_MANDATORY_GROUP_NAME"));
			return false;
		}


		return true;

	}

	/**
	 * No-op, because this dialog reacts only to PoC events.
	 */
	public void processBuddyList(BuddyList buddyList) {

	}

	public void processPocEvent(PoCEvent event) {
		if(event.getResponseEvent() != null){
			ResponseEvent response = event.getResponseEvent();
			// Either kind of logoff closes the dialog, and other responses are ignored.
			if(response.getLoggedOff() != null || //disconnect
					response.getForcedLoggedOff() != null){
				// syncExec runs close and dispose on the display's UI thread, as SWT requires for
				// widget access, and blocks the calling thread until they finish.
				shell.getDisplay().syncExec(new Runnable() {
					public void run() {
						shell.close();
						shell.dispose();
					}
				});
			}
		} 

	}

	/**
	 * No-op, like processBuddyList.
	 */
	public void processPocHistoryHistory(History history) {

	}

}
