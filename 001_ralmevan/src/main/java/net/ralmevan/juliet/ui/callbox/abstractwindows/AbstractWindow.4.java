package net.ralmevan.juliet.ui.callbox.abstractwindows;
import java.util.Timer;
import java.util.TimerTask;
import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.juliet.ui.callbox.MessagesProvider;
import net.ralmevan.tools.ui.buttons.ImgButton;
import net.ralmevan.tools.ui.buttons.PTTButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Base class for the different types of call boxes.
 */
public abstract class AbstractWindow {
	private static final Logger logger = LogManager.getLogger(AbstractWindow.class.getName());

	//-------------------------------------------------------------------------
	// Shell and layout related attributes
	//-------------------------------------------------------------------------
	protected Shell shell = null;
	
	private boolean showingPttButton=true;
	
	protected int shellSizeType = 1;
	protected boolean isCallActive = false;
	
	private Composite compositeTopBar;
	private Label labelImageTopBar;
	private Label labelTitleTopBar;
	
	protected ImgButton buttonAudioControl;
	protected ImgButton buttonSetPrimaryChannel;
	protected ImgButton buttonRecording;
	protected ImgButton buttonHang;
	protected ImgButton buttonAmbientListening;
    public static int timeBlinkShell=631;
	
	private Composite compositeBanner;
	private Label labelBanner;
	private Label labelTextInfobarTop;
	private Label labelTextInfobarBottom;
	private Label labelImageInfobarBottom;
	
	private Composite compositePTTControl;
	
	protected PTTButton buttonPTT;
	private Composite compositeMAMSessionButtons;
	private GridData gridDataButtonPTTShow;
	private GridData gridDataButtonPTTHide;
	private GridData gridDataCompositeMAMSessionButtonsShow;
	private GridData gridDataCompositeMAMSessionButtonsHide;
	
	private Composite compositeACKEmergencyButton;
	private GridData gridDataCompositeACKEmergencyButtonShow;
	private GridData gridDataCompositeACKEmergencyButtonHide;
	
	protected int inUseAudioButtonState = 0;
	
	private Point loc_init = null;
	
	//Shell color
	static Color colorShellBackground = null;
	static Color colorShellBackgroundBlinking = null;
	
	//Top bar color
	static Color colorTopBarBackgroundFocused = null;
	static Color colorTopBarBackground = null;
	static Color colorTopBarBackgroundAmbientListening = null; 
	static Color colorTopBarTextBlinking = null;

	static Image imageShellChannelCall = null;  
	static Image imageShellEmergencyCall = null;
	static Image imageShellO2OCall = null;
	static Image imageShellAdhocGroupCall = null;
	
	protected String currentTopBarText = "";
	
	//-------------------------------------------------------------------------
	// Method to show/hide PTT button
	//-------------------------------------------------------------------------
	
	public boolean isShowingPTTButton(){
		return showingPttButton;
	}
	
	public void showPTTButton( ) {
		if (shell == null || shell.isDisposed()) {
			return;
		}
		// Widgets may only be touched on the SWT UI thread, so the change is queued there. The
		// flag below is set only when the runnable runs, so isShowingPTTButton() can still return
		// the old value right after this call.
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// The other two panels are switched to their hide layout data first. layout(true)
				// then applies all three GridData changes in one pass.
				compositeMAMSessionButtons.setLayoutData(gridDataCompositeMAMSessionButtonsHide); 
				compositeACKEmergencyButton.setLayoutData(gridDataCompositeACKEmergencyButtonHide); 

				buttonPTT.setLayoutData(gridDataButtonPTTShow); 
				compositePTTControl.layout(true);
				shell.redraw();
				showingPttButton=true;
			}
		});
	}
	
	public void showAcceptRejectButtons() {
		if (shell == null || shell.isDisposed()) {
			return;
		}
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// A shell of size type 0 is first restored to the default size before the
				// accept/reject buttons are shown.
				if (shellSizeType == 0) {
					setShellDefaultSize();
				}
				buttonPTT.setLayoutData(gridDataButtonPTTHide);
				compositeACKEmergencyButton.setLayoutData(gridDataCompositeACKEmergencyButtonHide);
				compositeMAMSessionButtons.setLayoutData(gridDataCompositeMAMSessionButtonsShow);
				compositePTTControl.layout(true);
				shell.redraw();
			}
		});
	}

	public void showAckForEmergencyCallButton() {
		if (shell == null || shell.isDisposed()) {
			return;
		}
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (shellSizeType == 0) {
					setShellDefaultSize();
				}
				buttonPTT.setLayoutData(gridDataButtonPTTHide);
				compositeMAMSessionButtons.setLayoutData(gridDataCompositeMAMSessionButtonsHide);
				compositeACKEmergencyButton.setLayoutData(gridDataCompositeACKEmergencyButtonShow);
				
				compositePTTControl.layout(true);
				shell.redraw();
				// Only this method and showPTTButton change the flag. Showing the accept/reject
				// buttons leaves it unchanged.
				showingPttButton=false;
			}
		});
	}

	public void acceptCall() {}

	public void rejectCall() {}
	/**
	 * Call types and co
	 */
	protected int callType = CALL_CHAT_GROUP; //default call type
	public static final int CALL_EMERGENCY_CHAT = -1;
	public static final int CALL_EMERGENCY = 0;
	public static final int CALL_CHAT_GROUP = 1;
	public static final int CALL_TEMPORARY_GROUP = 2;
	public static final int CALL_O2O  = 3;
	public static final int CALL_PREARRANGED_GROUP=4;

	/**
	 * This only picks the top bar image. Nothing is shown until the next redrawShell().
	 */
	public void setCallType(int callType) {
		this.callType = callType;
		switch (callType){
			case CALL_EMERGENCY_CHAT: inUseImageShell = imageShellEmergencyCall; break;
			case CALL_EMERGENCY: inUseImageShell = imageShellEmergencyCall; break;
			case CALL_CHAT_GROUP: inUseImageShell = imageShellChannelCall; break;
			case CALL_TEMPORARY_GROUP: inUseImageShell = imageShellAdhocGroupCall; break;
			case CALL_O2O: inUseImageShell = imageShellO2OCall; break;
			case CALL_PREARRANGED_GROUP: inUseImageShell = imageShellAdhocGroupCall; break;
			// Any unknown call type gets the emergency image.
			default: inUseImageShell = imageShellEmergencyCall;
		}
	}
	public int getCallType() {
		return callType;
	}
	boolean isActive=false;
	public void setCallActive(boolean isActive) {
		this.isActive = isActive;
	}
	public boolean isCallActive() { return isActive;
	}
	boolean isInTransition = false;
	public void setCallInTransition(boolean isInTransition){
		this.isInTransition = isInTransition;
	}
	public boolean isCallInTransition() { return isInTransition;
	}

	
	//-------------------------------------------------------------------------
	// Method to manage the shell appearance
	//-------------------------------------------------------------------------
	
	protected Image inUseImageShell = null;
	protected String inUseTopBarText = "";
	protected Color inUseTopBarTextColor = null;
	protected Color inUseTopBarColor = null;
	protected Color inUseShellColor = null;
	protected String inUseBannerText = "";
	protected Color inUseBannerTextColor = null;
	protected Color inUseBannerColor = null;
	protected String inUseInfoBarTopText = "";
	protected String inUseInfoBarBottomText = "";
	protected Image inUseInfoBarBottomImage = null;
	protected boolean inUseHangButtonEnabled = false;
	protected boolean inUseRecordingButtonEnabled = true;
	protected boolean inUsePrimaryChannelSelected = false;
	protected boolean inUsePrimaryChannelEnabled = true;
	
	/**
	 * Can be called from any thread, including the blink timer threads. If the shell is missing or
	 * disposed, the call does nothing.
	 */
	public void redrawShell() {
		if (shell == null || shell.isDisposed()) {
			return;
		}
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				redrawShellFromUI();
			}
		});
	}

	/**
	 * Must run on the UI thread. Disposal is checked again because the shell can be disposed
	 * between queueing and running. A null shell is not checked.
	 */
	public void redrawShellFromUI() {
		if (shell.isDisposed())
			return;
		// The first location is recorded once and never updated afterwards.
		if (loc_init == null)
			loc_init = shell.getLocation();
		labelImageTopBar.setImage(inUseImageShell);
		shell.setBackground(inUseShellColor);
		// State 1: ambient listening on, which keeps its own top bar color
		if (buttonAmbientListening.getState() != 1 &&
			inUseTopBarColor != null) {

			compositeTopBar.setBackground(inUseTopBarColor);
			labelImageTopBar.setBackground(inUseTopBarColor);
			labelTitleTopBar.setBackground(inUseTopBarColor);
		}

	    labelTitleTopBar.setForeground(inUseTopBarTextColor);
	    // The ambient listening title is kept across redraws. unsetTopBarColorAmbientListening()
	    // puts back currentTopBarText.
	    if (!labelTitleTopBar
				.getText()
				.equals(MessagesProvider.getString("AMBIENT_LISTENING_CALL_BOX_TITLE"))) {
			labelTitleTopBar.setText(inUseTopBarText);
		}
		compositeBanner.setBackground(inUseBannerColor);
		labelBanner.setBackground(inUseBannerColor);
		labelBanner.setForeground(inUseBannerTextColor);
		labelBanner.setText(inUseBannerText);
		// Long banner text is also shown as tooltip
		if(inUseBannerText.length()>25){
		labelBanner.setToolTipText(inUseBannerText);
		}else{
			labelBanner.setToolTipText("");
		}
		
		labelTextInfobarTop.setText(inUseInfoBarTopText);
		labelTextInfobarBottom.setText(inUseInfoBarBottomText);

		labelImageInfobarBottom.setImage(inUseInfoBarBottomImage);

		buttonHang.setEnabled(inUseHangButtonEnabled);
		buttonRecording.setEnabled(inUseRecordingButtonEnabled);
		// The playback-policy controls are updated only when the product enables them, but the
		// audio button is still redrawn below.
		if (ProductConfiguration.isUsePlaybackPolicies()) {
			buttonSetPrimaryChannel.setSelection(inUsePrimaryChannelSelected);
			buttonSetPrimaryChannel.setEnabled(inUsePrimaryChannelEnabled);
			buttonAudioControl.setState(inUseAudioButtonState);
		}
		shell.redraw();
		buttonHang.redraw();
		buttonRecording.redraw();
		buttonAudioControl.redraw();
		buttonAmbientListening.redraw();
	}

	/**
	 * This touches widgets directly, so it must be called on the UI thread. The same applies to
	 * unsetTopBarColorAmbientListening().
	 */
	public void setTopBarColorAmbientListening() { 
		compositeTopBar.setBackground(colorTopBarBackgroundAmbientListening);
		labelImageTopBar.setBackground(colorTopBarBackgroundAmbientListening);
		labelTitleTopBar.setBackground(colorTopBarBackgroundAmbientListening);
		labelTitleTopBar.setText(MessagesProvider
				.getString("AMBIENT_LISTENING_CALL_BOX_TITLE"));
	}
	
	public void unsetTopBarColorAmbientListening() { 
		if(isFocused){
			compositeTopBar.setBackground(colorTopBarBackgroundFocused);
			labelImageTopBar.setBackground(colorTopBarBackgroundFocused);
			labelTitleTopBar.setBackground(colorTopBarBackgroundFocused);
		}else{
			compositeTopBar.setBackground(colorTopBarBackground);
			labelImageTopBar.setBackground(colorTopBarBackground);
			labelTitleTopBar.setBackground(colorTopBarBackground);
		}
		labelTitleTopBar.setText(currentTopBarText);
	}
	protected boolean isFocused  = false;
	
	public boolean isFocused(){
		return isFocused;
	}
	/**
	 * Expects shell to be set. forceActive() is used only for chat emergency calls. Failures are
	 * logged and not passed on.
	 */
	public void bringToFront(){
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				
				try {
					shell.setActive();
					if(isChatEmergencyCall()){
						shell.forceActive();
					}
				} catch (Exception ex) {
					logger.debug("Error in shell.setActive()");
					ex.printStackTrace();
					logger.error("failed to forceactive this shell");
				}
			}
		});
	}
	
	/**
	 * Focus ends the blinking of a manually answered incoming call or of an emergency call.
	 * Auto-answered calls keep blinking until their own timer stops it.
	 */
	public void setFocused(boolean isFocused) {
		this.isFocused = isFocused;
		//Remove blinking here in case user selected the window under blinking
		if(isFocused && (isIncomingCall() && !isIncomingCallAuto() || isEmergencyCall())){ //Alarm has one style for incoming alarm even if AAM is used.
			stopBlinkingForIncomingCall();
		}
		updateShellColors ();
		redrawShell();
	}
	protected void updateShellColors (){
		inUseShellColor = getShellColor();
		inUseTopBarColor = getTopBarColor();
		inUseTopBarTextColor = getTopBarTextColor();
	}
	public void setFocus() {
		if (shell == null || shell.isDisposed()) {
			return;
		}
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				shell.setActive();
			}
		});
	}

	//-------------------------------------------------------------------------
	// Incoming call handling
	//-------------------------------------------------------------------------
	public void incomingCallMAM() {
		// The flags are set before the colors and buttons change, so the getters see the incoming
		// state. currentTopBarText keeps the text that ambient listening restores.
		isShellActivity = true;
		setIncomingCall(true);
		setIncomingCallAuto(false);
		inUseTopBarText = MessagesProvider.getString("CALLBOX_TOPBAR_INCOMING_CALL");
		currentTopBarText = inUseTopBarText;
		updateTopBarTextIfNeeded();
		showAcceptRejectButtons();
		startBlinkingForIncomingCall();
		if(isEmergencyCall()) startBannerBlinking();
		else stopBannerBlinking();
		redrawShell();
	}

	/**
	 * Unlike the manual case, the top bar text and the buttons are left unchanged here.
	 */
	public void incomingCallAAM() {
		isShellActivity = true;
		setIncomingCall(true);
		setIncomingCallAuto(true);
		startBlinkingForIncomingCall();
	}

	// Auto-answered incoming call in the default call box: blinking stops after a short time
	public void incomingCallAAMForDefaultCB() {
		incomingCallAAM();
		// Timer(String) starts a non-daemon thread for each call.
		Timer timerAutoStopShellBlinking = new Timer("Shell stop blinking for AAM");
		TimerTask timerTaskStopShellBlinking = new TimerTask() {
			@Override
			@SuppressWarnings("SynchronizeOnNonFinalField")
			public void run() {
				// The state is checked again when the task fires, because the call may have been
				// focused, answered or changed to an emergency during the delay.
				if (isIncomingCall() && isIncomingCallAuto() && !isEmergencyCall()) {//Alarm has one style for incoming alarm
					stopBlinkingForIncomingCall();
				}
			}
		};
		// Delay in milliseconds.
		long TIME_BLINKING_AUTO_INCOMING_CALL = 2000;
		timerAutoStopShellBlinking.schedule(timerTaskStopShellBlinking, TIME_BLINKING_AUTO_INCOMING_CALL);
		redrawShell();
	}

	public boolean isChatEmergencyCall(){
		if(callType==CALL_EMERGENCY_CHAT){
			return true;
		}
		return false;
	}
	
	public boolean isEmergencyCall() {
		if(callType==CALL_EMERGENCY){
			return true;
		}else{
			return false;
		}
	}

	protected int timeBlinkingShell = 500;
	protected int timeBlinkingBanner = 500;
	Timer timerShellBlinking = null;
	TimerTask taskChangeShellBlinking = null;
	protected boolean isShellBlinked = false;
	protected boolean isShellActivity =false;

	/**
	 * These are copied from the statics when the instance is created. Later assignments to the
	 * statics are not seen here.
	 */
	Color colorIncomingCallBackgroundBlinkingState = colorShellBackgroundBlinking;
	Color colorIncomingCallTextBlinkingState = colorTopBarTextBlinking;

	public void startBlinkingForIncomingCall() {
		isShellActivity=true;
		// Any running blink timer is cancelled first, so only one task toggles isShellBlinked.
		stopBlinkingShellEffect();
		// This runs on the timer thread. It only updates fields and calls redrawShell(), which
		// moves the widget work to the UI thread.
		taskChangeShellBlinking = new TimerTask() { @Override @SuppressWarnings("SynchronizeOnNonFinalField")
		public void run() {
			inUseShellColor = getShellColor();
			inUseTopBarColor = getTopBarColor();
			inUseTopBarTextColor = getTopBarTextColor();
			isShellBlinked = !isShellBlinked;
			redrawShell();
			}
		};
		timerShellBlinking = new Timer("Shell blinking for incoming call");
		// The first run is immediate, then it repeats every timeBlinkShell ms (631 by default).
		// That value is static and shared by all windows. At a fixed rate, runs delayed by a busy
		// thread are made up in quick succession.
		timerShellBlinking.scheduleAtFixedRate(taskChangeShellBlinking, 0, timeBlinkShell);
	}

	/**
	 * isShellBlinked is reset before the colors are recomputed, so the shell ends in its
	 * non-blinking colors.
	 */
	protected void stopBlinkingForIncomingCall() {
		isShellActivity=false;
		stopBlinkingShellEffect();
		inUseShellColor = getShellColor();
		inUseTopBarColor = getTopBarColor();
		inUseTopBarTextColor = getTopBarTextColor();
		redrawShell();
	}
	
/**
 * Calling this when nothing is running does nothing except reset isShellBlinked.
 */
protected void stopBlinkingShellEffect() {
		
		if (timerShellBlinking != null) {
			timerShellBlinking.cancel();
			timerShellBlinking = null;
		}
		if (taskChangeShellBlinking != null) {
			taskChangeShellBlinking.cancel();
			taskChangeShellBlinking = null;
		}
		isShellBlinked = false;
	}
	
	protected Color getShellColor() {
		return colorShellBackground;

	}
}
