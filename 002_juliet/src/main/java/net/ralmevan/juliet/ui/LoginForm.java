package net.ralmevan.juliet.ui;

import java.util.Enumeration;
import java.util.Hashtable;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.pocclientoma.connection.ConnectionManager;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Composite object that has the filled fields with the user, domain and password. It will be used by every dialog
 * that need a way to introduce the user credentials
 */
public class LoginForm extends Composite {

	/** Width hint of the text fields. */
	private static final int TEXT_SIZE = 130;

	/** The username label. */
	private Label labelUser = null;
	/** The domain label. */
	private Label labelDomain = null;
	/** The Domain text. */
	protected Text textDomain = null;
	/**
	 * Kept in step with the other two checkboxes by the handle methods below.
	 */
	protected Button checkBoxRememberPassword = null;
	/** The remember login. */
	protected Button checkBoxRememberLogin = null;
	/** The auto login. */
	protected Button checkBoxAutoLogin = null;
	/** The Mnemonic label. */
	private Label labelAlias = null;
	/** The Mnemonic text. */
	protected Text textAlias = null;
	/** The password label. */
	private Label labelPassword = null;
	/** The password text. */
	protected Text textPassword = null;

	/**
	 * An editable Combo rather than a Text. isFormDataValid checks its text.
	 */
	Combo textUser = null;
	Composite compositeFields;

	// Preference store for plugin related options .
	private boolean optionAutologin;
	/**
	 * These four flags are read once in initialize. A later preference change does not alter a
	 * form that already exists.
	 */
	private boolean optionConnectionChoose;
	private boolean optionDomain;
	private boolean optionMnemonic;	
	private ScopedPreferenceStore preferences;

	/** Connection selection widgets */
	Combo comboConnection;
	/**
	 * Created only when optionConnectionChoose is set, like comboConnection. Otherwise both stay
	 * null.
	 */
	private Group connectionSettings;
	private Label connectionTypeLabel;

	/** The parent. */
	LoginShell dialog;
	/** The error message label */
	protected Label labelError;

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Composite#Composite(org.eclipse.swt.widgets.Composite, int)
	 */
	public LoginForm(Composite parent, int style) {
		super(parent, style);
		initialize();
		parent.getShell().setText(net.ralmevan.juliet.MessagesProvider.getString("LOGONFORM_LABEL_TITLE")); //$NON-NLS-1$
	}

	/**
	 * Set the dialog parent.
	 * @param d the dialog.
	 */
	void setDialog (LoginShell d){
		dialog = d;
	}

	/** This method initializes this */
	private void initialize() {
		// Get preference store options
		preferences =  new ScopedPreferenceStore(
				new ConfigurationScope(), "net.ralmevan.juliet"); //$NON-NLS-1$
		// An unset key reads as false and hides that part of the form. When a flag is false, its
		// widgets stay null.
		optionAutologin = preferences.getBoolean("AUTOLOGIN_OPTION_AVAILABLE"); //$NON-NLS-1$
		optionConnectionChoose = preferences.getBoolean("CHOOSE_LOGIN_CONNECTION_AVAILABLE"); //$NON-NLS-1$
		optionDomain = preferences.getBoolean("LOGIN_DOMAIN_AVAILABLE"); //$NON-NLS-1$
		optionMnemonic = preferences.getBoolean("LOGIN_MNEMONIC_AVAILABLE"); //$NON-NLS-1$

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		GridData gdShell = new GridData();
		gdShell.grabExcessHorizontalSpace = true;
		gdShell.horizontalAlignment = SWT.CENTER;
		this.setLayout(gridLayout);
		this.setLayoutData(gdShell);

		//Composite to hold the fields
		GridData gdCompositeFields = new GridData();
		gdCompositeFields.grabExcessHorizontalSpace = false;
		gdCompositeFields.grabExcessVerticalSpace = false;
		gdCompositeFields.horizontalAlignment = SWT.FILL;
		gdCompositeFields.verticalAlignment = SWT.BEGINNING;
		
		// Two columns: each label is followed by its field. Widgets must be created in label/field
		// pairs, or the rows shift.
		GridLayout glCompositeFields = new GridLayout(2, false);
		 
		compositeFields = new Composite(this, SWT.NONE);
		compositeFields.setLayout(glCompositeFields);
		compositeFields.setLayoutData(gdCompositeFields);

		//User Label
		GridData gdLabelUser = new GridData();
		gdLabelUser.horizontalAlignment = SWT.FILL;
		gdLabelUser.verticalAlignment = SWT.CENTER;
		labelUser = new Label(compositeFields, SWT.NONE);
		labelUser.setLayoutData(gdLabelUser);
		labelUser.setText(net.ralmevan.juliet.MessagesProvider.getString("LOGONFORM_LABEL_USERNAME")+":"); //$NON-NLS-2$
		
		//User text
		this.createTextUser();

		//Domain Label
		if(optionDomain){
			GridData gdLabelDomain = new GridData();
			gdLabelDomain.horizontalAlignment = SWT.FILL;
			gdLabelDomain.verticalAlignment = SWT.CENTER;
			labelDomain = new Label(compositeFields, SWT.NONE);
			labelDomain.setLayoutData(gdLabelDomain);
			labelDomain.setText(net.ralmevan.juliet.MessagesProvider.getString("LOGONFORM_LABEL_DOMAIN")+":"); //$NON-NLS-2$

			//Domain text
			GridData gdTextDomain = new GridData();
			gdTextDomain.horizontalAlignment = SWT.FILL;
			gdTextDomain.grabExcessHorizontalSpace = true;
			gdTextDomain.widthHint = TEXT_SIZE;
			gdTextDomain.verticalAlignment =SWT.CENTER;

			// Null when optionDomain is false, so readers must check before use.
			textDomain = new Text(compositeFields, SWT.BORDER);
			textDomain.setLayoutData(gdTextDomain);
		}
		
		//Aliases Label
		if(optionMnemonic){
			GridData gdLabelAlias = new GridData();
			gdLabelAlias.horizontalAlignment = SWT.FILL;
			gdLabelAlias.verticalAlignment = SWT.CENTER;
			labelAlias = new Label(compositeFields, SWT.NONE);
			labelAlias.setLayoutData(gdLabelAlias);
			labelAlias.setText(net.ralmevan.juliet.MessagesProvider.getString("LOGONFORM_LABEL_MNEMONIC")+":"); //$NON-NLS-2$

			//Aliases text
			GridData gdTextAlias = new GridData();
			gdTextAlias.horizontalAlignment = SWT.FILL;
			gdTextAlias.grabExcessHorizontalSpace = true;
			gdTextAlias.widthHint = TEXT_SIZE;
			gdTextAlias.verticalAlignment =SWT.CENTER;

			textAlias = new Text(compositeFields, SWT.BORDER);
			textAlias.setLayoutData(gdTextAlias);
		}
		
		//Password Label
		GridData gdLabelPasswd = new GridData();
		gdLabelPasswd.horizontalAlignment = SWT.FILL;
		gdLabelPasswd.verticalAlignment = SWT.CENTER;
		labelPassword = new Label(compositeFields, SWT.NONE);
		labelPassword.setLayoutData(gdLabelPasswd);
		labelPassword.setText(net.ralmevan.juliet.MessagesProvider.getString("LOGONFORM_LABEL_PASSWORD")+":"); //$NON-NLS-2$

		//Password text
		GridData gdTextPasswd = new GridData();
		gdTextPasswd.horizontalAlignment = SWT.FILL;
		gdTextPasswd.grabExcessHorizontalSpace = true;
		gdTextPasswd.widthHint = TEXT_SIZE;
		gdTextPasswd.verticalAlignment =SWT.CENTER;

		textPassword = new Text(compositeFields, SWT.BORDER);
		// Masks the typed characters on screen.
		textPassword.setEchoChar('*');
		textPassword.setLayoutData(gdTextPasswd);

		//Remember Login Checkbox
		GridData gdCheckRememberLogin = new GridData();
		// Spanning both columns gives the checkbox a full row. The indent is 18 pixels.
		gdCheckRememberLogin.horizontalSpan = 2;
		gdCheckRememberLogin.horizontalAlignment= SWT.LEFT;
		gdCheckRememberLogin.horizontalIndent = 18;
		checkBoxRememberLogin = new Button(compositeFields, SWT.CHECK);
		checkBoxRememberLogin.setText(net.ralmevan.juliet.MessagesProvider.getString("LOGONFORM_LABEL_REMINDUSER")); //$NON-NLS-2$
		checkBoxRememberLogin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleCheckBoxRememberUserSelected();
			}
		});
		checkBoxRememberLogin.setLayoutData(gdCheckRememberLogin);

		//Remember Password
		GridData gdCheckRememberPasswd = new GridData();
		gdCheckRememberPasswd.horizontalSpan = 2;
		gdCheckRememberPasswd.horizontalAlignment= SWT.LEFT;
		gdCheckRememberPasswd.horizontalIndent = 18;
		checkBoxRememberPassword = new Button(compositeFields, SWT.CHECK);
		checkBoxRememberPassword.setText(net.ralmevan.juliet.MessagesProvider.getString("LOGONFORM_LABEL_REMINDPASSWORD")); //$NON-NLS-2$
		checkBoxRememberPassword.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleCheckBoxRememberPasswordSelected();
			}
		});
		checkBoxRememberPassword.setLayoutData(gdCheckRememberPasswd);

		//Automatically logon check box
		if(optionAutologin){
			GridData gdCheckAutoLogin = new GridData();
			gdCheckAutoLogin.horizontalSpan = 2;
			gdCheckAutoLogin.horizontalAlignment= SWT.LEFT;
			gdCheckAutoLogin.horizontalIndent = 18;
			// Null unless optionAutologin is set. That is why every handler tests optionAutologin
			// before touching it.
			checkBoxAutoLogin = new Button(compositeFields, SWT.CHECK);
			checkBoxAutoLogin.setText(net.ralmevan.juliet.MessagesProvider.getString("LOGONFORM_LABEL_AUTOMATICLOGON")); //$NON-NLS-2$
			checkBoxAutoLogin.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					handleCheckBoxAutomaticLoginSelected();
				}
			});
			checkBoxAutoLogin.setLayoutData(gdCheckAutoLogin);
		}
 
 		
		//Connection choosen...
		if(optionConnectionChoose){
			// Parented to this one-column composite, not compositeFields, so it sits below the
			// fields.
			this.connectionSettings = new Group(this, SWT.SHADOW_NONE);
			this.connectionSettings.setText(net.ralmevan.juliet.MessagesProvider.getString("LOGONFORM_LABEL_CONNECTIONSETTINGS")); //$NON-NLS-2$
			GridData dataGroupConn = new GridData();
			dataGroupConn.horizontalAlignment = SWT.FILL;
			dataGroupConn.grabExcessHorizontalSpace = true;
			dataGroupConn.horizontalSpan = 2;
			this.connectionSettings.setLayoutData(dataGroupConn);
			this.connectionSettings.setLayout(new GridLayout(2, false));
			this.connectionTypeLabel = new Label(this.connectionSettings, SWT.NONE);	
			this.connectionTypeLabel.setText(net.ralmevan.juliet.MessagesProvider.getString("LOGONFORM_LABEL_NETWORK_INTF")+":"); //$NON-NLS-2$
			GridData dataLabel = new GridData();
			dataLabel.horizontalAlignment = SWT.FILL;
			this.connectionTypeLabel.setLayoutData(dataLabel);
			this.comboConnection = new Combo(this.connectionSettings, SWT.READ_ONLY);
			GridData dataCombo = new GridData();
			dataCombo.horizontalAlignment = SWT.FILL;
			dataCombo.grabExcessHorizontalSpace = true;
			this.comboConnection.setLayoutData(dataCombo);
			// PPP entries are listed before LAN entries. Within each set, order follows Hashtable
			// enumeration and is not sorted.
			Hashtable<String, String> pppconnections = ConnectionManager.getInstance().getAvailablePPPConnections();
			Enumeration<String> pppenu = pppconnections.keys();
			while (pppenu.hasMoreElements()) {
				String key = pppenu.nextElement();
				String value = pppconnections.get(key);
				this.comboConnection.add(value);
				// The display text is used as the data key to find the connection key again. If
				// two connections share a display name, both items appear, but the later key
				// replaces the earlier one.
				this.comboConnection.setData(value, key);
			}
			Hashtable<String, String> connections = ConnectionManager.getInstance().getAvailableLANConnections();
			Enumeration<String> enu = connections.keys();
			while (enu.hasMoreElements()) {
				String key = enu.nextElement();
				String value = connections.get(key);
				this.comboConnection.add(value);
				this.comboConnection.setData(value, key);
			}
		}
		
		
		// Error message label
		GridData gdLabelError = new GridData();
		gdLabelError.horizontalSpan = 2;
		gdLabelError.horizontalAlignment = SWT.FILL;
		// Placed last in this composite, below the optional connection group. It starts empty.
		labelError = new Label(this, SWT.NONE);
		labelError.setLayoutData(gdLabelError);
		
		// Lays out and sizes the composite after the optional widgets are known, so it takes its
		// preferred size.
		this.layout();
		this.pack();
	}

	/**
	 * Called between the user label and the domain label, so the combo lands in the second column
	 * beside its label.
	 */
	private void createTextUser() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = SWT.CENTER;

		this.textUser = new Combo(compositeFields, SWT.NONE);
		this.textUser.setLayoutData(gridData);
	}

	/**
	 * Verify whether the user field has the form user@domain.
	 */
	protected boolean isFormDataValid() {
		String userRegExp = "(.)+";
		String domainRegExp = "@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+";
		
		if( !(this.textUser.getText().matches(userRegExp + domainRegExp)) ) 
		{
			return false;
		}

		return true;
	}

	/**
	 * Parse the username to extract the user value.
	 * @param user the user name to parse
	 * @return the given user name unchanged
	 */
	private String parseUserFromUsername(String user) {
			return user;
	}

	/**
	 * Parse the username to extract the domain value.
	 * @param user the user name to parse
	 * @return the given user name unchanged
	 */
	private String parseDomainFromUsername(String user) {
			return user;
	}


	/**
	 * Apply rules if user has decide to remember or not his login credentials.
	 */
	private void handleCheckBoxRememberUserSelected() {
		// Remembering the password and automatic login both require remembering the login.
		// Unchecking the login therefore clears both.
		if (!this.checkBoxRememberLogin.getSelection()) {
			this.checkBoxRememberPassword.setSelection(false);
			if(optionAutologin)
				this.checkBoxAutoLogin.setSelection(false);
		}
	}

	/**
	 * Apply rules if user has decide to remember or not his password.
	 */
	private void handleCheckBoxRememberPasswordSelected() {
		// Checking the password forces the login on. Unchecking it clears automatic login, which
		// depends on the remembered password.
		if (this.checkBoxRememberPassword.getSelection())
			this.checkBoxRememberLogin.setSelection(true);
		else if(optionAutologin)
			this.checkBoxAutoLogin.setSelection(false);
	}

	/**
	 * Apply rules if user has decide to use when is connected.
	 */
	private void handleCheckBoxAutomaticLoginSelected() {
		// Checking automatic login forces both remember boxes on. Unchecking it leaves them as
		// they are.
		if(optionAutologin && this.checkBoxAutoLogin.getSelection()){
			this.checkBoxRememberLogin.setSelection(true);
			this.checkBoxRememberPassword.setSelection(true);
		}
	}
 
}
