package net.ralmevan.juliet.core.pendingevents.api;

import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Represents the direction of a pending event
 */
public class DirectionType
{
	/** The logger for this class */
	private static Logger logger = LogManager.getLogger(DirectionType.class.getName());
	
	/** The DirectionType INCOMING constant */
	public static final int INCOMING = 0;
	
	/** The DirectionType OUTGOING constant */
	public static final int OUTGOING = 1;

	/** The PendingEvent direction type id */
	private int id = 0;
	
	/** The PendingEvent direction type name */
	private String name = null;
	
	/** The PendingEvent direction type description */
	private String description = null;
	
	/**
	 * It returns a Vector with all the direction Types
	 * @return
	 *            a Vector with all the direction Types
	 */
	public static Vector<DirectionType> getAllDirectionTypes()
	{
		// A fresh list with new instances on every call, always in the order INCOMING, OUTGOING.
		Vector<DirectionType> directionTypeList = new Vector<DirectionType>();
		directionTypeList.add(createDirectionType(INCOMING));
		directionTypeList.add(createDirectionType(OUTGOING));
		return directionTypeList;
	}

	
	/**
	 * It returns a DirectionType created with the id received,
	 * or null if the id is unknown.
	 */
	public static DirectionType createDirectionType(int id)
	{
		// Any id other than INCOMING or OUTGOING returns null. PendingEvent.createPendingEvent
		// relies on that null to refuse the event.
		DirectionType directionType = null;
		switch (id)
		{
		case INCOMING:
			directionType = new DirectionType(INCOMING, "Incoming", "The pending event has the currently logged on PoC user as target");
			break;
		case OUTGOING:
			directionType = new DirectionType(OUTGOING, "Outgoing", "The pending event has the currently logged on PoC user as originator");
			break;
		default:
			break;
		}
		if (directionType != null)
			logger.trace(new StringBuilder("DirectionType object: ").append(directionType.getName()).append(" created").toString());
		return directionType;
	}
	
	/**
	 * Instantiates a new direction type.
	 * 
	 * @param id the id
	 */
	private DirectionType(int id)
	{
		// Leaves name and description null, so toString() returns null for such an object.
		this.id = id;
	}
	
	/**
	 * Instantiates a new direction type.
	 * 
	 * @param id the id
	 * @param name the name
	 * @param description the description
	 */
	private DirectionType(int id, String name, String description)
	{
		this.id = id;
		this.name = name;
		this.description = description;
	}
	
	/**
	 * It returns the id of the DirectionType object.
	 * @return
	 *            the DirectionType id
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
		this.id=id;
	}
	
	/**
	 * Gets the name.
	 *
	 * @return the name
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
	
	/**
	 * Gets the description.
	 *
	 * @return the description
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
	 * Returns the display name only, which is also what PendingEvent passes into its id hash
	 * input.
	 */
	@Override
	public String toString()
	{
		return this.getName();
	}
	
	/**
	 * Equality is by id alone; name and description are ignored. Calling setId changes which
	 * objects this one equals.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj instanceof DirectionType)
		{
			DirectionType dType = (DirectionType)obj;
			result = (this.id == dType.getId());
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
