/*
 * Builds the "my status" strip above the buddy tree: a group holding a canvas that paints the
 * current presence icon, a read-only image combo for choosing presence, and a non-editable text
 * showing the user's alias. The constructors push product configuration flags into the
 * PocClientApi singleton, build the widgets, fill the alias from any existing session, and only
 * then register the panel as a listener. Choices made in the combo go out to PocClientApi as DND
 * on or off, logoff, or a custom status code. PoC events coming back update the combo, icon and
 * alias through setCombo and setMyAlias, which hand their work to the SWT UI thread. The fields
 * image and currentPresence are the state shared by the paint listener, the combo handler and
 * setCombo.
 */
package net.ralmevan.juliet.ui.buddyList.internal.views;

import net.ralmevan.juliet.ImagesResource;
import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.juliet.ui.buddyList.Activator;
import net.ralmevan.juliet.ui.buddyList.MessagesProvider;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.types.DndModeUpdatedDndModeType;
import net.ralmevan.pocclientoma.persistence.types.PresenceIndicatorModeUpdatedModeType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.cdt.internal.ui.ImageCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class TopTreePanel extends Composite implements IPocClientListener {

	private static Logger logger = LogManager.getLogger(TopTreePanel.class.getName());

	private static final Image presenceOnline = ImagesResource.getInstance().getImage("USER_PRESENCE_AVAILABLE_ID");
	private static final Image presenceDnd = ImagesResource.getInstance().getImage("USER_PRESENCE_DND_ID");
	private static final Image presenceOffline = ImagesResource.getInstance().getImage("USER_PRESENCE_OFFLINE_ID");

	/**
	 * Indexed by ON_LINE, DO_NOT_DISTURB and OFFLINE (0, 1, 2); setCombo reads the canvas icon
	 * from here for every value, custom mode included.
	 */
	private static final Image[] images = new Image[] {presenceOnline, presenceDnd, presenceOffline};
	
	private static final String ON_LINE_STR = MessagesProvider.getString("STATUS_ONLINE");
	private static final String DO_NOT_DISTURB_STR = MessagesProvider.getString("STATUS_DND");
	private static String OFFLINE_STR = MessagesProvider.getString("STATUS_OFFLINE");
	/**
	 * Parallel to images: the same index gives the label shown for that standard state.
	 */
	private static final String[] strings = new String[] {ON_LINE_STR, DO_NOT_DISTURB_STR, OFFLINE_STR};
	/**
	 * Overwritten in each constructor from ProductConfiguration; it chooses between the six custom
	 * entries and the online/DND pair in the combo, and changes how setCombo labels the combo.
	 */
	boolean customPresenceEnabled = true;
	private static final String AVAILABLE_STR = "Available";
	private static final String DISPATCHED_STR = "Dispatched";
	private static final String ENROUTE_STR = "Enroute";
	private static final String ENGAGED_STR = "Engaged";
	private static final String ENGAGED_EMERGENCY_STR = "Engaged in Emergency";
	private static final String UNAVAILABLE_STR = "Unavailable";
	
	/**
	 * Status codes sent to PocClientApi through setCustomPresence and
	 * setCustomPresenceInitialState.
	 */
	private static final Integer AVAILABLE_STATUS = 6;
	private static final Integer DISPATCHED_STATUS = 7;
	private static final Integer ENROUTE_STATUS = 8;
	private static final Integer ENGAGED_STATUS = 9;
	private static final Integer ENGAGED_EMERGENCY_STATUS = 10;
	private static final Integer UNAVAILABLE_STATUS = 11;

	private static final Image presenceAvailable = ImagesResource.getInstance().getImage("USER_PRESENCE_AVAILABLE_ID");
	private static final Image presenceDispatched = ImagesResource.getInstance().getImage("USER_PRESENCE_DISPATCHED_ID");
	private static final Image presenceEnroute = ImagesResource.getInstance().getImage("USER_PRESENCE_ENROUTE_ID");
	private static final Image presenceEngaged = ImagesResource.getInstance().getImage("USER_PRESENCE_ENGAGED_ID");
	private static final Image presenceEngagedEmergency = ImagesResource.getInstance().getImage("USER_PRESENCE_ENGAGED_EMERGENCY_ID");
	private static final Image presenceUnavailable = ImagesResource.getInstance().getImage("USER_PRESENCE_UNAVAILABLE_ID");
	
	/**
	 * These three arrays are parallel, so index i names one status, its label and its icon; the
	 * selection loop indexes all three with the bound of customPresenceNames, so they must stay
	 * the same length.
	 */
	private static final Integer[] customPresenceStatus = new Integer[] {AVAILABLE_STATUS, DISPATCHED_STATUS, ENROUTE_STATUS, ENGAGED_STATUS, ENGAGED_EMERGENCY_STATUS, UNAVAILABLE_STATUS };
	private static final String[] customPresenceNames = new String[] {AVAILABLE_STR, DISPATCHED_STR,ENROUTE_STR,ENGAGED_STR, ENGAGED_EMERGENCY_STR,UNAVAILABLE_STR};
	private static final Image[] customPresenceImages = new Image[] {presenceAvailable, presenceDispatched,presenceEnroute, presenceEngaged, presenceEngagedEmergency,presenceUnavailable};

	/**
	 * Indexes into images and strings, and the values passed to setCombo.
	 */
	private static final int ON_LINE = 0;
	private static final int DO_NOT_DISTURB = 1;
	private static final int OFFLINE = 2;
	
	private ImageCombo comboMyPresence = null;
	private Text textMyAlias = null;
	
	/**
	 * Label last applied to the combo; the custom-selection handler writes it back into the combo
	 * after sending the new status.
	 */
	private String currentPresence;
	private Canvas compositePresence;
	/**
	 * Icon drawn by the canvas paint listener at 0,0; it starts as the offline icon and changes
	 * only on setCombo or a custom selection followed by a redraw.
	 */
	private Image image;

	/**
	 * Loaded from the preference store in initialize; it decides whether an offline entry is added
	 * and whether choosing it logs off.
	 */
	private boolean offlinePresenceAvailable = true;
	/**
	 * When true, a successful DND on/off call updates the combo at once instead of relying on the
	 * later DndModeUpdated event.
	 */
	public boolean isDecouplingPresencePublish = false;

	/**
	 * The buddyList argument is not used in this body; both constructors configure PocClientApi
	 * before building widgets and register the listener last, so incoming events find the widgets
	 * already created.
	 */
	public TopTreePanel(BuddyList buddyList, Composite parent, int style) {
		super(parent, style); 
		this.isDecouplingPresencePublish = ProductConfiguration.isDecouplingPresencePocsettingsPublish();
		customPresenceEnabled = ProductConfiguration.isUsingCustomPresence();
		PocClientApi.getInstance().setCustomPresenceEnabled(customPresenceEnabled);
		
		// An exception from any setter here is logged and skips the setters after it, but the
		// panel is still built and registered.
		try {
			PocClientApi.getInstance().setAlwaysUseUdp(ProductConfiguration.isUseAlwaysUDP());
			PocClientApi.getInstance().setUseSrtpE2E(ProductConfiguration.isSrtpE2E());
			PocClientApi.getInstance().setAllowMultipleOneToOne(ProductConfiguration.allowMultipleOneToOne());
			PocClientApi.getInstance().setAllowVideoEncryption(ProductConfiguration.allowVideoEncryption());
			
			if (customPresenceEnabled) {
				// A new session in custom mode starts with the Available code, 6.
				PocClientApi.getInstance().setCustomPresenceInitialState(AVAILABLE_STATUS);
			}
		} catch (Exception e) {
			logger.error("Failed to initialize custom presence and always UDP Parameters on PocClientApi");
		}
		
		initialize();
		initializeData();
		PocClientApi.getInstance().addListener(this);
	}

	/**
	 * Runs the same sequence as the other constructor: configure PocClientApi, build widgets, load
	 * the alias, then listen.
	 */
	public TopTreePanel(Composite parent, int style) { 
		super(parent, style); 
		isDecouplingPresencePublish = ProductConfiguration.isDecouplingPresencePocsettingsPublish();
		customPresenceEnabled = ProductConfiguration.isUsingCustomPresence();
		PocClientApi.getInstance().setCustomPresenceEnabled(customPresenceEnabled);
		try {
			PocClientApi.getInstance().setAlwaysUseUdp(ProductConfiguration.isUseAlwaysUDP());
			PocClientApi.getInstance().setUseSrtpE2E(ProductConfiguration.isSrtpE2E());
			PocClientApi.getInstance().setAllowMultipleOneToOne(ProductConfiguration.allowMultipleOneToOne());
			PocClientApi.getInstance().setAllowVideoEncryption(ProductConfiguration.allowVideoEncryption());
			if (customPresenceEnabled) {
			// custom presence status initialize
			
				PocClientApi.getInstance().setCustomPresenceInitialState(AVAILABLE_STATUS);
				
			}
		} catch (Exception e) {
			logger.error("Failed to initialize custom presence and always UDP Parameters on PocClientApi");
		}

		initialize();
		initializeData();
		PocClientApi.getInstance().addListener(this);
	}

	private void initialize() {

		// Read before the combo is filled, because it controls whether the offline entry is
		// appended.
		offlinePresenceAvailable = Activator.getDefault().getPreferenceStore().getBoolean("OPTION_SHOW_COMBO_MY_PRESENCE_OFFLINE");

		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.CENTER;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;

		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;

		GridLayout layoutGroup = new GridLayout();
		layoutGroup.numColumns = 3;
		layoutGroup.marginTop = 0;
		layoutGroup.marginBottom = 0;
		Group groupPresence = new Group(this, SWT.NONE);
		groupPresence.setText(MessagesProvider.getString("STATUS_LABEL_MYSTATUS"));
		groupPresence.setLayout(layoutGroup);
		groupPresence.setLayoutData(gridData1);

		GridData gridDataGroup = new GridData();
		gridDataGroup.verticalAlignment = GridData.FILL;
		gridDataGroup.horizontalAlignment = GridData.FILL;
		gridDataGroup.heightHint = 20;

		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.horizontalSpacing = 0;
		gridLayout1.marginWidth = 10;
		gridLayout1.marginTop = 0;
		gridLayout1.marginBottom = 0;
		compositePresence = new Canvas(groupPresence, SWT.NONE);
		compositePresence.setLayout(gridLayout1);
		compositePresence.setLayoutData(gridDataGroup);
		image = images[OFFLINE];
		compositePresence.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				e.gc.drawImage(image, 0, 0);
			}
		});
		// custom presence
		//resizing the Canvas height with custom number of images	
		int compositePresenceHeight = images[OFFLINE].getBounds().height + 18;
		// With a 16-pixel-high offline icon the canvas is 16 + 18 = 34 pixels high normally, and 6
		// * 16 * 6 = 576 in custom mode, since customPresenceStatus has six entries.
		if(customPresenceEnabled) compositePresenceHeight = 6 * images[OFFLINE].getBounds().height * customPresenceStatus.length;
		compositePresence.setSize(images[OFFLINE].getBounds().width, compositePresenceHeight);
		comboMyPresence = new ImageCombo(groupPresence, SWT.BORDER | SWT.READ_ONLY);
		if(customPresenceEnabled) {
			comboMyPresence.setVisibleItemCount(customPresenceStatus.length);
		} else {
			// The standard list holds at most three entries: online, DND and, if enabled, offline.
			comboMyPresence.setVisibleItemCount(4);
		}
		// The combo starts showing offline and disabled; setCombo enables it once a login or
		// presence event reports a non-offline state.
		comboMyPresence.setText(OFFLINE_STR);
		comboMyPresence.setEnabled(false);
		comboMyPresence.setLayoutData(gridData2);
		if(customPresenceEnabled) {
			for (int i = 0; i < customPresenceNames.length; i++) {
				comboMyPresence.add(customPresenceNames[i], customPresenceImages[i]);
			}
		} else {
			comboMyPresence.add(ON_LINE_STR, presenceOnline);
			comboMyPresence.add(DO_NOT_DISTURB_STR, presenceDnd);
		}

		// The offline entry is appended after either list, so it is always last when present.
		if(offlinePresenceAvailable) {
			comboMyPresence.add(OFFLINE_STR, presenceOffline);
		}
		comboMyPresence.setEditable(false);


		textMyAlias = new Text(groupPresence, SWT.BORDER);
		textMyAlias.setEditable(false);
		textMyAlias.setLayoutData(gridData);

		comboMyPresence.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// Selection is dispatched on the combo's displayed text; the three standard labels
				// are compared first and custom names only after them.
				e.doit = false;
				String change = comboMyPresence.getText();
				if (change.equals(ON_LINE_STR)) {
					try {
						PocClientApi.getInstance().setDndOff();
						if(isDecouplingPresencePublish){
							setCombo(ON_LINE);
						}
					} catch (Exception e1) {
						// If setDndOff throws, the combo is still forced to online.
						setCombo(ON_LINE);
					}					
				} else if (change.equals(DO_NOT_DISTURB_STR)) {
					try {
						PocClientApi.getInstance().setDndOn();
						if(isDecouplingPresencePublish){
							setCombo(DO_NOT_DISTURB);
						}
					} catch (Exception e1) {
					}					
				} else if (change.equals(OFFLINE_STR)) {
					if(offlinePresenceAvailable) {
						// Only the logoff request is sent here; the combo and alias switch to
						// offline when the LoggedOff event reaches processPocEvent.
						PocClientApi.getInstance().logoff();							
					}
				} else if (customPresenceEnabled) {
            // if this is selected, check if the presence is one of the
         // predefined preferences
					logger.debug("TopTreePanel: customPresenceEnabled -> isCustompresencestatus?");
					// Every custom name equal to the selected text updates currentPresence and
					// image and sends its status code; if none matches, currentPresence keeps its
					// previous value.
					for (int i = 0; i < customPresenceNames.length; i++) {
						if(change.equals(customPresenceNames[i])) {
							//set presence

							currentPresence = customPresenceNames[i];
							image = customPresenceImages[i];
							logger.debug("isCustompresencestatus? -> yes it is: "+customPresenceNames[i]+"/"+customPresenceStatus[i]);
							PocClientApi.getInstance().setCustomPresence(customPresenceStatus[i]);
						}
					}
					
					// Reapplies the stored label and repaints both the combo and the canvas so the
					// new icon shows.
					comboMyPresence.setText(currentPresence);
					comboMyPresence.redraw();
					compositePresence.redraw();
						
				}
			}
		});

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginTop = 0;
		gridLayout.marginBottom = 0;
		setLayout(gridLayout);
	}


	/**
	 * Fills the alias only when a session already exists; otherwise the LoggedIn event fills it
	 * later.
	 */
	private void initializeData() {
		if(PocClientApi.getInstance().getSession() != null) {
			setMyAlias(PocClientApi.getInstance().getSession().getMnemonic());
		}
	}
	
	/**
	 * Uses syncExec, so the calling thread waits until the UI thread has set the text; a null
	 * mnemonic leaves the text unchanged while an empty string clears it.
	 */
	private void setMyAlias(final String mnemonic) {
		if(textMyAlias != null && !textMyAlias.isDisposed()){
			textMyAlias.getDisplay().syncExec(new Runnable() {

				@Override
				public void run() {
					if(mnemonic != null){
						textMyAlias.setText(mnemonic);
					}
				}
			});
		}
	}

	@Override
	public void processBuddyList(net.ralmevan.pocclientoma.contacts.BuddyList buddyList) {
	}

	/**
	 * Safe to call from event threads because the widget updates run later on the UI thread
	 * through asyncExec; calls made after the combo is disposed do nothing.
	 */
	private synchronized void setCombo(final int value) {
		if(comboMyPresence != null && !comboMyPresence.isDisposed()) {
			comboMyPresence.getDisplay().asyncExec(new Runnable() {
				public void run() {

					// In custom mode a non-offline value picks its label by the same index from
					// customPresenceNames, so ON_LINE (0) shows "Available" and DO_NOT_DISTURB (1)
					// shows "Dispatched".
					if(customPresenceEnabled) {
						if (value == OFFLINE) {
							comboMyPresence.setEnabled(false);
							comboMyPresence.setText(strings[value]);
							currentPresence = strings[value];

						} else {
							comboMyPresence.setText(customPresenceNames[value]);					
							currentPresence = customPresenceNames[value];
						}

					
					} else {
						comboMyPresence.setText(strings[value]);					
						currentPresence = strings[value];
						}

					// OFFLINE disables the combo and any other value enables it, in both modes.
					if(value == OFFLINE) {
						comboMyPresence.setEnabled(false);
					} else {
						comboMyPresence.setEnabled(true);
					}
					image = images[value];
					compositePresence.redraw();
				};
			});
		};
	}

	@Override
	public void processPocEvent(PoCEvent event) {
		 // The event checks below run in order and only the first one matching the response event
		 // is handled; events without a response event are ignored.
		 if (event.getResponseEvent() != null && event.getResponseEvent().getDndModeUpdated() != null) {
				if (event.getResponseEvent().getDndModeUpdated().getDndMode().equals(DndModeUpdatedDndModeType.ON)) {
					// DND changes reach the combo only when PocClientApi reports that the user's
					// own presence is shown.
					if(PocClientApi.getInstance().getShowOwnPresence()) {
						logger.trace("setting combo to dnd");

						setCombo(DO_NOT_DISTURB);
					}
				}
				else {
					if(PocClientApi.getInstance().getShowOwnPresence()) {
						logger.trace("setting combo to online");

						setCombo(ON_LINE);
					}
				}
			}
		 else if (event.getResponseEvent() != null && event.getResponseEvent().getPresenceIndicatorModeUpdated() != null) {
				// A NO mode clears the indicator to offline and YES sets online; any other mode
				// value leaves the panel unchanged.
				if (event.getResponseEvent().getPresenceIndicatorModeUpdated().getMode().equals(PresenceIndicatorModeUpdatedModeType.NO)) {
					logger.trace("setting combo to offline. presence publication removed");
					setCombo(OFFLINE);
				} else if (event.getResponseEvent().getPresenceIndicatorModeUpdated().getMode().equals(PresenceIndicatorModeUpdatedModeType.YES)) {
					logger.trace("setting combo to online. presence published");
					setCombo(ON_LINE);
				}
			}

			else if (event.getResponseEvent() != null && event.getResponseEvent().getLoggedIn() != null) {
				// Builds a SIP URI of the form sip:username@domain from the session, used to look
				// up the user when no session mnemonic is taken.
				String uri = "sip:"+PocClientApi.getInstance().getSession().getUsername() + "@" + PocClientApi.getInstance().getSession().getDomain();
				String alias;
				if(PocClientApi.getInstance().getSession() != null) {
					alias = PocClientApi.getInstance().getSession().getMnemonic();
				} else {
					alias = PocClientApi.getInstance().getUserByID(uri).getPreferredDisplayNameShort();
				}
				setMyAlias(alias);
				setCombo(ON_LINE);
			}

			else if (event.getResponseEvent() != null && event.getResponseEvent().getLoggedOff() != null) {
				// Logged-off and forced-logged-off events both clear the alias and switch the
				// combo to disabled offline.
				setMyAlias("");
				setCombo(OFFLINE);
			}

			else if (event.getResponseEvent() != null && event.getResponseEvent().getForcedLoggedOff() != null) {
				setMyAlias("");
				setCombo(OFFLINE);
			}
	}

	@Override
	public void processPocHistoryHistory(History history) {
	}

	@Override
	public void dispose() {
		// The listener is removed after the widgets are disposed; any setCombo or setMyAlias call
		// arriving in between finds disposed widgets and returns.
		super.dispose();

		PocClientApi.getInstance().removeListener(this);	

	}
}
