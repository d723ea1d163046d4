package net.ralmevan.juliet.core.pendingevents.api;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>The PendingEvent class.</p>
 * <p>A PendingEvent object represents one missed/failed/ communication position. 
 * The Pending Events Manager stores and deletes PendingEvent objects.</p>
 * 
 */
public class PendingEvent extends AbstractEvent
{
	/** The logger for this class */
	private static Logger logger = LogManager.getLogger(PendingEvent.class.getName());

	/**
	 * It is a factory method. It creates a PendingEvent object with 
	 * all the information received like arguments.
	 * @param type
	 * 		  The type id of the pending event
	 * @param direction
	 *            The direction id of the pending event
	 * @param originatingUserURI
	 *            The URI of the user who has originated the pending event
	 * @param recipientUserURIList
	 *            The Vector containing the URIs of the users who are recipient of the pending event
	 * @param group
	 *            The group (pre-arranged group or talkgroup) from which 
	 *              the pending event has been originated
	 * @return
	 *            the created PendingEvent
	 */
	public static PendingEvent createPendingEvent(int type, int direction, String originatingUserURI, Vector<String> recipientUserURIList, Group group)
	{
		// Both lookups return null for unknown ids. Together with a null group, either null makes
		// the factory return null.
		PendingEventType pendigEventType = PendingEventType.createPendingEventType(type);
		DirectionType directionType = DirectionType.createDirectionType(direction);
		
		// Users are built before the null check, so recipientUserURIList must be non-null even
		// when the result will be null.
		User originator = new User(originatingUserURI);
		Vector<User> recipients = new Vector<User>();
		Iterator<String> it = recipientUserURIList.iterator();
		while (it.hasNext())
			recipients.add(new User(it.next()));

		//Create object only if all the arguments are correct
		if (pendigEventType != null && directionType != null && group != null)
		{
			// The id input leaves out the timestamp. Two events with the same type name, direction
			// name, originator, recipients in the same order and group URI therefore get the same
			// hash input, and so compare equal.
			return new PendingEvent(generateId(pendigEventType.getName(),
					directionType.getName(), originatingUserURI, recipientUserURIList, group.getUri()),
					generateSetid(originatingUserURI, recipientUserURIList, group.getUri()), System.currentTimeMillis(), pendigEventType, 
					directionType, group, originator, recipients);
		}
		// Returned for an unknown or unsupported type id, an unknown direction id, or a null
		// group. Callers must check for null.
		return null;
		
	}
	
	/**
	 * Instantiates a new pending event. Private constructor only called from
	 * factory static method. It is a part of the creational pattern.
	 * 
	 * @param id
	 *            the id
	 * @param setid
	 *            the setid
	 * @param timestamp
	 *            the timestamp
	 * @param type
	 *            the type
	 * @param direction
	 *            the direction
	 * @param group
	 *            the group
	 * @param originator
	 *            the originator
	 * @param recipients
	 *            the recipients
	 */
	private PendingEvent(String id, String setid, long timestamp, PendingEventType type,
			DirectionType direction, Group group, User originator, Vector<User> recipients)
	{
		this.id = id;
		this.setid = setid;
		this.group = group;
		this.originator = originator;
		this.recipients = recipients;
		this.timestamp = timestamp;
		this.direction = direction;
		this.type = type;
		// Each event owns its own state machine. It starts in PE_UNATTENDED with counter 1.
		this.stateMachine = new PendingEventStateMachine("Pending Event State Machine");
	}

	/**
	 * Generate id.
	 * 
	 * @param typeName
	 * 			  The type name of the pending event
	 * @param directionName
	 * 			  The direction name of the pending event
	 * @param originatingUserURI 
	 * 			   The URI of the user who has originated the pending event
	 * @param recipientUserURIList 
	 * 			   The Vector containing the URIs of the users who are recipient of the pending event
	 * @param groupURI 
	 * 			   The group (pre-arranged group or talkgroup) 
	 * 			    from which the pending event has been originated
	 * @return the string
	 */
	private static String generateId(String typeName, String directionName, String originatingUserURI, Vector<String> recipientUserURIList, String groupURI)
	{
		// Parts are appended in a fixed order with no separators. The same recipients listed in
		// another order give a different input and so a different id.
		StringBuffer data = new StringBuffer("id:");
		data.append(typeName);
		data.append(directionName);
		data.append(originatingUserURI);
		Iterator<String> it = recipientUserURIList.iterator();
		while (it.hasNext())
			data.append(it.next());

		// Type and direction names are hashed. Editing a name string in PendingEventType or
		// DirectionType therefore changes the ids of new events.
		data.append(groupURI);

		return getMD5Hash(data.toString());
	}
	

	/** The pending event id. One to one relationship to a pending event. */
	private String id = null;
	
	/** The pending event comments. */
	private String comments = null;

	/**
	 * Gets the pending event id
	 * 
	 * @return
	 *            the pending event id
	 */
	public String getId()
	{
		return id;
	}

	
	/** The pending event timestamp. */
	private long timestamp = 0;

	/**
	 * Gets the pending event timestamp.
	 * 
	 * @return
	 *            the pending event timestamp
	 */
	public long getTimestamp()
	{
		return timestamp;
	}

	/**
	 * Sets the pending event timestamp.
	 * 
	 * @param timestamp the new timestamp
	 */
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	/** The pending event direction. */
	private DirectionType direction = null;

	/**
	 * Gets the pending event direction.
	 * 
	 * @return Outgoing : originating pending event Incoming : terminating
	 *         pending event
	 */
	public DirectionType getDirection()
	{
		return direction;
	}

	/**
	 * Sets the pending event direction.
	 * 
	 * @param direction the new direction
	 */
	public void setDirection(DirectionType direction)
	{
		this.direction = direction;
	}

	/** The pending event type. */
	private PendingEventType type = null;

	/**
	 * Gets the pending event type.
	 * 
	 * @return the pending event type
	 */
	public PendingEventType getType()
	{
		return type;
	}

	/**
	 * Sets the pending event type.
	 * 
	 * @param type the new type
	 */
	public void setType(PendingEventType type)
	{
		this.type = type;
	}

	/**
	 * Returns the pending event comments.
	 * 
	 * @return
	 * 		The comment related to the pending event
	 */
	public String getComments()
	{
		return comments;
	}

	/**
	 * Sets the pending event comments.
	 * 
	 * @param comments
	 * 			The comment related to the pending event
	 */
	public void setComments(String comments)
	{
		this.comments = comments;
	}
	
	private PendingEventStateMachine stateMachine = null;
		
	/**
	 * Gets the pending event state.
	 * 
	 * @return
	 *           the state of this pending event
	 */
	public int getState()
	{
		// Delegates to the state machine: PE_ATTENDED is 1 and PE_UNATTENDED is 2.
		return this.stateMachine.getState();
	}
	
	/**
	 * Sets the pending event state.
	 * 
	 * @param state
	 *            the state of this pending event
	 */
	public void setState(int state)
	{
		this.stateMachine.setState(state);
	}
	
	/**
	 * Gets the pending events counter.
	 * 
	 * @return the counter
	 */
	public int getCounter()
	{
		// Counts repeated unattend calls since the last attend. An attend resets it to 1.
		return stateMachine.getCounter();
	}
	
	/**
	 * Sets the pending events counter.
	 * 
	 * @param counter the new counter
	 */
	public void setCounter(int counter)
	{
		stateMachine.setCounter(counter);
	}
	
	/**
	 * Gets the pending events state as String.
	 * 
	 * @return PendingEventState
	 *            the pending events State as a String
	 */
	public String getStateAsString()
	{
		return stateMachine.toString();
	}

	/**
	 * It changes the state of this pending event to PE_ATTENDED.
	 */
	public void attendPendingEvent()
	{
		try
		{
			// The timestamp is refreshed before the transition, so it changes even if the
			// transition fails.
			this.setTimestamp(System.currentTimeMillis());
			this.stateMachine.attend();
		}
		catch(Exception e)
		{
			// Failures are only logged; the caller never sees an exception and the state stays as
			// it was.
			logger.error(e.getMessage());
		}
	}
	
	/**
	 * It changes the state of this pending event to PE_UNATTENDED.
	 */
	public void unattendPendingEvent()
	{
		try
		{
			// As in attend, the timestamp moves first and a StateMachineException is only logged.
			this.setTimestamp(System.currentTimeMillis());
			this.stateMachine.unattend();
		}
		catch(StateMachineException e)
		{
			logger.error (e.getMessage());
		}
	}
	
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer("<PendingEvent:");
		buffer.append(" Id=");
		buffer.append(getId());
		
		buffer.append(" Setid=");
		buffer.append(getSetid());

		buffer.append(" Type=");
		// Only the type is null-checked. Direction, originator and group are non-null for every
		// event made by the factory.
		if (getType() != null)
		{
			buffer.append(getType().toString());
		}
		else
		{
			buffer.append("null");
		}
		buffer.append(" Direction=");
		buffer.append(getDirection().toString());

		buffer.append(" State=");
		buffer.append(stateMachine.toString());
		
		buffer.append(" Counter=");
		buffer.append(getCounter());
		
		buffer.append(" Timestamp=");
		buffer.append(new Date(getTimestamp()).toString());
		
		buffer.append(" Originator=");
		buffer.append(getOriginator().toString());
		
		buffer.append(" Group=");
		buffer.append(getGroup().toString());
		
		Iterator<User> it = getRecipients().iterator();
		buffer.append(" Recipients=(");
		while (it.hasNext())
		{
			buffer.append(it.next().toString());
			buffer.append(",");
		}
		return buffer.toString();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj instanceof PendingEvent)
		{
			PendingEvent pe = (PendingEvent)obj;
			// Equality is by id alone, ignoring case. State, counter, timestamp and comments do
			// not count.
			result = (this.id.equalsIgnoreCase(pe.getId()));
		}
		return result;
	}
	
}
