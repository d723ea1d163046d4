/*
 * Logs the user off the PoC client from the workbench menu, with a non-cancelable progress dialog
 * shown while logoff runs on a separate thread. If logoff has not finished within ten seconds, the
 * thread is interrupted and, if a session still exists, a forced logoff is issued. After the
 * dialog returns, the persistence manager saves its file whatever the logoff result. The action
 * registers as a PocClientApi listener and is enabled only between a login event and a logoff
 * event.
 */
package net.ralmevan.juliet.actions;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PersistenceManager;
import net.ralmevan.pocclientoma.persistence.PersistenceManagerException;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Action that logs the user off the PoC server.
 */
public class LogoutAction extends RomeoAction implements
		IPocClientListener {
	protected static String CMD_ID = "net.ralmevan.juliet.actions.LogoutAction";
	
	/**
	 * The constructor.
	 */
	public LogoutAction () {
		super(CMD_ID);
		// Starts disabled; processPocEvent enables it once a login succeeds.
		setEnabled(false);
		PocClientApi.getInstance().addListener(this);
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_FILE_LOGOUT"));
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"net.ralmevan.juliet", "images/logout.png"));

	}
	
	/**
	 * The id is ignored; this delegates to the no-argument constructor.
	 */
	public LogoutAction (String pId) {
		this();
	}
	
	public LogoutAction(IWorkbenchWindow window) {
		super(window);
		setEnabled(false);
		PocClientApi.getInstance().addListener(this);
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_FILE_LOGOUT"));
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"net.ralmevan.juliet", "images/logout.png"));
	}

	public void run(IAction action) {
		this.run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Unregisters this action from the PoC client.
	 */
	public void dispose() {
	
		PocClientApi.getInstance().removeListener(this);
	}

	/**
	 * Caches the workbench window.
	 */
	@Override
	public void init(IWorkbenchWindow _window) {
		window = _window;
	}

	public void processBuddyList(BuddyList buddyList) {
	}

	/**
	 * This handler is invoked on registration response
	 */
	public void processPocEvent(PoCEvent event) {
	
		// Reverse of LoginAction: a login enables logout, while a normal or forced logoff disables
		// it.
		if (event.getResponseEvent() != null) {
			ResponseEvent responseEvent = event.getResponseEvent();
			/**
			 * PocEvent contains response event which either
			 * responseEvent.getLoggedIn() != null, if successfully loggedin
			 * responseEvent.getLoggedOff() != null, if successfully loged off
			 */
			if (responseEvent.getLoggedIn() != null) {

				setEnabled(true);
			
			} else if (responseEvent.getLoggedOff() != null) {

				setEnabled(false);

			} else if (responseEvent.getForcedLoggedOff() != null) {

				setEnabled(false);

			}

		}
	
	}

	public void processPocHistoryHistory(History history) {
	}

	// Logoff with progress shown in a ProgressMonitorDialog
	final IRunnableWithProgress logoutRunnable = new IRunnableWithProgress() {

		public void run(IProgressMonitor monitor) {
			
			String message = MessagesProvider.getString("LOGOUT_ACTION_MSG_DISCONNECTING");
			// The task has 100 units, all reported at once at the end, so the bar shows no
			// intermediate progress.
			monitor.beginTask(message, 100);
			// Logoff runs in its own thread so that a hanging deregistration
			// can be cut off after a timeout
			Thread t = new Thread("logoffThread") {
				@Override
				public void run() {
					try {
						// Any exception from logoff is caught and logged here, so it never reaches
						// the progress dialog.
						PocClientApi.getInstance().logoff();
					} catch (Exception ex) {
						logger.error(ex+" (logoffThread interrupted by timeout");
					}
				}
			};
			t.start();
			try {
				// Waits at most 10000 ms for logoff; the join returns earlier if the thread ends
				// first.
				t.join(10000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				logger.info("LogoutRunnable: started");
				// Logoff timed out: force the logoff if a session still exists
				if (t != null && t.isAlive()) {
					t.interrupt();
					if (PocClientApi.getInstance().getSession() != null) {
						logger.info("LOGOUT TIMEOUT: FORCELOGOFF");
						logger.warn("RegisterException during logoff in LogoutAction (new) forcelogoff");
						PocClientApi.getInstance().newForceLogoff(false, false);

					}
	

				}
			} catch (IllegalStateException ex) {
				logger.info(" LogoutRunnable:Illegal state exception !" + ex);
			} catch (Exception ex) {
				logger.info(" LogoutRunnable:otherReason:" + ex);
			}
			monitor.worked(100);

	
		}
	};
	private static Logger logger = LogManager.getLogger(LogoutAction.class
			.getName());

	@Override
	public void run() {

		logger.debug("----->logout action  ");
		
			ProgressMonitorDialog progress = new ProgressMonitorDialog(
					PlatformUI.getWorkbench().getDisplay().getActiveShell());
			progress.setCancelable(false);
			try {
				// fork=true runs logoutRunnable off the UI thread, and cancelable=false blocks
				// cancelling. The call returns once the runnable ends, so saving follows the
				// logoff attempt.
				progress.run(true, false, logoutRunnable);
			}

			catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	
			
			try {
				// Persists data after every logout attempt, including timed-out ones; failures are
				// only printed.
				PersistenceManager.getInstance().saveFile();
				
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (PersistenceManagerException e1) {
				e1.printStackTrace();
			}
		

	}

	

	@Override
	public String getCommandId() {
		return CMD_ID;
	}
}
