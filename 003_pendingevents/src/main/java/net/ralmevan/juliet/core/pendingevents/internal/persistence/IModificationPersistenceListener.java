/*
 * Declares one no-argument callback, persistentDataChanged, for implementers.
 */
package net.ralmevan.juliet.core.pendingevents.internal.persistence;

public interface IModificationPersistenceListener {

	public void persistentDataChanged();
	
}
