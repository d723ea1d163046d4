package net.ralmevan.juliet.ui.callbox.abstractwindows;

import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.juliet.ui.callbox.MessagesProvider;
import net.ralmevan.tools.ui.buttons.ImgButton;
import net.ralmevan.tools.ui.buttons.VUMeter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Abstract window class. Builds the control composites (left, center,
 * right) and the chat area, and wires up their buttons, meters and layouts.
 */
public abstract class AbstractWindow{

	protected Shell shell = null;
	
	private Composite compositeControls = null;
	private Composite compositeLeft = null;
	private Composite compositeCenter = null;
	private Composite compositeRight = null;
	protected ImgButton buttonAudioControl = null;
	protected ImgButton buttonSetPrimaryChannel = null;
	protected ImgButton buttonLocateMe = null;
	protected ImgButton buttonRecording = null;
	protected ImgButton buttonHang = null;
	protected ImgButton buttonAmbientListening = null;
	protected ImgButton buttonShowChat = null;

	protected StyledText mStyledText = null;
	protected Text mText = null;
	protected Button mButtonSendFile = null;
	protected Button mButtonSendChat = null;

	private Color colorInUseWindowBackground = null;

	protected VUMeter vuMeter = null;
	protected Scale scaleVolume = null;

	
	// Common control graphic resources
	//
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
	static Image imageVUMeter = null;
	static int imageVUMeterFrames = 0;
	static Image imageChatClip = null;
	

	/**
	 * Builds the whole control area and must run after shell is set. Children are added in grid
	 * order: left, center and right fill the one row of three columns, then the spacer and the
	 * chat area each span all three. Every static image array used below must already be loaded
	 * with at least one image, or sizing the buttons from element 0 throws.
	 */
	protected void createControlsComposite()
	{
		compositeControls = new Composite(shell, SWT.NONE);
		GridLayout glCompositeControls = new GridLayout(3, false);
		// GridLayout adds marginHeight to marginTop and marginBottom, so the top and bottom edges
		// still get 2 pixels even though those two are set to 0.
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
		
		// The fill methods add their widgets to compositeLeft, compositeCenter and compositeRight,
		// so each must run after its composite field is assigned.
		createLeftComposite();
		
		compositeCenter = new Composite(compositeControls, SWT.NONE);
		GridLayout glCompositeCenter = new GridLayout();
		glCompositeCenter.marginHeight = 0;
		glCompositeCenter.marginWidth = 0;
		glCompositeCenter.horizontalSpacing = 2;
		glCompositeCenter.verticalSpacing = 2;
		GridData gdCompositeCenter = new GridData();
		// Only the center column takes the extra width, so the left and right columns stay at
		// their preferred widths.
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
	    // Six pixels of empty space, spanning all three columns, between the buttons and the chat
	    // box.
	    gridData.heightHint = 6;
	    styledTextHidden.setLayoutData(gridData);
	    
	    Composite compositeChat = new StyledText(compositeControls, SWT.NONE);
	    gridData = new GridData();
	    gridData.horizontalSpan = 3;
	    gridData.horizontalAlignment = SWT.FILL;
	    gridData.grabExcessHorizontalSpace = true;
	    gridData.verticalAlignment = SWT.FILL;
	    // The chat area takes the leftover height, so the window's extra height goes to the chat
	    // history.
	    gridData.grabExcessVerticalSpace = true;
	    compositeChat.setLayoutData(gridData);
	    
	    GridLayout gridLayout = new GridLayout();
	    gridLayout.numColumns = 3;
	    gridLayout.marginWidth = 0;
	    gridLayout.marginHeight = 0;
	    gridLayout.horizontalSpacing = 2;
	    compositeChat.setLayout(gridLayout);

		mStyledText = new StyledText(compositeChat, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		gridData = new GridData();
		gridData.horizontalSpan = 3;
		// 294 spans the chat row: the 243-pixel input field, the clip button and the send button,
		// plus spacing.
		gridData.widthHint = 294;
	    gridData.verticalAlignment = SWT.FILL;
	    gridData.grabExcessVerticalSpace = true;
		mStyledText.setLayoutData(gridData);
		mStyledText.setEditable(false);
		// Keep the last line visible whenever the text changes
		mStyledText.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// getLineCount() is at least 1, so the index is never negative.
				mStyledText.setTopIndex(mStyledText.getLineCount()-1);
			}
		} );
		
		mText = new Text(compositeChat, SWT.BORDER);
		gridData = new GridData();
		gridData.widthHint = 243;
	    gridData.verticalAlignment = SWT.FILL;
		mText.setLayoutData(gridData);
		// Gives the input field the focus when the window opens.
		mText.setFocus();
		
		mButtonSendFile = new Button(compositeChat, SWT.PUSH);
		mButtonSendFile.setImage(imageChatClip);
		gridData = new GridData();
		mButtonSendFile.setLayoutData(gridData);
		
		mButtonSendChat = new Button(compositeChat, SWT.PUSH);
		mButtonSendChat.setText(MessagesProvider.getString("CHATBOX_BUTTON_SEND"));
		gridData = new GridData();
	    gridData.verticalAlignment = SWT.FILL;
		mButtonSendChat.setLayoutData(gridData);
		
	}
	
	/**
	 * Creates the buttons in a one-column grid, so the order of creation is the order from top to
	 * bottom. Each button's size hint is taken from the first image of its state 0.
	 */
	protected void createLeftComposite(){
		// The primary channel button exists only when playback policies are on. Otherwise
		// buttonSetPrimaryChannel stays null.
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
		// Four states, matching the images added below: 0 normal, 1 mute, 2 left, 3 right.
		buttonAudioControl.setNumberOfStates(4);
		buttonAudioControl.addStateImagesForState(0,imagesButtonAudioControlNormal);
		buttonAudioControl.addStateImagesForState(1,imagesButtonAudioControlMute);
		buttonAudioControl.addStateImagesForState(2,imagesButtonAudioControlLeft);
		buttonAudioControl.addStateImagesForState(3,imagesButtonAudioControlRight);
		
		
		// Locate me
		//
		buttonLocateMe = new ImgButton(compositeLeft, SWT.PUSH);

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
		// Three states, with images for 0, 1 and 2.
		buttonShowChat.addStateImagesForState(0,imagesButtonChat0);
		buttonShowChat.addStateImagesForState(1,imagesButtonChat1);
		buttonShowChat.addStateImagesForState(2,imagesButtonChat2);
	}

	
	/**
	 * Builds, from top to bottom, the recording button, the volume holder and the hang button. The
	 * holder and the scale are sized from the recording button's off image.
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
		gdCompositeVolumeIndicators.widthHint = imagesButtonRecordingOff[0].getImageData().width;
		// The holder is as wide as the recording button and twice its height. For a 40×30 image
		// that gives 40×60.
		gdCompositeVolumeIndicators.heightHint = imagesButtonRecordingOff[0].getImageData().height*2;
		compositeVolumeIndicators.setLayout(glCompositeVolumeIndicators);
		compositeVolumeIndicators.setLayoutData(gdCompositeVolumeIndicators);
		compositeVolumeIndicators.setBackground(colorInUseWindowBackground);
		
		
		// VU Meter
		vuMeter = new VUMeter(compositeVolumeIndicators, SWT.NONE);
		GridData gdVUMeter = new GridData(SWT.RIGHT, SWT.CENTER, false, true);
		// The 9 pixels here, the holder's two 1-pixel side margins and its 1-pixel spacing make
		// the 12 subtracted from the scale's width.
		gdVUMeter.widthHint = 9;
		gdVUMeter.heightHint = 46;
		vuMeter.setLayoutData(gdVUMeter);
		vuMeter.setImageAndFixedSizeFrames(imageVUMeter, imageVUMeterFrames);
		// The meter starts inactive.
		vuMeter.deactivate();
		
		
		// Sound level scale
		//
		scaleVolume = new Scale(compositeVolumeIndicators, SWT.VERTICAL | SWT.NO_FOCUS);
		GridData gdScaleVolume = new GridData(SWT.LEFT, SWT.FILL, true, true);		
		// With a 40-pixel-wide recording image the scale gets 40 − 12 = 28, so the meter and the
		// scale together fit in the holder's width.
		gdScaleVolume.widthHint = imagesButtonRecordingOff[0].getImageData().width-12;
		gdScaleVolume.heightHint = imagesButtonRecordingOff[0].getImageData().height*2;
		scaleVolume.setMinimum(0);
		// Range 0 to 50 with a page step of 10, so five page steps cover the full range.
		scaleVolume.setMaximum(50);
		scaleVolume.setPageIncrement(10);
		// Starts at the midpoint of the range.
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
		// The hang button starts disabled.
		buttonHang.setEnabled(false);

	}
	

}
