/*
 * Base of the event types, holding the setid, group, originator and recipients that subclasses
 * fill in; only the group has a setter here. generateSetid appends a fixed prefix, the originator
 * URI, every recipient URI in order and the group URI, then hashes the text with getMD5Hash.
 * Events whose parties are listed in the same order therefore share a setid.
 */
package net.ralmevan.juliet.core.pendingevents.api;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Vector;

/**
 * The common part of PendingEvent and CompletedEvent: the setid, the group, the originator and
 * the recipients. The setid ties a completed event to the pending events of the same
 * originator, recipients and group.
 */
public abstract class AbstractEvent
{
	/** The setid, shared by every event of the same originator, recipients and group. */
	protected String setid = null;
	
	/** The group (pre-arranged group or talkgroup) from which the event has been originated. */
	protected Group group = null;
	
	/** The user who has originated the event. */
	protected User originator = null;
	
	/** The users who are recipients of the event. */
	protected Vector<User> recipients = null;

	/**
	 * Generate setid.
	 * 
	 * @param originatingUserURI 
	 * 			   The URI of the user who has originated the event
	 * @param recipientUserURIList 
	 * 			   The Vector containing the URIs of the users who are recipient of the event
	 * @param groupURI 
	 * 			   The group (pre-arranged group or talkgroup) 
	 * 			    from which the event has been originated
	 * @return the string
	 */
	protected static String generateSetid(String originatingUserURI, Vector<String> recipientUserURIList, String groupURI)
	{
		// As PendingEvent.generateId, without type and direction, so a completed event finds the
		// pending events of every type.
		StringBuffer data = new StringBuffer("setid:");
		// The parts are joined with no separator, and a change in recipient order changes the
		// setid. A null recipient list throws NullPointerException.
		data.append(originatingUserURI);
		Iterator<String> it = recipientUserURIList.iterator();
		while (it.hasNext())
			data.append(it.next());

		data.append(groupURI);

		return getMD5Hash(data.toString());
	}
	
	/**
	 * Gets the MD5 hash of a text.
	 * 
	 * @param data
	 * 			  The text to hash
	 * @return
	 * 			  the hash as 32 hex digits
	 */
	protected static String getMD5Hash(String data)
	{
		String md5 = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data.getBytes());

			byte byteData[] = md.digest();
			// Signum 1 reads the 16 digest bytes as a positive number, so toString(16) gives no
			// minus sign. A digest whose first byte is below 0x10 gives 31 digits, which the loop
			// pads to 32.
			BigInteger bigInt = new BigInteger(1, byteData);
			md5 = bigInt.toString(16);
			// BigInteger drops leading zeros; pad back to 32 digits.
			while(md5.length() < 32)
				md5 = "0" + md5;
		} catch (NoSuchAlgorithmException e) {
			// On this path the method returns the empty string instead of throwing. Java platforms
			// are required to provide MD5.
			e.printStackTrace();
		}
		return md5;
	}

	/**
	 * Gets the setid.
	 * 
	 * @return the setid
	 */
	public String getSetid()
	{
		return setid;
	}

	/**
	 * Gets the group.
	 * 
	 * @return the group
	 */
	public Group getGroup()
	{
		return group;
	}

	/**
	 * Sets the group.
	 * 
	 * @param group the new group
	 */
	public void setGroup(Group group)
	{
		this.group = group;
	}

	/**
	 * Gets the originator.
	 * 
	 * @return the originator
	 */
	public User getOriginator()
	{
		return originator;
	}

	/**
	 * Gets the recipients.
	 * 
	 * @return the recipients
	 */
	public Vector<User> getRecipients()
	{
		// Returns the field itself, so changes made by the caller change this event. It is null
		// until a subclass sets it.
		return recipients;
	}
}
