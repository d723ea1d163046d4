/*
 * Performs the shutdown work off the UI thread: it logs off if a user is logged in and waits for
 * the logged-off event. It then stops and rewrites the persistence file, disposes the client API
 * and disconnects. Progress is reported on the dialog's monitor. At the end it clears
 * ExitAction.running and notifies ExitAction.token, which ends the waits in ExitRunnable and
 * cleanClose.
 */
package net.ralmevan.juliet.actions;

import java.io.IOException;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.connection.ConnectionManager;
import net.ralmevan.pocclientoma.persistence.PersistenceManager;
import net.ralmevan.pocclientoma.persistence.PersistenceManagerException;

import org.eclipse.core.runtime.IProgressMonitor;

class ExitThread extends Thread {
	private final IProgressMonitor monitor;
	final ExitRunnable owner;

	ExitThread(ExitRunnable owner, String name, IProgressMonitor monitor) {
		super(name);
		this.owner = owner;
		this.monitor = monitor;
	}

	public void run() {
		// Start time for the 60-second logoff deadline below.
		long currentTime = System.currentTimeMillis();
		monitor.beginTask(MessagesProvider.getString("LAYOUTMGR_EXIT_TASK_MONITOR"), 100);
		monitor.worked(20);
	    try {		    
		    /**
		     * Trying to logoff from POC session
		     */
		    if(PocClientApi.getInstance().isLoggedIn()) {
		    	 // Set before logoff so the loop below waits for processPocEvent to clear it on a
		    	 // logged-off response.
		    	 ExitAction.loggedIn = true;
				 PocClientApi.getInstance().logoff();
				 monitor.worked(10);
				 Thread.sleep(1000);
				 monitor.worked(10);
				 Thread.sleep(1000);
				 monitor.worked(10);
				 Thread.sleep(1000);
				 // For example, after the three fixed sleeps the poll starts about 3 s in and ends
				 // no later than about 60 s after the thread began. An interrupt arriving inside
				 // this loop is caught, and polling continues.
				 while(ExitAction.loggedIn && System.currentTimeMillis() < currentTime +60000) {
						 try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
					 }
				 }
				 monitor.worked(20);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Once one persistence step throws, the later ones are skipped; the error is printed,
			// and dispose still follows.
			PersistenceManager.getInstance().stopTimers();
			PersistenceManager.getInstance().purgePersistenceFile();
			monitor.worked(20);
			PersistenceManager.getInstance().saveFile();
			monitor.worked(20);
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (PersistenceManagerException e2) {
			e2.printStackTrace();
		} catch(Exception e2) {
			e2.printStackTrace();
		}

		try {
		    // Failures here are ignored, so running is still cleared and the waiters are still
		    // notified.
		    PocClientApi.getInstance().dispose();
		    monitor.worked(5);
		    ConnectionManager.getInstance().disconnect();
		    monitor.worked(5);
		} catch(Exception e) {
			//close with no problem
		}
		// Cleared before notifying, so that ExitRunnable, when woken, sees running false and skips
		// its forced close.
		ExitAction.running = false;
		synchronized(ExitAction.token) {
			ExitAction.token.notifyAll();
		}
	}
}
