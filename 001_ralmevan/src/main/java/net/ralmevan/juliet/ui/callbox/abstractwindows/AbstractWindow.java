package net.ralmevan.juliet.ui.callbox.abstractwindows;
import net.ralmevan.tools.ui.buttons.ImgButton;
import net.ralmevan.tools.ui.buttons.PTTButton;
import net.ralmevan.tools.ui.buttons.VUMeter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractWindow {

	/**
	 * These colors, fonts and images are static, so every window shares them. Assigning one from a
	 * subclass changes it for all windows built after that.
	 */
	static Color colorShellBackground=null;
    static Color colorTopBarBackground = null;
    static Color colorTopBarText = null;
    static Font  fontTopBarText = null;
    static Color colorWindowBackground = null;    
    static Color colorBannerGroupCall = null;
    static Color colorBannerInactiveCall = null;
    static Color colorBannerInactiveCallText = null;
    

    static Image imageShellChannelCall = null;
    static Image imageShellEmergencyCall = null;    

    protected Color inUseBannerTextColor = null;
    protected Color inUseBannerColor = null;;
	

	static Image[] imagesTopBarButtonMinimize = null;
	static Image[] imagesTopBarButtonRestore = null;
	static Image[] imagesTopBarButtonMaximize = null;
	static Image[] imagesTopBarButtonClose = null;
	
	static Image[] imagesTopBarButtonHidOn = null;
	static Image[] imagesTopBarButtonHidOff = null;
	
	static Image[] imagesTopBarDistressButtonHidOn = null;
	static Image[] imagesTopBarDistressButtonHidOff = null;
    
    private static  final Logger logger = LogManager.getLogger(AbstractWindow.class.getName());
    
	protected abstract void prepareAbstractWindowData();

	/**
	 * The abstract hook runs before init() and before any subclass field initializers, so an
	 * override must not rely on subclass fields. It has to fill the static images and colors
	 * first, because createTopBarComposite() dereferences them.
	 */
	public AbstractWindow() {
        prepareAbstractWindowData();        
    	init();
		
	}

	protected  Shell shell = null;
    
    private boolean showingPttButton = true;
    
    
    /**
     * This starts as 1, the value of SIZE_DEFAULT, matching the shell's initial size.
     */
    protected int shellSizeType = 1;
    
	public static final int SIZE_MINIMIZED=0;
	public static final int SIZE_DEFAULT=1;
	public static final int SIZE_MAXIMIZED=2;

	protected boolean isCallActive = false;


	private boolean mouseDownMoving = false;
	private int x_init = 0;
	private int y_init = 0;
	
    
	private Composite compositeTopBar;
	/**
	 * The heights in pixels for each size type all share the same width of 327.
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
	 */
	protected static Point sizeDefault = new Point(CALLBOX_WIDTH, CALLBOX_HEIGHT_DEFAULT);
	protected static Point sizeMinimized = new Point(CALLBOX_WIDTH, CALLBOX_HEIGHT_MINIMIZED);
	protected static Point sizeMaximized = new Point(CALLBOX_WIDTH, CALLBOX_HEIGHT_MAXIMIZED);

	protected boolean isMinimized = false;
	protected boolean isMaximized = false;
	
	// TopBar
	private Label labelImageTopBar;
	protected ImgButton buttonMinimize;
	protected ImgButton buttonMaximize;
	protected ImgButton buttonClose;
	private Label labelTitleTopBar;
    
    
	private Composite compositeMain;
	private Composite compositeControls;
	private Composite compositeLeft;
	private Composite compositeCenter;
	private Composite compositeRight;	
	
	protected ImgButton buttonAudioControl;
	protected ImgButton buttonSetPrimaryChannel;
	protected ImgButton buttonLocateMe;
	
	protected ImgButton buttonUpgradeDowngrade;
	protected ImgButton buttonRecording;
	protected ImgButton buttonHang;
	protected ImgButton buttonAmbientListening;
	protected ImgButton buttonShowChat;
	
	protected StyledText mStyledText;
	protected Text mText;
	protected Button mButtonSendFile;
	
	protected Button mButtonSendChat;

	protected ImgButton mButtonShowHidButton;
	protected ImgButton mButtonShowDistressButton;
	
	private Color colorInUseWindowBackground = null;
	private Color colorInUseShellBackground = null;
	private Color colorInUseTopBarBackground = null;
	private Color colorInUseTopBarText = null;
	private Color colorInUseBanner = null;
		

	
	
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
	
	private GridData gridDataButtonPTTShow;
	private GridData gridDataButtonPTTHide;
	private GridData gridDataCompositeMAMSessionButtonsShow;
	private GridData gridDataCompositeMAMSessionButtonsHide;
	private GridData compositeACKEmergencyCallButtonShow;
	private GridData compositeACKEmergencyCallButtonHide;
	protected Scale scaleVolume;
	
    private Composite compositeACKEmergencyButton;
    private GridData gridDataCompositeACKEmergencyButtonShow;
    private GridData gridDataCompositeACKEmergencyButtonHide;
    protected ImgButton buttonACKEmergencyCall;
    protected int inUseAudioButtonState = 0;
    /**
     * Order matters here. Colors are copied into the in-use fields before the shell exists,
     * because the shell and the top bar read those fields while they are being built.
     */
    private void init() {
    	
    	prepareUIComponents();
    	
        // Reset colors
        colorInUseShellBackground = colorShellBackground;
        colorInUseTopBarBackground = colorTopBarBackground;
        colorInUseBanner = colorBannerGroupCall;
        colorInUseTopBarText = colorTopBarText;
        colorInUseWindowBackground = colorWindowBackground;
		
    	inUseBannerColor = colorBannerInactiveCall;
    	inUseBannerTextColor = colorBannerInactiveCallText;
        
		
		int shellStyle = SWT.BORDER;
		// SWT allows a Shell to be created only on the display's UI thread, so windows must be
		// constructed there. The window is parented to the active workbench window's shell.
		shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), shellStyle);
		
		// Closing stays vetoed by the shell listener until this flag is set to true.
		isShellNeededToClose = false;
		
		// The shell starts at 327 x 151, which is sizeDefault.
		shell.setSize(sizeDefault);
		
		
		// One column with zero margins and spacing keeps the top bar and the controls flush
		// against the shell edges.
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

		createTopBarComposite();

		createControlsComposite();
		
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
				// A close request that arrives while the flag is false is cancelled and the shell
				// stays open.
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
		
		addWindowMovableListeners();
		
	}
    
	protected void createTopBarComposite() {
		
		 compositeTopBar = new Composite(shell, SWT.NONE );
		// There are seven columns, one for each top-bar child, so all of them fit on a single row:
		// image, title, HID, distress, minimize, maximize and close.
		GridLayout glCompositeTopBar = new GridLayout(7, false);
		glCompositeTopBar.marginHeight = 0;
		glCompositeTopBar.marginWidth = 0;
		glCompositeTopBar.marginTop = 0;
		glCompositeTopBar.marginLeft = 0;
		glCompositeTopBar.marginRight = 0;
		glCompositeTopBar.horizontalSpacing = 2;
		glCompositeTopBar.verticalSpacing = 2;
		GridData gdCompositeTopBar = new GridData();
		gdCompositeTopBar.heightHint = 24;
		
		gdCompositeTopBar.horizontalAlignment = GridData.FILL;
		gdCompositeTopBar.grabExcessHorizontalSpace = true;
		gdCompositeTopBar.grabExcessVerticalSpace = false;
		compositeTopBar.setLayout(glCompositeTopBar);
		compositeTopBar.setLayoutData(gdCompositeTopBar);
		compositeTopBar.setBackground(colorInUseTopBarBackground);
		
		labelImageTopBar = new Label(compositeTopBar, SWT.NONE);
		GridData gdLabelImageTopBar = new GridData(SWT.LEFT, SWT.CENTER, false, true);
		// The width comes from the emergency image and the height from the channel image, so both
		// must be loaded before this runs.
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
		labelTitleTopBar.setText("Active Call");
		labelTitleTopBar.setFont(fontTopBarText);
		labelTitleTopBar.setForeground(colorInUseTopBarText);
		labelTitleTopBar.setBackground(colorInUseTopBarBackground);
		
	
		
		mButtonShowHidButton = new ImgButton(compositeTopBar, SWT.TOGGLE);
		GridData gdButtonHidButton = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		// The size is taken from element 0, so every top-bar image array must be non-null and
		// non-empty.
		gdButtonHidButton.widthHint = imagesTopBarButtonHidOff[0].getImageData().width;
		gdButtonHidButton.heightHint = imagesTopBarButtonHidOff[0].getImageData().height;
		mButtonShowHidButton.setLayoutData(gdButtonHidButton);
		// State 0 shows the "off" images and state 1 shows the "on" images.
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
				
				// State 1 means the button is now in restore mode, so the shell shrinks to 327 x
				// 60.
				if(buttonMinimize.getState()==1){
					setShellMinimized();
				} else {
					setShellDefaultSize();
					
					// restore the extra height taken by the open chat area
					if (buttonShowChat.getState()==1){
						// With chat open, restoring gives 151 + 200 = 351 pixels of height instead
						// of the default 151.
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
		// Zero hints take no space, yet the button still fills its column, so the column count of
		// seven stays correct.
		gdButtonMaximize.widthHint = 0;
		gdButtonMaximize.heightHint = 0;
		buttonMaximize.setLayoutData(gdButtonMaximize);
		buttonMaximize.setNumberOfStates(2);
		buttonMaximize.addStateImagesForState(0, imagesTopBarButtonMaximize);
		buttonMaximize.addStateImagesForState(1, imagesTopBarButtonRestore);
		buttonMaximize.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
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
		
		buttonClose = new ImgButton(compositeTopBar, SWT.PUSH);
		GridData gdButtonClose = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		gdButtonClose.widthHint = imagesTopBarButtonClose[0].getImageData().width;
		gdButtonClose.heightHint = imagesTopBarButtonClose[0].getImageData().height;
		buttonClose.setLayoutData(gdButtonClose);
		// Only state 0 is registered because close has a single appearance.
		buttonClose.addStateImagesForState(0, imagesTopBarButtonClose);
		buttonClose.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				close();				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {				
			}
		});
	}
	
	/**
	 * This is read by the shellClosed listener. Set it to true before closing the shell, or the
	 * close request will be cancelled.
	 */
	boolean isShellNeededToClose = false;
	
	
}
