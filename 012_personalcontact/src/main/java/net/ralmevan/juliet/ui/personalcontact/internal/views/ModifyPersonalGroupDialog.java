/*
 * Builds and opens a modeless window for editing a personal group's name and its participant list.
 * The window opens only while fewer than 300 personal groups exist. Checked contacts live in one
 * shared vector that the table listeners, count label, paint listener and Modify handler all read
 * or change. Contacts are matched by preferred display name, not by object identity. Modify sends
 * the sorted selection to the client API, and the window stays open with an error message if that
 * call throws.
 */
package net.ralmevan.juliet.ui.personalcontact.internal.views;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import net.ralmevan.juliet.BaloonManager;
import net.ralmevan.juliet.ui.personalcontact.MessagesProvider;
import net.ralmevan.juliet.ui.personalcontact.PersonalContactManager;
import net.ralmevan.juliet.ui.personalcontact.actions.RemovePersonalGroupAction;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.contacts.Participant;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Keeps no fields, and all dialog state lives in final locals captured by the anonymous listeners
 * built in the constructor.
 */
public class ModifyPersonalGroupDialog 
{
	/**
	 * Does all the work in the constructor: it builds the widgets, wires the listeners and calls
	 * shell.open(), so creating an instance shows the window.
	 */
	public ModifyPersonalGroupDialog(IWorkbenchWindow parent, final IGroup group)
	{
		int nb= PersonalContactManager.getInstance().getNumberOfPersonalGroups();
		// Once 300 or more personal groups exist, only a warning appears and no editing window is
		// built.
		if( nb>= 300)
		{
			MessageDialog.openWarning(parent.getShell(), MessagesProvider.getString("PERSONAL_CONTACT_MAX_LIMIT_REACHED"),
					MessagesProvider.getString("PERSONAL_CONTACT_MAX_PERSONAL_GROUP"));
		}
		else
		{
			final IUser[] users = PocClientApi.getInstance().getUsersSortedByDisplayName();
			final Vector<IUser> checkedContacts= new Vector<IUser>();
			// Seeds the checked set from the group's current participants, casting each one to
			// IUser, so existing members start checked.
			if(group.getParticipants() !=null)
			{
				Vector<Participant> participants= group.getParticipants();
				for (int i = 0; i < participants.size(); i++) 
				{
					checkedContacts.add((IUser) participants.get(i));
				}
			}

			final Shell shell = new Shell(parent.getShell());
			shell.setText(MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_MODIFY_PERSONAL_GROUP"));
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			shell.setLayout(gridLayout);

			shell.setSize(300, 300);

			Label labelGroupName = new Label(shell, SWT.NONE);
			GridData gridData = new GridData();
			labelGroupName.setLayoutData(gridData);
			labelGroupName.setText(MessagesProvider.getString("PERSONAL_CONTACT_PERSONAL_GROUP_NAME"));

			final Text textGroupName = new Text(shell, SWT.BORDER);
			gridData = new GridData();
			gridData.horizontalAlignment = GridData.FILL;
			gridData.grabExcessHorizontalSpace = true;
			textGroupName.setText(group.getDisplayName());
			// Captures the original name and ID before any edits, because the Modify handler must
			// pass both to identify the group being changed.
			final String oldGroupName= group.getDisplayName();
			final String oldGroupID= group.getId();
			textGroupName.setLayoutData(gridData);

			Group groupParticipants = new Group(shell, SWT.NONE);
			gridData = new GridData();
			gridData.horizontalSpan = 2;
			gridData.horizontalAlignment = GridData.FILL;
			gridData.grabExcessHorizontalSpace = true;
			gridData.verticalAlignment= GridData.FILL;
			gridData.grabExcessVerticalSpace = true;
			groupParticipants.setLayoutData(gridData);

			gridLayout = new GridLayout();
			groupParticipants.setLayout(gridLayout);

			groupParticipants.setText(MessagesProvider.getString("PERSONAL_CONTACT_PERSONAL_GROUP_PARTICIPANTS"));

			final Text textFilter = new Text(groupParticipants, SWT.BORDER);
			gridData = new GridData();
			gridData.horizontalAlignment = GridData.FILL;
			gridData.grabExcessHorizontalSpace = true;
			textFilter.setLayoutData(gridData);
			textFilter.setMessage(MessagesProvider.getString("PERSONAL_CONTACT_PERSONAL_GROUP_FILTER"));

			final Table table = new Table(groupParticipants,SWT.SINGLE|SWT.CHECK|SWT.V_SCROLL|SWT.BORDER);
			final TableViewer tableViewerContacts = new TableViewer(table);
			gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = GridData.FILL;
			gridData.grabExcessVerticalSpace = true;
			gridData.verticalAlignment = GridData.FILL;
			table.setLayoutData(gridData);

			tableViewerContacts.setContentProvider(new IStructuredContentProvider() 
			{
				@Override
				public Object[] getElements(Object parent) 
				{
					// Expects the viewer input to be an array, and both setInput calls supply the
					// IUser array from getUsersSortedByDisplayName.
					return (Object[])parent;
				}

				@Override
				public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

				@Override
				public void dispose() {}
			});
			tableViewerContacts.setLabelProvider(new LabelProvider() 
			{
				@Override
				public String getText(Object element) 
				{
					IUser user = (IUser)element;
					return user.getPreferredDisplayName();
				}
			});

			tableViewerContacts.addFilter(new ViewerFilter(){
				@Override
				public boolean select(Viewer viewer, Object parentElement,Object element) 
				{
					IUser user = (IUser)element;
					// Matches case-insensitively against either the ID or the display name. An
					// empty filter text is contained in every string, so all users are shown.
					String filterTextLowerCase = textFilter.getText().toLowerCase();
					if (   user.getId().toLowerCase().contains(filterTextLowerCase) 
							|| user.getPreferredDisplayName().toLowerCase().contains(filterTextLowerCase) ){
						return true;
					} else {
						return false;
					}
				}
			});

			// Keeps the rows of already selected contacts checked after each repaint
			table.addPaintListener(new PaintListener() 
			{

				// Re-applies check marks on every repaint, because the filter rebuilds table items
				// and would otherwise lose them. It only ever sets rows to checked and never
				// clears them.
				@Override
				public void paintControl(PaintEvent e) 
				{
					for (TableItem item : tableViewerContacts.getTable().getItems()) 
					{
						IUser user = (IUser)item.getData();

						if(userContactExist(checkedContacts,user))
						{
							item.setChecked(true);
						}				
					}

				}
			});

			tableViewerContacts.setInput(users);

			textFilter.addModifyListener(new ModifyListener() 
			{
				@Override
				public void modifyText(ModifyEvent e) 
				{
					// Fetches a fresh user array and refreshes the viewer so the filter runs again
					// on each keystroke.
					tableViewerContacts.setInput(PocClientApi.getInstance().getUsersSortedByDisplayName());
					tableViewerContacts.refresh();
				}
			});

			final Label labelNbOfContactsField = new Label(groupParticipants, SWT.NONE);
			gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = GridData.FILL;
			labelNbOfContactsField.setLayoutData(gridData);
			// Shows the checked-set size plus one against 50. For example, with 3 participants
			// checked the label reads "4 / 50 contact(s)".
			labelNbOfContactsField.setText((checkedContacts.size()+1) +" / "+ 50+" contact(s)");

			final Label errorLabel = new Label(groupParticipants, SWT.NONE);
			gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = GridData.FILL;
			errorLabel.setLayoutData(gridData);
			Display display = shell.getDisplay();
			errorLabel.setForeground(new Color(display, 255, 0, 0));
			errorLabel.setText(" ");

			final Composite compositeButton = new Composite(shell, SWT.NONE);
			gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			gridLayout.makeColumnsEqualWidth= true;
			gridLayout.marginWidth= 0;
			compositeButton.setLayout(gridLayout);
			gridData = new GridData();
			gridData.horizontalSpan = 2;
			gridData.horizontalAlignment = SWT.RIGHT;
			gridData.grabExcessHorizontalSpace = true;
			compositeButton.setLayoutData(gridData);

			final Button buttonModify = new Button(compositeButton, SWT.PUSH);
			gridData = new GridData();
			gridData.horizontalAlignment = GridData.FILL;
			buttonModify.setLayoutData(gridData);
			buttonModify.setText(MessagesProvider.getString("PERSONAL_CONTACT_MODIFY_CONTACT_MODIFY"));

			buttonModify.addSelectionListener(new SelectionAdapter() 
			{
				@Override
				public void widgetSelected(SelectionEvent e) 
				{	
					String groupName= textGroupName.getText().trim();
					try
					{

						// Sorts the shared vector in place by preferred display name before
						// sending it, which also changes the order used later by the paint
						// listener.
						Collections.sort(checkedContacts, new Comparator<IUser>()
						{
							@Override
							public int compare(IUser u1, IUser u2) 
							{

								return u1.getPreferredDisplayName().compareTo(u2.getPreferredDisplayName());
							}

						} );

						// Sends the old name, old ID, trimmed new name and participants together,
						// then closes any call-box window tied to the old ID.
						PocClientApi.getInstance().modifyLocalGroup(oldGroupName,oldGroupID, groupName,checkedContacts);	
						RemovePersonalGroupAction.closePersonalGroupCallBoxWindow(oldGroupID);

					} catch (PocManagerException exception) 
					{
						exception.printStackTrace();
						// On failure, shows the localized message and returns, so the window stays
						// open for another attempt.
						errorLabel.setText(" " + exception.getLocalizedMessage());
						errorLabel.redraw();
						return;
					}

					shell.close();
				}
			});      
			// Starts disabled even when the group already qualifies, so a check change or a name
			// edit is needed to enable it.
			buttonModify.setEnabled(false);


			tableViewerContacts.getTable().addListener(SWT.Selection , new Listener()
			{

				@Override
				public void handleEvent(Event event) 
				{ 
					// Reacts only to check-box toggles and ignores plain row selection.
					if (event.detail == SWT.CHECK) 
					{
						TableItem tableItem= (TableItem) event.item;
						if(tableItem.getChecked())
						{
							// Checks the limit before adding. With 48 checked, 48+1=49 passes and
							// the size becomes 49. The next check gives 49+1=50 and is undone, so
							// at most 49 contacts can be checked.
							if(checkedContacts.size()+1 >= 50)
							{
								event.doit= false;
								tableItem.setChecked(false);
								errorLabel.setText(" Maximum allowed participants are 50");
								errorLabel.redraw();
								BaloonManager.showBallon(" Maximum allowed participants are 50", true);
								return;
							}
							checkedContacts.add((IUser)event.item.getData());
						}
						else
						{
							// Removes every entry whose preferred display name matches, including
							// duplicates that share a name.
							removeExistingContact(checkedContacts,(IUser)event.item.getData());
							// Clears the error only when the count drops back under the limit, so
							// other messages stay visible until then.
							if(checkedContacts.size()+1 < 50)
							{
								errorLabel.setText(" ");
								errorLabel.redraw();	
							}
						}
						// Enables Modify only with at least two checked contacts and an untrimmed
						// name longer than two characters. For example, "ab" keeps it disabled and
						// "abc" enables it.
						if(checkedContacts.size()>=2 && textGroupName.getText().length()>2)
						{
							buttonModify.setEnabled(true);	
						}
						else
						{
							buttonModify.setEnabled(false);
						}
						labelNbOfContactsField.setText((checkedContacts.size()+1) +" / "
								+ 50+" contact(s)");
						labelNbOfContactsField.redraw();
					}
				}
			});	


			textGroupName.addModifyListener(new ModifyListener()
			{
				@Override
				public void modifyText(ModifyEvent e) 
				{
					// Repeats the enable rule from the check handler so that a name edit alone can
					// also toggle the Modify button.
					if(checkedContacts.size()>=2 && textGroupName.getText().length()>2)
					{
						buttonModify.setEnabled(true);	
					}
					else
					{
						buttonModify.setEnabled(false);
					}
				}
			});

			// Group name may only contain letters, digits and single whitespace
			textGroupName.addVerifyListener(new VerifyListener() 
			{
				@Override
				public void verifyText(VerifyEvent event) 
				{
					// Builds the text as it would look after the edit by splicing event.text into
					// the range from event.start to event.end. This lets insertions, deletions and
					// pastes all be checked the same way.
					String newText=textGroupName.getText().substring(0, event.start)+ event.text +
							textGroupName.getText().substring(event.end);

					// Rejects the edit if any character is not a letter, digit or whitespace, or
					// if two spaces appear in a row. For example, typing "#" or a second space
					// after a space is refused.
					if (newText.matches(".*[^a-zA-Z0-9\\s].*")
							|| newText.contains("  ")) 
					{
						event.doit = false;

						errorLabel.setText("Group Name "+MessagesProvider.getString("PERSONAL_GROUP_CONTACT_NAME_WARNING"));
						errorLabel.redraw();
						BaloonManager.showBallon(MessagesProvider.getString("BALOON_HEADER_WARNING"),"Group Name "+MessagesProvider.getString("PERSONAL_GROUP_CONTACT_NAME_WARNING"), true);
					}
					else
					{
						// Clears the error label after each accepted edit, so any earlier message
						// is removed as soon as valid input arrives.
						errorLabel.setText(" ");
						errorLabel.redraw();
					}
				}
			});

			textGroupName.addMenuDetectListener(new MenuDetectListener() 
			{

				@Override
				public void menuDetected(MenuDetectEvent e) 
				{
					// Suppresses the context menu on the name field.
					e.doit= false;	
				}
			});

			Button buttonCancel = new Button(compositeButton, SWT.PUSH);
			gridData = new GridData();
			gridData.horizontalAlignment = GridData.FILL;
			buttonCancel.setLayoutData(gridData);
			buttonCancel.setText(MessagesProvider.getString("PERSONAL_CONTACT_PERSONAL_GROUP_CONTACTS_CANCEL"));

			buttonCancel.addSelectionListener(new SelectionAdapter() 
			{
				@Override
				public void widgetSelected(SelectionEvent e) 
				{
					shell.close();
				}
			});

			shell.open();    
		}
	}

	/**
	 * Returns true as soon as any checked contact has the same preferred display name as the given
	 * user, and returns false for an empty set.
	 */
	private boolean userContactExist(Vector<IUser> existingSelectedContacts,IUser user) {
		for (Iterator iterator = existingSelectedContacts.iterator(); iterator.hasNext();) 
		{
			IUser existingSelectedContact = (IUser) iterator.next();
			if(existingSelectedContact.getPreferredDisplayName().equals(user.getPreferredDisplayName()))
				return true;
		}
		return false;
	}

	/**
	 * Walks with an explicit iterator so that matches can be removed during the loop without a
	 * concurrent modification error.
	 */
	private void removeExistingContact(Vector<IUser> existingSelectedContacts,
			IUser user) 
			{
		Iterator<IUser> valueIt = existingSelectedContacts.iterator();
		while (valueIt.hasNext()) 
		{
			IUser existingSelectedContact= valueIt.next();
			if(existingSelectedContact.getPreferredDisplayName().equals(user.getPreferredDisplayName()))
				valueIt.remove();
		}
			}
}
