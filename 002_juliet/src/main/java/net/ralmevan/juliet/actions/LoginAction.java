/*
 * Logs the user in to the PoC client from the workbench menu, and keeps this action's enabled
 * state in step with login events. Before the login dialog opens, it probes the microphone, reads
 * the call acceptance mode from a local SQLite table and passes it to the PoC client API. It then
 * checks that the default connection profile names a usable LAN or RAS connection. If it does not,
 * a recovery flow on the UI thread may pick a default connection, ask the user, or open the
 * connectivity preference page. Each instance registers as a PocClientApi listener when built and
 * must be disposed to unregister.
 */
package net.ralmevan.juliet.actions;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

import net.ralmevan.juliet.BaloonManager;
import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.LoginShell;
import net.ralmevan.pocclientoma.api.ConfigurationManager;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.connection.ConnectionManager;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.LAN;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.PocService;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class LoginAction extends RomeoAction implements IPocClientListener {
	protected static String CMD_ID = "net.ralmevan.juliet.actions.LoginAction";
	/**
	 * Base name of the SQLite database file. ".db" is appended to it, and it may replace the
	 * config file name inside the omasdk.config path.
	 */
	private static final String databaseName = "\\genaker3";
	private static final String tableCallAcceptanceMode = "CallAcceptanceMode";
	/**
	 * Default call acceptance mode, returned whenever the database gives no value.
	 */
	public static String NORMAL="normal";
	/**
	 * The constructor.
	 */
	public LoginAction() {
		super(CMD_ID);
		setEnabled(true);
		// Registering with the PoC client singleton lets processPocEvent toggle this action;
		// dispose removes the registration again.
		PocClientApi.getInstance().addListener(this);
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_FILE_LOGIN"));
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"net.ralmevan.juliet", "images/login.png"));

	}
	
	/**
	 * The id is ignored and the instance is built exactly as by the no-argument constructor.
	 */
	public LoginAction (String id){
		this();
	}
	public LoginAction(IWorkbenchWindow window) {
		// Unlike the no-argument constructor, the superclass receives the window rather than
		// CMD_ID, while getCommandId still returns CMD_ID.
		super(window);
		setEnabled(true);
		PocClientApi.getInstance().addListener(this);
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_FILE_LOGIN"));
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"net.ralmevan.juliet", "images/login.png"));
	}

	 public void run(IAction action) {
		 this.run();
	 }

	public void selectionChanged(IAction action, ISelection selection) {
	
	}
	

	/**
	 * Unregisters this action from the PoC client.
	 */
	public void dispose() {
	
		PocClientApi.getInstance().removeListener(this);
	}

	/**
	 * Caches the workbench window.
	 */
	@Override
	public void init(IWorkbenchWindow _window) {
		window = _window;
	}

	/**
	 * Returns true only when the profile has a usable connection and the login dialog closed with
	 * OK. Every other path, including the recovery flow, returns false.
	 */
	private boolean login() {
		PocService pocService = ConfigurationManager.getInstance()
				.getDefaultConnectionProfile().getPocService();
		
		// A missing microphone only shows a warning balloon; login goes on.
		if(!isMicrophoneAvailable()) {
			BaloonManager.showBallon(MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), MessagesProvider.getString("MESSAGEBOX_ERROR_MICROPHONE"));
		}
		
		// Read the call acceptance mode from the database
		
		String callAcceptanceMode = callAcceptanceMode();
		// The acceptance mode is pushed to the client before any connection check, so it is set
		// even when login is abandoned later.
		PocClientApi.getInstance().setCallAcceptanceMode(callAcceptanceMode);
		
		
		// Connection-failure options come from configuration-scope preferences. They are declared
		// final so the recovery Runnable below can capture them.
		final ScopedPreferenceStore preferences = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet");		
		final boolean optionConnectionChoose = preferences.getBoolean("CHOOSE_LOGIN_CONNECTION_AVAILABLE");
		final boolean optionSetInitialDefaultConnection = preferences.getBoolean("LOGIN_CONNECTION_FAIL_AUTO_SET_CONNECTION");
		final boolean askOpenPreferencesPage = preferences.getBoolean("LOGIN_CONNECTION_FAIL_ASK_OPEN_PREFERENCES");
		final boolean autoOpenPreferencesPageIfConnectionFail = preferences.getBoolean("LOGIN_CONNECTION_FAIL_AUTO_OPEN_PREFERENCES");
		final boolean showOnlyConnectionPreferencesPage = preferences.getBoolean("LOGIN_CONNECTION_FAIL_SHOW_PREFERENCES_ONLY_CONNECTION");
		
		
		// When choosing a connection at login is enabled, nothing further happens and the method
		// returns false.
		if(!optionConnectionChoose) {
		
			// The profile is unusable when it has neither LAN nor RAS, when the LAN has a null or
			// empty description, or when the RAS has a null or empty connection name.
			if( (pocService.getLAN() == null && pocService.getRAS() == null) || 
				(pocService.getLAN() != null && (pocService.getLAN().getDescription() == null || pocService.getLAN().getDescription().isEmpty())) || 
				(pocService.getRAS() != null && (pocService.getRAS().getConnectionName() == null || pocService.getRAS().getConnectionName().isEmpty()))
			){
				// syncExec runs the recovery flow on the display thread and blocks until it ends,
				// so the dialogs below can use the active shell.
				PlatformUI.getWorkbench().getDisplay().syncExec( new Runnable() {
					public void run() {
						boolean finallyOpenPreferences = false; 
						
						if(optionSetInitialDefaultConnection){
							LAN lan = null;
							String key = "";
							String value = "";
							
							// PPP connections are tried before LAN ones. Hashtable key order is
							// unspecified, so the chosen entry is whichever the enumeration yields
							// first.
							Hashtable<String, String> pppconnections = ConnectionManager.getInstance().getAvailablePPPConnections();
							Enumeration<String> pppenu = pppconnections.keys();
							
							if(pppenu.hasMoreElements()) {
								key = pppenu.nextElement();
								value = pppconnections.get(key);
							}
							else {
								Hashtable<String, String> connections = ConnectionManager.getInstance().getAvailableLANConnections();
								Enumeration<String> enu = connections.keys();
								
								if(enu.hasMoreElements()) {
									key = enu.nextElement();
									value = connections.get(key);
								}
							}
							
							// Both the connection name and its description must be non-empty to
							// build a LAN entry. Otherwise lan stays null and the flow falls
							// through to the preferences prompt.
							if(key != null && !key.isEmpty() && value != null && !value.isEmpty() ) {
								lan = new LAN();
								lan.setName(key);
								lan.setDescription(value);
							}
							
							if(lan != null) {
								// When OPTION_CONFIGURE_AUTO is set, the found connection is
								// accepted without asking the user.
								boolean isCorrectConnection = preferences.getBoolean("OPTION_CONFIGURE_AUTO");
								if(!isCorrectConnection) {
									isCorrectConnection = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), MessagesProvider.getString("LOGIN_CONNECTION_NAME_ERROR_TITLE"), MessagesProvider.getString("LOGIN_CONNECTION_AUTO_SET_DEFAULT_INTERFACE_TEXT", new String[] {lan.getDescription() } ));
								}
								
								if(isCorrectConnection) {
									// RAS is cleared so the saved profile holds only the new LAN
									// connection.
									pocService.setRAS(null);
									pocService.setLAN(lan);
									PocClientApi.getInstance().saveConfigurationProfile();									
									
									boolean firstTry = false;
									LoginShell loginDialog = new LoginShell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
									// Both branches leave the Runnable after the login dialog, so
									// the preferences prompt is skipped once a default connection
									// was accepted.
									if( !firstTry && loginDialog.open() != Window.OK ) return;
									else firstTry = false;
									return;
								}
							}
						} 
						
						// Asking takes precedence: a refusal ends the flow. In the error-dialog
						// branch, preferences open only if the auto-open option is set.
						if(askOpenPreferencesPage) {
							boolean userWantsPreferencesPage = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), MessagesProvider.getString("LOGIN_CONNECTION_NAME_ERROR_TITLE"), MessagesProvider.getString("LOGIN_CONNECTION_ASK_OPEN_PREFERENCES_TEXT"));
							if( !userWantsPreferencesPage ) {
								return;
							}
							finallyOpenPreferences = true;
						} else {
							MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), MessagesProvider.getString("LOGIN_CONNECTION_NAME_ERROR_TITLE"), MessagesProvider.getString("LOGIN_CONNECTION_NAME_ERROR_TEXT"));
							if(autoOpenPreferencesPageIfConnectionFail) {
								finallyOpenPreferences = true;
							}
						}
						
						
						if(finallyOpenPreferences) {
							String[] filterPages = null;
							
							// A null filter shows all pages; this option passes an empty id array
							// instead.
							if(showOnlyConnectionPreferencesPage){
								filterPages = new String[0];
							}
							
							PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "net.ralmevan.juliet.preferences.ConnectivityPreferencePage", filterPages, null);
							dialog.open();
						}
					}
				});
				// Returns false right after the recovery flow, even if a login dialog was
				// completed inside it.
				return false;
			} else {	
				// With a usable connection, the result depends only on whether the login dialog
				// closed with OK.
				boolean firstTry = false;
				LoginShell loginDialog = new LoginShell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				if( !firstTry && loginDialog.open() != Window.OK ) return false;
				else firstTry = false;
				return true;
			}
		}
		
		return false;
	}
	
	public void processBuddyList(BuddyList buddyList) {
	}
	


	/**
	 * This handler is invoked on registration response
	 */
	public void processPocEvent(PoCEvent event) {
	
		// Events without a response are ignored. A login disables this action and either kind of
		// logoff enables it again, the reverse of LogoutAction.
		if (event.getResponseEvent() != null) {
			ResponseEvent responseEvent = event.getResponseEvent();
			/**
			 * PocEvent contains response event which either
			 * responseEvent.getLoggedIn() != null, if successfully loggedin
			 * responseEvent.getLoggedOff() != null, if successfully loggedoff
			 * responseEvent.getForcedLoggedOff() != null, if forcibly disconnected from the
			 * network by the network
			 */
			if (responseEvent.getLoggedIn() != null) {

				setEnabled(false);
			
			} else if (responseEvent.getLoggedOff() != null) {

				setEnabled(true);

			}else if (responseEvent.getForcedLoggedOff() != null) {

				setEnabled(true);
			
			}

		}
	
	}

	public void processPocHistoryHistory(History history) {
	}


	@Override
	public void run() {
		// The result of login is dropped; the enabled state changes only through processPocEvent.
		login();

	}

	

	@Override
	public String getCommandId() {
		return CMD_ID;
	}
	
	
	public boolean isMicrophoneAvailable() {
		// A system property loginSuccess equal to "true" skips the audio probe and reports the
		// microphone as available.
		if ("true".equals(System.getProperty("loginSuccess"))) {
			return true;
		}
		boolean result = false;
		TargetDataLine targetDataLine = null;

		try {
			// Probes for a 16 kHz, 16-bit, mono, signed, little-endian capture line. The
			// microphone counts as available only if opening it throws nothing.
			AudioFormat inputAudioFormat = new AudioFormat(16000.0f, 16, 1, true,
					false);
			DataLine.Info info = new DataLine.Info(TargetDataLine.class,
					inputAudioFormat);
			targetDataLine = (TargetDataLine) AudioSystem.getLine(info);
			targetDataLine.open(inputAudioFormat);
			result = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The line is closed again after the probe, so the capture device is not held.
			if (targetDataLine != null) {
				targetDataLine.stop();
				targetDataLine.close();
				logger.info("Microphone dataline closed. Please try again");
				targetDataLine = null;
			}
		}
		return result;
	}
	
	private static Logger logger = LogManager.getLogger(LoginAction.class
			.getName());
	
	public String callAcceptanceMode() {
		String macceptancemode = NORMAL;
		
		Statement statement = null;
		Connection mConnection = null;
		try {
			// Without omasdk.config, or when it does not contain pocclient.xml, the database name
			// is used as given. Otherwise it replaces that file name inside the configured path.
			String dbName = databaseName + ".db";
			String configurationFile = System.getProperty("omasdk.config");
			if (configurationFile != null && configurationFile.contains("pocclient.xml")) {
				dbName = configurationFile.replaceFirst("pocclient.xml", databaseName + ".db");
			}
			// Loads the SQLite JDBC driver. If it is absent, the exception is printed and NORMAL
			// is returned.
			Class.forName("org.sqlite.JDBC");
			String path = "jdbc:sqlite:" + dbName;

			mConnection = DriverManager.getConnection(path);
			statement = mConnection.createStatement();

			String sql = "SELECT * from " + tableCallAcceptanceMode;

			ResultSet rs = statement.executeQuery(sql);
			// Only the first row is read. An empty table or a null acceptancemode column keeps
			// NORMAL.
			if (rs.next()) {
				if (rs.getString("acceptancemode") != null) {
					macceptancemode = rs.getString("acceptancemode");
				}
			}
			statement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return macceptancemode;
		
	}
}
