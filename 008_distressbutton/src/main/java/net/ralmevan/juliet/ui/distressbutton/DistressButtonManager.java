package net.ralmevan.juliet.ui.distressbutton;

import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.actions.IShowDistressButtonAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * {@link DistressButtonManager} is a singleton class.
 * It keeps the distress button listener and the selected contact.
 *
*/
public class DistressButtonManager{
	
	/* Logger */
	private final static Logger logger = LogManager.getLogger(CallBoxManager.class.getName());

	// Public static methods

	/**
	 * Gets the singleton instance.
	 */
	public static DistressButtonManager getInstance() {
		return mInstance;
	}

	// Public methods

	/**
	 * Initializes the singleton.
	 */
	public void initialize(){
		logger.debug("initialize");
	}

	/**
	 * Closes instance.
	 */
	public void dispose() {
		logger.debug("dispose");
	}
	
	/**
	 * Sets the distress button listener
	 * 
	 * @param listener
	 *            is the distress button listener
	 */
	public void setCallBoxListener(IShowDistressButtonAction.IDistressButtonListener listener) {
		mCallBoxtListener = listener;
	}
	
	/**
	 * Passing null clears the selection, so no contact matches afterwards.
	 */
	public void setContactUri(String contactUri){
		mSelectedContactUri = contactUri;
	}
	
	/**
	 * True only when a stored URI matches ignoring case; with none stored, or a null argument, it
	 * returns false.
	 */
	public boolean isHidButtonSelectedForContact(String contactUri){
		if(mSelectedContactUri == null){
			return false;
		}
		else if(mSelectedContactUri.equalsIgnoreCase(contactUri)){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final DistressButtonManager mInstance = new DistressButtonManager();

	private String mSelectedContactUri = null;
	
	/**
	 * Distress button listener
	 */
	private IShowDistressButtonAction.IDistressButtonListener mCallBoxtListener;
}
