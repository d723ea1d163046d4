/*
 * Runs an Eclipse preference page for the network settings of the selected connection profile: the
 * LAN or dial-up connection, auto-detection of the local binding, one STUN server and an HTTP
 * proxy. Flags read in the constructor decide which blocks createFieldEditors builds and which are
 * editable. Edits go to a working copy, profileShown, and to tempRas, while checkState validates
 * and connectivityWasModified compares them with the stored profile. performApply writes the
 * connection back, then asks to log out and hands the page to TempThread, or calls
 * copyAndUpdateSettings, and the updateSettings methods save proxy and STUN values.
 */
package net.ralmevan.juliet.internal.ui.preferences;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.juliet.tools.RegExFieldEditor;
import net.ralmevan.omasdk.configuration.ConfigurationException;
import net.ralmevan.omasdk.configuration.ConfigurationManager;
import net.ralmevan.omasdk.configuration.xml.StunServer;
import net.ralmevan.omasdk.configuration.xml.StunServers;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.connection.ConnectionManager;
import net.ralmevan.pocclientoma.persistence.ConnectionProfile;
import net.ralmevan.pocclientoma.persistence.LAN;
import net.ralmevan.pocclientoma.persistence.PersistenceManagerException;
import net.ralmevan.pocclientoma.persistence.PocService;
import net.ralmevan.pocclientoma.persistence.RAS;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Field editor page whose layout depends on preference flags, so fields such as
 * connectionTypeCombo, enableStun or host stay null when their block is not shown; methods that
 * may run for any layout check for null, and the others run only inside the matching visibility
 * test.
 */
public class ConnectivityPreferencePage extends
		JulietFieldEditorProfilePreferencePage {
	
	/**
	 * Log4j logger used for the errors and warnings that the page catches and does not rethrow.
	 */
	private static final Logger logger = LogManager.getLogger(ConnectivityPreferencePage.class.getName());
	
	/**
	 * Identifier of this preference page, public so other code can refer to the page by it.
	 */
	public static final String PAGE_ID = "net.ralmevan.juliet.preferences.ConnectivityPreferencePage"; //$NON-NLS-1$

	/**
	 * Property names under which updateSettings publishes the proxy values with System.setProperty
	 * when applyFlag is set; http.proxyHost and http.proxyPort are the names java.net reads for an
	 * HTTP proxy.
	 */
	private static final String HTTP_PROXY_HOST = "http.proxyHost"; //$NON-NLS-1$

	private static final String HTTP_PROXY_PORT = "http.proxyPort"; //$NON-NLS-1$

	private static final String HTTP_PROXY_USER = "http.proxyUser"; //$NON-NLS-1$

	private static final String HTTP_PROXY_PASSWORD = "http.proxyPassword"; //$NON-NLS-1$

	/**
	 * Preference store on the configuration scope node "net.ralmevan.juliet"; it holds both the
	 * layout flags and the saved STUN and proxy values.
	 */
	private ScopedPreferenceStore preferences;

	// UI
	private Composite rootPanel;
	/**
	 * Titled groups that hold the connection combo with its button, the STUN fields and the proxy
	 * fields; each is created only when its block is shown.
	 */
	private Group gpConnection;
	private Group gpStun;
	private Group gpHttpProxy;

	/**
	 * Read-only combo whose item texts are connection descriptions; each text is also a data key
	 * whose value is the connection name, set in setComboConnections.
	 */
	private Combo connectionTypeCombo;
	
	/**
	 * Opens the dial-up configuration; enabled only while the dial-up entry is selected.
	 */
	private Button configureNetworkButton;

	/**
	 * Auto-detect checkbox bound to OPTION_CONFIGURE_AUTO; each click is written to the client
	 * configuration at once, not only on Apply.
	 */
	private BooleanFieldEditor enableConnectionConfig;

	private BooleanFieldEditor enableStun;

	private RegExFieldEditor stunIPField;

	private RegExFieldEditor stunPortField;

	private BooleanFieldEditor enableHttpProxy;

	private RegExFieldEditor host;

	private RegExFieldEditor port;

	private StringFieldEditor userName;

	private StringFieldEditor passwd;

	/**
	 * Toggled on each click of the proxy or STUN checkbox, so an even number of clicks leaves it
	 * false; connectivityWasModified reads these as "the checkbox differs from its start value".
	 */
	private boolean changedHttpProxy = false;

	private boolean changedStun = false;

	/**
	 * Layout flags read once in the constructor: Visible decides whether a block is built,
	 * Editable whether the user may change it, Checked holds the checkbox state as the page last
	 * knew it.
	 */
	private boolean isStunVisible, isStunEditable, isStunChecked,
			isHttpProxyVisible, isHttpProxyEditable, isHttpProxyChecked;

	/**
	 * When true the connection is chosen in the login window, so the page builds no connection
	 * group and connectionTypeCombo stays null.
	 */
	private boolean connectionInLoginWindow = false;

	/**
	 * Set by performApply after the log-out question is confirmed, and settable from outside
	 * through setApplyFlag; while true, updateSettings also pushes the proxy values into system
	 * properties.
	 */
	private boolean applyFlag = false;

	/**
	 * Form values captured by putFormData and later written by updateSettings; applyProfileID
	 * records the profile that was shown when a log-out apply started.
	 */
	private String stunIP, httpProxyHost, httpProxyPort,
			httpProxyUserName, httpProxyPasswd, applyProfileID;

	/**
	 * STUN port as a long, matching the type that StunServer and the preference store are given;
	 * putFormData parses it from text limited by the port pattern to 0 through 65535.
	 */
	private long stunPort;
	
	/**
	 * Connection name that marks the dial-up entry in the combo's data map.
	 */
	private static final String DIAL_UP_CONNECTION_NAME =  "{DIAL_UP}";
	
	/**
	 * Localized text of the dial-up entry; the code compares the combo text with it to decide
	 * whether a RAS or a LAN connection is selected.
	 */
	private static final String DIAL_UP_CONNECTION_DESCRIPTION = MessagesProvider.getString("PREF_POC_DIAL_UP");
    
    /**
     * Working copy of the selected connection profile, built by copyConnectionProfileFromManager;
     * edits go here, and the stored profile changes only in updateConnectionProfileManager.
     */
    ConnectionProfile profileShown;
    
    /**
     * RAS settings kept while the user moves between LAN entries and the dial-up entry, so
     * choosing dial-up again restores them; also the value connectivityWasModified compares with
     * the stored RAS.
     */
    private RAS tempRas;
    
	/** if true, "Autodetect connection" is enabled;
	 * 	set from corresponding checkbox's value */
	private boolean isConnectAutoChecked;
	
	/**
	 * Auto-detect value from the preference store when the controls were built;
	 * connectivityWasModified XORs it with the checkbox to see whether it changed.
	 */
	private boolean enableConnectionConfigPreviousValue;


	/**
	 * Uses the GRID layout style and attaches the configuration-scoped store before reading any
	 * flag, since the flags are read from that same store.
	 */
	public ConnectivityPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		preferences = new ScopedPreferenceStore(new ConfigurationScope(),
				"net.ralmevan.juliet"); //$NON-NLS-1$
		setPreferenceStore(preferences);

		// All layout flags are read here only, so a change to these keys shows on the next
		// instance of the page and not on one already open.
		this.isStunVisible = preferences
				.getBoolean("PREFERENCES_STUN_SETTINGS_VISIBLE");
		this.isHttpProxyVisible = preferences
				.getBoolean("PREFERENCES_HTTP_PROXY_BLOCK_VISIBLE");
		this.isStunEditable = preferences
				.getBoolean("PREFERENCES_STUN_SETTINGS_ENABLED");
		this.isHttpProxyEditable = preferences
				.getBoolean("PREFERENCES_HTTP_PROXY_BLOCK_ENABLED");
		this.isStunChecked = preferences
				.getBoolean("PREFERENCES_STUN_SETTINGS_CHECKED");
		this.isHttpProxyChecked = preferences
				.getBoolean("PREFERENCES_HTTP_PROXY_BLOCK_CHECKED");
		this.connectionInLoginWindow = preferences.getBoolean("CHOOSE_LOGIN_CONNECTION_AVAILABLE");
		this.isConnectAutoChecked = preferences.getBoolean("OPTION_CONFIGURE_AUTO");

	}

	/**
	 * Builds the optional blocks in a fixed order (connection, STUN, proxy) inside one
	 * single-column rootPanel, registers each field editor with addField so the base class loads
	 * and stores it, and only then sets profileShown and fills the form, because getFormData reads
	 * profileShown's id.
	 */
	public void createFieldEditors() {
		rootPanel = new Composite(getFieldEditorParent(), SWT.NONE);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		rootPanel.setLayoutData(data);
		rootPanel.setLayout(new GridLayout(1, false));

		if (!connectionInLoginWindow) {

			// Subclass that hooks the checkbox's own button so a click takes effect straight away
			// rather than waiting for Apply.
			enableConnectionConfig = new BooleanFieldEditor(
					"OPTION_CONFIGURE_AUTO",
					MessagesProvider.getString("PREF_AUTOCONFIG_CONNECTION_ENABLED"), //$NON-NLS-1$
					rootPanel) {

				protected void createControl(Composite parent) {
					super.createControl(parent);

					Button changeControl = getChangeControl(parent);
					changeControl.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							
							// Takes the new checkbox value, writes it to the client configuration
							// and saves the file; failures are only logged, and the combo update
							// below runs even if saving failed.
							isConnectAutoChecked = enableConnectionConfig.getBooleanValue();
							try {
								ConfigurationManager.getInstance().getProfile().getPoc().setAutoDetectLocalBinding(isConnectAutoChecked);
								ConfigurationManager.getInstance().saveFile();
							} catch (Exception e1) {
								logger.error("ConnectivityPreferencePage: can't read autoDetectLocalBinding value " + e1);
							}
							
							try {
								// perform combo setting
								applyAutoDetectBinding();
								
							} catch (Exception e1) {
								logger.error("ConnectivityPreferencePage: can't apply autoDetectLocalBinding value " + e1);
							}
						
						}
					});
				}

			};

			addField(enableConnectionConfig);

			gpConnection = new Group(rootPanel, SWT.TITLE);
			gpConnection.setText(MessagesProvider
					.getString("PREF_POC_LABEL_CONNECTIONSETTINGS"));

			connectionTypeCombo = new Combo(gpConnection, SWT.READ_ONLY);
						// Writes the start value of isConnectAutoChecked, from the constructor,
						// into the configuration and saves it before the combo is filled, so the
						// combo starts disabled whenever auto-detect is on.
						try {
							ConfigurationManager.getInstance().getProfile().getPoc().setAutoDetectLocalBinding(isConnectAutoChecked);
							ConfigurationManager.getInstance().saveFile();
							connectionTypeCombo.setEnabled(!isConnectAutoChecked);
						} catch (Exception e) {
							logger.warn("Updating connection type combo warning: " + e);
							e.printStackTrace();
						}
			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.grabExcessHorizontalSpace = true;

			gpConnection.setLayoutData(data);

			// Three columns: the label, the combo and the configure button.
			gpConnection.setLayout(new GridLayout(3, false));
			
			Label label = new Label (gpConnection, SWT.NONE);
			label.setText(MessagesProvider.getString("PREF_POC_LABEL_NETWORK_INTF"));
			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			label.setLayoutData(
								data
			);

			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.grabExcessHorizontalSpace = true;
			
			// Reset to false so that a failed read leaves auto-detect off; applyAutoDetectBinding
			// returns false on errors it catches itself.
			isConnectAutoChecked = false;
			try
			{
				isConnectAutoChecked = applyAutoDetectBinding();
			} catch (ConfigurationException e1)
			{
				logger.error("Error detecting local binding " + e1);
			} catch (Exception e)
			{
				logger.error("Error detecting local binding " + e);
			}

			// Baseline for connectivityWasModified, taken from the store rather than from the
			// checkbox.
			enableConnectionConfigPreviousValue = preferences.getBoolean("OPTION_CONFIGURE_AUTO");


			connectionTypeCombo.setLayoutData(data);

			connectionTypeCombo.removeAll();
			setComboConnections();
			
			// Marks the interface as changed by the user, enables the configure button only when
			// the selected entry's name is DIAL_UP_CONNECTION_NAME, and pushes the choice into
			// profileShown before revalidating.
			connectionTypeCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					setUserChangedNetworkInterface(true);
					
					// An empty text is skipped because no data key exists for it and the equals
					// call would then run on null.
					if(!"".equals(connectionTypeCombo.getText())) {
						String connectionName = (String) connectionTypeCombo.getData((connectionTypeCombo.getText()));
						
						if(connectionName.equals(DIAL_UP_CONNECTION_NAME)) {
							
							enableConfigureButton(true);
						}
						else {
							enableConfigureButton(false);
						}
					}
					
					updateProfileConnectionType();
					checkState();
				}

			});

			

			configureNetworkButton = new Button(gpConnection, SWT.PUSH | SWT.CENTER);
			configureNetworkButton.setText(MessagesProvider
					.getString("PREF_POC_CONFIGURE_BUTTON"));
			

			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			configureNetworkButton.setLayoutData(data);
			
			configureNetworkButton.addSelectionListener(new SelectionAdapter() {

				// Re-copies the profile first if the selected profile changed since profileShown
				// was built, so the dialog edits the right copy; afterwards the RAS on
				// profileShown becomes tempRas, so later LAN and dial-up switches keep what the
				// dialog left there.
				public void widgetSelected(SelectionEvent event) {
					if(!getSelectedProfile().matches(profileShown.getId())){
						String name = getSelectedProfile();
						profileShown = copyConnectionProfileFromManager(name);
		            }

					new ConfigureDialUpConnection(getFieldEditorParent().getShell(), profileShown);
				tempRas =  profileShown.getPocService().getRAS();
				checkState();
				}
			});

			// Starts disabled; getFormData enables it when the profile uses dial-up.
			configureNetworkButton.setEnabled(false);
			
			// invisible placeholder field when no other field editors follow
			if(!isStunVisible && !isHttpProxyVisible){
				// Placeholder editor with hidden label and text, added when neither STUN nor proxy
				// block follows the connection group.
				StringFieldEditor fakeField = new StringFieldEditor("", "", rootPanel);
				fakeField.getLabelControl(rootPanel).setVisible(false);
				fakeField.getTextControl(rootPanel).setVisible(false);
				addField(fakeField);
			}

		}

		if (isStunVisible) {

			createSpacer(rootPanel, 1);

			// Each click updates isStunChecked, enables or disables the IP and port fields to
			// match, flips changedStun and revalidates.
			enableStun = new BooleanFieldEditor(
					"PREFERENCES_STUN_SETTINGS_CHECKED",
					MessagesProvider.getString("PREF_STUN_CHECK_ENABLE"), rootPanel) { //$NON-NLS-1$

				protected void createControl(Composite parent) {
					super.createControl(parent);

					Button changeControl = getChangeControl(parent);
					changeControl.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							isStunChecked = enableStun.getBooleanValue();
							userCanEditStunBlock(isStunChecked);
							changedStun = !changedStun;
							checkState();
						}
					});
				}
			};

			addField(enableStun);

			gpStun = new Group(rootPanel, SWT.TITLE);
			gpStun.setText(MessagesProvider.getString("PREF_STUN_LABEL")); //$NON-NLS-1$
			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.grabExcessHorizontalSpace = true;
			gpStun.setLayoutData(data);
			gpStun.setLayout(new GridLayout(1, false));

			// Accepts four groups of one to three digits separated by dots; there is no per-group
			// range check.
			stunIPField = new RegExFieldEditor(
					"PREFERENCES_STUN_IP", MessagesProvider
							.getString("PREF_STUN_IP"),
					"\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}", gpStun,
					MessagesProvider.getString("ERROR_INVALID_IP"));
			addField(stunIPField);

			// Port pattern split by leading digits so that exactly 0 through 65535 match: for
			// example 65535 matches the first branch, 65536 matches none, and 8080 matches the
			// branch for one to four digits without a leading zero.
			stunPortField = new RegExFieldEditor(
					"PREFERENCES_STUN_PORT", MessagesProvider
							.getString("PREF_STUN_PORT"),
					"^(6553[0-5]|655[0-2]\\d|65[0-4]\\d\\d|6[0-4]\\d{3}|[1-5]\\d{4}|[1-9]\\d{0,3}|0)$", gpStun,
					MessagesProvider.getString("ERROR_INVALID_PORT"));
			// Both STUN fields sit in gpStun, so their enabled state goes through that group in
			// userCanEditStunBlock.
			addField(stunPortField);

		}

		/************************ Block for HTTP Proxy *******************/

		if (isHttpProxyVisible) {

			createSpacer(rootPanel, 1);

			// Same scheme as the STUN checkbox: each click updates isHttpProxyChecked, enables the
			// proxy fields to match, flips changedHttpProxy and revalidates.
			enableHttpProxy = new BooleanFieldEditor(
					"PREFERENCES_HTTP_PROXY_BLOCK_CHECKED",
					MessagesProvider.getString("PREF_HTTP_PROXY_CHECK_ENABLE"),
					rootPanel) {

				protected void createControl(Composite parent) {
					super.createControl(parent);

					Button changeControl = getChangeControl(parent);
					changeControl.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							isHttpProxyChecked = enableHttpProxy
									.getBooleanValue();
							userCanEditProxyBlock(isHttpProxyChecked);
							changedHttpProxy = !changedHttpProxy;
							checkState();
						}
					});
				}
			};

			addField(enableHttpProxy);

			gpHttpProxy = new Group(rootPanel, SWT.TITLE);

			gpHttpProxy.setText(MessagesProvider.getString("PREF_HTTP_PROXY_LABEL"));
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.grabExcessHorizontalSpace = true;

			gpHttpProxy.setLayoutData(gd);
			gpHttpProxy.setLayout(new GridLayout(1, false));

			// Proxy host and port use the same address and port patterns as the STUN fields, so
			// checkState reports the same error texts for them.
			host = new RegExFieldEditor(
					"PREFERENCES_HTTP_PROXY_HOST",
					MessagesProvider.getString("PREF_HTTP_PROXY_HOST"),
					"\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}", gpHttpProxy, MessagesProvider.getString("ERROR_INVALID_IP"));
			addField(host);

			port = new RegExFieldEditor(
					"PREFERENCES_HTTP_PROXY_PORT",
					MessagesProvider.getString("PREF_HTTP_PROXY_PORT"), "^(6553[0-5]|655[0-2]\\d|65[0-4]\\d\\d|6[0-4]\\d{3}|[1-5]\\d{4}|[1-9]\\d{0,3}|0)$",
							gpHttpProxy, MessagesProvider.getString("ERROR_INVALID_PORT"));
			addField(port);

			userName = new StringFieldEditor(
					"PREFERENCES_HTTP_PROXY_USERNAME",
					MessagesProvider.getString("PREF_HTTP_PROXY_USERNAME"),
					gpHttpProxy);

			addField(userName);
			passwd = new StringFieldEditor(
					"PREFERENCES_HTTP_PROXY_PASSWORD",
					MessagesProvider.getString("PREF_HTTP_PROXY_PASSWD"),
					gpHttpProxy);
			// Masks the typed password; the value is still stored as plain text under
			// PREFERENCES_HTTP_PROXY_PASSWORD.
			passwd.getTextControl(gpHttpProxy).setEchoChar('*');
			addField(passwd);

		}

		// Must be set before getFormData, which compares the selected profile name with
		// profileShown's id.
		String name = super.getSelectedProfile();
		profileShown = copyConnectionProfileFromManager(name);
		
		getFormData();
		checkState();
	}
	
	/**
	 * Reads the auto-detect flag from the client configuration and enables connectionTypeCombo
	 * only when it is off; any read error is logged and yields false, leaving the combo state as
	 * it was.
	 */
	private boolean applyAutoDetectBinding() throws ConfigurationException, FileNotFoundException
	{
		boolean autoDetectLocalBinding = false;
		try
		{
			autoDetectLocalBinding = ConfigurationManager.getInstance().getProfile().getPoc().isAutoDetectLocalBinding();
			connectionTypeCombo.setEnabled(!autoDetectLocalBinding);
		} catch (Exception e)
		{
			logger.warn("Could not read configuration profile " + e);
		}
		
     return autoDetectLocalBinding;
	}

	/**
	 * Sets the page's error message and validity from three checks in order; a later failure
	 * overwrites an earlier message, so when both the proxy host and port are bad the port message
	 * is shown. Disabled or unchecked blocks are not validated.
	 */
	protected void checkState() {

		boolean valid = true;
		String errorMessage = null;
		try {
			// connectivity related check
			if (connectionTypeCombo != null
					&& DIAL_UP_CONNECTION_DESCRIPTION.equals(connectionTypeCombo.getText())
					&& !isValidDialUpConfiguration()) {
				errorMessage = MessagesProvider.getString("ERROR_INVALID_DIAL_UP_CONFIG");
				valid = false;
			}

				// validate STUN related fields
				if (isStunEditable
						&& isStunVisible
						&& enableStun != null
						&& enableStun.getBooleanValue()) {

					if (stunIPField != null && !stunIPField.isValid()) {
						errorMessage = MessagesProvider
								.getString("ERROR_INVALID_IP"); //$NON-NLS-1$
						valid = false;

					}
					
					if (stunPortField != null && !stunPortField.isValid()) {
						errorMessage = MessagesProvider
								.getString("ERROR_INVALID_PORT"); //$NON-NLS-1$
						valid = false;
					}
					
				}

				// validate HTTP Proxy related fields
				if (isHttpProxyVisible
						&& isHttpProxyEditable
						&& enableHttpProxy != null
						&& enableHttpProxy.getBooleanValue()) {
					// host and port exist whenever the proxy block is visible, so they are not
					// null-checked here like the STUN fields.
					if (!host.isValid()) {
						valid = false;

						errorMessage = MessagesProvider
								.getString("ERROR_INVALID_IP"); //$NON-NLS-1$
					}
					if (!port.isValid()) {
						errorMessage = MessagesProvider
								.getString("ERROR_INVALID_PORT"); //$NON-NLS-1$
						valid = false;
					}

				}
			
			if (!valid)
				setErrorMessage(errorMessage);
			else
				setErrorMessage(null);
		} catch (Exception e) {
			logger.error("ConnectivityPreferencePage: error " + e);
		}

		setValid(valid);

	}

	/**
	 * Replaces the base class handling: any field editor change leads to a full checkState.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		checkState();
	}

	/**
	 * Update and redraw make the group show the button's new state at once.
	 */
	private void enableConfigureButton(boolean enable) {

		configureNetworkButton.setEnabled(enable);

		gpConnection.update();
		gpConnection.redraw();

	}

	/**
	 * Empty label spanning columnSpan columns, used as vertical space between blocks.
	 */
	protected void createSpacer(Composite composite, int columnSpan) {
		Label label = new Label(composite, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalSpan = columnSpan;
		label.setLayoutData(gd);
	}
	
	/**
	 * Refreshes the connection part of the form each time the page is shown: it rebuilds the
	 * combo, re-copies the profile if another one was selected, and reloads tempRas from the copy
	 * before selecting LAN, dial-up, or the first entry.
	 */
	private void getFormProfileData() {
		
		if (!connectionInLoginWindow) {
			setComboConnections();
		}
		
		// String.matches treats the profile id as a regular expression, so the comparison is
		// literal only for ids without pattern characters such as '.' or '('.
		if(!super.getSelectedProfile().matches(profileShown.getId())){
			
			String name = super.getSelectedProfile();

			profileShown = copyConnectionProfileFromManager(name);
			
		}
		
		ConnectionProfile profile = profileShown;
		if (profile != null) {
			if (!connectionInLoginWindow) {
				tempRas = profile.getPocService().getRAS();
				if (profile.getPocService().getLAN() != null) {
					String connectionDescription = profile.getPocService().getLAN().getDescription();
					connectionTypeCombo.setText(connectionDescription);
					enableConfigureButton(false);
				} else if (profile.getPocService().getRAS() != null) {
					connectionTypeCombo.setText(DIAL_UP_CONNECTION_DESCRIPTION);
					enableConfigureButton(true);
				} else {
					
					enableConfigureButton(false);
					
					connectionTypeCombo.select(0);
				}
			}
		}
		// Final button state follows the combo text, whichever branch above ran.
		if (connectionTypeCombo != null)
			enableConfigureButton(DIAL_UP_CONNECTION_DESCRIPTION.equals(connectionTypeCombo.getText()));
		checkState();
	}

	
	/**
	 * Fills the whole form when it is built: the connection selection as in getFormProfileData but
	 * without reloading tempRas, then the first STUN server from the client configuration, then
	 * the proxy values from the preference store with null read as "".
	 */
	protected void getFormData() {

		

		if (!connectionInLoginWindow) {
			setComboConnections();
		}
		
		if(!super.getSelectedProfile().matches(profileShown.getId())){
			String name = super.getSelectedProfile();
			profileShown = copyConnectionProfileFromManager(name);
		}
		
		ConnectionProfile profile = profileShown;
		if (profile != null) {
			if (!connectionInLoginWindow) {
				if (profile.getPocService().getLAN() != null) {
					String connectionDescription = profile.getPocService().getLAN().getDescription();
					connectionTypeCombo.setText(connectionDescription);
					
					enableConfigureButton(false);
				} else if (profile.getPocService().getRAS() != null) {
					connectionTypeCombo.setText(DIAL_UP_CONNECTION_DESCRIPTION);
					enableConfigureButton(true);
				} else {
					enableConfigureButton(false);
					connectionTypeCombo.select(0);
				}

			}
		}

		// STUN settings

		if (isStunVisible) {
			try {
				// show first server only
				StunServer[] serverList = PocClientApi.getInstance()
						.getConfiguration().getStunServers().getStunServer();
				// With an empty server list the STUN fields keep their loaded preference values.
				if (serverList.length > 0) {
					stunIPField.setStringValue(serverList[0].getAddress());
					stunPortField.setStringValue(Long.toString(serverList[0]
							.getPort()));
				}

				if (!isStunEditable) {
					enableStun.setEnabled(false, rootPanel);
				}

				// The checkbox state comes from the configuration's enabled flag, not from the
				// preference, and the fields become editable only when the block is also editable.
				isStunChecked = PocClientApi.getInstance().getConfiguration()
						.getStunServers().getEnabled();
				userCanEditStunBlock(isStunChecked && isStunEditable);

			} catch (ConfigurationException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		// HTTP Proxy settings
		if (isHttpProxyVisible) {
			if (preferences
					.getString("PREFERENCES_HTTP_PROXY_HOST") != null) {
				host.setStringValue(preferences
						.getString("PREFERENCES_HTTP_PROXY_HOST"));
			} else {
				host.setStringValue("");
			}

			if (preferences
					.getString("PREFERENCES_HTTP_PROXY_PORT") != null) {
				port.setStringValue(preferences
						.getString("PREFERENCES_HTTP_PROXY_PORT"));
			} else {
				port.setStringValue("");
			}

			if (preferences
					.getString("PREFERENCES_HTTP_PROXY_USERNAME") != null) {
				userName.setStringValue(preferences
						.getString("PREFERENCES_HTTP_PROXY_USERNAME"));
			} else {
				userName.setStringValue("");
			}

			if (preferences
					.getString("PREFERENCES_HTTP_PROXY_PASSWORD") != null) {
				passwd.setStringValue(preferences
						.getString("PREFERENCES_HTTP_PROXY_PASSWORD"));
			} else {
				passwd.setStringValue("");
			}

			boolean blockEnabled = preferences
					.getBoolean("PREFERENCES_HTTP_PROXY_BLOCK_ENABLED");

			// The proxy block, checkbox included, is enabled only when editable and
			// PREFERENCES_HTTP_PROXY_BLOCK_ENABLED is true; the next step then sets the fields
			// alone from isHttpProxyChecked when editable.
			if (isHttpProxyEditable) {
				enableHttpProxyBlock(blockEnabled);
			} else {
				enableHttpProxyBlock(false);
			}

			if (isHttpProxyEditable && isHttpProxyChecked) {
				userCanEditProxyBlock(isHttpProxyChecked);
			} else if (isHttpProxyEditable && !isHttpProxyChecked) {
				userCanEditProxyBlock(isHttpProxyChecked);
			}

		}

	}

	/**
	 * Writes captured values out while the checkboxes still exist: proxy values into the store
	 * (and system properties when applyFlag is set), checkbox states and STUN values through the
	 * UI thread, then the STUN list into the client configuration. It relies on putFormData having
	 * filled the fields first; System.setProperty rejects a null value.
	 */
	protected void updateSettings() {
		try {
			// HTTP Proxy
			if (isHttpProxyVisible && isHttpProxyEditable
					&& enableHttpProxy.getBooleanValue()) {
				if (applyFlag) {
					System.setProperty(HTTP_PROXY_PORT, httpProxyPort);
					System.setProperty(HTTP_PROXY_HOST, httpProxyHost);
					System.setProperty(HTTP_PROXY_USER, httpProxyUserName);
					System.setProperty(HTTP_PROXY_PASSWORD, httpProxyPasswd);
				}
				preferences.setValue(
						"PREFERENCES_HTTP_PROXY_HOST",
						httpProxyHost);
				preferences.setValue(
						"PREFERENCES_HTTP_PROXY_PORT",
						httpProxyPort);
				preferences.setValue(
						"PREFERENCES_HTTP_PROXY_USERNAME",
						httpProxyUserName);
				preferences.setValue(
						"PREFERENCES_HTTP_PROXY_PASSWORD",
						httpProxyPasswd);
			}

			// Store preferences values
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					if (isHttpProxyVisible && isHttpProxyEditable) {
						preferences
								.setValue(
										"PREFERENCES_HTTP_PROXY_BLOCK_CHECKED",
										enableHttpProxy.getBooleanValue());
					}

					if (isStunVisible && isStunEditable) {
						preferences
								.setValue(
										"PREFERENCES_STUN_SETTINGS_CHECKED",
										enableStun.getBooleanValue());
						if (enableStun.getBooleanValue()) {
							preferences.setValue("PREFERENCES_STUN_IP", stunIP);
							preferences.setValue("PREFERENCES_STUN_PORT", stunPort);
						}
					}
				}
			});

			// Saves the store once, after both the direct writes and the UI-thread writes have
			// finished.
			preferences.save();

			// STUN
			if (isStunVisible && isStunEditable) {
				if (enableStun.getBooleanValue()) {
					StunServers servers = PocClientApi.getInstance()
							.getConfiguration().getStunServers();
					// Puts the new server first: with [A, B] it removes A and inserts at 0, giving
					// [new, B]; with [A] the list is empty after removal, so it appends, giving
					// [new]; an empty list just gets [new].
					StunServer server = new StunServer();
					server.setAddress(stunIP);
					server.setPort(stunPort);
					if (servers.getStunServerCount() == 0) {
						servers.addStunServer(server);
					} else {
						servers.removeStunServerAt(0);
						if (servers.getStunServerCount() > 0) {
							servers.addStunServer(0, server);
						} else {
							servers.addStunServer(server);
						}
					}
					PocClientApi.getInstance().getConfiguration()
							.setStunServers(servers);
				}
				// always update servers 'enable' state
				PocClientApi.getInstance().getConfiguration().getStunServers()
						.setEnabled(enableStun.getBooleanValue());
				PocClientApi.getInstance().saveConfigurationProfile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs after the log-off, when OK has already disposed the page's checkboxes, so it reads none:
	 * checked states come from the parameters, auto-detect from isConnectAutoChecked and the STUN
	 * address from putFormData. The proxy-value block is gated on the isHttpProxyChecked field. The
	 * parameter isStunChecked hides the field of the same name.
	 */
	protected void updateSettings(boolean isProxyChecked, boolean isStunChecked) {
		try {
			// HTTP Proxy
			if (isHttpProxyVisible && isHttpProxyEditable && isHttpProxyChecked) {
				if (applyFlag) {
					System.setProperty(HTTP_PROXY_HOST, httpProxyHost);
					System.setProperty(HTTP_PROXY_PORT, httpProxyPort);
					System.setProperty(HTTP_PROXY_USER, httpProxyUserName);
					System.setProperty(HTTP_PROXY_PASSWORD, httpProxyPasswd);
				}
				preferences.setValue(
						"PREFERENCES_HTTP_PROXY_HOST",
						httpProxyHost);
				preferences.setValue(
						"PREFERENCES_HTTP_PROXY_PORT",
						httpProxyPort);
				preferences.setValue(
						"PREFERENCES_HTTP_PROXY_USERNAME",
						httpProxyUserName);
				preferences.setValue(
						"PREFERENCES_HTTP_PROXY_PASSWORD",
						httpProxyPasswd);

			}
		
				preferences
				.setValue(
						"PREFERENCES_HTTP_PROXY_BLOCK_CHECKED",
						isProxyChecked);
				preferences.setValue(
						"PREFERENCES_STUN_SETTINGS_CHECKED",
						isStunChecked);
				if (isStunChecked) {
					preferences.setValue("PREFERENCES_STUN_IP", stunIP);
					preferences.setValue("PREFERENCES_STUN_PORT", stunPort);
				}
				
				preferences.setValue(
				"OPTION_CONFIGURE_AUTO",
				isConnectAutoChecked);
				
			preferences.save();

			// STUN
			if (isStunVisible && isStunEditable) {
				if (isStunChecked) {
					StunServers servers = PocClientApi.getInstance()
							.getConfiguration().getStunServers();
					StunServer server = new StunServer();
					server.setAddress(stunIP);
					server.setPort(stunPort);
					if (servers.getStunServerCount() == 0) {
						servers.addStunServer(server);
					} else {
						servers.removeStunServerAt(0);
						if (servers.getStunServerCount() > 0) {
							servers.addStunServer(0, server);
						} else {
							servers.addStunServer(server);
						}
					}
					PocClientApi.getInstance().getConfiguration()
							.setStunServers(servers);
				}
				// always update servers 'enable' state
				PocClientApi.getInstance().getConfiguration().getStunServers()
						.setEnabled(isStunChecked);
				PocClientApi.getInstance().saveConfigurationProfile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies form values into fields for the update methods. STUN values are read from the form
	 * only when the block is shown and checked; otherwise they come from the first server in the
	 * client configuration. Proxy values are read only when the block is shown and checked. Any
	 * other failure is logged at trace level.
	 */
	protected void putFormData() {

		try {
			if (isStunVisible) {
				if (enableStun.getBooleanValue()) {

					stunIP = stunIPField.getStringValue();
					// stunIP is assigned before the port is parsed, so a failed parse leaves the
					// new IP with the previous port value.
					stunPort = Integer.parseInt(stunPortField.getStringValue());
				}
			} else {
				StunServers persistenceServers = null;
				try {
					persistenceServers = PocClientApi.getInstance()
							.getConfiguration().getStunServers();
				} catch (ConfigurationException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				// Hidden STUN settings carry over the first persisted server. If reading the
				// configuration failed or no server exists, stunIP and stunPort keep their values.
				if (persistenceServers != null && persistenceServers.getStunServerCount() > 0) {
					stunIP = persistenceServers.getStunServer(0).getAddress();
					stunPort = persistenceServers.getStunServer(0).getPort();
				}

			}

			if (isHttpProxyVisible && enableHttpProxy.getBooleanValue()) {
				httpProxyHost = host.getStringValue();
				httpProxyPort = port.getStringValue();
				httpProxyUserName = userName.getStringValue();
				httpProxyPasswd = passwd.getStringValue();
			}
		} catch (Exception e) {
			logger.trace("Unexpected issue in putFormData " + e);
		}

	}
	
	/**
	 * On Apply, with a modified connectivity, writes the connection into the stored profile and
	 * then, when logged in, asks to log out: confirming captures the form and starts a TempThread
	 * for this page; declining leaves the other settings unwritten. When not logged in it calls
	 * copyAndUpdateSettings. The connection manager is saved at the end in every valid case.
	 */
	protected void performApply() {
		
		if (isValidDialUpConfiguration()) {
			if (connectivityWasModified()) {
				try {
					// Set before the update so that getPageModified below is true unless the base
					// class resets it.
					setPageModified(true);
					updateConnectionProfileManager();
				} catch (Exception e) {
					logger.info("Unexpected error performing apply");
				}
				if (PocClientApi.getInstance().isLoggedIn()
						&& getPageModified()) {
					if (MessageDialog.openConfirm(Display.getCurrent()
							.getActiveShell(), MessagesProvider
							.getString("PREF_POC_TITLE_LOGOUT_ACTION"), MessagesProvider
							.getString("PREF_POC_LABEL_DESCRIPTION_LOGOUT_ACTION"))) {

						try {
							// applyFlag and the form values must be in place before the thread
							// starts, because the page's fields are the only way the values reach
							// it.
							applyFlag = true;
							if (enableStun != null) {
								isStunChecked = enableStun
										.getBooleanValue();
							}

							putFormData();
						  
							// Records the profile being applied; getApplyingProfileID returns it.
							applyProfileID =  profileShown.getId();
							
						} catch (Exception e) {
						}
						
						TempThread te = new TempThread(this);
						te.start();
				      
					}
				} else {
					copyAndUpdateSettings();
				}
			}
		
			try
			{
				PocClientApi.getInstance().getConfigurationManager();
				net.ralmevan.pocclientoma.api.ConfigurationManager.getInstance().save();
			} catch (PersistenceManagerException e)
			{
				e.printStackTrace();
			}
		} else {
			dialUpConfigurationError();
		}
	}

	/**
	 * Error box shown when performApply finds the dial-up configuration not valid.
	 */
	private void dialUpConfigurationError() {
		MessageDialog.openError(Display.getCurrent()
				.getActiveShell(), MessagesProvider
				.getString("MESSAGEBOX_ERROR_TITLE"), 
				MessagesProvider
				.getString("PREF_POC_LABEL_ERROR_DIAL_UP_CONFIGURATION_ERROR"));
	}

	/**
	 * Runs only when the user answers yes. It resets field editors through the base class, reloads
	 * the checkbox states from store defaults, and then takes the STUN values either from the
	 * client configuration, when the block is read-only, or from store defaults, when it is
	 * editable.
	 */
	protected void performDefaults() {
		if (MessageDialog
				.openQuestion(
						Display.getCurrent().getActiveShell(),
						MessagesProvider
								.getString("PREF_POC_TITLE_DEFAULT_SETTINGS"),
						MessagesProvider
								.getString("PREF_CONNECTIVITY_LABEL_DESCRIPTION_DEFAULT_SETTINGS"))) {
			super.performDefaults();

			isHttpProxyChecked = preferences
					.getDefaultBoolean("PREFERENCES_HTTP_PROXY_BLOCK_CHECKED");
			isStunChecked = preferences
					.getDefaultBoolean("PREFERENCES_STUN_SETTINGS_CHECKED");

			if (isHttpProxyVisible && isHttpProxyEditable) {
				enableHttpProxy.loadDefault();
				userCanEditProxyBlock(enableHttpProxy.getBooleanValue());
			}

			// Update stun settings from the local configuration file

			if (isStunVisible && !isStunEditable) {
				// For a read-only block the defaults are the configuration's first server and
				// enabled flag, written into the store and reloaded into the editors; with no
				// server nothing changes.
				StunServers listOfStunServers = null;
				try {
					listOfStunServers = PocClientApi.getInstance()
							.getConfiguration().getStunServers();
					StunServer visibleStunServer = null;
					if (listOfStunServers.getStunServerCount() > 0) {
						visibleStunServer = listOfStunServers
								.getStunServer(0);
						boolean defaultStunState = PocClientApi
								.getInstance().getConfiguration()
								.getStunServers().getEnabled();
						preferences.setValue(
								"PREFERENCES_STUN_SETTINGS_CHECKED",
								defaultStunState);
						preferences.setValue(
								"PREFERENCES_STUN_IP",
								visibleStunServer.getAddress());
						preferences.setValue(
								"PREFERENCES_STUN_PORT",
								visibleStunServer.getPort());
						enableStun.load();
						stunIPField.load();
						stunPortField.load();
					}
				} catch (ConfigurationException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

			}

		// Editable STUN
		if (isStunVisible && isStunEditable) {
			// This block runs only when the user confirmed the defaults question. It writes
			// the preference defaults straight into the configuration file and saves it, without
			// waiting for Apply.
			enableStun.loadDefault();
			userCanEditStunBlock(enableStun.getBooleanValue());

			try {
				PocClientApi.getInstance().getConfiguration()
						.getStunServers()
						.setEnabled(enableStun.getBooleanValue());
				StunServers servers = PocClientApi.getInstance()
						.getConfiguration().getStunServers();
				StunServer defaultStunServer = new StunServer();
				defaultStunServer.setAddress(preferences
						.getDefaultString("PREFERENCES_STUN_IP"));
				defaultStunServer
						.setPort(preferences
								.getDefaultLong("PREFERENCES_STUN_PORT"));
				// Replaces the first server or appends when the list is empty, as in
				// updateSettings.
				if (servers.getStunServerCount() > 0) {
					servers.removeStunServerAt(0);
					servers.addStunServer(0, defaultStunServer);
				} else {
					servers.addStunServer(defaultStunServer);
				}
				PocClientApi.getInstance().getConfiguration()
						.setStunServers(servers);
				PocClientApi.getInstance().saveConfigurationProfile();
			} catch (ConfigurationException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		}
	}

	/**
	 * Errors from performApply are logged so that the base class still stores the field editors
	 * and the dialog can close.
	 */
	public boolean performOk() {
		
		try {
			performApply();
		} catch (Exception e) {
			logger.error("Error connectivityPreferencePage " + e);
		}
	
		return super.performOk();
		
	}

	public void init(IWorkbench workbench) {

	}

	public boolean isValidDialUpConfiguration() {

		return true;
	}

	/**
	 * Puts the combo choice into profileShown: the dial-up entry restores tempRas and clears the
	 * LAN, any other entry replaces the LAN with one named from the combo's data map and described
	 * by the combo text. The result is then passed to the base class for its modification checks.
	 */
	private void updateProfileConnectionType() {
		
		//update variables
		
		if(!super.getSelectedProfile().matches(profileShown.getId())){
			String name = super.getSelectedProfile();
			profileShown = copyConnectionProfileFromManager(name);
		}
		
		if (connectionTypeCombo.getText().equals(DIAL_UP_CONNECTION_DESCRIPTION)) {
			profileShown.getPocService().setRAS(tempRas);
			profileShown.getPocService().setLAN(null);
		} else {
			profileShown.getPocService().setRAS(null);
			profileShown.getPocService().setLAN(new LAN());
			String connectionName = (String) connectionTypeCombo.getData(connectionTypeCombo.getText());
			profileShown.getPocService().getLAN().setName(connectionName);
			profileShown.getPocService().getLAN().setDescription(connectionTypeCombo.getText());
		}
		
		//update variable needed for checking settings modifications status.
		super.setSharedPocSettings(profileShown.getPocService());
		super.setCurrentRAS(profileShown.getPocService().getRAS());
		super.setCurrentLAN(profileShown.getPocService().getLAN());
	}
	
	/**
	 * Copies the connection from profileShown into the stored profile of the same id and saves the
	 * manager. A RAS on the copy wins and clears the LAN, a LAN alone clears the RAS, and with
	 * neither the stored connection is left as it was. Returns null without saving when no stored
	 * profile has that id.
	 */
	private ConnectionProfile updateConnectionProfileManager()
	{
		
		if(!super.getSelectedProfile().matches(profileShown.getId())){
			String name = super.getSelectedProfile();
			profileShown = copyConnectionProfileFromManager(name);
		}
		
		PocClientApi.getInstance().getConfigurationManager();
		ConnectionProfile dst = net.ralmevan.pocclientoma.api.ConfigurationManager.getInstance().getConnectionProfile(profileShown.getId());
		ConnectionProfile src = profileShown;
		if (dst == null)
		{
			return null;
		}
				
		
		if (src.getPocService().getRAS() != null) {
			
			// Just copy mobile network information. 
			RAS pocRas = new RAS();
			pocRas.setConnectionName(src.getPocService().getRAS().getConnectionName());
			pocRas.setPhone(src.getPocService().getRAS().getPhone());
			pocRas.setUseName(src.getPocService().getRAS().getUseName());
			pocRas.setPassword(src.getPocService().getRAS().getPassword());
			pocRas.setPinCode(src.getPocService().getRAS().getPinCode());
			pocRas.setApn(src.getPocService().getRAS().getApn());
			dst.getPocService().setRAS(pocRas);
		    dst.getPocService().setLAN(null);
		    
		}else if (src.getPocService().getLAN() != null){
			LAN pocLan = new LAN();
			pocLan.setName(src.getPocService().getLAN().getName());
			pocLan.setDescription(src.getPocService().getLAN().getDescription());
	        dst.getPocService().setLAN(pocLan);
			dst.getPocService().setRAS(null);
		}
		    
		
		try
		{
			PocClientApi.getInstance().getConfigurationManager();
			net.ralmevan.pocclientoma.api.ConfigurationManager.getInstance().save();
		} catch (PersistenceManagerException e)
		{
			e.printStackTrace();
		}
		
		return dst;
	}
	
	
	// just copy all needed fields
	private ConnectionProfile copyConnectionProfileFromManager(String profileName){
		
		ConnectionProfile dst = new ConnectionProfile();
		
		PocClientApi.getInstance().getConfigurationManager();
		ConnectionProfile src = net.ralmevan.pocclientoma.api.ConfigurationManager.getInstance().getConnectionProfile(profileName);
		
		if (src == null)
		{
			return null;
		}
		// Fill up the result with all includes.
	    dst.setId(src.getId());
	    dst.setDescription(src.getDescription());
	    PocService pocService = new PocService();
	    pocService.setConferenceFactoryUri(src.getPocService().getConferenceFactoryUri());
		pocService.setDomain(src.getPocService().getDomain());
		pocService.setMaxAdhocGroupSize(src.getPocService().getMaxAdhocGroupSize());
		pocService.setMaxSimultaneousSessions(src.getPocService().getMaxSimultaneousSessions());
		pocService.setRegisterEventPackage(src.getPocService().getRegisterEventPackage());
		pocService.setPassword(src.getPocService().getPassword());
		pocService.setServerAddress(src.getPocService().getServerAddress());
		pocService.setServerPort(src.getPocService().getServerPort());
		pocService.setUserName(src.getPocService().getUserName());
		
		if (src.getPocService().getRAS() != null) {
			RAS pocRas = new RAS();
			pocRas.setConnectionName(src.getPocService().getRAS().getConnectionName());
			pocRas.setPhone(src.getPocService().getRAS().getPhone());
			pocRas.setUseName(src.getPocService().getRAS().getUseName());
			pocRas.setPassword(src.getPocService().getRAS().getPassword());
			pocRas.setPinCode(src.getPocService().getRAS().getPinCode());
			pocRas.setApn(src.getPocService().getRAS().getApn());
			pocService.setRAS(pocRas);
			// update temp RAS variable
			tempRas = pocService.getRAS();
		}
		
		// Not an else branch: a source with both RAS and LAN gives a copy with both.
		if (src.getPocService().getLAN() != null){
			LAN pocLan = new LAN();
			pocLan.setName(src.getPocService().getLAN().getName());
			pocLan.setDescription(src.getPocService().getLAN().getDescription());
	        pocService.setLAN(pocLan);
		}

        dst.setPocService(pocService);
	    

		return dst;
	}
	
	/**
	 * Sets the flag that lets updateSettings push the proxy values into system properties.
	 */
	public void setApplyFlag(boolean flag) {
		applyFlag = flag;
	}

	public String getApplyingProfileID() {
		return applyProfileID;
	}
	

	@Override
	protected void updateApplyButton() {
		super.updateApplyButton();
	}
	
	/**
	 * Enables or disables the whole proxy block, its checkbox included.
	 */
	private void enableHttpProxyBlock(boolean enable) {
		enableHttpProxy.setEnabled(enable, rootPanel);
		host.setEnabled(enable, gpHttpProxy);
		port.setEnabled(enable, gpHttpProxy);
		userName.setEnabled(enable, gpHttpProxy);
		passwd.setEnabled(enable, gpHttpProxy);
		gpHttpProxy.setEnabled(enable);
	}

	/**
	 * Enables or disables the STUN checkbox, both fields and the group together.
	 */
	private void enableStunBlock(boolean enable) {
		enableStun.setEnabled(enable, rootPanel);
		stunIPField.setEnabled(enable, gpStun);
		stunPortField.setEnabled(enable, gpStun);
		gpStun.setEnabled(enable);
	}

	/**
	 * Enables or disables the proxy fields and their group but leaves the checkbox alone, so the
	 * user can still tick it.
	 */
	private void userCanEditProxyBlock(boolean enable) {
		host.setEnabled(enable, gpHttpProxy);
		port.setEnabled(enable, gpHttpProxy);
		userName.setEnabled(enable, gpHttpProxy);
		passwd.setEnabled(enable, gpHttpProxy);
		gpHttpProxy.setEnabled(enable);
	}

	/**
	 * Null-checked because performDefaults and getFormData call it on paths where the STUN block
	 * may not have been built.
	 */
	private void userCanEditStunBlock(boolean enable) {
		if (stunIPField != null) {
			stunIPField.setEnabled(enable, gpStun);
		}

		if (stunPortField != null) {
			stunPortField.setEnabled(enable, gpStun);
		}
		if (gpStun != null) {
			gpStun.setEnabled(enable);
		}
	}
	
	/**
	 * Return <code>true</code> when connectivity modified (the connection, auto-detect, or a flip of
	 * the STUN or proxy checkbox). Otherwise return <code>false</code>.
	 */
	protected boolean connectivityWasModified(){
		
		boolean modified = false;
		
		String apn = new String();
		String connectionName = new String();
		
		// XOR is true only when the checkbox now differs from its value at build time: false with
		// true gives true, true with true gives false.
		boolean changedDetectAutomatically = enableConnectionConfig != null
				&& (enableConnectionConfig.getBooleanValue() ^ enableConnectionConfigPreviousValue);
		
		// Describes the stored connection the same way the combo does: the LAN description, the
		// dial-up text, or "" when the profile has neither.
		String myConnection = "";
		LAN lan = PocClientApi.getInstance().getConfigurationManager().getConnectionProfile(getSelectedProfile()).getPocService().getLAN();
		RAS ras  = PocClientApi.getInstance().getConfigurationManager().getConnectionProfile(getSelectedProfile()).getPocService().getRAS();
		if (lan != null){
			myConnection = lan.getDescription();
		}else if (ras != null){
			myConnection = DIAL_UP_CONNECTION_DESCRIPTION;
		}
		
		// A different combo text counts as modified; with the same dial-up text, a change in any
		// RAS field between tempRas and the stored RAS does too.
		if (this.connectionTypeCombo != null && !this.connectionTypeCombo.getText().equals(myConnection)){
			modified = true;
		}else if (myConnection.equals(DIAL_UP_CONNECTION_DESCRIPTION) 
				&& ras != null && tempRas != null
				&& (
				!tempRas.getApn().equals(ras.getApn())
				|| !tempRas.getConnectionName().equals(ras.getConnectionName()) 
				|| !tempRas.getPassword().equals(ras.getPassword())
				|| !tempRas.getPhone().equals(ras.getPhone())
				|| !tempRas.getPinCode().equals(ras.getPinCode())
				|| !tempRas.getUseName().equals(ras.getUseName())
				)
				){
			modified = true;
		}
		
		if (changedDetectAutomatically || changedStun || changedHttpProxy){
			modified = true;
		}
		
		return modified;
	}
	
	/**
	 * Returns false when the STUN block was not built.
	 */
	public boolean getEnableStun(){
		if(enableStun!=null){
			return enableStun.getBooleanValue();
		}
		return false;
	}
	
	/**
	 * Returns false when the proxy block was not built.
	 */
	public boolean getEnableProxy(){
		if(enableHttpProxy!=null){
			return enableHttpProxy.getBooleanValue();
		}
		return false;
	}
	
	/**
	 * Showing the page reloads the connection part of the form; hiding it first passes the
	 * modified flag and profileShown's RAS and LAN to the base class, before super.setVisible.
	 */
	@Override
	public void setVisible(boolean visible) {

	   if (visible){
		   
		   getFormProfileData();
	   }else{
		   super.setUserChangedNetworkInterface(connectivityWasModified());
		   super.setCurrentRAS(profileShown.getPocService().getRAS());
		   super.setCurrentLAN(profileShown.getPocService().getLAN());
	   }
	   
	   super.setVisible(visible);
	  }
	
	/**
	 * Refills the combo with PPP connections, then LAN connections, each in Hashtable order. Each
	 * item text is a data key whose value is the connection name; a later entry with the same
	 * description replaces the earlier key. Does nothing when the connection group was not built.
	 */
	public void setComboConnections(){
		
		if(connectionTypeCombo == null){
			return;
		}
		connectionTypeCombo.removeAll();
		Hashtable<String, String> pppconnections = ConnectionManager
				.getInstance().getAvailablePPPConnections();

		Enumeration<String> pppenu = pppconnections.keys();
		while (pppenu.hasMoreElements()) {
				String key = pppenu.nextElement();
			    String value = pppconnections.get(key);
			    connectionTypeCombo.add(value);			   
			    connectionTypeCombo.setData(value, key);
		}
		
		Hashtable<String, String> connections = ConnectionManager
				.getInstance().getAvailableLANConnections();

		Enumeration<String> enu = connections.keys();

		while (enu.hasMoreElements()) {
				String key = enu.nextElement();
				String value = connections.get(key);
				connectionTypeCombo.add(value);
				connectionTypeCombo.setData(value, key);
		
	       }
		
		
	}
       
	

}
