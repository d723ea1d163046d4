package net.ralmevan.juliet;

import net.ralmevan.juliet.contributions.IProductInternalConfiguration;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * This class is used to load the product internal configuration
 *
 */
public class ProductConfiguration {

    /*Preferences defaults*/
    static private boolean PREFERENCES_SRTP_E2E_ENABLED = true;
    /**
     * Defaults to false and changes only when a contribution is loaded. isUseAlwaysUDP() exposes
     * it.
     */
    static private boolean PREFERENCES_USE_UDP = false;
    /*Management of XDM enabler, it is used for services which allow modification of authorization policies*/
    static public boolean XDMS_MUTABLE = true;
    /*License inclusion policy*/
    static public boolean LICENSE_USE = true;
    /*Adhoc groups activation policy*/
    static public boolean ENABLE_ADHOC_GROUP = true;
    /*Does Enabling Both 1-1 and Groups result in all resource lists being shown
	   * (in Server & Client: RCS-4.x (Monosession client with multiple capabilities or
	   * multisession clients) or client side only (RCS-5.0)) or only allowing
	   * one type of session to be available (available only using and RCS-5.0 exclusive client)*/
    static public boolean MONOSESSION_BEHAVIOR = false;
    /*1-1 chat participant counter*/
    static public boolean PARTICIPANT_COUNTER = false;
    /*Show only one recipient in 1-1 chat screen*/
    static public boolean SHOW_ONLY_ONE_PARTICIPANT_IN_CHAT = false;
    /*Prevents 1-1 chat participants from having a presence*/
    static public boolean PARTICIPANT_NO_PRESENCE = false;
    /*Show or hide participants tab in full screen call box in video share*/
    static public boolean SHOW_PARTICIPANTS_TAB_IN_CALLBOX = false;
    /*Autojoin groups*/
    static public boolean AUTOJOIN_GROUPS_ENABLED = true;
    /*Group advertisement*/
    static public boolean GROUP_ADVERTISEMENTS_ENABLED = true;
    /*Presence settings needs to be published each time presence publish is done*/
    static public boolean DECOUPLING_PRESENCE_POCSETTINGS_PUBLISH = false;
    /*Presence and PoC rules needs to be put using an need for new action putAllRules*/
    static public boolean XDM_PRES_AND_POC_RULES_PUT_ACTION_ENABLED = true;
    /*Use playback policies*/
    static public boolean USE_PLAYBACK_POLICIES = true;
    /*Use DNS SIP URI based in SIP stack*/
    static public boolean PREFERENCES_SIP_DNS_USAGE = true;
    /*Use user customized presence*/
    static public boolean PREFERENCES_USE_CUSTOM_PRESENCE = false;
    /*Hide or Show connection settings in Settings*/
    static public boolean PREFERENCES_SHOW_POC_SETTINGS_PAGE = true;
    /*Show Help option in Options*/
    static public boolean PREFERENCES_HELP_ENABLED = true ;
    /*Default value for the record feature*/
    static private boolean PREFERENCES_RECORD_DISABLED_DEFAULT = false ;
    /*Does client has to logout when receiving XCAP error 404 (XML document not found) */
    static private boolean LOGOUT_WHEN_XML_DOC_NOT_FOUND = false ;
    /**
     * Does service allow multiple 1to1 sessions at the same time (per plugin)
     */
    static private boolean ALLOW_MULTIPLE_ONE_TO_ONE = true ;
    /**
     * Does the service allow video encryption
     */
    static private boolean ALLOW_VIDEO_ENCRYPTION = true ;

    /**
     * This method is used to load product internal configuration via extension
     */
    static public void loadProductInternalConfiguration(){
        // Get the extension registry.
        String point="net.ralmevan.juliet.productInternalConfiguration";
        IExtensionRegistry registry = Platform.getExtensionRegistry();

        // Retrieve configuration elements
        IConfigurationElement[] decls = registry.getConfigurationElementsFor(point);
        // Every contribution is applied in the order the registry returns them, so when several
        // exist the last one that loads fully wins. With no contribution the field defaults above
        // stay in force.
        for (int i = 0; i < decls.length; i++) {
            IConfigurationElement element = decls[i];
            // Each contribution gets its own try block, so one that fails does not stop the others
            // from being applied.
            try
            {
                // This instantiates the class named by the "class" attribute. If that class does
                // not implement IProductInternalConfiguration, the cast throws and the catch below
                // handles it.
                IProductInternalConfiguration ipic = (IProductInternalConfiguration) element.createExecutableExtension("class") ;
                // The fields are assigned one by one. If a getter throws partway through, the
                // fields already assigned keep the new values and the rest keep their previous
                // ones.
                LICENSE_USE = ipic.getLICENSE_USE();
                XDMS_MUTABLE = ipic.getXDMS_MUTABLE();
                ENABLE_ADHOC_GROUP = ipic.getENABLE_ADHOC_GROUP();
                MONOSESSION_BEHAVIOR = ipic.getMONOSESSION_BEHAVIOR();
                PARTICIPANT_COUNTER = ipic.getPARTICIPANT_COUNTER();
                SHOW_ONLY_ONE_PARTICIPANT_IN_CHAT = ipic.getSHOW_ONLY_ONE_PARTICIPANT_IN_CHAT();
                PARTICIPANT_NO_PRESENCE = ipic.getPARTICIPANT_NO_PRESENCE();
                SHOW_PARTICIPANTS_TAB_IN_CALLBOX = ipic.getSHOW_PARTICIPANTS_TAB_IN_CALLBOX();
                AUTOJOIN_GROUPS_ENABLED = ipic.getAUTOJOIN_GROUPS_ENABLED();
                GROUP_ADVERTISEMENTS_ENABLED = ipic.getGROUP_ADVERTISEMENTS_ENABLED();
                DECOUPLING_PRESENCE_POCSETTINGS_PUBLISH = ipic.getDECOUPLING_PRESENCE_POCSETTINGS_PUBLISH();
                XDM_PRES_AND_POC_RULES_PUT_ACTION_ENABLED = ipic.getXDM_PRES_AND_POC_RULES_PUT_ACTION_ENABLED();
                USE_PLAYBACK_POLICIES = ipic.getUSE_PLAYBACK_POLICIES();
                PREFERENCES_SIP_DNS_USAGE = ipic.getPREFERENCES_SIP_DNS_USAGE();
                PREFERENCES_USE_CUSTOM_PRESENCE = ipic.getPREFERENCES_USE_CUSTOM_PRESENCE();
                // The setting is read from isShowPocPreferencePage() but stored under a different
                // name. This class has no accessor for it, so readers use the public field.
                PREFERENCES_SHOW_POC_SETTINGS_PAGE = ipic.isShowPocPreferencePage();
                PREFERENCES_USE_UDP = ipic.isAlwaysUseUdp();
                PREFERENCES_HELP_ENABLED = ipic.isHelpEnabled();
                PREFERENCES_SRTP_E2E_ENABLED = ipic.isSrtpE2E();
                PREFERENCES_RECORD_DISABLED_DEFAULT = ipic.isRecordDisabledByDefault();

                // These private settings are reachable only through the accessors below, so this
                // loader is the only place that changes them.
                LOGOUT_WHEN_XML_DOC_NOT_FOUND = ipic.hasToLogoutXmlNotFound();
                ALLOW_MULTIPLE_ONE_TO_ONE = ipic.allowMultipleOneToOne();
                ALLOW_VIDEO_ENCRYPTION = ipic.allowVideoEncryption();

                // The record default is also published as a system property holding the string
                // "true" or "false". The getter is called a second time here instead of reusing
                // the field. The property is set only if every assignment above succeeded.
                System.setProperty("julietRecordDisabledByDefault", ipic.isRecordDisabledByDefault() ? "true" : "false");
            } catch (Exception e) {
                // After a failure the loop moves on to the next contribution. The settings keep
                // whatever values they held when the exception was thrown.
                e.printStackTrace();
            }
        }
    }
    /**
     * Manage the mutability of XDM enabler management,
     * it is used for services which allow modification of authorization policies
     * @return if mutable true else false
     */
    static public boolean isXDMSMutable() {
        // This is the public field, so code can assign it directly. A later call to
        // loadProductInternalConfiguration() overwrites any such assignment.
        return XDMS_MUTABLE;
    }

    /**
     * Returns true until a contribution overrides it.
     */
    static public boolean isLicenseInUse() {
        return LICENSE_USE;
    }

    /**
     * Adhoc groups set policy
     * @return if using this feature true else false
     */
    static public boolean isAdhocGroupEnabled() {
        return ENABLE_ADHOC_GROUP;
    }

    /**
     * Monosession behavior policy
     * @return true if monosession true, false if multisession
     */
    static public boolean  isMonosessionBehavior() {
        /*Does Enabling Both 1-1 and Groups result in all resource lists being shown
	   * (in Server & Client: RCS-4.x (Monosession client with multiple capabilities or
	   * multisession clients) or client side only (RCS-5.0)) or only allowing
	   * one type of session to be available (available only using and RCS-5.0 exclusive client)*/
        return MONOSESSION_BEHAVIOR;
    }

    /**
     * Returns false until a contribution overrides it.
     */
    static public boolean isParticipantCounter() {
        /*1-1 chat participant counter*/
        return PARTICIPANT_COUNTER;
    }

    /**
     * Show only one recipient in 1-1 chat screen
     * @return if only one do show true else false
     */
    static public boolean  isShowOnlyOneParticipantInChat(){
        return SHOW_ONLY_ONE_PARTICIPANT_IN_CHAT;
    }

    /**
     * Returns false until a contribution overrides it.
     */
    static public boolean isParticipantNoPresence() {
        /*Disables 1-1 chat participant presence*/
        return PARTICIPANT_NO_PRESENCE;
    }

    /**
     * Returns false until a contribution overrides it.
     */
    static public boolean  isShowParticipantsTabInCallbox(){
        return SHOW_PARTICIPANTS_TAB_IN_CALLBOX;
    }

    /**
     * Returns true until a contribution overrides it.
     */
    static public boolean  isAutojoinGroupsEnabled(){
        return AUTOJOIN_GROUPS_ENABLED;
    }

    /**
     * Returns true until a contribution overrides it.
     */
    static public boolean  isGroupAdvertisementsEnabled(){
        return GROUP_ADVERTISEMENTS_ENABLED;
    }

    /**
     * Presence and POC settings publishing policy
     * @return if publishing decoupled true else false
     */
    static public boolean isDecouplingPresencePocsettingsPublish() {
        return DECOUPLING_PRESENCE_POCSETTINGS_PUBLISH;
    }

    /**
     * Rules put action policy
     * @return new putAllRules action is enabled true else false
     */
    static public boolean  isXDMRulesActionPutEnabled(){
        return XDM_PRES_AND_POC_RULES_PUT_ACTION_ENABLED;
    }

    /**
     * Playback policy
     * @return playback use policies true else false
     */
    static public boolean  isUsePlaybackPolicies(){
        return USE_PLAYBACK_POLICIES;
    }

    /**
     * Preferences SIP URI DNS usage in SIP stack
     * @return Preferences SIP DNS usage true else false
     */
    static public boolean isPreferencesSipDNSUsage() {
        return PREFERENCES_SIP_DNS_USAGE;
    }

    /**
     * Custom presence usage in Settings
     * @return custom presence usage true else false
     */
    static public boolean isUsingCustomPresence() {
        return PREFERENCES_USE_CUSTOM_PRESENCE;
    }

    /**
     * Always use UDP in SIP stack
     * @return always use UDP true else false
     */
    static public boolean  isUseAlwaysUDP(){
         // Returns false until a contribution sets it through isAlwaysUseUdp().
         return PREFERENCES_USE_UDP;
    }

    /**
     * Help activation in Options
     * @return true the help is enabled
     */
    static public boolean  isHelpEnabled(){
        return PREFERENCES_HELP_ENABLED;
    }

    /**
     * Returns true until a contribution overrides it.
     */
    static public boolean isSrtpE2E() {
        return PREFERENCES_SRTP_E2E_ENABLED;
    }

    /**
     * Record feature default
     * @return true if record is disabled by default else false
     */
    static public boolean isRecordDisabledByDefault() { return PREFERENCES_RECORD_DISABLED_DEFAULT; }

    /**
     * Enable or disable logout when xml document not found is received from service
     * @return if has to logout true
     */
    static public boolean hasToLogoutXmlNotFound() {
        // Returns false until a contribution overrides it.
        return LOGOUT_WHEN_XML_DOC_NOT_FOUND;
    }

    /**
     * Indicate if the service (plugin) allows multiple 1to1 session (and no only one)
     * @return if the service (plugin) allows multiple 1to1 session
     */
    static public boolean allowMultipleOneToOne() {
        // Returns true until a contribution overrides it.
        return ALLOW_MULTIPLE_ONE_TO_ONE;
    }

    /**
     * Indicate if the service allow video encryption
     * @return if the service allow video encryption
     */
    static public boolean allowVideoEncryption() {
        // Returns true until a contribution overrides it.
        return ALLOW_VIDEO_ENCRYPTION;
    }
}
