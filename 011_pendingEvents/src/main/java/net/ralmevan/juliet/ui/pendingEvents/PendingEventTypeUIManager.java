package net.ralmevan.juliet.ui.pendingEvents;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import net.ralmevan.juliet.ImagesResource;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventType;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * This class is used to get information on the possible types of pending
 * event and acts as a manager for this data
 *
 */
public class PendingEventTypeUIManager {
	/**
	 * Created lazily by getInstance. The constructor is public, so any other instance loads its
	 * own copy of the arrays and vectors.
	 */
	private static PendingEventTypeUIManager singleton	= null;
	private Image[] image								= null;
	private String[] description						= null;
	private String[] name								= null;
	private Vector <PendingEventType> eventTypeVector;
	private Vector <PendingEventType> registeredTypeVector;

	/** Method: getInstance
	 * 
	 * This method returns the singleton of the class
	 * 
	 * @return			singleton of the class
	 */
	public static PendingEventTypeUIManager getInstance(){
		if (singleton == null) {
			singleton = new PendingEventTypeUIManager();
		}
		return singleton;
	}
	
	/**
	 * The constructor initializes the object and calls the initialization method
	 */
	public PendingEventTypeUIManager() {
		this.initialize();
	}

	/**Method: initialize
	 * 
	 * This method is called to initialize all data
	 * 
	 */
	private void initialize() {
		// The arrays are indexed directly by type id, so they have one more slot than there are
		// types. With 12 types they hold 13 entries, 0 to 12. Any id greater than the number of
		// types fails here with ArrayIndexOutOfBoundsException.
		this.eventTypeVector  = PendingEventType.getAllPendingEventTypes();
		this.registeredTypeVector  = new Vector <PendingEventType> ();
		this.registeredTypeVector.removeAllElements();
		
		int elements 						= this.eventTypeVector.size() + 1;
		Enumeration <PendingEventType> en 	= this.eventTypeVector.elements();
		
		this.image 				= new Image[elements];
		this.name	  			= new String[elements];
		this.description 		= new String[elements];
		// Slot 0 is a placeholder: an empty name and description and a null image. It is returned
		// for id 0.
		this.image[0]			= null;
		this.name[0]			= new String("");
		this.description[0] 	= new String("");
		
		while (en.hasMoreElements()) {
			int id = en.nextElement().getId();
			
			// An id in the range that has no case here keeps a null name, description and image.
			switch (id) {
			case 1:
				this.image[id] 			= ImagesResource.getInstance().getImage("O2O_SESSION_ACTIVE_ID");
				this.name[id]  			= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_NAME_MISSED_ONE_TO_ONE_CALL));
				this.description[id]	= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_DESCRIPTION_MISSED_ONE_TO_ONE_CALL));
				break;
			case 2:
				this.image[id]			= ImagesResource.getInstance().getImage("O2O_SESSION_ACTIVE_ID");
				this.name[id] 			= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_NAME_FAILED_ONE_TO_ONE_CALL));
				this.description[id]	= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_DESCRIPTION_FAILED_ONE_TO_ONE_CALL));
				break;
			case 3:
				this.image[id] 			= ImagesResource.getInstance().getImage("GROUP_SESSION_ACTIVE_ID");
				this.name[id]  			= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_NAME_MISSED_AD_HOC_CALL));
				this.description[id]	= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_DESCRIPTION_MISSED_AD_HOC_CALL));
				break;
			case 4:
				this.image[id]			= ImagesResource.getInstance().getImage("GROUP_SESSION_ACTIVE_ID");
				this.name[id] 			= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_NAME_FAILED_AD_HOC_CALL));
				this.description[id]	= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_DESCRIPTION_FAILED_AD_HOC_CALL));
				break;
			case 5:
				this.image[id] 			= ImagesResource.getInstance().getImage("DIALOUT_GROUP_SESSION_ACTIVE_ID");
				this.name[id]  			= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_NAME_MISSED_PRE_ARRANGED_CALL));
				this.description[id]	= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_DESCRIPTION_MISSED_PRE_ARRANGED_CALL));
				break;
			case 6:
				this.image[id]			= ImagesResource.getInstance().getImage("DIALOUT_GROUP_SESSION_ACTIVE_ID");
				this.name[id] 			= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_NAME_FAILED_PRE_ARRANGED_CALL));
				this.description[id]	= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_DESCRIPTION_FAILED_PRE_ARRANGED_CALL));
				break;
			case 7:
				this.image[id]			= ImagesResource.getInstance().getImage("DIALIN_GROUP_SESSION_ACTIVE_ID");
				this.name[id] 			= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_NAME_FAILED_CHAT_CALL));
				this.description[id]	= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_DESCRIPTION_FAILED_CHAT_CALL));
				break;
			case 8:
				// Here the image is registered under a plugin key together with a descriptor. The
				// other cases use keys of ImagesResource directly.
				this.image[id] 			= ImagesResource.getInstance().getImage(IImageKeys.IMG_KEY_PE_TYPE_CALLBACK,
						AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.pendingEvents", IImages.IMG_TYPE_CALLBACK));
				this.name[id]  			= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_NAME_RECEIVED_CALLBACK));
				this.description[id]	= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_DESCRIPTION_RECEIVED_CALLBACK));
				break;
			case 9:
				this.image[id]			= ImagesResource.getInstance().getImage(IImageKeys.IMG_KEY_PE_TYPE_CALLBACK,
						AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.pendingEvents", IImages.IMG_TYPE_CALLBACK));
				this.name[id] 			= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_NAME_SENT_CALLBACK));
				this.description[id]	= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_DESCRIPTION_SENT_CALLBACK));
				break;
			case 10:
				this.image[id]			= ImagesResource.getInstance().getImage("EMERGENCY_GROUP_ACTIVE");
				this.name[id] 			= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_NAME_NON_ACK_DISTRESSCALL));
				this.description[id]	= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_DESCRIPTION_NON_ACK_DISTRESSCALL));
				break;
			case 11:
				this.image[id]			= ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_NORMAL_ID");
				this.name[id] 			= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_NAME_RECEIVED_GROUP_ADVERTISEMENT));
				this.description[id]	= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_DESCRIPTION_RECEIVED_GROUP_ADVERTISEMENT));
				break;
			case 12:
				this.image[id]			= ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_NORMAL_ID");
				this.name[id] 			= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_NAME_SENT_GROUP_ADVERTISEMENT));
				this.description[id]	= new String(MessagesProvider.getString(IMessages.MSG_KEY_TYPE_DESCRIPTION_SENT_GROUP_ADVERTISEMENT));
				break;
			}
		}
	}
	
	/** Method: getAllAvailableTypes
	 * 
	 * This method returns all the possible types of pending events
	 * 
	 * @return				the list of pending events types
	 */
	public Vector <PendingEventType> getAllAvailableTypes() {
		return this.eventTypeVector;
	}
	
	/** Method: getRegisteredTypes
	 * 
	 * This method returns the types of pending events that the user has
	 * registered in the pending event window.
	 * 
	 * @return				the list of registered types to be included in the dialog
	 */
	public Vector <PendingEventType> getRegisteredTypes() {
		// The same vector is cleared and refilled on every call. A vector returned by an earlier
		// call changes contents the next time this method runs.
		this.registeredTypeVector.removeAllElements();
		ScopedPreferenceStore preferences = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet.ui.pendingEvents");
		String registeredTypes = preferences.getString("PENDING_EVENTS_REGISTERED_TYPES");
		
		// With nothing stored, or the value NONE_REGISTERED, the result is the empty, cleared
		// vector.
		if (registeredTypes == null || registeredTypes.equals("") || registeredTypes.equals("NONE_REGISTERED")) {
			return this.registeredTypeVector;
		}
		else if (registeredTypes.equals("ALL_REGISTERED")) {
			// Returns the same vector as getAllAvailableTypes, not a copy.
			return this.eventTypeVector;
		}
		else {
			// Otherwise the value is a comma-separated list of ids. For example, "8,1,10" gives
			// those three types in that order. An id that matches no type is skipped, and a
			// repeated id adds its type twice. parseInt does not trim, so a token such as " 8" or
			// any non-number throws NumberFormatException.
			StringTokenizer st = new StringTokenizer(registeredTypes, ",");
			
			while (st.hasMoreTokens()) {
				int id = Integer.parseInt(st.nextToken());
				
				Enumeration <PendingEventType> en = this.eventTypeVector.elements();
				
				while (en.hasMoreElements()) {
					PendingEventType pet = en.nextElement();
					
					if (pet.getId() == id) {
						this.registeredTypeVector.add(pet);
					}
				}
			}

			return this.registeredTypeVector;
		} 
	}

	/**
	 * This method returns all the IDs of the registered types of pending
	 * events
	 * 
	 * @return				the array of IDs of the registered types
	 */
	public int[] getRegisteredTypesIDs() {
		// The ids follow the order of getRegisteredTypes, and the array is empty when nothing is
		// registered.
		Vector <PendingEventType> vect = this.getRegisteredTypes();
		int[] ret = new int[vect.size()];
		int compt = 0;
		Enumeration <PendingEventType> en = vect.elements();
		
		while (en.hasMoreElements()) {
			ret[compt] = en.nextElement().getId();
			compt++;
		}
		
		return ret;
	}
	
	/** Method: getNameForTypeId
	 * 
	 * This method returns the name of a type of pending event, based on its id
	 * 
	 * @param id			the id of the type
	 * @return				the name of the type
	 */
	public String getNameForTypeId(int id) {
		// id must be from 0 to the number of types, or this throws ArrayIndexOutOfBoundsException.
		// Id 0 gives an empty string. The same rule applies to the description and image getters.
		return this.name[id];
	}
	
	/** Method: getDescriptionForTypeId
	 * 
	 * This method returns the description of a type of pending event, based on its id
	 * 
	 * @param id			the id of the type
	 * @return				the description of the type
	 */
	public String getDescriptionForTypeId(int id) {
		return this.description[id];
	}
	
	/** Method: getImageForTypeId
	 * 
	 * This method returns the image of a type of pending event, based on its id
	 * 
	 * @param id			the id of the type
	 * @return				the image for the type
	 */
	public Image getImageForTypeId(int id) {
		return this.image[id];
	}
}
