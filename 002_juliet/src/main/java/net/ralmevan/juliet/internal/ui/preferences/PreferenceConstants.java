/*
 * Holds the string keys for the preferences of the "net.ralmevan.juliet" node. The preference
 * pages and PreferenceInitializer share these keys, so a default written under a key and a page
 * field reading it agree. The class contains only public static final String constants and no
 * behavior. Many values differ from their constant names (P_XCAP_AVAILABILITY is
 * "PREFERENCES_XDM_SETTINGS_ENABLED", for example). When reading stored preferences, search for
 * the string value, not the constant name.
 */
package net.ralmevan.juliet.internal.ui.preferences;

/**
 * Constant definitions for plug-in preferences
 */
public class PreferenceConstants {
	
	/**
	 * The names of sounds
	 */
	public static final String P_SOUND_LOGIN = "sound_login";
	/**
	 * Each string is the key under which the value is persisted in the "net.ralmevan.juliet" node.
	 * Changing a string leaves earlier saved values under the old key, so users see the default
	 * again. Code refers to these keys only through the constants.
	 */
	public static final String P_SOUND_LOGOUT = "sound_logout";
	/**
	 * Each sound key here is matched by one FileFieldEditor in NotificationsPreferencePage and one
	 * default path in PreferenceInitializer. Adding a sound takes an entry in all three places,
	 * plus a setter call in performOk.
	 */
	public static final String P_SOUND_JOIN_GROUP = "sound_join";
	public static final String P_SOUND_LEAVE_GROUP = "sound_leave";
	public static final String P_SOUND_INC_O2O_CALL = "sound_inc_o2o_call";
	public static final String P_SOUND_INC_O2O_MSG = "sound_inc_o2o_msg";
	public static final String P_SOUND_INC_GROUP_MSG = "sound_inc_group_msg";
	public static final String P_SOUND_INC_O2O_STOP_TLK = "sound_inc_o2o_startTlk";
	public static final String P_SOUND_INC_O2O_START_TLK = "sound_inc_o2o_stopTlk";
	public static final String P_SOUND_OUT_O2O_START_TLK = "sound_out_o2o_startTlk";
	public static final String P_SOUND_OUT_O2O_STOP_TLK = "sound_out_o2o_stopTlk";
	public static final String P_SOUND_INC_GROUP_START_TLK = "sound_inc_group_startTlk";
	public static final String P_SOUND_INC_GROUP_STOP_TLK = "sound_inc_group_stopTlk";
	public static final String P_SOUND_OUT_GROUP_START_TLK = "sound_out_group_startTlk";
	public static final String P_SOUND_OUT_GROUP_STOP_TLK = "sound_out_group_stopTlk";
	public static final String P_SOUND_INC_CALLBACK = "sound_inc_callback";
	public static final String P_SOUND_OUT_CALL = "sound_out_call";
	
	/**
	 * Other misc settings
	 */
	public static final String P_RECORDING_DIR = "recording_directory";
	/**
	 * PreferenceInitializer writes a default for P_ADMIN_PASSWORD but none for P_RECORDING_DIR. A
	 * reader of the directory key gets whatever fallback its own read call supplies.
	 */
	public static final String P_ADMIN_PASSWORD = "admin_password";
	
	/**
	 * CONFIGURATION
	 * "net.ralmevan.juliet"
	 */
	/* Device configuration */
	public static final String P_CONF_FCTY_URI = "P_CONF-FCTY-URI";
	/**
	 * The device-configuration keys, like P_SIP_PORT, P_SIP_SERVER and P_ROOT_XCAP_URI, get their
	 * defaults copied from the client library's current configuration, not from fixed literals.
	 */
	public static final String P_PRE_EST_SESN = "P_PRE-EST-SESN";
	public static final String P_SIMU_SESNS = "P_SIMU-SESNS";
	public static final String P_MAX_ADHOC_GROUP_SIZE = "P_MAX_ADHOC_GROUP_SIZE";
	/* SIP server */
	public static final String P_SIP_SERVER = "P_SIP_SERVER";
	/**
	 * PreferenceInitializer stores P_SIP_PORT with putInt, after casting the registrar port to
	 * int.
	 */
	public static final String P_SIP_PORT = "P_SIP_PORT";
	/* XDM */
	public static final String P_XCAP_AVAILABILITY = "PREFERENCES_XDM_SETTINGS_ENABLED";
	/**
	 * These display switches all default to true in PreferenceInitializer. The two URI template
	 * keys below get no default there.
	 */
	public static final String P_GROUP_URI_TEMPLATE_AVAILABILITY = "PREFERENCES_XDM_GROUP_URI_TEMPLATES_VISIBLE";
	public static final String P_POC_SETTINGS_ENABLED = "PREFERENCES_POC_SETTINGS_ENABLED";
	public static final String P_DIALUP_SETTINGS_ENABLED = "PREFERENCES_DIALUP_SETTINGS_ENABLED";
	public static final String P_ROOT_XCAP_URI = "P_ROOT_XCAP_URI";
	public static final String P_URI_TEMPLATE_PREARRANGED = "P_URI_TEMPLATE_PREARRANGED";
	public static final String P_URI_TEMPLATE_CHAT = "P_URI_TEMPLATE_CHAT";
	/* Contacts panel */
	public static final String P_BUDDYLIST_ORDER = "P_BUDDYLIST_ORDER";
	/* PRESENCE */
	public static final String P_PRESENCE_AVAILABILITY = "PREFERENCES_PRESENCE_SETTINGS_ENABLED";
	/**
	 * P_PRESENCE_INFO defaults to true. The two timer keys default to 5 and 15 as ints, and the
	 * unit is decided by the code that reads them.
	 */
	public static final String P_PRESENCE_INFO = "P_PRESENCE_INFO";
	public static final String P_TIMER_PERSISTENCE_FILE_SAVE = "P_TIMER_PERSISTENCE_FILE_SAVE";
	public static final String P_TIME_PURGE_HISTORY_DATA = "P_TIME_PURGE_HISTORY_DATA";
	/* Profile select form */
	public static final String P_DEFAULT_PROFILE_NAME = "DEFAULT_PROFILE_NAME";
	/**
	 * Both prompt switches default to true.
	 */
	public static final String P_PROMPT_CLOSING_CALLBOX = "P_PROMPT_CLOSING_CALLBOX";
	public static final String P_PROMPT_ON_EXIT = "P_PROMPT_ON_EXIT";
	/* Login form */
	public static final String P_AUTOLOGIN_AVAILABLE = "AUTOLOGIN_OPTION_AVAILABLE";
	/**
	 * The login form defaults are: autologin and mnemonic available, connection choice and domain
	 * not available.
	 */
	public static final String P_LOGIN_CONNECTION_AVAILABLE = "CHOOSE_LOGIN_CONNECTION_AVAILABLE";
	public static final String P_LOGIN_DOMAIN_AVAILABLE = "LOGIN_DOMAIN_AVAILABLE";
	public static final String P_LOGIN_MNEMONIC_AVAILABLE = "LOGIN_MNEMONIC_AVAILABLE";
	/* Connection failed form */
	public static final String P_LOGIN_CONN_FAIL_AUTO_SET_CONNECTION = "LOGIN_CONNECTION_FAIL_AUTO_SET_CONNECTION";
	public static final String P_LOGIN_CONN_FAIL_ASK_OPEN_PREFERENCES = "LOGIN_CONNECTION_FAIL_ASK_OPEN_PREFERENCES";
	public static final String P_LOGIN_CONN_FAIL_AUTO_OPEN_PREFERENCES = "LOGIN_CONNECTION_FAIL_AUTO_OPEN_PREFERENCES";
	/**
	 * On a failed connection the defaults set the connection automatically and both ask to open
	 * and auto-open preferences. They do not limit the preferences to the connection section.
	 */
	public static final String P_LOGIN_CONN_FAIL_SHOW_PREFERENCES_ONLY_CONNECTION = "LOGIN_CONNECTION_FAIL_SHOW_PREFERENCES_ONLY_CONNECTION";
	/* STUN */
	public static final String P_STUN_IP = "PREFERENCES_STUN_IP";
	/**
	 * P_STUN_PORT is written with putLong, while P_HTTP_PROXY_PORT is written with putInt. Reads
	 * should use the matching type.
	 */
	public static final String P_STUN_PORT = "PREFERENCES_STUN_PORT";
	public static final String P_STUN_SETTINGS_VISIBLE = "PREFERENCES_STUN_SETTINGS_VISIBLE";
	public static final String P_STUN_SETTINGS_ENABLED = "PREFERENCES_STUN_SETTINGS_ENABLED";
	public static final String P_STUN_SETTINGS_CHECKED = "PREFERENCES_STUN_SETTINGS_CHECKED";
	/* HTTP Proxy */
	public static final String P_HTTP_PROXY_VISIBLE = "PREFERENCES_HTTP_PROXY_BLOCK_VISIBLE";
	public static final String P_HTTP_PROXY_ENABLED = "PREFERENCES_HTTP_PROXY_BLOCK_ENABLED";
	public static final String P_HTTP_PROXY_CHECKED = "PREFERENCES_HTTP_PROXY_BLOCK_CHECKED";
	public static final String P_HTTP_PROXY_HOST = "PREFERENCES_HTTP_PROXY_HOST";
	public static final String P_HTTP_PROXY_PORT = "PREFERENCES_HTTP_PROXY_PORT";
	public static final String P_HTTP_PROXY_USERNAME = "PREFERENCES_HTTP_PROXY_USERNAME";
	/**
	 * The proxy host, port, username and password defaults are fixed literals in
	 * PreferenceInitializer. The proxy block defaults to visible and enabled but unchecked.
	 */
	public static final String P_HTTP_PROXY_PASSWORD = "PREFERENCES_HTTP_PROXY_PASSWORD";
	/* UI Tray */
	public static final String P_TRAYWINDOW_COLOR_BORDER = "TRAYWINDOW_COLOR_BORDER";
	public static final String P_TRAYWINDOW_COLOR_TITLE_BACKGROUND = "TRAYWINDOW_COLOR_TITLE_BACKGROUND";
	public static final String P_TRAYWINDOW_COLOR_CUSTOMAREA_BORDER = "TRAYWINDOW_COLOR_CUSTOMAREA_BORDER";
	/**
	 * PreferenceInitializer gives the tray colour keys no defaults.
	 */
	public static final String P_TRAYWINDOW_COLOR_CUSTOMAREA_BACKGROUND = "TRAYWINDOW_COLOR_CUSTOMAREA_BACKGROUND";
	/* Presence */
	public static final String P_OPTION_PRESENCE_I_AM_DISPATCHER = "OPTION_PRESENCE_I_AM_DISPATCHER";
	/* Configuration */
	public static final String P_CONFIGURE_CONNECTION_AUTO = "OPTION_CONFIGURE_AUTO";
}
