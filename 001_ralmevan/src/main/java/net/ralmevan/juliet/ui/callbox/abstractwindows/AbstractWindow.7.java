package net.ralmevan.juliet.ui.callbox.abstractwindows;
import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.MessagesProvider;
import net.ralmevan.tools.ui.buttons.ImgButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Base for call windows. It holds the size state, call-direction flags and top bar text of one
 * window, plus static colors, fonts and images shared by all windows.
 */
public abstract class AbstractWindow {

	private static final Logger logger = LogManager.getLogger(AbstractWindow.class.getName());
	
	protected Shell shell = null;
	/**
	 * The values match the setters below: setShellMinimized sets 0, setShellDefaultSize 1 and
	 * setShellMaximized 2.
	 */
	protected int shellSizeType = 1; // 0: minimized; 1: default; 2: maximized
	/**
	 * All three sizes share width 327, so switching size only changes the height.
	 */
	protected static Point sizeDefault = new Point(327,151);
	protected static Point sizeMinimized = new Point(327,60);
	protected static Point sizeMaximized = new Point(327,260);
	
	protected ImgButton buttonMinimize;
	protected ImgButton buttonMaximize;
	
	protected String inUseTopBarText = "";
	
	private static boolean isUiInitialized = false;
	
	/**
	 * These resources are static, so disposing them affects every window at once.
	 */
	static Image[] imagesTopBarButtonMinimize = null; 
	static Image[] imagesTopBarButtonRestore = null; 
	static Image[] imagesTopBarButtonMaximize = null; 
	static Image[] imagesTopBarButtonClose = null; 
	static Image[] imagesTopBarButtonHidOn = null; 
	static Image[] imagesTopBarButtonHidOff = null; 
	static Image[] imagesTopBarDistressButtonHidOn = null; 
	static Image[] imagesTopBarDistressButtonHidOff = null; 
	static Image[] imagesTopBarDistressButtonHidGreen = null; 
	
	static Color colorShellBackgroundFocused = null;
	static Color colorShellBackground = null;
	static Color colorShellBackgroundBlinking = null;
	static Color colorShellEmergencyIncomingCall = null;
	static Color colorShellEmergencyIncomingCallBlinking = null;
	static Color colorTextEmergencyIncomingCall = null;
	static Color colorTextEmergencyIncomingCallBlinking = null;

	
	
	
	static Color colorTopBarBackgroundFocused = null;
	static Color colorTopBarBackground = null;
	static Color colorTopBarBackgroundBlinking = null;
	static Color colorTopBarBackgroundAmbientListening = null;
	static Color colorTopBarTextFocused = null;
	static Color colorTopBarText = null;
	static Color colorTopBarTextBlinking = null;
	static Font fontTopBarText = null;
	
	static Color colorWindowBackground = null;
	static Color colorWindowBackgroundFocused = null;
	
	static Image[] imagesButtonAudioControlNormal = null;
	static Image[] imagesButtonAudioControlMute = null;
	static Image[] imagesButtonAudioControlLeft = null;
	static Image[] imagesButtonAudioControlRight = null;
	static Image[] imagesButtonLocateMe = null;
	static Image[] imagesButtonPrimaryChannelNotSet = null;
	static Image[] imagesButtonPrimaryChannelSet = null;
	static Image[] imagesButtonAmbientListening0 = null;
	static Image[] imagesButtonAmbientListening1 = null;
	static Image[] imagesButtonChat0 = null;
	static Image[] imagesButtonChat1 = null;
	static Image[] imagesButtonChat2 = null;
	static Image[] imagesButtonRecordingOff = null;
	static Image[] imagesButtonRecordingOn = null;
	static Image[] imagesButtonHang = null;
	
	static Color colorOutsideMarginBanner = null;
	static Color colorInsideMarginBanner = null;
	static Color colorBannerEmergencyCall = null;
	static Color colorBannerEmergencyCallBlinking = null;
	static Color colorBannerEmergencyCallText = null;
	static Color colorBannerEmergencyCallTextBlinking = null;
	static Color colorBannerGroupCall = null;
	static Color colorBannerGroupCallText = null;
	static Color colorBannerGroupCallBlinking = null;
	static Color colorBannerGroupCallTextBlinking = null;
	static Color colorBannerO2OCall = null;
	static Color colorBannerO2OCallText = null;
	static Color colorBannerO2OCallBlinking = null;
	static Color colorBannerO2OCallTextBlinking = null;
	static Color colorBannerInactiveCall = null;
	static Color colorBannerInactiveCallText = null;
	static Font fontBannerText = null;
	
	static Color colorOutsideMarginInfobars = null;
	static Color colorInfobarTop = null;
	static Color colorInfobarTopText = null;
	static Font fontInfobarTopText = null;
	static Color colorInfobarBottom = null;
	static Color colorInfobarBottomText = null;
	static Font fontInfobarBottomText = null;
	
	static Image[] imagesButtonPTT = null;
	static Image[] imagesButtonACK = null;
	static Image[] imagesButtonAccept = null;
	static Image[] imagesButtonReject = null;
	
	static Image imageVUMeter = null;
	static Image imageInfobarFace = null;
	static Image imageInfobarTalking = null;
	static Image imageInfobarAlert = null;
	static Image imageInfobarClock = null;
	static Image imageInfobarMic = null;
	static Image imageInfobarSpeaker = null;
		
	static Image imageShellChannelCall = null;
	static Image imageShellEmergencyCall = null;
	static Image imageShellO2OCall = null;
	static Image imageShellAdhocGroupCall = null;

	
	
	public static void disposeUIComponents() {
		
		// Returns at once unless the resources are marked initialized, so a repeated call does
		// nothing.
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
		
		// Marks the shared resources as released, so further calls return early.
		isUiInitialized = false;
		
		logger.info("cleaning process ended!");
	}
	
	/**
	 * Skips null and already disposed colors. Any exception is logged and swallowed, so one
	 * failing resource does not stop the rest of disposeUIComponents.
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
	 * Same rules as disposeColor: null or disposed fonts are skipped and exceptions are logged,
	 * not thrown.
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
	 * Same rules as disposeColor: null or disposed images are skipped and exceptions are logged,
	 * not thrown.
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
	 * A null array is skipped. Null elements are handled by disposeImage.
	 */
	protected static void disposeImageArray(Image[] array) {
		
		if (array != null)
			for (int i=0; i<array.length; i++)
				disposeImage(array[i]);
	
	}
	
	/**
	 * Measured from whichever shell is active on the workbench display at call time.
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
	
	/**
	 * Uses the display client area, not the bounds of a single monitor.
	 */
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

		// Centers on the application window using integer division, e.g. app at x=100 with width
		// 800 and shell width 327 gives 100 + 400 - 163 = 337.
		int pos_x = appPos.x + appSize.x / 2 - shellSize.x / 2;
		if (pos_x < 0) pos_x = 0;
		
		// This right-edge clamp runs after the left one, so when the shell is wider than the
		// screen this one decides the position.
		if (pos_x + shellSize.x > screenSize.x)
			pos_x = screenSize.x - shellSize.x;

		int pos_y = appPos.y + appSize.y / 2 - shellSize.y / 2;
		if (pos_y < 0) pos_y = 0;
		
		// Same ordering as for x: the bottom-edge clamp runs last and wins over the top clamp.
		if (pos_y + shellSize.y > screenSize.y)
			pos_y = screenSize.y - shellSize.y;

		return (new Point(pos_x, pos_y));
	}

	boolean booleanOutgoingCall = false;
	/**
	 * Incoming and outgoing are exclusive: setting one true clears the other. Setting false leaves
	 * the other flag as it is, so both may be false.
	 */
	public void setOutgoingCall(boolean value) {
		booleanOutgoingCall = value;
		if (value) booleanIncomingCall = false;
	}
	public boolean isOutgoingCall() {
		return booleanOutgoingCall;
	}
	
	boolean booleanIncomingCall = false;
	public void setIncomingCall(boolean value) {
		booleanIncomingCall = value;
		if (value) booleanOutgoingCall = false;
	}
	public boolean isIncomingCall() {
		return booleanIncomingCall;
	}
	
	/**
	 * Independent of the incoming and outgoing flags; neither setter touches it.
	 */
	boolean booleanIncomingCallAuto = false;
	public void setIncomingCallAuto(boolean value) {
		booleanIncomingCallAuto = value;
	}
	public boolean isIncomingCallAuto() {
		return booleanIncomingCallAuto;
	}
	
	/**
	 * Button state 1 marks the active size mode. In the default size both buttons are 0.
	 */
	public void setShellMinimized() {
		shellSizeType = 0; 
		shell.setSize(sizeMinimized);
		buttonMinimize.setState(1);
		buttonMaximize.setState(0);
	}
	
	public void setShellMaximized() {
		shellSizeType = 2; 
		shell.setSize(sizeMaximized);
		buttonMinimize.setState(0);
		buttonMaximize.setState(1);
	}
	
	public void setShellDefaultSize() {
		shellSizeType = 1; 
		shell.setSize(sizeDefault);
		buttonMinimize.setState(0);
		buttonMaximize.setState(0);
	}
	
	protected String currentTopBarText = "";
	protected int currentAudioPolicy = -1;  
	protected boolean isSetAsPrimary = false;
	
	/**
	 * Does nothing unless playback policies are enabled, leaving inUseTopBarText unchanged.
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

	/**
	 * Appends to the text currently in use, so two calls without restoreTopBarText in between add
	 * the suffix twice.
	 */
	protected void updatePrimaryTopBarText() {
		inUseTopBarText += " " + MessagesProvider.getString("CALLBOX_TOP_BAR_PRIMARY_SELECTED");
	}
	
	/**
	 * Drops any suffix by resetting to the base text held in currentTopBarText.
	 */
	protected void restoreTopBarText() {
		inUseTopBarText = currentTopBarText;
	}
	
	/**
	 * Promotes this window to the primary channel.
	 */
	public void emergencyCallACKed() {
		try {
			CallBoxManager.getInstance().setToPrimaryChannel((CallBox) this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
