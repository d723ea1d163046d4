package net.ralmevan.juliet.core.pendingevents.internal.notification;

import java.util.Enumeration;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.ralmevan.juliet.core.pendingevents.api.IPendingEventsListener;
import net.ralmevan.juliet.core.pendingevents.internal.bom.IManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Broadcasts notifications to listeners on a pool of five worker threads that share one queue.
 */
public class PendingEventsNotificationManager implements IManager
{
	static Logger logger = LogManager.getLogger(PendingEventsNotificationManager.class.getName()); 
	/**
	 * reference to the single instance of this class
	 */
	private static PendingEventsNotificationManager singleton = null;
	
	/**
	 * listeners in order of subscription 
	 */
	private Vector<IPendingEventsListener> listeners;
	
	private final static int INITIAL_SIZE_OF_THREADS_POOL = 5;
	
	 private boolean isInitialized = false;

	 private NotifierThread[] threadsGroup;
	
	 private Queue<PendingEventsNotification> events = new ConcurrentLinkedQueue<PendingEventsNotification>(); 
	
	/**
	 * get singleton instance
	 */	
	public synchronized static PendingEventsNotificationManager getInstance() 
	{
		if ( singleton == null ) { singleton = new PendingEventsNotificationManager(); }

		return singleton;
	}	

	
	/**
	 * constructor
	 */
	public PendingEventsNotificationManager()
	{
		threadsGroup = new NotifierThread[INITIAL_SIZE_OF_THREADS_POOL];		
	}
	
	/**
	 * add listener 
	 * @param listener new listener object
	 */
	public void addListener(IPendingEventsListener listener)
	{
		// The list is created in initialize(), so listeners can be added only after it has run.
		listeners.add(listener);
	}
	
	/**
	 * remove listener
	 * 
	 * @param listener the listener to remove
	 * @return true if successful
	 */
	public boolean removeListener(IPendingEventsListener listener)
	{
		return listeners.remove(listener);
	}
	
	public void removeAllListeners()
	{
		listeners.clear();
	}
	
	public Enumeration<IPendingEventsListener> getListeners()
	{
		return listeners.elements();
	}
	
	/**
	 * send all listeners this notification
	 * @param notification the notification to broadcast
	 */
	public void notifyAll( PendingEventsNotification notification )
	{
		// Takes an argument, so this overloads Object.notifyAll() and wakes no monitor waiters.
		Enumeration<IPendingEventsListener> enume = getListeners();

		// If there are listeners that needed to be notified
		if( null != enume)
		{
			while(enume.hasMoreElements()) 
			{
				// each listener gets its own copy, since queued notifications are invoked later
				PendingEventsNotification copy = notification.copy();
				// One queued copy per listener. The copies may run on different threads, so the
				// order of calls across listeners is not fixed.
				copy.setRecipient(enume.nextElement());
				notify(copy);
			}
		}
	}
	


	/**
	 * @see net.ralmevan.juliet.core.pendingevents.internal.bom.IManager#dispose()
	 */
	@Override
	public void dispose()
	{
		// Each thread finishes the notification it is running before it ends. Queued notifications
		// are not cleared and are picked up after the next initialize().
		if (isInitialized == true)
		{
			for (int i  = 0; i < threadsGroup.length; i++)
			{
				if (threadsGroup[i] != null)
				{
					threadsGroup[i].stopThread();
				}
			}
			isInitialized = false;
			logger.info("PendingEventsNotificationManager has been disposed");
		} else {
			logger.info("PendingEventsNotificationManager is already disposed");
		}
	}

	/**
	 * @see net.ralmevan.juliet.core.pendingevents.internal.bom.IManager#initialize()
	 */
	@Override
	public void initialize()
	{
		if (isInitialized == false)
		{
			// A new list is made on every initialize, so reset() drops every listener registered
			// before it.
			listeners = new Vector<IPendingEventsListener>();
			for(int i = 0; i < INITIAL_SIZE_OF_THREADS_POOL; i++)
			{
				threadsGroup[i] = new NotifierThread(("PendingEventNotifierThread" + i));
				threadsGroup[i].start();
			}
			isInitialized = true;
			logger.info("PendingEventsNotificationManager initialized with "+INITIAL_SIZE_OF_THREADS_POOL+" running threads.");
		} else {
			logger.info("PendingEventsNotificationManager is already initialized");
		}
	}
	
	
	/**
	 * cause the notifier to send the notification
	 * @param event the notification to send
	 */
	public void notify( PendingEventsNotification event )
	{
		// The queue is concurrent, so each notification is polled by at most one thread.
		events.add(event);
		
		// Every thread is woken; those that find the queue empty go back to waiting.
		synchronized(threadsGroup) {
			
			for(int i = 0; i < threadsGroup.length; i++){
				threadsGroup[i].wakeUp();
			}  
		}
	}
	
	/**
	 * @see net.ralmevan.juliet.core.pendingevents.internal.bom.IManager#reset()
	 */
	@Override
	public void reset()
	{
		dispose();
		initialize();
	}
	
	private class NotifierThread extends Thread {
		
		private boolean running = true;
		private Object lock = new Object();
		
		public NotifierThread(String name){super(name);}
		
		@Override
		public void run(){
			// An exception from a notification is printed and the thread carries on with the next
			// one.
			while (running){
				try{
					//retrieves and removes event from queue
			        PendingEventsNotification n = events.poll();
			        if(n!=null)
			        	n.invoke();
			        else {
			        	synchronized(lock){
			        		// Woken by wakeUp() or stopThread(); the running check right after
			        		// tells the two apart.
			        		if (running && events.isEmpty())
			        			lock.wait();
			        	}
			        
			        	//force killing the thread
			        	if(!running)
			        		return;
			        }
				}
				catch(Exception e){e.printStackTrace();}
			}
			logger.debug(getName()+" died.");
		}
		
		public void stopThread(){
			if(!running)
				return;
			running = false;
			synchronized(lock){
				lock.notify();
			}
		}
		
		/** 
	     * Wakeup thread.. 
	     */
	    public void wakeUp(){  
	        synchronized(lock) {  
	            lock.notify();  
	        }  
	    }
	}
}
