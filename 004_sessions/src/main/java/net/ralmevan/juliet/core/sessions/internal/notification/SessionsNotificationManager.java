package net.ralmevan.juliet.core.sessions.internal.notification;

import java.util.Enumeration;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.ralmevan.juliet.core.sessions.api.ISessionsListener;
import net.ralmevan.juliet.core.sessions.internal.bom.IManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class allows to notify all the {@link ISessionsListener} about session event occurrence.<br>
 * Think of it more as pending event queue processor. New listeners can be added via {@link #addListener(ISessionsListener)}<br>
 * method and all events can be consumed using one of the {@link #notify(SessionsNotification)} methods.
 * @see SessionsNotification
 */
public class SessionsNotificationManager implements IManager {
	
	static Logger logger = LogManager.getLogger(SessionsNotificationManager.class.getName());
	
	private static SessionsNotificationManager singleton = null;
	
	private Vector<ISessionsListener> listeners;

	private static final int INITIAL_SIZE_OF_THREADS_POOL = 5;
	
	private boolean isInitialized = false;
	
	private NotifierThread[] threadsGroup;
	
	private Queue<SessionsNotification> events = new ConcurrentLinkedQueue<SessionsNotification>();
	
	/**
	 * Returns the shared instance, creating it on first use. 
	 * @return The SessionsNotificationManager instance.
	 */
	public synchronized static SessionsNotificationManager getInstance() {
		if ( singleton == null ) {
			singleton = new SessionsNotificationManager();
		}
		return singleton;
	}

	/**
	 * Constructs the instance of the object.
	 */
	public SessionsNotificationManager() {	
		///Create the array with required threads
		threadsGroup = new NotifierThread[INITIAL_SIZE_OF_THREADS_POOL];
	}
	
	/**
	 * Adds listener to a vector of listeners
	 * @param listener The listener to add
	 */
	public void addListener(ISessionsListener listener) {
		// listeners is created only in initialize, so calling this before initialize throws
		// NullPointerException.
		listeners.add(listener);
	}
	
	/**
	 * Removes listener from the vector of listeners
	 * @param listener The listener to remove
	 * @return true if the listener was present
	 */
	public boolean removeListener(ISessionsListener listener) {
		return listeners.remove(listener);
	}

	/**
	 * Removes all previously added listeners
	 */
	public void removeAllListeners() {
		listeners.clear();
	}
	
	/**
	 * Returns all the currently added listeners
	 * @return Listeners.
	 */
	public Enumeration<ISessionsListener> getListeners() {
		return listeners.elements();
	}
	
	/**
	 * Set up recipient notification object to listeners enumeration and call it.
	 * @param notification The SessionsNotification object containing the notification
	 * and optional arguments.
	 */
	public void notifyAll(SessionsNotification notification) {
		
		Enumeration<ISessionsListener> en = getListeners();
		if ( en!= null ) {
			
			while( en.hasMoreElements() ) {
				///Adds the recipient and notify
				notify(notification.withRecipient(en.nextElement()));
			}			
		}
	}
	
	/*
	 * Stops all threads
	 */
	@Override
	public void dispose() {
		if(isInitialized) {
			for(int i=0; i < threadsGroup.length; i++) {
				if(threadsGroup[i] != null) {
					// This only signals and does not wait for the thread to end. A thread may
					// still finish its current invoke, and queued events stay in events.
					threadsGroup[i].stopThread();
				}
			}
			isInitialized = false;
			logger.info("PendingEventsNotificationManager has been disposed");
		}else {
			logger.info("PendingEventsNotificationManager is already disposed");
		}
	}

	@Override
	public void initialize() {
		if(!isInitialized) {
			///Create array of listeners.
			listeners = new Vector<ISessionsListener>();
			///Run all threads.
			for(int i=0; i < INITIAL_SIZE_OF_THREADS_POOL; i++) {
				// Every initialize after dispose starts new threads in place of the stopped ones.
				threadsGroup[i] = new NotifierThread("PendingEventNotifierThread" + i);
				threadsGroup[i].start();
			}
			isInitialized = true;
			logger.info("PendingEventsNotificationManager initialized with " + INITIAL_SIZE_OF_THREADS_POOL + " running threads.");
		}else {
			logger.info("PendingEventsNotificationManager is already initialized");
		}
	}

	/**
	 * The divergence of notification request and it's processing
	 * @param event Event to notify listeners about
	 */
	public void notify(SessionsNotification event) {

		// The event is queued before the wake-up so that a woken thread can find it. All five
		// threads are woken, and the ConcurrentLinkedQueue poll hands each event to one thread
		// only. This must run after initialize, or the array entries are still null.
		events.add(event);
		synchronized (threadsGroup) {
			for(int i=0; i < threadsGroup.length; i++)
				threadsGroup[i].wakeUp();
		}
	}
	
	////-------------Inner class------------------------
	
	private class NotifierThread extends Thread  {

		private boolean running = true;
		
		private Object lock = new Object();

		public NotifierThread(String threadName) {
			super(threadName);
		}

		public void run() {
			while (running) {
				try {
					/**
					 * Get oldest message. If not found, wait.
					 */
					SessionsNotification entity = events.poll();
					// Exceptions from invoke, including a missing method, are caught below, and
					// the thread keeps polling.
					if(entity != null) {
						//Invoke recipient's method
						entity.invoke();
					}else {
						synchronized (lock) {
							logger.trace(getName() + " waiting.");
							synchronized (lock) {
								if (running && events.isEmpty())
									lock.wait();
							}
							logger.trace(getName() + " waked up.");
							if (!running) {
								logger.trace(getName() + " died.");
								return;
							}
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			logger.debug(getName() + " died.");
		}

		/**
		 * Stop the running thread
		 */
		public void stopThread() {
			///Avoid double stop.
			if (!running)
				return;

			// running is cleared before notify, so the woken thread sees false and returns.
			running = false;
			synchronized (lock) {
				lock.notify();
			}
		}
		
		public void wakeUp() {
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	@Override
	public void reset() {
		dispose();
		// initialize replaces the listeners Vector, so listeners must be added again after a
		// reset. Events still queued are picked up by the new threads.
		initialize();
	}
}
