/*
 * Runs inside the exit progress dialog: it starts ExitThread, then waits on ExitAction.token for
 * up to ten seconds. If the thread is still alive and shutdown is still marked running after that
 * wait, it interrupts the thread and forces a logoff when a session exists. It then clears running
 * and disposes the API and connection itself.
 */
package net.ralmevan.juliet.actions;

import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.connection.ConnectionManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class ExitRunnable implements IRunnableWithProgress {

	public void run(IProgressMonitor monitor) {
		Thread t = new ExitThread(this, "exitThread", monitor);
		t.start();
		
		try {
			ExitAction.logger.info("ExitRunnable: started");
			synchronized (ExitAction.token) {
				// Wakes early when ExitThread notifies at its end; otherwise it returns after
				// 10000 ms.
				ExitAction.token.wait(10000);
			}
			
			if ((t != null) && (t.isAlive()) && (ExitAction.running)) {
				ExitAction.logger.debug("ExitRunnable: interrupt exit action");
				t.interrupt();
			    try {
			    	ExitAction.logger.info("ExitAction Sessions: "+PocClientApi.getInstance().getSession());
			    	if(PocClientApi.getInstance().getSession() != null) {
			    		ExitAction.logger.info("LOGOUT TIMEOUT: FORCELOGOFF");
			    		ExitAction.logger.warn("RegisterException during logoff in LogoutAction (new) forcelogoff");
			    		PocClientApi.getInstance().newForceLogoff(false, false);
			    	}
			    	// Clearing running here releases the wait loop in cleanClose, even though
			    	// ExitThread may still be working.
			    	ExitAction.running = false;
			    	ExitAction.logger.info("ExitRunnable:  ForceClose application");
			    } catch (Exception e) {

			    } finally {
			    	// Runs even when the forced logoff throws, and each release has its own try,
			    	// so a failed dispose does not prevent the disconnect.
			    	try {
					    PocClientApi.getInstance().dispose();
					} catch(Exception e) {
						ExitAction.logger.error("Failed to dispose pocclientapi");
					}
					try {
					    ConnectionManager.getInstance().disconnect();
					} catch(Exception e) {
						ExitAction.logger.error("Failed to disconnect connectionmanager");
					}
			    }
			}
			ExitAction.logger.info("ExitRunnable: continue");
		} catch (Exception e) {
			ExitAction.logger.info(" ExitRunnable unexpected: " + e);
		}
	}

}
