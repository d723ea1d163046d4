/*
 * Builds a status-line strip that shows the login state as a coloured LED, the user name, a
 * media-encryption lock, and speaker and microphone icons that open a volume dialog. The
 * constructor loads the icons and registers for client events and media-protection changes. fill()
 * creates a container, builds the widgets through createGUI and probes the audio ports to decide
 * whether the speaker and microphone icons are enabled. processPocEvent and updateLockIcon then
 * change the shared image fields and widgets on the UI thread. The initialized flag, set by the
 * first createGUI, keeps events that arrive before fill() from touching widgets that don't exist
 * yet.
 */
package net.ralmevan.juliet.ui;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.CompoundControl;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.pocclientoma.api.ConfigurationManager;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.EventNotificationManager;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

/**
 * The Class StatusLineConnection represents connection status information (user information and connectivity) together with indicator of secure media communication and speaker and microphone volume controls.
 */
public class StatusLineConnection extends ContributionItem implements
		IPocClientListener {

	/**
	 * Text placed in the user label each time createGUI rebuilds the strip.
	 */
	private String user = "";
	private String bearer = "";
	private String operator = "";
	private int level = 0;
	/**
	 * Assigned in fill() when a mixer reports a speaker port; if none is found it stays null and
	 * the speaker canvas stays disabled, so its mouse handler gets no clicks.
	 */
	private Line lineSpeaker;
	/**
	 * Assigned in fill() when a mixer reports a microphone port; the microphone canvas is enabled
	 * only when that port has a volume control.
	 */
	private Line lineMicrophone;
	private Line lineLock;
	/**
	 * Current LED image, drawn by canvasLED's paint listener; createGUI compares it with the three
	 * LED images to choose the tooltip.
	 */
	private Image imageLED;
	private Image imageLEDRed;
	private Image imageLEDOrange;
	private Image imageLEDGreen;
	private Image imageSeparator;
	private Image imageSignalLevel;
	private Image imageSignalLevel0;
	private Image imageSignalLevel1;
	private Image imageSignalLevel2;
	private Image imageSignalLevel3;
	private Image imageSignalLevel4;
	/**
	 * Current speaker image, switched between imageSpeakerOn and imageSpeakerOff from the port's
	 * mute state.
	 */
	private Image imageSpeaker;
	private Image imageSpeakerOn;
	private Image imageSpeakerOff;
	/**
	 * Current microphone image, switched between imageMicrophoneOn and imageMicrophoneOff from the
	 * port's mute state.
	 */
	private Image imageMicrophone;
	private Image imageMicrophoneOn;
	private Image imageMicrophoneOff;
	private Image imageEncrypted;
	/**
	 * Container created in fill(); createGUI disposes all of its children and recreates them, so
	 * every rebuild starts from an empty composite.
	 */
	private Composite parent;
	private Canvas canvasLED;
	private Canvas canvasSignalLevel;
	private Canvas canvasMicrophone;
	private Canvas canvasSpeaker;
	private Canvas canvasLock;
	private Label labelUser;
	private Label labelBearer;
	private Label labelOperator;
	/**
	 * Becomes true on the first createGUI call; until then processPocEvent returns at once,
	 * because the canvases it redraws don't exist yet.
	 */
	private boolean initialized;

	/**
	 * Instantiates a new status line connection for given name.
	 *
	 * @param id the id
	 */
	public StatusLineConnection(String id) {
		super(id);
		// Registering here means events can arrive before fill() has built any widgets, which is
		// why processPocEvent checks initialized.
		PocClientApi.getInstance().addListener(this);
		// A change in media protection only re-evaluates the lock icon; updateLockIcon reads the
		// current state itself and ignores the passed flag.
		EventNotificationManager.getInstance().addListener(new EventAdapter() {

			@Override
			public void mediaProtectionUpdated(boolean mediaProtection) {
				updateLockIcon();

			}
		});
		this.imageSeparator = IconProvider.getInstance().getImage("imageSeparator");
		this.imageLEDRed = IconProvider.getInstance().getImage("imageLEDRed");
		this.imageLEDOrange = IconProvider.getInstance().getImage("imageLEDOrange");
		this.imageLEDGreen = IconProvider.getInstance().getImage("imageLEDGreen");
		this.imageSignalLevel0 = IconProvider.getInstance().getImage("imageSignalLevel0");
		this.imageSignalLevel1 = IconProvider.getInstance().getImage("imageSignalLevel1");
		this.imageSignalLevel2 = IconProvider.getInstance().getImage("imageSignalLevel2");
		this.imageSignalLevel3 = IconProvider.getInstance().getImage("imageSignalLevel3");
		this.imageSignalLevel4 = IconProvider.getInstance().getImage("imageSignalLevel4");
		this.imageSpeakerOn = IconProvider.getInstance().getImage("imageSpeakerOn");
		this.imageSpeakerOff = IconProvider.getInstance().getImage("imageSpeakerOff");
		this.imageMicrophoneOn = IconProvider.getInstance().getImage("imageMicrophoneOn");
		this.imageMicrophoneOff = IconProvider.getInstance().getImage("imageMicrophoneOff");
		this.imageEncrypted = IconProvider.getInstance().getImage("imageEncrypted");
		
		// Initial display state is logged off, no signal and both audio devices off; fill() may
		// switch the audio icons on after probing the ports.
		imageLED = imageLEDRed;
		imageSignalLevel = imageSignalLevel0;
		imageSpeaker = imageSpeakerOff;
		imageMicrophone = imageMicrophoneOff;
	}

	@Override
	public void fill(final Composite _parent) {
		// A separate child composite lets createGUI dispose and rebuild its own controls without
		// touching other items in the status line.
		parent = new Composite(_parent, SWT.NONE);
	
		// The canvases must exist before the probe below can enable them; on this first call
		// createGUI sees null canvases and so builds them disabled.
		createGUI();
		// Both audio icons start disabled and are enabled only when the matching port exposes a
		// usable control.
		canvasSpeaker.setEnabled(false);
		canvasMicrophone.setEnabled(false);
		// Every mixer is scanned; a later mixer that also reports the port replaces the stored
		// line, so the last match is the one used.
		Mixer.Info[] mixerInfos = AudioSystem.getMixerInfo();
		for (int i = 0; i < mixerInfos.length; i++) {
			Mixer mixer = AudioSystem.getMixer(mixerInfos[i]);
			Line.Info[] lineInfos = mixer.getSourceLineInfo();
			for (int j = 0; j < lineInfos.length; j++) {
				try {
					// Ports are matched by identity against the predefined Port.Info constants,
					// and a microphone port is looked for among source lines.
					if (lineInfos[j] == Port.Info.MICROPHONE) {
						lineMicrophone = AudioSystem.getLine(lineInfos[j]);
						// The line is opened only long enough to look up its controls and is
						// closed again; each click handler repeats this open and close.
						lineMicrophone.open();
						FloatControl volume = getVolumeControl(lineMicrophone);
						if (volume != null) {
							canvasMicrophone.setEnabled(true);
							imageMicrophone = imageMicrophoneOn;
							canvasMicrophone.redraw();
						}
						lineMicrophone.close();
					}
				} catch (LineUnavailableException e) {
					e.printStackTrace();
				}
			}
			lineInfos = mixer.getTargetLineInfo();
			for (int j = 0; j < lineInfos.length; j++) {
				try {
					// The speaker port is looked for among target lines.
					if (lineInfos[j] == Port.Info.SPEAKER) {
						lineSpeaker = AudioSystem.getLine(lineInfos[j]);
						lineSpeaker.open();
						FloatControl volume = getVolumeControl(lineSpeaker);
						 if (volume != null) 
							 {
							 canvasSpeaker.setEnabled(true);
							 }
						   // A mute control also enables the canvas and sets the icon: a mute
						   // value of true shows imageSpeakerOff, and false shows imageSpeakerOn.
						   if (lineSpeaker.isControlSupported(BooleanControl.Type.MUTE)){
							   canvasSpeaker.setEnabled(true);
							   BooleanControl muteControl = (BooleanControl)lineSpeaker.getControl(BooleanControl.Type.MUTE);
							if(muteControl.getValue()){
								imageSpeaker=imageSpeakerOff;
							}else{
								imageSpeaker=imageSpeakerOn;
							}
							canvasSpeaker.redraw();
						   }
						lineSpeaker.close();
					}
				} catch (LineUnavailableException e) {
					e.printStackTrace();
				} 
			}
		}
		parent.getShell().addListener(SWT.Show, new Listener() {

			@Override
			public void handleEvent(Event event) {
			}
		});
	
		// Releases the icon images when the container goes away, since SWT images hold native
		// resources that are not freed automatically.
		parent.addDisposeListener(new DisposeListener() {
			
			public void widgetDisposed(DisposeEvent e) {
				imageLEDRed.dispose();
				imageLEDOrange.dispose();
				imageLEDGreen.dispose();
				imageSeparator.dispose();
				imageSignalLevel0.dispose();
				imageSignalLevel1.dispose();
				imageSignalLevel2.dispose();
				imageSignalLevel3.dispose();
				imageSignalLevel4.dispose();
				imageSpeakerOn.dispose();
				imageSpeakerOff.dispose();
				imageMicrophoneOn.dispose();
				imageMicrophoneOff.dispose();
				imageEncrypted.dispose();
				
			}
		});
	
	}

	/**
	 * Rebuilds the whole strip from the current fields; it is called from fill() and, on the UI
	 * thread, after login failure, timeout and log-off.
	 */
	private void createGUI() {
		initialized = true;
		// Enabled states are read before the old controls are disposed so that the rebuilt audio
		// canvases keep the result of the port probe in fill().
		boolean speakerEnabled = canvasSpeaker != null && !canvasSpeaker.isDisposed() && canvasSpeaker.isEnabled();
		boolean microphoneEnabled = canvasMicrophone != null && !canvasMicrophone.isDisposed() && canvasMicrophone.isEnabled();
		// Disposing the children also drops the listeners attached to them, including any lock
		// paint listener that updateLockIcon added.
		Control[] controls = parent.getChildren();
		for (int i = 0; i < controls.length; i++) {
			controls[i].dispose();
		}
		ConfigurationManager.getInstance().getDefaultConnectionProfile();
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		// The nine controls created below sit in one row of this grid, in the order LED, user,
		// separator, lock, separator, speaker, separator, microphone, separator.
		gridLayout.numColumns = 11;
		parent.setLayout(gridLayout);
		// connection indication
		canvasLED = new Canvas(parent, SWT.NONE);
		GridData gridData = new GridData();
		// Size hints come from the image bounds so each canvas is exactly as large as the icon it
		// paints at 0,0.
		gridData.widthHint = this.imageLEDRed.getBounds().width;
		gridData.heightHint =  this.imageLEDRed.getBounds().height;
		canvasLED.setLayoutData(gridData);
		canvasLED.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.getClipping();
				e.gc.drawImage(imageLED, 0, 0);
			}
		});
		// The tooltip follows the current LED image; if imageLED matches none of the three images,
		// the canvas gets no tooltip.
		if ( imageLED.equals(this.imageLEDRed)) {
			canvasLED.setToolTipText(MessagesProvider.getString("STATUS_LINE_TOOL_TIP_LOGGED_OFF"));
		}	else if ( imageLED.equals(this.imageLEDOrange)) {
			canvasLED.setToolTipText(MessagesProvider.getString("STATUS_LINE_TOOL_TIP_LOGGING"));
		}	else if ( imageLED.equals(this.imageLEDGreen)) {
			canvasLED.setToolTipText(MessagesProvider.getString("STATUS_LINE_TOOL_TIP_LOGGGED_IN"));
		}	
		// user label	
		labelUser = new Label(parent, SWT.NONE);
		labelUser.setText(user);
		Canvas label = new Canvas(parent, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = this.imageSeparator.getBounds().width;
		gridData.heightHint = this.imageSeparator.getBounds().height;
		label.setLayoutData(gridData);
		label.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.getClipping();
				e.gc.drawImage(imageSeparator, 0, 0);
			}
		});
		 // security status
		canvasLock = new Canvas(parent, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = imageEncrypted.getBounds().width;
		gridData.heightHint = imageEncrypted.getBounds().height;
		canvasLock.setLayoutData(gridData);
		Canvas label4 = new Canvas(parent, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = this.imageSeparator.getBounds().width;
		gridData.heightHint = this.imageSeparator.getBounds().height;
		label4.setLayoutData(gridData);
		label4.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.getClipping();
				e.gc.drawImage(imageSeparator, 0, 0);
			}
		});
		// Every rebuild creates a fresh lock canvas that is hidden and has no paint listener until
		// updateLockIcon finds the media secure.
		canvasLock.setEnabled(false);
		canvasLock.setVisible(false);
		//-------------------------------------------------------
		// speaker
		canvasSpeaker = new Canvas(parent, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = this.imageSpeakerOn.getBounds().width;
		gridData.heightHint =  this.imageSpeakerOn.getBounds().height;
		canvasSpeaker.setLayoutData(gridData);
		canvasSpeaker.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.getClipping();
			e.gc.drawImage(imageSpeaker,0,0);
			}
		});
		canvasSpeaker.setVisible(true);
		canvasSpeaker.setEnabled(speakerEnabled);
		// On a click the icon is first refreshed from the current mute state, then the volume
		// dialog opens at the canvas's screen origin. For example, a cursor at 500,700 with the
		// click at 5,3 inside the canvas gives 495,697.
		canvasSpeaker.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				try {
					lineSpeaker.open();
					BooleanControl mute = getMuteControl(lineSpeaker);
					// When the line has no mute control, mute is null and the icon is left as it
					// was.
					if(mute != null && mute.getValue()){
						imageSpeaker=imageSpeakerOff;
					}else if(mute != null){
						imageSpeaker=imageSpeakerOn;
					}
					canvasSpeaker.redraw();
					lineSpeaker.close();
				} catch (LineUnavailableException e1) {
					
					e1.printStackTrace();
				}
				VolumeDialog vd = new VolumeDialog(parent.getDisplay(), imageSpeakerOn,  e.display.getCursorLocation().x - e.x, e.display.getCursorLocation().y - e.y,
						lineSpeaker);
				// After the dialog reports a selection, the mute state is read again so the icon
				// follows a mute change made in the dialog.
				vd.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						try {
							lineSpeaker.open();
							BooleanControl mute = getMuteControl(lineSpeaker);
							if(mute != null && mute.getValue()){
							imageSpeaker=imageSpeakerOff;
							}else if(mute != null){
							imageSpeaker=imageSpeakerOn;
							}
							canvasSpeaker.redraw();
							lineSpeaker.close();
						} catch (LineUnavailableException e1) {
							e1.printStackTrace();
						}
					}

				});
			}
		});
		Canvas label5 = new Canvas(parent, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = this.imageSeparator.getBounds().width;
		gridData.heightHint = this.imageSeparator.getBounds().height;
		label5.setLayoutData(gridData);
		label5.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.getClipping();
				e.gc.drawImage(imageSeparator, 0, 0);
			}
		});
		//-------------------------------------------------------
		// microphone
		canvasMicrophone = new Canvas(parent, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = this.imageMicrophoneOn.getBounds().width;
		gridData.heightHint =  this.imageMicrophoneOn.getBounds().height;
		canvasMicrophone.setLayoutData(gridData);
		canvasMicrophone.setEnabled(microphoneEnabled);
		canvasMicrophone.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.getClipping();
				e.gc.drawImage(imageMicrophone, 0,0);
				
			}
		});
		// Unlike the speaker, the microphone icon is not refreshed before the dialog opens, only
		// after a selection in it.
		canvasMicrophone.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				VolumeDialog vd = new VolumeDialog(parent.getDisplay(), imageMicrophoneOn, e.display.getCursorLocation().x - e.x, e.display.getCursorLocation().y - e.y,
						lineMicrophone);
				vd.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						try {
							lineMicrophone.open();
							BooleanControl mute = getMuteControl(lineMicrophone);
							if(mute != null && mute.getValue()){
							imageMicrophone=imageMicrophoneOff;
							}else if(mute != null){
							imageMicrophone=imageMicrophoneOn;
							}
							canvasMicrophone.redraw();
							lineMicrophone.close();
						} catch (LineUnavailableException e1) {
							e1.printStackTrace();
						}
					}

				});
			}
		});
		//----------------------------------------------
		Canvas label2 = new Canvas(parent, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = this.imageSeparator.getBounds().width;
		gridData.heightHint = this.imageSeparator.getBounds().height;
		label2.setLayoutData(gridData);
		label2.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.getClipping();
				e.gc.drawImage(imageSeparator, 0, 0);
			}
		});
		
		parent.layout();
	}


	/**
	 * Returns the line's VOLUME control when it is offered directly. Otherwise it searches the
	 * members of compound controls, where the last match wins, and returns null when no volume
	 * control is found.
	 */
	private FloatControl getVolumeControl(Line line) {
		FloatControl gainControl = null;
		if (!line.isControlSupported(FloatControl.Type.VOLUME)) {
			/* Look for the volume control among the members of compound controls */
			javax.sound.sampled.Control ctrls[] = line.getControls();
			for (int j = 0; j < ctrls.length; j++) {
				if (ctrls[j] instanceof CompoundControl) {
					javax.sound.sampled.Control memberCtrls[] = ((CompoundControl) ctrls[j])
							.getMemberControls();
					for (int k = 0; k < memberCtrls.length; k++) {
						if (memberCtrls[k].getType() == FloatControl.Type.VOLUME) {
							gainControl = (FloatControl) memberCtrls[k];
						}
					}
				}
			}
		} else {
			gainControl = (FloatControl) line.getControl(FloatControl.Type.VOLUME);

		}
		return gainControl;
	}
	
	/**
	 * Same search as getVolumeControl but for the MUTE control; it returns null when the line has
	 * none, and callers check for null before reading it.
	 */
	private BooleanControl getMuteControl(Line line) {
		BooleanControl gainControl = null;
		if (!line.isControlSupported(BooleanControl.Type.MUTE)) {
			/* Look for the mute control among the members of compound controls */
			javax.sound.sampled.Control ctrls[] = line.getControls();
			for (int j = 0; j < ctrls.length; j++) {
				if (ctrls[j] instanceof CompoundControl) {
					javax.sound.sampled.Control memberCtrls[] = ((CompoundControl) ctrls[j]).getMemberControls();
					for (int k = 0; k < memberCtrls.length; k++) {
						if (memberCtrls[k].getType() == BooleanControl.Type.MUTE) {
							gainControl = (BooleanControl) memberCtrls[k];
						}
					}
				}
			}
		} else {
		gainControl = (BooleanControl)line.getControl(BooleanControl.Type.MUTE);
		}

		return gainControl;
	}

	/**
	 * Each kind of response is checked on its own, so one event with several parts set runs each
	 * matching branch in turn. syncExec blocks the calling thread until the UI thread has run the
	 * block.
	 */
	public void processPocEvent(PoCEvent event) {
		if (!initialized) return;
		if (event.getResponseEvent() != null) {
			// A secure media state on any response event shows the lock; updateLockIcon does not
			// hide it in this path because it is reached only when secure.
			if (PocClientApi.getInstance().isMediaSecure())
				updateLockIcon();
			if (event.getResponseEvent().getLoggedIn() != null) {
				// A successful login only swaps the LED and its tooltip without rebuilding, so the
				// lock and audio canvases keep their state.
				imageLED = imageLEDGreen;
				PlatformUI.getWorkbench().getDisplay().syncExec(
					new Runnable() {

						@Override
						public void run() {
						
					canvasLED.redraw();
					canvasLED.setToolTipText(MessagesProvider.getString("STATUS_LINE_TOOL_TIP_LOGGGED_IN"));	
						}
					});
			}
			if (event.getResponseEvent().getLoginFailed() != null) {				
				// The LED field is set before the rebuild so that createGUI picks the logged-off
				// tooltip for the new LED canvas.
				imageLED = imageLEDRed;
				PlatformUI.getWorkbench().getDisplay().syncExec(
						new Runnable() {

							@Override
							public void run() {
						
						createGUI();
							}
						});
				
			}
			if (event.getResponseEvent().getLoginTimeout() != null) {	
				imageLED = this.imageLEDRed;
				PlatformUI.getWorkbench().getDisplay().syncExec(
						new Runnable() {

							@Override
							public void run() {
						
						createGUI();
							}
						});
			}
			if (event.getResponseEvent().getLoggedOff() != null) {		
				imageLED = imageLEDRed;
				PlatformUI.getWorkbench().getDisplay().syncExec(
						new Runnable() {

							@Override
							public void run() {
						// The rebuilt lock canvas is already hidden and disabled; these calls
						// leave it so after log-off.
						createGUI();
						canvasLock.setVisible(false);
						canvasLock.setEnabled(false);
							}
						});
				
			}
			if (event.getResponseEvent().getForcedLoggedOff() != null) {		
				imageLED = imageLEDRed;
				PlatformUI.getWorkbench().getDisplay().syncExec(
						new Runnable() {

							@Override
							public void run() {
					
						createGUI();
						canvasLock.setVisible(false);
						canvasLock.setEnabled(false);
							}
						});
				
			}
		}
	}

	/**
	 * Runs on the UI thread and reads the security state there. When the media is secure it adds
	 * the paint listener and tooltip for the encrypted icon. It then shows or hides the lock and
	 * lays the container out again, so the lock's column appears or closes up.
	 */
	public void updateLockIcon() {
		PlatformUI.getWorkbench().getDisplay().syncExec(
				new Runnable() {

					@Override
					public void run() {
				boolean isMediaSecure = PocClientApi.getInstance().isMediaSecure();
				if (isMediaSecure) {
					canvasLock.addPaintListener(new PaintListener() {
						public void paintControl(PaintEvent e) {
							e.gc.getClipping();
							e.gc.drawImage(imageEncrypted, 0, 0
									);
							
						}
					});
					canvasLock.setToolTipText(MessagesProvider.getString("STATUS_LINE_TOOL_TIP_ENCRYPTED"));
					canvasLock.addMouseListener(new MouseListener() {

						@Override
						public void mouseDoubleClick(MouseEvent e) {
						
						}

						@Override
						public void mouseDown(MouseEvent e) {
					
						}

						@Override
						public void mouseUp(MouseEvent e) {
							
						}
					});
				}
				canvasLock.setEnabled(isMediaSecure);
				canvasLock.setVisible(isMediaSecure);
				parent.layout();
					}
				});
	}

	@Override
	public void processPocHistoryHistory(History history) {
	}

	@Override
	public void processBuddyList(BuddyList buddyList) {
	}

	/**
	 * Disposes the container, which also disposes all of its child controls, then releases the
	 * images and removes this item from the client listeners added in the constructor.
	 */
	public void dispose() {
		parent.dispose();
		imageSeparator.dispose();
		imageLEDRed.dispose();
		imageLEDOrange.dispose();
		imageLEDGreen.dispose();
		imageSignalLevel0.dispose();
		imageSignalLevel1.dispose();
		imageSignalLevel2.dispose();
		imageSignalLevel3.dispose();
		imageSignalLevel4.dispose();
		imageSpeakerOn.dispose();
		imageSpeakerOff.dispose();
		imageMicrophoneOn.dispose();
		imageMicrophoneOff.dispose();
		
		PocClientApi.getInstance().removeListener(this);
	}
}
