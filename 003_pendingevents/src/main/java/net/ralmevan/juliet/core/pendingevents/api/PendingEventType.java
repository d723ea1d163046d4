package net.ralmevan.juliet.core.pendingevents.api;

import java.util.Vector;

import net.ralmevan.juliet.ProductConfiguration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>Each instance of this class represents a pending event type.</p>
 * 
 */
public class PendingEventType
{
	/** The logger for this class */
	private static Logger logger = LogManager.getLogger(PendingEventType.class.getName());
	
	/** The UNKNOWN PendingEventType constant */
	public static final int UNKNOWN = 0;

	/** The MISSED_ONE_TO_ONE_CALL PendingEventType constant */
	public static final int MISSED_ONE_TO_ONE_CALL = 1;

	/** The FAILED_ONE_TO_ONE_CALL PendingEventType constant */
	public static final int FAILED_ONE_TO_ONE_CALL = 2;

	/** The MISSED_AD_HOC_CALL PendingEventType constant */
	public static final int MISSED_AD_HOC_CALL = 3;

	/** The FAILED_AD_HOC_CALL PendingEventType constant */
	public static final int FAILED_AD_HOC_CALL = 4;

	/** The MISSED_PRE_ARRANGED_CALL PendingEventType constant */
	public static final int MISSED_PRE_ARRANGED_CALL = 5;

	/** The FAILED_PRE_ARRANGED_CALL PendingEventType constant */
	public static final int FAILED_PRE_ARRANGED_CALL = 6;

	/** The FAILED_CHAT_CALL PendingEventType constant */
	public static final int FAILED_CHAT_CALL = 7;

	/** The RECEIVED_CALLBACK PendingEventType constant */
	public static final int RECEIVED_CALLBACK = 8;

	/** The SENT_CALLBACK PendingEventType constant */
	public static final int SENT_CALLBACK = 9;

	/** The NON_ACK_DISTRESSCALL pending event constant */
	public static final int NON_ACK_DISTRESSCALL = 10;

	/** The RECEIVED_GROUP_ADVERTISEMENT PendingEventType constant */
	public static final int RECEIVED_GROUP_ADVERTISEMENT = 11;

	/** The SENT_GROUP_ADVERTISEMENT PendingEventType constant */
	public static final int SENT_GROUP_ADVERTISEMENT = 12;
	
	/**  PendingEventType participants transmission constant */
    public static final int PARTICIPANTS_TX = 13;
    
    /**  PendingEventType video transmission constant */
    public static final int VIDEO_TX= 14;
    
	
 	/**
	 * It returns a Vector with all the PendingEvent Types
	 * @return
	 *            a Vector with all the PendingEvent Types
	 */
    public static Vector<PendingEventType> getAllPendingEventTypes()
    {
        // UNKNOWN, SENT_GROUP_ADVERTISEMENT, PARTICIPANTS_TX and VIDEO_TX are never listed. The
        // order is fixed and NON_ACK_DISTRESSCALL always comes last.
        Vector<PendingEventType> pendingEventTypeList = new Vector<PendingEventType>();
        pendingEventTypeList.add(createPendingEventType(PendingEventType.MISSED_ONE_TO_ONE_CALL));
        pendingEventTypeList.add(createPendingEventType(PendingEventType.FAILED_ONE_TO_ONE_CALL));
        pendingEventTypeList.add(createPendingEventType(PendingEventType.MISSED_AD_HOC_CALL));
        pendingEventTypeList.add(createPendingEventType(PendingEventType.FAILED_AD_HOC_CALL));
        pendingEventTypeList.add(createPendingEventType(PendingEventType.MISSED_PRE_ARRANGED_CALL));
        pendingEventTypeList.add(createPendingEventType(PendingEventType.FAILED_PRE_ARRANGED_CALL));
        pendingEventTypeList.add(createPendingEventType(PendingEventType.FAILED_CHAT_CALL));
        pendingEventTypeList.add(createPendingEventType(PendingEventType.RECEIVED_CALLBACK));
        pendingEventTypeList.add(createPendingEventType(PendingEventType.SENT_CALLBACK));
        // Evaluated on every call, so the result follows the product setting at call time.
        if (ProductConfiguration.isGroupAdvertisementsEnabled())                
        	pendingEventTypeList.add(createPendingEventType(PendingEventType.RECEIVED_GROUP_ADVERTISEMENT));
        
        pendingEventTypeList.add(createPendingEventType(PendingEventType.NON_ACK_DISTRESSCALL));
          
        return pendingEventTypeList;    	
    }
	
	/**
	 * It returns a PendingEvent Type created with the id received.
	 * @param id
	 *            The id of the PendingEventType object returned
	 * @return 
	 *            The PendingEventType object
	 */
	public static PendingEventType createPendingEventType(int id)
	{

		// Returns null for UNKNOWN, for ids outside 1 to 14, and for PARTICIPANTS_TX and VIDEO_TX.
		// A PendingEvent can therefore never be created with these ids.
		PendingEventType pendingEventType = null;
		switch (id)
		{
		// Names are part of the PendingEvent id input, trailing spaces included. Changing any name
		// text changes the ids of new events of that type.
		case MISSED_ONE_TO_ONE_CALL:
			pendingEventType = new PendingEventType(MISSED_ONE_TO_ONE_CALL, "Missed 1-1 Call", "Missed 1-1 call. Call that has not been answered "
					+ "or has been rejected by the local user");
			break;
		case FAILED_ONE_TO_ONE_CALL:
			pendingEventType = new PendingEventType(FAILED_ONE_TO_ONE_CALL, "Failed 1-1 Call", "Failed 1-1 call. Call that has not been answered "
					+ "or has been rejected by the remote user");
			break;
		case MISSED_AD_HOC_CALL:
			pendingEventType = new PendingEventType(MISSED_AD_HOC_CALL, "Missed Ad-Hoc Call ", "Missed Ad-Hoc call. Call that has not been answered "
					+ "or has been rejected by the local user");
			break;
		case FAILED_AD_HOC_CALL:
			pendingEventType = new PendingEventType(FAILED_AD_HOC_CALL, "Failed Ad-Hoc Call ", "Failed Ad-Hoc call. Call that has not been answered "
					+ "or has been rejected by the remote user");
			break;
		case MISSED_PRE_ARRANGED_CALL:
			pendingEventType = new PendingEventType(MISSED_PRE_ARRANGED_CALL, "Missed Pre-Arranged Group Call", "Missed Pre-Arranged group call. "
					+ "Call that has not been answered or has been rejected by the local user");
			break;
		case FAILED_PRE_ARRANGED_CALL:
			pendingEventType = new PendingEventType(FAILED_PRE_ARRANGED_CALL, "Failed Pre-Arranged Group Call", "Failed Pre-Arranged group call. "
					+ "Call that has not been answered or has been rejected by the remote user");
			break;
		case FAILED_CHAT_CALL:
			pendingEventType = new PendingEventType(FAILED_CHAT_CALL, "Failed Chat Call", "Failed chat call. Entry into a chat room has been rejected");
			break;
        case RECEIVED_CALLBACK:
            pendingEventType = new PendingEventType(RECEIVED_CALLBACK, "Received Callback Request", "Callback that request has been received");
            break;
        case SENT_CALLBACK:
            pendingEventType = new PendingEventType(SENT_CALLBACK, "Sent Callback Request", "Callback request that has been sent");
            break;
        case NON_ACK_DISTRESSCALL:
            pendingEventType = new PendingEventType(NON_ACK_DISTRESSCALL, "Unattended emergency call", "Unattended emergency call. Call that has not been acknowledged by the local user.");
            break;
        case RECEIVED_GROUP_ADVERTISEMENT:
            pendingEventType = new PendingEventType(RECEIVED_GROUP_ADVERTISEMENT, "Received Group advertisement", "Group adevertisement that has been received");             
            break;
        case SENT_GROUP_ADVERTISEMENT:
            pendingEventType = new PendingEventType(SENT_GROUP_ADVERTISEMENT, "Sent group advertisement", "Group adevertisement that has been sent");
            break;
        // Explicitly null: these ids are defined as constants but produce no type object.
        case PARTICIPANTS_TX:
        	pendingEventType = null;
        	break;
        case VIDEO_TX:
        	pendingEventType = null;
        	break;
		default:
			break;
		}
		if (pendingEventType != null)
			logger.trace(new StringBuilder("PendingEventType object: ").append(pendingEventType.getName()).append(" created").toString());
		return pendingEventType;
	}
	
	/**
	 * Instantiates a new pending event type.
	 * 
	 * @param id
	 *            The id of the PendingEventType object returned
	 */
	private PendingEventType(int id)
	{
		// Leaves name and description null, so toString() returns null for such an object.
		this.id = id;
	}

	/**
	 * Instantiates a new pending event type.
	 * 
	 * @param id
	 *            The id of the PendingEventType object returned
	 * @param name
	 *            The name of the PendingEventType object returned
	 * @param description
	 *            The description of the PendingEventType object returned
	 */
	private PendingEventType(int id, String name, String description)
	{
		this.id = id;
		this.name = name;
		this.description = description;
	}

	/** The pending event type id. */
	private int id = 0;
	
	/**
	 * It returns the id of the PendingEventType object.
	 * @return
	 *            the PendingEventType id
	 */
	public int getId()
	{
		return id;
	}
	
	/**
	 * Sets the id.
	 *
	 * @param id the new id
	 */
	public void setId(int id)
	{
		this.id = id;
	}
	
	/** The PendingEventType name. */
	private String name = null;
	
	/**
	 * Returns the PendingEventType name.
	 * @return
	 *        the PendingEventType name.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/** The PendingEventType description. */
	private String description = null;
	
	/**
	 * Returns  a PendingEventType description.
	 * 
	 * @return
	 * 		the PendingEventType description.
	 */
	public String getDescription()
	{
		return description;
	}
	
	/**
	 * Sets the description.
	 *
	 * @param description the new description
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Returns only the name, which is also the text hashed into PendingEvent ids.
	 */
	@Override
	public String toString()
	{
		return this.getName();
	}
	
	/**
	 * Equality is by id alone; name and description are ignored. Calling setId changes which types
	 * this one equals.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj instanceof PendingEventType)
		{
			PendingEventType peType = (PendingEventType)obj;
			result = (this.id == peType.getId());
		}
		return result;
	}
	
	/**
	 * Hash code is by id alone, consistent with equals.
	 */
	@Override
	public int hashCode()
	{
		return id;
	}
	
}
