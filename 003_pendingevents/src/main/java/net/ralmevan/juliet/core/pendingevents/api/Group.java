/*
 * Holds a group's URI, numeric type and display name, set through one of four constructors or the
 * setters, and printed by toString as a single tagged line.
 */
package net.ralmevan.juliet.core.pendingevents.api;

public class Group
{
	private String uri = "";
	/**
	 * Stays -1 unless the two- or three-argument constructor or setType sets it; the URI and
	 * display name start as empty strings.
	 */
	private int type = -1;
	private String dispName = "";
	
	public Group()
	{
		
	}
	public Group(String uri)
	{
		this.uri = uri;
		
	}
	
	public Group (String uri, int type)
	{
		this.uri = uri;
		this.type = type;
	}
	
	public Group (String uri, int type, String dispName)
	{
		this.uri = uri;
		this.type = type;
		this.dispName = dispName;
	}
	
	public String getDisplayName ()
	{
		return this.dispName;
	}
	public void setDisplayName (String dispName)
	{
		this.dispName = dispName;
	}
	public String getUri ()
	{
		return this.uri;
	}
	public void setUri (String uri)
	{
		this.uri = uri;
	}
	public int getType ()
	{
		return this.type;
	}
	public void setType (int type)
	{
		this.type = type;
	}
	
	@Override
	public String toString()
	{
		return new StringBuilder("<").append("Group: ").append("URI=").append(getUri()).append(" TYPE=").append(getType()).append(" DISPLAY_NAME=").append(getDisplayName()).append(">").toString();
	}	
}
