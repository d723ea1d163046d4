/*
 * Runs a low-priority background thread that calls loadConfiguration on the given
 * PersistenceManager, then waits up to UPDATE_DELAY (60000 ms, one minute) on its own monitor,
 * repeating while active is true. dispose sets active false and notifies that monitor under the
 * same lock, so a waiting thread wakes at once and leaves the loop.
 */
package net.ralmevan.juliet.core.pendingevents.internal.persistence;

import java.io.FileNotFoundException;

import net.ralmevan.juliet.core.pendingevents.api.PersistenceException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class PersistentDataUpdater extends Thread {

	private static Logger logger = LogManager.getLogger(PersistentDataUpdater.class.getName());

	/**
	 * the persistence manager
	 */
	 private PersistenceManager persistenceManager;
	
	 private boolean active = true;

	/**
	 * the update thread reloads the persistent data every 60 secs
	 */
	 private static final int UPDATE_DELAY = 60000;

	public PersistentDataUpdater(PersistenceManager persistenceManager) {
		super("PersistentDataUpdater");
		setPriority(MIN_PRIORITY);
		this.persistenceManager = persistenceManager;
	}

	@Override
	public void run() {
		logger.debug("Starting ConfigurationUpdater");
		while(active) {
			try {
				// A failed load is only printed, so later passes still run.
				try {
					persistenceManager.loadConfiguration();
				} catch (PersistenceException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				synchronized( this ) {
					wait(UPDATE_DELAY);
				}				
			} catch(InterruptedException e) {
				// An interrupt is logged and the loop carries on.
				logger.error(e.getMessage());
			}
		}
	}
	
	/**
	 * dispose this thread
	 */
	public void dispose() {
		logger.debug("Stopping PersistentDataUpdater");

	 	// Notify otherwise does not stop
	 	synchronized ( this ) {
			active = false;
			this.notify();
		}
	}
}
