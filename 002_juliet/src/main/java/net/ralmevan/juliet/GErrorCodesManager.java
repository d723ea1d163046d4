package net.ralmevan.juliet;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Single shared holder for error descriptions and user events. Both lists are plain fields with no
 * locking of their own.
 */
public final class GErrorCodesManager {
	
	private static GErrorCodesManager instance = null;	
	
	/** Vector of strings, description for error codes */
	private Vector<String> errors = null;
	
	/** Array of UserEvent object, contains information about user events */
	private ArrayList<UserEvent> array = null;
	
	/** Get instance */
	public synchronized static GErrorCodesManager getInstance() {	
		
		// getInstance is synchronized, so concurrent first callers all get the one instance built
		// here.
		if (instance == null) {
			instance = new GErrorCodesManager();
		}
		
		return instance;
	}
	
	/** Constructor */
	private GErrorCodesManager() {		
		
		errors = new Vector<String>();
		array = new ArrayList<UserEvent>();
		
		/** Initialize error descriptions */
		init();
	}
	
	/** Fill the vector of error descriptions for codes 0..999 */
	private void init() {
		
		try {
			
			// Entries are added in order, so a code's index in errors equals the code itself.
			for( int i = 0; i < 1000; i +=  1 ) {
				
				String errorName = "ERROR_CODE_" + i;			
				// Default text is built from two message parts around the number. For code 42 it
				// is DESCRIPTION_1 + "42" + DESCRIPTION_2.
				String errorDescription = MessagesProvider.getString( "ERROR_CODE_DESCRIPTION_1" ) + i + MessagesProvider.getString( "ERROR_CODE_DESCRIPTION_2" );
				
				try {
					// If an ERROR_CODE_<n> key exists, its text replaces the default. A missing
					// key keeps the default.
					errorDescription = MessagesProvider.getString( errorName );
				}
				catch( Exception mre ) {} // If no key in properties file (e.g. errorName is not declared in resources file)									
				
				/** Update vector of errors */
				errors.add( errorDescription );								
			}
		}
		catch( Exception e ) {
			
			// If a default part fails to load, the loop stops early and the list holds fewer than
			// 1000 entries.
			e.printStackTrace();
		}
	}
	
	/** Get description for error
	 * @param code, code linked with an error
	 * @return the description of wanted error (code)
	 */
	public String getDescriptionForError( int code ) {
		
		// Code must be between 0 and the list size minus one. Any other value throws
		// ArrayIndexOutOfBoundsException.
		return errors.elementAt( code );
	}
	
	/** Add user event
	 * @param eventName, name of added event
	 * @param contactId, contact ID*/
	public void addUserEvent( int eventName, String contactId ) {
		
		UserEvent uEvent = new UserEvent();
		uEvent.setEventName( eventName );
		uEvent.setContactId( contactId );
		// Duplicates are kept, so each copy needs its own remove call.
		array.add( uEvent );
	}
	
	/** Remove user event
	 * @param eventName, name of added event
	 * @param contactId, contact ID
	 * @return  true, if deleted contact is in the list, otherwise false*/
	public boolean removeUserEvent( int eventName, String contactId ) {
		
		for( int i = 0; i < array.size(); i +=  1 ) {
			
			UserEvent tmpUserEvent = array.get( i );
			
			// Only the first matching event is removed.
			if( tmpUserEvent.getEventName() == eventName && tmpUserEvent.getContactId().equals( contactId ) ) {
				
				array.remove( i );
				return true;
			}
		}
		
		return false;
	}
}
