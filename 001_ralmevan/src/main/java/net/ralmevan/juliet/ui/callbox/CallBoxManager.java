/*
 * Keeps one registry of open call box windows and routes telephony, chat, emergency, button and
 * group events to the right box. Boxes live in windowsOpen under lower-cased keys: the window id
 * built from the contact ids, plus the call session id once it is known. Event handlers mostly
 * look a box up by session, while UI actions look it up by contacts. initialize loads optional
 * action plugins from extension points and registers the event adapter, dispose undoes that, and
 * every method that reads windowsOpen needs initialize to have run. On register, stored boxes are
 * reopened from an SQLite table and auto-joined; on deregister the open boxes are written back to
 * that table and closed.
 */
package net.ralmevan.juliet.ui.callbox;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.juliet.ui.callbox.abstractwindows.CallBox;
import net.ralmevan.juliet.ui.callbox.abstractwindows.EmergencyCallCB;
import net.ralmevan.juliet.ui.callbox.actions.IActivateButtonAction;
import net.ralmevan.juliet.ui.callbox.actions.ILocateContactsAction;
import net.ralmevan.juliet.ui.callbox.actions.IShowAmbientListeningAction;
import net.ralmevan.juliet.ui.callbox.actions.IShowChatAction;
import net.ralmevan.juliet.ui.callbox.actions.IShowDistressButtonAction;
import net.ralmevan.juliet.ui.callbox.actions.IShowHidButtonAction;
import net.ralmevan.juliet.ui.callbox.actions.IToggleRecordingAction;
import net.ralmevan.juliet.ui.callbox.internal.preferences.PlaybackPolicy;
import net.ralmevan.omasdk.Notification;
import net.ralmevan.omasdk.UserUri;
import net.ralmevan.omasdk.omapoc.PocService;
import net.ralmevan.omasdk.omapoc.PocSession;
import net.ralmevan.omasdk.omapoc.message.IMessageListener;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.notification.EventException;
import net.ralmevan.pocclientoma.api.notification.EventNotificationManager;
import net.ralmevan.pocclientoma.api.notification.IManager;
import net.ralmevan.pocclientoma.api.notification.beans.PersonalAlertBean;
import net.ralmevan.pocclientoma.api.notification.beans.PocSessionBean;
import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.persistence.Group;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.pocmanager.EmergencyCallsManager;
import net.ralmevan.pocclientoma.pocmanager.PocManager;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Implements IManager so the notification framework can hand it events, and IChatListener, whose
 * chatReceivedNotification opens a box for chat from a sender no buddy or group covers.
 */
public class CallBoxManager 
											implements 
											IManager,
											IShowChatAction.IChatListener 
{

	/**
	 * An enumeration of the possible message status values:
	 * <p>
	 * UNKNOWN: the message status is unknown 
	 * RECEIVED_UNREAD: the message was received and is unread
	 * RECEIVED_READ: the message was received and is read
	 * SEND_FAILED: the message sending failed
	 * SEND_SENDING: the message is now sending
	 * SEND_SENT: the message was sent
	 * SEND_RECEIVED: the message was received, but not read
	 * SEND_READ: the message was read by the recipient 
	 */	
	public enum MessageStatus {
	    UNKNOWN,
	    RECEIVED_UNREAD,
	    RECEIVED_READ,
	    SEND_FAILED,
	    SEND_SENDING,
	    SEND_SENT,
	    SEND_RECEIVED,
	    SEND_READ
	}

	
	
	private static final Logger logger = LogManager.getLogger(CallBoxManager.class.getName());
	
	/**
	 * Lazily created singleton: getInstance builds it on the first call and every later call
	 * returns the same object.
	 */
	private static CallBoxManager instance = null;
	
	/**
	 * Event adapter registered with EventNotificationManager in initialize and removed in dispose;
	 * each initialize makes a new one.
	 */
	private CallBoxEventAdapter listener = null;

	/* windowsOpen keeps track of ALL open callboxes, active and inactive. the key for this hashtable
	 * can be either the call session id or the window Id (callbox id). when a callbox is created, its 
	 * session id is not known yet, so the window id is used until the session id is registered too.
	 */
	private Hashtable<String, CallBox> windowsOpen = null;

	/* windowsVisible is created and cleared together with windowsOpen, but is not filled or read otherwise. */
	private Hashtable<String, CallBox> windowsVisible = null;
	
	// Snapshot of the groups seen in the last manageNewGroups run. HashTable to allow for cloning.
	private Hashtable<String, Group> currentGroups = new Hashtable<String, Group>();
	
	/**
	 * The first call runs the constructor, which runs initialize and registers the PoC client
	 * listener, so that first call sets up all of this.
	 */
	public static CallBoxManager getInstance() {
		
		if (instance == null)
			instance = new CallBoxManager();		
		
		return instance;
	}
	
	/**
	 * An initialize failure does not stop construction: the exception is printed and the client
	 * listener below is still registered, with the action fields left at whatever initialize had
	 * set before it failed.
	 */
	private CallBoxManager() 
	{
		
		try 
		{
			
			initialize();
			
		} 
		catch (Exception ex) 
		{
			
			ex.printStackTrace();
		}
		
		
		// The listener reacts to two kinds of client input: callback results change the PTT button
		// of that user's box, and buddy list updates open boxes for auto-join groups.
		PocClientApi.getInstance().addListener(
				new IPocClientListener() 
				{
					
					public void processPocHistoryHistory(History history){
						
					}
					
					public void processPocEvent(PoCEvent pocEvent){
						
						// callback accepted
						if (pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getCallbackAccepted() != null) {
							// The user is resolved through the client so the box key is built from
							// the user id the client knows, not from the raw id in the event.
							IUser user = PocClientApi.getInstance().getUserByID(pocEvent.getResponseEvent().getCallbackAccepted().getUserId());
							if (user != null) {
								String[] ids = new String[1];
								ids[0] = user.getId();
								CallBox cb = CallBoxManager.this.getExistingCallBoxForContacts(ids);				
								if (cb != null) {
									cb.enablePTTButton(false);
								}
							}
						}else if (pocEvent.getUserEvent() != null && pocEvent.getUserEvent().getCallbackUser() != null) {
							// refuse/busy/missed 
							if (pocEvent.getUserEvent().getCallbackUser().getText().contains("<response-type>private-call-call-back-rejected</response-type>") ||
								pocEvent.getUserEvent().getCallbackUser().getText().contains("<response-type>private-call-call-back-missed</response-type>") ||
								pocEvent.getUserEvent().getCallbackUser().getText().contains("<response-type>private-call-call-back-busy</response-type>")) {
									updatePTTButton(pocEvent.getUserEvent().getCallbackUser().getUserId());
								}
				        // callback failed: user not available
						}else if(pocEvent.getErrorEvent() != null && pocEvent.getErrorEvent().getCode() == 815 &&
								"Callback failed: User not available".equals(pocEvent.getErrorEvent().getDescription()) )
						{
							updatePTTButton(pocEvent.getErrorEvent().getContactId());
						}
						
					}
					
					// Re-enables PTT in the single-contact box of userId; an unknown user or an
					// absent box leaves everything unchanged.
					protected void updatePTTButton(String userId) {
						IUser user = PocClientApi.getInstance().getUserByID(userId);
						if (user != null) {
							String[] ids = new String[1];
							ids[0] = user.getId();
							CallBox cb = CallBoxManager.this.getExistingCallBoxForContacts(ids);
							if (cb != null) {
								cb.enablePTTButton(true);
							}
						}
					}

					public void processBuddyList(BuddyList buddyList) 
					{
						
						// create call boxes for all autojoin groups
						Vector<net.ralmevan.pocclientoma.contacts.Group> groups = buddyList.getBuddyListGroups();
						for (net.ralmevan.pocclientoma.contacts.Group group : groups) {
							
							// Only groups with negative priority and auto-join set are opened
							// here; makeGroupsAutojoinProcess handles positive priorities.
							// showCallBox reuses an open box, so repeated buddy list updates do
							// not create duplicates.
							if (group.getPriority() < 0 && group.getAutoJoin()) {
								
								CallBoxManager.this.showCallBox(new String[]{group.getId()}, 0);
							}
						}
					}
				});
	}
	
	/**
	 * Tears down what initialize set up. The adapter is removed first so no event arrives while
	 * the maps are cleared. Afterwards windowsOpen is null, so any method reading it fails until
	 * initialize runs again. The action fields other than locateContactsAction keep their values
	 * until the next initialize reloads them.
	 */
	public void dispose() throws EventException 
	{
		
		EventNotificationManager.getInstance().removeListener(listener);
		this.listener = null;
		
		if (windowsOpen != null) 
		{
			windowsOpen.clear();
			windowsOpen = null;
		}
		
		if (windowsVisible != null)
		{
			windowsVisible.clear();
			windowsVisible = null;
		}
		locateContactsAction = null;		
		// With the id reset to "", no box with a non-empty window id counts as primary until
		// setToPrimaryChannel is called again.
		this.lastSetPrimaryChannelCallboxId = "";
		this.primaryChannelCallBox = null;
		
		CallBox.disposeUIComponents();
		EmergencyCallCB.disposeUIComponents();
	}
	
	/**
	 * The maps are created before the adapter is registered, so events delivered right away find a
	 * map to search. Each load method replaces its action field, leaving it null when nothing is
	 * declared or every declaration fails to instantiate.
	 */
	public void initialize() throws EventException 
	{
		
		this.windowsOpen = new Hashtable<String, CallBox>();
		this.windowsVisible = new Hashtable<String, CallBox>();
		
		listener = new CallBoxEventAdapter();
		EventNotificationManager.getInstance().addListener(listener);
		
		loadShowChatActionExtension();
		loadShowHidButtonActionExtension();
		loadShowAmbientListeningActionExtension();
		loadActivateButtonActionExtension();
		loadLocateContactsActionExtension();
		loadToggleRecordingActionExtension();
		
		// Shared UI resources are prepared last; dispose releases them through the matching
		// disposeUIComponents calls.
		CallBox.prepareUIComponents();
		
	}
	
	/**
	 * Full restart of the manager state; open boxes are dropped from the registry, not closed.
	 */
	public void reset() throws EventException
	{
	
		dispose();
		initialize();
		
	}

	/*
	 * Name:  			getDedicatedGroup
	 * Description: 	Return dedicated group if one is declared and is available.
	 * Params:			None
	 * Returns:			String
	 */
	public String getDedicatedGroup() {
		// Null until isDedicatedGroupEnabled sets it; isUseCurrentlySelectedGroupEnabled clears it
		// again.
		return dedicatedGroup;
	}
	
	/**
	 * Drops every registry key of cb without closing its window; callers close the shell
	 * themselves, as reopenCallBox and isUseCurrentlySelectedGroupEnabled do.
	 */
	public void removeCallBox(CallBox cb) 
	{

		// For an emergency chat box, each message listener of the PoC service is notified that the
		// emergency box closed, with an empty string and false as arguments; with no service
		// nothing is sent.
		if(cb.isChatEmergencyCall())
		{
			PocService service = PocManager.getInstance().getPocService();
			
			if(service != null)
			{
			Enumeration<IMessageListener> enume = service.getMessageListeners();
			while(enume.hasMoreElements())
			{
				service.getNotifier().notify(new Notification(enume.nextElement(),"callBoxEmergencyClosed",
						new Class<?>[] { PocService.class,String.class,boolean.class},
						new Object[] {service, "",false}));
			}
			}
		}
		
		/* remove windowId, with and without separator */
		System.err.println("WindowId -> "+cb.getWindowId());
		// Keys are lower case, so the window id is lower-cased, and a second key with the
		// separator stripped is removed as well. Example: window id "G1_:_" removes "g1_:_" and
		// then "g1". An id without separator removes the same key twice, which does no harm.
		if (cb.getWindowId() != null) {
		String winId = cb.getWindowId().toLowerCase();			
			windowsOpen.remove(winId);
			winId = winId.replace("_:_", "");
			windowsOpen.remove(winId);
		}

		/* remove sessionId */
		System.err.println("SessionId -> "+cb.getSessionId());
		// A null session id means the box was never bound to a session, so only window keys exist
		// for it.
		if (cb.getSessionId() != null) {
		windowsOpen.remove(cb.getSessionId().toLowerCase());
		}
		
		for (final String id : windowsOpen.keySet())
			System.err.println("windowsOpen id -> "+id);
		
	}
	
	/**
	 * Chat plugin, null when no extension loaded or after setChatDisabled; every chat method below
	 * does nothing while it is null.
	 */
	private IShowChatAction showChatAction = null;
	private static final String juliet_show_chat_extension_point = "net.ralmevan.juliet.ui.callBox.showChatActionExtension";
	
	/**
	 * Every declaration of the extension point is instantiated in turn and each success overwrites
	 * the previous one, so the last declaration that loads wins. A failing one is logged and
	 * skipped, keeping any earlier result.
	 */
	private void loadShowChatActionExtension() 
	{
		
		IConfigurationElement[] decls = Platform.getExtensionRegistry().getConfigurationElementsFor(juliet_show_chat_extension_point);
		IShowChatAction tmpDecl = null;
		
		for ( int i = 0; i < decls.length; i++ ) {
			
			IConfigurationElement element = decls[i];
			
			try 
			{
				
				tmpDecl = (IShowChatAction) element.createExecutableExtension("class");	
			} 
			catch (Exception e) 
			{

				logger.warn("cannot load ShowChatAction for CallBox! " + e.getMessage());
			}
		}
		
		this.showChatAction = tmpDecl;
	}
	
	public boolean isShowChatActionAvailable() 
	{
		
		if (this.showChatAction != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Wires a box to the chat plugin for uri: a pending-message badge is shown first, then a
	 * listener forwards received and updated messages to the box and reports the box's chat
	 * visibility back to the plugin. Plugin errors are logged, not rethrown.
	 */
	public void openChatMethod(final CallBox callBox, final String uri) 
	{
		
		if (this.showChatAction != null)
		{
			try {
				
				if(this.showChatAction.hasPendingMessages(uri))
				{
					callBox.showButtonDecorator();
				}			
				
				this.showChatAction.addListener(uri,
						new IShowChatAction.IChatListener(){
							@Override
							public void chatReceivedNotification(long timestamp, String toUri, String message,	String fromUri, String fromName, int status, String messageId) {
								callBox.messageReceived(timestamp, toUri, message, fromUri, fromName, status, messageId);
							}
							@Override
							public void chatUpdatedNotification(String toUri, String fromUri, int status, String messageId) {
								callBox.messageUpdated(toUri, fromUri, status, messageId);
							}
							@Override
							public boolean isVisible() {								
								return callBox.isChatVisible();
							}							
						}
					);
			} catch (Exception ex) 
			{
				
				logger.error("Failed to open chat from the callbox action " + ex);
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Detaches the chat listener for uri; when uri names a group, its rejoined-video flag is
	 * cleared first. Errors are logged, not rethrown.
	 */
	public void closeChatMethod(final String uri){
		
		if (this.showChatAction != null)
		{
			try {
		
				AGroup group = PocClientApi.getInstance().getGroupByID(uri);
				
				if(group != null)
				{
					group.setReJoinedVideo(false);
				}
				this.showChatAction.removeListener(uri);
				
			} catch (Exception ex) 
			{
				
				logger.error("Failed to close chat from the callbox action " + ex);
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the message under the caller's own id; with no plugin the message is dropped without
	 * notice.
	 */
	public void sendChatMessageMethod(String uri, String message, String messageId) 
	{			
		
		if (this.showChatAction != null)
		{
			try {
				
				this.showChatAction.sendChatAction(uri, message, messageId);
				
			} catch (Exception ex) 
			{
				
				logger.error("Failed to send chat from the callbox action " + ex);
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Marks a single message as read; markAsReadMethod below covers every message of a uri.
	 */
	public void sendChatStatusReadMethod(String uri, String messageId) 
	{			
		
		if (this.showChatAction != null)
		{
			try {
				
				this.showChatAction.sendChatStatusReadAction(uri, messageId);
			
			} catch (Exception ex) 
			{
				
				logger.error("Failed to send chat status from the callbox action " + ex);
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Allows user to mark all chat messages as already read for the specified contact or group
	 * 
	 * @param uri identifier for the contact or group
	 */
	public void markAsReadMethod(String uri) 
	{			
		
		if (this.showChatAction != null)
		{
			try {
				
				this.showChatAction.markAsRead(uri);
			
			} catch (Exception ex) 
			{
				
				logger.error("Failed to open mark as read from the callbox action " + ex);
				ex.printStackTrace();
			}
		}
	}
	
	private IShowAmbientListeningAction showAmbientListeningAction = null;
	private static final String juliet_show_ambient_listening_extension_point = "net.ralmevan.juliet.ui.callBox.showAmbientListeningActionExtension";
	
	/**
	 * Same last-wins loading as the chat plugin, but each candidate also gets a stop listener. If
	 * setListener throws, that candidate still stays current because the assignment happened
	 * first.
	 */
	private void loadShowAmbientListeningActionExtension() 
	{
		
		IConfigurationElement[] decls = Platform.getExtensionRegistry().getConfigurationElementsFor(juliet_show_ambient_listening_extension_point);
		IShowAmbientListeningAction tmpDecl = null;
		
		for ( int i = 0; i < decls.length; i++ ) {
			
			IConfigurationElement element = decls[i];
			
			try 
			{
				
				tmpDecl = (IShowAmbientListeningAction) element.createExecutableExtension("class");
				tmpDecl.setListener(
						new IShowAmbientListeningAction.IAmbientListeningListener(){
							@Override
							public void ambientListeningStoppedNotification(
									String contactUri) {
								// Single-contact boxes are keyed by the contact uri followed by
								// the separator, so only that key is tried for the stop notice;
								// every box then re-enables its button through the asynchronous
								// variant.
								CallBox callBox = windowsOpen.get(contactUri+"_:_");	
								if (callBox != null) {
									callBox.ambientListeningStopped();
								}
								
								for (CallBox callbox:windowsOpen.values()){
									callbox.enableAmbientListeningButtonAsync(true);
								}
								
							}
						}
				);
			} 
			catch (Exception e) 
			{

				logger.warn("cannot load ShowAmbientListeningAction for CallBox! " + e.getMessage());
			}
		}
		
		this.showAmbientListeningAction = tmpDecl;
	}
	
	public boolean isShowAmbientListeningAvailable() 
	{
		
		if (this.showAmbientListeningAction != null)
			return true;
		else
			return false;
	}
	
	/**
	 * All buttons are disabled before the plugin is called, and even when no plugin is loaded;
	 * stoptAmbientListening and the plugin's stop notification re-enable them.
	 */
	public void startAmbientListening(String contactUri){
		
		for (CallBox callbox:windowsOpen.values()){
			callbox.enableAmbientListeningButton(false);
		}
		
		if (this.showAmbientListeningAction != null)
		{			
			this.showAmbientListeningAction.startAmbientListening(contactUri);
		}
		
	}
	
	public void stoptAmbientListening(String contactUri){
		
		for (CallBox callbox:windowsOpen.values()){
			callbox.enableAmbientListeningButton(true);
		}
		
		if (this.showAmbientListeningAction != null)
		{			
			this.showAmbientListeningAction.stopAmbientListening(contactUri);
		}
		
	}
	
	/**
	 * Null without a plugin; otherwise the plugin's session id for that contact.
	 */
	public String getAmbientListeningSessionId (String contactUri)
	{
		if (this.showAmbientListeningAction == null)
		{
			return null;
		}
		
		return this.showAmbientListeningAction.getAmbientListeningSessionId(contactUri);
	}
	
	public boolean isAmbientListeningInProgress ()
	{
		if (this.showAmbientListeningAction == null)
		{
			return false;
		}
		
		return this.showAmbientListeningAction.isAmbientListeningInProgress();
	}
	
	/**
	 * Distress plugin: loaded only by isUseCurrentlySelectedGroupEnabled, never by initialize, and
	 * set back to null by isDedicatedGroupEnabled and isNotAllowEmergencyGroupCall.
	 */
	private IShowDistressButtonAction distressHidButtonAction = null;
	private static final String juliet_show_distress_button_extension_point = "net.ralmevan.juliet.ui.callBox.showDistressButtonActionExtension";
	
	/**
	 * Last-wins loading like the others; the listener maps a distress press or release for a
	 * contact onto a PTT press or release in that contact's box.
	 */
	private void loadShowDistressUpgradeActionExtension(){
		logger.debug("loadShowDistressButtonActionExtension");
		IConfigurationElement[] decls = Platform.getExtensionRegistry().getConfigurationElementsFor(juliet_show_distress_button_extension_point);
		IShowDistressButtonAction tmpDecl = null;
		
		for ( int i = 0; i < decls.length; i++ ) {
			
			IConfigurationElement element = decls[i];
			
			try 
			{
				
				tmpDecl = (IShowDistressButtonAction) element.createExecutableExtension("class");
				
				tmpDecl.setListener(
						new IShowDistressButtonAction.IDistressButtonListener(){
							/* (non-Javadoc)
							 * @see net.ralmevan.juliet.ui.callbox.actions.IShowDistressButtonAction.IDistressButtonListener#distressButtonPressed(java.lang.String)
							 */
							@Override
							public void distressButtonPressed(
									String contactUri) {
								logger.debug("distressButtonPressed -> " + contactUri);
								
								// The box is resolved on the calling thread, but the PTT change is
								// posted with asyncExec so it runs later on the SWT UI thread; an
								// absent box is only logged.
								final CallBox cb = getExistingCallBoxForContacts(new String[]{contactUri});
					    		
					    		if (cb != null)	
					    		{
					    			Display.getDefault().asyncExec(new Runnable(){
										@Override
										public void run() {
											System.out.println("refresh CALLBOX - pressed --------- DISTRESS ");
											cb.pttButtonPressed();											
										}
									});					    			
					    			
					    		}else
					    		{
					    			logger.debug("distressButtonPressed -> call box not found");
					    		}
							}

							/* (non-Javadoc)
							 * @see net.ralmevan.juliet.ui.callbox.actions.IShowDistressButtonAction.IDistressButtonListener#distressButtonReleased(java.lang.String)
							 */
							@Override
							public void distressButtonReleased(
									String contactUri) {
								logger.debug("distressButtonReleased -> " + contactUri);
								
								final CallBox cb = getExistingCallBoxForContacts(new String[]{contactUri});
					    		
					    		if (cb != null)	
					    		{
					    			Display.getDefault().asyncExec(new Runnable(){
										@Override
										public void run() {
											System.out.println("refresh CALLBOX - release ------ DISTRESS ");
											cb.pttButtonReleased();
										}
									});
					    		}else
					    		{
					    			logger.debug("distressButtonReleased -> call box not found");
					    		}
							}							
						}
				);						
			} 
			catch (Exception e) 
			{
				logger.warn("cannot load DistressHidButtonAction for CallBox! " + e.getMessage());
			}
		}
		
		this.distressHidButtonAction = tmpDecl;
	}	

	private IShowHidButtonAction showHidButtonAction = null;
	private static final String juliet_show_hid_button_extension_point = "net.ralmevan.juliet.ui.callBox.showHidButtonActionExtension";
	
	/**
	 * Same structure as the distress loader: a HID press or release for a contact drives that
	 * contact's PTT button on the UI thread.
	 */
	private void loadShowHidButtonActionExtension() 
	{
		logger.debug("loadShowHidButtonActionExtension");
		IConfigurationElement[] decls = Platform.getExtensionRegistry().getConfigurationElementsFor(juliet_show_hid_button_extension_point);
		IShowHidButtonAction tmpDecl = null;
		
		for ( int i = 0; i < decls.length; i++ ) {
			
			IConfigurationElement element = decls[i];
			
			try 
			{
				
				tmpDecl = (IShowHidButtonAction) element.createExecutableExtension("class");
				
				tmpDecl.setListener(
						new IShowHidButtonAction.IHidButtonListener(){

							/* (non-Javadoc)
							 * @see net.ralmevan.juliet.ui.callbox.actions.IShowHidButtonAction.IHidButtonListener#hidButtonPressed(java.lang.String)
							 */
							@Override
							public void hidButtonPressed(final String contactUri) {
								logger.debug("hidButtonPressed -> " + contactUri);
								
								final CallBox cb = getExistingCallBoxForContacts(new String[]{contactUri});
					    		
					    		if (cb != null)	
					    		{
					    			Display.getDefault().asyncExec(new Runnable(){
										@Override
										public void run() {
											System.out.println("refresh CALLBOX - pressed --------- HID");
											cb.pttButtonPressed();											
										}
									});					    			
					    			
					    		}else
					    		{
					    			logger.debug("hidButtonPressed -> call box not found");
					    		}
								
							}

							/* (non-Javadoc)
							 * @see net.ralmevan.juliet.ui.callbox.actions.IShowHidButtonAction.IHidButtonListener#hidButtonReleased(java.lang.String)
							 */
							@Override
							public void hidButtonReleased(final String contactUri) {
								logger.debug("hidButtonReleased -> " + contactUri);
								
								final CallBox cb = getExistingCallBoxForContacts(new String[]{contactUri});
					    		
					    		if (cb != null)	
					    		{
					    			Display.getDefault().asyncExec(new Runnable(){
										@Override
										public void run() {
											System.out.println("refresh CALLBOX - release ------ HID");
											cb.pttButtonReleased();
										}
									});
					    		}else
					    		{
					    			logger.debug("hidButtonReleased -> call box not found");
					    		}
								
							}							
						}
				);						
			} 
			catch (Exception e) 
			{
				logger.warn("cannot load ShowHidButtonAction for CallBox! " + e.getMessage());
			}
		}
		
		this.showHidButtonAction = tmpDecl;
	}
	
	public boolean isShowHidButtonActionAvailable() 
	{
		
		if (this.showHidButtonAction != null)
			return true;
		else
			return false;
	}
	
	public boolean isShowDistressButtonActionAvailable() 
	{
		
		if (this.distressHidButtonAction != null)
			return true;
		else
			return false;
	}
	
	
	/**
	 * The plugin is called without a null check, so isShowHidButtonActionAvailable must be true
	 * first. Binding a contact makes the HID button exclusive: every other box whose
	 * separator-free contact string differs, ignoring case, is unselected. Passing null unbinds
	 * without touching any box.
	 */
	public void setHidButtonToContact(String contactUri) 
	{		
		showHidButtonAction.setContactUri(contactUri);
		
		if (contactUri != null) 
		{
			// unselect all the other hid buttons
			Enumeration<CallBox> en = this.windowsOpen.elements();
			while (en.hasMoreElements()) 
			{
				CallBox cb = en.nextElement();
				
				if (contactUri.equalsIgnoreCase(cb.getContactsAsStringWithoutSeparator()) == false) 
				{
					cb.unselectHidButton();
				}
			}
		}
	}
	
	public void unsetHidButtonFromContact() 
	{
		
		this.showHidButtonAction.setContactUri(null);
	}
	
	/**
	 * distressHidButtonAction is used without a check and stays null until
	 * isUseCurrentlySelectedGroupEnabled loads it, so isShowDistressButtonActionAvailable must be
	 * true first; otherwise the same exclusive binding as for the HID button.
	 */
	public void setDistressButtonToContact(String contactUri) 
	{		
		distressHidButtonAction.setContactUri(contactUri);
		
		if (contactUri != null) 
		{
			// unselect all the other buttons
			Enumeration<CallBox> en = this.windowsOpen.elements();
			while (en.hasMoreElements()) 
			{
				CallBox cb = en.nextElement();
				
				if (contactUri.equalsIgnoreCase(cb.getContactsAsStringWithoutSeparator()) == false) 
				{
					cb.unselectDistressButton();
				}
			}
		}
	}
	
	public void unsetDistressButtonFromContact() 
	{
		
		this.distressHidButtonAction.setContactUri(null);
	}
	
	// Activate button action
	private IActivateButtonAction activateButtonAction = null;
	/**
	 * One flag shared by every box: the activate-button listener of whichever box last saw a press
	 * or release sets it, so the latest notification wins.
	 */
	private boolean mButtonEnabled = false;
	private static final String juliet_activate_button_extension_point = "net.ralmevan.juliet.ui.callBox.activateButtonActionExtension";
	
	private void loadActivateButtonActionExtension() 
	{
		
		IConfigurationElement[] decls = Platform.getExtensionRegistry().getConfigurationElementsFor(juliet_activate_button_extension_point);
		IActivateButtonAction tmpDecl = null;
		
		for ( int i = 0; i < decls.length; i++ ) {
			
			IConfigurationElement element = decls[i];
			
			try 
			{
				
				tmpDecl = (IActivateButtonAction) element.createExecutableExtension("class");	
			} 
			catch (Exception e) 
			{

				logger.warn("cannot load ActivateButton for CallBox! " + e.getMessage());
			}
		}
		
		this.activateButtonAction = tmpDecl;
	}
	
	public boolean isActivateButtonActionAvailable() 
	{
		
		if (this.activateButtonAction != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Registers a listener keyed by uri with the activate-button plugin; presses and releases only
	 * flip mButtonEnabled, which callers poll through getMButtonEnabled.
	 */
	public void establishCallMethod(final CallBox callBox, final String uri) 
	{
		
		if (this.activateButtonAction != null)
		{
			try {
		
				this.activateButtonAction.addListener(uri, 
						new IActivateButtonAction.IActivateButtonListener() {
					
					@Override
					public void buttonPressedNotification() {

							logger.info("Robin button notification enabled");
							mButtonEnabled = true;						
					}

					@Override
					public void buttonReleasedNotification() {

							mButtonEnabled = false;
						}
				}
			);
			} catch (Exception ex) 
			{
				
				logger.error("Failed to establish call " + ex);
				ex.printStackTrace();
			}
		}
	}
	
	public boolean getMButtonEnabled(){
		
		return mButtonEnabled;
	}
	
	/**
	 * Passes the request through unchanged; with no locate plugin it is ignored, and plugin errors
	 * are logged.
	 */
	public void callLocateContactsMethod(Vector<IBuddy> contactsToLocate, boolean askToKeepPreviousUsers, boolean forceAnswer) 
	{
		
		if (this.locateContactsAction != null)
		{
			try {
			
				this.locateContactsAction.makeAction(contactsToLocate, askToKeepPreviousUsers, forceAnswer);
			} catch (Exception ex) 
			{
				
				logger.error("Failed to locate contacts from the callbox action " + ex);
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Adds or removes userId from the plugin's emergency contacts; setEmergencyDisabled uses it to
	 * drop the upgrade owner.
	 */
	public void addRemoveContactInEmergency(String userId, boolean add) 
	{
		
		if (this.locateContactsAction != null)
		{
			try {
			
				this.locateContactsAction.addRemoveContactInEmergency(userId, add);
			} catch (Exception ex) 
			{
				
				logger.error("Failed to locate contacts from the callbox action " + ex);
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Downgrade counterpart of the call above, also used by setEmergencyDisabled, with the same
	 * silent no-op when no plugin is loaded.
	 */
	public void addRemoveContactInEmergencyDowngrade(String userId, boolean add) 
	{
		
		if (this.locateContactsAction != null)
		{
			try {
			
				this.locateContactsAction.addRemoveContactInEmergencyDowngrade(userId, add);
			} catch (Exception ex) 
			{
				
				logger.error("Failed to locate contacts from the callbox action " + ex);
				ex.printStackTrace();
			}
		}
	}
	
	// Locate contacts action
	ILocateContactsAction locateContactsAction = null;
	private static final String juliet_locate_contacts_extension_point = "net.ralmevan.juliet.ui.callBox.locateContactsActionExtension";
	
	/**
	 * Fills locateContactsAction with last-wins loading; dispose nulls this field, so locate calls
	 * are ignored between dispose and the next initialize.
	 */
	private void loadLocateContactsActionExtension() 
	{
		
		IConfigurationElement[] decls = Platform.getExtensionRegistry().getConfigurationElementsFor(juliet_locate_contacts_extension_point);
		ILocateContactsAction tmpDecl = null;
		
		for ( int i = 0; i < decls.length; i++ ) {
			
			IConfigurationElement element = decls[i];
			
			try 
			{
				
				tmpDecl = (ILocateContactsAction) element.createExecutableExtension("class");	
			} 
			catch (Exception e) 
			{

				logger.warn("cannot load LocateContactsAction for CallBox! " + e.getMessage());
			}
		}
		
		this.locateContactsAction = tmpDecl;
	}
	
	/**
	 * Valid not only if locate action is available, but also if the feature is enabled considering the XDMS license
	 */
	public boolean isLocateContactsActionAvailable() 
	{
		
		// Both conditions must hold; the license flag starts false and processDeregister resets
		// it, so the feature stays off until enableLocationFeatureByXDMSLicense runs.
		if (this.locateContactsAction != null && this.isLocationFeatureEnabledByXDMSLicense)
			return true;
		else
			return false;
	}
	
	private boolean isLocationFeatureEnabledByXDMSLicense = false;
	/**
	 * Enables the location feature by license and refreshes the open callboxes
	 */
	public void enableLocationFeatureByXDMSLicense() 
	{
		
		setLocationEnablementByLicense(true);
		
		processLocationEnablement();
	}
	
	/**
	 * Asks each registered box to recompute its locate action; an exception from one box is
	 * printed and the loop goes on with the next.
	 */
	private void processLocationEnablement() 
	{
		
		Enumeration<CallBox> en = this.windowsOpen.elements();
		
		while (en.hasMoreElements()) 
		{
			CallBox cb = en.nextElement();
			
			try {
				
				if (cb != null) 
				{
					
					cb.setLocateMeActionEnabled();
				}
			} 
			catch (Exception ex) 
			{
				
				ex.printStackTrace();
			}
		}
	}

	public void setLocationEnablementByLicense(boolean enabled) 
	{
		
		this.isLocationFeatureEnabledByXDMSLicense = enabled;
	}
	
	/**
	 * Unlike the other forwarders, exceptions from the recording plugin are not caught here and
	 * reach the caller.
	 */
	public void callToggleRecordingMethod(Vector<IBuddy> contacts) 
	{
		
		if (this.toggleRecordingAction != null)
		{		
			this.toggleRecordingAction.makeAction(contacts);
		}
	}
	
	IToggleRecordingAction toggleRecordingAction = null;
	private static final String juliet_toggle_recording_extension_point = "net.ralmevan.juliet.ui.callBox.toggleRecordingActionExtension";
	
	/**
	 * Storage for boxes across logins: processDeregister rewrites the table from the open boxes
	 * and processRegister reads it back for the same owner URI.
	 */
	private static final String databaseName = "\\genaker3";
	private static final String tableCallbox = "callbox3";
	private static final String columnOwnerUri = "ownerUri";
	private static final String columnContactUri = "contactUri";
	private static final String columnPositionX = "positionX";
	private static final String columnPositionY = "positionY";
	private static final String columnAutoJoin = "autoJoin";
	
	/**
	 * Last-wins loading, as for the other plugins.
	 */
	private void loadToggleRecordingActionExtension() 
	{
		
		IConfigurationElement[] decls = Platform.getExtensionRegistry().getConfigurationElementsFor(juliet_toggle_recording_extension_point);
		IToggleRecordingAction tmpDecl = null;
		
		for ( int i = 0; i < decls.length; i++ ) {
			
			IConfigurationElement element = decls[i];
			
			try 
			{
				
				tmpDecl = (IToggleRecordingAction) element.createExecutableExtension("class");	
			} 
			catch (Exception e) 
			{

				logger.warn("cannot load ToggleRecordingAction for CallBox! " + e.getMessage());
			}
		}
		
		this.toggleRecordingAction = tmpDecl;
	}
		
	
	
	/* BEGIN ------------- callbox management related methods --------------*/
	
	
	
	/**
	 * Looks for a callBox that already exists and is handling a call with the specified contact
	 * and/or session id. They can be null. 
	 * 
	 * @param contactId
	 * @param session
	 */
	public CallBox getExistingCallBox(String contactId, String session) {
		// A single contact is wrapped in an array so both overloads share one lookup.
		return getExistingCallBox(new String[] {contactId}, session);
	}
	
	
	/**
	 * Looks for a callBox that already exists and is handling a call with the specified contacts
	 * and/or session id. They can be null. 
	 * 
	 * @param contactIds
	 * @param session
	 */
	public CallBox getExistingCallBox(String[] contactIds, String session) {
		
		CallBox cb = null;
		
		//try to retrieve callbox by session IF provided
		cb = getExistingCallBoxForSession(session);

		// if failed, try to retrieve by contacts ID
		if (cb == null) {
			cb = getExistingCallBoxForContacts(contactIds);
			if (cb == null) {
				logger.trace("callbox for " + CallBox.getContactsAsStringFromArray(contactIds) + " or session "+session+" does not exist. Returning null.");
				return null;
			}
		}
		return cb;
	}

	
	/**
	 * Looks for a callBox that already exists and is handling a call with the specified session id.
	 * 
	 * @param session
	 * @return the callBox if exists, null otherwise
	 */
	public CallBox getExistingCallBoxForSession(String session) {
		
		if (session == null)
			return null;
		
		// session ids are looked up in lower case
		return windowsOpen.get(session.toLowerCase());
		
	}
	

	/**
	 * Looks for a callBox that already exists and is handling a call with the specified contacts. 
	 * 
	 * @param contacts
	 * @return the callBox if exists, null otherwise
	 */
	public CallBox getExistingCallBoxForContacts(String[] contacts) {
		
		contacts = PocClientApi.getInstance().extractContactIDArray(contacts);// convert provided contacts into IDs (they can be either display name or user IDs
		// The key is the contact string CallBox builds, lower-cased like every registry key, so
		// neither display names nor letter case in ids change the result.
		String winId = CallBox.getContactsAsStringFromArray(contacts);
		return windowsOpen.get(winId.toLowerCase());
	}
	
	
	
	/**
	 * Propagate event to callbox
	 * @param sessionId
	 */
	public void talkburstGranted(String sessionId){
		
		// sessionId must be non-null, since it is lower-cased before the lookup; an unknown
		// session is logged and ignored. The other talkburst methods follow the same rule.
		final CallBox cb = windowsOpen.get(sessionId.toLowerCase());
		
		if (cb != null)	
		{
			cb.talkburstGranted();
		}else
		{
			logger.error("can't get CallBox for session = "+sessionId);
		}
	}
	
	public void talkburstReleased(String sessionId){
		
		CallBox cb = windowsOpen.get(sessionId.toLowerCase());
		
		if (cb != null)	
		{
			cb.talkburstReleased();
		}else
		{
			logger.error("can't get CallBox for session = "+sessionId);
		}
	}
	
	public void talkburstTaken(String sessionId, String userId){
		
		final CallBox cb = windowsOpen.get(sessionId.toLowerCase());

		if (cb != null)
		{
			// A box found under this session key but holding no session of its own adopts the id
			// and switches to active before the talkburst is shown; the box is then raised.
			if(cb.getSessionId() == null)
			{
				cb.setSessionId(sessionId);
				
				// need to update infobar! not only set session id!
				cb.setCallState(CallBox.CALL_STATE_ACTIVE);
				logger.info("Recieved talkburst... Reusing available ActivePocSession: "+sessionId+" contact: "+userId);
				
			}
			
			cb.talkburstTaken(userId);
			cb.bringToFront();
		}else
		{
			logger.error("can't get CallBox for session = "+sessionId);
		}
		
	}
	
	public void talkburstDenied(String sessionId, int reason){
		
		final CallBox cb = windowsOpen.get(sessionId.toLowerCase());
		
		if (cb != null)
		{
			cb.talkburstDenied(reason);
		}else
		{
			logger.error("can't get CallBox for session = "+sessionId);
		}
		
		
	}
	
	public void talkburstRevoked(String sessionId, int reason){
		
		final CallBox cb = windowsOpen.get(sessionId.toLowerCase());
		
		if (cb != null)	
		{
			cb.talkburstRevoked(reason);
		}else
		{
			logger.error("can't get CallBox for session = "+sessionId);
		}
	}
	
	
	
	/* END ---------- callbox management related methods ----------------*/
	
	
	public void updateParticipantCount(String sessionId, int participants) {
		
		// Boxes with call type 3 ignore participant counts; only an absent box is logged.
		final CallBox cb = getExistingCallBoxForSession(sessionId);
		
		if (cb != null && cb.getCallType() != 3)	
		{
			cb.updateParticipantCount(participants);
		}
		else if (cb == null)
		{
			logger.warn("callbox for sessionId = "+sessionId+" not found!");
		}
	}
	
	/**
	 * Overload without a position: -1, -1 tells the full version to keep the default position.
	 */
	public CallBox createNewCallBox(String[] contactIds, String sessionId, int callType, String defaultDisplayName, boolean isIncomingCall, boolean isMAM, boolean isPrioritary, boolean openWindow){
		return createNewCallBox(contactIds, sessionId, callType, defaultDisplayName, isIncomingCall, isMAM, isPrioritary, openWindow, -1, -1);
	}
	
	
	/**
	 * Builds and registers a box on the SWT UI thread. syncExec blocks the caller until the
	 * Runnable finishes, and the one-element array carries the result out of it. On any exception
	 * the error is logged and null is returned.
	 */
	public CallBox createNewCallBox(final String[] contactIds, final String sessionId, final int callType, final String defaultDisplayName, final boolean isIncomingCall, final boolean isMAM, final boolean isPrioritary, final boolean openWindow, final int x, final int y){
		
		final CallBox callbox[]=new CallBox[1];
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {			
			@Override
			public void run() {
				CallBox cb = null;
				
				try{
					int localCallType = -1;
					 
					// callType -1 lets CallBox derive the type from the contacts; any other value
					// is used as given.
					if (callType != -1)
						
						localCallType = callType;
					
					else
						
						localCallType = CallBox.getCallTypeAuto(contactIds);
					
					 
					
					// Type 0 gets the EmergencyCallCB subclass, every other type a plain CallBox.
					switch (localCallType) {
					
						// emergency callbox
						case 0:
							
							cb = new EmergencyCallCB(contactIds, sessionId);
							break;
						
						default:
							
							cb = new CallBox(contactIds, sessionId);
							break;
					}
					
					
										
					// Both coordinates must differ from -1; a single -1 leaves the default
					// position.
					if (x != -1 && y != -1)
					{
						cb.setPosition(x, y);
					}
					
					// For incoming calls the caller's callType is stored. The cast for type 0
					// holds because an incoming type 0 also made localCallType 0 above, so cb is
					// an EmergencyCallCB.
					if (isIncomingCall)
					{
						cb.setCallType(callType);
						
						if (callType == 0) 
						{
							
							((EmergencyCallCB) cb).showAckForEmergencyCallButton();
						}
					}
					
					if (contactIds.length == 1 && callType != 2)	
					{
						PocClientApi.getInstance().getContactById(contactIds[0]);
						
					}
					else if (contactIds.length == 1 && callType == 2) 
					{
						// For one-contact type 2 boxes the bottom text is the buddy's short name,
						// falling back to defaultDisplayName only if assignment below does not
						// happen.
						String displayNameOriginator = defaultDisplayName;
						
						IBuddy buddy = PocClientApi.getInstance().getContactById(contactIds[0]);
						if (buddy != null)
						{
							displayNameOriginator = buddy.getPreferredDisplayNameShort();
							
						}
						else
						{
							// An unknown contact's name is cut from its URI. Example:
							// "sip:alice@host" loses "sip:" to give "alice@host" and ends before
							// '@' as "alice". A URI without '@' throws here, which the catch turns
							// into a null result.
							String userUri = contactIds[0];
							userUri = userUri.substring("sip:".length());
							
							displayNameOriginator = userUri.substring(0, userUri.indexOf('@'));
							
						}
						
						cb.setInfoBarBottomText(displayNameOriginator);
						cb.setRecordingStatus();
					}
					
					// Registered under the session id, if any, and the window id, each
					// lower-cased, so a lookup by either finds the box; empty ids are skipped so
					// "" never becomes a key.
					if (cb.getSessionId() != null && !cb.getSessionId().isEmpty())
					{
						windowsOpen.put(cb.getSessionId().toLowerCase(), cb);
					}
					
					if (cb.getWindowId() != null && !cb.getWindowId().isEmpty()) {
						windowsOpen.put(cb.getWindowId().toLowerCase(), cb);
					}
					
					// With playback policies on, the box whose window id was last made primary
					// becomes primary again and every other box gets the secondary policy.
					if (ProductConfiguration.isUsePlaybackPolicies()) { 
						if (isCallBoxPrimaryChannel(cb.getWindowId())) {
							cb.setToPlaybackPolicy(PlaybackPolicy.getPrimaryChannelPolicy());
							CallBoxManager.getInstance().setToPrimaryChannel(cb);
						} else {
							cb.setToPlaybackPolicy(PlaybackPolicy.getSecondaryChannelsPolicy());
						}
					}
					
					// When openWindow is false the box is registered but not opened.
					if (openWindow) {
						
						cb.open();
					}
					if(cb != null)
					{
						// The chat listener is attached only for a box of one contact, as its
						// chat button shows; the activate-button listener for the first contact id.
						if (cb.getContactsSize() == 1) openChatMethod(cb, contactIds[0]);
						establishCallMethod(cb, contactIds[0]);
						
						//enabled/disable button for ambient listening
						if (CallBoxManager.this.isAmbientListeningInProgress()){
							cb.enableAmbientListeningButton(false);
						}
					}
					// Stays null if the constructor or any later step threw.
					callbox[0] = cb;
				} catch (Exception ex) 
				{
					
					logger.error("error creating callBox: " + ex.getMessage());
					ex.printStackTrace();
				}
			}
		});
		
		return callbox[0];
	}	
	
	
	/**
	 * Case-insensitive match with the id stored by setToPrimaryChannel; callboxId must be
	 * non-null, and while the stored id is "" only an empty callboxId matches.
	 */
	public boolean isCallBoxPrimaryChannel(String callboxId)
	{
		if (callboxId.equalsIgnoreCase(this.lastSetPrimaryChannelCallboxId))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Same keying as createNewCallBox; call it again once a box learns its session id so the
	 * session key joins the window key. Registering the same box again just overwrites the same
	 * keys.
	 */
	public void registerCallBox(CallBox cb) 
	{
		
		if (cb.getSessionId() != null && !cb.getSessionId().isEmpty())
		{
			windowsOpen.put(cb.getSessionId().toLowerCase(), cb);
		}
		
		if (cb.getWindowId() != null && !cb.getWindowId().isEmpty())
		{
			windowsOpen.put(cb.getWindowId().toLowerCase(), cb);
		}
	}
	
	/**
	 * Only the session key is removed, so the box stays reachable by its contacts. Without a box
	 * for the session, the emergency calls manager is told that a call for that session finished.
	 */
	public void setCallReleased(final String sessionId)
	{
				
		final CallBox cb = windowsOpen.get(sessionId.toLowerCase());
		// The session id is also tried as a group id to clear that group's rejoined-video flag.
		AGroup group = PocClientApi.getInstance().getGroupByID(sessionId);
		
		if(group != null)
		{
			group.setReJoinedVideo(false);
		}
		
		if (cb != null)
		{
			if (cb.getCallState() != CallBox.CALL_STATE_INACTIVE)
			{
								
				cb.setCallState(CallBox.CALL_STATE_INACTIVE);
			}
			
			windowsOpen.remove(sessionId.toLowerCase());
						
		}else
		{
			logger.error("can't get CallBox for session = "+sessionId);
			EmergencyCallsManager.getInstance().emergencyCallFinished(sessionId);
		}
		
	}
	
	public void setCallInitiated(String sessionId){
		
		final CallBox cb = windowsOpen.get(sessionId.toLowerCase());
		
		if (cb != null)
		{
			cb.setCallState(CallBox.CALL_STATE_ACTIVE);
		}else
		{
			logger.error("can't get CallBox for session = "+sessionId);
		}
	}
	
	
	/**
	 * Names are converted to ids first, so the same box is found whatever form the caller used;
	 * with no box one is created with automatic call type, no session, and opened.
	 */
	public void showCallBox(String[] contactIds, int callBoxType)
	{
		
		contactIds = PocClientApi.getInstance().extractContactIDArray(contactIds);// convert provided contacts into IDs (they can be either display name or user IDs
		
		logger.info("CallboxManager.showCallBox " + Arrays.toString(contactIds));
		String ids = CallBox.getContactsAsStringFromArray(contactIds);
		final CallBox cb = windowsOpen.get(ids.toLowerCase());
		
		if (cb != null)
		{
			cb.open();
		}else 
		{
			createNewCallBox(contactIds, null, -1, "", false, false, false, true);
		}
			
	}
	
	/**
	 * Recreates an existing box at its old position. Removal, close and the new box all run inside
	 * one syncExec; the nested syncExec in createNewCallBox, called from the UI thread, runs its
	 * Runnable directly. Unlike showCallBox, the contacts are not converted to ids first.
	 */
	public void reopenCallBox(final String[] contactIds, int callBoxType)
	{
		
		logger.info("CallboxManager.showCallBox " + Arrays.toString(contactIds));
		String ids = CallBox.getContactsAsStringFromArray(contactIds);
		final CallBox cb = windowsOpen.get(ids.toLowerCase());
		
		if (cb != null)
		{
			Display.getDefault().syncExec(new Runnable() {			
				@Override
				public void run() {
					
					int x = cb.getPositionX();
					int y = cb.getPositionY();
					
					removeCallBox(cb);
					cb.closeShell();
					
					createNewCallBox(contactIds, null, -1, "", false, false, false, true, x, y);					
				}
			});		
		}else 
		{
			createNewCallBox(contactIds, null, -1, "", false, false, false, true);
		}
			
	}
	
	
	/**
	 * Session-only variant: it never creates a box and only logs when none is registered.
	 */
	public void showCallBox(String sessionId, int callBoxType)
	{
		
		final CallBox cb = windowsOpen.get(sessionId.toLowerCase());
		
		if (cb != null)
		{
			cb.open();
		}else 
		{
			
			logger.error("callBox for sessionId = " + sessionId + " not found! This should not happen...");
		}
			
	}
	
	public void setCallBoxFocused(String[] contactIds)
	{
		
		CallBox cb = getExistingCallBoxForContacts(contactIds);
		
		if (cb != null)
		{
			cb.setFocus();
		}	
	}
	
	/**
	 * Simulates a click: press and release back to back with nothing between them.
	 */
	public void pressPttButton(String[] contactIds)
	{
		
		CallBox cb = getExistingCallBoxForContacts(contactIds);
		if(cb!=null){
			cb.pttButtonPressed();
			cb.pttButtonReleased();
		}
	}
	
	public void setCallBoxFocused(String sessionId)
	{
		
		CallBox cb = getExistingCallBoxForSession(sessionId);
		
		if (cb != null)
		{
			cb.setFocus();
		}	
	}
	
	
	/*
	 * Name:  			processRegister
	 * Description: 	Reopens the callboxes stored for the user and autojoins the ones stored as active.
	 * Params:			String userUri
	 * Returns:			None
	 */
	private boolean isRegistered = false;
	
	/**
	 * Reopens the boxes stored at the last deregister for userUri and auto-joins the flagged ones.
	 * isRegistered lets processDeregister run only once per register. With playback policies on,
	 * the primary box is reset and the primary id cleared before any box is created, so restored
	 * boxes with a window id start on the secondary policy.
	 */
	public void processRegister(String userUri)
	{
		isRegistered = true;
		
		if (ProductConfiguration.isUsePlaybackPolicies()) {
			this.primaryChannelCallBox = null;
			loadInitialPolicies();
			loadPersistentPrimaryChannelCallboxId();
		}
		Connection connection = null;
		Statement statement = null;
		
		try 
		{
			// The database path derives from the omasdk.config property. If that path contains
			// pocclient.xml, the first match is replaced by the database file name. For example
			// "/opt/app/pocclient.xml" becomes "/opt/app/ralmevan3.db", because replaceFirst reads
			// the leading backslash of the replacement as an escape. With no such property the
			// name stays "\genaker3.db". processDeregister builds the same path, so both sides
			// read and write the same file.
			String dbName = databaseName + ".db";
			String configurationFile = System.getProperty("omasdk.config");
			
			if (configurationFile != null && configurationFile.contains("pocclient.xml")) {
				dbName = configurationFile.replaceFirst("pocclient.xml", dbName);
			}
			
			// Loading the class registers the SQLite JDBC driver with DriverManager; if it cannot
			// be found the ClassNotFoundException handler runs and nothing is restored.
			Class.forName("org.sqlite.JDBC");
			String path = "jdbc:sqlite:" + dbName;
			connection = DriverManager.getConnection(path);
			statement = connection.createStatement();
			
			// This query must succeed: if the restore table does not exist, the SQLException goes
			// to the handler and no box is restored.
			ResultSet resultSet = statement.executeQuery("SELECT * FROM restore");
			logger.debug("Autojoin Callbox Records Found");
			
			// callboxes stored for this user
			PreparedStatement query = connection.prepareStatement("SELECT * FROM " + tableCallbox + " WHERE " + columnOwnerUri + "=?");
			query.setString(1, userUri);
			resultSet = query.executeQuery();
			Vector<CallBox> callBoxesToJoin = new Vector<>();
			while(resultSet.next())
			{
				String contactUri = resultSet.getString(columnContactUri);
				
				logger.debug("Autojoin Callbox Found For :" + contactUri);
				// Stored contact strings carry the separator; split drops trailing empty parts, so
				// "g1_:_" yields ["g1"] and "a_:_b_:_" yields ["a", "b"].
				String[] contacts = contactUri.split("_:_");
				int x = resultSet.getInt(columnPositionX);
				int y = resultSet.getInt(columnPositionY);
				boolean autoJoin = resultSet.getBoolean(columnAutoJoin);
				
				// An already open box is reused rather than duplicated; otherwise a box is created
				// and opened at the stored coordinates.
				CallBox cb = CallBoxManager.getInstance().getExistingCallBoxForContacts(contacts);
				if (cb == null) cb = CallBoxManager.getInstance().createNewCallBox(contacts, null, -1, "pepet", false, false, false, true, x, y);
				if(autoJoin)
				{
					callBoxesToJoin.add(cb);
				}
			}
			
			query.close();
			statement.close();
			connection.close();
			
			// Auto-join runs on a separate thread that waits one second and then calls onAutojoin
			// on each flagged box in stored order; processRegister returns without waiting for it.
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						for (CallBox cb : callBoxesToJoin) {
							cb.onAutojoin();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}, "callboxes to join");
			
			thread.start();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Saves the open boxes for userUri and closes them. The guard makes a second call without a
	 * new processRegister return at once. The table is dropped and recreated first, so it only
	 * ever holds the boxes of the latest deregister.
	 */
	public void processDeregister(String userUri)
	{
		if (!isRegistered) {
			return;
		}
		isRegistered=false;
		
		System.err.println(PocClientApi.getInstance().isLoggedIn()+" *************************** processDeregister *****************************");		
		Connection connection = null;
		Statement statement = null;
		
		try 
		{			
			String dbName = databaseName + ".db";
			String configurationFile = System.getProperty("omasdk.config");
			
			if (configurationFile != null && configurationFile.contains("pocclient.xml")) {
				dbName = configurationFile.replaceFirst("pocclient.xml", dbName);
			}
			
			Class.forName("org.sqlite.JDBC");
			String path = "jdbc:sqlite:" + dbName;
			connection = DriverManager.getConnection(path);
			statement = connection.createStatement();
			
			statement.executeUpdate("DROP TABLE IF EXISTS " + tableCallbox);
			statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + tableCallbox + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ columnOwnerUri + " VARCHAR(255) NOT NULL, "
					+ columnContactUri + " VARCHAR(255) NOT NULL, "
					+ columnPositionX + " INTEGER, "
					+ columnPositionY + " INTEGER, "
					+ columnAutoJoin + " BOOLEAN DEFAULT '0' NOT NULL)");
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		// Copies for use inside the Runnable below; if opening the database failed they are null,
		// and the boxes are then closed without being saved.
		final Statement finalStatment = statement;
		final Connection finalConnection = connection;
		
		// Location stays off by license until enableLocationFeatureByXDMSLicense is called again.
		getInstance().setLocationEnablementByLicense(false);
		Enumeration<CallBox> en = this.windowsOpen.elements();
		while (en.hasMoreElements()) 
		{
			final CallBox cb = en.nextElement();
			
			try {
				
				if (cb != null)
				{
					logger.debug("Call Box deregistration Called For: " + cb.getBannerText());
					
					if(finalStatment != null )
					{
						logger.debug("Checking finalStatement Callbox: " + cb.getBannerText());
						// Each insert runs inside syncExec, so the loop waits for it before
						// force-closing the box.
						Display.getDefault().syncExec(new Runnable() {
							
							@Override
							public void run() 
							{
								try {
									logger.debug(" Inserting into CallBox3 : " + cb.getBannerText());
									int isActive = 0;
									
									// A box is saved with autoJoin 1 only when its contact string,
									// separators removed, is in groupSessionsToRestore, which
									// addGroupCall fills for group sessions without automatic
									// join. Example: contacts "sip:g1@x_:_" give "sip:g1@x"; the
									// stored contact string keeps the separator for
									// processRegister to split.
									String uri = cb.getContactsAsString().replace("_:_", "");
									
									if(CallBoxManager.this.groupSessionsToRestore.contains(uri))
									{
										isActive = 1;
									}
									
									String sql = "INSERT INTO " + tableCallbox + 
											" (" + columnOwnerUri + ", " + columnContactUri	+ ", " 
												 + columnPositionX 	+ ", " + columnPositionY	+ ", "
											     + columnAutoJoin 
											 + ") VALUES (?, ?, ?, ?, ?)";
									
									PreparedStatement insert = finalConnection.prepareStatement(sql);
									try {
										insert.setString(1, userUri);
										insert.setString(2, cb.getContactsAsString());
										insert.setInt(3, cb.getPositionX());
										insert.setInt(4, cb.getPositionY());
										insert.setInt(5, isActive);
										insert.executeUpdate();
									} finally {
										insert.close();
									}
									logger.info("Callbox to reopen: "+uri + " isActive: "+isActive);
								}
								catch(SQLException e)
								{
									e.printStackTrace();
								}
								catch (SWTException e1)
								{
								
								}
							}
						});
					}
					
					// Closed whether or not its row was saved.
					cb.forceClose();
				}
			} catch (Exception ex) 
			{
				
				ex.printStackTrace();
			} 
		}
		
		
		
		if (finalStatment != null)
		{
			try 
			{
				finalStatment.close();
			} 
			catch (SQLException e) 
			{
				
				e.printStackTrace();
			}
		}
		
		if (connection != null)
		{
			try 
			{
				connection.close();
			} 
			catch (SQLException e) 
			{
				
				e.printStackTrace();
			}
		}

		// The registry is emptied once every box has been visited and closed.
		windowsOpen.clear();
		
		// Playback state returns to its unset values; processRegister loads the policies again.
		if (ProductConfiguration.isUsePlaybackPolicies()) 
		{
			this.primaryChannelCallBox = null;
			this.primaryChannelPolicy = -1;
			this.secondaryChannelsPolicy = -1;
			this.lastSetPrimaryChannelCallboxId = "";
		}
	}
	
	/**
	 * Window id of the last box made primary, or "" when none; isCallBoxPrimaryChannel compares it
	 * ignoring case.
	 */
	protected String lastSetPrimaryChannelCallboxId = "";
	
	/* BEGIN ---------------------- Playback policies management ---------------- */
	
	CallBox primaryChannelCallBox = null;
	/**
	 * -1 means not loaded; loadInitialPolicies fills both on register and processDeregister resets
	 * them.
	 */
	int primaryChannelPolicy = -1;
	int secondaryChannelsPolicy = -1;
	
	
	/**
	 * Reads both policies from PlaybackPolicy; with playback policies off it does nothing.
	 */
	private void loadInitialPolicies() 
	{
		
		if (ProductConfiguration.isUsePlaybackPolicies()) 
		{
			this.primaryChannelPolicy = PlaybackPolicy.getPrimaryChannelPolicy();
			this.secondaryChannelsPolicy = PlaybackPolicy.getSecondaryChannelsPolicy();
			logger.trace("loaded playback policies: primary = " + this.primaryChannelPolicy +", secondary = " + this.secondaryChannelsPolicy);
		}
	}
	
	private void loadPersistentPrimaryChannelCallboxId() 
	{
		
		if (ProductConfiguration.isUsePlaybackPolicies()) 
		{
			this.lastSetPrimaryChannelCallboxId = "";
			
			// TODO: load last set PRIMARY channel id from persistent storage
		}
	}
	
	/**
	 * Accepts 0 to 2 inclusive; 3 or -1, for example, is logged and ignored. The value is stored
	 * even with no primary box but applied only to the current one; a box made primary in
	 * createNewCallBox gets PlaybackPolicy.getPrimaryChannelPolicy instead.
	 */
	public void setPreferencePolicyForPrimaryChannel(int policy) 
	{		
		
		if (ProductConfiguration.isUsePlaybackPolicies()) {
			
			logger.trace("changing policy for primary channel = " + policy);
			
			if (policy >= 0 && policy <= 2)
			{		
				this.primaryChannelPolicy = policy;
				
				if (this.primaryChannelCallBox != null) {
					this.primaryChannelCallBox.setToPlaybackPolicy(this.primaryChannelPolicy);
				} else {
					logger.info("primary channel call box not set!");
				}
				
			} else {
				logger.error("policy = " + policy + " is not a valid value!");
			}	
		}
		
	}
	
	/**
	 * Same 0 to 2 range. Applies to every registered box whose window id differs from the primary
	 * box's; with no primary box the compared id is "", so every box with a non-empty window id is
	 * updated.
	 */
	public void setPreferencePolicyForSecondaryChannels(int policy) {
		
		if (ProductConfiguration.isUsePlaybackPolicies()) {
		
			if (policy >= 0 && policy <= 2)
			{
				
				this.secondaryChannelsPolicy = policy;
				
				String cbPrimaryId = "";
				if (this.primaryChannelCallBox != null) {
					
					cbPrimaryId = this.primaryChannelCallBox.getWindowId();
				}
				
				Enumeration<CallBox> cbs = this.windowsOpen.elements();
				while (cbs.hasMoreElements()) {
					
					CallBox cb = cbs.nextElement();
					
					if (!cb.getWindowId().equals(cbPrimaryId)) {
						cb.setToPlaybackPolicy(this.secondaryChannelsPolicy);
					}
				}
				
			} else {
				logger.error("policy = " + policy + " is not a valid value!");
			}	
		}
		
	}
	
	public void setToPrimaryChannel(String sessionId){

	}
	
	//sets primary channel to the specified callbox
	public void setToPrimaryChannel(CallBox cb){

		// The previous primary box is demoted before cb is promoted, so one box at a time is
		// primary; cb must be non-null since it is used directly.
		if (this.primaryChannelCallBox != null) {
			this.primaryChannelCallBox.setToSecondaryChannel();
		}
		this.primaryChannelCallBox = cb;
		this.primaryChannelCallBox.setToPrimaryChannel();
		// Remembering the window id lets createNewCallBox make a recreated box with this id
		// primary again.
		this.lastSetPrimaryChannelCallboxId = this.primaryChannelCallBox.getWindowId();
	}
	
	
	
	/* END ------------------ Playback policies management ---------------- */
	
	
	/* BEGIN GROUPS AUTO- JOINED / DISPLAY / EMERGENCY / MONITOR CONTROL */
	
	public void makeGroupsAutojoinProcess(){

		// Does nothing unless auto-join of groups is enabled in the product configuration.
		if(!ProductConfiguration.isAutojoinGroupsEnabled()){
			return;
		}
		
		logger.trace("start autojoin action for groups...");		
		net.ralmevan.pocclientoma.contacts.Group[] groups = BuddyListManager.getInstance().getGroups();
		
		for (int i = 0; i < groups.length; i++) 
		{					
			net.ralmevan.pocclientoma.contacts.Group gr = groups[i];
			
			// Selects groups of type 1 with auto-join set and priority above zero; each is opened
			// or reused by showCallBox, looked up again by contacts, then joined.
			if ((gr.getType().getType() == 1)
					&& (gr.getAutoJoin() == true) && (gr.getPriority() > 0)) {
				
				logger.info("autojoin action for group = " + gr.getId());
				
				String contactIds[] = new String[1];
				contactIds[0] = gr.getId();

				CallBoxManager.getInstance().showCallBox(contactIds, 0);				
				
				CallBox cb = CallBoxManager.getInstance().getExistingCallBox(contactIds, null);
				
				cb.onAutojoin();
			}
		}		
	}
	
	/**
	 * Refreshes the recording indicator of idle boxes with call type 2;
	 * changeStateForRecordingInCallboxes does the same for idle boxes of any type. Boxes in a call
	 * are left alone.
	 */
	public void changeStateForAdhocRecordingCallboxes(){
		
		Enumeration<CallBox> en = this.windowsOpen.elements();
		
		while (en.hasMoreElements()) 
		{
			CallBox cb = en.nextElement();
			
			if(cb.getCallType() == 2 && cb.isCallActive() == false)
			{
				cb.setRecordingStatus();
			}
		}
	}
	
	public void changeStateForRecordingInCallboxes(){
		
		Enumeration<CallBox> en = this.windowsOpen.elements();
		
		while (en.hasMoreElements()) 
		{
			CallBox cb = en.nextElement();
			
			if(cb.isCallActive() == false)
			{
				cb.setRecordingStatus();
			}
		}
	}
	
	
	/* END -------- GROUPS AUTO-JOINED / DISPLAY / EMERGENCY / MONITOR CONTROL */
	
	public void onEmergencyStarted(PersonalAlertBean alertBean) {
		
		// open callbox if not open and auto-join, then start blinking
		
		logger.debug("CallboxManager.onEmergencyStarted: " + alertBean.getGroupUri());
		
		// The chat session suffix is stripped so the alert's group URI matches a box key. Example:
		// "sip:g1@x;session=chat" becomes "sip:g1@x", which is lower-cased for the lookup.
		String normalizedUri = alertBean.getGroupUri().replace(";session=chat", "");
		
		CallBox cb = windowsOpen.get(normalizedUri.toLowerCase());
		
		if (cb == null) {
			
			logger.debug("CallboxManager.onEmergencyStarted:callbox for " + alertBean.getGroupUri() + "NOT open");
			
			// if not open, look for the group and, if found, open and autojoin
			net.ralmevan.pocclientoma.contacts.Group[] groups = BuddyListManager.getInstance().getGroups();
			
			// Without an open box, each group whose URI equals the normalised URI, ignoring case,
			// is opened by id and joined; a group whose box still cannot be found is skipped.
			for (int i = 0; i < groups.length; i++) 
			{		
				
				net.ralmevan.pocclientoma.contacts.Group gr = groups[i];
				
				if (gr.getUri().equalsIgnoreCase(normalizedUri) == true) 
				{
					
					String contactIds[] = new String[1];
					contactIds[0] = gr.getId();
					
					CallBoxManager.getInstance().showCallBox(contactIds, 0);				
					cb = CallBoxManager.getInstance().getExistingCallBox(contactIds, null);								
					if (cb == null) continue;
					cb.onAutojoin();
					
					// For a session of type 1 on a box with call type -1, the alert's originator
					// is recorded on the session.
					PocSession pocSess = PocClientApi.getInstance().getPocSession(cb.getSessionId());
					if (pocSess != null) 
					{
						if (pocSess.getPocSessionType() == 1) 
						{
							if (cb.getCallType() == -1)
							{
								pocSess.setOriginator(alertBean.getOriginator().getUri().getUri());
							}
						}
					}
				}
			}
		}else{
			logger.debug("CallboxManager.onEmergencyStarted:callbox for " + alertBean.getGroupUri() + " open");
		}
		//no callbox could be opened -> warn the user
		if (cb == null) {
			
			// The warning runs on the UI thread and is not shown when the user profile reports
			// UCSG.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			    
				@Override
				public void run() {
					
					if (PocManager.getInstance().getUserProfileManager().isUCSG() == false)
					{
						MessageDialog.openWarning(
								PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
								MessagesProvider.getString("MESSAGE_DIALOG_TITLE_ERROR_EMERGENCY_START_FAILED"), 
								MessagesProvider.getString("MESSAGE_DIALOG_SUMMARY_ERROR_EMERGENCY_START_FAILED") + alertBean.getGroupUri());				    			
					}
				}
			});
			
		}
		
		//if open - start blinking for an ongoing emergency, otherwise start the emergency
		else {
			
			// An ongoing emergency only makes the box blink; any other alert text, or none, starts
			// the emergency in the box.
			if (alertBean.getText() != null && alertBean.getText().contains("<emergency-event>ongoing</emergency-event>")) {
				
				cb.startBlinkingForIncomingCall();
				
			} else {
				
				cb.onEmergencyStarted(alertBean);
			}
		}
	}
	
	public void onEmergencyFinished(PersonalAlertBean alertBean) {
		
		logger.debug("CallboxManager.onEmergencyFinished: " + alertBean.getGroupUri());
		
		String normalizedUri = alertBean.getGroupUri().replace(";session=chat", "");
		
		// Same normalised key as onEmergencyStarted; no box is opened for a finished emergency.
		CallBox cb = windowsOpen.get(normalizedUri.toLowerCase());
		if (cb != null) {
			
			cb.onEmergencyFinished();
		} else {
			
			logger.warn("CallboxManager.onEmergencyFinished at " + alertBean.getGroupUri() +" but callbox not found!");
		}
	}

	@Override
	public void chatReceivedNotification(long timestamp, String toUri,
			String message, String fromUri, String fromName, int status,
			String messageId) 
	{
		// A sender counts as known when fromName occurs inside any buddy's display name, or any
		// group's display name occurs inside toUri. Example: fromName "Al" matches buddy "Alice".
		// An empty fromName matches every buddy, since indexOf of "" is 0.
		boolean isInTheList = false;
		for (int i = 0; i < BuddyListManager.getInstance().getBuddyList().getBuddyListUsers().size(); i++) {
			String user = BuddyListManager.getInstance().getBuddyList().getBuddyListUsers().elementAt(i).getDisplayName();
			if (user.indexOf(fromName) != -1) { 
				isInTheList = true;
			}
		}
		
		for (int i = 0; i < BuddyListManager.getInstance().getBuddyList().getBuddyListGroups().size(); i++) {
			String user = BuddyListManager.getInstance().getBuddyList().getBuddyListGroups().elementAt(i).getDisplayName();
			if (toUri.indexOf(user) != -1) { 
				isInTheList = true;
			}
		}
		// The empty session never matches a key, as createNewCallBox skips empty ids, so the
		// lookup goes by fromUri alone. A box is opened and the message delivered only for an
		// unknown sender with no box; in every other case nothing happens here.
		CallBox cb = getExistingCallBox(new String[]{fromUri}, "");		
		if (!isInTheList && cb == null) {			
			showCallBox(new String[]{fromUri}, 0);
			cb = getExistingCallBox(new String[]{fromUri}, "");
			cb.messageReceived(timestamp, toUri, message, fromUri, fromName, status, messageId);			
		}
		
	}

	@Override
	public void chatUpdatedNotification(String toUri, String fromUri, int status, String messageId) 
	{

	}

	/* (non-Javadoc)
	 * @see net.ralmevan.juliet.ui.callbox.actions.IShowChatAction.IChatListener#isVisible()
	 */
	@Override
	public boolean isVisible() 
	{
		
		// The manager itself never reports a visible chat.
		return false;
	}
	
	/**
	 * Sets the banner to the group's display name, separators removed, then redraws. The group is
	 * looked up by the box's contact string without separators and must exist, since its display
	 * name is read directly.
	 */
	private void setGroupTitle(CallBox cb) {	
	    	String userUri = cb.getContactsAsString();
	    	AGroup group = BuddyListManager.getInstance().getGroup(userUri.replaceAll("_:_", ""));
	 
	    	String displayName = group.getDisplayName();
	    	if(displayName != null && !displayName.isEmpty()) {    		
	    		displayName = displayName.replaceAll("_:_", "");
	    		cb.setBannerText(displayName); 
	    	}
	    	cb.redrawShell();    	
	}

	
	/*
	 * getGroups()
	 * caching 
	 * compare current state to new state 
	 * determine groups to be autojoined for new groups
	 */
	public void manageNewGroups(){
		// Groups are keyed by lower-cased URI to match the lower-cased registry keys.
		Hashtable<String, Group> newGroups = new Hashtable<String, Group>();
		net.ralmevan.pocclientoma.contacts.Group[] groups = BuddyListManager.getInstance().getBuddyGroups();
		for (int i = 0; i < groups.length; i++) {
			newGroups.put(groups[i].getUri().toLowerCase(), groups[i].getGroup());			
		}
		Vector<CallBox> windowsToClose = new Vector<CallBox>();
		Vector<String> windowsToOpen = new Vector<String>();
		String mergedGroupToJoin = null;
		
		// Only boxes with call type 1 and one contact are checked: a vanished group's box is
		// queued for closing; a disabled group disables PTT and hangs up, and an active box also
		// records its banner in mergedGroupToJoin and is marked for rejoin; a re-enabled group
		// whose box was marked is queued for auto-join.
		for(String key : windowsOpen.keySet()){
			CallBox callbox = windowsOpen.get(key);
			if(callbox.getCallType() == 1 && callbox.getContactsSize() == 1){
				Group group = newGroups.get(callbox.getContactsAsStringWithoutSeparator().toLowerCase());
				if(group == null){
					windowsToClose.add(callbox);
					
				}else{
					if(group.isDisabled()){
						if(callbox.isPTTButtonEnabled() && callbox.isCallActive()){
							mergedGroupToJoin = callbox.getBannerText();
							callbox.setRejoinWhenEnabled(true);
						}
						callbox.enablePTTButton(false);
						callbox.hangButtonPressed();
						
					}else{
						if(!callbox.isPTTButtonEnabled() && callbox.hasRejoinWhenEnabled()){
							callbox.setRejoinWhenEnabled(false);
							windowsToOpen.add(key);
						}
						callbox.enablePTTButton(true);
					}
					setGroupTitle(callbox);
				}
			}
		}
		// Closing waits until the key iteration is done, so nothing forceClose does to windowsOpen
		// can disturb that iterator.
		for(CallBox callbox : windowsToClose)
			callbox.forceClose();
		// On the first run currentGroups is empty, so nothing is queued and the run only records a
		// baseline. Later runs queue a group that is new with auto-join and enabled, that switched
		// to auto-join while enabled, or that became enabled with auto-join.
		if (currentGroups.size() > 0){
		for(String key : newGroups.keySet()){
			Group currentGroup = currentGroups.get(key);
			Group newGroup = newGroups.get(key);
            if (((currentGroup == null) && newGroup.getAutomaticJoin() && !newGroup.getDisabled()) ||								
            		((currentGroup != null)  && (currentGroup.getAutomaticJoin() == false) && newGroup.getAutomaticJoin() && !newGroup.getDisabled()) ||
            		((currentGroup != null) && currentGroup.getDisabled() && newGroup.getAutomaticJoin() && !newGroup.getDisabled()) ){
				windowsToOpen.add(key);
			}else if(mergedGroupToJoin != null && (newGroup.getUri().toLowerCase().contains("."+ mergedGroupToJoin.toLowerCase() + ".") || newGroup.getUri().toLowerCase().endsWith("." + mergedGroupToJoin.toLowerCase()))){
				windowsToOpen.add(key);
			}
		}
		}
		//copy newGroups to currentGroups
		currentGroups.clear();
		// Clones keep the baseline apart from later changes to the live Group objects; a clone
		// failure is printed and leaves the snapshot partial.
		try {
			for(String key : newGroups.keySet()){
				currentGroups.put(key, (Group)newGroups.get(key).clone());
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		for(String groupUri : windowsToOpen){
			// Only groups still present with priority above zero are joined; the box is found by
			// URI, then URI plus separator, and otherwise created and opened. A box already in a
			// call is not joined again.
			if(newGroups.containsKey(groupUri) && newGroups.get(groupUri).getPriority() > 0 ){
				CallBox callbox = windowsOpen.get(groupUri);
				if(callbox == null)
					callbox = windowsOpen.get(groupUri+ "_:_");
				if(callbox == null)
					callbox = createNewCallBox(new String[]{groupUri}, null, -1, "pepet", false, false, false, true);
				
				if (callbox != null && callbox.isCallActive() == false)
				{					
					callbox.onAutojoin();
				}
			}
		}
	}
	
	
	/**
	 * Must be called when Instant Messaging features are disabled
	 */
	public void setChatDisabled()
	{
		
		// Dropping the plugin turns every chat forwarder into a no-op; setChatEnabled reloads it
		// from the extension registry.
		showChatAction = null;
		
		Enumeration<CallBox> en = this.windowsOpen.elements();
		while (en.hasMoreElements()) 
		{
			CallBox cb = en.nextElement();
			cb.updateChatButton(false);
		}
	}
	
	/**
	 * Must be called when Instant Messaging features are enabled
	 */
	public void setChatEnabled()
	{
		
		loadShowChatActionExtension();
		
		Enumeration<CallBox> en = this.windowsOpen.elements();
		while (en.hasMoreElements()) 
		{
			CallBox cb = en.nextElement();
			cb.updateChatButton(true);
		}
	}
	
	
	
	public void setEmergencyDisabled(String sessionId,String[] userList){
		
		// The box is looked up by session id, then by session id plus separator; without either
		// only a log line is written.
		CallBox cb = getExistingCallBoxForSession(sessionId);
		
		if(cb == null)
		{
			cb = getExistingCallBoxForSession(sessionId + "_:_");
		}
		
		if(cb != null)
		{
			// Only a box still at call type -1 tells the emergency calls manager about the
			// downgrade.
			if (cb.getCallType() == -1)
			{
				EmergencyCallsManager.getInstance().emergencyDowngrade(sessionId,null);
			}
			
			logger.info("<-------recovered callbox for DOWNGRADE session -- PERFORMING DOWNGRADE -------->" + sessionId);
		
				try{					
						if (userList != null && userList.length > 0){
							for (int i = 0 ; i < userList.length ; i++){
								logger.info("USER DOWNGRADE " + userList[i]);			
							}
						}
						
						if (cb.getUpgradersList() != null && cb.getUpgradersList().length > 0){
							for (int i = 0 ; i < cb.getUpgradersList().length ; i++){
									logger.info("CB Upgraders List DOWNGRADE " + cb.getUpgradersList()[i]);							
							}
						}
						
						// userId comes from the first list entry when it looks like a URI with ':'
						// and '@', e.g. "sip:bob@x". Otherwise the box's upgrade owner, if any, is
						// removed from the emergency contacts and the downgrade call below gets an
						// empty userId.
						String userId = "";
						if (userList != null && userList.length > 0 && userList[0] != null
								&& userList[0].contains(":") && userList[0].contains("@"))
						{							
							userId = userList[0];
						}
						
						if ("".equals(userId))
						{
							userId = cb.getUpgradeOwner();
							if (userId != null)
							{
								CallBoxManager.getInstance().addRemoveContactInEmergency(userId, false);
							}
							else
							{
								logger.debug("<-------username is NULL  -------->" + sessionId);
							}
						}
						else
						{
							logger.debug("<-------username is EMPTY  -------->" + sessionId);
						}
						
						CallBoxManager.getInstance().addRemoveContactInEmergencyDowngrade(userId, false);
						
						logger.info("<-------stopRefreshDistressTimer DOWNGRADE  -------->" + sessionId);
						// A PocManagerException from here is printed and the reset below still
						// runs.
						PocClientApi.getInstance().stopRefreshDistressTimer(sessionId);
						
					} catch (PocManagerException e) {
					e.printStackTrace();
				}
				
				// The box returns to call type 1 with no upgraders or owner, end and close buttons
				// enabled and the distress button off.
				cb.setUpgradersList(null);
				
				cb.setCallType(1);
			
				cb.setUpgradeOwner(null);
				cb.setUpgradedOwner(false);
							
				cb.enableEndButton();
				cb.enableCloseButton();
						
				cb.setDistressButtonState(0, false);
			
		   }else
		   {			
			logger.info("<-------NULL callbox for DOWNGRADE  -------->" + sessionId);
		   }
	}
	
	public void setEmergencyEnabled(String sessionId,String[] userList) 
	{		
		// Upgrades the session's box to call type -1 with the upgrader list, whose first entry is
		// taken as owner. A null list or null first entry turns the call into a downgrade instead;
		// an empty array is not allowed, as userList[0] is read first.
		CallBox cb = getExistingCallBoxForSession(sessionId);
		
		ArrayList<String> removeUserList = new ArrayList<String>();
		ArrayList<String> newUserList = new ArrayList<String>();
		
		boolean isUserlistIdentical = false;
		
		if(cb == null)
		{
			cb = getExistingCallBoxForSession(sessionId + "_:_");
		}
		
		if(cb != null)
		{
			// Only a box not yet at type -1 reports the upgrade to the emergency calls manager, so
			// repeated updates for the same session report it once.
			if (cb.getCallType() != -1)
			{
				EmergencyCallsManager.getInstance().receivedEmergencyUpgrade(sessionId);
			}
			logger.info("<------- recovered callbox for UPGRADE session -------->" + sessionId + " and userlist: " + Arrays.toString(userList));
			
			if (userList != null && userList[0] != null){
				UserUri localUser = PocClientApi.getInstance().getLocalUserUri();
				cb.setUpgradedOwner(false);

				cb.setUpgradeOwner(userList[0]);
				// Each entry is trimmed and lower-cased before comparing with the local URI; a
				// match makes the local user the owner. Example: [" sip:a@x", "sip:me@x "] with
				// local "sip:me@x" first sets owner " sip:a@x", then switches it to "sip:me@x".
				for (String user : userList) 
				{
					user = user.trim().toLowerCase();
					newUserList.add(user);
					
					if (user.equals(localUser.getUri()))
					{						
						cb.setUpgradeOwner(user);
						
						cb.setUpgradedOwner(true);
					}								
				}
				
				// Both arrays are sorted in place before comparing, which also reorders the
				// caller's userList. When they differ, previous upgraders not in the new list go
				// to removeUserList for locateMultipleUsers.
				if(cb.getUpgradersList() != null){
					Arrays.sort(cb.getUpgradersList());
					Arrays.sort(userList);
					isUserlistIdentical = Arrays.equals(cb.getUpgradersList(), userList);
					if(isUserlistIdentical == false)
					{
						for (String oldUser : cb.getUpgradersList()) 
						{
							if (newUserList.contains(oldUser) == false)
							{
								removeUserList.add(oldUser);
							}
						}
					}
				}
				
				logger.info("<------- PERFORMING UPGRADE --------> BY USER : " + userList[0]);

				// When another user owns the upgrade, this client's distress refresh timer is
				// stopped.
				if (!cb.isUpgradedOwner())
				{				
					logger.info("<-------stopRefreshDistressTimer DOWNGRADE  -------->" + sessionId);
					try {
						PocClientApi.getInstance().stopRefreshDistressTimer(sessionId);
					} catch (PocManagerException e) {
						e.printStackTrace();
					}
				}			
				
				logger.info("<------- list of users --------> : " + userList.toString());

				cb.setUpgradersList(userList);
				
				// Location is refreshed only when the upgrader list changed.
				if(userList != null && userList.length > 0 && isUserlistIdentical == false){
					logger.info("<-------locating UPGRADE OWNER : " + userList.toString() + " ---------->");
					cb.locateMultipleUsers(userList,removeUserList);
				}
				
				logger.info("<-------upgrader OWNER : " + userList[0] + " ---------->");
				
				cb.setCallType(-1);
				
				UserUri localUser1 = PocClientApi.getInstance().getLocalUserUri();
				
				// The local owner gets the active distress button, cannot end or close the box,
				// and starts the refresh timer; for any other owner the box shows distress without
				// ownership and keeps end and close enabled.
				if (localUser1.getUri().equals(cb.getUpgradeOwner())) {
					logger.info("<-------startRefreshDistressTimer UPGRADE  -------->" + sessionId);
					cb.setDistressButtonState(1, true);
					cb.setUpgradedOwner(true);
					
					cb.disableEndButton();
					cb.disableCloseButton();
					
					try {
						PocClientApi.getInstance().startRefreshDistressTimer(sessionId);
					} catch (PocManagerException e) {
						e.printStackTrace();
					}
				}else if(!localUser1.getUri().equals(cb.getUpgradeOwner())){
					cb.setDistressButtonState(1, false);
					cb.setUpgradedOwner(false);				
					cb.enableEndButton();
					cb.enableCloseButton();
				}
				
			}else{
				setEmergencyDisabled(sessionId,userList);
			}
		}else{
			logger.info("<-------NULL callbox for UPGRADE  -------->" + sessionId);
		}
	}
    
	/**
	 * Switches emergencies to the currently selected group: the dedicated group is cleared and the
	 * distress plugin loaded. Among keys without the separator, type 1 boxes get the distress
	 * action; type -1 boxes are collected and later removed and closed on the UI thread, after the
	 * iteration ends.
	 */
	public void isUseCurrentlySelectedGroupEnabled(){
		logger.debug("<-------isUseCurrentlySelectedGroupEnabled-------->");
		this.dedicatedGroup = null;
		this.loadShowDistressUpgradeActionExtension();
		ArrayList<CallBox> dedicated = new ArrayList<CallBox>();
		for(Map.Entry<String, CallBox> window : windowsOpen.entrySet()){
			if(!window.getKey().contains("_:_")){
				CallBox cb = window.getValue();	

				if(cb != null && cb.getCallType() == 1){					
					cb.setDistressButtonAction(); 					
					cb.updateDistressButton(true);
					
				}else if(cb.getCallType() == -1){
					dedicated.add(cb);
				}
			}
		}
		// delete dedicated group if previously set
		Display.getDefault().asyncExec(new Runnable(){
			@Override
			public void run() {
				for(CallBox toDelete : dedicated){
					CallBoxManager.this.removeCallBox(toDelete);
					toDelete.closeShell();
				}
			}
		});
	}

	private String dedicatedGroup;
	
	/**
	 * Makes group the dedicated emergency group: the distress plugin is dropped and every
	 * registered box's distress button is disabled.
	 */
	public void isDedicatedGroupEnabled(String group){
		logger.debug("<-------isDedicatedGroupEnabled-------->" + group + "<-------");
		// set dedicated group to provided 
		this.dedicatedGroup = group;
		distressHidButtonAction = null;
		
		// disable all "create emergency" button within callboxes
		for(Map.Entry<String, CallBox> window : windowsOpen.entrySet()){
			CallBox cb = window.getValue();
			if(cb != null){				
				cb.updateDistressButton(false);
			}
		}
		
	}
	
	/**
	 * The distress plugin is dropped; for each key without the separator, an upgrade owned by the
	 * local user is force-downgraded on the UI thread and the box's distress button is disabled.
	 */
	public void isNotAllowEmergencyGroupCall(){
		distressHidButtonAction = null;
		for(Map.Entry<String, CallBox> window : windowsOpen.entrySet()){
			if(!window.getKey().contains("_:_")){
				final CallBox cb = window.getValue();
				if(cb != null){
					if(cb.isUpgradedOwner()){
						Display.getDefault().asyncExec(new Runnable() {
							
							@Override
							public void run() {
								cb.forceDowngradeFromDistress();
								
							}
						});
					}
					cb.updateDistressButton(false);
				}
			}
		}		
	}
	

	
	/**
	 * True only for an active call with the distress button active, owned by the local user, with
	 * at most one upgrader (a null list counts as none). isCallboxDowngradableMultiple drops the
	 * upgrader limit; isCallboxForceDowngradable drops the distress and call-state checks.
	 */
	public boolean isCallboxDowngradable(CallBox cb) {
		if (cb.isDistressButtonActive() && cb.getCallState() == CallBox.CALL_STATE_ACTIVE) 
		{
			UserUri localUser = PocClientApi.getInstance().getLocalUserUri();
			if (cb.getUpgradeOwner() != null && cb.getUpgradeOwner().equals(localUser.getUri()) &&
				( cb.getUpgradersList() == null || cb.getUpgradersList().length <= 1 ) ) {
				return true;
			}				
		}
		return false;
	}
	
	public boolean isCallboxForceDowngradable(CallBox cb){
		UserUri localUser = PocClientApi.getInstance().getLocalUserUri();
		if (cb.getUpgradeOwner() != null && cb.getUpgradeOwner().equals(localUser.getUri()) && ( cb.getUpgradersList() == null || cb.getUpgradersList().length <= 1 ) ) {
			return true;
		}
		return false;
	}
		
	
	/**
	 * This function will disable upgrade action if somebody already initiated emergency call.
	 * @param callb
	 */
	public boolean isUserAllowedToUpgrade(CallBox callb){
		// False as soon as any active box in the registry has the local user as upgrade owner;
		// true otherwise.
		Enumeration<CallBox> en = this.windowsOpen.elements();
		while (en.hasMoreElements()) {
			CallBox cb = en.nextElement();
			
			if (cb.getCallState() == CallBox.CALL_STATE_ACTIVE) {
				UserUri localUser = PocClientApi.getInstance().getLocalUserUri();
				if (localUser.getUri().equals(cb.getUpgradeOwner())) {
					return false;
				}
			}
		}
		
		return true; // allow upgrade method for others		
	}
	
	/* Support restore for group callboxes */

	private Vector<String> groupSessionsToRestore = new Vector<String>();
	
	/*
	 * addGroupCall
	 * removeGroupCall
	 * functions combined with vector checked while close callboxes (store status)
	 * 
	 */
	
	public void addGroupCall(PocSessionBean session)
	{
		// Only type 2 sessions of groups without automatic join are recorded; processDeregister
		// saves their boxes with auto-join set. The group must be known to BuddyListManager, and
		// adding the same URI twice stores it twice.
		if(session.getType()==2)
		{			
			AGroup group = BuddyListManager.getInstance().getGroup(session.getGroup().getUri().getUri());
			
			if(group.getAutomaticJoin() == false)
			{
				logger.info("Session added to restore: "+session.getGroup().getUri().getUri());
				
				groupSessionsToRestore.add(session.getGroup().getUri().getUri());
			}
		}
	}
	
	public void removeGroupCall(PocSessionBean session)
	{
		if(session.getType()==2)
		{
			logger.info("Session removed to restore: "+session.getGroup().getUri().getUri());
			// Vector.remove drops only the first match, so a URI added twice needs two removals.
			groupSessionsToRestore.remove(session.getGroup().getUri().getUri());
		}
	}
	
	public void joinSession(String[] contactIds)
	{
		
		logger.info("CallboxManager.joinSession -----> "  + Arrays.toString(contactIds));
		
		// The contacts are used as given, without id conversion; only boxes with call type 1, -1
		// or 0 are joined.
		final CallBox cb = windowsOpen.get(CallBox.getContactsAsStringFromArray(contactIds).toLowerCase());
		
		if (cb != null && (cb.getCallType() == 1 || cb.getCallType() == -1 ||  cb.getCallType() == 0))
		{			 
			cb.onAutojoin();
		}
		else{
			logger.debug("CallboxManager.joinSession unable to find callbox ----> " + Arrays.toString(contactIds));

		}			
	}
	
	
	/**
	 * Handles possible changes to allowPrivateCall configuration setting
	 */
	public void allowPrivateCallUpdated(boolean isEnabled) 
	{
		
		// Current settings are read from PocClientApi. Type 3 boxes need private calls allowed;
		// types 4 and 2 need private calls and personal groups. A box that is not allowed loses
		// PTT and its call is hung up.
		Enumeration<CallBox> en = this.windowsOpen.elements();
		while (en.hasMoreElements()) {
			CallBox cb = en.nextElement();
			
			if (cb.getCallType() == 3) {
				
				if (PocClientApi.getInstance().isPrivateCallAllowed()) {
					
					cb.enablePTTButton(true);
				}
				else {
					
					cb.enablePTTButton(false);
					cb.hangButtonPressed();
				}
				
			} else if (cb.getCallType() == 4
					|| cb.getCallType() == 2) {
				
				if (PocClientApi.getInstance().isPrivateCallAllowed() && PocClientApi.getInstance().isPersonalGroupsAllowed()){
					
					cb.enablePTTButton(true);
				} else {
					
					cb.enablePTTButton(false);
					cb.hangButtonPressed();
				}
			}
		}
	}

	/**
	 * Handles possible changes to allowPersonalGroups configuration setting
	 */

	public void allowPersonalGroupsUpdated(boolean isEnabled) 
	{
		
		// Same rule as the type 4 and 2 branch of allowPrivateCallUpdated.
		Enumeration<CallBox> en = this.windowsOpen.elements();
		while (en.hasMoreElements()) {
			CallBox cb = en.nextElement();
			
			if (cb.getCallType() == 4
					|| cb.getCallType() == 2) {
				
				if (PocClientApi.getInstance().isPrivateCallAllowed() && PocClientApi.getInstance().isPersonalGroupsAllowed()){
					
					cb.enablePTTButton(true);
				} else {
					
					cb.enablePTTButton(false);
					cb.hangButtonPressed();
				}
			}			
		}
	}
	public boolean isCallboxDowngradableMultiple(CallBox cb) 
	{
		// Like isCallboxDowngradable but without the limit on the number of upgraders.
		logger.info("CallboxManager.isCallboxDowngradableMultiple -----> ");
		
		if (cb.isDistressButtonActive() && cb.getCallState() == CallBox.CALL_STATE_ACTIVE) {
			
			UserUri localUser = PocClientApi.getInstance().getLocalUserUri();
			
			if (cb.getUpgradeOwner() != null && cb.getUpgradeOwner().equals(localUser.getUri())) {
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * This function will disable upgrade action if somebody already initiated emergency call.
	 * @param callb
	 */
	public boolean isUserAllowedToUpgradeMultiple(CallBox callb) 
	{
		// Same check as isUserAllowedToUpgrade, with an info log.
		logger.info("CallboxManager.isUserAllowedToUpgradeMultiple -----> ");
		
		Enumeration<CallBox> en = this.windowsOpen.elements();
		
		while (en.hasMoreElements()) {
			
			CallBox cb = en.nextElement();
			
			if (cb.getCallState() == CallBox.CALL_STATE_ACTIVE) {
				UserUri localUser = PocClientApi.getInstance().getLocalUserUri();
				if (localUser.getUri().equals(cb.getUpgradeOwner())) {
					return false;
				}
			}
		}
		
		return true; // allow upgrade method for others		
	}
	
	/**
	 * 	 
	 * @param groupId
	 * @return if according callbox opened, and is emergency call.
	 */
	public boolean isEmergencyCallRunning(String groupId){
		// Looks up groupId lower-cased without the separator, so only a box keyed by that exact
		// string counts; call type -1 gives true.
		CallBox cbox = windowsOpen.get(groupId.toLowerCase());
		
		if (cbox != null && cbox.getCallType() == -1){
			return true;
		}
		
		return false;		
	}
	
	/**
	 * Return true if the given user initiated an emergency call for this group
	 * @param groupId
	 * @param userId
	 */
	public boolean hasInitiatedEmergencyCallForUser(String groupId, String userId){
		
		
		CallBox cbox = null;
		logger.info("Check hasInitiatedEmergencyCallForUser for groupId = " + groupId);
		
		// wait some time before looking for group callbox
		// otherwise callbox might not be created
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// The key with the separator is tried first, then the bare id; a box counts only when it
		// has a session id.
		cbox = windowsOpen.get(groupId.toLowerCase() + "_:_");
		
		if (cbox == null || cbox.getSessionId() == null) {
			
			cbox = windowsOpen.get(groupId.toLowerCase());
			if (cbox == null || cbox.getSessionId() == null) {		
				return false;
			}
		}
		
		// With an upgrader list the answer is exact membership of userId. Without one, only a type
		// 1 session on a box with call type -1 whose originator URI equals userId gives true.
		if ( cbox.getUpgradersList() != null )
		{
			return Arrays.asList(cbox.getUpgradersList()).contains(userId);
		}
		else
		{
			PocSession tempSess = PocClientApi.getInstance().getPocSession(cbox.getSessionId());
			
			if (tempSess != null && tempSess.getPocSessionType() == 1) {
				
				if (cbox.getCallType() == -1 && tempSess.getOriginator().getUri().getUri().contentEquals(userId)){
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}	
		}
	}
}
