/*
 * Fills the default scope of the "net.ralmevan.juliet" node, whose values apply whenever a key has
 * no value in a stored scope. It also makes sure the client library's configuration lists at least
 * one STUN server. initializeDefaultPreferences writes fixed defaults first, then copies device,
 * SIP and XDM values from PocClientApi's configuration, then writes more fixed defaults, and ends
 * by calling initializeStunSettings. An exception while reading the library configuration is
 * printed. It leaves the rest of that block without defaults, but the keys after the block are
 * still written.
 */
package net.ralmevan.juliet.internal.ui.preferences;

import java.io.FileNotFoundException;

import net.ralmevan.omasdk.configuration.ConfigurationException;
import net.ralmevan.omasdk.configuration.xml.StunServer;
import net.ralmevan.omasdk.configuration.xml.StunServers;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
	 * ()
	 */
	public void initializeDefaultPreferences() {
		// Default-scope values are held in memory and not saved. They are rebuilt each time this
		// runs, so every default must be written here.
		IEclipsePreferences node = new DefaultScope().getNode("net.ralmevan.juliet");
		
		// init sounds
		node.put(PreferenceConstants.P_BUDDYLIST_ORDER, "show groups first");
		
		// These relative paths are what a sound picker shows until the user chooses a file. If the
		// page is then accepted, they are passed unchanged to the tones object.
		node.put(PreferenceConstants.P_SOUND_LOGIN, "sounds/logged_in.wav");
		node.put(PreferenceConstants.P_SOUND_LOGOUT, "sounds/logged_off.wav");
		node.put(PreferenceConstants.P_SOUND_JOIN_GROUP, "sounds/group_joined.wav");
		node.put(PreferenceConstants.P_SOUND_LEAVE_GROUP, "sounds/group_left.wav");
		node.put(PreferenceConstants.P_SOUND_INC_O2O_CALL, "sounds/user_inc_alerting.wav");
		node.put(PreferenceConstants.P_SOUND_INC_O2O_MSG, "sounds/message_received.wav");
		// Incoming group messages and one-to-one messages default to the same file.
		node.put(PreferenceConstants.P_SOUND_INC_GROUP_MSG, "sounds/message_received.wav");
		node.put(PreferenceConstants.P_SOUND_INC_O2O_STOP_TLK, "sounds/user_inc_endtalkburst.wav");
		node.put(PreferenceConstants.P_SOUND_INC_O2O_START_TLK, "sounds/user_inc_starttalkburst.wav");
		node.put(PreferenceConstants.P_SOUND_OUT_O2O_START_TLK, "sounds/user_out_starttalkburst.wav");
		node.put(PreferenceConstants.P_SOUND_OUT_O2O_STOP_TLK, "sounds/user_out_endtalkburst.wav");
		node.put(PreferenceConstants.P_SOUND_INC_GROUP_START_TLK, "sounds/group_inc_starttalkburst.wav");
		node.put(PreferenceConstants.P_SOUND_INC_GROUP_STOP_TLK, "sounds/group_inc_endtalkburst.wav");
		node.put(PreferenceConstants.P_SOUND_OUT_GROUP_START_TLK, "sounds/group_out_starttalkburst.wav");
		node.put(PreferenceConstants.P_SOUND_OUT_GROUP_STOP_TLK, "sounds/group_out_endtalkburst.wav");
		node.put(PreferenceConstants.P_SOUND_OUT_CALL, "sounds/user_out_calling.wav");
		node.put(PreferenceConstants.P_SOUND_INC_CALLBACK, "sounds/user_inc_callback.wav");
		node.put(PreferenceConstants.P_ADMIN_PASSWORD, "");
		
		// init options
		node.putBoolean(PreferenceConstants.P_PRESENCE_INFO, true);
		node.putInt(PreferenceConstants.P_TIMER_PERSISTENCE_FILE_SAVE, 5);
		node.putInt(PreferenceConstants.P_TIME_PURGE_HISTORY_DATA, 15);
		node.putBoolean(PreferenceConstants.P_PROMPT_CLOSING_CALLBOX, true);
		node.putBoolean(PreferenceConstants.P_PROMPT_ON_EXIT, true);
		
		// All seven reads share one try, so the first exception stops every put after it in this
		// block. Keys already written keep their defaults, and the rest have none.
		try {
			node.put(PreferenceConstants.P_CONF_FCTY_URI,
					PocClientApi.getInstance().getConfiguration().getDeviceConfiguration().getCONFFCTYURI());
			node.putBoolean(PreferenceConstants.P_PRE_EST_SESN,
					PocClientApi.getInstance().getConfiguration().getDeviceConfiguration().getPREESTSESN());
			node.putInt(PreferenceConstants.P_SIMU_SESNS,
					PocClientApi.getInstance().getConfiguration().getDeviceConfiguration().getSIMUSESNS());
			node.putInt(PreferenceConstants.P_MAX_ADHOC_GROUP_SIZE,
					PocClientApi.getInstance().getConfiguration().getDeviceConfiguration().getMAX_ADHOC_GROUP_SIZE());
			// Stored with putInt, so the registrar port is narrowed to int by the cast before it
			// is written.
			node.putInt(PreferenceConstants.P_SIP_PORT,
					(int) PocClientApi.getInstance().getConfiguration().getSip().getRegistrar().getPort());
			node.put(PreferenceConstants.P_SIP_SERVER,
					PocClientApi.getInstance().getConfiguration().getSip().getRegistrar().getAddress());
			node.put(PreferenceConstants.P_ROOT_XCAP_URI,
					PocClientApi.getInstance().getConfiguration().getXdm().getRootXcapUri());
		} catch (Exception e) {
			e.printStackTrace();
		}

		node.put(PreferenceConstants.P_HTTP_PROXY_HOST, "localhost");
		node.putInt(PreferenceConstants.P_HTTP_PROXY_PORT, 8080);
		node.put(PreferenceConstants.P_HTTP_PROXY_USERNAME, "");
		node.put(PreferenceConstants.P_HTTP_PROXY_PASSWORD, "");
		node.putBoolean(PreferenceConstants.P_HTTP_PROXY_VISIBLE, true);
		node.putBoolean(PreferenceConstants.P_HTTP_PROXY_ENABLED, true);
		node.putBoolean(PreferenceConstants.P_HTTP_PROXY_CHECKED, false);
		
		node.putBoolean(PreferenceConstants.P_STUN_SETTINGS_VISIBLE, true);
		node.putBoolean(PreferenceConstants.P_STUN_SETTINGS_ENABLED, true);
		node.putBoolean(PreferenceConstants.P_STUN_SETTINGS_CHECKED, false);
		
		node.putBoolean(PreferenceConstants.P_CONFIGURE_CONNECTION_AUTO, true);
		
		node.put(PreferenceConstants.P_STUN_IP, "127.0.0.1");
		node.putLong(PreferenceConstants.P_STUN_PORT, 1234L);
		
		// login form and preference page sections
		node.putBoolean(PreferenceConstants.P_AUTOLOGIN_AVAILABLE, true);
		node.putBoolean(PreferenceConstants.P_LOGIN_CONNECTION_AVAILABLE, false);
		node.putBoolean(PreferenceConstants.P_LOGIN_DOMAIN_AVAILABLE, false);
		node.putBoolean(PreferenceConstants.P_LOGIN_MNEMONIC_AVAILABLE, true);
		node.putBoolean(PreferenceConstants.P_LOGIN_CONN_FAIL_AUTO_SET_CONNECTION, true);
		node.putBoolean(PreferenceConstants.P_LOGIN_CONN_FAIL_ASK_OPEN_PREFERENCES, true);
		node.putBoolean(PreferenceConstants.P_LOGIN_CONN_FAIL_AUTO_OPEN_PREFERENCES, true);
		node.putBoolean(PreferenceConstants.P_LOGIN_CONN_FAIL_SHOW_PREFERENCES_ONLY_CONNECTION, false);
		// "GROUPS_IN_XDM" is a literal key with no constant in PreferenceConstants, so readers
		// must use exactly this string.
		node.putBoolean("GROUPS_IN_XDM", true);
		node.putBoolean(PreferenceConstants.P_OPTION_PRESENCE_I_AM_DISPATCHER, true);
		node.putBoolean(PreferenceConstants.P_DIALUP_SETTINGS_ENABLED, true);
		node.putBoolean(PreferenceConstants.P_PRESENCE_AVAILABILITY, true);
		node.putBoolean(PreferenceConstants.P_XCAP_AVAILABILITY, true);
		node.putBoolean(PreferenceConstants.P_GROUP_URI_TEMPLATE_AVAILABILITY, true);
		
		// properly initialize stun server in lib
		initializeStunSettings();
	}
	
	/**
	 * Reads the library's STUN server list and, if it is empty, appends one backup entry with the
	 * same address and port as the STUN defaults above. The list is written back and the
	 * configuration profile saved on every run, even when nothing was added. Called only from the
	 * end of initializeDefaultPreferences.
	 */
	private void initializeStunSettings() {
		try {
			StunServers stunServers = PocClientApi.getInstance().getConfiguration().getStunServers();
			
			// With one or more servers already listed, the list is left unchanged. Only a count of
			// zero adds the backup entry.
			if (stunServers.getStunServerCount() == 0) {
				StunServer backupStunServer = new StunServer();
				
				backupStunServer.setAddress("127.0.0.1");
				backupStunServer.setPort(1234L);				
				
				stunServers.addStunServer(backupStunServer);
			}
			
			// The same list object is set back before saving, so the saved profile includes any
			// entry added above.
			PocClientApi.getInstance().getConfiguration().setStunServers(stunServers);
			PocClientApi.getInstance().saveConfigurationProfile();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}	
	}
}
