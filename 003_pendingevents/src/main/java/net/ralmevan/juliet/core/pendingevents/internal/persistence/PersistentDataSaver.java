package net.ralmevan.juliet.core.pendingevents.internal.persistence;

import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is a timer task that saves the persistence file.
 */
class PersistentDataSaver extends TimerTask {
	
	/**
	 * local logger
	 */
	private static Logger logger = LogManager.getLogger(PersistentDataSaver.class.getName());

	/**
	 * Timer task. Saves the persistence file
	 * 
	 * @see TimerTask#run()
	 */
	@Override
	public void run() {		
		// Exceptions are logged rather than thrown, because an exception escaping a TimerTask ends
		// its Timer's thread and cancels all later runs.
		try {
			PersistenceManager.getInstance().saveFile();
			logger.trace("Persistence file save timer executed");
		} catch (Exception e) {
				logger.error(e.getMessage());
		}
	}	
	
}
