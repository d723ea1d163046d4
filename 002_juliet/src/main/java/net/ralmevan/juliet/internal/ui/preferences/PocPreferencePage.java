/*
 * Lets the user edit named connection profiles held by ConfigurationManager and pushes the chosen
 * profile's SIP, conference-factory and XDM settings into PocClientApi. The constructor reads
 * feature flags from the configuration-scope store, and those flags decide which widgets
 * createFieldEditors builds and which values every later method reads or writes. The page edits
 * profileShown, a detached copy of a stored profile: getFormData fills the widgets from it,
 * profileModified compares the widgets with the stored profile, and updateConnectionProfileManager
 * writes the widgets back. On apply, putFormData caches widget values in fields that
 * updateSettings later sends to the SDK, so putFormData must run first.
 */
package net.ralmevan.juliet.internal.ui.preferences;

import java.io.FileNotFoundException;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.juliet.tools.RegExFieldEditor;
import net.ralmevan.omasdk.configuration.ConfigurationException;
import net.ralmevan.pocclientoma.api.ConfigurationManager;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.ConnectionProfile;
import net.ralmevan.pocclientoma.persistence.LAN;
import net.ralmevan.pocclientoma.persistence.PersistenceManagerException;
import net.ralmevan.pocclientoma.persistence.PocService;
import net.ralmevan.pocclientoma.persistence.RAS;
import net.ralmevan.pocclientoma.persistence.XdmService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * POC Preference page class.
 * Provides access/configuration to POC client settings.
 */
public class PocPreferencePage extends JulietFieldEditorProfilePreferencePage {

	/**
	 * Shared by all instances of the page and used only for tracing and error messages.
	 */
	private static Logger logger = LogManager.getLogger(BuddyList.class.getName());
	/**
	 * Configuration-scope store under the plug-in's node; read once in the constructor for the
	 * feature flags and the default profile name.
	 */
	private ScopedPreferenceStore preferences;
	private Composite mainProfile;
	private Group profileGroup;

	private GridData data;
	private Composite profileInUse;
	private Group pocSettings;
	private Group xdmSettings = null;
	private Group xdmUriTemplate;
	private Label profileLabel;
	private Combo profileCombo;
	private Button profileAddButton;
	private Button profileDelButton;
	private Label profileDescriptionLabel;
	private Text profileDescriptionText;
	private IntegerFieldEditor fieldP_SIP_PORT;
	private Button checkBoxREG_EVNT;
	private Button configureNetworkButton;

	private RegExFieldEditor fieldP_SIP_SERVER;
	private RegExFieldEditor fieldP_CONF_FCTY_URI;
	private RegExFieldEditor fieldP_ROOT_XCAP_URI;
	private RegExFieldEditor fieldP_URI_TEMPLATE_PREARRANGED;
	private RegExFieldEditor fieldP_URI_TEMPLATE_CHAT;
	private Color greyColor;

	static final String DIAL_UP_CONNECTION_NAME = "{DIAL_UP}";
	static final String DIAL_UP_CONNECTION_DESCRIPTION = MessagesProvider.getString("PREF_POC_DIAL_UP");

	static final String DEFAULT_PROFILE_NAME = "_Default_Profile_";

	private static final int GNK_TLS_PORT = 8877;
	private static final int GNK_TCP_PORT = 6666;

	/**
	 * Detached working copy of the profile on screen, built by copyConnectionProfileFromManager.
	 * Its id selects which stored profile gets compared and overwritten, and it is replaced only
	 * after any pending save of the previous profile.
	 */
	ConnectionProfile profileShown;

	/**
	 * Raised in performApply just before the background thread starts; setApplyFlag lets outside
	 * code lower it again.
	 */
	private boolean applyFlag = false;

	/**
	 * Cache filled by putFormData from the widgets and the hidden default profile; updateSettings
	 * reads these values when it pushes them to the SDK.
	 */
	private String confFactoryUri;
	private int simSessions;
	private int maxAdHocGroupSize;
	private String xcapRootUri;
	private String sipServAddr;
	private int sipServPort;
	private boolean regEvntPackge;
	/**
	 * Id of the profile being applied while logged in, read back through getApplyingProfileID.
	 */
	private String applyProfileID;

	private String xcapUriTemplatePrearranged;
	private String xcapUriTemplateChat;

	/**
	 * Three feature flags read in the constructor. When updateXDMSettings is false, the XDM group
	 * and its editors are never created, and every XDM read or write is guarded by this flag to
	 * avoid touching null editors.
	 */
	private boolean updateXDMSettings = true;
	private boolean xdmGroupUriTemplateVisible = true;
	private boolean pocSettingsEnabled = true;
	/**
	 * Read from the store but not used anywhere else in this class.
	 */
	private boolean connectionInLoginWindow = false;
	private String defaultProfileToUse = null;
	/**
	 * Combo text captured when the page is built and after each apply; profileChanged compares the
	 * combo with it.
	 */
	private String profileInUseName = null;
	
	private Button fieldP_SECURE_TRANSPORT;
	private Button checkboxIms;

	/**
	 * Cached IMS checkbox state, copied by putFormData and sent to the SIP registrar by
	 * updateSettings.
	 */
	private boolean imsUernameStyle;

	/**
	 * Loads the page flags before any widget exists, because createFieldEditors runs later and
	 * branches on them.
	 */
	public PocPreferencePage() {
		super(GRID);
		
		preferences = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet");
		
		pocSettingsEnabled = preferences.getBoolean("PREFERENCES_POC_SETTINGS_ENABLED");
		updateXDMSettings = preferences.getBoolean("PREFERENCES_XDM_SETTINGS_ENABLED");
		xdmGroupUriTemplateVisible = preferences.getBoolean("PREFERENCES_XDM_GROUP_URI_TEMPLATES_VISIBLE");
		connectionInLoginWindow = preferences.getBoolean("CHOOSE_LOGIN_CONNECTION_AVAILABLE");
		pocSettingsEnabled = false;
		
		defaultProfileToUse = preferences.getString("DEFAULT_PROFILE_NAME");
		// An empty stored name falls back to "LAN". That is the id given to the first real
		// profile, created when only the hidden default profile exists.
		if (defaultProfileToUse.isEmpty()) {
			defaultProfileToUse = new String("LAN");
		}
		logger.info("defaultProfileToUse: " + defaultProfileToUse);

		setDescription("");

	}

	@Override
	public void createFieldEditors() {
		// Builds the widget tree, and the nesting decides what setEnabled(false) reaches.
		// mainProfile holds the profile row (profileInUse, four columns) and profileGroup.
		// profileGroup holds pocSettings and, if enabled, xdmSettings.
		mainProfile = new Composite(getFieldEditorParent(), SWT.NONE); // profile composite

		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		mainProfile.setLayoutData(data);
		mainProfile.setLayout(new GridLayout(1, false));

		profileInUse = new Composite(mainProfile, SWT.CENTER);

		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		profileInUse.setLayoutData(data);
		profileInUse.setLayout(new GridLayout(4, false));

		profileGroup = new Group(mainProfile, SWT.SHADOW_NONE);
		profileGroup.setText(MessagesProvider.getString("PREF_POC_LABEL_PROFILE"));

		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		profileGroup.setLayoutData(data);
		profileGroup.setLayout(new GridLayout(1, true));

		createSpacer(profileGroup, 1);
		pocSettings = new Group(profileGroup, SWT.SHADOW_NONE);
		pocSettings.setText(MessagesProvider.getString("PREF_POC_LABEL_POCSETTINGS"));

		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		pocSettings.setLayoutData(data);
		pocSettings.setLayout(new GridLayout(1, false));
		// Disabling the group greys out its children, but field editors are also disabled one by
		// one below so their own state matches.
		if (!pocSettingsEnabled)
			pocSettings.setEnabled(false);

		if (updateXDMSettings) {
			createSpacer(profileGroup, 1);
			xdmSettings = new Group(profileGroup, SWT.SHADOW_NONE);
			xdmSettings.setText(MessagesProvider.getString("PREF_POC_LABEL_XDMSETTINGS"));

			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.grabExcessHorizontalSpace = true;
			xdmSettings.setLayoutData(data);
			xdmSettings.setLayout(new GridLayout(1, false));
			if (!pocSettingsEnabled)
				xdmSettings.setEnabled(false);
		}

		profileLabel = new Label(profileInUse, SWT.NONE);
		profileLabel.setText(MessagesProvider.getString("PREF_POC_LABEL_PROFILEINUSE"));

		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		profileLabel.setLayoutData(data);

		profileCombo = new Combo(profileInUse, SWT.READ_ONLY);

		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		profileCombo.setLayoutData(data);
		// Runs when another profile is chosen. The network interface is checked first: if
		// checkDialUpValidConfiguration fails, the interface change is dropped and the combo goes
		// back to the selected profile without loading anything.
		profileCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {

				// Check if selected network interface is valid.

				if (!checkDialUpValidConfiguration()) {
					setUserChangedNetworkInterface(false); // keep original interface
					setSelectedProfile(profileCombo.getText());
					return;
				}

				setSelectedProfile(profileCombo.getText()); // keep selected profile

				// profileModified runs before profileShown is replaced, so the widgets still hold
				// the previous profile's values and any save lands on that profile, not on the
				// newly selected one.
				boolean save = false;

				if (profileModified()) {

					String params[] = { profileShown.getId() };
					save = MessageDialog.openQuestion(Display.getCurrent().getActiveShell(),
							MessagesProvider.getString("PREF_POC_TITLE_SAVE_MODIFIED_PROFILE"),
							MessagesProvider.getString("PREF_POC_LABEL_SAVE_MODIFIED_PROFILE", params)
					);
				}

				if (save) {
					logger.trace("Profile modified and saved");
					updateConnectionProfileManager();
				}

				String name = profileCombo.getText();
				// Reloads the widgets from a fresh copy of the newly chosen profile, discarding
				// unsaved edits if the user declined to save.
				profileShown = copyConnectionProfileFromManager(name);
				getFormData();
			}
		});

		profileAddButton = new Button(profileInUse, SWT.PUSH | SWT.CENTER);
		profileAddButton.setText(MessagesProvider.getString("BUTTON_ADD"));
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		profileAddButton.setLayoutData(data);
		profileAddButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Open profile name requester
				InputDialog input = new InputDialog(Display.getCurrent().getActiveShell(),
						MessagesProvider.getString("PREF_POC_TITLE_ADD_PROFILE"),
						MessagesProvider.getString("PREF_POC_LABEL_ADD_PROFILE_NAME"),
						"", new ProfileValidator());

				input.open();
				String newProfileName = input.getValue();
				if (newProfileName != null && !newProfileName.equals("")) {
					// The new profile starts as a copy of the values now in the widgets. It is
					// made the default and then reloaded so profileShown and the combo point at
					// it.
					addNewProfile(newProfileName);
					ConfigurationManager.getInstance().setDefaultConnectionProfile(newProfileName);
					profileShown = copyConnectionProfileFromManager(newProfileName);
					setSelectedProfile(newProfileName);
					getFormData();
				}
			}
		});

		// Hide button if pocSettings disabled.
		if (!pocSettingsEnabled) {
			profileAddButton.setVisible(false);
		}

		profileDelButton = new Button(profileInUse, SWT.PUSH | SWT.CENTER);
		profileDelButton.setText(MessagesProvider.getString("BUTTON_DELETE"));
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		profileDelButton.setLayoutData(data);
		profileDelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Open for delete choice
				if (ConfigurationManager.getInstance().getAllConnectionProfileNames().length == 2) {
					MessageDialog
							.openError(Display.getCurrent().getActiveShell(),
									MessagesProvider.getString("PREF_POC_TITLE_DELETE_PROFILE"),
									MessagesProvider.getString("PREF_POC_LABEL_DELETE_PROFILE_ERROR")
					);
				} else {
					boolean ret = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
							MessagesProvider.getString("PREF_POC_TITLE_WARNING"),
							MessagesProvider.getString("PREF_POC_LABEL_DELETE_1") + profileCombo.getText()
									+ MessagesProvider.getString("PREF_POC_LABEL_DELETE_2")
					);
					if (ret) {
						String erasedProfile = profileCombo.getText();
						ConfigurationManager.getInstance().removeConnectionProfile(erasedProfile);
						profileCombo.remove(erasedProfile);
						profileCombo.update();
						// After removal, the last name in the manager's list becomes the default.
						// Example: [_Default_Profile_, A, B] minus B leaves length 2, so names[1],
						// that is A, becomes default and is reloaded into the form.
						int index = ConfigurationManager.getInstance().getAllConnectionProfileNames().length;
						profileCombo.select(index);
						// set new profile as default
						PocClientApi.getInstance().getConfigurationManager().setDefaultConnectionProfile(
								ConfigurationManager.getInstance().getAllConnectionProfileNames()[index - 1]);
						profileShown = copyConnectionProfileFromManager(ConfigurationManager.getInstance()
								.getDefaultConnectionProfile().getId());
						// getFormData rebuilds the combo items from the manager, so the combo
						// reflects the removal even though select() came first.
						getFormData();
						setSelectedProfile(profileCombo.getText());
					}
				}

			}
		});

		// Hide button if pocSettings disabled.
		if (!pocSettingsEnabled) {
			profileDelButton.setVisible(false);
		}

		profileDescriptionLabel = new Label(profileInUse, SWT.NONE);
		profileDescriptionLabel.setText(MessagesProvider.getString("PREF_POC_LABEL_PROFILE_DESCRIPTION"));
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		profileDescriptionLabel.setLayoutData(data);

		// Multi-line description, 100 pixels high, grabbing extra width; it is saved into the
		// profile and compared by profileModified.
		profileDescriptionText = new Text(profileInUse, SWT.BORDER | SWT.WRAP);
		profileDescriptionText.setBackground(greyColor);
		profileDescriptionText.setText("");
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.heightHint = 100;

		data.grabExcessHorizontalSpace = true;
		profileDescriptionText.setLayoutData(data);

		// Disable text if pocSettings disabled.
		if (!pocSettingsEnabled) {
			profileDescriptionText.setEnabled(false);
		}

		// P_SIP_SERVER
		// host name, IPv4 or IPv6
		boolean useDNSForSipProxyServer = true;
		// The flag is a local constant set to true, so the first pattern is used. It accepts
		// host-name characters, a full eight-group IPv6 address, or an IPv6 address compressed
		// with "::".
		if( useDNSForSipProxyServer ){
			fieldP_SIP_SERVER = new RegExFieldEditor("P_SIP_SERVER", MessagesProvider.getString("PREF_POC_LABEL_SERVER_IP"), "[a-z_A-Z0-9\\-\\.\\%\\&\\~\\+]+|^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$|^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$",pocSettings);	
		}else{		
		// IP v4
		fieldP_SIP_SERVER = new RegExFieldEditor("P_SIP_SERVER", MessagesProvider.getString("PREF_POC_LABEL_SERVER_IP"), "^(?:(?:25[0-5]|2[0-4]\\d|[01]\\d\\d|\\d?\\d)(?(?=\\.?\\d)\\.)){4}$",pocSettings);
		}
		addField(fieldP_SIP_SERVER);

		if (!pocSettingsEnabled) {
			fieldP_SIP_SERVER.setEnabled(false, pocSettings);
		}

		// P_SIP_PORT
		fieldP_SIP_PORT = new IntegerFieldEditor("P_SIP_PORT", MessagesProvider.getString("PREF_POC_LABEL_SERVER_PORT"), pocSettings);
		// Rejects 0 and values above the 16-bit port range; while the text is out of range the
		// page is invalid, which also disables the Add button through updateApplyButton.
		fieldP_SIP_PORT.setValidRange(1, 65535);
		addField(fieldP_SIP_PORT);

		if (!pocSettingsEnabled) {
			fieldP_SIP_PORT.setEnabled(false, pocSettings);
		}
		
		createSpacer(pocSettings, 2);		
		fieldP_SECURE_TRANSPORT = new Button(pocSettings, SWT.CHECK | SWT.LEFT);
		fieldP_SECURE_TRANSPORT.setText(MessagesProvider.getString("PREF_POC_USE_SECURE_TRANSPORT"));
		if (!pocSettingsEnabled) {
			fieldP_SECURE_TRANSPORT.setEnabled(false);
		}		
		fieldP_SECURE_TRANSPORT.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				updatePortValue();
			}
			public void widgetSelected(SelectionEvent e) {
				updatePortValue();
			}
			// Ticking secure transport writes port 8877 into the port field, and unticking writes
			// 6074. getFormData goes the other way and ticks the box only when the stored port is
			// exactly "8877".
			private void updatePortValue() {
				if (fieldP_SIP_PORT != null) {
					if (fieldP_SECURE_TRANSPORT.getSelection())
						fieldP_SIP_PORT.setStringValue("8877");
					else
						fieldP_SIP_PORT.setStringValue("6074");
				}
			}			
		});
		createSpacer(pocSettings, 1);		
		checkBoxREG_EVNT = new Button(pocSettings, SWT.CHECK | SWT.LEFT);
		
		createSpacer(pocSettings, 1);
		checkboxIms = new Button(pocSettings, SWT.CHECK | SWT.LEFT);
		// IMS username style is not part of the profile; it is read from and written to the SDK's
		// SIP registrar configuration.
		checkboxIms.setText("IMS");
				
		checkBoxREG_EVNT.setText(MessagesProvider.getString("PREF_POC_LABEL_REGISTER_EVENT"));
		if (!pocSettingsEnabled) {
			checkBoxREG_EVNT.setEnabled(false);
			checkboxIms.setEnabled(false);
		}

		// Create empty space
		createSpacer(pocSettings, 1);

		// P_CONF_FCTY_URI
		fieldP_CONF_FCTY_URI = new RegExFieldEditor("P_CONF-FCTY-URI", MessagesProvider.getString("PREF_POC_LABEL_CONF_FACT_URI"),
			"[\\[a-z_A-Z0-9\\-\\./@\\]\\:\\%\\&\\~]+",
				pocSettings);
		addField(fieldP_CONF_FCTY_URI);

		if (!pocSettingsEnabled)
			fieldP_CONF_FCTY_URI.setEnabled(false, pocSettings);

		// P_ROOT_XCAP_URI
		if (updateXDMSettings) {
			fieldP_ROOT_XCAP_URI = new RegExFieldEditor("P_ROOT_XCAP_URI", MessagesProvider.getString("PREF_POC_LABEL_XCAP_URI"),
				"[\\[a-z_A-Z0-9\\-\\./@\\]\\:\\%\\&\\~]+",
					xdmSettings);
			addField(fieldP_ROOT_XCAP_URI);

			if (!pocSettingsEnabled)
				fieldP_ROOT_XCAP_URI.setEnabled(false, xdmSettings);

			// The two URI template editors sit in a nested group spanning two columns and exist
			// only when both XDM flags hold; all later template reads are guarded the same way.
			if (xdmGroupUriTemplateVisible) {

				// Create Group Composite
				createSpacer(xdmSettings, 2);
				xdmUriTemplate = new Group(xdmSettings, SWT.SHADOW_NONE);
				xdmUriTemplate.setText(MessagesProvider.getString("PREF_POC_GROUP_XDM_URI_TEMPLATE"));

				data = new GridData();
				data.horizontalAlignment = GridData.FILL;
				data.horizontalSpan = 2;
				data.grabExcessHorizontalSpace = true;
				xdmUriTemplate.setLayoutData(data);
				xdmUriTemplate.setLayout(new GridLayout(1, false));
				if (!pocSettingsEnabled) {
					xdmUriTemplate.setEnabled(false);
				}

				fieldP_URI_TEMPLATE_PREARRANGED = new RegExFieldEditor("P_URI_TEMPLATE_PREARRANGED", MessagesProvider.getString("PREF_POC_LABEL_XDM_URI_TEMPLATE_PREARRANGED"),
						"[a-z_A-Z0-9=;\\-\\./@<>\\:\\%\\&\\~\\+]+", xdmUriTemplate);
				addField(fieldP_URI_TEMPLATE_PREARRANGED);

				if (!pocSettingsEnabled)
					fieldP_URI_TEMPLATE_PREARRANGED.setEnabled(false, xdmUriTemplate);

				fieldP_URI_TEMPLATE_CHAT = new RegExFieldEditor("P_URI_TEMPLATE_CHAT", MessagesProvider.getString("PREF_POC_LABEL_XDM_URI_TEMPLATE_CHAT"),
						"[a-z_A-Z0-9=;\\-\\./@<>\\:\\%\\&\\~\\+]+", xdmUriTemplate);
				addField(fieldP_URI_TEMPLATE_CHAT);

				if (!pocSettingsEnabled)
					fieldP_URI_TEMPLATE_CHAT.setEnabled(false, xdmUriTemplate);
			}
		}

		// If nothing is initialized, initialize default profile
		if (ConfigurationManager.getInstance().getAllConnectionProfileNames().length == 1) {
			// Create default profile and save it
			ConnectionProfile profileLan = copyConnectionProfileFromManager(DEFAULT_PROFILE_NAME);
			profileLan.setId(defaultProfileToUse);

			LAN lan = new LAN();
			lan.setDescription("");
			lan.setName("");
			profileLan.getPocService().setLAN(lan);
			profileLan.getPocService().setRAS(null);

			ConfigurationManager.getInstance().addConnectionProfile(profileLan);
			ConfigurationManager.getInstance().setDefaultConnectionProfile(defaultProfileToUse);
		}

		// The form always opens on the manager's default profile, loaded through a detached copy
		// so edits stay off the stored profile until saved.
		String name = ConfigurationManager.getInstance().getDefaultConnectionProfile().getId();
		profileShown = copyConnectionProfileFromManager(name);
		getFormData();

		// Keep copy of selected profile to detect a profile change on apply
		profileInUseName = new String(profileCombo.getText());
	}

	/** 
	 * Enable or disable configureNetworkButton.
	 */
	private void enableConfigureButton(boolean enable) {
		// Refreshes and redraws the field-editor parent at once so the new enabled state is
		// visible right away.
		configureNetworkButton.setEnabled(enable);
		getFieldEditorParent().update();
		getFieldEditorParent().redraw();
	}

	/**
	 * Create an empty space.
	 */
	protected void createSpacer(Composite composite, int columnSpan) {
		// An empty label whose span pushes the next control onto a new row in a GridLayout.
		Label label = new Label(composite, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalSpan = columnSpan;
		label.setLayoutData(gd);
	}

	/**
	 * Get all data from configuration manager attach it to all UI components.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected void getFormData() {
		// Get all screen data from the PM

		ConfigurationManager manager = ConfigurationManager.getInstance();

		// Get list of profiles from PM
		profileCombo.setItems(manager.getAllConnectionProfileNames());
		
		try {
			// Combo.remove(String) throws when the item is missing; the exception is printed and
			// the rest of the form still loads.
			profileCombo.remove(DEFAULT_PROFILE_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no shown profile, the widgets keep their current values and only the selection and
		// description are cleared.
		ConnectionProfile profile = profileShown;

		if (profile != null) {
			profileDescriptionText.setText(profile.getDescription());
			profileCombo.setText(profile.getId());

			fieldP_SIP_SERVER.setStringValue(profile.getPocService().getServerAddress());

			// The port is stored as text. "8877" ticks secure transport, and any other value
			// unticks it, so the checkbox follows the stored port.
			fieldP_SIP_PORT.setStringValue(new String(profile.getPocService().getServerPort()));
			if (profile.getPocService().getServerPort().equalsIgnoreCase("8877"))
				fieldP_SECURE_TRANSPORT.setSelection(true);
			else
				fieldP_SECURE_TRANSPORT.setSelection(false);
	
			checkBoxREG_EVNT.setSelection( profile.getPocService().getRegisterEventPackage() );
			try {
				// This value comes from the SDK's live configuration rather than the profile, so
				// it is the same whichever profile is shown; a failure is logged and the checkbox
				// keeps its state.
				checkboxIms.setSelection( PocClientApi.getInstance().getConfiguration().getSip().getRegistrar().isImsUsernameStyle());
			} catch (Exception e) {
				logger.error("Can't set checkbox ims value:" + e);
			}

			fieldP_CONF_FCTY_URI.setStringValue(profile.getPocService().getConferenceFactoryUri());

			// Get data from PM XDMClient properties
			if (updateXDMSettings) {

				fieldP_ROOT_XCAP_URI.setStringValue(profile.getXdmService().getXCapRootUri());

				if (xdmGroupUriTemplateVisible) {
					fieldP_URI_TEMPLATE_CHAT.setStringValue(profile.getXdmService().getChatGroupTemplateUri());
					fieldP_URI_TEMPLATE_PREARRANGED.setStringValue(profile.getXdmService().getPreArrangedGroupTemplateUri());
				}
			}

			// Passes the profile's LAN, RAS and POC service to the superclass, which tracks the
			// network interface separately from these widgets.
			super.setCurrentLAN(profile.getPocService().getLAN());
			super.setCurrentRAS(profile.getPocService().getRAS());

			super.setSharedPocSettings(profile.getPocService());

			super.setSelectedProfile(profile.getId());
		} else {
			profileCombo.clearSelection();
			profileDescriptionText.setText("");
		}
	}

	/**
	 * Update POC Client settings.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected void updateSettings() {
		// Pushes the values cached by putFormData into the SDK, without reading the widgets.
		// Device settings go first, then the SIP registrar, optional XDM and registrar
		// address/port, then the SDK and profile manager are saved. Errors are printed and the
		// remaining steps are skipped.
		try {
			PocClientApi.getInstance().getDeviceConfiguration().setCONFFCTYURI(confFactoryUri);

       		PocClientApi.getInstance().getDeviceConfiguration().setMAX_ADHOC_GROUP_SIZE(maxAdHocGroupSize);
			// Fewer than two simultaneous sessions is replaced by 10; for example 0 or 1 becomes
			// 10, while 2 is kept.
			if (simSessions < 2) {
				simSessions = 10;
			}
       		PocClientApi.getInstance().getDeviceConfiguration().setSIMUSESNS(simSessions);
       		PocClientApi.getInstance().getConfiguration().getSip().getRegistrar().setEventPackageForRegistrations(regEvntPackge);
			PocClientApi.getInstance().getConfiguration().getSip().getRegistrar().setImsUsernameStyle(imsUernameStyle);

			if (updateXDMSettings) {

				PocClientApi.getInstance().getConfiguration().getXdm().setRootXcapUri(xcapRootUri);
				if (xdmGroupUriTemplateVisible) {
					PocClientApi.getInstance().getConfiguration().getXdm().setChatGroupUriTemplate(xcapUriTemplateChat);
					PocClientApi.getInstance().getConfiguration().getXdm().setPreArrangedGroupUriTemplate(xcapUriTemplatePrearranged);
				}
			}

			PocClientApi.getInstance().getConfiguration().getSip().getRegistrar().setAddress(sipServAddr);
       		PocClientApi.getInstance().getConfiguration().getSip().getRegistrar().setPort(sipServPort);
			PocClientApi.getInstance().saveSDKConfiguration();

			ConfigurationManager.getInstance().save();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (PersistenceManagerException e) {
			e.printStackTrace();
		}
		
        
	}

	/**
	 * Getting necessary client data from upper layer. 
	 * This method will be used for updating client configuration.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected void putFormData() {
		confFactoryUri = fieldP_CONF_FCTY_URI.getStringValue();
		// The session limits are not editable on this page; they come from the hidden default
		// profile, or 20 ad-hoc members and 10 sessions when that profile is missing.
		ConnectionProfile defaultProfileItem = ConfigurationManager.getInstance().getConnectionProfile(PocPreferencePage.DEFAULT_PROFILE_NAME);
		if (defaultProfileItem != null) {
			maxAdHocGroupSize = defaultProfileItem.getPocService().getMaxAdhocGroupSize();
			simSessions = defaultProfileItem.getPocService().getMaxSimultaneousSessions();
		} else {
			maxAdHocGroupSize = 20;
			simSessions = 10;
		}
		imsUernameStyle = checkboxIms.getSelection();
		regEvntPackge = checkBoxREG_EVNT.getSelection();

		if (updateXDMSettings) {
			xcapRootUri = fieldP_ROOT_XCAP_URI.getStringValue();

			if (xdmGroupUriTemplateVisible) {
				xcapUriTemplatePrearranged = fieldP_URI_TEMPLATE_PREARRANGED.getStringValue();
				xcapUriTemplateChat = fieldP_URI_TEMPLATE_CHAT.getStringValue();
			}
		}

		sipServAddr = fieldP_SIP_SERVER.getStringValue();
		// Relies on the port field holding an integer.
		sipServPort = fieldP_SIP_PORT.getIntValue();
		
		// The secure-transport box is only ever switched on here. A port other than GNK_TLS_PORT leaves it
		// as it was.
		if( sipServPort == GNK_TLS_PORT )
			fieldP_SECURE_TRANSPORT.setSelection( true );
		
		
	}

	/**
	 * Commit the changes.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected void performApply() {

		// If there are no data to save then skip it
		if (!pocSettingsEnabled) {
			return;
		}

		// Check if profile is modified or another one is selected
		if (profileModified() || profileChanged()) {
			// Save changes in profile manager
			updateConnectionProfileManager();

			// If logged in already - ask whether to apply the changes to the new session.

			if (PocClientApi.getInstance().isLoggedIn()) {
				if (!MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
						MessagesProvider.getString("PREF_POC_TITLE_LOGOUT_ACTION"),
						MessagesProvider.getString("PREF_POC_LABEL_DESCRIPTION_LOGOUT_ACTION")
				)) {
					return; // user choose to NOT proceed -> don't do anything
				}
				// Widget values must be cached before the thread starts, since the thread may
				// outlive the page's widgets. applyProfileID tells it which profile to use.
				putFormData(); // get data from fields
				applyFlag = true;
				applyProfileID = profileShown.getId();
				new ThreadTemp(this).start(); // temp thread
			} else {

				// store profile as default

				ConfigurationManager.getInstance().setDefaultConnectionProfile(profileShown.getId());

				// If not logged in - save changes without question

				copyAndUpdateSettings();
			}

			// Keep copy of selected profile

			profileInUseName = new String(profileCombo.getText());

		}

		// Save profile manager
		try {
			ConfigurationManager.getInstance().save();
		} catch (PersistenceManagerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets default parameters to all UI components.
	 * {@inheritDoc}
	 */
	@Override
	protected void performDefaults() {

		// If there are no data to save then skip it
		if (!pocSettingsEnabled) {
			return;
		}

		// Reset runs only after confirmation; super.performDefaults below runs either way.
		if (MessageDialog.openQuestion(Display.getCurrent().getActiveShell(), MessagesProvider.getString("PREF_POC_TITLE_DEFAULT_SETTINGS"),
				MessagesProvider.getString("PREF_POC_LABEL_DESCRIPTION_DEFAULT_SETTINGS")
		)) {

			try {
				ConfigurationManager.getInstance().getConnectionProfile(DEFAULT_PROFILE_NAME);

				// Remove all profiles except the default one
				String[] profiles = ConfigurationManager.getInstance().getAllConnectionProfileNames();

				// Walks the names from the end while removing, so each name taken from the array
				// snapshot still refers to a stored profile. Only _Default_Profile_ survives.
				for (int i = profiles.length - 1; i >= 0; i--) {
					if (!ConfigurationManager.getInstance().getConnectionProfile(profiles[i]).getId().equals(DEFAULT_PROFILE_NAME)) {
						ConfigurationManager.getInstance().removeConnectionProfile(profiles[i]);
					}
				}

				// Create default profile and save it
				ConnectionProfile profileLan = copyConnectionProfileFromManager(DEFAULT_PROFILE_NAME);
				profileLan.setId(defaultProfileToUse);

				LAN lan = new LAN();
				lan.setDescription("");
				lan.setName("");
				profileLan.getPocService().setLAN(lan);
				profileLan.getPocService().setRAS(null);

				ConfigurationManager.getInstance().addConnectionProfile(profileLan);
				ConfigurationManager.getInstance().setDefaultConnectionProfile(defaultProfileToUse);

				ConfigurationManager.getInstance().save();

				profileShown = copyConnectionProfileFromManager(defaultProfileToUse);
				getFormData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.performDefaults();
	}

	/**
	 * Commit the changes.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public boolean performOk() {
		// Save settings
		try {
			// Any exception from apply is swallowed and true returned, so the dialog closes even
			// when saving failed.
			performApply();

			// Always close dialog - after apply
			return super.performOk();
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Whether the profile selected in the combo differs from the profile in use.
	 */
	private boolean profileChanged() {
		// Compares with the name captured when the page was built or last applied; throws if that
		// capture was never made.
		if (profileInUseName.equals(profileCombo.getText())) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Differences in the settings from UI and the profile manager.
	 */
	private boolean profileModified() {
		// Compares the widgets with the stored profile for profileShown's id. The first else-if
		// chain stops at the first difference; the XDM checks and the network-interface flag are
		// then OR-ed in.
		boolean ret = false;

		ConnectionProfile original = ConfigurationManager.getInstance().getConnectionProfile(profileShown.getId());
		boolean isUserNameImsStyle = false;

		try {
			// IMS style is compared with the SDK configuration, not the profile; if reading it
			// fails, false is compared against the checkbox.
			isUserNameImsStyle = PocClientApi.getInstance().getConfiguration().getSip().getRegistrar().isImsUsernameStyle();
		} catch (Exception e) {
			logger.error("Can't get isUserNameImsStyle value:" + e);
		}
		
		if (!original.getDescription().equals(profileDescriptionText.getText())) {
			ret = true;
		} else if (!original.getPocService().getConferenceFactoryUri().equals(fieldP_CONF_FCTY_URI.getStringValue())) {
			ret = true;
		} else if (!original.getPocService().getServerAddress().equals(fieldP_SIP_SERVER.getStringValue())) {
			ret = true;
		} else if (!original.getPocService().getServerPort().equals("" + fieldP_SIP_PORT.getIntValue())) {
			ret = true;
		} else if( original.getPocService().getRegisterEventPackage() != checkBoxREG_EVNT.getSelection() ){
			ret = true;
		} else if( isUserNameImsStyle != checkboxIms.getSelection() ){
			ret = true;
		}

		if (updateXDMSettings) {

			if (!original.getXdmService().getXCapRootUri().equals(fieldP_ROOT_XCAP_URI.getStringValue())) {
				ret = true;
			}

			if (xdmGroupUriTemplateVisible) {

				if (!original.getXdmService().getChatGroupTemplateUri().equals(fieldP_URI_TEMPLATE_CHAT.getStringValue())) {
					ret = true;
				} else if (!original.getXdmService().getPreArrangedGroupTemplateUri().equals(fieldP_URI_TEMPLATE_PREARRANGED.getStringValue())) {
					ret = true;
				}

			}
		}

		// A network-interface change made through the superclass counts as a modification even
		// when every field matches.
		ret = ret || super.getUserChangedNetworkInterface();

		// Side effect: the flag is cleared on every call, so calling this twice in a row can
		// report true and then false.
		super.setUserChangedNetworkInterface(false);// changes saved

		return ret;
	}

	/**
	 * Nothing is prepared here; the store and flags are loaded in the constructor and widgets in
	 * createFieldEditors.
	 */
	public void init(IWorkbench workbench) {
	}

	public boolean performDefault() {
		return false;
	}

	/**
	 * Add new profile based on the current form settings.
	 * 
	 * @param name name of the new profile
	 */
	private void addNewProfile(String name) {
		ConfigurationManager manager = ConfigurationManager.getInstance();

		// The new profile takes its values from the widgets, not from profileShown, so it copies
		// whatever is currently typed.
		ConnectionProfile newProfile = manager.createConnectionProfile(name);

		newProfile.setDescription(profileDescriptionText.getText());
		newProfile.setPocService(new PocService());
		String confFactUri = fieldP_CONF_FCTY_URI.getStringValue();
		newProfile.getPocService().setConferenceFactoryUri(confFactUri);
		// The domain is the text after the first '@'. For example "conf@host" gives "host";
		// without an '@' no domain is set.
		if (confFactUri.indexOf('@') > -1) {
			String domainFromConfFactUri = confFactUri.substring(confFactUri.indexOf('@') + 1);
			newProfile.getPocService().setDomain(domainFromConfFactUri);
		}

		// Get data from _Default_Profile_
		ConnectionProfile defaultProfileItem = ConfigurationManager.getInstance().getConnectionProfile(PocPreferencePage.DEFAULT_PROFILE_NAME);
		if (defaultProfileItem != null) {
			newProfile.getPocService().setMaxAdhocGroupSize(defaultProfileItem.getPocService().getMaxAdhocGroupSize());
			int simSessions = defaultProfileItem.getPocService().getMaxSimultaneousSessions();
			// A stored session limit below 2 is raised to 10 in both profiles, and the hidden
			// default profile is saved so the correction persists.
			if (simSessions < 2) {
				simSessions = 10;
				defaultProfileItem.getPocService().setMaxSimultaneousSessions(simSessions);
				// Save to disk
				try {
					ConfigurationManager.getInstance().save();
				} catch (PersistenceManagerException e) {
					e.printStackTrace();
				}
			}
			newProfile.getPocService().setMaxSimultaneousSessions(simSessions);
		} else {
			newProfile.getPocService().setMaxAdhocGroupSize(20);
			newProfile.getPocService().setMaxSimultaneousSessions(10);
		}

		newProfile.getPocService().setRegisterEventPackage(checkBoxREG_EVNT.getSelection());

		newProfile.getPocService().setServerAddress(fieldP_SIP_SERVER.getStringValue());

		newProfile.getPocService().setServerPort(fieldP_SIP_PORT.getStringValue());

		// A fresh XdmService is always attached; its values are filled only when the XDM editors
		// exist.
		newProfile.setXdmService(new XdmService());

		if (updateXDMSettings) {
			newProfile.getXdmService().setXCapRootUri(fieldP_ROOT_XCAP_URI.getStringValue());

			if (xdmGroupUriTemplateVisible) {
				newProfile.getXdmService().setChatGroupTemplateUri(fieldP_URI_TEMPLATE_CHAT.getStringValue());
				newProfile.getXdmService().setPreArrangedGroupTemplateUri(fieldP_URI_TEMPLATE_PREARRANGED.getStringValue());
			}
		}

		// By default new profile have LAN connection type
		newProfile.getPocService().setRAS(null);
		LAN pocLan = new LAN();
		pocLan.setDescription("");
		pocLan.setName("");
		newProfile.getPocService().setLAN(pocLan);

		manager.addConnectionProfile(newProfile);
		// The newly added profile becomes the default, and the manager is saved right away rather
		// than on apply.
		manager.setDefaultConnectionProfile(newProfile.getId());

		// Save profile manager
		try {
			manager.save();
		} catch (PersistenceManagerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates connection profile manager's selected profile properties based on user choice.
	 * 
	 * @return the updated profile, or null if the shown profile is not in the manager
	 */
	private ConnectionProfile updateConnectionProfileManager() {
		// Writes the widget values onto the profile the manager returns for profileShown's id and
		// saves the manager. Returns null, changing nothing, when that id is no longer stored.
		ConnectionProfile dst = ConfigurationManager.getInstance().getConnectionProfile(profileShown.getId());
		if (dst == null)
			return null;

		dst.setDescription(profileDescriptionText.getText());

		String confFactUri = fieldP_CONF_FCTY_URI.getStringValue();
		dst.getPocService().setConferenceFactoryUri(confFactUri);
		// The domain is refreshed only when the URI contains '@'; otherwise the stored domain is
		// left as it was.
		if (confFactUri.indexOf('@') > -1) {
			String domainFromConfFactUri = confFactUri.substring(confFactUri.indexOf('@') + 1);
			dst.getPocService().setDomain(domainFromConfFactUri);
		}

		dst.getPocService().setRegisterEventPackage(checkBoxREG_EVNT.getSelection());

		dst.getPocService().setServerAddress(fieldP_SIP_SERVER.getStringValue());

		dst.getPocService().setServerPort(fieldP_SIP_PORT.getStringValue());

		// The XdmService is replaced, so with XDM disabled the profile keeps only the fresh
		// object's values.
		dst.setXdmService(new XdmService());

		if (updateXDMSettings) {
			dst.getXdmService().setXCapRootUri(fieldP_ROOT_XCAP_URI.getStringValue());

			if (xdmGroupUriTemplateVisible) {
				dst.getXdmService().setChatGroupTemplateUri(fieldP_URI_TEMPLATE_CHAT.getStringValue());
				dst.getXdmService().setPreArrangedGroupTemplateUri(fieldP_URI_TEMPLATE_PREARRANGED.getStringValue());
			}
		}

		// Update RAS or LAN data from the current network interface selection

		if (super.getCurrentRAS() != null) {
			RAS pocRas = new RAS();
			pocRas.setConnectionName(super.getCurrentRAS().getConnectionName());
			pocRas.setPhone(super.getCurrentRAS().getPhone());
			pocRas.setUseName(super.getCurrentRAS().getUseName());
			pocRas.setPassword(super.getCurrentRAS().getPassword());
			pocRas.setPinCode(super.getCurrentRAS().getPinCode());

			pocRas.setApn(super.getCurrentRAS().getApn());

			dst.getPocService().setRAS(pocRas);
			dst.getPocService().setLAN(null);
		} else if (super.getCurrentLAN() != null) {
			LAN pocLan = super.getCurrentLAN();

			dst.getPocService().setLAN(pocLan);
			dst.getPocService().setRAS(null);
		}

		// Save profile manager
		try {
			ConfigurationManager.getInstance().save();
		} catch (PersistenceManagerException e) {
			e.printStackTrace();
		}

		return dst;
	}

	/**
	 * Create a copy of the named profile from the configuration manager.
	 * @param profileName name of the profile to copy
	 * @return the copy, or null if no such profile exists
	 */
	private ConnectionProfile copyConnectionProfileFromManager(String profileName) {
		// Builds a field-by-field copy so edits to profileShown stay off the stored profile until
		// updateConnectionProfileManager writes them back.
		ConnectionProfile dst = new ConnectionProfile();

		ConnectionProfile src = ConfigurationManager.getInstance().getConnectionProfile(profileName);

		if (src == null)
			return null;

		// Copy describing values
		dst.setId(src.getId());
		dst.setDescription(src.getDescription());

		// Copy connection data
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

		// Copy RAS/LAN settings
		if (src.getPocService().getRAS() != null) {
			RAS pocRas = new RAS();

			pocRas.setConnectionName(src.getPocService().getRAS().getConnectionName());
			pocRas.setPhone(src.getPocService().getRAS().getPhone());
			pocRas.setUseName(src.getPocService().getRAS().getUseName());
			pocRas.setPassword(src.getPocService().getRAS().getPassword());
			pocRas.setPinCode(src.getPocService().getRAS().getPinCode());
			pocRas.setApn(src.getPocService().getRAS().getApn());

			pocService.setRAS(pocRas);
		}
		if (src.getPocService().getLAN() != null) {
			LAN pocLan = new LAN();

			pocLan.setName(src.getPocService().getLAN().getName());
			pocLan.setDescription(src.getPocService().getLAN().getDescription());

			pocService.setLAN(pocLan);
		}
		dst.setPocService(pocService);

		// Copy XDM settings
		XdmService xdmService = new XdmService();

		// XDM values are copied only under the same flags that create their editors; otherwise the
		// copy carries an empty XdmService.
		if (updateXDMSettings) {
			xdmService.setXCapRootUri(src.getXdmService().getXCapRootUri());

			if (xdmGroupUriTemplateVisible) {
				xdmService.setChatGroupTemplateUri(src.getXdmService().getChatGroupTemplateUri());
				xdmService.setPreArrangedGroupTemplateUri(src.getXdmService().getPreArrangedGroupTemplateUri());
			}
		}

		dst.setXdmService(xdmService);

		return dst;
	}

	/**
	 * Lets outside code lower the flag that performApply raises before starting its thread.
	 */
	public void setApplyFlag(boolean bool) {
		applyFlag = bool;
	}

	/**
	 * Returns the id recorded in performApply when the apply is handed to the background thread;
	 * null before any such apply.
	 */
	public String getApplyingProfileID() {
		return applyProfileID;
	}

	@Override
	protected void updateApplyButton() {
		super.updateApplyButton();
		// The Add button follows page validity, so no new profile can be built from field values
		// that fail their validators.
		profileAddButton.setEnabled(super.isValid()); // enable according to field editors state
	}
}
