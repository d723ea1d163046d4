package net.ralmevan.juliet.ui.callbox.abstractwindows;

import net.ralmevan.juliet.ImagesResource;
import net.ralmevan.juliet.ui.callbox.IconsProvider;
import net.ralmevan.tools.ui.buttons.ImgButton;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base class of the call box windows. The colors, fonts and images shared by
 * these windows are loaded once by {@link #prepareUIComponents()}.
 */
public abstract class AbstractWindow {
	
	/**
	 * Only prepareUIComponents writes this flag, and it only ever sets it true. Once it is true,
	 * this class never assigns the shared fields again.
	 */
	private static boolean isUiInitialized = false;
	
	/**
	 * Window top bar images
	 */
	static Image [] imagesTopBarButtonMinimize = null;
	static Image [] imagesTopBarButtonRestore = null;
	static Image [] imagesTopBarButtonMaximize = null;
	static Image [] imagesTopBarButtonClose = null;
	static Image [] imagesTopBarButtonHidOn = null;
	static Image [] imagesTopBarButtonHidOff = null;
	static Image [] imagesTopBarDistressButtonHidOn = null;
	static Image [] imagesTopBarDistressButtonHidOff = null;
	static Image [] imagesTopBarDistressButtonHidGreen = null;

	/**
	 * Shell colors
	 */
	static Color colorShellBackgroundFocused = null;
	static Color colorShellBackground = null;
	static Color colorShellBackgroundBlinking = null;
	static Color colorShellEmergencyIncomingCall = null;
	static Color colorShellEmergencyIncomingCallBlinking = null;
	static Color colorTextEmergencyIncomingCall = null;
	static Color colorTextEmergencyIncomingCallBlinking = null;
	/**
	 * Top bar fonts and colors
	 */
	static Color colorTopBarBackgroundFocused = null;
	static Color colorTopBarBackground = null;
	static Color colorTopBarBackgroundBlinking = null;
	static Color colorTopBarBackgroundAmbientListening = null;
	static Color colorTopBarTextFocused = null;
	static Color colorTopBarText = null;
	static Color colorTopBarTextBlinking = null;
	static Font fontTopBarText = null;
	/**
	 * Window background
	 */
	static Color colorWindowBackground = null;
	static Color colorWindowBackgroundFocused = null;
	/**
	 * Window buttons images
	 */
	static Image [] imagesButtonAudioControlNormal = null;
	static Image [] imagesButtonAudioControlMute = null;
	static Image [] imagesButtonAudioControlLeft = null;
	static Image [] imagesButtonAudioControlRight = null;
	
	static Image [] imagesButtonLocateMe = null;
	static Image [] imagesButtonPrimaryChannelNotSet = null;
	static Image [] imagesButtonPrimaryChannelSet = null;
	static Image [] imagesButtonAmbientListening0 = null;
	static Image [] imagesButtonAmbientListening1 = null;
	
	static Image [] imagesButtonChat0 = null;
	static Image [] imagesButtonChat1 = null;
	static Image [] imagesButtonChat2 = null;
	
	static Image [] imagesButtonRecordingOff = null;
	static Image [] imagesButtonRecordingOn = null;
	static Image [] imagesButtonHang = null;

	/**
	 * Banner colors
	 */
	static Color colorOutsideMarginBanner =  null;
	static Color colorInsideMarginBanner = null;
	static Color colorBannerEmergencyCall = null;
	static Color colorBannerEmergencyCallBlinking = null;
	static Color colorBannerEmergencyCallText = null;
	static Color colorBannerEmergencyCallTextBlinking = null;
	static Color colorBannerGroupCall= null;
	static Color colorBannerGroupCallText= null;
	static Color colorBannerGroupCallBlinking= null;
	static Color colorBannerGroupCallTextBlinking= null;
	static Color colorBannerO2OCall = null;
	static Color colorBannerO2OCallText = null;
	static Color colorBannerO2OCallBlinking = null;
	static Color colorBannerO2OCallTextBlinking = null;
	static Color colorBannerInactiveCall= null;
	static Color colorBannerInactiveCallText= null;
	static Font fontBannerText = null;
	/**
	 * Infobar colors
	 */
	static Color colorOutsideMarginInfobars = null;
	static Color colorInfobarTop = null;
	static Color colorInfobarTopText = null;
	static Font fontInfobarTopText = null;
	static Color colorInfobarBottom = null;
	static Color colorInfobarBottomText = null;
	static Font fontInfobarBottomText = null;
	/**
	 * Buttons ptt, ack, accept, reject images
	 */
	static Image [] imagesButtonPTT = null;
	static Image [] imagesButtonACK = null;
	static Image [] imagesButtonAccept = null;
	static Image [] imagesButtonReject = null;
	/**
	 * Infobar images
	 */
	static Image imageVUMeter = null;
	/**
	 * Frame count for imageVUMeter. It stays 0 until prepareUIComponents sets it, so any code
	 * dividing the image by it must run after that call.
	 */
	static int imageVUMeterFrames = 0;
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
	
	static Image imageChatClip= null;
	
	
	/**
	 * Loads every shared color, font and image into the static fields of this class. It must run
	 * before any window reads them: until then every field is null and imageVUMeterFrames is 0.
	 * The fields are package-private statics, not final, so all windows in this package share one
	 * set, and a reassignment anywhere is seen by every window. Later calls return at once, so
	 * each window can call this on its own. PlatformUI.getWorkbench() throws IllegalStateException
	 * when no workbench has been created yet, so this method can only run after the workbench
	 * exists.
	 */
	public static void prepareUIComponents(){
		// The flag is only set true at the very end, after every field is assigned. If any step
		// below throws, the flag stays false and the next call starts again from the top. That new
		// run builds fresh Color and Font objects instead of reusing the ones a partial run
		// already assigned.
		if(isUiInitialized)
			return;
		
		
		// Colors fetched from ColorProvider use a key identical to the field name, for example
		// field colorShellBackground with key "colorShellBackground". Keep that match when adding
		// a color. The colors built with new Color in this method are fixed RGB values and do not
		// go through ColorProvider.
		colorShellBackground = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorShellBackground");
		colorShellBackgroundFocused = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorShellBackgroundFocused");
		colorShellBackgroundBlinking = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorShellBackgroundBlinking");
		colorShellEmergencyIncomingCall = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorShellEmergencyIncomingCall");
		// Fixed pure red (255, 0, 0) for the blinking state of an emergency incoming call. The
		// steady state comes from ColorProvider on the line above.
		colorShellEmergencyIncomingCallBlinking = new Color(PlatformUI.getWorkbench().getDisplay(), 255, 0, 0);
		
		// Text pair for an emergency incoming call, matched to the shell colors by name: black (0,
		// 0, 0) for the steady state and white (255, 255, 255) for the blinking one.
		colorTextEmergencyIncomingCall = new Color(PlatformUI.getWorkbench().getDisplay(), 0, 0, 0);
		colorTextEmergencyIncomingCallBlinking = new Color( PlatformUI.getWorkbench().getDisplay(), 255, 255, 255 );
		
		/*
		 * Color windows background
		 */
		colorWindowBackground = new Color(PlatformUI.getWorkbench().getDisplay(), 240, 240, 240);
		// Both window backgrounds are the same light grey (240, 240, 240), so gaining focus does
		// not change the window background. Because they are separate objects, changing one value
		// leaves the other alone.
		colorWindowBackgroundFocused = new Color(PlatformUI.getWorkbench().getDisplay(), 240, 240, 240);
		
		/**
		 * Icons to window buttons
		 */
		imagesTopBarButtonMinimize = new Image[ImgButton.MAX_ACTIONS];
		// Every button array is sized ImgButton.MAX_ACTIONS, but the code below writes slots 0
		// through 8 by fixed index. MAX_ACTIONS must therefore be at least 9, or the first write
		// to slot 8 throws ArrayIndexOutOfBoundsException. If it is larger, the slots above 8 stay
		// null. The same rule holds for every array built in this method.
		imagesTopBarButtonRestore = new Image[ImgButton.MAX_ACTIONS];
		imagesTopBarButtonMaximize = new Image[ImgButton.MAX_ACTIONS];
		imagesTopBarButtonClose = new Image[ImgButton.MAX_ACTIONS];
		imagesTopBarButtonHidOn = new Image[ImgButton.MAX_ACTIONS];
		imagesTopBarButtonHidOff = new Image[ImgButton.MAX_ACTIONS];
		imagesTopBarDistressButtonHidOn = new Image[ImgButton.MAX_ACTIONS];
		imagesTopBarDistressButtonHidOff = new Image[ImgButton.MAX_ACTIONS];
		imagesTopBarDistressButtonHidGreen = new Image[ImgButton.MAX_ACTIONS];
		
		// The plugin id passed to imageDescriptorFromPlugin must match the bundle's symbolic name
		// exactly, including the capital B in callBox. Eclipse returns null when the plugin or the
		// file cannot be found. The HID and distress arrays repeat one image in all nine slots, so
		// these buttons show the same picture whichever slot is read.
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
		
		
		// Slot layout for Minimize, Maximize and Restore: slots 0, 4 and 8 hold the normal image,
		// slots 1, 3, 5 and 7 the pressed image, and slots 2 and 6 the hover image. A new top bar
		// button should keep this layout so the same index picks the same kind of picture across
		// buttons.
		imagesTopBarButtonMinimize[0] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_normal.png"));
		imagesTopBarButtonMinimize[1] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_press.png"));
		imagesTopBarButtonMinimize[2] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_hover.png"));
		imagesTopBarButtonMinimize[3] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_press.png"));
		imagesTopBarButtonMinimize[4] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_normal.png"));
		imagesTopBarButtonMinimize[5] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_press.png"));
		imagesTopBarButtonMinimize[6] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_hover.png"));
		imagesTopBarButtonMinimize[7] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_press.png"));
		imagesTopBarButtonMinimize[8] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MINIMIZE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/min_normal.png"));
		
		imagesTopBarButtonMaximize[0] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_normal.png"));
		imagesTopBarButtonMaximize[1] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_press.png"));
		imagesTopBarButtonMaximize[2] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_hover.png"));
		imagesTopBarButtonMaximize[3] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_press.png"));
		imagesTopBarButtonMaximize[4] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_normal.png"));
		imagesTopBarButtonMaximize[5] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_press.png"));
		imagesTopBarButtonMaximize[6] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_hover.png"));
		imagesTopBarButtonMaximize[7] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_press.png"));
		imagesTopBarButtonMaximize[8] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_MAXIMIZE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/max_normal.png"));

		imagesTopBarButtonRestore[0] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_normal.png"));
		imagesTopBarButtonRestore[1] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_press.png"));
		imagesTopBarButtonRestore[2] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_hover.png"));
		imagesTopBarButtonRestore[3] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_press.png"));
		imagesTopBarButtonRestore[4] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_normal.png"));
		imagesTopBarButtonRestore[5] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_press.png"));
		imagesTopBarButtonRestore[6] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_hover.png"));
		imagesTopBarButtonRestore[7] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_press.png"));
		imagesTopBarButtonRestore[8] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_RESTORE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/restore_normal.png"));

		imagesTopBarButtonClose[0] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_normal.png"));
		imagesTopBarButtonClose[1] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_press.png"));
		imagesTopBarButtonClose[2] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_hover.png"));
		imagesTopBarButtonClose[3] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_press.png"));
		imagesTopBarButtonClose[4] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_normal.png"));
		imagesTopBarButtonClose[5] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_press.png"));
		imagesTopBarButtonClose[6] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_HOVER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_hover.png"));
		imagesTopBarButtonClose[7] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_press.png"));
		// Close is the only top bar button with its own image in slot 8. Minimize, Maximize and
		// Restore put their normal image there.
		imagesTopBarButtonClose[8] = ImagesResource.getInstance().getImage("CALLBOX_TOPBAR_BUTTON_CLOSE_DISABLED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/topbar/close_disabled.png"));

		/**
		 * Top bar colors and fonts initialization
		 */
		colorTopBarBackground = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorTopBarBackground");
		// Only the focused top bar background is fixed here, as dark blue (1, 1, 102). The normal
		// and blinking backgrounds come from ColorProvider.
		colorTopBarBackgroundFocused = new Color(PlatformUI.getWorkbench().getDisplay(), 1, 1, 102);
		colorTopBarBackgroundBlinking = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorTopBarBackgroundBlinking");
		
		// Unfocused top bar text is dark grey (60, 60, 60). The focused and blinking text below
		// are both white (255, 255, 255), to go with the dark focused background and the blinking
		// background.
		colorTopBarText = new Color(PlatformUI.getWorkbench().getDisplay(), 60, 60, 60);
		colorTopBarTextFocused = new Color(PlatformUI.getWorkbench().getDisplay(), 255, 255, 255);
		colorTopBarTextBlinking = new Color(PlatformUI.getWorkbench().getDisplay(), 255, 255, 255);
		
		// Top bar text uses Tahoma 8 pt bold, the banner Tahoma 11 pt bold, and both infobars
		// Tahoma 10 pt regular. SWT font heights are in points, so the pixel height depends on the
		// screen resolution.
		fontTopBarText = new Font(PlatformUI.getWorkbench().getDisplay(), "Tahoma", 8, SWT.BOLD);

		// Fixed green (34, 177, 76) used as the top bar background while ambient listening is
		// active.
		colorTopBarBackgroundAmbientListening = new Color(PlatformUI.getWorkbench().getDisplay(), 34, 177, 76);

		/**
		 * Buttons control audio initialization
		 */
		imagesButtonAudioControlNormal = new Image[ImgButton.MAX_ACTIONS];
		// Same MAX_ACTIONS rule as the top bar arrays: the four audio arrays need at least 9
		// slots.
		imagesButtonAudioControlMute = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonAudioControlLeft = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonAudioControlRight = new Image[ImgButton.MAX_ACTIONS];
		
		// From here on, most icon paths come from IconsProvider by key instead of the fixed
		// "icons/..." paths used for the top bar. Here the key and the image ID share a stem:
		// "BUTTON_AUDIO_SPEAKER_NORMAL" pairs with "CALLBOX_BUTTON_AUDIO_SPEAKER_NORMAL_ID". If
		// getIcon gives a null path, imageDescriptorFromPlugin throws IllegalArgumentException,
		// which aborts the whole method and leaves the flag false. The audio buttons have no hover
		// or disabled image: even slots hold normal, odd slots hold pressed, and slot 8 holds
		// normal.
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
		// Slot 8 gets the disabled image. Slots 0 to 7 alternate normal and pressed, as on the
		// audio buttons.
		imagesButtonLocateMe[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_LOCATE_ACTION_DISABLED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_LOCATE_ME_DISABLED")));
		
		/**
		 * Icon buttons primary call for group
		 */
		imagesButtonPrimaryChannelNotSet = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonPrimaryChannelSet = new Image[ImgButton.MAX_ACTIONS];
		
		// In the not-set state, slots alternate the OFF normal and OFF pressed icons, and slot 8
		// holds the OFF normal icon.
		imagesButtonPrimaryChannelNotSet[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_NORMAL")));
		imagesButtonPrimaryChannelNotSet[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_PRESS")));
		imagesButtonPrimaryChannelNotSet[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_NORMAL")));
		imagesButtonPrimaryChannelNotSet[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_PRESS")));
		imagesButtonPrimaryChannelNotSet[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_NORMAL")));
		imagesButtonPrimaryChannelNotSet[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_PRESS")));
		imagesButtonPrimaryChannelNotSet[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_NORMAL")));
		imagesButtonPrimaryChannelNotSet[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_PRESS")));
		imagesButtonPrimaryChannelNotSet[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_SET_PRIMARY_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_SET_PRIMARY_OFF_NORMAL")));
		
		// In the set state, all nine slots hold the same ON_PRESS image, so no slot, slot 8
		// included, shows a different picture.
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
		// Chat0 takes the BUTTON_CHAT_NORMAL icon in even slots, the BUTTON_CHAT_PRESSED icon in
		// odd slots, and BUTTON_CHAT_DISABLED in slot 8.
		imagesButtonChat0[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_NORMAL")));
		imagesButtonChat0[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat0[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_NORMAL")));
		imagesButtonChat0[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat0[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_NORMAL")));
		imagesButtonChat0[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat0[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_NORMAL")));
		imagesButtonChat0[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat0[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_DISABLED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_DISABLED")));
		
		imagesButtonChat1 = new Image[ImgButton.MAX_ACTIONS];
		// Chat1 takes the BUTTON_CHAT_PRESSED icon in all nine slots.
		imagesButtonChat1[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));
		imagesButtonChat1[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_CHAT_PRESSED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_CHAT_PRESSED")));

		imagesButtonChat2 = new Image[ImgButton.MAX_ACTIONS];
		// Chat2 takes the BUTTON_CHAT_PENDING icon in even slots, slot 8 included, and the
		// BUTTON_CHAT_PRESSED icon in odd slots. It has no disabled icon.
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
		// AmbientListening0 follows the Chat0 layout: NORMAL icon in even slots, PRESSED icon in
		// odd slots, and DISABLED in slot 8.
		imagesButtonAmbientListening0[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_NORMAL")));
		imagesButtonAmbientListening0[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening0[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_NORMAL")));
		imagesButtonAmbientListening0[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening0[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_NORMAL")));
		imagesButtonAmbientListening0[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening0[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_NORMAL")));
		imagesButtonAmbientListening0[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_PRESSED")));
		imagesButtonAmbientListening0[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_AMBIENT_LISTENING_DISABLED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_AMBIENT_LISTENING_DISABLED")));

		imagesButtonAmbientListening1 = new Image[ImgButton.MAX_ACTIONS];
		// AmbientListening1 takes the PRESSED icon in all nine slots, like Chat1.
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
		// Same MAX_ACTIONS rule: the recording and hang arrays need at least 9 slots.
		imagesButtonRecordingOn = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonHang = new Image[ImgButton.MAX_ACTIONS];
		
		// Recording-off layout: normal icon in even slots, pressed icon in odd slots, and the
		// disabled icon in slot 8.
		imagesButtonRecordingOff[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_NORMAL")));
		imagesButtonRecordingOff[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOff[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_NORMAL")));
		imagesButtonRecordingOff[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOff[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_NORMAL")));
		imagesButtonRecordingOff[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOff[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_NORMAL")));
		imagesButtonRecordingOff[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOff[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_DISABLED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_DISABLED")));
		
		// Recording-on takes the ON_PRESS icon in even slots, the BUTTON_RECORDING_OFF_PRESS icon
		// in odd slots, and its own ON_DISABLED icon in slot 8.
		imagesButtonRecordingOn[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_ON_PRESS")));
		imagesButtonRecordingOn[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOn[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_ON_PRESS")));
		imagesButtonRecordingOn[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOn[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_ON_PRESS")));
		imagesButtonRecordingOn[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOn[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_ON_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_ON_PRESS")));
		imagesButtonRecordingOn[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_OFF_PRESS")));
		imagesButtonRecordingOn[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_RECORDING_ON_DISABLED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_RECORDING_ON_DISABLED")));
		
		// Hang follows the recording-off layout, with its disabled icon in slot 8.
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
		// Every banner color comes from ColorProvider. Each call type has a background and a text
		// color. Emergency, group and O2O calls also have blinking versions of both, while the
		// inactive call has none.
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

		// Banner font: Tahoma 11 pt, bold.
		fontBannerText = new Font(PlatformUI.getWorkbench().getDisplay(), "Tahoma", 11, SWT.BOLD);
		
		/**
		 *  Infobar colors and font initialization
		 */
		colorOutsideMarginInfobars = ColorProvider.getInstance().getColor(PlatformUI.getWorkbench().getDisplay(), "colorOutsideMarginInfobars");
		// The infobar backgrounds and their outer margin come from ColorProvider. Text on both
		// bars is fixed black (0, 0, 0), and both fonts are Tahoma 10 pt with SWT.NONE, which is
		// regular weight.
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
		// Same MAX_ACTIONS rule: the PTT, ACK, Accept and Reject arrays need at least 9 slots.
		imagesButtonACK = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonAccept = new Image[ImgButton.MAX_ACTIONS];
		imagesButtonReject = new Image[ImgButton.MAX_ACTIONS];
		
		// PTT layout: normal icon in even slots, pressed icon in odd slots, and the disabled icon
		// in slot 8.
		imagesButtonPTT[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_NORMAL")));
		imagesButtonPTT[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_PRESS")));
		imagesButtonPTT[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_NORMAL")));
		imagesButtonPTT[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_PRESS")));
		imagesButtonPTT[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_NORMAL")));
		imagesButtonPTT[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_PRESS")));
		imagesButtonPTT[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_NORMAL")));
		imagesButtonPTT[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_PRESS")));
		imagesButtonPTT[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_PTT_DISABLED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("BUTTON_PTT_DISABLED")));
		
		// ACK uses fixed paths under icons/pttbutton instead of the IconsProvider lookup its
		// neighbours use. It has no disabled image, so slot 8 holds the normal one.
		imagesButtonACK[0] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned.png"));
		imagesButtonACK[1] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned_pressed.png"));
		imagesButtonACK[2] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned.png"));
		imagesButtonACK[3] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned_pressed.png"));
		imagesButtonACK[4] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned.png"));
		imagesButtonACK[5] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned_pressed.png"));
		imagesButtonACK[6] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned.png"));
		imagesButtonACK[7] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_PRESS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned_pressed.png"));
		imagesButtonACK[8] = ImagesResource.getInstance().getImage("CALLBOX_BUTTON_ACK_EMERGENCY_NORMAL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/pttbutton/warned.png"));
		
		// Accept and Reject have no disabled image. Their slot 8 holds the normal icon, the same
		// as slots 0, 2, 4 and 6.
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
		
		
		// The VU meter is a single image, and its frame count is set on the next line. If
		// vumeter.png changes, both lines must change together.
		imageVUMeter = ImagesResource.getInstance().getImage("CALLBOX_VUMETER_FRAMES_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/vumeter.png"));
		imageVUMeterFrames = 8;
		
		// The alert, clock and face infobar icons load from fixed paths under icons/infobar. The
		// mic and speaker icons go through IconsProvider.
		imageInfobarAlert = ImagesResource.getInstance().getImage("CALLBOX_INFOBAR_ICON_ALERT_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/infobar/alert.png"));
		imageInfobarClock = ImagesResource.getInstance().getImage("CALLBOX_INFOBAR_ICON_CLOCK_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/infobar/clock.png"));
		imageInfobarTalking = ImagesResource.getInstance().getImage("CALLBOX_INFOBAR_ICON_TALKING_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/infobar/face_talking.png"));
		imageInfobarFace = ImagesResource.getInstance().getImage("CALLBOX_INFOBAR_ICON_FACE_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/infobar/face.png"));
		imageInfobarMic = ImagesResource.getInstance().getImage("CALLBOX_INFOBAR_ICON_MIC_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("INFOBAR_ICON_MIC")));
		imageInfobarSpeaker = ImagesResource.getInstance().getImage("CALLBOX_INFOBAR_ICON_SPEAKER_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("INFOBAR_ICON_SPEAKER")));
		
		// Shell icons for each call type, all looked up through IconsProvider.
		// imageShellAdhocGroupCall is loaded from the SHELL_ICON_TEMPORARY_GROUP key.
		imageShellChannelCall = ImagesResource.getInstance().getImage("CALLBOX_SHELL_ICON_CHANNEL_CALL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("SHELL_ICON_CHANNEL")));
		imageShellO2OCall = ImagesResource.getInstance().getImage("CALLBOX_SHELL_ICON_O2O_CALL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("SHELL_ICON_O2O")));
		imageShellEmergencyCall = ImagesResource.getInstance().getImage("CALLBOX_SHELL_ICON_EMERGENCY_CALL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("SHELL_ICON_EMERGENCY_CALL")));
		imageShellAdhocGroupCall = ImagesResource.getInstance().getImage("CALLBOX_SHELL_ICON_TEMPORARY_GROUP_CALL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", IconsProvider.getInstance().getIcon("SHELL_ICON_TEMPORARY_GROUP")));
		
		// The chat clip icon loads from a fixed path and does not go through IconsProvider.
		imageChatClip = ImagesResource.getInstance().getImage("CALLBOX_CHAT_CLIP_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callBox", "icons/chat/clip.png"));
		
		// This must stay the last statement. If it ran earlier, a second call could return while
		// fields further down were still null.
		isUiInitialized = true;
	}
	
}
