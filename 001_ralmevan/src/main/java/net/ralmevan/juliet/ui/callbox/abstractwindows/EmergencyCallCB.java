/*
 * Drives a call-box window for emergency calls. Its colors for shell, top bar and banner come from
 * static fields that prepareUIComponents loads once from plugin preferences, with fixed RGB
 * fallbacks, and that disposeUIComponents releases. A press on the PTT button while idle starts a
 * timed countdown; only when it expires does the press reach the base class, and releasing early
 * cancels it. An ACK button reports acknowledgment to PocClientApi. Every path that ends the call
 * (close, failure, release, going inactive) reports it to EmergencyCallsManager.
 */
package net.ralmevan.juliet.ui.callbox.abstractwindows;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import net.ralmevan.exception.InvalidContactsForCallBoxException;
import net.ralmevan.exception.PreferenceNotFoundException;
import net.ralmevan.juliet.ui.callbox.Activator;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.NetworkGroup;
import net.ralmevan.pocclientoma.pocmanager.EmergencyCallsManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;


public class EmergencyCallCB extends CallBox
{

	static private final Logger logger = LogManager.getLogger(EmergencyCallCB.class.getName()); ;
	
	/**
	 * Shared by every instance: prepareUIComponents returns early while it is true and
	 * disposeUIComponents does nothing while it is false.
	 */
	private static boolean isUiInitialized = false;
	
	
	
	/**
	 * distressCaller is assigned after super() because the field initializer (= null) runs only
	 * once the base constructor returns and would overwrite any earlier value. The chat button is
	 * disabled for emergency boxes.
	 */
	public EmergencyCallCB(String contact) throws InvalidContactsForCallBoxException {
		super(contact);
		distressCaller = new Vector<IBuddy>();
		buttonShowChat.setEnabled(false);
	}

	public EmergencyCallCB(String[] contactIds, String sessionId)
			throws InvalidContactsForCallBoxException {
		super(contactIds, sessionId);
		distressCaller = new Vector<IBuddy>();
		buttonShowChat.setEnabled(false);
	}

	/**
	 * Delegates to the static loader. The base class's prepare runs on each call, but this class's
	 * own colors load only once until disposeUIComponents clears the flag.
	 */
	protected void prepareAbstractWindowData() 
	{
		prepareUIComponents();
	}
	

	/**
	 * Static, so all emergency boxes share these colors. They are null until prepareUIComponents
	 * runs and are set back to null by disposeUIComponents, so the color getters return null
	 * outside that window.
	 */
	private static Color colorCallBoxEC = null;
	private static Color colorShellFocusedEC = null;
	private static Color colorShellUnfocusedEC = null;
	private static Color colorShellBlinkingStep1EC = null;
	private static Color colorShellBlinkingStep2EC = null;
	/**
	 * Preference-backed. It is reset to 500 when the preference key is missing.
	 */
	private static int timeBlinkingShellEC = 500;
	
	private static Color colorTopBarFocusedEC = null;
	private static Color colorTopBarUnfocusedEC = null;
	private static Color colorTopBarBlinkingStep1EC = null;
	private static Color colorTopBarBlinkingStep2EC = null;
	
	private static Color colorTopBarTextFocusedEC = null;
	private static Color colorTopBarTextUnfocusedEC = null;
	private static Color colorTopBarTextBlinkingStep1EC = null;
	private static Color colorTopBarTextBlinkingStep2EC = null;

	private static Color colorBannerInactiveEC = null;
	private static Color colorBannerTextInactiveEC = null;

	private static Color colorBannerActiveEC = null;
	private static Color colorBannerTextActiveEC = null;

	private static Color colorBannerBlinkingStep1EC = null;
	private static Color colorBannerBlinkingStep2EC = null;

	private static Color colorBannerTextBlinkingStep1EC = null;
	private static Color colorBannerTextBlinkingStep2EC = null;

	private static int timeBlinkingBannerEC = 500;
	
	
	/**
	 * Holds at most one buddy, because setOriginatorToLocate clears it before adding. When it is
	 * non-empty, the locate button targets it instead of contactsEntity.
	 */
	Vector<IBuddy> distressCaller = null;
	
	
	/**
	 * The manager is told the call ended before the base close runs, so a forced close still ends
	 * the emergency record.
	 */
	public void forceClose()
	{
		EmergencyCallsManager.getInstance()
				.emergencyCallFinished(sessionId);
		super.forceClose();
	}
	
	


	@Override
	protected void setButtonActions() {
		super.setButtonActions();
		buttonLocateMe.clearSelectionListeners();
		buttonLocateMe.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// Example: after setOriginatorToLocate(buddy) on a box whose single contact is an
				// imported group, distressCaller holds that buddy and only the buddy is located.
				// Otherwise the box's whole contactsEntity is located.
				if (distressCaller != null && distressCaller.size() > 0)
				{
					CallBoxManager.getInstance().callLocateContactsMethod(
							distressCaller, false, false);
				}
				else
				{
					CallBoxManager.getInstance().callLocateContactsMethod(
							contactsEntity, false, false);
				}
			}

		});

		
		// The box's only ACK listener: a panic adds none of the base class's, so a click sends one ACK.
		ackListenerAdded = true;
		buttonACKEmergencyCall.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				logger.info("notify ACK");
				// The ACK is sent for this box's session. Blinking then stops and the PTT button
				// is shown.
				PocClientApi.getInstance().emergencyCallACKed(getSessionId());
				stopBlinkingForIncomingCall();
				showPTTButton();
			}

		});

	}
	
	/**
	 * Banner text as it was before a caller name was appended. setCallState restores it when the
	 * emergency call goes inactive.
	 */
	private String oldBannerText = null; 
	
	/**
	 * Always empties distressCaller and records the current banner text. With a non-null buddy it
	 * also locates that buddy at once (third argument true) and appends a caller line to the
	 * banner. With null it only clears. Calling it twice with a buddy appends twice, because the
	 * second call records the already-extended banner.
	 */
	public void setOriginatorToLocate(IBuddy buddy)
	{
		distressCaller.clear();
		oldBannerText = getBannerText();
		if (buddy != null)
		{
			distressCaller.add(buddy) ;
			CallBoxManager.getInstance().callLocateContactsMethod(
					distressCaller, false, true);
			
			String bannerText = oldBannerText + " "
					+ MessagesProvider.getString(
					"EMERGENCY_CALL_BANNER_CALLER_UPDATE", buddy.getPreferredDisplayNameShort());
			
			setBannerText(bannerText);
			
			// For a box whose single contact is a non-imported AGroup, the buddy is dropped again
			// after the immediate locate. Later locate-button clicks then target contactsEntity
			// rather than the caller.
			if (contactsEntity != null && contactsEntity.size() == 1)
			{
				IBuddy group = contactsEntity.elementAt(0);
				if (group instanceof AGroup)
				{
					if (!((AGroup) group).isImported())
					{
						distressCaller.clear();
					}
				}
			}
		}
	}
	
	
	/**
	 * After the base open, recording is disabled synchronously on the display thread, both the
	 * in-use flag and the widget itself.
	 */
	public void open()
	{
		super.open();
		buttonRecording.getDisplay().syncExec(new Runnable() {
			public void run() {
				inUseRecordingButtonEnabled = false;
				buttonRecording.setEnabled(false);
			}
		});
	}

	/**
	 * After the base handling of the incoming call, the ACK button replaces the normal controls
	 * and the session is registered with the manager as an incoming emergency call.
	 */
	@Override
	public void incomingCallAAM() {
		super.incomingCallAAM();
		showAckForEmergencyCallButton();
		EmergencyCallsManager.getInstance().addIncomingEmergencyCall(getSessionId(), false);
		redrawShell();
	}
	
	/**
	 * Before the base state change, a type-0 call going inactive with a known session is finished
	 * in the manager. Its banner is then restored and the distress caller cleared. After the base
	 * change, any type-0 call going inactive gets its PTT button back and stops blinking, even
	 * without a session id.
	 */
	@Override
	public void setCallState(int callState) {
		if(getCallType() == 0 && callState == CALL_STATE_INACTIVE && getSessionId() != null)
		{
			logger.info("finishing emergency call = " + getSessionId());
			EmergencyCallsManager.getInstance().emergencyCallFinished(getSessionId());
			if (oldBannerText != null && !oldBannerText.isEmpty())
			{
				setBannerText(oldBannerText);
			}
			setOriginatorToLocate(null);
		}
		
		super.setCallState(callState);
		if(getCallType() == 0 
				&& callState == CALL_STATE_INACTIVE)
		{
			showPTTButton();
			
			stopBlinkingForIncomingCall();
		}
	}

	/**
	 * The base class is prepared first on every call. Each color is read from the Activator
	 * preferences, and a PreferenceNotFoundException falls back to a fixed RGB color created on
	 * the default display. The flag is set only at the end, so if another exception escapes
	 * midway, the next call loads everything again.
	 */
	public static void prepareUIComponents() {
		
		CallBox.prepareUIComponents();
		
		if (isUiInitialized) 
		{
			return;
		}
		
		
		try {
			colorCallBoxEC = Activator.getDefault().getPreferenceColor("COLOR_CALLBOX_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorCallBoxEC = new Color(Display.getDefault(), 240 , 240, 240);
		}
		
		
		try {
			colorShellFocusedEC = Activator.getDefault().getPreferenceColor("COLOR_SHELL_FOCUSED_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorShellFocusedEC = new Color(Display.getDefault(), 255 , 0, 0);
		}
		
		try {
			colorShellUnfocusedEC = Activator.getDefault().getPreferenceColor("COLOR_SHELL_UNFOCUSED_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorShellUnfocusedEC = new Color(Display.getDefault(), 240 , 240, 240);
		}

		try {
			colorShellBlinkingStep1EC = Activator.getDefault().getPreferenceColor("COLOR_SHELL_BLINK_STEP1_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorShellBlinkingStep1EC = new Color(Display.getDefault(), 255 , 0, 0);
		}

		try {
			colorShellBlinkingStep2EC = Activator.getDefault().getPreferenceColor("COLOR_SHELL_BLINK_STEP2_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorShellBlinkingStep2EC = new Color(Display.getDefault(), 240, 240, 240);
		}
		
		
		
		try {
			colorTopBarFocusedEC = Activator.getDefault().getPreferenceColor("COLOR_TOPBAR_FOCUSED_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorTopBarFocusedEC = new Color(Display.getDefault(), 255 , 0, 0);
		}
		
		try {
			colorTopBarUnfocusedEC = Activator.getDefault().getPreferenceColor("COLOR_TOPBAR_UNFOCUSED_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorTopBarUnfocusedEC = new Color(Display.getDefault(), 240 , 240, 240);
		}

		try {
			colorTopBarBlinkingStep1EC = Activator.getDefault().getPreferenceColor("COLOR_TOPBAR_BLINK_STEP1_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorTopBarBlinkingStep1EC = new Color(Display.getDefault(), 255 , 0, 0);
		}

		try {
			colorTopBarBlinkingStep2EC = Activator.getDefault().getPreferenceColor("COLOR_TOPBAR_BLINK_STEP2_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorTopBarBlinkingStep2EC = new Color(Display.getDefault(), 240, 240, 240);
		}
		
		
		
		try {
			colorTopBarTextFocusedEC = Activator.getDefault().getPreferenceColor("COLOR_TOPBAR_TEXT_FOCUSED_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorTopBarTextFocusedEC = new Color(Display.getDefault(), 255 , 255, 255);
		}
		
		try {
			colorTopBarTextUnfocusedEC = Activator.getDefault().getPreferenceColor("COLOR_TOPBAR_TEXT_UNFOCUSED_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorTopBarTextUnfocusedEC = new Color(Display.getDefault(), 255 , 255, 255);
		}

		try {
			colorTopBarTextBlinkingStep1EC = Activator.getDefault().getPreferenceColor("COLOR_TOPBAR_TEXT_BLINK_STEP1_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorTopBarTextBlinkingStep1EC = new Color(Display.getDefault(), 255 , 255, 255);
		}

		try {
			colorTopBarTextBlinkingStep2EC = Activator.getDefault().getPreferenceColor("COLOR_TOPBAR_TEXT_BLINK_STEP2_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorTopBarTextBlinkingStep2EC = new Color(Display.getDefault(), 0, 0, 0);
		}
		
		
		
		try {
			// The shell blink interval is read from the TIME_TOPBAR_SHELL_BLINK key, which is
			// shared in name with the top bar.
			timeBlinkingShellEC = Activator.getDefault().getPreferenceInt("TIME_TOPBAR_SHELL_BLINK_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			timeBlinkingShellEC = 500;
		}
		
		
		
		try {
			colorBannerInactiveEC = Activator.getDefault().getPreferenceColor("COLOR_BANNER_INACTIVE_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorBannerInactiveEC = new Color(Display.getDefault(), 255 , 0, 0);
		}

		try {
			colorBannerTextInactiveEC = Activator.getDefault().getPreferenceColor("COLOR_BANNER_TEXT_INACTIVE_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorBannerTextInactiveEC = new Color(Display.getDefault(), 160 , 160, 160);
		}

		
		
		try {
			colorBannerActiveEC = Activator.getDefault().getPreferenceColor("COLOR_BANNER_ACTIVE_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorBannerActiveEC = new Color(Display.getDefault(), 255, 0 , 0);
		}

		try {
			colorBannerTextActiveEC = Activator.getDefault().getPreferenceColor("COLOR_BANNER_TEXT_ACTIVE_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorBannerTextActiveEC = new Color(Display.getDefault(), 255, 255, 255);
		}

		
		
		try {
			colorBannerBlinkingStep1EC = Activator.getDefault().getPreferenceColor("COLOR_BANNER_ACTIVE_BLINK_STEP1_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorBannerBlinkingStep1EC = new Color(Display.getDefault(), 255 , 255, 255);
		}

		try {
			colorBannerBlinkingStep2EC = Activator.getDefault().getPreferenceColor("COLOR_BANNER_ACTIVE_BLINK_STEP2_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorBannerBlinkingStep2EC = new Color(Display.getDefault(), 255 , 0, 0);
		}
		
		try {
			colorBannerTextBlinkingStep1EC = Activator.getDefault().getPreferenceColor("COLOR_BANNER_TEXT_ACTIVE_BLINK_STEP1_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorBannerTextBlinkingStep1EC = new Color(Display.getDefault(), 255 , 0, 0);
		}

		try {
			colorBannerTextBlinkingStep2EC = Activator.getDefault().getPreferenceColor("COLOR_BANNER_TEXT_ACTIVE_BLINK_STEP2_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			colorBannerTextBlinkingStep2EC = new Color(Display.getDefault(), 255 , 255, 255);
		}
		
		
		
		try {
			timeBlinkingBannerEC = Activator.getDefault().getPreferenceInt("TIME_BANNER_BLINK_EMERGENCY_CB");
		} catch (PreferenceNotFoundException ex) {
			ex.printStackTrace();
			timeBlinkingBannerEC = 500;
		}
				
		isUiInitialized = true;
	}
	
	
	/**
	 * The base class is released first. Each emergency color is disposed and nulled, and the flag
	 * is cleared so that the next prepareUIComponents reloads the colors from preferences.
	 */
	public static void disposeUIComponents() {
		CallBox.disposeUIComponents();
		
		if (!isUiInitialized) { return; }
		

		disposeColor(colorShellFocusedEC); 
		colorShellFocusedEC = null;

		disposeColor(colorShellUnfocusedEC); 
		colorShellUnfocusedEC = null;

		disposeColor(colorShellBlinkingStep1EC); 
		colorShellBlinkingStep1EC = null;

		disposeColor(colorShellBlinkingStep2EC); 
		colorShellBlinkingStep2EC = null;

		
		
		disposeColor(colorTopBarFocusedEC); 
		colorTopBarFocusedEC = null;

		disposeColor(colorTopBarUnfocusedEC); 
		colorTopBarUnfocusedEC = null;

		disposeColor(colorTopBarBlinkingStep1EC); 
		colorTopBarBlinkingStep1EC = null;

		disposeColor(colorTopBarBlinkingStep2EC); 
		colorTopBarBlinkingStep2EC = null;

		
		
		disposeColor(colorTopBarTextFocusedEC); 
		colorTopBarTextFocusedEC = null;

		disposeColor(colorTopBarTextUnfocusedEC); 
		colorTopBarTextUnfocusedEC = null;

		disposeColor(colorTopBarTextBlinkingStep1EC); 
		colorTopBarTextBlinkingStep1EC = null;

		disposeColor(colorTopBarTextBlinkingStep2EC); 
		colorTopBarTextBlinkingStep2EC = null;

		
		
		
		disposeColor(colorBannerInactiveEC); 
		colorBannerInactiveEC = null;

		disposeColor(colorBannerTextInactiveEC); 
		colorBannerTextInactiveEC = null;

		

		disposeColor(colorBannerActiveEC); 
		colorBannerActiveEC = null;

		disposeColor(colorBannerTextActiveEC);   
		colorBannerTextActiveEC = null;
		
		

		disposeColor(colorBannerBlinkingStep1EC);     
		colorBannerBlinkingStep1EC = null;

		disposeColor(colorBannerTextBlinkingStep1EC);         
		colorBannerTextBlinkingStep1EC = null;
		
		disposeColor(colorBannerBlinkingStep2EC);        
		colorBannerBlinkingStep2EC = null;
		
		disposeColor(colorBannerTextBlinkingStep2EC);         
		colorBannerTextBlinkingStep2EC = null;

		isUiInitialized = false;
	}
	
	
	/**
	 * Inactive wins over everything. For example, a call that is neither active nor in transition
	 * shows the inactive color even during a talkburst. During an incoming talkburst,
	 * isBannerBlinked chooses between step 2 (true) and step 1 (false), so toggling it alternates
	 * the two colors.
	 */
	@Override
	protected Color getBannerColor()
	{
		if (!isCallActive() && !isCallInTransition())
		{
			return colorBannerInactiveEC;
		}
		else if (isIncomingTalkburst)
		{
			if (isBannerBlinked)
			{
				return colorBannerBlinkingStep2EC;
			}
			else
			{
				return colorBannerBlinkingStep1EC;
			}
		}
		else
		{
			return colorBannerActiveEC;
		}
	}

	/**
	 * Mirrors getBannerColor case for case. The two must stay in step, or the text and background
	 * could come from different states.
	 */
	@Override
	protected Color getBannerTextColor()
	{
		if (!isCallActive() && !isCallInTransition())
		{
			return colorBannerTextInactiveEC;
		}
		else if (isIncomingTalkburst)
		{
			if (isBannerBlinked)
			{
				return colorBannerTextBlinkingStep2EC;
			}
			else
			{
				return colorBannerTextBlinkingStep1EC;
			}
		}
		else
		{
			return colorBannerTextActiveEC;
		}
	}
	
	
	/**
	 * Shell activity (blinking) takes priority over focus. isShellBlinked picks step 2 when true
	 * and step 1 when false.
	 */
	@Override
	protected Color getTopBarTextColor()
	{
		if (isShellActivity)
		{
			if (isShellBlinked)
			{
				return colorTopBarTextBlinkingStep2EC;
			}
			else
			{
				return colorTopBarTextBlinkingStep1EC;
			}
		}
		else if (isFocused())
		{
			return colorTopBarTextFocusedEC;
		}
		else
		{
			return colorTopBarTextUnfocusedEC;
		}
	}

	
	
	
	/**
	 * Uses the same priority as the top-bar text color: blinking first, then focus.
	 */
	@Override
	protected Color getTopBarColor()
	{
		if (isShellActivity)
		{
			if (isShellBlinked)
			{
				return colorTopBarBlinkingStep2EC;
			}
			else
			{
				return colorTopBarBlinkingStep1EC;
			}
		}
		else if (isFocused())
		{
			return colorTopBarFocusedEC;
		}
		else
		{
			return colorTopBarUnfocusedEC;
		}
	}
	
	
	/**
	 * Uses the same order again: a blinking shell ignores focus until isShellActivity clears.
	 */
	@Override
	protected Color getShellColor()
	{
		if (isShellActivity)
		{
			if (isShellBlinked)
			{
				return colorShellBlinkingStep2EC;
			}
			else
			{
				return colorShellBlinkingStep1EC;
			}
		}
		else if (isFocused())
		{
			return colorShellFocusedEC;
		}
		else
		{
			return colorShellUnfocusedEC;
		}
	}
	
	
	/**
	 * While the shell is blinking, the new focus is only stored and nothing is repainted. The
	 * blink colors stay in force until shell activity ends.
	 */
	public void setFocused(boolean focused)
	{
		isFocused = focused;
		if (!isShellActivity)
		{
			updateShellColors();
			redrawShell();
		}
	}

	



	
	/**
	 * isCountDown is true while the timer counts down. isCountDownFinished is true only between
	 * the countdown expiring and the re-entrant pttButtonPressed call that passes the press to the
	 * base class.
	 */
	private boolean isCountDown = false;
	private boolean isCountDownFinished = false;
	
	/**
	 * With 2000 and 3 steps, each step lasts 2000 / 3 = 666 (integer division). The info bar shows
	 * 3, then 2 at 666 and 1 at 1332, and the countdown ends at 1998.
	 */
	int timeWaitingCountDownForEmergencyCall = 2000;
	int counterSteps = 3;
	
	
	int counter = -1;
	Timer timerCountDownProcess = null;
	
	/**
	 * The countdown starts only for an idle box whose countdown has not already finished. When it
	 * expires, the timer thread calls this method again with isCountDownFinished true, which takes
	 * the else branch, resets both flags and calls the base press. Any other press, such as during
	 * a call, goes straight to the base class.
	 */
	@Override
	public void pttButtonPressed()
	{
		if (getCallState() == CALL_STATE_INACTIVE && !isCountDownFinished)
		{
			// Cancels any earlier timer so that two countdowns never tick the same counter.
			if (timerCountDownProcess != null)
			{
				timerCountDownProcess.cancel();
				timerCountDownProcess = null;
			}
			
			isCountDown = true;
			counter = counterSteps;
			
			int stepTime = timeWaitingCountDownForEmergencyCall / counterSteps;
			
			timerCountDownProcess = new Timer("Emergency call");
			TimerTask taskCountDown = new TimerTask() {
				@Override
				public void run() 
				{
					if (isCountDown)
					{
						// Runs on the timer thread. counter goes 3 to 2, then 1, and reaching 0
						// ends the countdown and starts the real press.
						counter--;
						if (counter > 0)
						{
							inUseInfoBarBottomText = MessagesProvider.getString("EMERGENCY_CALL_INFO_COUNTDOWN", "" + counter);
							redrawShell();
						}
						else
						{
							isCountDown = false;
							isCountDownFinished = true;
							pttButtonPressed();
						}
					}
					else
					{
						// This branch runs on the tick after expiry, once isCountDown has been
						// cleared, and stops the timer that is still repeating.
						if (timerCountDownProcess != null)
						{
							timerCountDownProcess.cancel();
						}
						timerCountDownProcess = null;
					}
					
				}
			};
			
			inUseInfoBarTopText = MessagesProvider.getString("EMERGENCY_CALL_INFO_EMERGENCY_CALL");
			// Shows the starting value, for example 3, before the first tick, since the first
			// decrement happens only after one step.
			inUseInfoBarBottomText = MessagesProvider.getString("EMERGENCY_CALL_INFO_COUNTDOWN", "" + counter);
			inUseInfoBarBottomImage = imageInfobarClock;

			redrawShell();

			// Both the delay and the period equal stepTime, so no tick fires immediately.
			timerCountDownProcess.scheduleAtFixedRate(taskCountDown, stepTime, stepTime);
		}
		else
		{
			if (isCountDownFinished)
			{
				isCountDownFinished = false;
				isCountDown = false;
			}
			super.pttButtonPressed();
		}
	}
	
	
	/**
	 * Releasing during the countdown aborts the call: the timer is cancelled, the info bar is
	 * cleared and both flags are reset, so the next press starts a fresh countdown. A release
	 * after the countdown finished goes to the base class.
	 */
	public void pttButtonReleased() 
	{
		if (isCountDown)
		{
			timerCountDownProcess.cancel();
			timerCountDownProcess = null;
			inUseInfoBarBottomImage = null;
			inUseInfoBarBottomText = "";
			inUseInfoBarTopText = "";
			isCountDown = false;
			isCountDownFinished = false;
			redrawShell();
		}
		else
		{
			logger.debug("EmergencyCallCB -> pttButtonReleased");
			super.pttButtonReleased();
		}
	}
	
	
	
	@Override
	public void hangButtonPressed() 
	{
		super.hangButtonPressed() ;
	}
	
	
	
	/**
	 * After the base failure handling, the manager is told the emergency call ended, but only if a
	 * session id exists.
	 */
	@Override
	public void initiateFailure(int errorCode) 
	{
		super.initiateFailure(errorCode);
		
		if (getSessionId() != null)
		{
			EmergencyCallsManager.getInstance().emergencyCallFinished(getSessionId());
		}
	}

	
	
	
	/**
	 * When the user may not hang up, the close button is disabled on the display thread before the
	 * session starts, so the window cannot be closed while the call runs. releaseSession enables
	 * it again.
	 */
	@Override
	public void initiateSession()
	{
		if (!canHangSession())
		{
			if (shell != null && !shell.isDisposed())
			{
				shell.getDisplay().syncExec(new Runnable() 
				{
					public void run() 
					{
						buttonClose.setEnabled(false);
					}
				});
			}
		}
		super.initiateSession();
	}
	
	
	
	/**
	 * The manager is notified first. The close button is then re-enabled under the same
	 * canHangSession condition that disabled it in initiateSession.
	 */
	public void releaseSession()
	{
		EmergencyCallsManager.getInstance().emergencyCallFinished(getSessionId());
		
		if (!canHangSession())
		{
			if (shell != null && !shell.isDisposed())
			{
				shell.getDisplay().syncExec(new Runnable() 
				{
					public void run() 
					{
						buttonClose.setEnabled(true);
					}
				});
			}
		}
		
		super.releaseSession();
		
	}	
	
	
	
	
	/**
	 * The hang button is enabled exactly when canHangSession allows it, and each check is logged
	 * at trace level.
	 */
	@Override
	protected boolean checkHangButtonEnablement()
	{
		boolean canHangSession = canHangSession();
		logger.trace("user can hang session = " + canHangSession);
		return canHangSession;
	}
		
	
	
	
	/**
	 * Only single-contact, type-0 boxes are restricted. A NetworkGroup allows hanging up only for
	 * a moderator. An AGroup with priority 0 whose user is not a moderator returns false. For
	 * example, priority 0 without moderator rights gives false, while priority 1 gives true. Every
	 * other case, including a contact not found, returns true.
	 */
	public boolean canHangSession()
	{
		if (contacts.size() == 1)
		{
			if (getCallType() == 0)
			{
				String contactId = contacts.elementAt(0);	
				IBuddy buddy = PocClientApi.getInstance().getContactById(contactId);
				if (buddy != null && buddy instanceof NetworkGroup)
				{
					NetworkGroup ng = (NetworkGroup)buddy;
					return ng.isMyselfModerator();
				}
				if (buddy != null && buddy instanceof AGroup)
				{
					AGroup gr = (AGroup)buddy;
					if (gr.getPriority() == 0 &&
							!gr.getIsModerator())
					{
						return false;
					}
				}
			}
			else
			{
				return true;
			}
		}
		return true;
	}



	
}
