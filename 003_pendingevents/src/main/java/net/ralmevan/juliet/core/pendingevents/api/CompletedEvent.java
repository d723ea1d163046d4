package net.ralmevan.juliet.core.pendingevents.api;

import java.util.Iterator;
import java.util.Vector;

/**
 * The Class CompletedEvent.
 */
public class CompletedEvent extends AbstractEvent
{
	/**
	 * It is a factory method. It creates a CompletedEvent object 
	 * with the parameters received like arguments.
	 * @param originatingUserURI -
	 * 				the URI of the user who has originated the pending event
	 * @param recipientUserURIList -
	 * 				the Vector containing the URIs of the users who are recipient of the pending event
	 * @param groupURI -
	 * 				the group (pre-arranged group or talkgroup) from which the pending event has been originated
	 * @return
	 * 				a CompletedEvent object
	 */
	public static CompletedEvent createCompletedEvent(String originatingUserURI, Vector<String> recipientUserURIList, String groupURI)
	{
		// recipientUserURIList must not be null; an empty list gives an event with no recipients.
		User originator = new User(originatingUserURI);
		Vector<User> recipients = new Vector<User>();
		Iterator<String> it = recipientUserURIList.iterator();
		while (it.hasNext())
			recipients.add(new User(it.next()));

		Group group = new Group(groupURI);
		// Only the setid is derived, from the originator, recipient and group URIs. No id, type,
		// direction, timestamp or state is set, unlike PendingEvent.
		return new CompletedEvent(generateSetid(originatingUserURI, recipientUserURIList, groupURI), group, originator, recipients);
	}
	
	/**
	 * Instantiates a new completed event.
	 *
	 * @param setid the setid
	 * @param group the group
	 * @param originator the originator
	 * @param recipients the recipients
	 */
	private CompletedEvent(String setid, Group group, User originator, Vector<User> recipients)
	{
		this.setid=setid;
		this.group=group;
		this.originator=originator;
		this.recipients=recipients;
	}
	
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer("<PendingEvent:");
		
		buffer.append(" Setid=");
		buffer.append(getSetid());

		buffer.append(" Originator=");
		buffer.append(getOriginator().toString());
		
		buffer.append(" Group=");
		buffer.append(getGroup().toString());
		
		// Each recipient is followed by a comma, the last one too. For example, recipients A and B
		// give "A,B,".
		Iterator<User> it = getRecipients().iterator();
		buffer.append(" Recipients=(");
		while (it.hasNext())
		{
			buffer.append(it.next().toString());
			buffer.append(",");
		}
		return buffer.toString();
	}
	
	
}
