/*
 * Opens a window where the user checks up to 49 contacts and then starts an adhoc call with them,
 * and keeps the toolbar action enabled only while the user is logged in and both personal groups
 * and private calls are allowed. The constructor registers a listener on permission and
 * registration events. These events toggle the stored action, and a permission change also closes
 * the selection window if it is open. run builds the window: a text filter, a checkbox table
 * backed by a shared Vector of checked users, a count label, an error label and Open/Cancel
 * buttons. The static shell and the isAdhocShellOpen flag are shared between run, the button
 * handlers and the event listener.
 */
package net.ralmevan.juliet.ui.personalcontact.actions;

import java.util.Vector;

import net.ralmevan.juliet.BaloonManager;
import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.personalcontact.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.EventNotificationManager;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.contacts.IUser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
import org.eclipse.ui.PlatformUI;

/**
 * Select participants for an adhoc call
 */
public class PrepareAdhocAction extends RomeoAction {

	/** Constant defining the command id. */
	private static final String CMD_ID = "net.ralmevan.juliet.ui.personalcontact.actions.PrepareAdhocAction";
	/** Logger */
	private static Logger logger = LogManager.getLogger(PrepareAdhocAction.class
			.getName());
	
	/**
	 * The action last passed to selectionChanged; the event listener enables and disables it.
	 */
	public static IAction adhocIconListener;
	/**
	 * Create Adhoc Group window is opened or not
	 */
	public boolean isAdhocShellOpen;

	private static final String MESSAGE_MAX_ADHOC_PARTICIPANTS = " Maximum allowed participants are 50";

	/**
	 * Static, so it always refers to the most recently opened selection window, including across
	 * instances.
	 */
	private static Shell shell = null;

	IAction obj;

	/**
	 * Constructor
	 */
	public PrepareAdhocAction() {
		super(CMD_ID);
		EventNotificationManager.getInstance().addListener(
				new EventAdapter() {
					// A permission change closes an open window, because its contents were built
					// under the old permissions. The close is posted with asyncExec because events
					// may arrive off the UI thread.
					public void allowPersonalGroupsUpdated(boolean newValue) {
						if(isAdhocShellOpen)
						{
							isAdhocShellOpen = false;
							try
							{
								Display.getDefault().asyncExec(new Runnable() {
									public void run() {
										shell.close();
									}
									});
							}
							catch(Exception e){
								e.printStackTrace();
							}
							
						}
						// Enabling needs both permissions. Losing this one disables the action,
						// even if the other permission is still granted.
						if (PocClientApi.getInstance().isLoggedIn()) {
							if (!PocClientApi.getInstance()
									.isPersonalGroupsAllowed()) {
								adhocIconListener.setEnabled(false);
							} else if (PocClientApi.getInstance()
									.isPersonalGroupsAllowed()
									&& PocClientApi.getInstance()
											.isPrivateCallAllowed()) {
								adhocIconListener.setEnabled(true);
							}
						}
					}

					// Mirrors allowPersonalGroupsUpdated, with the roles of the two permission
					// checks swapped.
					public void allowPrivateCallUpdated(boolean newValue) {
						if(isAdhocShellOpen)
						{
							isAdhocShellOpen = false;
							try
							{
								Display.getDefault().asyncExec(new Runnable() {
									public void run() {
										shell.close();
									}
									});
							}
							catch(Exception e){
								e.printStackTrace();
							}
							
						}
						if (PocClientApi.getInstance().isLoggedIn()) {
							if (!PocClientApi.getInstance()
									.isPrivateCallAllowed()) {
								adhocIconListener.setEnabled(false);
							} else if (PocClientApi.getInstance()
									.isPrivateCallAllowed()
									&& PocClientApi.getInstance()
											.isPersonalGroupsAllowed()) {
								adhocIconListener.setEnabled(true);
							}
						}
					}

					// Registration only ever enables the action; it stays as it was unless both
					// permissions are granted.
					public void registered(UserBean user) {
						if (PocClientApi.getInstance().isLoggedIn()) {
							if (PocClientApi.getInstance()
									.isPersonalGroupsAllowed()
									&& PocClientApi.getInstance()
											.isPrivateCallAllowed()) {
								adhocIconListener.setEnabled(true);
							}
						}
					}

					// Deregistration disables the action unconditionally, whatever the
					// permissions.
					public void deregistered(UserBean user) {
						adhocIconListener.setEnabled(false);
					}
				});

	}

	/**
	 * @see IWorkbenchWindowActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		run();
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#selectionChanged(IAction,ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		adhocIconListener = action;
		// Disabled first so every path that does not reach the final branch leaves the action
		// disabled. For example, a logged-in user with only one of the two permissions gets a
		// disabled action.
		action.setEnabled(false);
		if (PocClientApi.getInstance().isLoggedIn()) {
			if (!PocClientApi.getInstance().isPersonalGroupsAllowed()
					&& !PocClientApi.getInstance().isPrivateCallAllowed()) {
				action.setEnabled(false);
			} else if (PocClientApi.getInstance().isPersonalGroupsAllowed()
					&& PocClientApi.getInstance().isPrivateCallAllowed()) {
				action.setEnabled(true);
			}
		}
	}

	/**
	 * @see RomeoAction#getCommandId()
	 */
	@Override
	public String getCommandId() {
		return CMD_ID;
	}

	/**
	 * Opens the participant selection window.
	 */
	public void run() {
		// Does nothing when not logged in; otherwise opens a non-modal child of the active
		// workbench window and returns at once.
		if (PocClientApi.getInstance().isLoggedIn()) {
			isAdhocShellOpen = true;
			IUser[] users = PocClientApi.getInstance()
					.getUsersSortedByDisplayName();
			// The single source of truth for which users are checked, in the order they were
			// checked. Table check marks are redrawn from it, and the Open button reads ids from
			// it.
			final Vector<IUser> checkedContacts = new Vector<IUser>();
			shell = new Shell(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell());
			shell.setText(MessagesProvider
					.getString("PERSONAL_CONTACT_PREPARE_ADHOC_CALL"));
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			shell.setLayout(gridLayout);
			shell.setSize(300, 300);

			Group groupParticipants = new Group(shell, SWT.NONE);
			GridData gridData = new GridData();
			gridData.horizontalSpan = 2;
			gridData.horizontalAlignment = SWT.FILL;
			gridData.grabExcessHorizontalSpace = true;
			gridData.verticalAlignment = SWT.FILL;
			gridData.grabExcessVerticalSpace = true;
			groupParticipants.setLayoutData(gridData);
			gridLayout = new GridLayout();
			groupParticipants.setLayout(gridLayout);
			groupParticipants
					.setText(MessagesProvider
							.getString("PERSONAL_CONTACT_PREPARE_ADHOC_CALL_PARTICIPANTS"));

			final Text textFilter = new Text(groupParticipants, SWT.BORDER);
			gridData = new GridData();
			gridData.horizontalAlignment = SWT.FILL;
			gridData.grabExcessHorizontalSpace = true;
			textFilter.setLayoutData(gridData);
			textFilter
					.setMessage(MessagesProvider
							.getString("PERSONAL_CONTACT_PREPARE_ADHOC_CALL_FILTER"));

			Table table = new Table(groupParticipants, SWT.CHECK | SWT.BORDER
					| SWT.V_SCROLL | SWT.SINGLE);
			final TableViewer tableViewerContacts = new TableViewer(table);
			gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = SWT.FILL;
			gridData.grabExcessVerticalSpace = true;
			gridData.verticalAlignment = SWT.FILL;
			table.setLayoutData(gridData);
			tableViewerContacts.setContentProvider(new IStructuredContentProvider() {

				@Override
				public Object[] getElements(final Object parent) {
					// The viewer input is the IUser array passed to setInput, returned as is.
					return (Object[]) parent;
				}

				@Override
				public void dispose() {
				}

				@Override
				public void inputChanged(final Viewer viewer,
						final Object oldInput,
						final Object newInput) {
				}
			});

			tableViewerContacts.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(final Object element) {
					final IUser user = (IUser) element;
					return user.getPreferredDisplayName();
				}
			});

			tableViewerContacts.addFilter(new ViewerFilter() {

				@Override
				public boolean select(final Viewer viewer,
						final Object parentElement,
						final Object element) {
					// Case-insensitive substring match on either the id or the display name. An
					// empty filter matches every user, because every string contains the empty
					// string.
					final IUser user = (IUser) element;
					final String filterTextLowerCase = textFilter.getText()
							.toLowerCase();
					if (user.getId().toLowerCase()
							.contains(filterTextLowerCase)
							|| user.getPreferredDisplayName()
									.toLowerCase()
									.contains(filterTextLowerCase)) {
						return true;
					}
					return false;
				}
			});

			// Filtering and refreshing recreate table items without check state, so each paint
			// re-applies check marks from checkedContacts. This also visually unchecks an item
			// that the limit check refused to add.
			table.addPaintListener(new PaintListener() {
				@Override
				public void paintControl(final PaintEvent e) {
					for (final TableItem tableItem : tableViewerContacts
							.getTable().getItems()) {
						tableItem
								.setChecked(checkedContacts.contains(tableItem
										.getData()));
					}
				}
			});
			tableViewerContacts.setInput(users);

			textFilter.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(final ModifyEvent e) {
					// Reloads the full sorted user list from the API on every keystroke, then
					// refresh re-runs the filter over it.
					tableViewerContacts.setInput(PocClientApi.getInstance()
							.getUsersSortedByDisplayName());
					tableViewerContacts.refresh();
				}
			});
			final Label labelNbOfContactsField = new Label(groupParticipants,
					SWT.NONE);
			gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = SWT.FILL;
			labelNbOfContactsField.setLayoutData(gridData);
			// The displayed count is one more than the number of checked contacts, so an empty
			// selection shows "1 / 50".
			labelNbOfContactsField.setText(new StringBuilder(String.valueOf(checkedContacts.size()+1)).append(" / ").append(50).append(" contact(s)").toString());
			
			final Label errorLabel = new Label(groupParticipants,
					SWT.NONE);
			gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = SWT.FILL;
			errorLabel.setLayoutData(gridData);
			
			Display display = shell.getDisplay();
			// Red foreground for the limit message; a single space keeps the label's height before
			// any error is shown.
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

			Button buttonAdd = new Button(compositeButton, SWT.PUSH);
			gridData = new GridData();
			gridData.horizontalAlignment = SWT.FILL;
			buttonAdd.setLayoutData(gridData);
			buttonAdd
					.setText(MessagesProvider
							.getString("PERSONAL_CONTACT_PREPARE_ADHOC_CALL_OPEN"));
			buttonAdd.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {

					// Ids are passed in check order. The call box is opened, focused and the
					// window closed, in that order.
					String[] contactIds = new String[checkedContacts.size()];
					for (int i = 0 ; i < checkedContacts.size() ; i++)
					{
						contactIds[i] = checkedContacts.get(i).getId();
					}
					CallBoxManager.getInstance().showCallBox(contactIds,0);
					CallBoxManager.getInstance().setCallBoxFocused(contactIds);
					isAdhocShellOpen = false;
					shell.close();
				}
			});
			// Starts disabled because nothing is checked yet; the selection listener enables it at
			// two or more checked contacts.
			buttonAdd.setEnabled(false);

			tableViewerContacts.getTable().addListener(SWT.Selection,
					new Listener() {
						public void handleEvent(Event event) {
							// Only checkbox toggles matter here; plain row selection carries no
							// SWT.CHECK detail and is ignored.
							if (event.detail == SWT.CHECK) {
								TableItem tableItem = (TableItem) event.item;
								if (tableItem.getChecked()){
									// Refuses once the counted total would reach 50. With 48
									// checked, 48+1=49 passes and the 49th is added (label "50 /
									// 50"); with 49 checked, 49+1=50 is refused. The message is
									// shown both in the label and in a balloon.
									if ((checkedContacts.size() + 1) >= 50) {
										event.doit = false;
										errorLabel.setText(MESSAGE_MAX_ADHOC_PARTICIPANTS);
										errorLabel.redraw();
										BaloonManager.showBallon(MESSAGE_MAX_ADHOC_PARTICIPANTS, true);
										return;
									}
									checkedContacts.add((IUser) event.item
											.getData());
								} else {
									// Unchecking clears the error text once the total drops below
									// the limit again.
									checkedContacts.remove((IUser) event.item
											.getData());
									if ((checkedContacts.size() + 1) < 50){
										errorLabel.setText(" ");
										errorLabel.redraw();
									}
								}

								// At least two checked contacts are required before Open is
								// allowed.
								if (checkedContacts.size() >= 2)
									buttonAdd.setEnabled(true);
								else
									buttonAdd.setEnabled(false);
								
								labelNbOfContactsField.setText(new StringBuilder(String.valueOf(checkedContacts.size()+1)).append(" / ").append(50).append(" ").append(MessagesProvider
										.getString("PERSONAL_CONTACT_PREPARE_ADHOC_CALL_CONTACTS")).toString());
								labelNbOfContactsField.redraw();
							}
						}
					});
			
			
			Button buttonCancel = new Button(compositeButton, SWT.PUSH);
			gridData = new GridData();
			gridData.horizontalAlignment = SWT.FILL;
			buttonCancel.setLayoutData(gridData);
			buttonCancel
					.setText(MessagesProvider
							.getString("PERSONAL_CONTACT_PREPARE_ADHOC_CALL_CANCEL"));
			buttonCancel.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					isAdhocShellOpen = false;
					shell.close();
				}
			});
			// Covers closing through the window frame, which bypasses both button handlers.
			shell.addListener(SWT.Close, new Listener() {
				public void handleEvent(Event event) {
					isAdhocShellOpen = false;
				}
			});
			shell.open();
		}

	}



}
