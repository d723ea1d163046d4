/*
 * Builds and runs an SWT dialog that adds a contact, modifies one, or only shows its details when
 * ProductConfiguration.isXDMSMutable() is false. The constructor reads two preferences that decide
 * whether SIP fields exist at all, then builds every widget. open() registers the dialog as a
 * PocClientApi listener, shows it and validates once; every edit re-runs validateTextFields, which
 * enables or disables the Add/Modify button through setErrorMessage. Pressing that button copies
 * the field values and runs a background Job that calls addUser or modifyUser and then closes the
 * shell, while a logoff event disposes it and disposal removes the listener.
 */
package net.ralmevan.juliet.ui.buddyList;

import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;
import net.ralmevan.pocclientoma.persistence.types.UserUriTypeType;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ContactDialog implements IPocClientListener {

	/**
	 * Minimum shell size in pixels; shell.pack() can make the shell larger but setMinimumSize
	 * keeps it from being smaller.
	 */
	private final static int SHELL_WIDTH = 280;
	private final static int SHELL_HEIGHT = 100;
	/**
	 * Width hint in pixels shared by every text field so the input column lines up.
	 */
	private final static int TEXT_SIZE = 130;

	/**
	 * Values for the type argument; anything other than ADD takes the modify path when the button
	 * is pressed.
	 */
	public final static int ADD = 0;
	public final static int MODIFY = 1;

	private Shell shell;

	private Text textAlias;
	/**
	 * The two radio buttons, labelDomain, textDomain and textPhoneNumber are created only when
	 * onlyTELUriContacts is false and stay null otherwise, so every use of them is guarded by that
	 * flag or a null check.
	 */
	private Button radioButtonSipUri = null;
	private Button radioButtonTelUri = null;
	private Text textUser;
	private Label labelDomain = null;
	private Text textDomain;
	private Text textFirstName;
	private Text textLastName;
	private Text textPhoneNumber;
	/**
	 * Id of the user being edited, set only by setUser and passed to modifyUser; in MODIFY mode
	 * setUser has to run before the button is pressed or null is sent.
	 */
	private String originalUserId;

	private Button buttonAddModify;
	private Label labelError;

	/**
	 * Both flags come from the preference store in the constructor and are fixed for the dialog's
	 * lifetime; the first removes the SIP widgets, the second makes TEL the initial scheme.
	 */
	private boolean onlyTELUriContacts = false;
	private boolean preferredTelUri = false;

	private int type;

	/**
	 * The preferences are read before createSShell because the widget tree depends on them; focus
	 * goes to the user field once everything exists.
	 */
	public ContactDialog(Display display, int type) {
		
		this.onlyTELUriContacts = Activator.getDefault().getPreferenceStore().getBoolean("ONLY_TEL_URI_CONTACTS"); //$NON-NLS-1$
		this.preferredTelUri = Activator.getDefault().getPreferenceStore().getBoolean("PREFERRED_TEL_URI_CONTACTS"); //$NON-NLS-1$
		this.type = type;
		createSShell(display);
		textUser.setFocus();
	}

	/**
	 * Builds all widgets in grid order: the field canvas, the error label, the button row, then
	 * the canvas contents, and finally packs, positions and possibly switches to read-only mode.
	 */
	private void createSShell(Display display) {
		shell = new Shell(display, SWT.DIALOG_TRIM | SWT.BORDER);
		shell.setMinimumSize(SHELL_WIDTH, SHELL_HEIGHT);
		// Disposal covers Cancel, Close, the window close box and logoff alike, so the API
		// listener added in open() is dropped on every exit path.
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				PocClientApi.getInstance().removeListener(ContactDialog.this);
			}
		});

		if (type == ADD) {
			shell.setText(MessagesProvider.getString("CONTACT_DIALOG_TITLE_ADD")); //$NON-NLS-1$
			shell.setImage(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.buddyList", "icons/etool16/add_user.png").createImage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (type == MODIFY) {
			shell.setText(MessagesProvider.getString("CONTACT_DIALOG_TITLE_MODIFY")); //$NON-NLS-1$
			shell.setImage(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.buddyList", "icons/etool16/modify_contact.png").createImage()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Two equal columns: the canvas and error label span both, and the Add/Modify button
		// aligned to END of the left column sits next to Cancel aligned to BEGINNING of the right
		// one, so the buttons meet in the middle.
		GridLayout gridLayoutShell = new GridLayout();
		gridLayoutShell.numColumns = 2;
		gridLayoutShell.makeColumnsEqualWidth = true;
		gridLayoutShell.marginBottom = 5;
		gridLayoutShell.verticalSpacing = 10;
		shell.setLayout(gridLayoutShell);

		// canvas holding the contact data fields
		Canvas canvas = new Canvas(shell, SWT.NONE);
		GridData data = new GridData();
		data.horizontalSpan = 2;
		data.horizontalAlignment = GridData.CENTER;
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessVerticalSpace = true;
		canvas.setLayoutData(data);


		// The constants are already localized.
		GridData gd2 = new GridData();
		gd2.horizontalAlignment = SWT.FILL;
		gd2.horizontalSpan = 2;
		gd2.grabExcessHorizontalSpace = true;
		gd2.verticalAlignment = SWT.FILL;
		labelError = new Label(shell, SWT.NONE);
		// The text is present while shell.pack() runs later in this method, so the layout reserves
		// room for a message, and it is cleared at the end of the method.
		labelError.setText(MessagesProvider.getString("CONTACT_FIELD_USER_ADD_SELF")); //$NON-NLS-1$
		labelError.setVisible(false);
		labelError.setLayoutData(gd2);

		buttonAddModify = new Button(shell, SWT.PUSH);
		if(type == ADD) {
			// The constants are already localized.
			buttonAddModify.setText("&" + MessagesProvider.getString("CONTACT_DIALOG_BUTTON_ADD")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if(type == MODIFY) {
			// The constants are already localized.
			buttonAddModify.setText("&" + MessagesProvider.getString("CONTACT_DIALOG_BUTTON_MODIFY")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		data = new GridData();
		data.horizontalAlignment = GridData.END;
		buttonAddModify.setLayoutData(data);
		buttonAddModify.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				// Read the widget values on the UI thread before the job runs
				final String usernameFin = textUser.getText();
				// SWT widgets may only be touched on the UI thread and the job runs on a worker
				// thread; radioButtonTelUri is null in TEL-only mode, which counts here as not
				// selected.
				final boolean radioButtonTelUriFin = radioButtonTelUri != null && radioButtonTelUri.getSelection(); 
				final String domainFin = textDomain != null ? textDomain.getText() : null;
				final String phoneNumFin = textPhoneNumber != null ? textPhoneNumber.getText() : null;
				final String aliasFin = textAlias.getText();
				final String firstnameFin = textFirstName.getText();
				final String lastnameFin = textLastName.getText();

				// Runs the add or modify call off the UI thread so the dialog stays responsive
				// while the PocClientApi request is pending.
				Job job = new Job("add/modify user") { //$NON-NLS-1$
					protected IStatus run(IProgressMonitor monitor) {

						monitor.beginTask("add/modify user", 100); //$NON-NLS-1$

						if(type == ADD) {
							
							UserUriTypeType uriType = null;
							String username = usernameFin;
							String domain;
							String phoneNum;

							// Scheme and target fields: with SIP allowed the radio choice decides
							// TEL or SIP and the domain and phone fields are used as typed; in
							// TEL-only mode, for example user "+123", the scheme is TEL, the
							// domain is the session domain and the phone number is "+123" as well.
							if (!onlyTELUriContacts) {
								if (radioButtonTelUriFin)
									uriType = UserUriTypeType.TEL;
								else
									uriType = UserUriTypeType.SIP;
								domain = domainFin;
								phoneNum = phoneNumFin;
							} else {
								// onlyTelContacts
								uriType = UserUriTypeType.TEL;
								domain = new String(PocClientApi.getInstance().getSession().getDomain());
								phoneNum = username;
							}
							

							try {
								PocClientApi.getInstance().addUser( 
										uriType,
										username, 
										domain, 
										aliasFin,
										firstnameFin,
										lastnameFin, 
										phoneNum,
										false,
										false);
							} catch (PocManagerException e) {
								// A failed add is printed and reported as an error status; the
								// dialog stays open.
								e.printStackTrace();
								// Returning an ERROR status lets the Eclipse job framework report
								// the failure; the early return skips the close step, so the user
								// can correct the input and try again.
								return new Status(IStatus.ERROR, "net.ralmevan.juliet.ui.buddyList", e.getMessage(), e); //$NON-NLS-1$
							}
						}
						else {
							
							// Same scheme and domain selection as the add branch; the difference
							// is that modifyUser also receives originalUserId to identify the
							// entry being replaced.
							UserUriTypeType uriType = null;
							String username = usernameFin;
							String domain;
							String phoneNum;

							if (!onlyTELUriContacts) {
								if (radioButtonTelUriFin)
									uriType = UserUriTypeType.TEL;
								else
									uriType = UserUriTypeType.SIP;
								domain = domainFin;
								phoneNum = phoneNumFin;
							} else {
								// onlyTelContacts
								uriType = UserUriTypeType.TEL;
								domain = new String(PocClientApi.getInstance().getSession().getDomain());
								phoneNum = username;
							}
							
							try {
								PocClientApi.getInstance().modifyUser(
										originalUserId, 
										uriType,
										username, 
										domain, 
										aliasFin,
										firstnameFin,
										lastnameFin, 
										phoneNum,
										false);
							} catch (PocManagerException e) {
								e.printStackTrace();
								return new Status(IStatus.ERROR, "net.ralmevan.juliet.ui.buddyList", e.getMessage(), e); //$NON-NLS-1$
							}
						}

						// Closing has to run on the UI thread; syncExec makes the job wait until
						// the shell has closed, and closing disposes it, which fires the dispose
						// listener.
						if (shell != null && !shell.isDisposed()) {
							shell.getDisplay().syncExec(
									new Runnable() {
										public void run() {
											shell.close();
										}
									});
						}

						return Status.OK_STATUS;
					}
				};
				// A non-system job is shown to the user in the progress UI instead of running
				// hidden.
				job.setSystem(false);
				job.schedule();
			}
		});

		Button buttonCancel = new Button(shell, SWT.PUSH);
		// The constant is already localized.
		buttonCancel.setText("&" + MessagesProvider.getString("CONTACT_DIALOG_BUTTON_CANCEL")); //$NON-NLS-1$ //$NON-NLS-2$
		data = new GridData();
		data.horizontalAlignment = GridData.BEGINNING;
		buttonCancel.setLayoutData(data);
		buttonCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The listener already runs on the UI thread, where syncExec executes the runnable
				// immediately.
				shell.getDisplay().syncExec(
						new Runnable() {
							public void run() {
								shell.dispose();
							}
						});
			}
		});

		// Three columns: a right-aligned label, then a field spanning two columns; the scheme row
		// uses them as an empty label, the SIP radio and the TEL radio.
		GridLayout gridLayoutCanvas = new GridLayout();
		gridLayoutCanvas.numColumns = 3;
		gridLayoutCanvas.marginTop = 5; // space up to the title bar
		gridLayoutCanvas.marginHeight = 0;
		canvas.setLayout(gridLayoutCanvas);

		// The constants are already localized.
		if(!onlyTELUriContacts) {
			// The label has no text and only fills the first column so the radios line up with the
			// text fields below.
			Label labelScheme = new Label(canvas, SWT.NONE);
			data = new GridData();
			data.horizontalAlignment = GridData.END;
			labelScheme.setLayoutData(data);
			
			radioButtonSipUri = new Button(canvas, SWT.RADIO);
			radioButtonSipUri.setText(MessagesProvider.getString("CONTACT_DIALOG_RADIO_SIP_URI")); //$NON-NLS-1$
			radioButtonSipUri.addSelectionListener(new SelectionListener() {	
				public void widgetSelected(SelectionEvent arg0) {
					// Selecting SIP re-enables the domain field only when TEL is not the preferred
					// scheme, and an empty domain is refilled with the session domain before the
					// fields are checked again.
					if (!preferredTelUri) {
						textDomain.setEnabled(true);
						labelDomain.setEnabled(true);
					}
					if (textDomain != null && textDomain.getText().equals(""))
						textDomain.setText(PocClientApi.getInstance().getSession().getDomain());
					validateTextFields();
				}
				public void widgetDefaultSelected(SelectionEvent arg0) {
				}
			});
			
			radioButtonTelUri = new Button(canvas, SWT.RADIO);
			radioButtonTelUri.setText(MessagesProvider.getString("CONTACT_DIALOG_RADIO_TEL_URI")); //$NON-NLS-1$
			radioButtonTelUri.addSelectionListener(new SelectionListener() {
				
				public void widgetSelected(SelectionEvent arg0) {
					// TEL contacts have no domain, so the field is cleared and disabled and the
					// label follows its enabled state.
					textDomain.setEnabled(false);
					textDomain.setText("");
					labelDomain.setEnabled(textDomain.getEnabled());
					validateTextFields();
				}
				
				public void widgetDefaultSelected(SelectionEvent arg0) {
				}
			});
			
			// setSelection does not send a selection event, and the domain widgets do not exist
			// yet at this point, so the listeners above do not run for this initial choice.
			if (preferredTelUri)
				radioButtonTelUri.setSelection(true);
			else
				radioButtonSipUri.setSelection(true);
			
		}

		Label labelUser = new Label(canvas, SWT.NONE);
		labelUser.setText(MessagesProvider.getString("CONTACT_DIALOG_LABEL_USER")
				+ MessagesProvider.getString("MANDATORY_FIELD_INDICATOR")); //$NON-NLS-1$ //$NON-NLS-2$
		data = new GridData();
		data.horizontalAlignment = GridData.END;
		labelUser.setLayoutData(data);
		textUser = new Text(canvas, SWT.BORDER);
		data = new GridData();
		data.widthHint = TEXT_SIZE;
		data.horizontalSpan = 2;
		textUser.setLayoutData(data);
		textUser.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateTextFields();
			}
		});
		
		if(!onlyTELUriContacts) {
			labelDomain = new Label(canvas, SWT.NONE);
			labelDomain.setText(MessagesProvider.getString("CONTACT_DIALOG_LABEL_DOMAIN")
					+ MessagesProvider.getString("MANDATORY_FIELD_INDICATOR")); //$NON-NLS-1$ //$NON-NLS-2$
			data = new GridData();
			data.horizontalAlignment = GridData.END;
			labelDomain.setLayoutData(data);
			textDomain = new Text(canvas, SWT.BORDER);
			// New contacts default to the logged-in session's domain.
			textDomain.setText(PocClientApi.getInstance().getSession().getDomain());
			textDomain.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateTextFields();
				}
			});
			
			// Applies the TEL state to the domain field by hand, since the initial radio selection
			// triggered no listener.
			if (preferredTelUri) {
				textDomain.setEnabled(false);
				textDomain.setText("");
				labelDomain.setEnabled(textDomain.getEnabled());
			}
			
		}
		
		Label labelAlias = new Label(canvas, SWT.NONE);
		labelAlias.setText(MessagesProvider.getString("CONTACT_DIALOG_LABEL_ALIAS")
				+ MessagesProvider.getString("MANDATORY_FIELD_INDICATOR")); //$NON-NLS-1$ //$NON-NLS-2$
		data = new GridData();
		data.horizontalAlignment = GridData.END;
		labelAlias.setLayoutData(data);
		textAlias = new Text(canvas, SWT.BORDER);
		data = new GridData();
		data.widthHint = TEXT_SIZE;
		data.horizontalSpan = 2;
		textAlias.setLayoutData(data);
		textAlias.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateTextFields();
			}
		});
		// The domain field gets its width hint here, after the alias row, using the same width and
		// two-column span as the other fields.
		data = new GridData();
		data.widthHint = TEXT_SIZE;
		data.horizontalSpan = 2;
		if(!onlyTELUriContacts)
			textDomain.setLayoutData(data);

		Label labelFirstName = new Label(canvas, SWT.NONE);
		labelFirstName.setText(MessagesProvider.getString("CONTACT_DIALOG_LABEL_FIRSTNAME")); //$NON-NLS-1$
		data = new GridData();
		data.horizontalAlignment = GridData.END;
		labelFirstName.setLayoutData(data);
		textFirstName = new Text(canvas, SWT.BORDER);
		data = new GridData();
		data.widthHint = TEXT_SIZE;
		data.horizontalSpan = 2;
		textFirstName.setLayoutData(data);

		Label labelLastName = new Label(canvas, SWT.NONE);
		labelLastName.setText(MessagesProvider.getString("CONTACT_DIALOG_LABEL_LASTNAME")); //$NON-NLS-1$
		data = new GridData();
		data.horizontalAlignment = GridData.END;
		labelLastName.setLayoutData(data);
		textLastName = new Text(canvas, SWT.BORDER);
		data = new GridData();
		data.widthHint = TEXT_SIZE;
		data.horizontalSpan = 2;
		textLastName.setLayoutData(data);

		// Stays null in TEL-only mode; the read-only block below touches it only behind the same
		// flag.
		Label labelPhoneNumber = null;
		if(!onlyTELUriContacts) {
			labelPhoneNumber = new Label(canvas, SWT.NONE);
			labelPhoneNumber.setText(MessagesProvider.getString("CONTACT_DIALOG_LABEL_PHONE")); //$NON-NLS-1$
			data = new GridData();
			data.horizontalAlignment = GridData.END;
			labelPhoneNumber.setLayoutData(data);
			textPhoneNumber = new Text(canvas, SWT.BORDER);
			data = new GridData();
			data.widthHint = TEXT_SIZE;
			data.horizontalSpan = 2;
			textPhoneNumber.setLayoutData(data);
			textPhoneNumber.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateTextFields();
				}
			});
		}

		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				PocClientApi.getInstance().removeListener(ContactDialog.this);
			}
		});
		// Spans all three canvas columns so the mandatory-field note takes a full row at the right
		// edge.
		GridData gd = new GridData();

		gd.horizontalAlignment = SWT.END;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 3;
		Label labelMandatory = new Label(canvas, SWT.NONE);
		labelMandatory.setText(MessagesProvider.getString("MANDATORY_FIELD_INDICATOR") + " " + MessagesProvider.getString("DIALOG_LABEL_MANDATORY_DESCRIPTION")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		labelMandatory.setLayoutData(gd);


		// Packing first gives the shell its real size, which getShellPosition needs for centring.
		shell.pack();

		shell.setLocation(getShellPosition());

		shell.setDefaultButton(buttonAddModify);

		// Read-only details mode: the optional fields, radios, mandatory note and Add/Modify
		// button are hidden, user, domain and alias stay visible but not editable, and Cancel
		// becomes Close and the default button.
		if (!ProductConfiguration.isXDMSMutable()) {
			labelFirstName.setVisible(false);
			textFirstName.setVisible(false);
			labelLastName.setVisible(false);
			textLastName.setVisible(false);
			if (!onlyTELUriContacts) {
				labelPhoneNumber.setVisible(false);
				textPhoneNumber.setVisible(false);
			}
			buttonAddModify.setVisible(false);
			if (!onlyTELUriContacts) {
				radioButtonSipUri.setVisible(false);
				radioButtonTelUri.setVisible(false);
			}
			labelMandatory.setVisible(false);

			textUser.setEditable(false);
			if (!onlyTELUriContacts)
				textDomain.setEditable(false);
			textAlias.setEditable(false);
			textFirstName.setEditable(false);
			textLastName.setEditable(false);
			if (!onlyTELUriContacts)
				textPhoneNumber.setEditable(false);

			shell.setText(MessagesProvider.getString("CONTACT_DIALOG_TITLE_DETAILS")); //$NON-NLS-1$
			shell.setImage(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.buddyList", "icons/user_online.png").createImage()); //$NON-NLS-1$ //$NON-NLS-2$
			// The constant is already localized.
			buttonCancel.setText("&" + MessagesProvider.getString("CONTACT_DIALOG_BUTTON_CLOSE")); //$NON-NLS-1$ //$NON-NLS-2$
			buttonCancel.pack();

			shell.setDefaultButton(buttonCancel);
		}

		// Clears the placeholder text used only for sizing during pack; the label stays hidden
		// until validation reports an error.
		labelError.setText(""); //$NON-NLS-1$
	}

	/**
	 * Copies a contact into the fields, skipping any null value; Text.setText sends Modify events,
	 * so validation runs as each field is filled.
	 */
	public void setUser(IUser user) {
		originalUserId = user.getId();
		if (user.getDisplayName() != null)
			textAlias.setText(user.getDisplayName());
		if (user.getFirstname() != null)
			textFirstName.setText(user.getFirstname());
		if (user.getLastname() != null)
			textLastName.setText(user.getLastname());
		if (user.getUsername() != null) {
			
			if (!onlyTELUriContacts) {
				// A TEL contact selects the TEL radio and disables the domain field; any other uri
				// type selects SIP.
				if (user.getUriType() == UserUriTypeType.TEL) {
					radioButtonSipUri.setSelection(false);
					radioButtonTelUri.setSelection(true);
					textUser.setText(user.getUsername());
					textDomain.setEnabled(false);
					labelDomain.setEnabled(textDomain.getEnabled());
				}
				else {
					radioButtonSipUri.setSelection(true);
					radioButtonTelUri.setSelection(false);
					textUser.setText(user.getUsername());
				}
				if (user.getPhoneNumber() != null)
					textPhoneNumber.setText(user.getPhoneNumber());
			}
			else {
				textUser.setText(user.getUsername());
			}
			
		}
		// The domain is written after the scheme is set, so a TEL contact that carries a domain
		// shows it in the disabled field.
		if(!onlyTELUriContacts && user.getDomain()!=null)
			textDomain.setText(user.getDomain());
		if(!onlyTELUriContacts && user.getPhoneNumber()!=null)
			textPhoneNumber.setText(user.getPhoneNumber());
	}

	/**
	 * Size of the currently active shell, used as the window to centre on.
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
	 * Uses the display's client area, so the clamps below keep the dialog on the visible screen
	 * area.
	 */
	private Point getScreenSize() {
		int x = PlatformUI.getWorkbench().getDisplay().getClientArea().width;
		int y = PlatformUI.getWorkbench().getDisplay().getClientArea().height;
		return new Point(x, y);
	}

	/**
	 * Centres the dialog on the active window and clamps it to the screen; for example a window at
	 * x=100 that is 800 wide with a 280-wide dialog gives 100+400-140=360, and on a 1024-wide
	 * screen a result of 900 becomes 1024-280=744.
	 */
	private Point getShellPosition() {
		Point appPos = getAppWindowPosition();
		Point appSize = getAppWindowSize();
		Point shellSize = shell.getSize();
		Point screenSize = getScreenSize();
		// x position
		int pos_x = appPos.x + appSize.x / 2 - shellSize.x / 2;
		if (pos_x < 0) {
			pos_x = 0;
		}
		// The right-edge clamp runs after the left one, so it decides the result when both apply.
		if (pos_x + shellSize.x > screenSize.x) {
			pos_x = screenSize.x - shellSize.x;
		}
		// y position
		int pos_y = appPos.y + appSize.y / 2 - shellSize.y / 2;
		if (pos_y < 0) {
			pos_y = 0;
		}
		if (pos_y + shellSize.y > screenSize.y) {
			pos_y = screenSize.y - shellSize.y;
		}
		return new Point(pos_x, pos_y);
	}

	/**
	 * Checks fields in a fixed order and shows only the first failure, returning immediately;
	 * setErrorMessage(null) at the end is reached only when every check passes and re-enables the
	 * button.
	 */
	private void validateTextFields() {

		// TEL users allow an optional leading plus and 1 to 15 digits; String.matches needs the
		// whole text to match, so "+4930" passes while "12a" or 16 digits fail.
		String userTelRegEx = "(^((\\+))?)[0-9]{1,15}";
		String userSipRegEx = "[a-z_A-Z0-9\\-\\*(.)~!'+]+";
		// A domain needs at least one dot-terminated label followed by letters, so "example.com"
		// passes and a single label like "localhost" fails.
		String domainRegEx = "([a-zA-Z0-9-]+\\.)+[a-zA-Z]+";
		String telRegEx = "(^((\\+))?)[0-9]{1,15}";
		
		if (!onlyTELUriContacts) {
			
			// The SIP checks run only for the SIP radio; a TEL selection skips them and is checked
			// against the TEL pattern below.
			if (radioButtonSipUri.getSelection()) {
				if (textUser.getText().isEmpty() || !textUser.getText().matches(userSipRegEx)) {
					// The constant is already localized.
					setErrorMessage(MessagesProvider.getString("CONTACT_FIELD_USERSIP_NOTVALID")); //$NON-NLS-1$
					return;
				}
				else if (textDomain.getText().isEmpty() || !textDomain.getText().matches(domainRegEx)) {
					// The constant is already localized.
					setErrorMessage(MessagesProvider.getString("CONTACT_FIELD_DOMAIN_NOTVALID")); //$NON-NLS-1$
					return;
				}
			}
				
			if (radioButtonTelUri.getSelection() && (textUser.getText().isEmpty() || !textUser.getText().matches(userTelRegEx))) {
				// The constant is already localized.
				setErrorMessage(MessagesProvider.getString("CONTACT_FIELD_USERTEL_NOTVALID")); //$NON-NLS-1$
				return;
			}
			else if (textAlias.getText().isEmpty()) {
				// The constant is already localized.
				setErrorMessage(MessagesProvider.getString("CONTACT_FIELD_USERALIAS_NOTVALID")); //$NON-NLS-1$
				return;
			}
			else if (PocClientApi.getInstance().getSession().getDomain().equals(textDomain.getText()) && 
					PocClientApi.getInstance().getSession().getUsername().equals(textUser.getText()) ) {
				// The constant is already localized.
				setErrorMessage(MessagesProvider.getString("CONTACT_FIELD_USER_ADD_SELF")); //$NON-NLS-1$
				return;
			}
			else if (!textPhoneNumber.getText().isEmpty() && !textPhoneNumber.getText().matches(telRegEx)) {
				// The constant is already localized.
				setErrorMessage(MessagesProvider.getString("CONTACT_FIELD_PHONENUM_NOTVALID")); //$NON-NLS-1$
				return;
			}
			
		}
		else { // onlyTellUris
			
			// In TEL-only mode there is no domain field, so the self-check below compares the
			// username alone.
			if (textUser.getText().isEmpty() || !textUser.getText().matches(userTelRegEx)) {
				// The constant is already localized.
				setErrorMessage(MessagesProvider.getString("CONTACT_FIELD_USERTEL_NOTVALID")); //$NON-NLS-1$
				return;
			}
			
			else if (textAlias.getText().isEmpty()) {
				// The constant is already localized.
				setErrorMessage(MessagesProvider.getString("CONTACT_FIELD_USERALIAS_NOTVALID")); //$NON-NLS-1$
				return;
			}
			else if (PocClientApi.getInstance().getSession().getUsername().equals(textUser.getText())) {
				// The constant is already localized.
				setErrorMessage(MessagesProvider.getString("CONTACT_FIELD_USER_ADD_SELF")); //$NON-NLS-1$
				return;
			}
		}
		setErrorMessage(null);
	}

	/**
	 * A message shows the error label and disables Add/Modify, and null hides the label and
	 * enables the button, so the button state always follows the last validation.
	 */
	public void setErrorMessage(String message) {
		if (message != null) {
			labelError.setEnabled(true);
			labelError.setVisible(true);
			labelError.setText(message);
			buttonAddModify.setEnabled(false);
		} else {
			labelError.setEnabled(false);
			labelError.setVisible(false);
			labelError.setText("");
			buttonAddModify.setEnabled(true);
		}
	}

	/**
	 * Registers for client events before showing the dialog and validates after opening, so the
	 * button state reflects any values already filled in by setUser.
	 */
	public void open() {
		PocClientApi.getInstance().addListener(this);
		if (type == MODIFY)
			textUser.selectAll();
		shell.open();
		validateTextFields();
	}

	/**
	 * Returns null in TEL-only mode, where the phone field is never created.
	 */
	public Text getTextPhoneNumber() {
		return textPhoneNumber;
	}

	public void setTextPhoneNumber(String textPhoneNumber) {
		this.textPhoneNumber.setText(textPhoneNumber);
	}

	/**
	 * A logged-off or forced-logged-off response disposes the dialog; syncExec runs the disposal
	 * on the UI thread and waits for it, and disposal also removes this listener.
	 */
	public void processPocEvent(PoCEvent event) {
		if (event.getResponseEvent() != null) {
			ResponseEvent response = event.getResponseEvent();
			if (response.getLoggedOff() != null
					|| response.getForcedLoggedOff() != null) {
				shell.getDisplay().syncExec(new Runnable() {
					public void run() {
						shell.dispose();
					}
				});
			}
		}
	}

	/**
	 * The remaining listener callbacks need no handling in this dialog.
	 */
	public void processPocEventHistory(PoCEvent event) {
	}

	public void processBuddyList(BuddyList buddyList) {
	}

	public void processPocHistoryHistory(History history) {
	}
}
