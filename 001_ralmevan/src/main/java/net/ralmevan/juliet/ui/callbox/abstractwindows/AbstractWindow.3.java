package net.ralmevan.juliet.ui.callbox.abstractwindows;

import net.ralmevan.tools.ui.buttons.ImgButton;
import net.ralmevan.tools.ui.buttons.PTTButton;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractWindow {

   /**
    * Shared and non-final. Changing it alters the banner width of every window built afterwards.
    */
   protected static Point sizeDefault = new Point(327, 151);

   private Composite compositeCenter;

   /**
    * Null until set. While null, the widgets that use it keep the SWT default background.
    */
   private Color colorInUseWindowBackground = null;

   /**
    * Applied to both the banner composite and its label, so the text area matches the banner.
    */
   private Color colorInUseBanner = null;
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

   protected PTTButton buttonPTT;
   protected ImgButton buttonAccept;
   protected ImgButton buttonReject;

   private Composite compositeMAMSessionButtons;

   // Layout data to show or hide the PTT button
   private GridData gridDataButtonPTTShow;
   private GridData gridDataButtonPTTHide;

   // Layout data to show or hide the MAM session buttons
   private GridData gridDataCompositeMAMSessionButtonsShow;
   private GridData gridDataCompositeMAMSessionButtonsHide;

   private Composite compositeACKEmergencyButton;

   private GridData gridDataCompositeACKEmergencyButtonShow;
   private GridData gridDataCompositeACKEmergencyButtonHide;

   protected ImgButton buttonACKEmergencyCall;

   
    /**
     * These statics are shared by every window and must be loaded before createCenterComposite
     * runs. Each image array's element 0 sets its button's size hints, so a null or empty array
     * throws there. A null color or font leaves the widget on its SWT default.
     */
    static Image[] imagesButtonRecordingOff = null;

    static Color colorOutsideMarginBanner = null;
    static Color colorInsideMarginBanner = null;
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
   
   /**
    * Builds the banner, the infobars, the PTT control and the accept, reject
    * and emergency acknowledgement buttons inside the center composite.
    */
   protected void createCenterComposite() {
      // compositeCenter must already exist. Banner, infobars and PTT control are added to it in
      // this order, which is their on-screen order.
      compositeOutsideBannerMargin = new Composite(compositeCenter, SWT.NONE);
      GridLayout glCompositeOutsideBannerMargin = new GridLayout(1, true);
      glCompositeOutsideBannerMargin.marginBottom = 0;
      glCompositeOutsideBannerMargin.marginTop = 0;
      glCompositeOutsideBannerMargin.marginLeft = 0;
      glCompositeOutsideBannerMargin.marginRight = 0;
      glCompositeOutsideBannerMargin.marginWidth = 1;
      glCompositeOutsideBannerMargin.marginHeight = 1;
      // Each margin layer paints its background in a 1-pixel ring around its child. The two nested
      // layers inset the banner by 2 pixels on every side.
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
      // The width hint fixes the label's preferred width, so long banner text does not widen the
      // window.
      GridData gdLabelBanner = new GridData(SWT.FILL, SWT.TOP, false, true);
      gdLabelBanner.horizontalIndent = 6;
      // Width left for banner text: the 327-pixel default width minus the 6-pixel indent, 11
      // pixels, and two slots of 8 + image width + 2. With a 20-pixel image that gives 327 - 6 -
      // 11 - 2*30 = 250. It reads imagesButtonRecordingOff[0], so that array must be loaded first.
      gdLabelBanner.widthHint = sizeDefault.x - 6 - 11 - 2*(8 + imagesButtonRecordingOff[0].getImageData().width + 2);
      labelBanner.setLayoutData(gdLabelBanner);
      labelBanner.setBackground(colorInUseBanner);
      labelBanner.setForeground(getBannerTextColor());
      labelBanner.setFont(fontBannerText);
      // The banner starts empty and is filled in once the window has content to show.
      labelBanner.setText("");
      labelBanner.setToolTipText("");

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
      // Top infobar 25 plus bottom infobar 22 plus 1-pixel margins above and below make 49. The
      // other 2 pixels go to the infobars, since both grab vertical space.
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
      // Both infobars fill and grab, so the height hints of 25 and 22 set their split of the
      // 51-pixel strip.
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

      labelImageInfobarBottom = new Label(compositeInfobarBottom, SWT.NONE);
      // A fixed 20x20 cell keeps the bottom text aligned whether or not an image is set.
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

      compositePTTControl = new Composite(compositeCenter, SWT.NONE);
      GridLayout glCompositePTTControl = new GridLayout(1, true);
      glCompositePTTControl.marginBottom = 0;
      // Two pixels separate the PTT area from the infobars above it.
      glCompositePTTControl.marginTop = 2;
      glCompositePTTControl.marginLeft = 0;
      glCompositePTTControl.marginRight = 0;
      glCompositePTTControl.marginWidth = 0;
      glCompositePTTControl.marginHeight = 0;
      glCompositePTTControl.verticalSpacing = 0;
      glCompositePTTControl.horizontalSpacing = 0;
      // The PTT button and the two button rows stack in one column, aligned to the bottom. The
      // 36-pixel height hint matches the height of each shown row.
      GridData gdCompositePTTControl = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
      gdCompositePTTControl.heightHint = 36;
      gdCompositePTTControl.widthHint = 165;
      compositePTTControl.setLayout(glCompositePTTControl);
      compositePTTControl.setLayoutData(gdCompositePTTControl);
      compositePTTControl.setBackground(colorInUseWindowBackground);

      buttonPTT = new PTTButton(compositePTTControl, SWT.PUSH);
      // The PTT button and the two button rows switch between a Show and a Hide layout data. Hide
      // sets heightHint 0 to collapse the row. A swap only takes effect after the parent is laid
      // out again.
      gridDataButtonPTTShow = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
      // Show sizes the PTT button to its first state image.
      gridDataButtonPTTShow.widthHint = imagesButtonPTT[0].getImageData().width;
      gridDataButtonPTTShow.heightHint = imagesButtonPTT[0].getImageData().height;
      gridDataButtonPTTHide = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
      gridDataButtonPTTHide.heightHint = 0;
      
      buttonPTT.setLayoutData(gridDataButtonPTTShow);
      buttonPTT.addStateImagesForState(0, imagesButtonPTT);

      compositeMAMSessionButtons = new Composite(compositePTTControl, SWT.NONE);
      // Two equal columns, with accept aligned left and reject aligned right, put the buttons at
      // opposite ends of the row.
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
      // The accept/reject row starts collapsed, so a new window shows only the PTT button.
      compositeMAMSessionButtons.setLayoutData(gridDataCompositeMAMSessionButtonsHide);
      compositeMAMSessionButtons.setBackground(colorInUseWindowBackground);

      buttonAccept = new ImgButton(compositeMAMSessionButtons, SWT.PUSH);
      GridData gdButtonAccept = new GridData(SWT.LEFT, SWT.BOTTOM, true, false);
      gdButtonAccept.widthHint = imagesButtonAccept[0].getImageData().width;
      gdButtonAccept.heightHint = imagesButtonAccept[0].getImageData().height;
      
      
      buttonAccept.setLayoutData(gdButtonAccept);
      buttonAccept.setStateImagesForState(0, imagesButtonAccept);
      buttonAccept.addSelectionListener(new SelectionListener(){

         // Only a plain selection acts. A default selection does nothing.
         public void widgetDefaultSelected(SelectionEvent e) {
         }// widgetDefaultSelected

         // Accepts the call when the accept button is pressed.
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

         // Rejects the call when the reject button is pressed.
         public void widgetSelected(SelectionEvent e) {
            rejectCall();
         }// widgetSelected

      }); // buttonReject.addSelectionListener

      compositeACKEmergencyButton = new Composite(compositePTTControl, SWT.NONE);
      GridLayout glCompositeACKEmergencyButton = new GridLayout(1, true);
      glCompositeACKEmergencyButton.marginBottom = 0;
      glCompositeACKEmergencyButton.marginTop = 0;

      // A 1-pixel side inset, the same as the accept/reject row.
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
      // The emergency acknowledgement row also starts collapsed and shares the PTT control area
      // with the other two rows.
      compositeACKEmergencyButton.setLayoutData(gridDataCompositeACKEmergencyButtonHide);
      compositeACKEmergencyButton.setBackground(colorInUseWindowBackground);

      buttonACKEmergencyCall = new ImgButton(compositeACKEmergencyButton, SWT.PUSH);
      GridData gdButtonACKEmergencyCall = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
      gdButtonACKEmergencyCall.widthHint = imagesButtonACK[0].getImageData().width;
      gdButtonACKEmergencyCall.heightHint = imagesButtonACK[0].getImageData().height;
      buttonACKEmergencyCall.setLayoutData(gdButtonACKEmergencyCall);
      buttonACKEmergencyCall.setStateImagesForState(0, imagesButtonACK);
      buttonACKEmergencyCall.addSelectionListener(new SelectionListener(){

         public void widgetDefaultSelected(SelectionEvent e) {
         }// widgetDefaultSelected

         // Acknowledges the emergency call when the button is pressed.
         public void widgetSelected(SelectionEvent e) {
        	 emergencyCallACKed();
         }// widgetSelected

      }); // buttonACKEmergencyCall.addSelectionListener

   }// createCenterComposite

}
