/*
 * Builds and opens a dialog for creating a personal group from a name and a set of checked
 * contacts, and keeps the menu action's enabled state in step with login and permission events.
 * The constructor registers listeners that only act on mAction once selectionChanged has stored
 * it. run builds the dialog, whose listeners share the checkedContacts vector and the error and
 * count labels. The Add button stays disabled until at least two contacts are checked and the name
 * is longer than two characters. Pressing it hands the sorted contacts to PersonalContactManager.
 */
package net.ralmevan.juliet.ui.personalcontact.actions;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import net.ralmevan.juliet.BaloonManager;
import net.ralmevan.juliet.ui.personalcontact.MessagesProvider;
import net.ralmevan.juliet.ui.personalcontact.PersonalContactManager;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.EventNotificationManager;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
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
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Action delegate that opens a non-modal "add personal group" dialog. It starts enabled only when
 * logged in with personal groups allowed, and is then enabled or disabled from client login events
 * and the allow-personal-groups notification.
 */
public class AddPersonalGroupAction implements IWorkbenchWindowActionDelegate {
	/**
	 * Set by init and used by run as the parent shell, so init must be called before run.
	 */
	private IWorkbenchWindow window;
	/**
	 * Stays null until the first selectionChanged call, so events that arrive before then are
	 * ignored by the listeners registered in the constructor.
	 */
	private IAction mAction = null;

	public AddPersonalGroupAction() {

		// Only client events carrying a response event change the state: a forced logoff or a
		// logoff disables the action, and a login enables it only when personal groups are
		// allowed. History and buddy-list updates leave it unchanged.
		PocClientApi.getInstance().addListener(new IPocClientListener() {
			public void processPocEvent(PoCEvent pocEvent) {

				if (pocEvent.getResponseEvent() != null) {
					ResponseEvent respondEvent = pocEvent.getResponseEvent();

					if (respondEvent.getForcedLoggedOff() != null) {
						if (mAction != null) {
							mAction.setEnabled(false);
						}
					} else if (respondEvent.getLoggedOff() != null) {
						if (mAction != null) {
							mAction.setEnabled(false);
						}
					} else if (respondEvent.getLoggedIn() != null) {
						// Together these two branches set the enabled state to the current
						// isPersonalGroupsAllowed value at login time.
						if (!PocClientApi.getInstance()
								.isPersonalGroupsAllowed()) {
							if (mAction != null) {
								mAction.setEnabled(false);
							}
						} else if (PocClientApi.getInstance()
								.isPersonalGroupsAllowed()) {
							if (mAction != null) {
								mAction.setEnabled(true);
							}
						}
					}
				}
			}

			public void processPocHistoryHistory(History history) {
			}

			public void processBuddyList(BuddyList contacts) {
			}

		});
		
		// Follows later changes to the permission directly, whatever the login state is at that
		// moment.
		EventNotificationManager.getInstance().addListener(
				new EventAdapter() {
					@Override
					public void allowPersonalGroupsUpdated(boolean value) {
						if (mAction != null) {
							mAction.setEnabled(value);
						}
					}
				});	

	}

	public void run(IAction action) {
		int nb = PersonalContactManager.getInstance()
				.getNumberOfPersonalGroups();
		// With 300 or more personal groups, no dialog is built and only a warning is shown.
		if (nb >= 300) {
			MessageDialog.openWarning(window.getShell(), 
					MessagesProvider.getString("PERSONAL_CONTACT_MAX_LIMIT_REACHED"), 
					MessagesProvider.getString("PERSONAL_CONTACT_MAX_PERSONAL_GROUP"));
			return;
		}

		// Used as the first table input only; the filter listener fetches a fresh array on each
		// change.
		final IUser[] users = PocClientApi.getInstance().getUsersSortedByDisplayName();
		// People selected
		final Vector<IUser> checkedContacts = new Vector<IUser>();

		final Shell shell = new Shell(window.getShell());
		shell.setText(MessagesProvider.getString("PERSONAL_CONTACT_ADD_PERSONAL_GROUP"));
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
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		textGroupName.setLayoutData(gridData);

		Group groupParticipants = new Group(shell, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		groupParticipants.setLayoutData(gridData);
		gridLayout = new GridLayout();
		groupParticipants.setLayout(gridLayout);
		groupParticipants.setText(MessagesProvider.getString("PERSONAL_CONTACT_PERSONAL_GROUP_PARTICIPANTS"));

		final Text textFilter = new Text(groupParticipants, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		textFilter.setLayoutData(gridData);
		textFilter.setMessage(MessagesProvider
				.getString("PERSONAL_CONTACT_PERSONAL_GROUP_FILTER"));

		final Table table = new Table(groupParticipants, SWT.SINGLE | SWT.CHECK
				| SWT.V_SCROLL | SWT.BORDER);
		final TableViewer tableViewerContacts = new TableViewer(table);
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		table.setLayoutData(gridData);

		tableViewerContacts.setContentProvider(new IStructuredContentProvider() {
			@Override
			public Object[] getElements(Object inputElement) {
				// Every setInput call in this method passes an IUser array, so the input itself is
				// returned as the element list.
				return (Object[]) inputElement;
			}

			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {
			}
		});
		tableViewerContacts.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				IUser user = (IUser) element;
				return user.getPreferredDisplayName();
			}
		});
		tableViewerContacts.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				// Matches case-insensitively as a substring of either the id or the preferred
				// display name. An empty filter matches every user, because every string contains
				// the empty string.
				IUser user = (IUser) element;
				String filterTextLowerCase = textFilter.getText().toLowerCase();
				if (user.getId().toLowerCase().contains(filterTextLowerCase)
						|| user.getPreferredDisplayName().toLowerCase().contains(filterTextLowerCase)) {
					return true;
				}
				return false;
			}
		});
		// Refreshing after a filter change rebuilds the table items, and checkedContacts is the
		// only record of who is selected. Each paint therefore re-applies check marks from it.
		// This also draws unchecked any item whose addition the check listener refused.
		table.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				TableItem[] items = tableViewerContacts.getTable().getItems();
				for (TableItem tableItem : items) {
					tableItem.setChecked(checkedContacts.contains(tableItem.getData()));
				}
			}
		});
		tableViewerContacts.setInput(users);
		textFilter.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				IUser[] u = PocClientApi.getInstance().getUsersSortedByDisplayName();
				// Setting the input again and refreshing re-runs the filter against the current
				// text.
				tableViewerContacts.setInput(u);
				tableViewerContacts.refresh();
			}
		});
		//Number of selected contacts field
		final Label labelNbOfContactsField = new Label(groupParticipants, SWT.NONE);
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		labelNbOfContactsField.setLayoutData(gridData);
		// Shows one more than the number of checked contacts, so with nothing checked it reads 1 /
		// 50.
		labelNbOfContactsField.setText(""
				+ (checkedContacts.size() + 1)
				+ " / "
				+ 50
				+ " contact(s)");

		//Label used for input error
		final Label errorLabel = new Label(groupParticipants, SWT.NONE);
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		errorLabel.setLayoutData(gridData);

		Display display = shell.getDisplay();
		errorLabel.setForeground(new Color(display, 255, 0, 0));
		errorLabel.setText(" ");

		Composite compositeButton = new Composite(shell, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.marginWidth = 0;
		compositeButton.setLayout(gridLayout);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.horizontalAlignment = SWT.RIGHT;
		gridData.grabExcessHorizontalSpace = true;
		compositeButton.setLayoutData(gridData);

		final Button buttonAdd = new Button(compositeButton, SWT.PUSH);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		buttonAdd.setLayoutData(gridData);
		buttonAdd.setText(MessagesProvider
				.getString("PERSONAL_CONTACT_PERSONAL_GROUP_ADD"));

		buttonAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The name is trimmed here, while the enabling rule counts the untrimmed length.
				String groupName = textGroupName.getText().trim();

				// Sorts the shared vector in place by display name, not by the preferred display
				// name shown in the table.
				Collections.sort(checkedContacts, new Comparator<IUser>() { 
					@Override
					public int compare(IUser u1, IUser u2) {
						return u1.getDisplayName().compareTo(u2.getDisplayName());
					}
				});

				PersonalContactManager.getInstance().addGroup(groupName,
						checkedContacts);

				shell.close();
			}
		});

		
		// Starts disabled because no contacts are checked yet.
		buttonAdd.setEnabled(false);
		tableViewerContacts.getTable().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				switch (event.detail) {
				case SWT.CHECK:
					TableItem tableItem = (TableItem) event.item;
					if (tableItem.getChecked()) {
						// Refuses a new check once size + 1 reaches 50. With 48 checked, 49 < 50,
						// so the 49th contact is added and the label reads 50 / 50. With 49
						// checked, 50 >= 50, so the next check is refused, leaving at most 49
						// checked contacts.
						if (checkedContacts.size() + 1 >= 50) {
							event.doit = false;
							errorLabel.setText(" Maximum allowed participants are 50"); 
							errorLabel.redraw();
							BaloonManager.showBallon(" Maximum allowed participants are 50", true);
							return;
						}
						checkedContacts.add((IUser) event.item.getData());
					} else {
						// After an uncheck, the limit message is cleared once the count is back
						// below the limit.
						checkedContacts.remove((IUser) event.item.getData());
						if (checkedContacts.size() + 1 < 50) {
							errorLabel.setText(" ");
							errorLabel.redraw();
						}
					}
					// Uses the same rule as the name listener: at least two checked contacts and a
					// name of three or more characters. For example, with two contacts checked, a
					// name of "ab" keeps Add disabled while "abc" enables it.
					if (checkedContacts.size() >= 2 && textGroupName.getText().length() > 2) {
						buttonAdd.setEnabled(true);
					}else{
						buttonAdd.setEnabled(false);
					}
					labelNbOfContactsField.setText(""
							+ (checkedContacts.size() + 1)
							+ " / "
							+ 50
							+ " contact(s)");
					labelNbOfContactsField.redraw();
					break;
				}
			}
		});

		textGroupName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Re-evaluated on every name change so that Add follows both the name and the
				// checked set.
				if (checkedContacts.size() >= 2 && textGroupName.getText().length() > 2) {
					buttonAdd.setEnabled(true);
				}else{
					buttonAdd.setEnabled(false);
				}
			}
		});

		textGroupName.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent event) {
				String oldS = textGroupName.getText();
				// Builds the text as it would look after the edit by replacing the start..end
				// range with the inserted text, so pastes and deletions are checked as a whole.
				String newS = oldS.substring(0, event.start) + event.text + oldS.substring(event.end);

				// Refuses any character other than ASCII letters, digits and whitespace, and any
				// run of two spaces. For example, "Team 1" passes, while "Team-1" and "Team  1"
				// are refused and the field keeps its old text.
				if (newS.matches(".*[^a-zA-Z0-9\\s].*") || newS.contains("  ")) {
					event.doit = false;
					errorLabel.setText("Group Name " + MessagesProvider.getString("PERSONAL_GROUP_CONTACT_NAME_WARNING"));
					errorLabel.redraw();
					BaloonManager.showBallon(MessagesProvider.getString("BALOON_HEADER_WARNING"), "Group Name " + MessagesProvider.getString("PERSONAL_GROUP_CONTACT_NAME_WARNING"), true);
				} else {
					errorLabel.setText(" ");
					errorLabel.redraw();
				}
			}
		});

		// Disable context menu on the group name field
		textGroupName.addMenuDetectListener(new MenuDetectListener() {
			@Override
			public void menuDetected(MenuDetectEvent e) {
				e.doit = false;
			}
		});

		Button buttonCancel = new Button(compositeButton, SWT.PUSH);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		buttonCancel.setLayoutData(gridData);
		buttonCancel.setText(MessagesProvider.getString("PERSONAL_CONTACT_PERSONAL_GROUP_CONTACTS_CANCEL"));

		buttonCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Closes without adding anything; the checked contacts are discarded along with
				// the dialog.
				shell.close();
			}
		});

		// The shell is opened without its own event loop, so run returns right away and all later
		// work happens in the listeners above.
		shell.open();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Only the first action passed in is kept, and it starts enabled only when logged in with
		// personal groups allowed. From then on only the listeners above change its enabled state.
		if (mAction == null) {
			mAction = action;
			mAction.setEnabled(PocClientApi.getInstance().isLoggedIn()
					&& PocClientApi.getInstance().isPersonalGroupsAllowed());
		}
	}
}
