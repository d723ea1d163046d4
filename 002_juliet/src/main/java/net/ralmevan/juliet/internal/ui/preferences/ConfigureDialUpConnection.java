/*
 * Edits the dial-up (RAS) settings of one ConnectionProfile: the constructor builds and opens the
 * dialog, and createDialogArea lays out the fields and a connection combo, fills them from the
 * profile and wires Add, Modify and Delete to the ConnectionManager's external wizard. Each wizard
 * button blocks in waitForWizard until the manager reports that the external process ended, then
 * refreshes the combo list. validateFields runs on phone, PIN and combo edits to switch the OK
 * button. okPressed checks the phone characters again and, if they pass, putFormData writes every
 * field back into the profile's RAS, encoding the password and PIN.
 */
package net.ralmevan.juliet.internal.ui.preferences;

import net.ralmevan.juliet.ImagesResource;
import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.connection.ConnectionManager;
import net.ralmevan.pocclientoma.connection.IConnectionManagerListener;
import net.ralmevan.pocclientoma.internationalization.NamesEncripter;
import net.ralmevan.pocclientoma.persistence.ConnectionProfile;
import net.ralmevan.pocclientoma.persistence.RAS;
import net.ralmevan.pocon.Connection;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class ConfigureDialUpConnection extends Dialog implements IConnectionManagerListener {

	private static final int SHELL_WIDTH = 320;
	private static final int SHELL_HEIGHT = 300;

	private Composite mainDialog;

	private Group settingsGroup;
	
	private Group connectionGroup;
	private Text usernameField;
	private Text passwordField;
	private Text phoneField;
	private Text apnField;
	private Text pinField;
	private Combo comboConnection;
	private Composite buttonsComposite;
	private Button buttonAdd;
	private Button buttonEdit;
	private Button buttonDelete;
	private GridData data;

	private Shell shell;
	/**
	 * Used when no stored phone is available; it matches the service-code pattern in
	 * validateFields, so OK can be enabled without editing.
	 */
	static final String DEFAULT_PHONE = "*99#";

	/**
	 * Set by the wizard buttons and consumed by updateRASConnectionsCombo to decide which entry to
	 * select after the list is reloaded.
	 */
	private boolean newConnection = false;
	private boolean modifiedConnection = false;
	private String modifiedConnectionName;

	private ConnectionProfile profile = null;

	private String userNameShown;
	private String passwordShown;
	private String telShown;
	private String apnShown;
	private String pinShown;
	/**
	 * Set by the one-off listener that each wizard button registers and polled by waitForWizard;
	 * volatile so the polling loop sees that write.
	 */
	volatile boolean wizardClosed = false;
	
	private ScopedPreferenceStore preferences = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet");
	
	/**
	 * Field initializers run before the constructor body, so this preference is read before
	 * create() reaches setTextInTextFields, which uses it to pick the initial values and decide
	 * whether the fields are editable.
	 */
	private boolean dialupSettingsEnabled = preferences.getBoolean("PREFERENCES_DIALUP_SETTINGS_ENABLED");

	/**
	 * Creates and opens the dial-up configuration dialog for the given profile.
	 * 
	 * @param parentShell
	 *            Shell
	 * @param profile
	 *            profile whose dial-up settings are edited
	 */
	protected ConfigureDialUpConnection(Shell parentShell, ConnectionProfile profile) {
		super(parentShell);

		ConnectionManager.getInstance().addListener(this);
		this.profile = profile;
		// create() builds the shell and calls createContents, which creates the dialog area and
		// then the button bar, so the widgets and the OK button exist from here on.
		create();

		shell = getDialogArea().getShell();

		Rectangle rect = shell.getDisplay().getPrimaryMonitor().getBounds();
		// Centres the shell on the primary monitor: a 1920x1080 monitor and a 400x300 shell give
		// an origin of (760, 390).
		shell.setLocation((rect.width - shell.getBounds().width) / 2, (rect.height - shell.getBounds().height) / 2);

		shell.setMinimumSize(SHELL_WIDTH, SHELL_HEIGHT);

		shell.setText(MessagesProvider.getString("PREF_CONFIG_DIAL_UP_TITLE"));
		shell.setImage(ImagesResource.getInstance().getImage("IMG_ICON_16_ID"));
		GridLayout gridLayoutShell = new GridLayout();
		shell.setLayout(gridLayoutShell);

		shell.pack();
		open();
	}

	/**
	 * This method initializes composite
	 */
	protected Control createDialogArea(Composite parent) {

		mainDialog = new Composite(parent, SWT.NONE);
		data = new GridData();
		// 4 is the value of SWT.FILL, so the control stretches across its cell, and
		// grabExcessHorizontalSpace gives it any spare width.
		data.horizontalAlignment = 4;
		data.grabExcessHorizontalSpace = true;
		mainDialog.setLayoutData(data);
		mainDialog.setLayout(new GridLayout(1, false));

		settingsGroup = new Group(mainDialog, SWT.SHADOW_NONE);
		settingsGroup.setText(MessagesProvider.getString("PREF_CONFIG_DIAL_UP_SETTINGS"));

		data = new GridData();
		data.horizontalAlignment = 4;
		data.grabExcessHorizontalSpace = true;
		settingsGroup.setLayoutData(data);
		settingsGroup.setLayout(new GridLayout(2, false));

		usernameLabel = new Label(settingsGroup, SWT.NULL);
		usernameLabel.setText(MessagesProvider.getString("PREF_CONFIG_DIAL_UP_USERNAME"));
		data = new GridData();
		usernameLabel.setLayoutData(data);

		usernameField = new Text(settingsGroup, SWT.BORDER);
		usernameField.setText("");
		data = new GridData();
		data.horizontalAlignment = 4;
		data.grabExcessHorizontalSpace = true;
		usernameField.setLayoutData(data);

		passwordLabel = new Label(settingsGroup, SWT.NULL);
		passwordLabel.setText(MessagesProvider.getString("PREF_CONFIG_DIAL_UP_PASSWD"));
		data = new GridData();
		passwordLabel.setLayoutData(data);

		passwordField = new Text(settingsGroup, SWT.PASSWORD | SWT.BORDER);
		passwordField.setText("");
		data = new GridData();
		data.horizontalAlignment = 4;
		data.grabExcessHorizontalSpace = true;
		passwordField.setLayoutData(data);

		phoneLabel = new Label(settingsGroup, SWT.NULL);
		phoneLabel.setText(MessagesProvider.getString("PREF_CONFIG_DIAL_UP_PHONENUM"));

		phoneField = new Text(settingsGroup, SWT.BORDER);
		data = new GridData();
		data.horizontalAlignment = 4;
		data.grabExcessHorizontalSpace = true;
		phoneField.setLayoutData(data);
		
		// Every phone edit, including the one setTextInTextFields makes, re-runs validateFields;
		// at that point the OK button is not created yet, which setOKButtonEnabled tolerates.
		phoneField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				validateFields();
			}
		});
		
		
		
		apnLabel = new Label(settingsGroup, SWT.NULL);
		apnLabel.setText(MessagesProvider.getString("PREF_CONFIG_DIAL_UP_APN"));

		apnField = new Text(settingsGroup, SWT.BORDER);
		data = new GridData();
		data.horizontalAlignment = 4;
		data.grabExcessHorizontalSpace = true;
		apnField.setLayoutData(data);

		pinLabel = new Label(settingsGroup, SWT.NULL);
		pinLabel.setText(MessagesProvider.getString("PREF_CONFIG_DIAL_UP_PIN"));

		pinField = new Text(settingsGroup, SWT.PASSWORD | SWT.BORDER);
		data = new GridData();
		data.horizontalAlignment = 4;
		data.grabExcessHorizontalSpace = true;
		pinField.setLayoutData(data);
		pinField.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent arg0) {
				validateFields();
				
			}
		});

		// combo

		
		connectionGroup = new Group(mainDialog, SWT.SHADOW_NONE);
		connectionGroup.setText(MessagesProvider.getString("PREF_CONFIG_DIAL_UP_CONNECTION_GROUP"));

		data = new GridData();
		data.horizontalAlignment = 4;
		data.grabExcessHorizontalSpace = true;
		connectionGroup.setLayoutData(data);
		connectionGroup.setLayout(new GridLayout(2, false));

		labelConnection = new Label(connectionGroup, SWT.NULL);
		labelConnection.setText(MessagesProvider.getString("PREF_CONFIG_DIAL_UP_CONNECTION_COMBO"));

		comboConnection = new Combo(connectionGroup, SWT.READ_ONLY);

		data = new GridData();
		data.horizontalAlignment = 4;
		data.grabExcessHorizontalSpace = true;
		comboConnection.setLayoutData(data);
		
		// Choosing or clearing a connection re-validates, because an empty combo disables OK.
		comboConnection.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateFields();		
			}
			
		});
		
		

		// buttons

		buttonsComposite = new Composite(connectionGroup, SWT.NONE);

		GridData buttonsGridData = new GridData();
		buttonsGridData.horizontalSpan = 2;
		buttonsGridData.horizontalAlignment = GridData.END;
		buttonsGridData.grabExcessHorizontalSpace = true;
		buttonsComposite.setLayoutData(buttonsGridData);

		GridLayout buttonsGridLayout = new GridLayout(3, false);

		buttonsGridLayout.marginWidth = 0;
		buttonsGridLayout.marginHeight = 0;

		buttonsComposite.setLayout(buttonsGridLayout);

		// ADD

		buttonAdd = new Button(buttonsComposite, SWT.PUSH);

		buttonAdd.setText(MessagesProvider.getString("BUTTON_ADD"));
		buttonAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				// Reset before the wizard starts; the listener registered next flips it to true
				// when the external process ends, which ends the wait below.
				wizardClosed = false;
				ConnectionManager.getInstance().addListener(new IConnectionManagerListener() {

					public void processExternalProcessEnded() {

						wizardClosed = true;
					}

					public void processConnectionUpdated(Connection source) {

					}
				});
				// Starts the external creation wizard for a connection named "default";
				// waitForWizard then holds this handler until that process has ended.
				ConnectionManager.getInstance().createDialupConnection("default");

				// wait until the external wizard process has ended
				waitForWizard();

				// Makes the refresh below select the last entry of the reloaded list.
				newConnection = true;
				updateRASConnectionsCombo();
			}

		});

		// EDIT

		buttonEdit = new Button(buttonsComposite, SWT.PUSH);

		buttonEdit.setText(MessagesProvider.getString("BUTTON_MODIFY"));
		buttonEdit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				wizardClosed = false;
				ConnectionManager.getInstance().addListener(new IConnectionManagerListener() {

					public void processExternalProcessEnded() {

						wizardClosed = true;
					}

					public void processConnectionUpdated(Connection source) {

					}
				});

		
				
				ConnectionManager.getInstance().modifyDialupConnection(comboConnection.getText());
				
				waitForWizard();
				
				// Remembered so the refresh re-selects the edited connection by name instead of
				// the last entry or the profile's saved one.
				modifiedConnection = true;
				modifiedConnectionName = comboConnection.getText();

				updateRASConnectionsCombo();
			}

		});

		// DELETE

		buttonDelete = new Button(buttonsComposite, SWT.PUSH);

		buttonDelete.setText(MessagesProvider.getString("BUTTON_DELETE"));
		buttonDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				wizardClosed = false;
				ConnectionManager.getInstance().addListener(new IConnectionManagerListener() {

					public void processExternalProcessEnded() {

						wizardClosed = true;
					}

					public void processConnectionUpdated(Connection source) {

					}
				});
				// Deletes the connection currently named in the combo through the same wizard
				// round trip.
				ConnectionManager.getInstance().deleteDialupConnection(comboConnection.getText());
				
				waitForWizard();
				
				// Setting newConnection here also makes the refresh select the last remaining
				// entry.
				newConnection = true;
				updateRASConnectionsCombo();
			}

		});

		// Both calls run before the button bar exists, so the validation they trigger cannot
		// change OK yet; createContents repeats it afterwards.
		setTextInTextFields();
		updateRASConnectionsCombo();

		return mainDialog;
	}

	/**
	 * Override createContents
	 * 
	 */
	@Override
	protected Control createContents(Composite parent) {
		// Only after super.createContents has built the button bar does getButton(OK_ID) return
		// the button, so the initial validation has to run here.
		Control c = super.createContents(parent);
		validateFields();
		return c;
	}

	/**
	 * Takes the initial values from the first source available: the profile's own RAS; otherwise,
	 * if dial-up settings are enabled, only the default phone; otherwise the RAS of
	 * "_Default_Profile_", or the default phone if that profile has none. Password and PIN are
	 * stored encoded and are decoded with NamesEncripter for display.
	 */
	private void setTextInTextFields() {

		if (profile.getPocService().getRAS() != null) {

			usernameField.setText(profile.getPocService().getRAS().getUseName());
			passwordField.setText(NamesEncripter.decode(profile.getPocService().getRAS().getPassword()));

			// An empty stored phone falls back to DEFAULT_PHONE, so validateFields does not
			// disable OK when the dialog opens.
			if (profile.getPocService().getRAS().getPhone().length() > 0) {

				phoneField.setText(profile.getPocService().getRAS().getPhone());
			}

			else {

				phoneField.setText(DEFAULT_PHONE);
			}

			apnField.setText(profile.getPocService().getRAS().getApn());
			pinField.setText(NamesEncripter.decode(profile.getPocService().getRAS().getPinCode()));
		} 
		else if(dialupSettingsEnabled) {
			phoneField.setText(DEFAULT_PHONE);
		}
		
		else {

			RAS r = PocClientApi.getInstance().getConfigurationManager().getConnectionProfile("_Default_Profile_")
					.getPocService().getRAS();

			if (r != null) {

				usernameField.setText(r.getUseName());
				passwordField.setText(NamesEncripter.decode(r.getPassword()));
				phoneField.setText(r.getPhone());
				apnField.setText(r.getApn());
			} else {

				phoneField.setText(DEFAULT_PHONE);
			}

		}

		// When dial-up settings are disabled, user name, password, phone and APN and their labels
		// are greyed out, while the PIN field and the connection controls stay editable.
		if (!dialupSettingsEnabled) {
			usernameField.setEnabled(false);
			passwordField.setEnabled(false);
			phoneField.setEnabled(false);
			apnField.setEnabled(false);

			usernameLabel.setEnabled(false);
			passwordLabel.setEnabled(false);
			phoneLabel.setEnabled(false);
			apnLabel.setEnabled(false);
		}
	}

	/**
	 * Reloads the combo from the connection manager and chooses a selection in priority order:
	 * after Add or Delete the last entry (three connections select index 2), after Modify the
	 * edited name, otherwise the profile's saved connection name. Each flag is cleared once it is
	 * used, and an empty list clears the combo text.
	 */
	private void updateRASConnectionsCombo() {
		comboConnection.setItems(ConnectionManager.getInstance().getAvailableRASConnections());
		int size = ConnectionManager.getInstance().getAvailableRASConnections().length;

		if (size > 0) {

			if (newConnection) {

				comboConnection.select(size - 1);

				newConnection = false;
			} else if (modifiedConnection) {
				modifiedConnection = false;
				comboConnection.setText(modifiedConnectionName);
			} else if ((profile.getPocService().getRAS() != null) && (profile.getPocService().getRAS().getConnectionName() != null)) {

				comboConnection.setText(profile.getPocService().getRAS().getConnectionName());
			}

		} else {
			comboConnection.setText("");
		}
	}

	@Override
	protected void okPressed() {
		// If the phone check fails, an error box is shown and the dialog stays open with nothing
		// written to the profile.
		if (isDataValid()) {
			putFormData();
			super.okPressed();
		}
	}

	/**
	 * Waits until the external wizard process has ended, with the dialog disabled so that no second
	 * wizard starts. This polls every 100 ms on the calling thread while pending UI events are
	 * dispatched. The loop ends only after processExternalProcessEnded has run, and an interrupt is
	 * printed while the wait continues.
	 */
	private void waitForWizard() {
		shell.setEnabled(false);
		while(!wizardClosed) {
			// Pending events are drained first and the thread sleeps only when none were waiting,
			// so the dialog keeps repainting while the wizard runs.
			if (shell.getDisplay().readAndDispatch()) {
				continue;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		shell.setEnabled(true);
	}

	/**
	 * Validate dialog data to be displayed when ok is pressed. Appropriate validation message will be shown if data isn't valid.
	 * 
	 * @return true if whole data part is valid, false otherwise.
	 */
	private boolean isDataValid() {

		// This accepts only '*', '#', '+' and digits, including an empty string. The rules in
		// validateFields already decide whether OK is enabled.
		final String phoneNumberRegExp = "[\\*\\#\\+\\d]*";

		boolean result = true;
		String errorMessage = MessagesProvider.getString("GROUP_DIALOG_ERROR_FIELDS") + "\n";

		// The check is skipped when the phone field is missing or disposed, which leaves the
		// result true.
		if ((phoneField != null) && !phoneField.isDisposed()) {
			if (!phoneField.getText().matches(phoneNumberRegExp)) {
				result = false;
				// Each failing field adds a bullet line naming it, so the message reads as the
				// error title, a blank line and then • "<phone label>".
				errorMessage += "\n " + '\u2022' + " \"" + MessagesProvider.getString("PREF_CONFIG_DIAL_UP_PHONENUM") + "\"";
			}
		}

		if (!result) {
			MessageDialog.openError(shell, MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), errorMessage);
		}

		return result;
	}

	private void putFormData() {

		// A profile without RAS gets a new one and its LAN setting is cleared, so saving this
		// dialog switches the profile to dial-up.
		if (profile.getPocService().getRAS() == null) {
			profile.getPocService().setRAS(new RAS());
			profile.getPocService().setLAN(null);
		}

		profile.getPocService().getRAS().setConnectionName(comboConnection.getText());
		profile.getPocService().getRAS().setUseName(usernameField.getText());

		profile.getPocService().getRAS().setPassword(NamesEncripter.encode(passwordField.getText()));

		profile.getPocService().getRAS().setPhone(phoneField.getText());
		profile.getPocService().getRAS().setApn(apnField.getText());

		profile.getPocService().getRAS().setPinCode(NamesEncripter.encode(pinField.getText()));
	}

	/**
	 * This method adds the passed key adapter to the contained widgets.
	 * 
	 * @param adapter
	 *            KeyAdapter
	 */
	public void setKeyAdapter(KeyAdapter adapter) {
		// Must be called after createDialogArea, because these widgets are null until then.
		usernameField.addKeyListener(adapter);
		passwordField.addKeyListener(adapter);
		phoneField.addKeyListener(adapter);
		apnField.addKeyListener(adapter);
		pinField.addKeyListener(adapter);
		comboConnection.addKeyListener(adapter);
		buttonAdd.addKeyListener(adapter);
		buttonEdit.addKeyListener(adapter);
		buttonDelete.addKeyListener(adapter);
	}

	public void setFocus() {
		usernameField.setFocus();
	}

	
	private Label labelConnection;
	private Label pinLabel;
	private Label apnLabel;
	private Label phoneLabel;
	private Label passwordLabel;
	private Label usernameLabel;
	public void processConnectionUpdated(Connection source) {
	
	}

	public void processExternalProcessEnded() {

	}

	/**
	 * Enables OK only when the phone is either a service code of '*', one or two digits and '#'
	 * (such as "*99#") or digits with an optional "00" or "+" prefix (such as "+3461"), the combo
	 * names a connection, and the PIN is empty or all digits. Any failing rule disables OK and
	 * returns; while the phone, combo or PIN widget is still null, the button state is left as it
	 * was.
	 */
	private void validateFields() {
		
		if(phoneField != null) {
			if(phoneField.getText().isEmpty()) {
				setOKButtonEnabled(false);
				return;
			}
			
			if(!phoneField.getText().matches("\\*\\d{1,2}\\#") && !phoneField.getText().matches("(00|\\+)?[0-9]+")) {
				setOKButtonEnabled(false);
				return;
			}
			
			if (comboConnection != null) {
				if (comboConnection.getText().isEmpty()) {
					setOKButtonEnabled(false);
					return;
				}
				
				if(pinField != null) {
					// The pattern's alternatives are empty input and one or more digits, so "" and
					// "1234" pass while "12a4" fails.
					if(!pinField.getText().matches("\\d{0}||[0-9]+")) {
						setOKButtonEnabled(false);
						return;
					}
					setOKButtonEnabled(true);
					return;
				}
			}
		}

	}

	private void setOKButtonEnabled(boolean en) {
			// getButton returns null until the button bar is created, which is the case when
			// validation fires during createDialogArea.
			if (getButton(IDialogConstants.OK_ID) != null) {
				getButton(IDialogConstants.OK_ID).setEnabled(en);
			}
	}
}
