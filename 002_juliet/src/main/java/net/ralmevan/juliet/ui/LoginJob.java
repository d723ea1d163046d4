/*
 * Drives one interactive logon. It registers as a PoC client listener, opens a non-cancelable
 * progress dialog on the UI thread and, on a worker thread, calls logon and then blocks on token.
 * Callbacks to processPocEvent turn connection-status codes into progress steps and record
 * success, failure, timeout and error codes. They wake the worker through token, either directly
 * or through showErrorMessages. Error texts gather in errorMessages and are shown together in one
 * error dialog, which then empties the list. The listener is removed once the progress dialog
 * returns.
 */
package net.ralmevan.juliet.ui;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Vector;

import net.ralmevan.juliet.JulietApplicationEventManager;
import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.omasdk.omapoc.PocServiceException;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.licensinglite.LicensingLiteException;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.ConnectionStatus;
import net.ralmevan.pocclientoma.persistence.ErrorEvent;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.LoggedIn;
import net.ralmevan.pocclientoma.persistence.LogonUser;
import net.ralmevan.pocclientoma.persistence.PersistenceManagerException;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;

public class LoginJob implements IPocClientListener {

	private static Logger logger = LogManager.getLogger(LoginJob.class.getName());

	/**
	 * Set once a logon outcome or a handled error code arrives and never reset by the callbacks,
	 * so each later event also calls showErrorMessages.
	 */
	private boolean logProcDone;
	/**
	 * Guards error code 803 so its licence message and monitor completion happen only on its first
	 * arrival.
	 */
	private boolean licProcDone;
	private ProgressMonitorDialog progress;
	/**
	 * Monitor shared by the waiting worker and the notifying callbacks; it carries no data.
	 */
	private Object token = new Object();
	/**
	 * Null until the worker in run creates a fresh list; callbacks append to it and
	 * showErrorMessages clears it after display.
	 */
	private Vector<String> errorMessages;
	private boolean autoLogin;
	private String user;
	private String domain;
	private String password;
	private String alias;
	private boolean checkBoxRememberLogin;
	private boolean checkBoxRememberPassword;
	private boolean checkBoxAutoLogin;
	private String connectionName;
	private Long privacyTimestamp;
	private static final String tableName = "ralmevan";
	private static final String databaseName = "ralmevan";

	/**
	 * Registering with the PocClientApi singleton here means events reach processPocEvent from
	 * construction on, before run is called; the listener is removed at the end of run.
	 */
	public LoginJob(boolean autoLogin, String _user, String _domain, String _password, String _alias,
			boolean checkBoxRememberLogin, boolean checkBoxRememberPassword, boolean checkBoxAutoLogin,
			String connectionName, Long privacyTimestamp) {
		this.autoLogin = autoLogin;
		user = _user;
		domain = _domain;
		password = _password;
		alias = _alias;
		this.checkBoxRememberLogin = checkBoxRememberLogin;
		this.checkBoxRememberPassword = checkBoxRememberPassword;
		this.checkBoxAutoLogin = checkBoxAutoLogin;
		this.connectionName = connectionName;
		errorMessages = null;
		this.privacyTimestamp = privacyTimestamp;
		PocClientApi.getInstance().addListener(this);
	}

	public void run() {
		// asyncExec returns at once, so run does not block its caller; the dialog and the logon
		// start later on the UI thread.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				progress = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
				progress.setCancelable(false);
				try {
					// fork true runs the body on a separate thread, so token.wait blocks that
					// thread rather than the UI thread; cancelable false matches
					// setCancelable(false).
					progress.run(true, false, new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor) {
							String message = MessagesProvider.getString("LOGONFORM_ACTION_MSG_CONNECTING");
							// The task has 100 units: the two worked(10) calls here plus the
							// increments from processPocEvent. Codes that add 100 fill the bar at
							// once.
							monitor.beginTask(message, 100);	
							logProcDone = false;
							licProcDone = false;
							errorMessages = new Vector<String>();
							// The lock is held across logon, so a notifyAll from another thread
							// waits until token.wait releases the lock.
							synchronized (token) {
								try {
									monitor.worked(10);
									PocClientApi.getInstance().logon(user, domain, password, alias,
											ProductConfiguration.hasToLogoutXmlNotFound());	
									monitor.worked(10);	
									// released by processPocEvent or showErrorMessages
									token.wait();
								} catch (InterruptedException e) {
									int counter = 0;
									if (counter > 1)
										counter++;
									e.printStackTrace();
								} catch (LicensingLiteException e) {
									e.printStackTrace();
									// The licence exception yields a message only when this
									// configuration flag is set; otherwise it is only printed and
									// no dialog follows.
									if (ProductConfiguration.hasToLogoutXmlNotFound()) {
										errorMessages.add(MessagesProvider.getString("ERROR_CODE_833"));
									}
								}
							}
							monitor.done();
							// Messages still left here were not shown by a callback, such as the
							// licence message above.
							if (errorMessages.size() > 0) {
								showErrorMessages(MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), errorMessages);
							}
						}
					});
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				} catch (InvocationTargetException ite) {
					ite.printStackTrace();
				}

				// Reached only after the progress dialog closes, so events arriving afterwards no
				// longer reach this instance.
				PocClientApi.getInstance().removeListener(LoginJob.this);

			}
		});
	}

	/**
	 * Called by the PoC client with each event. The response part, carrying a connection status
	 * and a logon outcome, and the error part, carrying a numeric code, are checked independently
	 * in one call.
	 */
	public void processPocEvent(PoCEvent event) {
		String workedDesc = "";
		int worked = 0;
		ResponseEvent responseEvent = event.getResponseEvent();
		if (event.getResponseEvent() != null) {
			String connectionStatusErrorMessage = null;
			ConnectionStatus conStatus = responseEvent.getConnectionStatus();
			if (conStatus != null) {

				// Each status adds its worked units and sets the task name; for example, code 12
				// adds 20 units with the server-connected text. Code 4 and unlisted codes leave
				// the description empty, so the task name is cleared; unlisted codes add 0 units.
				switch (conStatus.getCode()) {
				case 1:
					workedDesc = MessagesProvider.getString("LOGONFORM_ACTION_MSG_CONNECTINGLAN");
					worked = 10;
					break;
				case 2:
					workedDesc = MessagesProvider.getString("LOGONFORM_ACTION_MSG_CONNECTED");
					worked = 10;
					break;
				case 3:
					worked = 10;
					workedDesc = MessagesProvider.getString("LOGONFORM_ACTION_MSG_NOT_CONNECTED");
					connectionStatusErrorMessage = MessagesProvider.getString("LOGONFORM_ACTION_MSG_ERROR_LAN_CONNECTION");
					break;
				case 4:
					worked = 10;
					break;
				case 5:
					workedDesc = MessagesProvider.getString("LOGONFORM_ACTION_MSG_CONNECTED");
					worked = 10;
					break;
				case 6:
					// Codes 6, 9, 10 and 13 add 100 units, filling the bar; only codes 3 and 6
					// also queue an error message.
					worked = 100;
					workedDesc = MessagesProvider.getString("LOGONFORM_ACTION_MSG_NOT_CONNECTED");
					connectionStatusErrorMessage = MessagesProvider.getString("LOGONFORM_ACTION_MSG_ERROR_RAS_CONNECTION");
					break;
				case 7:
					worked = 10;
					workedDesc = MessagesProvider.getString("LOGONFORM_ACTION_MSG_VPN_CONNECTING");
					break;
				case 8:
					worked = 10;
					workedDesc = MessagesProvider.getString("LOGONFORM_ACTION_MSG_VPN_CONNECTED");
					break;
				case 9:
					worked = 100;
					workedDesc = MessagesProvider.getString("LOGONFORM_ACTION_MSG_ERROR_VPN");
					break;
				case 10:
					worked = 100;
					workedDesc = MessagesProvider.getString("LOGONFORM_ACTION_MSG_ERROR_VPN_NOT_INSTALLED");
					break;
				case 11:
					worked = 10;
					workedDesc = MessagesProvider.getString("LOGONFORM_ACTION_MSG_POCSERVER_CONNECTING");
					break;
				case 12:
					workedDesc = MessagesProvider.getString("LOGONFORM_ACTION_MSG_POCSERVER_CONNECTED");
					worked = 20;
					break;
				case 13:
					worked = 100;
					workedDesc = MessagesProvider.getString("LOGONFORM_ACTION_MSG_ERROR_POCSERVER");
					break;
				// Code 16 reports two steps: 10 units for published settings right away, then 20
				// units for loading history at the shared update below.
				case 16:
					worked = 10;										   
					workedDesc = MessagesProvider.getString("LOGONFORM_ACTION_MSG_POCSETTINGS_PUBLISHED");
					updateProgress(workedDesc, worked);
					worked = 20;					
					workedDesc = MessagesProvider.getString("LOGONFORM_ACTION_MSG_LOADING_HISTORY_DATA");
					// When multiple one-to-one sessions are not allowed, the call acceptance mode
					// is set to accept; a failure here is printed and the event is still
					// processed.
					if (!ProductConfiguration.allowMultipleOneToOne())
						try {
							PocClientApi.getInstance().setCallAcceptanceModeAccept();
						} catch (PocServiceException e) {
							e.printStackTrace();
						}
					break;
				default:
					break;
				}
				updateProgress(workedDesc, worked);
				if (connectionStatusErrorMessage != null) {
					errorMessages.add(connectionStatusErrorMessage);
				}
			}
			String responseEventErrorMessage = null;
			LoggedIn logged = responseEvent.getLoggedIn();
			// The outcomes are checked in this order and only the first present one is handled;
			// each of them sets logProcDone and wakes the worker.
			if (logged != null) {
				// Only a manual logon stores the entered credentials and checkbox choices.
				if (!autoLogin) {
					JulietApplicationEventManager.setLoggedInUserInfo(user, domain, password, alias,
							checkBoxRememberLogin, checkBoxRememberPassword, checkBoxAutoLogin, connectionName, true,
							privacyTimestamp);
				}
				logProcDone = true;

				PocClientApi.getInstance().setAutoLoggingOn(false);
				PocClientApi.getInstance().setHAFailoverDetected(false);

				synchronized (token) {
					token.notifyAll();
				}
			} else if (responseEvent.getLoginFailed() != null) {
				logProcDone = true;
				synchronized (token) {
					token.notifyAll();
				}
				// Failure and timeout wake the worker first, then save the last logon user with
				// auto-login off when this job is automatic.
				disableAutoLogin();
			} else if (responseEvent.getLoginTimeout() != null) {
				logProcDone = true;
				synchronized (token) {
					token.notifyAll();
				}
				disableAutoLogin();
				responseEventErrorMessage = MessagesProvider.getString("LOGONFORM_ERROR_TIMEOUT");
			} else if (responseEvent.getForcedLoggedOff() != null) {
				logProcDone = true;
				synchronized (token) {
					token.notifyAll();
				}
			}
			if (responseEventErrorMessage != null) {
				errorMessages.add(responseEventErrorMessage);
			}
		}
		String errorEventErrorMessage = null;
		ErrorEvent errorEvent = event.getErrorEvent();
		if (errorEvent != null) {
			// Each known code sets both flags and queues one message; unknown codes change nothing
			// here.
			if (errorEvent.getCode() == 803) {
				// The progress monitor is finished on the UI thread, guarded against a null
				// monitor.
				if (!licProcDone) {
					logProcDone = true;
					licProcDone = true;
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						public void run() {
							if (progress.getProgressMonitor() != null)
								progress.getProgressMonitor().done();
						}
					});
					errorEventErrorMessage = MessagesProvider.getString("MESSAGEBOX_LICENSE_INTERNET_MESSAGE");
				}
			} else if (errorEvent.getCode() == 800) {
				logProcDone = true;
				licProcDone = true;
				errorEventErrorMessage = MessagesProvider.getString("LOGONFORM_ACTION_CONFIGURATION_ERROR");
			} else if (errorEvent.getCode() == 833) {
				logProcDone = true;
				licProcDone = true;
				errorEventErrorMessage = MessagesProvider.getString("ERROR_CODE_833");
			} else if (errorEvent.getCode() == 860) {
				logProcDone = true;
				licProcDone = true;
				errorEventErrorMessage = "User account blocked";
			} else if (errorEvent.getCode() == 802) {
				logProcDone = true;
				licProcDone = true;
				errorEventErrorMessage = MessagesProvider.getString("ERROR_CODE_802");
			} else if (errorEvent.getCode() == 996) {
				logProcDone = true;
				licProcDone = true;
				errorEventErrorMessage = MessagesProvider.getString("LOGONFORM_ACTION_LICENSE_LITE_EXPIRED");
			} else if (errorEvent.getCode() == 995) {
				logProcDone = true;
				licProcDone = true;
				errorEventErrorMessage = MessagesProvider.getString("LOGONFORM_ACTION_LICENSE_LITE_ERROR");
			} else if (errorEvent.getCode() == 997) {
				logProcDone = true;
				licProcDone = true;
				errorEventErrorMessage = MessagesProvider.getString("LOGONFORM_ACTION_LICENSE_LITE_CONNECTION_ERROR");
			}
			if (errorEventErrorMessage != null) {
				errorMessages.add(errorEventErrorMessage);
			}
		}
		// Shows and clears queued messages, which also wakes the worker; with an empty list
		// nothing is shown and token is not notified.
		if (logProcDone) {
			showErrorMessages(MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"), errorMessages);
		}
	}

	/**
	 * Buddy list and history events are ignored by this listener.
	 */
	public void processBuddyList(BuddyList buddyList) {
	}

	public void processPocHistoryHistory(History history) {
	}

	/**
	 * syncExec makes the calling thread wait until the monitor is updated on the UI thread;
	 * internalWorked adds w units to the running total. The null check covers a dialog without a
	 * monitor, and any exception is printed rather than thrown back to the event source.
	 */
	private void updateProgress(final String msg, final int w) {
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				try {
					if (progress.getProgressMonitor() != null) {
						progress.getProgressMonitor().internalWorked(w);
						progress.getProgressMonitor().setTaskName(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Only for automatic logons: rewrites the last logon user, keeping its stored fields except
	 * the seventh argument, which is passed as false, then saves. Save failures are only printed.
	 */
	private void disableAutoLogin() {
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				if (autoLogin) {
					LogonUser lu = PocClientApi.getInstance().getLogonHistoryManager().getLastLogonUser();
					PocClientApi.getInstance().getLogonHistoryManager().setCurrentLogonUser(lu.getUser(), lu.getDomain(), lu.getPassword(),
							lu.getMnemonic(), lu.getIsUserRemindingEnable(), lu.getIsPasswordRemindingEnable(), false,
							lu.getConnectionName(), lu.isPrivacyAccepted(), lu.getPrivacyAcceptedTimestamp());
					try {
						PocClientApi.getInstance().getLogonHistoryManager().save();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (PersistenceManagerException e) {
						e.printStackTrace();
					}
				}

			}
		});

	}

	/**
	 * Synchronized on the job so two callers do not compose and clear the list at the same time;
	 * the body runs on the UI thread via syncExec.
	 */
	private synchronized void showErrorMessages(final String title, final Vector<String> messages) {
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				if (messages != null && !messages.isEmpty()) {
					Iterator<String> messageItr = messages.iterator();
					StringBuffer composedMessage = new StringBuffer();
					while (messageItr.hasNext()) {
						// Messages are trimmed and joined by single spaces; for example, "A " and
						// "B" give "A B".
						composedMessage.append(messageItr.next().trim());
						if (messageItr.hasNext()) {
							composedMessage.append(" ");
						}
					}
					// The worker is woken before the modal dialog opens, so it can reach
					// monitor.done while the error is displayed.
					synchronized (token) {
						token.notifyAll();
					}
					MessageDialog.openError(null, title, composedMessage.toString());
					// Clears the shared field rather than the parameter; in the calls in this
					// class both are the same list.
					errorMessages.clear();
				}
			}
		});
	}

}
