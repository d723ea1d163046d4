/*
 * Builds and opens an SWT dialog that either adds a new personal contact or modifies an existing
 * User, depending on whether a user is passed. The constructor lays out four labelled text fields
 * in a two-column grid, pre-fills them from the user and wires listeners. Verify listeners veto
 * bad input before it lands, and key listeners recompute whether the Add/Modify button is enabled
 * after each key release. The button handler trims the input and sends it to
 * PersonalContactManager when adding or to PocClientApi.modifyUser when modifying. verifyUserName
 * is the name check shared by the initial enablement and all four key listeners; the constructor
 * only opens the shell and returns nothing.
 */
package net.ralmevan.juliet.ui.personalcontact.internal.views;

import net.ralmevan.juliet.BaloonManager;
import net.ralmevan.juliet.ui.personalcontact.MessagesProvider;
import net.ralmevan.juliet.ui.personalcontact.PersonalContactManager;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.User;
import net.ralmevan.pocclientoma.persistence.types.UserUriTypeType;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddModifyContactDialog {

	public AddModifyContactDialog(Shell parent)
	{
		// Add mode with no pre-filled number: with a null user and phoneNo, no branch disables the
		// phone field, so it stays editable.
		this(parent, null, false,null);
	}
	
	/**
	 * The shell is opened but not waited on: the constructor returns right after open(), and the
	 * save or cancel handlers do the remaining work and close the shell.
	 */
	public AddModifyContactDialog(Shell parent, User user, boolean isLocal, String phoneNo)
	{
		final Shell shell = new Shell(parent);
		shell.setText(MessagesProvider.getString("PERSONAL_CONTACT_ADD"));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		shell.setLayout(gridLayout);
		if (user!=null)
			shell.setText(MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT")); 
		
		Label labelPhone = new Label(shell, SWT.NONE);
		GridData gridData = new GridData();
		labelPhone.setLayoutData(gridData);
		labelPhone.setText(MessagesProvider.getString("PERSONAL_CONTACT_PERSONAL_GROUP_CONTACT_NUMBER"));
		final Text textPhone = new Text(shell, SWT.BORDER);
		textPhone.setTextLimit(15);
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		textPhone.setLayoutData(gridData);
		if (user!=null)
		{
			textPhone.setText(user.getUsername());
			// For an existing contact the number is editable only when isLocal is true.
			textPhone.setEnabled(isLocal);
		}
		
		Label labelFirstName = new Label(shell, SWT.NONE);
		gridData = new GridData();
		labelFirstName.setLayoutData(gridData);
		labelFirstName.setText(MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_FIRST_NAME"));
		final Text textFirstName = new Text(shell, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		textFirstName.setLayoutData(gridData);
		if (user!=null)
			textFirstName.setText(user.getFirstname());
			
		Label labelLasttName = new Label(shell, SWT.NONE);
		gridData = new GridData();
		labelLasttName.setLayoutData(gridData);
		labelLasttName.setText(MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_LAST_NAME"));
		
		final Text textLastName = new Text(shell, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		textLastName.setLayoutData(gridData);
		if (user!=null)
			textLastName.setText(user.getLastname());
		

		Label labelAlias = new Label(shell, SWT.NONE);
		gridData = new GridData();
		labelAlias.setLayoutData(gridData);
		labelAlias.setText(MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_ALIAS"));
		final Text textAlias = new Text(shell, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		textAlias.setLayoutData(gridData);
		if (user!=null)
			textAlias.setText(user.getPreferredDisplayNameShort());
		
	
		// The button row spans both grid columns and sits at the right edge, with two equal-width
		// columns for Add/Modify and Cancel.
		Composite compositeButton = new Composite(shell, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.marginWidth = 0;
		compositeButton.setLayout(gridLayout);

		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.horizontalAlignment = SWT.END;
		gridData.grabExcessHorizontalSpace = true;
		compositeButton.setLayoutData(gridData);
		final Button buttonAdd = new Button(compositeButton, SWT.PUSH);
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		buttonAdd.setLayoutData(gridData);
		buttonAdd.setText(MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_ADD"));
		buttonAdd.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				String firstName = textFirstName.getText().trim();
				String lastName = textLastName.getText().trim();
				String alias = textAlias.getText().trim();
				String phone = textPhone.getText().trim();
				// The buddy list is marked mutable before either the add or the modify call below.
				PocClientApi.getInstance().setBuddyListMutable(true);
				
				// An empty alias falls back to the full name, then is trimmed: first "Ann" with an
				// empty last name gives "Ann " and then "Ann"; both names empty give " " and then
				// an empty alias.
				if (alias.length()==0)
				{
					alias = firstName + " " + lastName;
				}
				alias = alias.trim();
				if (user==null)
					PersonalContactManager.getInstance().addContact(firstName,lastName, alias, phone, true);
				else
				{
					try {
						// The modify path passes the untrimmed phone text, used both as the SIP
						// identifier and as the number, together with the user's own id and
						// domain.
						PocClientApi.getInstance().modifyUser(user.getId(), UserUriTypeType.SIP, textPhone.getText(), user.getDomain(), alias, firstName, lastName, textPhone.getText(),isLocal);
					} catch (PocManagerException e1) {
						
						// A failed modify is only printed; the shell still closes below.
						e1.printStackTrace();
					}
				}
				shell.close();
							
			}
		});
		// The button starts disabled and is turned on only by the pre-fill checks that follow or
		// by the key and verify listeners.
		buttonAdd.setEnabled(false);
		boolean isNameCorrect = false;
		// With empty name fields, as in add mode, verifyUserName returns true because both parts
		// are empty.
		isNameCorrect = verifyUserName(textFirstName.getText(), textLastName.getText());
		
		// A supplied number longer than two characters is pre-filled only if the alias is long
		// enough, or is empty with an acceptable name; for an existing user it overwrites the
		// username set earlier.
		if(phoneNo != null && phoneNo.length()>2){
			if(textAlias.getText().length()>2 ||(isNameCorrect && textAlias.getText().length()==0))
			{
				textPhone.setText(phoneNo);
				textPhone.setEnabled(isLocal);
				buttonAdd.setEnabled(true);
			}
		}
		if (user!=null){
			buttonAdd.setText(MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_MODIFY"));
			// Same enable condition as the pre-fill block above, applied again in modify mode
			// after relabelling the button.
			if(phoneNo != null && phoneNo.length()>2){
				if((textAlias.getText().length()>2 ||(isNameCorrect && textAlias.getText().length()==0)))
					buttonAdd.setEnabled(true);
			}
		}
		
		final Button buttonCancel = new Button(compositeButton, SWT.PUSH);
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		buttonCancel.setLayoutData(gridData);
		buttonCancel.setText(MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_CANCEL"));
		buttonCancel.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				shell.close();
			}
		});
		
		// Rejects any insertion containing a non-digit; deletions carry empty text, pass the loop
		// and are allowed.
		textPhone.addVerifyListener(new VerifyListener(){
			public void verifyText(VerifyEvent e){
				for (int i = 0; i < e.text.length(); i++) {
					if (!Character.isDigit(e.text.charAt(i))) {
						e.doit = false;
						return;
					}
				}
				// The text checked here is the text before the change, so typing a fourth digit
				// after "123" enables the button; disabling is left to the key listener.
				if(textPhone.getText().length()>2)
					buttonAdd.setEnabled(true);
			}
		});
		
		textPhone.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e)
			{
				boolean isNameCorrect = verifyUserName(textFirstName.getText(),textLastName.getText());
				// Fewer than three digits always disables; otherwise the alias must be empty or at
				// least three characters, and the name must pass verifyUserName.
				if(textPhone.getText().length()<3)
					buttonAdd.setEnabled(false);
				else if ((textAlias.getText().length()==0 ||textAlias.getText().length()>2 ) && isNameCorrect)
					buttonAdd.setEnabled(true);
				else
					buttonAdd.setEnabled(false);
			}
		});

		textAlias.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e)
			{
				boolean isNameCorrect = verifyUserName(textFirstName.getText(),textLastName.getText());
				// An alias of one or two characters disables the button.
				if(textAlias.getText().length()!=0 && textAlias.getText().length()<3)
					buttonAdd.setEnabled(false);
				// Enables only with a phone of at least three digits and either a
				// three-plus-character alias or an empty alias with an acceptable name; an empty
				// alias with an unacceptable name leaves the button's state unchanged.
				if(textPhone.getText().length()>2 && ((textAlias.getText().length()==0 && isNameCorrect) || textAlias.getText().length()>2))
					buttonAdd.setEnabled(true);	
			}
		});

		
		textAlias.addVerifyListener(new VerifyListener(){
		    public void verifyText(VerifyEvent event) { 
		        // Rebuilds the text as it would be after the edit by replacing the start..end
		        // range with the inserted text, so pastes and replacements are judged as a whole.
		        String newText = textAlias.getText().substring(0, event.start) + event.text + textAlias.getText().substring(event.end);

		        // Any character other than ASCII letters, digits or whitespace, or two consecutive
		        // spaces, vetoes the edit: "A-B" and "Ann  B" are both rejected, while "Ann B"
		        // passes.
		        if(newText.matches(".*[^a-zA-Z0-9\\s].*") || newText.contains("  "))
		        {
		        	event.doit=false;
		        	BaloonManager.showBallon(MessagesProvider.getString("BALOON_HEADER_WARNING"), MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_ALIAS") + " " + MessagesProvider.getString("PERSONAL_GROUP_CONTACT_NAME_WARNING"), true);
		        }
		    }
			
		});

		
		textAlias.addMenuDetectListener(new MenuDetectListener() {
			public void menuDetected(MenuDetectEvent e) {
				// Cancelling the event suppresses the context menu on the alias field.
				e.doit = false;
			}
			});
		
		
		

		textFirstName.addKeyListener(new KeyAdapter(){
			
			public void keyReleased(KeyEvent e)
			{
				boolean isNameCorrect = verifyUserName(textFirstName.getText(),textLastName.getText());
				// With an empty alias the name has to stand in for it, so an unacceptable name
				// disables the button.
				if((textAlias.getText()==null || (textAlias.getText().length()==0)) && (!isNameCorrect)){
					buttonAdd.setEnabled(false);	
				}
				else{
					// Otherwise the button is enabled under the same phone and alias rules as in
					// the alias key listener; if they fail, the current state is kept.
					if(textPhone.getText().length()>2 && ((textAlias.getText().length()==0 && isNameCorrect) || textAlias.getText().length()>2))
						buttonAdd.setEnabled(true);	
				}
			}
			
		});
		
		
		textFirstName.addVerifyListener(new VerifyListener(){
			    public void verifyText(VerifyEvent event) { 
			        // Same prospective-text check as for the alias, with the warning naming the
			        // first-name field.
			        String newText = textFirstName.getText().substring(0, event.start) + event.text + textFirstName.getText().substring(event.end);

			        if(newText.matches(".*[^a-zA-Z0-9\\s].*") || newText.contains("  "))
			        {
			        	event.doit=false;
			        	BaloonManager.showBallon(MessagesProvider.getString("BALOON_HEADER_WARNING"), MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_FIRST_NAME") + " " + MessagesProvider.getString("PERSONAL_GROUP_CONTACT_NAME_WARNING"), true);
			        }
			    }
				
		});

		textFirstName.addMenuDetectListener(new MenuDetectListener() {
			public void menuDetected(MenuDetectEvent e) {
				// The context menu on the first-name field is suppressed in the same way as on the
				// alias.
				e.doit = false;
			}
			});
		
		
		textLastName.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e)
			{
				boolean isNameCorrect = verifyUserName(textFirstName.getText(),textLastName.getText());
				// Mirrors the first-name key listener, since the name check depends on both
				// fields.
				if((textAlias.getText()==null || textAlias.getText().length()==0) && (!isNameCorrect)){
					buttonAdd.setEnabled(false);	
				}
				else{
					if(textPhone.getText().length()>2 && ((textAlias.getText().length()==0 && isNameCorrect) || textAlias.getText().length()>2))
						buttonAdd.setEnabled(true);	
				}
			}
		});
		
		textLastName.addVerifyListener(new VerifyListener(){
		    public void verifyText(VerifyEvent event) { 
		        // Same character and double-space rule as the other name fields, with the warning
		        // naming the last-name field.
		        String newText = textLastName.getText().substring(0, event.start) + event.text + textLastName.getText().substring(event.end);

		        if(newText.matches(".*[^a-zA-Z0-9\\s].*") || newText.contains("  "))
		        {
		        	event.doit=false;
		        	BaloonManager.showBallon(MessagesProvider.getString("BALOON_HEADER_WARNING"), MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_LAST_NAME") + " " + MessagesProvider.getString("PERSONAL_GROUP_CONTACT_NAME_WARNING"), true);
		        }
		    }
			
	});

		textLastName.addMenuDetectListener(new MenuDetectListener() {
			public void menuDetected(MenuDetectEvent e) {
				// The context menu on the last-name field is suppressed as well.
				e.doit = false;
			}
			});
		
		
						
		// Show the shell
		shell.pack();
		// open() makes the shell visible without running an event loop, so control returns to the
		// caller at once.
		shell.open();
	}
	
	// A name is acceptable when it has more than two characters in total, or when both parts are empty.
	public boolean verifyUserName(String textFirstName, String textLastName){
		
		boolean isNameCorrect = false;
		// Checks per part first, then the combined length: "Al" and "Bo" are each two characters,
		// but together make four, so they pass; "A" with "B" makes two and fails.
		if(((textFirstName != null) && (textFirstName.length()>2)) || ((textLastName != null) && (textLastName.length()>2)))
			isNameCorrect = true;
		else if ((textFirstName != null) && (textLastName != null) && ((textLastName.length() + textFirstName.length())>2))
			isNameCorrect = true;
		else if (((textFirstName == null) || (textFirstName.length() == 0)) && ((textLastName == null) || (textLastName.length() == 0)))
			isNameCorrect = true;
		
		return isNameCorrect;
	}
}
