/*
 * Builds and runs a call window in SWT, made with only the SWT.BORDER style. A static loader runs
 * once and fills shared colors, fonts and image arrays with one image per button state. Each
 * instance then builds a shell with a draggable top bar, a three-column control row (left buttons;
 * a center area with the banner, infobars and PTT area; right recording, volume and hang controls)
 * and a chat area below. Callers change the look by setting the protected inUse* fields and
 * calling redrawShell, which moves to the UI thread through asyncExec; redrawShellFromUI then
 * copies those fields into the widgets. Blinking comes from java.util.Timer tasks: they recompute
 * colors from callType, focus and the call flags, then ask for a redraw, so the color getters run
 * on timer threads and all widget work runs on the UI thread. The constructor calls the subclass
 * hook prepareAbstractWindowData before the shared resources are loaded and the widgets are built.
 */
package net.ralmevan.juliet.ui.callbox.abstractwindows;
import java.awt.MouseInfo;
import java.util.Timer;
import java.util.TimerTask;
import net.ralmevan.juliet.ImagesResource;
import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.IconsProvider;
import net.ralmevan.juliet.ui.callbox.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.tools.ui.buttons.ImgButton;
import net.ralmevan.tools.ui.buttons.PTTButton;
import net.ralmevan.tools.ui.buttons.VUMeter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base class for the different types of call boxes.
 *
 * Base for call windows. It holds the size state, call-direction flags and top bar text of one
 * window, plus static colors, fonts and images shared by all windows.
 *
 * Base class of the call box windows. The colors, fonts and images shared by
 * these windows are loaded once by {@link #prepareUIComponents()}.
 *
 * Abstract window class. Builds the control composites (left, center,
 * right) and the chat area, and wires up their buttons, meters and layouts.
 */
public abstract class AbstractWindow {

	/**
	 * These colors, fonts and images are static, so every window shares them. Assigning one from a
	 * subclass changes it for all windows built after that.
	 *
	 * These resources are static, so disposing them affects every window at once.
	 *
	 * These statics are shared by every window and must be loaded before createCenterComposite
	 * runs. Each image array's element 0 sets its button's size hints, so a null or empty array
	 * throws there. A null color or font leaves the widget on its SWT default.
	 *
	 * The static images, colours and fonts below stay null until initialised, and they are shared
	 * by all windows.
	 */
	private static boolean isUiInitialized = false;

	/**
	 * Window top bar images
	 */
	static Image[] imagesTopBarButtonMinimize = null;

	/**
	 * Used as the state-1 images of both the minimize and the maximize button, so one array serves
	 * two widgets. disposeImageArray is called on it once, and the isDisposed check in
	 * disposeImage would skip it anyway if it were passed twice.
	 */
	static Image[] imagesTopBarButtonRestore = null;

	static Image[] imagesTopBarButtonMaximize = null;

	static Image[] imagesTopBarButtonClose = null;

	/**
	 * State-0 images of the HID toggle come from HidOff and state-1 images from HidOn. Every slot
	 * of each array is loaded from the same key and file, so the button looks the same in every
	 * slot of a state.
	 */
	static Image[] imagesTopBarButtonHidOn = null;

	static Image[] imagesTopBarButtonHidOff = null;

	/**
	 * Off and On fill states 0 and 1 of the distress toggle in createTopBarComposite. As with the
	 * HID arrays, all nine slots of each array use one key and file.
	 */
	static Image[] imagesTopBarDistressButtonHidOn = null;

	static Image[] imagesTopBarDistressButtonHidOff = null;

	static Image[] imagesTopBarDistressButtonHidGreen = null;

	/**
	 * Shell colors
	 */
	static Color colorShellBackgroundFocused = null;

	/**
	 * Loaded from ColorProvider by key. getShellColor always returns this color, so the shell body
	 * keeps it while the top bar is the part that blinks.
	 */
	static Color colorShellBackground = null;

	/**
	 * getTopBarColor returns this during an incoming-call blink on the phase where isShellBlinked
	 * is false, for any callType except -1.
	 */
	static Color colorShellBackgroundBlinking = null;

	/**
	 * For callType -1, getTopBarColor alternates between this color and
	 * colorShellEmergencyIncomingCallBlinking while isShellActivity is true.
	 */
	static Color colorShellEmergencyIncomingCall = null;

	static Color colorShellEmergencyIncomingCallBlinking = null;

	static Color colorTextEmergencyIncomingCall = null;

	static Color colorTextEmergencyIncomingCallBlinking = null;

	/**
	 * Top bar fonts and colors
	 */
	static Color colorTopBarBackgroundFocused = null;

	/**
	 * Applied to the top bar when a window is built, and again by unsetTopBarColorAmbientListening
	 * when the window is not focused. Every branch of getTopBarColor assigns its own color, so the
	 * getter only uses this as its first value before the branches overwrite it.
	 */
	static Color colorTopBarBackground = null;

	static Color colorTopBarBackgroundBlinking = null;

	/**
	 * Created here from fixed RGB values, unlike the keyed colors, and applied to the whole top
	 * bar by setTopBarColorAmbientListening.
	 */
	static Color colorTopBarBackgroundAmbientListening = null;

	static Color colorTopBarTextFocused = null;

	static Color colorTopBarText = null;

	static Color colorTopBarTextBlinking = null;

	/**
	 * Set on the top bar title label when it is created. disposeUIComponents disposes it together
	 * with the other shared fonts.
	 */
	static Font fontTopBarText = null;

	/**
	 * Window background
	 */
	static Color colorWindowBackground = null;

	/**
	 * Given the same grey as colorWindowBackground by prepareUIComponents. init only reads
	 * colorWindowBackground.
	 */
	static Color colorWindowBackgroundFocused = null;

	/**
	 * Window buttons images
	 */
	static Image[] imagesButtonAudioControlNormal = null;

	/**
	 * States 0 to 3 of buttonAudioControl take the Normal, Mute, Left and Right arrays in that
	 * order. redrawShellFromUI selects one of them through inUseAudioButtonState.
	 */
	static Image[] imagesButtonAudioControlMute = null;

	static Image[] imagesButtonAudioControlLeft = null;

	static Image[] imagesButtonAudioControlRight = null;

	/**
	 * Single-state image set for buttonLocateMe. Slot 8 is loaded from the disabled key, the
	 * others alternate between the normal and press keys.
	 */
	static Image[] imagesButtonLocateMe = null;

	/**
	 * NotSet is state 0 and Set is state 1 of buttonSetPrimaryChannel. That button exists only
	 * when ProductConfiguration.isUsePlaybackPolicies() is true.
	 */
	static Image[] imagesButtonPrimaryChannelNotSet = null;

	static Image[] imagesButtonPrimaryChannelSet = null;

	/**
	 * State 0 and state 1 of buttonAmbientListening. redrawShellFromUI leaves the top bar colors
	 * alone while that button reports state 1.
	 */
	static Image[] imagesButtonAmbientListening0 = null;

	static Image[] imagesButtonAmbientListening1 = null;

	/**
	 * States 0, 1 and 2 of buttonShowChat. The minimize listener checks for state 1 to add the
	 * chat area height back when the window is restored.
	 */
	static Image[] imagesButtonChat0 = null;

	static Image[] imagesButtonChat1 = null;
	
	static Image[] imagesButtonChat2 = null;

	/**
	 * State 0 and state 1 of buttonRecording. Element 0 of the Off array also sets the size of the
	 * volume composite, the volume scale and the banner width.
	 */
	static Image[] imagesButtonRecordingOff = null;

	static Image[] imagesButtonRecordingOn = null;
	
	/**
	 * Only image set of buttonHang. That button starts disabled, and redrawShellFromUI enables it
	 * from inUseHangButtonEnabled.
	 */
	static Image[] imagesButtonHang = null;

	/**
	 * Banner colors
	 */
	static Color colorOutsideMarginBanner = null;

	static Color colorInsideMarginBanner = null;

	static Color colorBannerEmergencyCall = null;

	static Color colorBannerEmergencyCallBlinking = null;

	static Color colorBannerEmergencyCallText = null;

	static Color colorBannerEmergencyCallTextBlinking = null;

	/**
	 * Used only as the first value of colorInUseBanner in init. getBannerColor never returns it,
	 * because its switch falls through to the O2O colors for every callType.
	 */
	static Color colorBannerGroupCall = null;

	static Color colorBannerGroupCallText = null;

	static Color colorBannerGroupCallBlinking = null;

	static Color colorBannerGroupCallTextBlinking = null;

	/**
	 * getBannerColor and getBannerTextColor return these O2O colors for every callType while a
	 * call is active, alternating with the Blinking variants while the banner blink task runs.
	 */
	static Color colorBannerO2OCall = null;

	static Color colorBannerO2OCallText = null;

	static Color colorBannerO2OCallBlinking = null;

	static Color colorBannerO2OCallTextBlinking = null;

	/**
	 * Banner background and text used whenever no call is active. init copies them into
	 * inUseBannerColor and inUseBannerTextColor before any widget exists.
	 */
	static Color colorBannerInactiveCall = null;

	static Color colorBannerInactiveCallText = null;

	static Font fontBannerText = null;

	/**
	 * Infobar colors
	 */
	static Color colorOutsideMarginInfobars = null;

	/**
	 * Fixed background of the top infobar. redrawShellFromUI changes only the infobar text and
	 * image, never these colors.
	 */
	static Color colorInfobarTop = null;

	static Color colorInfobarTopText = null;

	static Font fontInfobarTopText = null;

	static Color colorInfobarBottom = null;

	static Color colorInfobarBottomText = null;

	static Font fontInfobarBottomText = null;
	
	/**
	 * Buttons ptt, ack, accept, reject images
	 */
	static Image[] imagesButtonPTT = null;
	
	/**
	 * Image set for the emergency acknowledgement button. Unlike most arrays, slot 8 is the normal
	 * image rather than a disabled one.
	 */
	static Image[] imagesButtonACK = null;
	
	/**
	 * Accept and Reject fill the two buttons of the session composite, which is shown only by
	 * showAcceptRejectButtons.
	 */
	static Image[] imagesButtonAccept = null;
	
	static Image[] imagesButtonReject = null;

	/**
	 * Infobar images
	 */
	static Image imageVUMeter = null;

	/**
	 * Number of frames inside imageVUMeter. createRightComposite passes this count to the VU meter
	 * together with the image.
	 */
	static int imageVUMeterFrames = 0;

	/**
	 * talkburstReleased and talkburstGranted put the face image into the bottom infobar, and
	 * talkburstTaken puts the talking image there when the speaker's buddy type is 0 or 2.
	 */
	static Image imageInfobarFace = null;

	static Image imageInfobarTalking = null;

	static Image imageInfobarAlert = null;

	static Image imageInfobarClock = null;

	static Image imageInfobarMic = null;

	static Image imageInfobarSpeaker = null;

	/**
	 * Shell icons
	 */
	static Image imageShellChannelCall = null;

	static Image imageShellEmergencyCall = null;

	static Image imageShellO2OCall = null;

	static Image imageShellAdhocGroupCall = null;

	/**
	 * Shown on the send-file button of the chat row. disposeUIComponents does not pass it to any
	 * dispose helper.
	 */
	static Image imageChatClip = null;

    
    /**
     * Shared by the static dispose helpers and the instance code. Failures in blinking timers or
     * shell activation are logged here rather than rethrown.
     */
    private static  final Logger logger = LogManager.getLogger(AbstractWindow.class.getName());

	
	
	/**
	 * Guarded by isUiInitialized, so only the first call loads anything and later calls return at
	 * once. Each window's init calls it, which makes the first window pay the loading cost. After
	 * disposeUIComponents clears the flag, the next call replaces every static reference with a
	 * fresh resource. All colors and fonts are made on the workbench Display, so this must run
	 * where that Display is usable.
	 */
	public static void prepareUIComponents(){
		if(isUiInitialized)
			return;
		
		
		// Colors come from two sources: ColorProvider lookups by key, and fixed RGB values built
		// with new Color in this method. disposeUIComponents disposes both kinds in the same way.
		colorShellBackground = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorShellBackground");
		colorShellBackgroundFocused = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorShellBackgroundFocused");
		colorShellBackgroundBlinking = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorShellBackgroundBlinking");
		colorShellEmergencyIncomingCall = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorShellEmergencyIncomingCall");
		// Fixed pure red for the blink phase of callType -1. A different color for that phase has
		// to be changed here, not in ColorProvider.
		colorShellEmergencyIncomingCallBlinking = new Color(PlatformUI.getWorkbench().getDisplay(), 255, 0, 0);
		
		colorTextEmergencyIncomingCall = new Color(PlatformUI.getWorkbench().getDisplay(), 0, 0, 0);
		colorTextEmergencyIncomingCallBlinking = new Color( PlatformUI.getWorkbench().getDisplay(), 255, 255, 255 );
		
		/*
		 * Color windows background
		 */
		colorWindowBackground = new Color(PlatformUI.getWorkbench().getDisplay(), 240, 240, 240);
		colorWindowBackgroundFocused = new Color(PlatformUI.getWorkbench().getDisplay(), 240, 240, 240);
		
		/**
		 * Icons to window buttons
		 */
		imagesTopBarButtonMinimize = new Image[ImgButton.MAX_ACTIONS];
		imagesTopBarButtonRestore = new Image[ImgButton.MAX_ACTIONS];
		imagesTopBarButtonMaximize = new Image[ImgButton.MAX_ACTIONS];
		imagesTopBarButtonClose = new Image[ImgButton.MAX_ACTIONS];
		imagesTopBarButtonHidOn = new Image[ImgButton.MAX_ACTIONS];
		imagesTopBarButtonHidOff = new Image[ImgButton.MAX_ACTIONS];
		imagesTopBarDistressButtonHidOn = new Image[ImgButton.MAX_ACTIONS];
		imagesTopBarDistressButtonHidOff = new Image[ImgButton.MAX_ACTIONS];
		imagesTopBarDistressButtonHidGreen = new Image[ImgButton.MAX_ACTIONS];
		
		// All nine slots repeat one key and file, so this toggle shows the same picture whatever
		// slot ImgButton picks for the current action.
		imagesTopBarButtonHidOn[0] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_on.png"));
		imagesTopBarButtonHidOn[1] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_on.png"));
		imagesTopBarButtonHidOn[2] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_on.png"));
		imagesTopBarButtonHidOn[3] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_on.png"));
		imagesTopBarButtonHidOn[4] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_on.png"));
		imagesTopBarButtonHidOn[5] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_on.png"));
		imagesTopBarButtonHidOn[6] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_on.png"));
		imagesTopBarButtonHidOn[7] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_on.png"));
		imagesTopBarButtonHidOn[8] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_on.png"));
		
		imagesTopBarButtonHidOff[0] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_off.png"));
		imagesTopBarButtonHidOff[1] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_off.png"));
		imagesTopBarButtonHidOff[2] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_off.png"));
		imagesTopBarButtonHidOff[3] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_off.png"));
		imagesTopBarButtonHidOff[4] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_off.png"));
		imagesTopBarButtonHidOff[5] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_off.png"));
		imagesTopBarButtonHidOff[6] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_off.png"));
		imagesTopBarButtonHidOff[7] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_off.png"));
		imagesTopBarButtonHidOff[8] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_HID_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/hid_off.png"));
		
		imagesTopBarDistressButtonHidOff[0] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_off.png"));
		imagesTopBarDistressButtonHidOff[1] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_off.png"));
		imagesTopBarDistressButtonHidOff[2] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_off.png"));
		imagesTopBarDistressButtonHidOff[3] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_off.png"));
		imagesTopBarDistressButtonHidOff[4] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_off.png"));
		imagesTopBarDistressButtonHidOff[5] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_off.png"));
		imagesTopBarDistressButtonHidOff[6] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_off.png"));
		imagesTopBarDistressButtonHidOff[7] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_off.png"));
		imagesTopBarDistressButtonHidOff[8] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_OFF_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_off.png"));
		
		imagesTopBarDistressButtonHidOn[0] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_on.png"));
		imagesTopBarDistressButtonHidOn[1] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_on.png"));
		imagesTopBarDistressButtonHidOn[2] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_on.png"));
		imagesTopBarDistressButtonHidOn[3] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_on.png"));
		imagesTopBarDistressButtonHidOn[4] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_on.png"));
		imagesTopBarDistressButtonHidOn[5] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_on.png"));
		imagesTopBarDistressButtonHidOn[6] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_on.png"));
		imagesTopBarDistressButtonHidOn[7] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_on.png"));
		imagesTopBarDistressButtonHidOn[8] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_ON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_on.png"));
		
		imagesTopBarDistressButtonHidGreen[0] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_GREEN_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_green.png"));
		imagesTopBarDistressButtonHidGreen[1] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_GREEN_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_green.png"));
		imagesTopBarDistressButtonHidGreen[2] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_GREEN_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_green.png"));
		imagesTopBarDistressButtonHidGreen[3] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_GREEN_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_green.png"));
		imagesTopBarDistressButtonHidGreen[4] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_GREEN_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_green.png"));
		imagesTopBarDistressButtonHidGreen[5] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_GREEN_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_green.png"));
		imagesTopBarDistressButtonHidGreen[6] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_GREEN_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_green.png"));
		imagesTopBarDistressButtonHidGreen[7] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_GREEN_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_green.png"));
		imagesTopBarDistressButtonHidGreen[8] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_DISTRESS_GREEN_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/distress_green.png"));
		
		
		// Slot pattern for the window buttons: 0, 4 and 8 use the normal key, 1, 3, 5 and 7 the
		// press key, and 2 and 6 the hover key. What each slot stands for is decided by ImgButton.
		imagesTopBarButtonMinimize[0] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_normal.png"));
		imagesTopBarButtonMinimize[1] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_press.png"));
		imagesTopBarButtonMinimize[2] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_hover.png"));
		imagesTopBarButtonMinimize[3] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_press.png"));
		imagesTopBarButtonMinimize[4] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_normal.png"));
		imagesTopBarButtonMinimize[5] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_press.png"));
		imagesTopBarButtonMinimize[6] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_hover.png"));
		imagesTopBarButtonMinimize[7] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_press.png"));
		imagesTopBarButtonMinimize[8] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_normal.png"));
		
		// Maximize follows the same normal/press/hover pattern as minimize. The button that shows
		// it gets zero size hints in createTopBarComposite.
		imagesTopBarButtonMaximize[0] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_normal.png"));
		imagesTopBarButtonMaximize[1] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_press.png"));
		imagesTopBarButtonMaximize[2] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_hover.png"));
		imagesTopBarButtonMaximize[3] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_press.png"));
		imagesTopBarButtonMaximize[4] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_normal.png"));
		imagesTopBarButtonMaximize[5] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_press.png"));
		imagesTopBarButtonMaximize[6] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_hover.png"));
		imagesTopBarButtonMaximize[7] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_press.png"));
		imagesTopBarButtonMaximize[8] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_normal.png"));

		// The restore set serves as state 1 of both minimize and maximize, so its slot pattern has
		// to match theirs.
		imagesTopBarButtonRestore[0] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_normal.png"));
		imagesTopBarButtonRestore[1] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_press.png"));
		imagesTopBarButtonRestore[2] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_hover.png"));
		imagesTopBarButtonRestore[3] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_press.png"));
		imagesTopBarButtonRestore[4] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_normal.png"));
		imagesTopBarButtonRestore[5] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_press.png"));
		imagesTopBarButtonRestore[6] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_hover.png"));
		imagesTopBarButtonRestore[7] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_press.png"));
		imagesTopBarButtonRestore[8] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_normal.png"));

		// Same pattern as minimize, except that slot 8 uses the close-disabled key and file
		// instead of the normal image.
		imagesTopBarButtonClose[0] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_normal.png"));
		imagesTopBarButtonClose[1] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_press.png"));
		imagesTopBarButtonClose[2] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_hover.png"));
		imagesTopBarButtonClose[3] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_press.png"));
		imagesTopBarButtonClose[4] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_normal.png"));
		imagesTopBarButtonClose[5] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_press.png"));
		imagesTopBarButtonClose[6] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_hover.png"));
		imagesTopBarButtonClose[7] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_press.png"));
		imagesTopBarButtonClose[8] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_DISABLED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_disabled.png"));

		/**
		 * Top bar colors and fonts initialization
		 */
		colorTopBarBackground = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorTopBarBackground");
		// unsetTopBarColorAmbientListening uses this color for a focused window. getTopBarColor
		// instead returns colorShellBackgroundFocused when focused, so the two paths can give
		// different blues.
		colorTopBarBackgroundFocused = new Color(PlatformUI.getWorkbench().getDisplay(), 1, 1, 102);
		colorTopBarBackgroundBlinking = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorTopBarBackgroundBlinking");
		
		// Normal title text is a dark grey, while focused and blinking text are both white. As a
		// result, text-color changes during an incoming-call blink cannot be seen.
		colorTopBarText = new Color(PlatformUI.getWorkbench().getDisplay(), 60, 60, 60);
		colorTopBarTextFocused = new Color(PlatformUI.getWorkbench().getDisplay(), 255, 255, 255);
		colorTopBarTextBlinking = new Color(PlatformUI.getWorkbench().getDisplay(), 255, 255, 255);
		
		// Tahoma 8 bold for the top-bar title. Each font created here is disposed in
		// disposeUIComponents.
		fontTopBarText = new Font(PlatformUI.getWorkbench().getDisplay(), "Tahoma", 8, SWT.BOLD);

		colorTopBarBackgroundAmbientListening = new Color(PlatformUI.getWorkbench().getDisplay(), 34, 177, 76);

		/**
		 * Buttons control audio initialization
		 */
		imagesButtonAudioControlNormal = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonAudioControlMute = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonAudioControlLeft = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonAudioControlRight = new Image[ImgButton.MAX_ACTIONS];
		
		// From here on most file paths come from IconsProvider by name and are resolved inside the
		// callBox plugin. Even slots take the normal icon and odd slots the press icon.
		imagesButtonAudioControlNormal[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_SPEAKER_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_SPEAKER_NORMAL")));
		imagesButtonAudioControlNormal[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_SPEAKER_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_SPEAKER_PRESS")));
		imagesButtonAudioControlNormal[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_SPEAKER_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_SPEAKER_NORMAL")));
		imagesButtonAudioControlNormal[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_SPEAKER_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_SPEAKER_PRESS")));
		imagesButtonAudioControlNormal[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_SPEAKER_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_SPEAKER_NORMAL")));
		imagesButtonAudioControlNormal[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_SPEAKER_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_SPEAKER_PRESS")));
		imagesButtonAudioControlNormal[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_SPEAKER_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_SPEAKER_NORMAL")));
		imagesButtonAudioControlNormal[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_SPEAKER_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_SPEAKER_PRESS")));
		imagesButtonAudioControlNormal[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_SPEAKER_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_SPEAKER_NORMAL")));
		
		imagesButtonAudioControlMute[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_MUTE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_MUTE_NORMAL")));
		imagesButtonAudioControlMute[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_MUTE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_MUTE_PRESS")));
		imagesButtonAudioControlMute[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_MUTE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_MUTE_NORMAL")));
		imagesButtonAudioControlMute[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_MUTE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_MUTE_PRESS")));
		imagesButtonAudioControlMute[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_MUTE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_MUTE_NORMAL")));
		imagesButtonAudioControlMute[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_MUTE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_MUTE_PRESS")));
		imagesButtonAudioControlMute[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_MUTE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_MUTE_NORMAL")));
		imagesButtonAudioControlMute[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_MUTE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_MUTE_PRESS")));
		imagesButtonAudioControlMute[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_MUTE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_MUTE_NORMAL")));

		imagesButtonAudioControlLeft[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_LEFT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_LEFT_NORMAL")));
		imagesButtonAudioControlLeft[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_LEFT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_LEFT_PRESS")));
		imagesButtonAudioControlLeft[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_LEFT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_LEFT_NORMAL")));
		imagesButtonAudioControlLeft[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_LEFT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_LEFT_PRESS")));
		imagesButtonAudioControlLeft[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_LEFT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_LEFT_NORMAL")));
		imagesButtonAudioControlLeft[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_LEFT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_LEFT_PRESS")));
		imagesButtonAudioControlLeft[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_LEFT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_LEFT_NORMAL")));
		imagesButtonAudioControlLeft[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_LEFT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_LEFT_PRESS")));
		imagesButtonAudioControlLeft[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_LEFT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_LEFT_NORMAL")));

		imagesButtonAudioControlRight[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_RIGHT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_RIGHT_NORMAL")));
		imagesButtonAudioControlRight[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_RIGHT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_RIGHT_PRESS")));
		imagesButtonAudioControlRight[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_RIGHT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_RIGHT_NORMAL")));
		imagesButtonAudioControlRight[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_RIGHT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_RIGHT_PRESS")));
		imagesButtonAudioControlRight[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_RIGHT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_RIGHT_NORMAL")));
		imagesButtonAudioControlRight[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_RIGHT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_RIGHT_PRESS")));
		imagesButtonAudioControlRight[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_RIGHT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_RIGHT_NORMAL")));
		imagesButtonAudioControlRight[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_RIGHT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_RIGHT_PRESS")));
		imagesButtonAudioControlRight[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AUDIO_RIGHT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AUDIO_RIGHT_NORMAL")));
		
		/*
		 * LOCATE ME
		 */
		imagesButtonLocateMe = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonLocateMe[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_LOCATE_ACTION_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_LOCATE_ME_NORMAL")));
		imagesButtonLocateMe[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_LOCATE_ACTION_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_LOCATE_ME_PRESS")));
		imagesButtonLocateMe[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_LOCATE_ACTION_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_LOCATE_ME_NORMAL")));
		imagesButtonLocateMe[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_LOCATE_ACTION_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_LOCATE_ME_PRESS")));
		imagesButtonLocateMe[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_LOCATE_ACTION_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_LOCATE_ME_NORMAL")));
		imagesButtonLocateMe[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_LOCATE_ACTION_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_LOCATE_ME_PRESS")));
		imagesButtonLocateMe[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_LOCATE_ACTION_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_LOCATE_ME_NORMAL")));
		imagesButtonLocateMe[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_LOCATE_ACTION_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_LOCATE_ME_PRESS")));
		imagesButtonLocateMe[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_LOCATE_ACTION_DISABLED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_LOCATE_ME_DISABLED")));
		
		/**
		 * Icon buttons primary call for group
		 */
		imagesButtonPrimaryChannelNotSet = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonPrimaryChannelSet = new Image[ImgButton.MAX_ACTIONS];
		
		imagesButtonPrimaryChannelNotSet[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_NORMAL")));
		imagesButtonPrimaryChannelNotSet[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_PRESS")));
		imagesButtonPrimaryChannelNotSet[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_NORMAL")));
		imagesButtonPrimaryChannelNotSet[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_PRESS")));
		imagesButtonPrimaryChannelNotSet[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_NORMAL")));
		imagesButtonPrimaryChannelNotSet[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_PRESS")));
		imagesButtonPrimaryChannelNotSet[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_NORMAL")));
		imagesButtonPrimaryChannelNotSet[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_PRESS")));
		imagesButtonPrimaryChannelNotSet[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_NORMAL")));
		
		imagesButtonPrimaryChannelSet[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_ON_PRESS")));
		imagesButtonPrimaryChannelSet[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_ON_PRESS")));
		imagesButtonPrimaryChannelSet[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_ON_PRESS")));
		imagesButtonPrimaryChannelSet[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_ON_PRESS")));
		imagesButtonPrimaryChannelSet[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_ON_PRESS")));
		imagesButtonPrimaryChannelSet[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_ON_PRESS")));
		imagesButtonPrimaryChannelSet[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_ON_PRESS")));
		imagesButtonPrimaryChannelSet[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_ON_PRESS")));
		imagesButtonPrimaryChannelSet[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_ON_PRESS")));
		
		/**
		 * Chat buttons images
		 */
		imagesButtonChat0 = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonChat0[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_NORMAL")));
		imagesButtonChat0[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat0[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_NORMAL")));
		imagesButtonChat0[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat0[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_NORMAL")));
		imagesButtonChat0[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat0[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_NORMAL")));
		imagesButtonChat0[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat0[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_DISABLED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_DISABLED")));
		
		// State 1 of the chat button: all nine slots use the pressed key and icon, so an open chat
		// looks pressed whatever the action.
		imagesButtonChat1 = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonChat1[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));

		// State 2 of the chat button: every slot uses the pending key, with the odd slots passing
		// the pressed icon path.
		imagesButtonChat2 = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonChat2[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PENDING_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PENDING")));
		imagesButtonChat2[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PENDING_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat2[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PENDING_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PENDING")));
		imagesButtonChat2[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PENDING_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat2[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PENDING_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PENDING")));
		imagesButtonChat2[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PENDING_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat2[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PENDING_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PENDING")));
		imagesButtonChat2[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PENDING_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat2[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PENDING_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PENDING")));

		/**
		 * Ambient listening button images initialization
		 */
		imagesButtonAmbientListening0 = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonAmbientListening0[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_NORMAL")));
		imagesButtonAmbientListening0[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening0[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_NORMAL")));
		imagesButtonAmbientListening0[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening0[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_NORMAL")));
		imagesButtonAmbientListening0[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening0[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_NORMAL")));
		imagesButtonAmbientListening0[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening0[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_DISABLED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_DISABLED")));

		// Ambient listening state 1: every slot uses the pressed key and icon.
		imagesButtonAmbientListening1 = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonAmbientListening1[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening1[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening1[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening1[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening1[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening1[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening1[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening1[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening1[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		
		/**
		 * Call recording and hang buttons images
		 */
		imagesButtonRecordingOff = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonRecordingOn = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonHang = new Image[ImgButton.MAX_ACTIONS];
		
		imagesButtonRecordingOff[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_NORMAL")));
		imagesButtonRecordingOff[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOff[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_NORMAL")));
		imagesButtonRecordingOff[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOff[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_NORMAL")));
		imagesButtonRecordingOff[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOff[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_NORMAL")));
		imagesButtonRecordingOff[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOff[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_DISABLED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_DISABLED")));
		
		imagesButtonRecordingOn[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_ON_PRESS")));
		imagesButtonRecordingOn[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOn[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_ON_PRESS")));
		imagesButtonRecordingOn[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOn[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_ON_PRESS")));
		imagesButtonRecordingOn[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOn[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_ON_PRESS")));
		imagesButtonRecordingOn[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOn[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_ON_DISABLED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_ON_DISABLED")));
		
		// Hang follows the normal/press alternation with a disabled image in slot 8. That image
		// matters because the hang button starts disabled.
		imagesButtonHang[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_HANG_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_HANG_NORMAL")));
		imagesButtonHang[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_HANG_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_HANG_PRESS")));
		imagesButtonHang[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_HANG_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_HANG_NORMAL")));
		imagesButtonHang[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_HANG_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_HANG_PRESS")));
		imagesButtonHang[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_HANG_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_HANG_NORMAL")));
		imagesButtonHang[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_HANG_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_HANG_PRESS")));
		imagesButtonHang[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_HANG_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_HANG_NORMAL")));
		imagesButtonHang[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_HANG_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_HANG_PRESS")));
		imagesButtonHang[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_HANG_DISABLED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_HANG_DISABLED")));

		/**
		 * Banner colors and fonts initialization
		 */
		colorOutsideMarginBanner = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorOutsideMarginBanner");
		colorInsideMarginBanner = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorInsideMarginBanner");
		
		colorBannerEmergencyCall = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorBannerEmergencyCall");
		colorBannerEmergencyCallBlinking = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorBannerEmergencyCallBlinking");
		
		colorBannerEmergencyCallText = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorBannerEmergencyCallText");
		colorBannerEmergencyCallTextBlinking = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorBannerEmergencyCallTextBlinking");

		colorBannerGroupCall = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorBannerGroupCall");
		colorBannerGroupCallText = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorBannerGroupCallText");
		colorBannerGroupCallBlinking = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorBannerGroupCallBlinking");
		colorBannerGroupCallTextBlinking = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorBannerGroupCallTextBlinking");

		colorBannerO2OCall = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorBannerO2OCall");
		colorBannerO2OCallText = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorBannerO2OCallText");
		colorBannerO2OCallBlinking = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorBannerO2OCallBlinking");
		colorBannerO2OCallTextBlinking = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorBannerO2OCallTextBlinking");

		colorBannerInactiveCall = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorBannerInactiveCall");
		colorBannerInactiveCallText = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorBannerInactiveCallText");

		// Tahoma 11 bold for the banner label, the largest of the three fonts built here.
		fontBannerText = new Font(PlatformUI.getWorkbench().getDisplay(), "Tahoma", 11, SWT.BOLD);
		
		/**
		 *  Infobar colors and font initialization
		 */
		colorOutsideMarginInfobars = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorOutsideMarginInfobars");
		colorInfobarTop = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorInfobarTop");
		colorInfobarTopText = new Color(PlatformUI.getWorkbench().getDisplay(), 0, 0, 0);
		fontInfobarTopText = new Font(PlatformUI.getWorkbench().getDisplay(), "Tahoma", 10, SWT.NONE);
		colorInfobarBottom = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorInfobarBottom");
		colorInfobarBottomText = new Color(PlatformUI.getWorkbench().getDisplay(), 0, 0, 0);
		fontInfobarBottomText = new Font(PlatformUI.getWorkbench().getDisplay(), "Tahoma", 10, SWT.NONE);
		/**
		 * Initialization push to talk, ack, accept, reject buttons images
		 */
		imagesButtonPTT = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonACK = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonAccept = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonReject = new Image[ImgButton.MAX_ACTIONS];
		
		imagesButtonPTT[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_NORMAL")));
		imagesButtonPTT[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_PRESS")));
		imagesButtonPTT[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_NORMAL")));
		imagesButtonPTT[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_PRESS")));
		imagesButtonPTT[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_NORMAL")));
		imagesButtonPTT[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_PRESS")));
		imagesButtonPTT[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_NORMAL")));
		imagesButtonPTT[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_PRESS")));
		imagesButtonPTT[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_DISABLED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_DISABLED")));
		
		// The acknowledgement images use fixed plugin paths rather than IconsProvider names, and
		// slot 8 repeats the normal image.
		imagesButtonACK[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned.png"));
		imagesButtonACK[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned_pressed.png"));
		imagesButtonACK[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned.png"));
		imagesButtonACK[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned_pressed.png"));
		imagesButtonACK[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned.png"));
		imagesButtonACK[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned_pressed.png"));
		imagesButtonACK[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned.png"));
		imagesButtonACK[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned_pressed.png"));
		imagesButtonACK[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned.png"));
		
		// Accept and reject alternate normal and press images, and slot 8 is normal, so neither
		// has a disabled look.
		imagesButtonAccept[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACCEPT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_ACCEPT_NORMAL")));
		imagesButtonAccept[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACCEPT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_ACCEPT_PRESS")));
		imagesButtonAccept[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACCEPT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_ACCEPT_NORMAL")));
		imagesButtonAccept[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACCEPT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_ACCEPT_PRESS")));
		imagesButtonAccept[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACCEPT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_ACCEPT_NORMAL")));
		imagesButtonAccept[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACCEPT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_ACCEPT_PRESS")));
		imagesButtonAccept[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACCEPT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_ACCEPT_NORMAL")));
		imagesButtonAccept[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACCEPT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_ACCEPT_PRESS")));
		imagesButtonAccept[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACCEPT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_ACCEPT_NORMAL")));
		
		imagesButtonReject[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_REJECT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_REJECT_NORMAL")));
		imagesButtonReject[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_REJECT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_REJECT_PRESS")));
		imagesButtonReject[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_REJECT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_REJECT_NORMAL")));
		imagesButtonReject[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_REJECT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_REJECT_PRESS")));
		imagesButtonReject[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_REJECT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_REJECT_NORMAL")));
		imagesButtonReject[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_REJECT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_REJECT_PRESS")));
		imagesButtonReject[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_REJECT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_REJECT_NORMAL")));
		imagesButtonReject[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_REJECT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_REJECT_PRESS")));
		imagesButtonReject[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_REJECT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_REJECT_NORMAL")));
		
		
		// One image holding all VU meter frames. imageVUMeterFrames is stored next to it so both
		// can be handed to the VU meter together.
		imageVUMeter = ImagesResource.getInstance().getImage("CALLBOX_VUMETER_FRAMES_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/vumeter.png"));
		imageVUMeterFrames = 8;
		
		imageInfobarAlert = ImagesResource.getInstance().getImage("CALLBOX_INFOBAR_ICON_ALERT_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/infobar/alert.png"));
		imageInfobarClock = ImagesResource.getInstance().getImage("CALLBOX_INFOBAR_ICON_CLOCK_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/infobar/clock.png"));
		imageInfobarTalking = ImagesResource.getInstance().getImage("CALLBOX_INFOBAR_ICON_TALKING_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/infobar/face_talking.png"));
		imageInfobarFace = ImagesResource.getInstance().getImage("CALLBOX_INFOBAR_ICON_FACE_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/infobar/face.png"));
		imageInfobarMic = ImagesResource.getInstance().getImage("CALLBOX_INFOBAR_ICON_MIC_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("INFOBAR_ICON_MIC")));
		imageInfobarSpeaker = ImagesResource.getInstance().getImage("CALLBOX_INFOBAR_ICON_SPEAKER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("INFOBAR_ICON_SPEAKER")));
		
		// Top-bar icons chosen by setCallType. The emergency and channel icons also set the fixed
		// size of the image label in createTopBarComposite.
		imageShellChannelCall = ImagesResource.getInstance().getImage("CALLBOX_SHELL_ICON_CHANNEL_CALL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("SHELL_ICON_CHANNEL")));
		imageShellO2OCall = ImagesResource.getInstance().getImage("CALLBOX_SHELL_ICON_O2O_CALL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("SHELL_ICON_O2O")));
		imageShellEmergencyCall = ImagesResource.getInstance().getImage("CALLBOX_SHELL_ICON_EMERGENCY_CALL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("SHELL_ICON_EMERGENCY_CALL")));
		imageShellAdhocGroupCall = ImagesResource.getInstance().getImage("CALLBOX_SHELL_ICON_TEMPORARY_GROUP_CALL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("SHELL_ICON_TEMPORARY_GROUP")));
		
		imageChatClip = ImagesResource.getInstance().getImage("CALLBOX_CHAT_CLIP_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/chat/clip.png"));
		
		// The flag is set only after every load has finished. If one of the calls above throws,
		// the flag stays false and the next call starts loading again from the top.
		isUiInitialized = true;
	}

	
	
	/**
	 * Disposes the shared resources for every window at once, so it must run only when no open
	 * window still shows them. SWT throws IllegalArgumentException when a disposed Color, Font or
	 * Image is later passed to a widget. The static fields keep pointing at the disposed objects
	 * until prepareUIComponents replaces them.
	 */
	public static void disposeUIComponents() {
		
		if (!isUiInitialized)
			return;
		
		logger.info("cleaning UI components in AbstractWindow");
		
		// shell colors
		disposeColor(colorShellBackground);
		disposeColor(colorShellBackgroundFocused);
		disposeColor(colorShellBackgroundBlinking);
		disposeColor(colorShellEmergencyIncomingCall);
		disposeColor(colorShellEmergencyIncomingCallBlinking);
		disposeColor(colorTextEmergencyIncomingCall);
		disposeColor(colorTextEmergencyIncomingCallBlinking);
		
		// window colors
		disposeColor(colorWindowBackground);
		disposeColor(colorWindowBackgroundFocused);
		
		// top bar button images
		disposeImageArray(imagesTopBarButtonMinimize);
		disposeImageArray(imagesTopBarButtonRestore);
		disposeImageArray(imagesTopBarButtonMaximize);
		disposeImageArray(imagesTopBarButtonClose);
		disposeImageArray(imagesTopBarButtonHidOn);
		disposeImageArray(imagesTopBarButtonHidOff);
		
		// The distress arrays are disposed separately from the other top-bar images, including the
		// green set that the top bar never shows.
		disposeImageArray(imagesTopBarDistressButtonHidOn);
		disposeImageArray(imagesTopBarDistressButtonHidOff);
		disposeImageArray(imagesTopBarDistressButtonHidGreen);
		
		// top bar colors
		disposeColor(colorTopBarBackground);
		disposeColor(colorTopBarBackgroundFocused);
		disposeColor(colorTopBarBackgroundBlinking);
		disposeColor(colorTopBarBackgroundAmbientListening);
		disposeColor(colorTopBarText);
		disposeColor(colorTopBarTextFocused);
		disposeColor(colorTopBarTextBlinking);
		disposeFont(fontTopBarText);
		
		// audio control buttons
		disposeImageArray(imagesButtonAudioControlNormal);
		disposeImageArray(imagesButtonAudioControlMute);
		disposeImageArray(imagesButtonAudioControlLeft);
		disposeImageArray(imagesButtonAudioControlRight);
		
		// other buttons
		disposeImageArray(imagesButtonLocateMe);
		disposeImageArray(imagesButtonPrimaryChannelSet);
		disposeImageArray(imagesButtonPrimaryChannelNotSet);
		disposeImageArray(imagesButtonChat0);
		disposeImageArray(imagesButtonChat1);
		disposeImageArray(imagesButtonChat2);
		disposeImageArray(imagesButtonAmbientListening0);
		disposeImageArray(imagesButtonAmbientListening1);
		disposeImageArray(imagesButtonRecordingOff);
		disposeImageArray(imagesButtonRecordingOn);
		disposeImageArray(imagesButtonHang);
		
		// banner colors
		disposeColor(colorOutsideMarginBanner);
		disposeColor(colorInsideMarginBanner);
		disposeColor(colorBannerEmergencyCall);
		disposeColor(colorBannerEmergencyCallBlinking);
		disposeColor(colorBannerEmergencyCallText);
		disposeColor(colorBannerEmergencyCallTextBlinking);
		disposeColor(colorBannerGroupCall);
		disposeColor(colorBannerGroupCallText);
		disposeColor(colorBannerGroupCallBlinking);
		disposeColor(colorBannerGroupCallTextBlinking);
		disposeColor(colorBannerO2OCall);
		disposeColor(colorBannerO2OCallText);
		disposeColor(colorBannerO2OCallBlinking);
		disposeColor(colorBannerO2OCallTextBlinking);
		disposeColor(colorBannerInactiveCall);
		disposeColor(colorBannerInactiveCallText);
		disposeFont(fontBannerText);
				
		// InfoBar colors
		disposeColor(colorOutsideMarginInfobars);
		disposeColor(colorInfobarTop);
		disposeColor(colorInfobarTopText);
		disposeColor(colorInfobarBottom);
		disposeColor(colorInfobarBottomText);
		disposeFont(fontInfobarTopText);
		disposeFont(fontInfobarBottomText);
		
		// PTT and ACK buttons
		disposeImageArray(imagesButtonPTT);
		disposeImageArray(imagesButtonACK);
		
		// accept reject button
		disposeImageArray(imagesButtonAccept);
		disposeImageArray(imagesButtonReject);
		
		// images for info bars
		disposeImage(imageVUMeter);
		disposeImage(imageInfobarAlert);
		disposeImage(imageInfobarClock);
		disposeImage(imageInfobarTalking);
		disposeImage(imageInfobarFace);
		disposeImage(imageInfobarMic);
		disposeImage(imageInfobarSpeaker);
		
		// images for Shell icon
		disposeImage(imageShellChannelCall);
		disposeImage(imageShellO2OCall);
		disposeImage(imageShellEmergencyCall);
		disposeImage(imageShellAdhocGroupCall);
		
		// Clearing the flag lets the next prepareUIComponents call, for example from a new
		// window's constructor, load a full new set.
		isUiInitialized = false;
		
		logger.info("cleaning process ended!");
	}
	
	/**
	 * Skips a null or already disposed color, so a color listed twice is disposed only once. Any
	 * exception is printed and logged instead of being thrown, which lets disposeUIComponents go
	 * on with the remaining resources.
	 */
	protected static void disposeColor(Color c) {
	
		try {
			if (c != null)
				if (!c.isDisposed())
					c.dispose();
			c = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("exception catched disposing color: " + ex.getMessage());
		}
	
	}
	
	/**
	 * Same guard and error handling as disposeColor, for fonts: null and already disposed fonts
	 * are skipped, and failures are logged.
	 */
	protected static void disposeFont(Font f) {
		
		try {
			if (f != null)
				if (!f.isDisposed())
					f.dispose();
			f = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("exception catched disposing font: " + ex.getMessage());
		}
	
	}
	
	/**
	 * Same guard and error handling as disposeColor, for images. The isDisposed check lets one
	 * Image instance sit in several array slots without a second dispose call.
	 */
	protected static void disposeImage(Image image) {
		
		try {
			if (image != null)
				if (!image.isDisposed())
					image.dispose();
			image = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("exception catched disposing image: " + ex.getMessage());
		}
	
	}
	
	/**
	 * A null array is ignored, and null slots are handled by disposeImage. When several slots hold
	 * the same instance, only the first one is actually disposed.
	 */
	protected static void disposeImageArray(Image[] array) {
		
		if (array != null)
			for (int i=0; i<array.length; i++)
				disposeImage(array[i]);
	
	}

	//-------------------------------------------------------------------------
	// Shell and layout related attributes
	//-------------------------------------------------------------------------
	protected  Shell shell = null;
    
    /**
     * Starts true because buttonPTT begins with its show layout data. Only the async runnables in
     * showPTTButton and showAckForEmergencyCallButton set it, so a read made just after those
     * calls may still see the old value.
     */
    private boolean showingPttButton = true;
    
    
    /**
     * This starts as SIZE_DEFAULT, matching the shell's initial size.
     *
     * The values match the setters below: setShellMinimized sets 0, setShellDefaultSize 1 and
     * setShellMaximized 2.
     */
	protected int shellSizeType = SIZE_DEFAULT; // 0: minimized; 1: default; 2: maximized
    
	public static final int SIZE_MINIMIZED=0;
	public static final int SIZE_DEFAULT=1;
	public static final int SIZE_MAXIMIZED=2;

	/**
	 * isCallActive() does not read this field. It returns isActive, which is set by setCallActive.
	 */
	protected boolean isCallActive = false;


	/**
	 * Set by any of the four mouseDown handlers and cleared by mouseUp. moveAbstractWindow moves
	 * the shell only while it is true.
	 */
	private boolean mouseDownMoving = false;
	/**
	 * Pointer position in screen coordinates at the last mouseDown, read through AWT MouseInfo
	 * rather than the SWT event, whose coordinates are relative to the widget.
	 */
	private int x_init = 0;
	private int y_init = 0;
	
    
	/**
	 * Parent of the icon, title and five buttons. It also receives drag listeners, so pressing its
	 * empty area starts a window move.
	 */
	private Composite compositeTopBar;
	/**
	 * Heights of the three sizes and the width they share. moveAbstractWindow uses the literals
	 * 151 and 327, which equal CALLBOX_HEIGHT_DEFAULT and CALLBOX_WIDTH.
	 */
	public static final int CALLBOX_HEIGHT_DEFAULT = 151;
	public static final int CALLBOX_HEIGHT_MINIMIZED = 60;
	public static final int CALLBOX_HEIGHT_MAXIMIZED = 260;
	public static final int CALLBOX_WIDTH = 327;
	
	public static final int CALLBOX_SCROLLBAR_WIDTH = 33;
	public static final int CHAT_TEXTBOX_WIDTH = 84;

	
	/**
	 * These size points are static and shared by all windows, so changing one of them resizes
	 * later calls for every window.
	 *
	 * Shared and non-final. Changing it alters the banner width of every window built afterwards.
	 *
	 * All three sizes share width 327, so switching size only changes the height.
	 */
	protected static Point sizeDefault = new Point(CALLBOX_WIDTH, CALLBOX_HEIGHT_DEFAULT);
	protected static Point sizeMinimized = new Point(CALLBOX_WIDTH, CALLBOX_HEIGHT_MINIMIZED);
	protected static Point sizeMaximized = new Point(CALLBOX_WIDTH, CALLBOX_HEIGHT_MAXIMIZED);

	protected boolean isMinimized = false;
	protected boolean isMaximized = false;
	
	// TopBar
	private Label labelImageTopBar;
	/**
	 * Two states: state 0 shows minimize images and state 1 restore images. The size setters keep
	 * it at 1 only while the window is minimized.
	 */
	protected ImgButton buttonMinimize;
	protected ImgButton buttonMaximize;
	protected ImgButton buttonClose;
	private Label labelTitleTopBar;
    
    
	private Composite compositeMain;
	private Composite compositeControls;
	private Composite compositeLeft;
	private Composite compositeCenter;
	private Composite compositeRight;	
	
	/**
	 * Four-state button whose shown state is pushed from inUseAudioButtonState, but only when
	 * playback policies are enabled.
	 */
	protected ImgButton buttonAudioControl;
	protected ImgButton buttonSetPrimaryChannel;
	protected ImgButton buttonLocateMe;
	
	protected ImgButton buttonUpgradeDowngrade;
	protected ImgButton buttonRecording;
	protected ImgButton buttonHang;
	protected ImgButton buttonAmbientListening;
	protected ImgButton buttonShowChat;
	
	/**
	 * Read-only message log with the single-line input field below it. Both live in the chat
	 * composite built at the end of createControlsComposite.
	 */
	protected StyledText mStyledText;
	protected Text mText;
	protected Button mButtonSendFile;
	
	protected Button mButtonSendChat;

	protected ImgButton mButtonShowHidButton;
	protected ImgButton mButtonShowDistressButton;
	
	/**
	 * Colors applied while the widgets are first built. init copies them from the shared statics,
	 * and later appearance changes go through the protected inUse* fields instead.
	 */
	private Color colorInUseWindowBackground = null;
	private Color colorInUseShellBackground = null;
	private Color colorInUseTopBarBackground = null;
	private Color colorInUseTopBarText = null;
	private Color colorInUseBanner = null;
		

	
	
	/**
	 * Period in milliseconds of both blink timers, passed to Timer.scheduleAtFixedRate. It is
	 * public, static and not final, so a change affects the timers of every window started after
	 * it.
	 */
	public static int timeBlinkShell = 631;
	
	
	private Composite compositeOutsideBannerMargin;
	private Composite compositeInsideBannerMargin;
	private Composite compositeBanner;
	private Label labelBanner;
	
	private Composite compositeOutsideInfobarsMargin;
	private Composite compositeInfobarVolume;
	private Composite compositeInfobarTop;
	private Label labelTextInfobarTop;
	private Composite compositeInfobarBottom;
	
	private Label labelTextInfobarBottom;
	private Label labelImageInfobarBottom;
	
	private Composite compositePTTControl;
	



	// MAM buttons
	protected PTTButton buttonPTT;
	protected ImgButton buttonAccept;
	protected ImgButton buttonReject;
	
	protected VUMeter vuMeter;
	
    private Composite compositeMAMSessionButtons;
	private Composite compositeACKEmergencyCallButton;
	
	// Layout data to show or hide the PTT button
	private GridData gridDataButtonPTTShow;
	private GridData gridDataButtonPTTHide;
	// Layout data to show or hide the MAM session buttons
	private GridData gridDataCompositeMAMSessionButtonsShow;
	private GridData gridDataCompositeMAMSessionButtonsHide;
	private GridData compositeACKEmergencyCallButtonShow;
	private GridData compositeACKEmergencyCallButtonHide;
	protected Scale scaleVolume;
	
    private Composite compositeACKEmergencyButton;
    private GridData gridDataCompositeACKEmergencyButtonShow;
    private GridData gridDataCompositeACKEmergencyButtonHide;
    protected ImgButton buttonACKEmergencyCall;
    /**
     * Index of the audio button state (0 normal, 1 mute, 2 left, 3 right). redrawShellFromUI
     * applies it only under playback policies.
     */
    protected int inUseAudioButtonState = 0;
	
	/**
	 * Sets the window to 327 by 60 and shows the restore images on the minimize button. It touches
	 * widgets directly, so it must run on the UI thread after createTopBarComposite.
	 */
	public void setShellMinimized() {
		shellSizeType = SIZE_MINIMIZED; 
		shell.setSize(sizeMinimized);
		buttonMinimize.setState(1);
		buttonMaximize.setState(0);
	}
	
	/**
	 * Sets the window to 327 by 260 and puts the maximize button into its restore state while
	 * clearing the minimize button.
	 */
	public void setShellMaximized() {
		shellSizeType = SIZE_MAXIMIZED; 
		shell.setSize(sizeMaximized);
		buttonMinimize.setState(0);
		buttonMaximize.setState(1);
	}
	
	/**
	 * Returns to 327 by 151 and clears both window buttons. The minimize listener adds 200 px
	 * afterwards when the chat toggle is in state 1.
	 */
	public void setShellDefaultSize() {
		shellSizeType = SIZE_DEFAULT; 
		shell.setSize(sizeDefault);
		buttonMinimize.setState(0);
		buttonMaximize.setState(0);
	}
    
	/**
	 * Called from the constructor before any widget exists. Subclass fields with initializers are
	 * not yet set at that point, so an override must not depend on them.
	 */
	protected abstract void prepareAbstractWindowData();

	/**
	 * Order matters: the subclass hook runs, then init loads the shared resources and builds the
	 * shell, so all widget fields are ready once the constructor returns.
	 */
	public AbstractWindow() {
        prepareAbstractWindowData();        
    	init();
		
	}
    /**
     * Builds one window: loads the shared resources if needed, copies the starting colors, creates
     * the shell sized to sizeDefault, adds the top bar and then the control area, and finally
     * wires the close veto, focus tracking and drag listeners.
     */
    private void init() {
    	
    	prepareUIComponents();
    	
        // Reset colors
        colorInUseShellBackground = colorShellBackground;
        colorInUseTopBarBackground = colorTopBarBackground;
        colorInUseBanner = colorBannerGroupCall;
        colorInUseTopBarText = colorTopBarText;
        colorInUseWindowBackground = colorWindowBackground;
		
    	// Banner colors start as inactive. inUseShellColor and the top-bar colors stay null until
    	// setFocused or a blink task fills them, and SWT treats a null color as the widget's
    	// default.
    	inUseBannerColor = colorBannerInactiveCall;
    	inUseBannerTextColor = colorBannerInactiveCallText;
        
		
		int shellStyle = SWT.BORDER;
		// The call window is a child of the active workbench window's shell.
		// getActiveWorkbenchWindow() returns null when no workbench window is active, so
		// construction needs one.
		shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), shellStyle);
		
		// Every new shell starts with closing refused until closeShell sets this flag.
		isShellNeededToClose = false;
		
		// Matches the default SIZE_DEFAULT value of shellSizeType, so the size state and the real
		// size agree from the start.
		shell.setSize(sizeDefault);
		
		
		// One column with all margins and spacing at zero, so the top bar and the control area
		// stack with no gap and run to the shell edges.
		GridLayout glShell = new GridLayout(1, true);
		glShell.marginBottom = 0;
		glShell.marginTop = 0;
		glShell.marginLeft = 0;
		glShell.marginRight = 0;
		glShell.marginWidth = 0;
		glShell.marginHeight = 0;
		glShell.verticalSpacing = 0;

		GridData gdShell = new GridData(SWT.FILL, SWT.FILL, true, true );
		shell.setLayout(glShell);
		shell.setLayoutData(gdShell);
		shell.setBackground(colorInUseShellBackground);

		// GridLayout places children in creation order, so the top bar must be created before the
		// controls to sit above them.
		createTopBarComposite();

		createControlsComposite();
		
		// Only shellClosed does any work. The other callbacks are required by the ShellListener
		// interface and are left empty.
		shell.addShellListener(new ShellListener() {
						
			@Override
			public void shellIconified( ShellEvent e ){
			}
			
			@Override
			public void shellDeiconified( ShellEvent e ){
			}
			
			@Override
			public void shellDeactivated( ShellEvent e ){					
			}
			
			// the shell may only be closed once it has been flagged for closing
			@Override
			public void shellClosed( ShellEvent event ){
				// SWT cancels the close when doit is false, so a close request from the window
				// system leaves the shell open. closeShell sets the flag first, which lets its own
				// close call go through.
				if(isShellNeededToClose){
					event.doit = true;
				} else {
					event.doit = false;				
				}
			}
			
			@Override
			public void shellActivated( ShellEvent e ){
			}
		});
		

		// Keyboard focus drives the isFocused flag and, through setFocused, the top-bar colors. It
		// can also stop an incoming-call blink when the user focuses the window.
		shell.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {				
				setFocused(false);
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				setFocused(true);				
			}
		});
		
		// Called last because it attaches listeners to labelImageTopBar, labelTitleTopBar and
		// compositeTopBar, which must already exist.
		addWindowMovableListeners();
		
	}
    
	/**
	 * Builds the top-bar row. It must run after prepareUIComponents, because every size hint reads
	 * element 0 of a shared image array, or a shared shell icon, and a null value throws here.
	 */
	protected void createTopBarComposite() {
		
		 compositeTopBar = new Composite(shell, SWT.NONE );
		// Seven columns, one for each child created below: icon, title, HID toggle, distress
		// toggle, minimize, maximize and close.
		GridLayout glCompositeTopBar = new GridLayout(7, false);
		glCompositeTopBar.marginHeight = 0;
		glCompositeTopBar.marginWidth = 0;
		glCompositeTopBar.marginTop = 0;
		glCompositeTopBar.marginLeft = 0;
		glCompositeTopBar.marginRight = 0;
		glCompositeTopBar.horizontalSpacing = 2;
		glCompositeTopBar.verticalSpacing = 2;
		GridData gdCompositeTopBar = new GridData();
		// Fixed height of 24 px for the bar. The width fills the shell because of FILL together
		// with grabExcessHorizontalSpace.
		gdCompositeTopBar.heightHint = 24;
		
		gdCompositeTopBar.horizontalAlignment = GridData.FILL;
		gdCompositeTopBar.grabExcessHorizontalSpace = true;
		gdCompositeTopBar.grabExcessVerticalSpace = false;
		compositeTopBar.setLayout(glCompositeTopBar);
		compositeTopBar.setLayoutData(gdCompositeTopBar);
		compositeTopBar.setBackground(colorInUseTopBarBackground);
		
		labelImageTopBar = new Label(compositeTopBar, SWT.NONE);
		GridData gdLabelImageTopBar = new GridData(SWT.LEFT, SWT.CENTER, false, true);
		// The width comes from the emergency icon and the height from the channel icon, so any
		// icon later set through setCallType is drawn inside that fixed box.
		gdLabelImageTopBar.widthHint = imageShellEmergencyCall.getImageData().width;
		gdLabelImageTopBar.heightHint = imageShellChannelCall.getImageData().height;
		gdLabelImageTopBar.horizontalIndent = 5;
		labelImageTopBar.setLayoutData(gdLabelImageTopBar);
		labelImageTopBar.setImage(imageShellChannelCall);		
		labelImageTopBar.setBackground(colorInUseTopBarBackground);
		
		
		
		labelTitleTopBar = new Label(compositeTopBar, SWT.NONE);
		GridData gdLabelTitleTopBar = new GridData(SWT.FILL, SWT.CENTER, true, true);
		gdLabelTitleTopBar.horizontalIndent = 4;
		gdLabelTitleTopBar.verticalIndent = 2;
		labelTitleTopBar.setLayoutData(gdLabelTitleTopBar);
		// Placeholder title. The first redraw replaces it with inUseTopBarText unless the label
		// already shows the ambient-listening title.
		labelTitleTopBar.setText("Active Call");
		labelTitleTopBar.setFont(fontTopBarText);
		labelTitleTopBar.setForeground(colorInUseTopBarText);
		labelTitleTopBar.setBackground(colorInUseTopBarBackground);
		
	
		
		// Two-state toggle for which this class adds no listener, so any action on it has to be
		// attached elsewhere.
		mButtonShowHidButton = new ImgButton(compositeTopBar, SWT.TOGGLE);
		GridData gdButtonHidButton = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		gdButtonHidButton.widthHint = imagesTopBarButtonHidOff[0].getImageData().width;
		gdButtonHidButton.heightHint = imagesTopBarButtonHidOff[0].getImageData().height;
		mButtonShowHidButton.setLayoutData(gdButtonHidButton);
		mButtonShowHidButton.setNumberOfStates(2);
		mButtonShowHidButton.addStateImagesForState(0, imagesTopBarButtonHidOff);
		mButtonShowHidButton.addStateImagesForState(1, imagesTopBarButtonHidOn);

		mButtonShowDistressButton = new ImgButton(compositeTopBar, SWT.TOGGLE);
		
		GridData gdButtonDistressButton = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		gdButtonDistressButton.widthHint = imagesTopBarDistressButtonHidOff[0].getImageData().width;
		gdButtonDistressButton.heightHint = imagesTopBarDistressButtonHidOff[0].getImageData().height;
		mButtonShowDistressButton.setLayoutData(gdButtonDistressButton);
				
		mButtonShowDistressButton.setNumberOfStates(2);
		mButtonShowDistressButton.addStateImagesForState(0, imagesTopBarDistressButtonHidOff);
		mButtonShowDistressButton.addStateImagesForState(1, imagesTopBarDistressButtonHidOn);
		
		// The state read in the listener decides the action: state 1 minimizes the window, and any
		// other state restores the default size.
		buttonMinimize = new ImgButton(compositeTopBar, SWT.PUSH);
		GridData gdButtonMinimize = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		gdButtonMinimize.widthHint = imagesTopBarButtonMinimize[0].getImageData().width;
		gdButtonMinimize.heightHint = imagesTopBarButtonMinimize[0].getImageData().height;
		buttonMinimize.setLayoutData(gdButtonMinimize);
		buttonMinimize.setNumberOfStates(2);
		buttonMinimize.addStateImagesForState(0, imagesTopBarButtonMinimize);
		buttonMinimize.addStateImagesForState(1, imagesTopBarButtonRestore);
		buttonMinimize.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				if(buttonMinimize.getState()==1){
					setShellMinimized();
				} else {
					setShellDefaultSize();
					
					// restore the extra height taken by the open chat area
					if (buttonShowChat.getState()==1){
						// Puts back the room taken by an open chat. For example, the default
						// height of 151 becomes 351 while the chat toggle is in state 1.
						shell.setSize(shell.getSize().x, shell.getSize().y+200);
					}
				}
			
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// the maximize button is kept in the layout but takes no space
		buttonMaximize = new ImgButton(compositeTopBar, SWT.PUSH);
		GridData gdButtonMaximize = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		// With both hints at zero the button takes no space in its grid cell, but its images and
		// listener are still set up below.
		gdButtonMaximize.widthHint = 0;
		gdButtonMaximize.heightHint = 0;
		buttonMaximize.setLayoutData(gdButtonMaximize);
		buttonMaximize.setNumberOfStates(2);
		buttonMaximize.addStateImagesForState(0, imagesTopBarButtonMaximize);
		buttonMaximize.addStateImagesForState(1, imagesTopBarButtonRestore);
		buttonMaximize.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// State 1 sets the 260 px maximized height, and any other state returns to the
				// default 151 px.
				if(buttonMaximize.getState()==1){
					setShellMaximized();
				} else {
					setShellDefaultSize();
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// Single-state button showing the close image set. Its listener routes through close, so
		// subclasses that override close change what the button does.
		buttonClose = new ImgButton(compositeTopBar, SWT.PUSH);
		GridData gdButtonClose = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		gdButtonClose.widthHint = imagesTopBarButtonClose[0].getImageData().width;
		gdButtonClose.heightHint = imagesTopBarButtonClose[0].getImageData().height;
		buttonClose.setLayoutData(gdButtonClose);
		buttonClose.addStateImagesForState(0, imagesTopBarButtonClose);
		buttonClose.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Leads to closeShell, which sets the close flag before calling shell.close(), so
				// the veto listener lets this close go through.
				close();				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {				
			}
		});
	}
	
	/**
	 * Checked by the shellClosed listener. It is false from init onward and set to true only by
	 * closeShell.
	 */
	boolean isShellNeededToClose = false;
	

	/**
	 * Builds a three-column grid: left, center and right fill the first row in creation order,
	 * then a hidden 6 px spacer and the chat area each span all three columns below them.
	 */
	protected void createControlsComposite()
	{
		compositeControls = new Composite(shell, SWT.NONE);
		GridLayout glCompositeControls = new GridLayout(3, false);
		glCompositeControls.marginHeight = 2;
		glCompositeControls.marginWidth = 2;
		glCompositeControls.horizontalSpacing = 2;
		glCompositeControls.verticalSpacing = 2;
		glCompositeControls.marginBottom = 0;
		glCompositeControls.marginTop = 0;
		glCompositeControls.marginLeft = 0;
		glCompositeControls.marginRight = 0;
		GridData gdCompositeControls = new GridData(SWT.FILL, SWT.FILL, true, true);
		compositeControls.setLayout(glCompositeControls);
		compositeControls.setLayoutData(gdCompositeControls);
		compositeControls.setBackground(colorInUseWindowBackground);
		
		compositeLeft = new Composite(compositeControls, SWT.NONE);
		GridLayout glCompositeLeft = new GridLayout();
		glCompositeLeft.marginHeight = 0;
		glCompositeLeft.marginWidth = 0;
		glCompositeLeft.horizontalSpacing = 2;
		glCompositeLeft.verticalSpacing = 2;
		GridData gdCompositeLeft = new GridData();
		compositeLeft.setLayout(glCompositeLeft);
		compositeLeft.setLayoutData(gdCompositeLeft);
		compositeLeft.setBackground(colorInUseWindowBackground);
		
		// Called after compositeLeft exists, so subclasses that override it can add widgets to
		// that composite.
		createLeftComposite();
		
		compositeCenter = new Composite(compositeControls, SWT.NONE);
		GridLayout glCompositeCenter = new GridLayout();
		glCompositeCenter.marginHeight = 0;
		glCompositeCenter.marginWidth = 0;
		glCompositeCenter.horizontalSpacing = 2;
		glCompositeCenter.verticalSpacing = 2;
		GridData gdCompositeCenter = new GridData();
		// Only the center column grabs extra width, so the left and right columns stay at the size
		// of their buttons.
		gdCompositeCenter.grabExcessHorizontalSpace = true;
		gdCompositeCenter.horizontalAlignment = SWT.FILL;
		gdCompositeCenter.verticalAlignment = SWT.FILL;
		compositeCenter.setLayout(glCompositeCenter);
		compositeCenter.setLayoutData(gdCompositeCenter);
		compositeCenter.setBackground(colorInUseWindowBackground);

		createCenterComposite();
				
		compositeRight = new Composite(compositeControls, SWT.NONE);
		GridLayout glCompositeRight = new GridLayout();
		glCompositeRight.marginHeight = 0;
		glCompositeRight.marginWidth = 0;
		glCompositeRight.marginLeft = 0;
		glCompositeRight.horizontalSpacing = 2;
		glCompositeRight.verticalSpacing = 2;
		compositeRight.setLayout(glCompositeRight);
		GridData gdCompositeRight = new GridData();
		gdCompositeRight.verticalAlignment = SWT.FILL;
		compositeRight.setLayoutData(gdCompositeRight);
		compositeRight.setBackground(colorInUseWindowBackground);
		
		createRightComposite();
		
		
		// Invisible spacer between the controls and the chat area
		Composite styledTextHidden = new StyledText(compositeControls, SWT.NONE);
		styledTextHidden.setVisible(false);
	    GridData gridData = new GridData();
	    gridData.horizontalSpan = 3;
	    gridData.horizontalAlignment = SWT.FILL;
	    gridData.grabExcessHorizontalSpace = true;
	    gridData.heightHint = 6;
	    styledTextHidden.setLayoutData(gridData);
	    
	    // A StyledText used only as a container. It gets its own three-column grid for the message
	    // log, the input field and the two buttons.
	    Composite compositeChat = new StyledText(compositeControls, SWT.NONE);
	    gridData = new GridData();
	    gridData.horizontalSpan = 3;
	    gridData.horizontalAlignment = SWT.FILL;
	    gridData.grabExcessHorizontalSpace = true;
	    gridData.verticalAlignment = SWT.FILL;
	    gridData.grabExcessVerticalSpace = true;
	    compositeChat.setLayoutData(gridData);
	    
	    GridLayout gridLayout = new GridLayout();
	    gridLayout.numColumns = 3;
	    gridLayout.marginWidth = 0;
	    gridLayout.marginHeight = 0;
	    gridLayout.horizontalSpacing = 2;
	    compositeChat.setLayout(gridLayout);

		// Spans all three chat columns at a fixed 294 px width and grows downward to fill the chat
		// area's height.
		mStyledText = new StyledText(compositeChat, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		gridData = new GridData();
		gridData.horizontalSpan = 3;
		gridData.widthHint = 294;
	    gridData.verticalAlignment = SWT.FILL;
	    gridData.grabExcessVerticalSpace = true;
		mStyledText.setLayoutData(gridData);
		mStyledText.setEditable(false);
		// Keep the last line visible whenever the text changes
		mStyledText.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// getLineCount() is at least 1 even for empty text, so the index passed here is
				// never negative.
				mStyledText.setTopIndex(mStyledText.getLineCount()-1);
			}
		} );
		
		// A 243 px input field that shares its row with the clip button and the send button.
		mText = new Text(compositeChat, SWT.BORDER);
		gridData = new GridData();
		gridData.widthHint = 243;
	    gridData.verticalAlignment = SWT.FILL;
		mText.setLayoutData(gridData);
		// Gives the input field focus at construction, before the shell is opened.
		mText.setFocus();
		
		mButtonSendFile = new Button(compositeChat, SWT.PUSH);
		mButtonSendFile.setImage(imageChatClip);
		gridData = new GridData();
		mButtonSendFile.setLayoutData(gridData);
		
		mButtonSendChat = new Button(compositeChat, SWT.PUSH);
		// The send-button label comes from MessagesProvider, so it follows the message bundle
		// rather than a literal.
		mButtonSendChat.setText(MessagesProvider.getString("CHATBOX_BUTTON_SEND"));
		gridData = new GridData();
	    gridData.verticalAlignment = SWT.FILL;
		mButtonSendChat.setLayoutData(gridData);
		
	}
	
	/**
	 * Stacks the left buttons in one column. The primary-channel button exists only under playback
	 * policies and is otherwise left null, so every use of it must sit behind the same check, as
	 * in redrawShellFromUI.
	 */
	protected void createLeftComposite(){
		if (ProductConfiguration.isUsePlaybackPolicies())
		{
			// Set primary channel button
			buttonSetPrimaryChannel = new ImgButton(compositeLeft, SWT.TOGGLE);
	
			GridData gdButtonSetPrimaryChannel = new GridData(SWT.CENTER, SWT.TOP, true, false);
			gdButtonSetPrimaryChannel.widthHint = imagesButtonPrimaryChannelNotSet[0].getImageData().width;
			gdButtonSetPrimaryChannel.heightHint = imagesButtonPrimaryChannelNotSet[0].getImageData().height;
			buttonSetPrimaryChannel.setLayoutData(gdButtonSetPrimaryChannel);
			buttonSetPrimaryChannel.addStateImagesForState(0,imagesButtonPrimaryChannelNotSet);
			buttonSetPrimaryChannel.addStateImagesForState(1,imagesButtonPrimaryChannelSet);
			buttonSetPrimaryChannel.setSelection(false);
			buttonSetPrimaryChannel.setEnabled(true);
		}
		
		// Audio control button
		//
		buttonAudioControl = new ImgButton(compositeLeft, SWT.PUSH);

		GridData gdButtonAudioControl = new GridData(SWT.CENTER, SWT.TOP, true, false);
		gdButtonAudioControl.widthHint = imagesButtonAudioControlNormal[0].getImageData().width;
		gdButtonAudioControl.heightHint = imagesButtonAudioControlNormal[0].getImageData().height;
		buttonAudioControl.setLayoutData(gdButtonAudioControl);
		// Four states, matching the four audio arrays registered next: 0 normal, 1 mute, 2 left, 3
		// right.
		buttonAudioControl.setNumberOfStates(4);
		buttonAudioControl.addStateImagesForState(0,imagesButtonAudioControlNormal);
		buttonAudioControl.addStateImagesForState(1,imagesButtonAudioControlMute);
		buttonAudioControl.addStateImagesForState(2,imagesButtonAudioControlLeft);
		buttonAudioControl.addStateImagesForState(3,imagesButtonAudioControlRight);
		
		
		// Locate me
		//
		buttonLocateMe = new ImgButton(compositeLeft, SWT.PUSH);

		// Bottom-aligned, unlike the top-aligned buttons above it. Its image array has one state
		// only.
		GridData gdButtonLocateMe = new GridData(SWT.CENTER, SWT.BOTTOM, true, false);
		gdButtonLocateMe.widthHint = imagesButtonLocateMe[0].getImageData().width;
		gdButtonLocateMe.heightHint = imagesButtonLocateMe[0].getImageData().height;
		buttonLocateMe.setLayoutData(gdButtonLocateMe);
		buttonLocateMe.addStateImagesForState(0,imagesButtonLocateMe);
		
		// Button ambient listening
		//
		buttonAmbientListening = new ImgButton(compositeLeft, SWT.TOGGLE);

		GridData gdButtonAmbientListening = new GridData(SWT.CENTER, SWT.FILL, true, false);
		gdButtonAmbientListening.widthHint = imagesButtonAmbientListening0[0].getImageData().width;
		gdButtonAmbientListening.heightHint = imagesButtonAmbientListening0[0].getImageData().height;
		buttonAmbientListening.setLayoutData(gdButtonAmbientListening);
		buttonAmbientListening.addStateImagesForState(0,imagesButtonAmbientListening0);
		buttonAmbientListening.addStateImagesForState(1,imagesButtonAmbientListening1);
		
		// Button chat
		//
		buttonShowChat = new ImgButton(compositeLeft, SWT.TOGGLE);

		GridData gdButtonShowChat = new GridData(SWT.CENTER, SWT.FILL, true, false);
		gdButtonShowChat.widthHint = imagesButtonChat0[0].getImageData().width;
		gdButtonShowChat.heightHint = imagesButtonChat0[0].getImageData().height;
		buttonShowChat.setLayoutData(gdButtonShowChat);
		buttonShowChat.addStateImagesForState(0,imagesButtonChat0);
		buttonShowChat.addStateImagesForState(1,imagesButtonChat1);
		buttonShowChat.addStateImagesForState(2,imagesButtonChat2);
	}

	
	/**
	 * Builds the right column: recording toggle on top, VU meter and volume scale in the middle,
	 * hang button at the bottom.
	 */
	protected void createRightComposite(){

		// Recording button
		buttonRecording = new ImgButton(compositeRight, SWT.TOGGLE);

		GridData gdButtonRecording = new GridData(SWT.CENTER, SWT.TOP, true, false);
		gdButtonRecording.widthHint = imagesButtonRecordingOff[0].getImageData().width;
		gdButtonRecording.heightHint = imagesButtonRecordingOff[0].getImageData().height;
		buttonRecording.setLayoutData(gdButtonRecording);
		buttonRecording.addStateImagesForState(0,imagesButtonRecordingOff);
		buttonRecording.addStateImagesForState(1,imagesButtonRecordingOn);
		
		
		// Holder for the VU meter and the volume scale
		Composite compositeVolumeIndicators = new Composite(compositeRight, SWT.NONE);
		GridLayout glCompositeVolumeIndicators = new GridLayout(2, false);
		GridData gdCompositeVolumeIndicators = new GridData(SWT.FILL, SWT.FILL, true, true);
		glCompositeVolumeIndicators.marginHeight = 0;
		glCompositeVolumeIndicators.marginWidth = 1;
		glCompositeVolumeIndicators.horizontalSpacing = 1;
		glCompositeVolumeIndicators.verticalSpacing = 0;
		// The volume block is as wide as the recording image and twice its height, which keeps the
		// right column aligned with that image.
		gdCompositeVolumeIndicators.widthHint = imagesButtonRecordingOff[0].getImageData().width;
		gdCompositeVolumeIndicators.heightHint = imagesButtonRecordingOff[0].getImageData().height*2;
		compositeVolumeIndicators.setLayout(glCompositeVolumeIndicators);
		compositeVolumeIndicators.setLayoutData(gdCompositeVolumeIndicators);
		compositeVolumeIndicators.setBackground(colorInUseWindowBackground);
		
		
		// VU Meter
		vuMeter = new VUMeter(compositeVolumeIndicators, SWT.NONE);
		GridData gdVUMeter = new GridData(SWT.RIGHT, SWT.CENTER, false, true);
		gdVUMeter.widthHint = 9;
		gdVUMeter.heightHint = 46;
		vuMeter.setLayoutData(gdVUMeter);
		vuMeter.setImageAndFixedSizeFrames(imageVUMeter, imageVUMeterFrames);
		vuMeter.deactivate();
		
		
		// Sound level scale
		//
		scaleVolume = new Scale(compositeVolumeIndicators, SWT.VERTICAL | SWT.NO_FOCUS);
		GridData gdScaleVolume = new GridData(SWT.LEFT, SWT.FILL, true, true);		
		// Twelve pixels narrower than the recording image, which leaves room for the 9 px meter
		// beside it in the two-column holder.
		gdScaleVolume.widthHint = imagesButtonRecordingOff[0].getImageData().width-12;
		gdScaleVolume.heightHint = imagesButtonRecordingOff[0].getImageData().height*2;
		// Range 0 to 50 with a start value of 25, the midpoint. With a page increment of 10, a
		// page click moves a fifth of the range.
		scaleVolume.setMinimum(0);
		scaleVolume.setMaximum(50);
		scaleVolume.setPageIncrement(10);
		scaleVolume.setSelection(25);
		scaleVolume.setLayoutData(gdScaleVolume);
		scaleVolume.setBackground(colorInUseWindowBackground);
		
		// Hang button
		buttonHang = new ImgButton(compositeRight, SWT.PUSH);

		GridData gdButtonHang = new GridData(SWT.CENTER, SWT.BOTTOM, true, false);
		gdButtonHang.widthHint = imagesButtonHang[0].getImageData().width;
		gdButtonHang.heightHint = imagesButtonHang[0].getImageData().height;
		buttonHang.setLayoutData(gdButtonHang);
		buttonHang.addStateImagesForState(0,imagesButtonHang);
		// Starts disabled. It becomes usable only when inUseHangButtonEnabled is true at a redraw.
		buttonHang.setEnabled(false);

	}
   
   /**
    * Builds the banner, the infobars, the PTT control and the accept, reject
    * and emergency acknowledgement buttons inside the center composite.
    */
   protected void createCenterComposite() {
      // Two nested composites with 1 px margins draw two 1 px frames in the outer and inner margin
      // colors around the banner.
      compositeOutsideBannerMargin = new Composite(compositeCenter, SWT.NONE);
      GridLayout glCompositeOutsideBannerMargin = new GridLayout(1, true);
      glCompositeOutsideBannerMargin.marginBottom = 0;
      glCompositeOutsideBannerMargin.marginTop = 0;
      glCompositeOutsideBannerMargin.marginLeft = 0;
      glCompositeOutsideBannerMargin.marginRight = 0;
      glCompositeOutsideBannerMargin.marginWidth = 1;
      glCompositeOutsideBannerMargin.marginHeight = 1;
      GridData gdCompositeOutsideBannerMargin = new GridData(SWT.FILL, SWT.TOP, true, false);
      compositeOutsideBannerMargin.setLayout(glCompositeOutsideBannerMargin);
      compositeOutsideBannerMargin.setLayoutData(gdCompositeOutsideBannerMargin);
      compositeOutsideBannerMargin.setBackground(colorOutsideMarginBanner);

      compositeInsideBannerMargin = new Composite(compositeOutsideBannerMargin, SWT.NONE);
      GridLayout glCompositeInsideBannerMargin = new GridLayout(1, true);
      glCompositeInsideBannerMargin.marginBottom = 0;
      glCompositeInsideBannerMargin.marginTop = 0;
      glCompositeInsideBannerMargin.marginLeft = 0;
      glCompositeInsideBannerMargin.marginRight = 0;
      glCompositeInsideBannerMargin.marginWidth = 1;
      glCompositeInsideBannerMargin.marginHeight = 1;
      GridData gdCompositeInsideBannerMargin = new GridData(SWT.FILL, SWT.TOP, true, false);
      compositeInsideBannerMargin.setLayout(glCompositeInsideBannerMargin);
      compositeInsideBannerMargin.setLayoutData(gdCompositeInsideBannerMargin);
      compositeInsideBannerMargin.setBackground(colorInsideMarginBanner);

      compositeBanner = new Composite(compositeInsideBannerMargin, SWT.NONE);
      GridLayout glCompositeBanner = new GridLayout(1, true);
      glCompositeBanner.marginBottom = 0;
      glCompositeBanner.marginTop = 0;
      glCompositeBanner.marginLeft = 0;
      glCompositeBanner.marginRight = 0;
      glCompositeBanner.marginWidth = 0;
      glCompositeBanner.marginHeight = 0;
      GridData gdCompositeBanner = new GridData(SWT.FILL, SWT.TOP, true, false);
      compositeBanner.setLayout(glCompositeBanner);
      compositeBanner.setLayoutData(gdCompositeBanner);
      compositeBanner.setBackground(colorInUseBanner);

      labelBanner = new Label(compositeBanner, SWT.NONE);
      GridData gdLabelBanner = new GridData(SWT.FILL, SWT.TOP, false, true);
      gdLabelBanner.horizontalIndent = 6;
      // Example: with a 40 px recording image, 327 - 6 - 11 - 2 * (8 + 40 + 2) = 210 px. This
      // leaves room for the left and right columns and the indents beside the banner.
      gdLabelBanner.widthHint = sizeDefault.x - 6 - 11 - 2*(8 + imagesButtonRecordingOff[0].getImageData().width + 2);
      labelBanner.setLayoutData(gdLabelBanner);
      labelBanner.setBackground(colorInUseBanner);
      // At build time no call is active, so this returns the inactive text color. It matches the
      // inUseBannerTextColor set in init.
      labelBanner.setForeground(getBannerTextColor());
      labelBanner.setFont(fontBannerText);
      labelBanner.setText("");
      labelBanner.setToolTipText("");

      // Two-column holder for the infobars. Only one child, the infobar margin composite, is
      // created here.
      compositeInfobarVolume = new Composite(compositeCenter, SWT.NONE);
      GridLayout glCompositeInfobarVolume = new GridLayout(2, false);
      glCompositeInfobarVolume.marginBottom = 0;
      glCompositeInfobarVolume.marginTop = 0;
      glCompositeInfobarVolume.marginLeft = 0;
      glCompositeInfobarVolume.marginRight = 0;
      glCompositeInfobarVolume.marginWidth = 0;
      glCompositeInfobarVolume.marginHeight = 0;
      glCompositeInfobarVolume.verticalSpacing = 0;
      glCompositeInfobarVolume.horizontalSpacing = 0;
      GridData gdCompositeInfobarVolume = new GridData(SWT.FILL, SWT.TOP, true, false);
      gdCompositeInfobarVolume.heightHint = 51;
      compositeInfobarVolume.setLayout(glCompositeInfobarVolume);
      compositeInfobarVolume.setLayoutData(gdCompositeInfobarVolume);

      compositeOutsideInfobarsMargin = new Composite(compositeInfobarVolume, SWT.NONE);
      GridLayout glCompositeOutsideInfobarsMargin = new GridLayout(1, true);
      glCompositeOutsideInfobarsMargin.marginBottom = 0;
      glCompositeOutsideInfobarsMargin.marginTop = 0;
      glCompositeOutsideInfobarsMargin.marginLeft = 0;
      glCompositeOutsideInfobarsMargin.marginRight = 0;
      glCompositeOutsideInfobarsMargin.marginWidth = 1;
      glCompositeOutsideInfobarsMargin.marginHeight = 1;
      glCompositeOutsideInfobarsMargin.verticalSpacing = 0;
      glCompositeOutsideInfobarsMargin.horizontalSpacing = 0;
      GridData gdCompositeOutsideInfobarsMargin = new GridData(SWT.FILL, SWT.FILL, true, false);
      // Height check: 1 px top margin, 25 px top infobar, 0 spacing, 22 px bottom infobar and 1 px
      // bottom margin give 49 px, within the 51 px hint.
      gdCompositeOutsideInfobarsMargin.heightHint = 51;
      compositeOutsideInfobarsMargin.setLayout(glCompositeOutsideInfobarsMargin);
      compositeOutsideInfobarsMargin.setLayoutData(gdCompositeOutsideInfobarsMargin);
      compositeOutsideInfobarsMargin.setBackground(colorOutsideMarginInfobars);

      compositeInfobarTop = new Composite(compositeOutsideInfobarsMargin, SWT.NONE);
      GridLayout glCompositeInfobarTop = new GridLayout(1, true);
      glCompositeInfobarTop.marginBottom = 0;
      glCompositeInfobarTop.marginTop = 0;
      glCompositeInfobarTop.marginLeft = 0;
      glCompositeInfobarTop.marginRight = 0;
      glCompositeInfobarTop.marginWidth = 0;
      glCompositeInfobarTop.marginHeight = 0;
      GridData gdCompositeInfobarTop = new GridData(SWT.FILL, SWT.FILL, true, true);
      gdCompositeInfobarTop.heightHint = 25;
      compositeInfobarTop.setLayout(glCompositeInfobarTop);
      compositeInfobarTop.setLayoutData(gdCompositeInfobarTop);
      compositeInfobarTop.setBackground(colorInfobarTop);

      labelTextInfobarTop = new Label(compositeInfobarTop, SWT.NONE);
      GridData gdLabelTextInfobarTop = new GridData(SWT.FILL, SWT.CENTER, true, true);
      gdLabelTextInfobarTop.horizontalIndent = 6;
      labelTextInfobarTop.setLayoutData(gdLabelTextInfobarTop);
      labelTextInfobarTop.setBackground(colorInfobarTop);
      labelTextInfobarTop.setForeground(colorInfobarTopText);
      labelTextInfobarTop.setFont(fontInfobarTopText);
      // Placeholder texts. redrawShellFromUI replaces them with inUseInfoBarTopText and
      // inUseInfoBarBottomText, which start empty.
      labelTextInfobarTop.setText("5 Participants");

      compositeInfobarBottom = new Composite(compositeOutsideInfobarsMargin, SWT.NONE);
      GridLayout glCompositeInfobarBottom = new GridLayout(2, false);
      glCompositeInfobarBottom.marginBottom = 0;
      glCompositeInfobarBottom.marginTop = 0;
      glCompositeInfobarBottom.marginLeft = 0;
      glCompositeInfobarBottom.marginRight = 0;
      glCompositeInfobarBottom.marginWidth = 0;
      glCompositeInfobarBottom.marginHeight = 0;
      GridData gdCompositeInfobarBottom = new GridData(SWT.FILL, SWT.FILL, true, true);
      gdCompositeInfobarBottom.heightHint = 22;
      compositeInfobarBottom.setLayout(glCompositeInfobarBottom);
      compositeInfobarBottom.setLayoutData(gdCompositeInfobarBottom);
      compositeInfobarBottom.setBackground(colorInfobarBottom);

      // A fixed 20 by 20 image slot that stays empty until inUseInfoBarBottomImage is set and the
      // window is redrawn.
      labelImageInfobarBottom = new Label(compositeInfobarBottom, SWT.NONE);
      GridData gdLabelImageInfobarBottom = new GridData(SWT.LEFT, SWT.CENTER, false, true);
      gdLabelImageInfobarBottom.horizontalIndent = 2;
      gdLabelImageInfobarBottom.heightHint = 20;
      gdLabelImageInfobarBottom.widthHint = 20;
      labelImageInfobarBottom.setLayoutData(gdLabelImageInfobarBottom);
      labelImageInfobarBottom.setBackground(colorInfobarBottom);

      labelTextInfobarBottom = new Label(compositeInfobarBottom, SWT.NONE);
      GridData gdLabelTextInfobarBottom = new GridData(SWT.FILL, SWT.CENTER, true, true);
      gdLabelTextInfobarBottom.horizontalIndent = 2;
      labelTextInfobarBottom.setLayoutData(gdLabelTextInfobarBottom);
      labelTextInfobarBottom.setBackground(colorInfobarBottom);
      labelTextInfobarBottom.setForeground(colorInfobarBottomText);
      labelTextInfobarBottom.setFont(fontInfobarBottomText);
      labelTextInfobarBottom.setText("User_Participant");

      // A 36 px high, 165 px wide area holding three stacked alternatives: the PTT button, the
      // accept/reject pair and the acknowledgement button. Only one has nonzero height at a time.
      compositePTTControl = new Composite(compositeCenter, SWT.NONE);
      GridLayout glCompositePTTControl = new GridLayout(1, true);
      glCompositePTTControl.marginBottom = 0;
      glCompositePTTControl.marginTop = 2;
      glCompositePTTControl.marginLeft = 0;
      glCompositePTTControl.marginRight = 0;
      glCompositePTTControl.marginWidth = 0;
      glCompositePTTControl.marginHeight = 0;
      glCompositePTTControl.verticalSpacing = 0;
      glCompositePTTControl.horizontalSpacing = 0;
      GridData gdCompositePTTControl = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
      gdCompositePTTControl.heightHint = 36;
      gdCompositePTTControl.widthHint = 165;
      compositePTTControl.setLayout(glCompositePTTControl);
      compositePTTControl.setLayoutData(gdCompositePTTControl);
      compositePTTControl.setBackground(colorInUseWindowBackground);

      buttonPTT = new PTTButton(compositePTTControl, SWT.PUSH);
      // The show data takes its size from element 0 of the PTT images, and the hide data collapses
      // the button to zero height.
      gridDataButtonPTTShow = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
      gridDataButtonPTTShow.widthHint = imagesButtonPTT[0].getImageData().width;
      gridDataButtonPTTShow.heightHint = imagesButtonPTT[0].getImageData().height;
      gridDataButtonPTTHide = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
      gridDataButtonPTTHide.heightHint = 0;
      
      // The PTT button starts as the visible alternative, which matches showingPttButton being
      // true.
      buttonPTT.setLayoutData(gridDataButtonPTTShow);
      buttonPTT.addStateImagesForState(0, imagesButtonPTT);

      // Two equal columns with accept on the left and reject on the right. The pair starts
      // collapsed until showAcceptRejectButtons runs.
      compositeMAMSessionButtons = new Composite(compositePTTControl, SWT.NONE);
      GridLayout glCompositeMAMSessionButtons = new GridLayout(2, true);
      glCompositeMAMSessionButtons.marginBottom = 0;
      glCompositeMAMSessionButtons.marginTop = 0;

      glCompositeMAMSessionButtons.marginLeft = 1;
      glCompositeMAMSessionButtons.marginRight = 1;
      glCompositeMAMSessionButtons.marginWidth = 0;
      glCompositeMAMSessionButtons.marginHeight = 0;
      glCompositeMAMSessionButtons.verticalSpacing = 0;
      glCompositeMAMSessionButtons.horizontalSpacing = 0;
      gridDataCompositeMAMSessionButtonsShow = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
      gridDataCompositeMAMSessionButtonsShow.heightHint = 36;
      gridDataCompositeMAMSessionButtonsHide = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
      gridDataCompositeMAMSessionButtonsHide.heightHint = 0;
     
      compositeMAMSessionButtons.setLayout(glCompositeMAMSessionButtons);
      compositeMAMSessionButtons.setLayoutData(gridDataCompositeMAMSessionButtonsHide);
      compositeMAMSessionButtons.setBackground(colorInUseWindowBackground);

      buttonAccept = new ImgButton(compositeMAMSessionButtons, SWT.PUSH);
      GridData gdButtonAccept = new GridData(SWT.LEFT, SWT.BOTTOM, true, false);
      gdButtonAccept.widthHint = imagesButtonAccept[0].getImageData().width;
      gdButtonAccept.heightHint = imagesButtonAccept[0].getImageData().height;
      
      
      buttonAccept.setLayoutData(gdButtonAccept);
      buttonAccept.setStateImagesForState(0, imagesButtonAccept);
      // Delegates to the acceptCall hook, which does nothing in this class.
      buttonAccept.addSelectionListener(new SelectionListener(){

         public void widgetDefaultSelected(SelectionEvent e) {
         }// widgetDefaultSelected

         public void widgetSelected(SelectionEvent e) {
            acceptCall();
         }// widgetSelected

      }); // buttonAccept.addSelectionListener

      buttonReject = new ImgButton(compositeMAMSessionButtons, SWT.PUSH);
      GridData gdButtonReject = new GridData(SWT.RIGHT, SWT.BOTTOM, true, false);
      gdButtonReject.widthHint = imagesButtonReject[0].getImageData().width;
      gdButtonReject.heightHint = imagesButtonReject[0].getImageData().height;
      buttonReject.setLayoutData(gdButtonReject);
      buttonReject.setStateImagesForState(0, imagesButtonReject);
      buttonReject.addSelectionListener(new SelectionListener(){

         public void widgetDefaultSelected(SelectionEvent e) {
         }// widgetDefaultSelected

         public void widgetSelected(SelectionEvent e) {
            rejectCall();
         }// widgetSelected

      }); // buttonReject.addSelectionListener

      // One-column holder for the emergency acknowledgement button. It starts collapsed, like the
      // accept/reject pair.
      compositeACKEmergencyButton = new Composite(compositePTTControl, SWT.NONE);
      GridLayout glCompositeACKEmergencyButton = new GridLayout(1, true);
      glCompositeACKEmergencyButton.marginBottom = 0;
      glCompositeACKEmergencyButton.marginTop = 0;

      glCompositeACKEmergencyButton.marginLeft = 1;
      glCompositeACKEmergencyButton.marginRight = 1;
      glCompositeACKEmergencyButton.marginWidth = 0;
      glCompositeACKEmergencyButton.marginHeight = 0;
      glCompositeACKEmergencyButton.verticalSpacing = 0;
      glCompositeACKEmergencyButton.horizontalSpacing = 0;
      gridDataCompositeACKEmergencyButtonShow = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
      gridDataCompositeACKEmergencyButtonShow.heightHint = 36;
      gridDataCompositeACKEmergencyButtonHide = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
      gridDataCompositeACKEmergencyButtonHide.heightHint = 0;

      compositeACKEmergencyButton.setLayout(glCompositeACKEmergencyButton);
      compositeACKEmergencyButton.setLayoutData(gridDataCompositeACKEmergencyButtonHide);
      compositeACKEmergencyButton.setBackground(colorInUseWindowBackground);

      buttonACKEmergencyCall = new ImgButton(compositeACKEmergencyButton, SWT.PUSH);
      GridData gdButtonACKEmergencyCall = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
      gdButtonACKEmergencyCall.widthHint = imagesButtonACK[0].getImageData().width;
      gdButtonACKEmergencyCall.heightHint = imagesButtonACK[0].getImageData().height;
      buttonACKEmergencyCall.setLayoutData(gdButtonACKEmergencyCall);
      buttonACKEmergencyCall.setStateImagesForState(0, imagesButtonACK);
      // A click leads to emergencyCallACKed, which passes this window to CallBoxManager as the
      // primary channel.
      buttonACKEmergencyCall.addSelectionListener(new SelectionListener(){

         public void widgetDefaultSelected(SelectionEvent e) {
         }// widgetDefaultSelected

         public void widgetSelected(SelectionEvent e) {
        	 emergencyCallACKed();
         }// widgetSelected

      }); // buttonACKEmergencyCall.addSelectionListener

   }// createCenterComposite
	
	//-------------------------------------------------------------------------
	// Method to show/hide PTT button
	//-------------------------------------------------------------------------
	
	public boolean isShowingPTTButton(){
		// Reflects the last async PTT switch that has already run, not one that is still queued.
		return showingPttButton;
	}
	
	/**
	 * Returns quietly if the shell is missing or disposed. Otherwise it queues the switch on the
	 * UI thread, so it can be called from any thread.
	 */
	public void showPTTButton( ) {
		if (shell == null || shell.isDisposed()) {
			return;
		}
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				compositeMAMSessionButtons.setLayoutData(gridDataCompositeMAMSessionButtonsHide); 
				compositeACKEmergencyButton.setLayoutData(gridDataCompositeACKEmergencyButtonHide); 

				buttonPTT.setLayoutData(gridDataButtonPTTShow); 
				// layout(true) recomputes the PTT area with the swapped GridData objects, and the
				// redraw then shows the result.
				compositePTTControl.layout(true);
				shell.redraw();
				showingPttButton=true;
			}
		});
	}
	
	/**
	 * If the window is minimized it is first set back to the default size, so the accept and
	 * reject buttons are not left in a 60 px window.
	 */
	public void showAcceptRejectButtons() {
		if (shell == null || shell.isDisposed()) {
			return;
		}
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (shellSizeType == SIZE_MINIMIZED) {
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

	/**
	 * Same steps as showAcceptRejectButtons but shows the acknowledgement button. It also clears
	 * showingPttButton, because PTT is now hidden.
	 */
	public void showAckForEmergencyCallButton() {
		if (shell == null || shell.isDisposed()) {
			return;
		}
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (shellSizeType == SIZE_MINIMIZED) {
					setShellDefaultSize();
				}
				buttonPTT.setLayoutData(gridDataButtonPTTHide);
				compositeMAMSessionButtons.setLayoutData(gridDataCompositeMAMSessionButtonsHide);
				compositeACKEmergencyButton.setLayoutData(gridDataCompositeACKEmergencyButtonShow);
				
				compositePTTControl.layout(true);
				shell.redraw();
				showingPttButton=false;
			}
		});
	}

	/**
	 * Empty hooks called by the accept and reject buttons. Subclasses override them to act on the
	 * call.
	 */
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
	 * Stores the type and picks the top-bar icon: both emergency types get the emergency icon,
	 * temporary and prearranged groups share the ad hoc icon, and any unknown value falls back to
	 * the emergency icon. The icon appears on the next redraw.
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
			default: inUseImageShell = imageShellEmergencyCall;
		}
	}
	public int getCallType() {
		return callType;
	}
	/**
	 * Backing field of setCallActive and isCallActive(). getBannerColor and getBannerTextColor
	 * read it through that method.
	 */
	boolean isActive=false;
	public void setCallActive(boolean isActive) {
		this.isActive = isActive;
	}
	public boolean isCallActive() { return isActive;
	}
	/**
	 * Checked only by getBannerColor, which treats a call in transition like an active call for
	 * the banner background but not for the banner text.
	 */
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
	/**
	 * The inUse* fields are the state that redrawShellFromUI copies into the widgets: set them,
	 * then call redrawShell. Strings start empty, and null images or colors leave the widgets at
	 * their SWT defaults.
	 */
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
	/**
	 * Defaults: hang disabled, recording enabled, primary channel not selected but enabled.
	 */
	protected boolean inUseHangButtonEnabled = false;
	protected boolean inUseRecordingButtonEnabled = true;
	protected boolean inUsePrimaryChannelSelected = false;
	protected boolean inUsePrimaryChannelEnabled = true;
	
	/**
	 * Can be called from any thread, including the blink timers. It queues redrawShellFromUI on
	 * the UI thread and does nothing if the shell is missing or disposed.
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
	 * Must run on the UI thread. It pushes every inUse* field into its widget, so a partial update
	 * still redraws the whole window.
	 */
	public void redrawShellFromUI() {
		if (shell.isDisposed())
			return;
		// The first redraw records the shell's screen position. The mouseDown handlers read
		// loc_init to work out the drag offset.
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
	    // Keeps the ambient-listening title set by setTopBarColorAmbientListening. Other redraws
	    // would otherwise overwrite it with inUseTopBarText.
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
		// For example, a 30-character banner text also becomes the tooltip, while 25 characters or
		// fewer clears the tooltip.
		labelBanner.setToolTipText(inUseBannerText);
		}else{
			labelBanner.setToolTipText("");
		}
		
		labelTextInfobarTop.setText(inUseInfoBarTopText);
		labelTextInfobarBottom.setText(inUseInfoBarBottomText);

		// A null image clears the label, so resetting inUseInfoBarBottomImage to null removes the
		// icon on the next redraw.
		labelImageInfobarBottom.setImage(inUseInfoBarBottomImage);

		buttonHang.setEnabled(inUseHangButtonEnabled);
		buttonRecording.setEnabled(inUseRecordingButtonEnabled);
		// buttonSetPrimaryChannel exists only under this setting, so both it and the audio state
		// are applied only inside the check.
		if (ProductConfiguration.isUsePlaybackPolicies()) {
			buttonSetPrimaryChannel.setSelection(inUsePrimaryChannelSelected);
			buttonSetPrimaryChannel.setEnabled(inUsePrimaryChannelEnabled);
			buttonAudioControl.setState(inUseAudioButtonState);
		}
		// Explicit redraws of the image buttons, whose looks come from their state and enabled
		// flag.
		shell.redraw();
		buttonHang.redraw();
		buttonRecording.redraw();
		buttonAudioControl.redraw();
		buttonAmbientListening.redraw();
	}

	/**
	 * Changes widgets directly, so it must run on the UI thread. While the ambient button is in
	 * state 1, redrawShellFromUI neither repaints these colors nor replaces this title.
	 */
	public void setTopBarColorAmbientListening() { 
		compositeTopBar.setBackground(colorTopBarBackgroundAmbientListening);
		labelImageTopBar.setBackground(colorTopBarBackgroundAmbientListening);
		labelTitleTopBar.setBackground(colorTopBarBackgroundAmbientListening);
		labelTitleTopBar.setText(MessagesProvider
				.getString("AMBIENT_LISTENING_CALL_BOX_TITLE"));
	}
	
	/**
	 * Restores the top bar from focus alone and sets the title back to currentTopBarText rather
	 * than inUseTopBarText, so any primary-channel suffix is not shown.
	 */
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
	
	/**
	 * Updated by the focus listener and by the drag handlers through setFocused.
	 * moveAbstractWindow checks it before each move.
	 */
	public boolean isFocused(){
		return isFocused;
	}
	/**
	 * Queues activation on the UI thread. Only emergency chat calls (type -1) also use
	 * forceActive, which can take focus from other applications; failures are logged instead of
	 * thrown.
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
	 * && binds tighter than ||, so the blink stops when the window gains focus during a non-auto
	 * incoming call, or at any time for CALL_EMERGENCY. An auto-answered non-emergency call keeps
	 * blinking until its timer stops it.
	 */
	public void setFocused(boolean isFocused) {
		this.isFocused = isFocused;
		//Remove blinking here in case user selected the window under blinking
		if(isFocused && (isIncomingCall() && !isIncomingCallAuto() || isEmergencyCall())){ //Alarm has one style for incoming alarm even if AAM is used.
			stopBlinkingForIncomingCall();
		}
		// Recomputes the three shell colors from the new focus state before queueing the redraw,
		// so the top bar reflects focus at once.
		updateShellColors ();
		redrawShell();
	}
	/**
	 * Reads isShellActivity, isShellBlinked, isFocused and callType. It is also called from timer
	 * threads, where it only reads fields and touches no widget.
	 */
	protected void updateShellColors (){
		inUseShellColor = getShellColor();
		inUseTopBarColor = getTopBarColor();
		inUseTopBarTextColor = getTopBarTextColor();
	}
	/**
	 * Queues shell activation on the UI thread and does nothing once the shell is disposed.
	 */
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
		// Incoming call that needs a manual answer: marks activity, records a non-auto incoming
		// call, sets the incoming title, shows accept and reject, starts the top-bar blink, and
		// blinks the banner only for CALL_EMERGENCY.
		isShellActivity = true;
		setIncomingCall(true);
		setIncomingCallAuto(false);
		inUseTopBarText = MessagesProvider.getString("CALLBOX_TOPBAR_INCOMING_CALL");
		// The title is saved in currentTopBarText as well, so updateTopBarTextIfNeeded and
		// unsetTopBarColorAmbientListening can return to it.
		currentTopBarText = inUseTopBarText;
		updateTopBarTextIfNeeded();
		showAcceptRejectButtons();
		startBlinkingForIncomingCall();
		if(isEmergencyCall()) startBannerBlinking();
		else stopBannerBlinking();
		redrawShell();
	}

	public void incomingCallAAM() {
		// Auto-answered incoming call: no title change and no accept/reject buttons. The blink
		// task started here does the redrawing.
		isShellActivity = true;
		setIncomingCall(true);
		setIncomingCallAuto(true);
		startBlinkingForIncomingCall();
	}

	// Auto-answered incoming call in the default call box: blinking stops after a short time
	public void incomingCallAAMForDefaultCB() {
		// Same as incomingCallAAM, plus a one-shot timer that ends the blink after a fixed delay.
		incomingCallAAM();
		Timer timerAutoStopShellBlinking = new Timer("Shell stop blinking for AAM");
		TimerTask timerTaskStopShellBlinking = new TimerTask() {
			@Override
			@SuppressWarnings("SynchronizeOnNonFinalField")
			public void run() {
				// The conditions are checked again when the timer fires. If the call has meanwhile
				// become non-auto or an emergency, or is no longer incoming, the blink is left
				// running.
				if (isIncomingCall() && isIncomingCallAuto() && !isEmergencyCall()) {//Alarm has one style for incoming alarm
					stopBlinkingForIncomingCall();
				}
			}
		};
		// 2000 ms, so an auto-answered call blinks about three or four times at the 631 ms default
		// period.
		long TIME_BLINKING_AUTO_INCOMING_CALL = 2000;
		timerAutoStopShellBlinking.schedule(timerTaskStopShellBlinking, TIME_BLINKING_AUTO_INCOMING_CALL);
		redrawShell();
	}

	/**
	 * True only for callType -1. That is the value the getTopBarColor switch handles in its
	 * special case and the one bringToFront force-activates for.
	 */
	public boolean isChatEmergencyCall(){
		if(callType==CALL_EMERGENCY_CHAT){
			return true;
		}
		return false;
	}
	
	/**
	 * True only for CALL_EMERGENCY (0). The chat emergency type -1 does not count here, so it
	 * neither starts banner blinking nor stops the blink on focus.
	 */
	public boolean isEmergencyCall() {
		if(callType==CALL_EMERGENCY){
			return true;
		}else{
			return false;
		}
	}

	protected int timeBlinkingShell = 500;
	protected int timeBlinkingBanner = 500;
	/**
	 * At most one shell-blink timer per window: startBlinkingForIncomingCall cancels the old one
	 * before creating another.
	 */
	Timer timerShellBlinking = null;
	TimerTask taskChangeShellBlinking = null;
	/**
	 * Blink phase flipped by each timer tick. It is reset to false whenever the blink stops.
	 */
	protected boolean isShellBlinked = false;
	/**
	 * True while an incoming call is being signalled. getTopBarColor and getTopBarTextColor use it
	 * to choose blink colors over focus colors.
	 */
	protected boolean isShellActivity =false;

	Color colorIncomingCallBackgroundBlinkingState = colorShellBackgroundBlinking;
	Color colorIncomingCallTextBlinkingState = colorTopBarTextBlinking;

	/**
	 * Stops any earlier blink first, then ticks at once (delay 0) and every timeBlinkShell ms.
	 * Each tick runs on the timer thread and reaches the widgets only through redrawShell.
	 */
	public void startBlinkingForIncomingCall() {
		isShellActivity=true;
		stopBlinkingShellEffect();
		taskChangeShellBlinking = new TimerTask() { @Override @SuppressWarnings("SynchronizeOnNonFinalField")
		public void run() {
			inUseShellColor = getShellColor();
			inUseTopBarColor = getTopBarColor();
			inUseTopBarTextColor = getTopBarTextColor();
			// Colors are computed before the flip. The first tick, with isShellBlinked false,
			// shows colorShellBackgroundBlinking; the next shows colorShellBackgroundFocused, and
			// so on.
			isShellBlinked = !isShellBlinked;
			redrawShell();
			}
		};
		timerShellBlinking = new Timer("Shell blinking for incoming call");
		timerShellBlinking.scheduleAtFixedRate(taskChangeShellBlinking, 0, timeBlinkShell);
	}

	/**
	 * Ends the blink and clears isShellActivity before recomputing, so the top bar falls back to
	 * its focused or unfocused color on the queued redraw.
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
 * Cancels both the Timer and its task and resets the phase, so the next start always begins from
 * the same phase. Safe to call when nothing is running.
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
	
	/**
	 * Always the plain shell background, whatever the state. Subclasses can override it for a
	 * stateful shell color.
	 */
	protected Color getShellColor() {
		return colorShellBackground;

	}

/**
 * Three cases in order: an active incoming call blinks, a focused window shows the focus color,
 * and an unfocused window shows the blinking background as a steady color. Example: callType 1,
 * focused, no activity returns colorShellBackgroundFocused.
 */
protected Color getTopBarColor() {
		
		
		Color ret = colorTopBarBackground;
		
		if (isShellActivity) {
			
			switch (callType) {
				
			// The value -1 is CALL_EMERGENCY_CHAT, not CALL_EMERGENCY (0). Plain emergency calls
			// go through the default branch.
			case -1: // EMERGENCY
				
				if (isShellBlinked) {
					
					ret = colorShellEmergencyIncomingCallBlinking;
					
				} else {
					
					ret = colorShellEmergencyIncomingCall;
				}
			
				break;

			default:
				
				// The phases are crossed compared with the names: the blinked phase shows the
				// focused color and the other phase the blinking color.
				if (isShellBlinked) {
					
					ret = colorShellBackgroundFocused;
					
				} else {
					
					ret = colorShellBackgroundBlinking;
				}
				
				break;
			}
			
		} else if (isFocused()) {
			
			// A focused emergency chat takes the banner's emergency color for its top bar instead
			// of the focus color.
			switch (callType) {
			case -1: // EMERGENCY
				
				ret = colorBannerEmergencyCall;
			
				break;

			default:
				ret = colorShellBackgroundFocused;
				break;
			}
			
		} else {
			
			// An unfocused window uses the same blinking background colors that the blink
			// alternates with, but here they stay steady.
			switch (callType) {
				
			case -1: // EMERGENCY
			
				ret = colorShellEmergencyIncomingCallBlinking;

				break;

			default:
				ret = colorTopBarBackgroundBlinking;
				break;
			}

		}

		return ret;
	}

	/**
	 * Follows the same three cases as getTopBarColor, without special cases by call type. Blinking
	 * and focused text are both white, so the text looks the same during a blink and only an
	 * unfocused idle window differs.
	 */
	protected Color getTopBarTextColor() {
		
		Color ret = colorTopBarText;
		
		if (isShellActivity) {
			
			switch (callType) {

			default:
				
				if (isShellBlinked) {
					
					ret = colorTopBarTextBlinking;
					
				} else {
					
					ret = colorTopBarTextFocused;
				}
			
				break;
			}
			
		} else if (isFocused()) {
			
			switch (callType) {
			
			default:
				ret = colorTopBarTextFocused;
				break;
			}
			
		} else {
			
			
			ret = colorTopBarTextBlinking;
			
		}
		
		return ret;
	}

	
	
	/**
	 * Banner blinking uses its own Timer and task, separate from the shell blink, so both can run
	 * at once.
	 */
	Timer timerBannerBlinking = null;

	TimerTask taskChangeBannerBlinking = null;

	protected boolean isBannerBlinked = false; // initial state

	Color colorBannerBlinkingState = AbstractWindow.colorShellBackgroundBlinking;

	Color colorBannerTextBlinkingState = AbstractWindow.colorTopBarTextBlinking;

	/**
	 * The phase is set to true before the first tick. The first tick therefore shows the Blinking
	 * banner colors, then alternates with the normal ones every timeBlinkShell ms.
	 */
	protected void startBannerBlinking() {

		// stop if started previously
		stopBlinkingBannerEffect();

		isBannerBlinked = true;

		taskChangeBannerBlinking = new TimerTask() {

			@Override
			public void run() {
				inUseBannerColor = getBannerColor();
				inUseBannerTextColor = getBannerTextColor();
				isBannerBlinked = !isBannerBlinked;
				redrawShell();
			}
		};

		timerBannerBlinking = new Timer("Banner blinking");
		timerBannerBlinking.scheduleAtFixedRate(taskChangeBannerBlinking, 0, timeBlinkShell);
	}

	/**
	 * Cancels the banner timer, then recomputes the colors with the phase now false, giving the
	 * steady active or inactive banner.
	 */
	protected void stopBannerBlinking() {
		// reset color
		stopBlinkingBannerEffect();

		inUseBannerColor = getBannerColor();
		inUseBannerTextColor = getBannerTextColor();

		redrawShell();

	}

	protected void stopBlinkingBannerEffect() {

		if (timerBannerBlinking != null) {
			timerBannerBlinking.cancel();
			timerBannerBlinking = null;
		}

		if (taskChangeBannerBlinking != null) {
			taskChangeBannerBlinking.cancel();
			taskChangeBannerBlinking = null;
		}

		isBannerBlinked = false;
	}

	/**
	 * Active or in-transition calls get the O2O background for every call type, alternating while
	 * blinking. Example: active, isBannerBlinked true returns colorBannerO2OCallBlinking; no call
	 * returns colorBannerInactiveCall.
	 */
	protected Color getBannerColor() {

		Color ret = colorBannerInactiveCall;

		if (isCallActive() || isCallInTransition()) {

			switch (callType) {

			default:
				ret = (isBannerBlinked ? colorBannerO2OCallBlinking : colorBannerO2OCall);
				break;
			}
		} else {
			ret = colorBannerInactiveCall;
		}

		return ret;
	}

	/**
	 * Only isCallActive() counts here. A call that is only in transition gets the active
	 * background but the inactive text color.
	 */
	protected Color getBannerTextColor() {

		Color ret = colorBannerInactiveCallText;

		if (isCallActive()) {

			switch (callType) {

			default:
				ret = (isBannerBlinked ? colorBannerO2OCallTextBlinking : colorBannerO2OCallText);
				break;
			}
		}

		return ret;
	}

	/**
	 * Looks up the speaker by id. For buddy types 0 and 2 the bottom infobar shows the preferred
	 * display name with the talking icon; for other types the previous text and image stay. The VU
	 * meter is switched on and the banner starts blinking.
	 */
	public void talkburstTaken(String userId) {

		IBuddy buddy = PocClientApi.getInstance().getContactById(userId);
		if(buddy.getBuddyType() == 0 || buddy.getBuddyType() == 2) {
			String displayName = buddy.getPreferredDisplayName();
			inUseInfoBarBottomText = displayName;
			inUseInfoBarBottomImage = AbstractWindow.imageInfobarTalking;
		}
		vuMeter.activate();
		redrawShell();
		startBannerBlinking();
	}

	/**
	 * Switches the meter off, swaps in the face icon while keeping the last speaker's name, and
	 * stops banner blinking.
	 */
	public void talkburstReleased() {
		vuMeter.deactivate();
		inUseInfoBarBottomImage = AbstractWindow.imageInfobarFace;
		stopBannerBlinking();
		redrawShell();
	}

	/**
	 * The local user has the floor: shows the talking message with the face icon and switches the
	 * meter on, but does not blink the banner.
	 */
	public void talkburstGranted() {
		vuMeter.activate();
		inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_TALKING");
		inUseInfoBarBottomImage = AbstractWindow.imageInfobarFace;
		redrawShell();
	}
	
	/**
	 * Empty hook. Subclasses override it to react when the session ends.
	 */
	public void sessionEnded() {
	}
	

	/**
	 * Shows the shell through an async call, so it is safe from non-UI threads, and does nothing
	 * if the shell is missing or disposed.
	 */
	public void open() {

		if (shell == null || shell.isDisposed()) {
			return;
		}
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				logger.debug("Bringing dispatcher to front");
				shell.setVisible(true);
			}
		});

	}

	/**
	 * Calls shell.setActive() directly with no thread change or null check, so it must run on the
	 * UI thread after construction.
	 */
	public void setActive() {
		shell.setActive();
	}

	/**
	 * Raises the close flag first so the veto listener lets this close through. A disposed shell
	 * is left alone.
	 */
	public void closeShell() {

		isShellNeededToClose = true;

		if (!shell.isDisposed()) {

			shell.close();
		}
	}

	/**
	 * Public close entry point used by the close button. Overriding it changes what that button
	 * does.
	 */
	public void close() {

		closeShell();
	}

	/**
	 * Last known shell origin. It is set on the first redraw and after every drag step, and read
	 * by the mouseDown handlers.
	 */
	private Point loc_init = null;

	/**
	 * Offset between the pointer and the shell origin at mouseDown. It stays constant during a
	 * drag so the shell follows the pointer.
	 */
	int rel_pos_x = -1;

	int rel_pos_y = -1;

	/**
	 * Drags the shell: while a mouse button is held on one of the drag widgets and the window is
	 * focused, it queues a move to the pointer position minus the saved offset, kept inside the
	 * display client area.
	 */
	private void moveAbstractWindow() {

		if (!isFocused) {
			return;
		}

		if (mouseDownMoving) {

			shell.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {

					int newX = MouseInfo.getPointerInfo().getLocation().x;

					int newY = MouseInfo.getPointerInfo().getLocation().y;

					// Maximum origin so the whole default-size window stays on screen. The
					// literals equal CALLBOX_HEIGHT_DEFAULT and CALLBOX_WIDTH.
					int maxHeight = (Display.getCurrent().getClientArea().height) - 151;

					int maxWidth = (Display.getCurrent().getClientArea().width) - 327;

					// Example: pressed at pointer (500, 300) with the shell at (450, 280), the
					// offset is (50, 20); a pointer now at (600, 350) places the shell at (550,
					// 330).
					int newLocX = newX - rel_pos_x;

					int newLocY = newY - rel_pos_y;

					// Example: on a 1920 by 1080 client area the origin is limited to x in 0..1593
					// and y in 0..929.
					if (newLocX < 0) {
						newLocX = 0;
					} else if (newLocX > maxWidth) {
						newLocX = maxWidth;
					}

					if (newLocY < 0) {
						newLocY = 0;
					} else if (newLocY > maxHeight) {
						newLocY = maxHeight;
					}

					Point newLoc = new Point(newLocX, newLocY);

					// Keeping loc_init in step lets the next mouseDown compute its offset from
					// where the shell really is.
					loc_init = newLoc;

					shell.setLocation(newLoc);
					shell.redraw();
				}

			});

		}

	}

	/**
	 * The same mouseDown, mouseUp and mouseMove handlers are added to the shell, the icon label,
	 * the title label and the top-bar composite. SWT sends mouse events only to the widget under
	 * the pointer, so each drag surface needs its own listeners.
	 */
	public void addWindowMovableListeners() {

		shell.addMouseMoveListener(new MouseMoveListener() {

			public void mouseMove(MouseEvent e) {

				moveAbstractWindow();
			}

		});

		shell.addMouseListener(new MouseAdapter() {

			public void mouseUp(MouseEvent e) {
				mouseDownMoving = false;
			}

			public void mouseDown(MouseEvent e) {

				x_init = MouseInfo.getPointerInfo().getLocation().x;

				y_init = MouseInfo.getPointerInfo().getLocation().y;

				mouseDownMoving = true;

				// The offset is taken from loc_init, which is set by the first redrawShellFromUI,
				// so the window must have been redrawn once before dragging.
				rel_pos_x = x_init - loc_init.x;

				rel_pos_y = y_init - loc_init.y;

				// Marks the window focused before any move arrives, because moveAbstractWindow
				// ignores moves while isFocused is false.
				setFocused(true);

			}

		});

		labelImageTopBar.addMouseMoveListener(new MouseMoveListener() {

			public void mouseMove(MouseEvent e) {
				moveAbstractWindow();
			}

		});

		labelImageTopBar.addMouseListener(new MouseAdapter() {

			public void mouseUp(MouseEvent e) {
				mouseDownMoving = false;
			}

			public void mouseDown(MouseEvent e) {

				x_init = MouseInfo.getPointerInfo().getLocation().x;

				y_init = MouseInfo.getPointerInfo().getLocation().y;

				mouseDownMoving = true;

				rel_pos_x = x_init - loc_init.x;

				rel_pos_y = y_init - loc_init.y;

				setFocused(true);

			}

		});

		labelTitleTopBar.addMouseMoveListener(new MouseMoveListener() {

			public void mouseMove(MouseEvent e) {
				moveAbstractWindow();
			}

		});

		labelTitleTopBar.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				mouseDownMoving = false;
			}

			@Override
			public void mouseDown(MouseEvent e) {

				x_init = MouseInfo.getPointerInfo().getLocation().x;

				y_init = MouseInfo.getPointerInfo().getLocation().y;

				mouseDownMoving = true;

				rel_pos_x = x_init - loc_init.x;

				rel_pos_y = y_init - loc_init.y;

				setFocused(true);

			}

		});

		compositeTopBar.addMouseMoveListener(new MouseMoveListener() {

			public void mouseMove(MouseEvent e) {

				moveAbstractWindow();
			}

		});

		compositeTopBar.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				mouseDownMoving = false;
			}

			@Override
			public void mouseDown(MouseEvent e) {

				x_init = MouseInfo.getPointerInfo().getLocation().x;

				y_init = MouseInfo.getPointerInfo().getLocation().y;

				mouseDownMoving = true;

				rel_pos_x = x_init - loc_init.x;

				rel_pos_y = y_init - loc_init.y;

				setFocused(true);

			}

		});

	}

	/**
	 * Empty hooks in this class. Subclasses may override them.
	 */
	public void setTransparent() {
	}

	public void setVisible() {

	}
	
	/**
	 * Size of whatever shell the Display reports as active, which can be a call window itself when
	 * it has focus.
	 */
	private Point getAppWindowSize() {
		int x = PlatformUI.getWorkbench().getDisplay().getActiveShell().getSize().x;
		int y = PlatformUI.getWorkbench().getDisplay().getActiveShell().getSize().y;
		return new Point(x,y);
	}
	
	private Point getAppWindowPosition() {
		int x = PlatformUI.getWorkbench().getDisplay().getActiveShell().getLocation().x;
		int y = PlatformUI.getWorkbench().getDisplay().getActiveShell().getLocation().y;
		return new Point(x,y);
	}
	
	private Point getScreenSize() {
		int x = PlatformUI.getWorkbench().getDisplay().getClientArea().width;
		int y = PlatformUI.getWorkbench().getDisplay().getClientArea().height;
		return new Point(x,y);
	}

	// centers the shell on the application window, kept within the screen bounds
	private Point getShellPosition() {
		Point appPos = getAppWindowPosition();
		Point appSize = getAppWindowSize();
		Point shellSize = shell.getSize();
		Point screenSize = getScreenSize();

		// Example: application window at (100, 50) with size 1000 by 800 and a 327 by 151 shell
		// gives x = 100 + 500 - 163 = 437 and y = 50 + 400 - 75 = 375, using integer halves.
		int pos_x = appPos.x + appSize.x / 2 - shellSize.x / 2;
		if (pos_x < 0) pos_x = 0;
		
		// After the left clamp, a shell running past the right edge is pulled back so it ends at
		// the screen width.
		if (pos_x + shellSize.x > screenSize.x)
			pos_x = screenSize.x - shellSize.x;

		int pos_y = appPos.y + appSize.y / 2 - shellSize.y / 2;
		if (pos_y < 0) pos_y = 0;
		
		if (pos_y + shellSize.y > screenSize.y)
			pos_y = screenSize.y - shellSize.y;

		return (new Point(pos_x, pos_y));
	}

	boolean booleanOutgoingCall = false;
	/**
	 * Marking a call outgoing clears the incoming flag, but clearing it leaves the incoming flag
	 * alone, so both can be false and never both true through these setters.
	 */
	public void setOutgoingCall(boolean value) {
		booleanOutgoingCall = value;
		if (value) booleanIncomingCall = false;
	}
	public boolean isOutgoingCall() {
		return booleanOutgoingCall;
	}
	
	boolean booleanIncomingCall = false;
	/**
	 * The mirror of setOutgoingCall: setting true clears the outgoing flag. setFocused and the
	 * auto-stop timer read this flag.
	 */
	public void setIncomingCall(boolean value) {
		booleanIncomingCall = value;
		if (value) booleanOutgoingCall = false;
	}
	public boolean isIncomingCall() {
		return booleanIncomingCall;
	}
	
	boolean booleanIncomingCallAuto = false;
	/**
	 * Independent of the direction flags. It separates auto-answered incoming calls, which stop
	 * blinking on their own, from calls that must be answered.
	 */
	public void setIncomingCallAuto(boolean value) {
		booleanIncomingCallAuto = value;
	}
	public boolean isIncomingCallAuto() {
		return booleanIncomingCallAuto;
	}
	
	/**
	 * Base title without the primary suffix. incomingCallMAM sets it, restoreTopBarText copies it
	 * back, and unsetTopBarColorAmbientListening shows it.
	 */
	protected String currentTopBarText = "";
	protected int currentAudioPolicy = -1;  
	/**
	 * Chooses between adding the primary suffix and restoring the plain title in
	 * updateTopBarTextIfNeeded.
	 */
	protected boolean isSetAsPrimary = false;
	
	/**
	 * Does nothing unless playback policies are enabled. Otherwise inUseTopBarText gets the
	 * primary suffix or is reset to currentTopBarText; the change is shown on the next redraw.
	 */
	protected void updateTopBarTextIfNeeded() {
		if (!ProductConfiguration.isUsePlaybackPolicies())
			return;
		if (isSetAsPrimary) {
			updatePrimaryTopBarText();
		} else {
			restoreTopBarText();
		}
	}

	protected void updatePrimaryTopBarText() {
		// Appends to the current title, so each call adds one more suffix. The plain base stays in
		// currentTopBarText for restoreTopBarText.
		inUseTopBarText += " " + MessagesProvider.getString("CALLBOX_TOP_BAR_PRIMARY_SELECTED");
	}
	
	protected void restoreTopBarText() {
		// Resets the shown title to the saved base, dropping any suffix added by
		// updatePrimaryTopBarText.
		inUseTopBarText = currentTopBarText;
	}
	
	/**
	 * Promotes this window to the primary channel.
	 */
	public void emergencyCallACKed() {
		// The cast requires this window to be a CallBox. Otherwise it throws ClassCastException,
		// which is printed like any other failure from CallBoxManager and not passed on to the
		// caller.
		try {
			CallBoxManager.getInstance().setToPrimaryChannel((CallBox) this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
