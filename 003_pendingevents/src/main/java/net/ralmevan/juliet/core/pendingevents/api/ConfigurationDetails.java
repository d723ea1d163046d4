package net.ralmevan.juliet.core.pendingevents.api;

import java.util.Vector;

/**
 * <p>This class stores configuration details for the PendingEvents Manager.</p>
 * <p>It isn't stored in any local storage.</p>
 */
public class ConfigurationDetails
{	
	/** The show list containing pending event type items that should be shown. */
	private Vector<PendingEventType> typesShowList;
	
	/** The maximum time allowed for any pending event*/
	private long maxDurationTime = 0;
	
	/**
	 * Off by default. When true, an attended pending event is meant to be removed.
	 */
	private boolean attendedCleaningEnabled = false;

	/**
	 * Gets the types show list.
	 *
	 * @return the types show list
	 */
	public Vector<PendingEventType> getTypesShowList()
	{
		return typesShowList;
	}

	/**
	 * Sets the types show list.
	 *
	 * @param typesShowList the new types show list
	 */
	public void setTypesShowList(Vector<PendingEventType> typesShowList)
	{
		// Stores the caller's Vector itself, so later changes made to it through the caller's
		// reference show up here.
		this.typesShowList = typesShowList;
	}

	/**
	 * Gets the maximum duration time.
	 *
	 * @return the maximum duration time
	 */
	public long getMaxDurationTime()
	{
		return maxDurationTime;
	}

	/**
	 * Sets the maximum duration time.
	 *
	 * @param maxDurationTime the new maximum duration time
	 */
	public void setMaxDurationTime(long maxDurationTime)
	{
		this.maxDurationTime = maxDurationTime;
	}

	/**
	 * Instantiates a new configuration details.
	 */
	public ConfigurationDetails()
	{
		// Defaults to every type from getAllPendingEventTypes(). Whether
		// RECEIVED_GROUP_ADVERTISEMENT is included depends on ProductConfiguration at the moment
		// this object is built.
		typesShowList = PendingEventType.getAllPendingEventTypes();
	}
	
	/**
	 * Checks if is attended cleaning enabled.
	 * 
	 * @return true, if is attended cleaning enabled
	 */
	public boolean isAttendedCleaningEnabled()
	{
		return attendedCleaningEnabled;
	}
	
	/**
	 * Sets the attended cleaning enabled.
	 * 
	 * @param attendedCleaningEnabled
	 *            -true if an attended pending event should be removed
	 */
	public void setAttendedCleaningEnabled(boolean attendedCleaningEnabled)
	{
		this.attendedCleaningEnabled = attendedCleaningEnabled;
	}
	
}
