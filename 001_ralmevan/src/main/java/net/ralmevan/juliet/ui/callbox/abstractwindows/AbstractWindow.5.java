package net.ralmevan.juliet.ui.callbox.abstractwindows;

import java.awt.MouseInfo;
import java.util.Timer;
import java.util.TimerTask;
import net.ralmevan.juliet.ui.callbox.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.tools.ui.buttons.VUMeter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractWindow {

	private static final Logger logger = LogManager.getLogger(AbstractWindow.class.getName());

	protected Shell shell = null;
	protected boolean isCallActive = false;

	private boolean mouseDownMoving = false;
	private int x_init = 0;
	private int y_init = 0;

	private Composite compositeTopBar;
	private Label labelImageTopBar;
	private Label labelTitleTopBar;

	/**
	 * Read only when a blink timer is created, so a change affects timers started afterwards.
	 */
	public static int timeBlinkShell = 631;

	protected VUMeter vuMeter;

	boolean isShellNeededToClose = false;

	protected int callType = 1;

	protected Color inUseBannerTextColor = null;

	protected Color inUseBannerColor = null;
	
	protected String inUseInfoBarBottomText = "";
	
	protected Image inUseInfoBarBottomImage = null;

	protected boolean isFocused = false;

	protected boolean isShellBlinked = false;
	
	protected boolean isShellActivity = false;

/**
 * Precedence is shell activity, then focus, then unfocused. Within each state, callType -1 picks
 * the emergency colours and every other value takes the default branch.
 */
protected Color getTopBarColor() {
		
		
		Color ret = colorTopBarBackground;
		
		if (isShellActivity) {
			
			switch (callType) {
				
			case -1: // EMERGENCY
				
				if (isShellBlinked) {
					
					ret = colorShellEmergencyIncomingCallBlinking;
					
				} else {
					
					ret = colorShellEmergencyIncomingCall;
				}
			
				break;

			// In the active default case a blinked phase maps to the focused colour and the other
			// phase to the blinking colour.
			default:
				
				if (isShellBlinked) {
					
					ret = colorShellBackgroundFocused;
					
				} else {
					
					ret = colorShellBackgroundBlinking;
				}
				
				break;
			}
			
		} else if (isFocused()) {
			
			switch (callType) {
			case -1: // EMERGENCY
				
				ret = colorBannerEmergencyCall;
			
				break;

			default:
				ret = colorShellBackgroundFocused;
				break;
			}
			
		} else {
			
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
	 * Follows the same precedence as getTopBarColor, but the text colour does not depend on
	 * callType.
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

	
	
	Timer timerBannerBlinking = null;

	TimerTask taskChangeBannerBlinking = null;

	protected boolean isBannerBlinked = false; // initial state

	/**
	 * Copied from the static colour when the instance is created, so it holds whatever the static
	 * held at that moment.
	 */
	Color colorBannerBlinkingState = AbstractWindow.colorShellBackgroundBlinking;

	Color colorBannerTextBlinkingState = AbstractWindow.colorTopBarTextBlinking;

	/**
	 * Restarts blinking from a clean state. The previous timer is cancelled first, so only one
	 * blink timer runs per window.
	 */
	protected void startBannerBlinking() {

		// stop if started previously
		stopBlinkingBannerEffect();

		isBannerBlinked = true;

		taskChangeBannerBlinking = new TimerTask() {

			@Override
			public void run() {
				// Colours are taken from the current phase before it flips. isBannerBlinked is set
				// to true just before scheduling, so the first tick shows the blinking colours.
				// This runs on the Timer's own thread, not the SWT display thread.
				inUseBannerColor = getBannerColor();
				inUseBannerTextColor = getBannerTextColor();
				isBannerBlinked = !isBannerBlinked;
				redrawShell();
			}
		};

		timerBannerBlinking = new Timer("Banner blinking");
		// The first tick fires immediately, then repeats every timeBlinkShell ms. With 631 that is
		// a phase change about 1.6 times per second.
		timerBannerBlinking.scheduleAtFixedRate(taskChangeBannerBlinking, 0, timeBlinkShell);
	}

	protected void stopBannerBlinking() {
		// reset color
		stopBlinkingBannerEffect();

		// The colours must be read after stopBlinkingBannerEffect has reset isBannerBlinked to
		// false, so the banner settles on its steady colours.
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

		// Leaves the banner in the non-blinking phase, whichever phase the last tick ended on.
		isBannerBlinked = false;
	}

	protected Color getBannerColor() {

		Color ret = colorBannerInactiveCall;

		// The banner background also reacts to a call in transition. The text colour in
		// getBannerTextColor reacts only to an active call.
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

	public void talkburstTaken(String userId) {

		IBuddy buddy = PocClientApi.getInstance().getContactById(userId);
		// Only buddy types 0 and 2 replace the bottom bar text and image. For any other type the
		// previous text stays, but the meter and blinking still start.
		if(buddy.getBuddyType() == 0 || buddy.getBuddyType() == 2) {
			String displayName = buddy.getPreferredDisplayName();
			inUseInfoBarBottomText = displayName;
			inUseInfoBarBottomImage = AbstractWindow.imageInfobarTalking;
		}
		vuMeter.activate();
		redrawShell();
		startBannerBlinking();
	}

	public void talkburstReleased() {
		vuMeter.deactivate();
		inUseInfoBarBottomImage = AbstractWindow.imageInfobarFace;
		stopBannerBlinking();
		redrawShell();
	}

	public void talkburstGranted() {
		vuMeter.activate();
		inUseInfoBarBottomText = MessagesProvider.getString("CALLBOX_INFOBAR_TALKING");
		inUseInfoBarBottomImage = AbstractWindow.imageInfobarFace;
		redrawShell();
	}
	
	public void sessionEnded() {
	}
	

	/**
	 * Does nothing for a missing or disposed shell. Otherwise the shell is shown later on the
	 * display thread, so this may be called from any thread.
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

	public void setActive() {
		shell.setActive();
	}

	public void closeShell() {

		// The flag is set even when the shell is already disposed.
		isShellNeededToClose = true;

		if (!shell.isDisposed()) {

			shell.close();
		}
	}

	public void close() {

		closeShell();
	}

	private Point loc_init = null;

	int rel_pos_x = -1;

	int rel_pos_y = -1;

	/**
	 * Moves only while the window is focused and a button press started on the shell or top bar.
	 */
	private void moveAbstractWindow() {

		if (!isFocused) {
			return;
		}

		if (mouseDownMoving) {

			shell.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {

					// The AWT pointer location is in screen coordinates, unlike the
					// widget-relative coordinates of the SWT event, so it matches
					// shell.setLocation.
					int newX = MouseInfo.getPointerInfo().getLocation().x;

					int newY = MouseInfo.getPointerInfo().getLocation().y;

					// Display.getCurrent() is valid here because the code runs inside asyncExec on
					// the display thread.
					int maxHeight = (Display.getCurrent().getClientArea().height) - 151;

					int maxWidth = (Display.getCurrent().getClientArea().width) - 327;

					int newLocX = newX - rel_pos_x;

					int newLocY = newY - rel_pos_y;

					// Clamps the top-left corner so the window stays inside the client area less
					// 327 by 151. For example, on a 1920x1080 area x stays within 0..1593 and y
					// within 0..929.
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

					// Stored so the next press computes its grab offset from where the window now
					// is.
					loc_init = newLoc;

					shell.setLocation(newLoc);
					shell.redraw();
				}

			});

		}

	}

	/**
	 * The same press, drag and release handling is attached to the shell and each top bar part, so
	 * a drag can start on any of them.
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

				// The grab offset keeps the pointer at the same spot on the window while dragging.
				// For example, a pointer at 500,300 over a window at 450,280 gives an offset of
				// 50,20. loc_init must already hold the window location before the first press.
				rel_pos_x = x_init - loc_init.x;

				rel_pos_y = y_init - loc_init.y;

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

	public void setTransparent() {
	}

	public void setVisible() {

	}

	/**
	 * The static images, colours and fonts below stay null until initialised, and they are shared
	 * by all windows.
	 */
	private static boolean isUiInitialized = false;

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

	static int imageVUMeterFrames = 0;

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

	static Image imageChatClip = null;

}
