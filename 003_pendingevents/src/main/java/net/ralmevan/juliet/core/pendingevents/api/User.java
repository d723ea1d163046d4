/*
 * Holds a user's URI, which can't be changed after construction. equals and hashCode are not
 * overridden, so two User objects are equal only when they are the same object.
 */
package net.ralmevan.juliet.core.pendingevents.api;

/**
 * A user taking part in a pending event, known by URI.
 */
public class User
{
	private String uri = "";
	
	public User(String uri)
	{
		this.uri = uri;
	}
	
	public String getUri ()
	{
		return this.uri;
	}
	
	@Override
	public String toString()
	{
		return new StringBuilder("<").append("User: ").append("URI=").append(getUri()).append(">").toString();
	}	
}
