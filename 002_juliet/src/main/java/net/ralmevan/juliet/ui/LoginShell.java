/*
 * A JFace login dialog that prefills, validates and submits credentials for a logon job. The
 * constructor reads four feature flags from configuration-scope preferences and picks the last
 * remembered logon user. That user is dropped when reminding is off, or, without a domain field,
 * when its domain differs from the configured one; if no domain is configured, one is derived from
 * the conference factory URI and saved. createDialogArea builds the form and calls initialize,
 * which fills the user combo from logon history and wires selection to fill the other fields.
 * initializeBounds registers validation, then sizes and centers the shell; okPressed reads the
 * form, checks it and hands the values to runLogonJob.
 */
package net.ralmevan.juliet.ui;

import java.util.ArrayList;
import java.util.Enumeration;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.juliet.tools.ValidatorTool;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.persistence.LAN;
import net.ralmevan.pocclientoma.persistence.LogonUser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class LoginShell extends Dialog {
	private static Logger logger = LogManager.getLogger(LoginShell.class
			.getName());

	/**
	 * Null until createDialogArea runs, so initialize, setValidation and okPressed all depend on
	 * that call coming first.
	 */
	private LoginForm composite = null;

	private boolean autoLogin = false;

	/**
	 * Last logon user used to prefill the form; null when there is none, when reminding is off, or
	 * when its domain does not match.
	 */
	private LogonUser lu;
	private String user;
	private String domain;
	private String password;
	private String alias;
	/**
	 * The three checkbox values and connectionName are copied from the form in okPressed and
	 * passed to LoginJobThread by runLogonJob, so they must be set before that call.
	 */
	private boolean checkBoxRememberLogin;
	private boolean checkBoxRememberPassword;
	private boolean checkBoxAutoLogin;
	private String connectionName = null;
	/**
	 * Kept parallel to the items of textUser: both get an entry in the same step, so combo index i
	 * is list index i, which the selection listener relies on.
	 */
	private ArrayList<LogonUser> listOfUsers;

	private boolean optionAutologin;
	private boolean optionConnectionChoose;
	private boolean optionDomain;
	private boolean optionMnemonic;
	private ScopedPreferenceStore preferences = new ScopedPreferenceStore(
			new ConfigurationScope(), "net.ralmevan.juliet");
	private ValidatorTool val;

	public LoginShell(Shell shell) {
		super(shell);

		// Flags are read once here, and a missing key reads as false, so a feature is off unless
		// explicitly enabled.
		optionAutologin = preferences.getBoolean("AUTOLOGIN_OPTION_AVAILABLE");
		optionConnectionChoose = preferences.getBoolean("CHOOSE_LOGIN_CONNECTION_AVAILABLE");
		optionDomain = preferences.getBoolean("LOGIN_DOMAIN_AVAILABLE");
		optionMnemonic = preferences.getBoolean("LOGIN_MNEMONIC_AVAILABLE");
		
		try {
			lu = PocClientApi.getInstance().getLogonHistoryManager()
					.getLastLogonUser();

			if (lu != null && !lu.isIsUserRemindingEnable())
				lu = null;

			if (!optionDomain && lu != null) {
				// without a domain field, the last user is only kept if it
				// belongs to the configured domain
				String configDomain = PocClientApi.getInstance()
						.getConfigurationManager().getDefaultConnectionProfile()
						.getPocService().getDomain();
				if (configDomain == null || configDomain.isEmpty()
						|| configDomain.equalsIgnoreCase("NO_DOMAIN")) {
					// no configured domain: derive it from the conference
					// factory URI
					String confFactUri = PocClientApi.getInstance()
							.getConfigurationManager()
							.getDefaultConnectionProfile().getPocService()
							.getConferenceFactoryUri();
					// The domain is the text after the first '@', e.g. "conf@abc" gives "abc"; a
					// trailing '@' is rejected because index + 1 would equal the length.
					if ((confFactUri.indexOf('@') > -1)
							&& (confFactUri.indexOf('@') + 1 < confFactUri
									.length())) {
						// store the derived domain in the configuration
						configDomain = confFactUri.substring(confFactUri
								.indexOf('@') + 1);

						PocClientApi.getInstance().getConfigurationManager()
								.getDefaultConnectionProfile().getPocService()
								.setDomain(configDomain);
						PocClientApi.getInstance().getConfigurationManager()
								.save();
					}
				}
				// If no domain could be derived, configDomain stays empty or null, so the user is
				// dropped unless its domain equals it.
				if (!lu.getDomain().equals(configDomain))
					lu = null;
			}
		} catch (Exception e) {
			// Errors are only printed; the dialog still opens with whatever lu held when the
			// exception was thrown.
			e.printStackTrace();
		}

		val = new ValidatorTool();
	}

	public void initialize() {
		Enumeration<?> enume = PocClientApi.getInstance()
				.getLogonHistoryManager().getLogonUsers();
		listOfUsers = new ArrayList<LogonUser>();

		// Gives the form a reference back to this dialog.
		composite.setDialog(this);

		while (enume.hasMoreElements()) {
			LogonUser logonUser = (LogonUser) enume.nextElement();
			if(optionDomain) {
				if (logonUser.isIsUserRemindingEnable()) {
					listOfUsers.add(logonUser);
					composite.textUser.add(logonUser.getUser());
				}
			} else {
 				// Read each time round the loop; this may be the domain the constructor just
 				// derived and saved.
 				String configDomain = PocClientApi.getInstance()
						.getConfigurationManager().getDefaultConnectionProfile()
						.getPocService().getDomain();
 				logger.trace("configuration domain: " + configDomain);
 				if(logonUser.isIsUserRemindingEnable() && logonUser.getDomain().equals(configDomain)){
 					listOfUsers.add(logonUser);
 					composite.textUser.add(logonUser.getUser());
 				}
			}
		}

		composite.textUser.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = composite.textUser.getSelectionIndex();

				LogonUser logonUser = listOfUsers.get(index);

				if(optionDomain)
					composite.textDomain.setText(logonUser.getDomain());
				if(optionMnemonic)
					composite.textAlias.setText(logonUser.getMnemonic());
				// A null password leaves the field unchanged, so a password shown for an earlier
				// selection stays in place.
				if (logonUser.getPassword() != null) {
					composite.textPassword.setText(logonUser.getPassword());
				}
				composite.checkBoxRememberLogin
						.setSelection(logonUser.getIsUserRemindingEnable());
				composite.checkBoxRememberPassword.setSelection(logonUser
						.getIsPasswordRemindingEnable());
				if (optionAutologin){
					composite.checkBoxAutoLogin.setSelection(logonUser
							.getIsAutomaticLoginEnable());
				}
				
				if (optionConnectionChoose) {
					boolean exists = false;
					int item = 0;
					String connName = logonUser.getConnectionName();
					
					if (connName != null) {
						String[] connectionNames = composite.comboConnection
								.getItems();
						// The loop has no break, so the last matching item's index is kept; with
						// no match the combo selection is cleared.
						for (int i = 0; i < connectionNames.length; ++i) {
							if (connName.equals(connectionNames[i])) {
								exists = true;
								item = i;
							}
						}
					}
					if (exists) {
						composite.comboConnection.setText(connName);
						composite.comboConnection.select(item);
					} else {
						composite.comboConnection.deselectAll();
					}
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Prefills from the last user with the same rules as the selection listener.
		if (lu != null) {
			composite.textUser.setText(lu.getUser());
			if(optionDomain)
				composite.textDomain.setText(lu.getDomain());
			if(optionMnemonic)
				composite.textAlias.setText(lu.getMnemonic());
			if (lu.getPassword() != null) {
				composite.textPassword.setText(lu.getPassword());
			}
			composite.checkBoxRememberLogin.setSelection(lu
					.getIsUserRemindingEnable());
			composite.checkBoxRememberPassword.setSelection(lu
					.getIsPasswordRemindingEnable());
			if(optionAutologin)
				composite.checkBoxAutoLogin
						.setSelection(lu.getIsAutomaticLoginEnable());
			if (optionConnectionChoose) {				
				boolean exists = false;
				int item = 0;
				String connName = lu.getConnectionName();
				
				if (connName != null) {
					String[] connectionNames = composite.comboConnection
							.getItems();
					for (int i = 0; i < connectionNames.length; ++i) {
						if (connName.equals(connectionNames[i])) {
							exists = true;
							item = i;
						}
					}
				}
				if (exists) {
					composite.comboConnection.setText(connName);
					composite.comboConnection.select(item);
				} else {
					composite.comboConnection.deselectAll();
				}
			}
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// JFace calls this during create(), before initializeBounds, so the form exists when
		// setValidation runs.
		composite = new LoginForm(parent, SWT.NONE);
		initialize();
		return composite;
	}
	
	@Override
	protected void initializeBounds() {
		// The button bar already exists at this point, so getButton(OK_ID) in setValidation finds
		// the OK button.
		super.initializeBounds();
		setValidation();
		// Validates once so the initial state matches any prefilled values.
		val.validate();
		getShell().setMinimumSize(150, 100);
		// Packed before positioning so getShellPosition works with the final shell size.
		getShell().pack();
		getShell().setLocation(getShellPosition());
	}

	private Point getAppWindowSize() {
		int x, y;
		// Measures the display's currently active shell.
		x = PlatformUI.getWorkbench().getDisplay().getActiveShell().getSize().x;
		y = PlatformUI.getWorkbench().getDisplay().getActiveShell().getSize().y;
		return new Point(x, y);
	}

	private Point getAppWindowPosition() {
		int x, y;
		x = PlatformUI.getWorkbench().getDisplay().getActiveShell()
				.getLocation().x;
		y = PlatformUI.getWorkbench().getDisplay().getActiveShell()
				.getLocation().y;
		return new Point(x, y);
	}

	private Point getScreenSize() {
		int x, y;
		x = PlatformUI.getWorkbench().getDisplay().getClientArea().width;
		y = PlatformUI.getWorkbench().getDisplay().getClientArea().height;
		return new Point(x, y);
	}

	// centers the dialog over the active shell, kept within the screen
	private Point getShellPosition() {
		Point appPos = getAppWindowPosition();
		Point appSize = getAppWindowSize();
		Point shellSize = getShell().getSize();
		Point screenSize = getScreenSize();
		int pos_x, pos_y;
		// E.g. app at x=100 and width 800 with shell width 300 gives 100 + 400 - 150 = 350; with
		// screen width 1024 and pos 900, the right clamp gives 724. The right clamp runs last, so
		// a shell wider than the screen ends at a negative x.
		pos_x = appPos.x + appSize.x / 2 - shellSize.x / 2;
		if (pos_x < 0)
			pos_x = 0;
		if (pos_x + shellSize.x > screenSize.x)
			pos_x = screenSize.x - shellSize.x;
		pos_y = appPos.y + appSize.y / 2 - shellSize.y / 2;
		if (pos_y < 0)
			pos_y = 0;
		if (pos_y + shellSize.y > screenSize.y)
			pos_y = screenSize.y - shellSize.y;

		return new Point(pos_x, pos_y);
	}
	
	public void setValidation() {
		// The user name allows letters, digits, underscore and the listed punctuation, one or more
		// characters; the domain needs dot-separated labels ending in letters, so "abc.de" matches
		// and "abc" does not.
		val.addComboField(composite.textUser, "", "[a-z_A-Z0-9\\-\\*(.)~!'+]+", false);
		if(optionDomain)
			val.addTextField(composite.textDomain, "", "([a-zA-Z0-9-]+\\.)+[a-zA-Z]+", false);
		if(optionMnemonic)
			val.addTextField(composite.textAlias, "", null, true);
		val.addTextField(composite.textPassword, "", null, true);
		if (optionConnectionChoose)
			val.addComboField(composite.comboConnection, "", null, false);
		
		// Hands the validator the OK button and error label it reports through.
		val.setButton(getButton(IDialogConstants.OK_ID));
		val.setErrorLabel(composite.labelError);
	}
	
	public void runLogonJob(String _user, String _domain, String _password,
			String _alias) {
		// The shell is hidden before the privacy check and stays hidden if privacyAccepted returns
		// false.
		getShell().setVisible(false);
		LoginJobThread loginJobThread = new LoginJobThread(false,
				_user, _domain, _password, _alias,
				checkBoxRememberLogin, checkBoxRememberPassword,
				checkBoxAutoLogin, connectionName, null);
		if (loginJobThread.privacyAccepted(false, _user, _domain))
			loginJobThread.start();
	}
	
	@Override
	protected void okPressed() {
		logger.trace("okPressed");
		// Already logged in: the dialog just closes without reading the form.
		if (PocClientApi.getInstance().isLoggedIn()) {
			super.okPressed();
			return;
		}
		
		user = composite.textUser.getText();
		if(optionDomain)
			domain = composite.textDomain.getText();
		if(optionMnemonic)
			alias = composite.textAlias.getText();
		
		password = composite.textPassword.getText();
		checkBoxRememberLogin = composite.checkBoxRememberLogin.getSelection();
		checkBoxRememberPassword = composite.checkBoxRememberPassword
				.getSelection();
		if (optionAutologin) {
			checkBoxAutoLogin = composite.checkBoxAutoLogin.getSelection();
		} else {
			checkBoxAutoLogin = false;
		}

		if (optionConnectionChoose) {
			connectionName = composite.comboConnection.getText();
		} else {
			connectionName = null;
		}

		// The empty-user error is shown only when the form itself reports its data as valid.
		if (user.equals("") && composite.isFormDataValid()) {
			MessageDialog.openError(getShell(),
					MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
					MessagesProvider.getString("LOGONFORM_ERROR_DATAVALIDATION")
							+ " "
							+ MessagesProvider.getString("LOGONFORM_LABEL_USERNAME"));
			return;
		}
		// domain was read above only under this same flag, so it is non-null here.
		if(optionDomain)
			if (domain.equals("")) {
				MessageDialog.openError(getShell(),
						MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
						MessagesProvider.getString("LOGONFORM_ERROR_DATAVALIDATION")
								+ " "
								+ MessagesProvider.getString("LOGONFORM_LABEL_DOMAIN"));
				return;
			}

		logger.trace("runLogonJob");
		if (optionConnectionChoose) {			
			// Replaces any RAS setting with a new LAN whose name is the data stored on the combo
			// under its visible text and whose description is that text; nothing is saved here.
			PocClientApi.getInstance().getConfigurationManager()
					.getDefaultConnectionProfile().getPocService().setRAS(null);
			PocClientApi.getInstance().getConfigurationManager()
					.getDefaultConnectionProfile().getPocService()
					.setLAN(new LAN());
			PocClientApi
					.getInstance()
					.getConfigurationManager()
					.getDefaultConnectionProfile()
					.getPocService()
					.getLAN()
					.setName(
							(String) composite.comboConnection.getData(composite.comboConnection.getText()));
			PocClientApi.getInstance().getConfigurationManager()
					.getDefaultConnectionProfile().getPocService().getLAN()
					.setDescription(composite.comboConnection.getText());
		}

		// Alias is passed as an empty string, not null, when the mnemonic field is off.
		if(!optionMnemonic)
			alias = "";
		
		if(optionDomain) {
			runLogonJob(user, domain, password, alias);
		} else {
			// Without a domain field, the domain comes from the device configuration's URI after
			// the first '@': "conf@abc" gives "abc". With no '@', an error is shown and the dialog
			// stays open.
			String confDomain = PocClientApi.getInstance().getDeviceConfiguration().getCONFFCTYURI();
			int pos;
			if ((pos = confDomain.indexOf('@')) == -1) {
				MessageDialog.openError(getShell(),
						MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
						MessagesProvider.getString("LOGONFORM_ERROR_DATAVALIDATION")
								+ " "
								+ MessagesProvider.getString("LOGONFORM_LABEL_DOMAIN"));
				return;
			}
			confDomain = confDomain.substring(pos + 1);
			runLogonJob(user, confDomain, password, alias);
		}
		
		// Closes the dialog after the logon job is handed over, including when privacy was
		// declined.
		super.okPressed();
	}
}
