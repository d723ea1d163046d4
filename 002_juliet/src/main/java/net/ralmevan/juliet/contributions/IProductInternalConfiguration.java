package net.ralmevan.juliet.contributions;

/** This interface provide methods in order to get information about internal
 * preferences or configuration of the application 
 *
 */
public interface IProductInternalConfiguration {

	/** Check if the xdms are mutable or not.
	 * @return True if the xdms are mutable, else false
	 */
	public boolean getXDMS_MUTABLE();
	
	/** Do we need the Romeo license to activate some features ?
	 * @return True if Romeo needs the license, else false
	 */
	public boolean getLICENSE_USE();
	
	/** Do we enabled the creation of ad-hoc groups ?
	 * @return True if they are enabled, else false
	 */
	public boolean getENABLE_ADHOC_GROUP();
	
	/** In group conversation, do we shall see the participants status ?
	 * @return True if we do not see, else false
	 */
	public boolean getPARTICIPANT_NO_PRESENCE();
	
	/** do we show the participants tab in callbox ?
	 * @return True if we show them, else false
	 */
	public boolean getSHOW_PARTICIPANTS_TAB_IN_CALLBOX();
	
	/** Do we see the participant counter in group conversation ?
	 * @return True if we see it, else false
	 */
	public boolean getPARTICIPANT_COUNTER();
	
	/** Do we see only one participant in the group chat screen?
	 * @return True if we see it, else false
	 */
	public boolean getSHOW_ONLY_ONE_PARTICIPANT_IN_CHAT();
	
	/** Do we use the monosession behavior?
	 * @return True if we use it, else false
	 */
	public boolean getMONOSESSION_BEHAVIOR();
	
	/** Is the automatic join of groups enabled ?
	 * @return True if yes, else false
	 */
	public boolean getAUTOJOIN_GROUPS_ENABLED();
	
	/** Are the group advertisements enabled ?
	 * @return True if yes, else false
	 */
	public boolean getGROUP_ADVERTISEMENTS_ENABLED();
	
	/** Is the presence publish decoupled from the PoC settings publish ?
	 * @return True if they are decoupled, else false
	 */
	public boolean getDECOUPLING_PRESENCE_POCSETTINGS_PUBLISH();
	
	/** Do I used the enabled playback policies ?
	 * @return True if we use, else false
	 */
	public boolean getUSE_PLAYBACK_POLICIES();
	
	/** Is the DNS used for the sip server ?
	 * @return True if we take the DNS, else false
	 */
	public boolean getPREFERENCES_SIP_DNS_USAGE();
	
	/** Is the custom presence used ?
	 * @return True if we use it, else false
	 */
	public boolean getPREFERENCES_USE_CUSTOM_PRESENCE();
	
	/** Is the XDM put action for the presence and poc rules enabled ?
	 * @return True if it is enabled, else false
	 */
	public boolean getXDM_PRES_AND_POC_RULES_PUT_ACTION_ENABLED();

	/**the internal preferences "showPocPreferencePage"
	 * @return showPocPreferencePage
	 */
	public boolean isShowPocPreferencePage();
	
	/**the internal preferences "alwaysUseUDP"
	 * @return alwaysUseUDP
	 */
	public boolean isAlwaysUseUdp();

	/**the internal preferences "HelpEnabled"
	 * @return HelpEnabled
	 */
	public boolean isHelpEnabled();
	
	/**the internal preferences "enableSrtpE2E"
	 * @return enableSrtpE2E
	 */
	public boolean isSrtpE2E();
	
	/**the internal preferences "set record to false"
	 * @return isRecordDisabledByDefault
	 */
	public boolean isRecordDisabledByDefault();
	
	/** Do we have to log out when the XML is not found ?
	 * @return true to force the logout, false nothing is done.
	 */
	public boolean hasToLogoutXmlNotFound();
	
	/** Allow to preference the allow multiple one to one
	 */
	public boolean allowMultipleOneToOne();
	
	/** Allow to preference video content encryption
	 */
	public boolean allowVideoEncryption();
}
