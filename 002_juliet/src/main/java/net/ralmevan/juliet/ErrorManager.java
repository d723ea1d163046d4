/*
 * Singleton client listener that turns error events into tray pop-ups and drives automatic
 * re-login after a forced logoff. Error events are sorted by code: some are dropped, two are shown
 * only while logged in, three are announced once per session, and codes of 900 and above are
 * recorded but never shown. A login response saves the session credentials and stops any pending
 * reconnection. A forced logoff starts a repeating logon task with a modal dialog that can cancel
 * it. Both kinds of logoff reset the once-only flags and clear the recorded errors.
 */
package net.ralmevan.juliet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.ErrorEvent;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public final class ErrorManager implements IPocClientListener {
                    
    private final static Logger logger = LogManager.getLogger(ErrorManager.class.getName());
    
    /**
     * Created lazily by initialize, which must be called before this class receives any events.
     */
    private static ErrorManager singleton = null;
    
    /**
     * Every event that reaches the default branch is appended here, including suppressed repeats
     * of once-only codes and codes of 900 or above that are never displayed. Vector keeps adds and
     * clears synchronized across listener threads.
     */
    private Vector<PoCEvent> listOfErrors = new Vector<PoCEvent>();
    
    /**
     * Set when the matching code is first shown and reset only on a logoff or forced logoff, so
     * codes 880, 881 and 882 each pop up at most once per session.
     */
    private boolean errorAnnounced_ERROR_XDM_CONNECTION = false;
    
    private boolean errorAnnounced_ERROR_SHARED_XDM = false;
    
    private boolean errorAnnounced_ERROR_XDM_CREATE_PRESENCE_RULES = false;   
                    
    /**
     * Copied from the session on every login and used by the reconnect task after a forced logoff.
     */
    private String username;
    
    private String domain;
    
    private String password;
    
    private String mnemonic;                 
    
    private MessageDialog dialog;
    
    /**
     * Non-null while a reconnect task is scheduled, which stops repeated forced logoffs from
     * starting a second task.
     */
    private TimerTask timerTask;

	/**
	 * Delay in milliseconds before the first reconnect attempt when no HA failover is flagged; the
	 * next field is the period between later attempts.
	 */
	private int FORCE_LOG_OFF_DELAY = 15000;
    
    private int LOGIN_RETRY_PERIOD = 60000;
                    
	private ErrorManager() {
		PocClientApi.getInstance().addListener(this);
	}

	public synchronized static ErrorManager initialize() {
		if (singleton == null) {
			singleton = new ErrorManager();
		}
		return singleton;
	}
	
	@Override
	public void processBuddyList(BuddyList buddyList) {}

	@Override
	public void processPocEvent(PoCEvent event) {
		
		ErrorEvent errorEvent = event.getErrorEvent();
		if (errorEvent != null){
												 				  
			// Checked before the code switch, so an event with this description is ignored
			// whatever its code.
			if ("ipAddressChanged".equals(errorEvent.getDescription())) {
				return;
			}
										
			LogManager.getLogger(ErrorManager.class).trace("we have an error to process");
	
			int errorCode = errorEvent.getCode();
			
			switch (errorCode) {
	
				case 803:
				{				
					// Logged out due to IP address change
					return;
				}
									
				case 825: 
				{			
					// onTIMER_ROUTING_INSTANCE_EXPIRED error from NSOMA
					return;
				}
					
				// No break here: when the user is logged in, both codes fall through into default
				// and are handled like any other error.
				case 880:
					// onERROR_XDM_CONNECTION
				
				case 814:
					// onTIMER_SUBSCRIPTION_RETRY
				{
								
					// Do not display these errors when the user is logged out.
					if (!PocClientApi.getInstance().isLoggedIn()){
							return;
					}
				}
											
				default: 
				{
	
					listOfErrors.add(event);	
					
					String errorDescriptionTmp = ""; 
						
					// Code 800 carries its own text, while every other code is looked up in
					// GErrorCodesManager. A null or empty result later means nothing is shown.
					if(errorCode==800){
	
						errorDescriptionTmp = errorEvent.getDescription();
	
					}else{

						errorDescriptionTmp = GErrorCodesManager.getInstance().getDescriptionForError(errorCode);

					}
					
					final String errorDescription = errorDescriptionTmp;

										
					// These 3 error are displayed only one time
					if (errorCode < 900)
					{	
						if (errorCode == 880)
						{
							
							if (errorAnnounced_ERROR_XDM_CONNECTION){
								return;
							}
							
							errorAnnounced_ERROR_XDM_CONNECTION = true;

						    
						}
											
						if (errorCode == 881)
						{
							
							if (errorAnnounced_ERROR_SHARED_XDM){
									return;
							}
							
							errorAnnounced_ERROR_SHARED_XDM = true;

						}
						
						if (errorCode == 882)
						{					
							
							if (errorAnnounced_ERROR_XDM_CREATE_PRESENCE_RULES){
								return;
							}	
							
							errorAnnounced_ERROR_XDM_CREATE_PRESENCE_RULES = true;

						    
						}
							
						 // syncExec blocks this listener thread until the pop-up has been
						 // requested on the display thread.
						 PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					         
							 public void run() {
						     				          
							   if (errorDescription != null && errorDescription.length() > 0) {
							        String contact = "";
							        
							        // get the contact's display Id (error events may carry collapsed contact lists)
							        if ((PocClientApi.getInstance().getSession() != null) && (errorEvent.getContactId() != null) && (!errorEvent.getContactId().isEmpty())) {
							        	// Strips brackets and whitespace and then splits on
							        	// commas, so "[a, b]" becomes the ids a and b, which
							        	// getDisplayId turns into one display string.
							        	contact = errorEvent.getContactId().replaceAll("[\\[\\]]", "").replaceAll("\\s", "");
							        	List<String> entityIds = new ArrayList<String>(
							        	         Arrays.asList(contact.split(","))
							        	);							        	
							        	contact = PocClientApi.getInstance().getDisplayId(entityIds);
							        }
	
							        String errorMessage;
							        
							        // For code 854 the contact is never appended; for other codes
							        // a non-empty contact gives, for example, "Description
							        // (contact)".
							        if (errorCode != 854 && (contact != null) && !contact.equals("")) {
							            errorMessage = new String(errorDescription +
							            " ("+contact+")");
							        } else {
							            errorMessage = errorDescription;
							        }
	
					                LogManager.getLogger(ErrorManager.class).trace(errorEvent.getDescription()); 
									BaloonManager.showBallon(errorMessage);
						            PlatformUI.getWorkbench().getDisplay().beep();
	
							    }                  
						     }
						 });
					}		                                              									
				}
			}				
		} else if (event.getResponseEvent() != null && event.getResponseEvent().getLoggedIn() != null) {
			
			// The session must be non-null here, and these credentials are kept for the reconnect
			// task below.
			username = PocClientApi.getInstance().getSession().getUsername();
			domain = PocClientApi.getInstance().getSession().getDomain();
			password = PocClientApi.getInstance().getSession().getPassword();
			mnemonic = PocClientApi.getInstance().getSession().getMnemonic();
			
			if (timerTask != null){
				timerTask.cancel();
				timerTask= null;
			}
			
			// The dialog is only touched on the display thread, so closing it is posted there.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				
				public void run() {
					
					if (dialog != null){
						dialog.close();
						dialog = null;
					}
						
				}
			});
			
		}else if (event.getResponseEvent() != null && event.getResponseEvent().getForcedLoggedOff() != null) {
			// A second forced logoff while a task is pending schedules nothing new, but it still
			// resets the flags and clears the errors below.
			if (timerTask == null){
				
				Timer timer = new Timer("Forced logoff timer");
				
		    	timerTask = new TimerTask() {
				
					@Override
					public void run() {
						try {
							PocClientApi.getInstance().logon(username, domain, password, mnemonic, ProductConfiguration.hasToLogoutXmlNotFound());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};		
				logger.debug("ErrorManager Forced logoff timer --> HAFailover flag: "+PocClientApi.getInstance().getHAFailoverDetected());
				// When an HA failover is flagged, the first attempt waits getHaDelayTimer instead
				// of 15000 ms. Either way, attempts then repeat every 60000 ms until a login or
				// the dialog cancels them.
				long timerTaskDelay = PocClientApi.getInstance().getHAFailoverDetected() ? PocClientApi.getInstance().getHaDelayTimer() : FORCE_LOG_OFF_DELAY;
				timer.schedule(timerTask, timerTaskDelay, LOGIN_RETRY_PERIOD);
				
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				
					public void run() {
					
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
						
						dialog = new MessageDialog(new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay()),
								MessagesProvider.getString("DIALOG_RECONNECTION_TITLE"), null, MessagesProvider.getString("DIALOG_RECONNECTION_DESCRIPTION"), 
								MessageDialog.INFORMATION, new String[]{MessagesProvider.getString("DIALOG_RECONNECTION_BUTTON")}, 0);
						
						// open blocks until the dialog closes. Result 0 is the only button and -1
						// means the dialog was closed some other way; either result cancels the
						// pending retries.
						int result = dialog.open();
						
						if (result == -1 || result == 0){
							if (timerTask != null){
								timerTask.cancel();
								timerTask= null;
							}
						}
							
					}
				});
			}
		    
		    // Make sure these errors will be handled next time
		    errorAnnounced_ERROR_SHARED_XDM = false;
		    errorAnnounced_ERROR_XDM_CONNECTION = false;
		    errorAnnounced_ERROR_XDM_CREATE_PRESENCE_RULES = false;
		    
	        // Cleared so that getErrors starts empty for the next session.
	        listOfErrors.removeAllElements();

		}else if (event.getResponseEvent() != null && event.getResponseEvent().getLoggedOff() != null) {

			// Make sure these errors will be handled next time
			errorAnnounced_ERROR_SHARED_XDM = false;
			errorAnnounced_ERROR_XDM_CONNECTION = false;
			errorAnnounced_ERROR_XDM_CREATE_PRESENCE_RULES = false;

	        listOfErrors.removeAllElements();
		}
	                   
	}                	
		
	/**
	 * Returns the live vector, not a copy, so callers see later additions and clears.
	 */
	public Vector<PoCEvent> getErrors(){
		return listOfErrors;
	}
	
	
	@Override
	public void processPocHistoryHistory(History history) {}
}
