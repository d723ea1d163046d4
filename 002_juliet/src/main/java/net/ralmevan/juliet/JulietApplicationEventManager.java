package net.ralmevan.juliet;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import net.ralmevan.juliet.actions.ExitAction;
import net.ralmevan.omasdk.omapoc.PocService;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.beans.PersonalAlertBean;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.persistence.PersistenceManagerException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Listener for SDK notifications. The logged-in user's details are kept in static fields so the
 * logon history can be written once both the user details and the dispatcher license notification
 * have arrived, whichever comes first.
 */
public class JulietApplicationEventManager extends EventAdapter {

	private static final String ENFORCEMENT_REQUEST = "Enforcement";
	private static final String ENFORCEMENT_SERVER_RESTARTED = "operationId=\"2\"";

	// instantiating the log4j logger
	private static Logger logger = LogManager.getLogger(JulietApplicationEventManager.class.getName());
	/**
	 * True while one of this class's information dialogs is open. The license handler checks it so
	 * a second notification during that time does not repeat the logoff and history update. It is
	 * set back to false when the dialog closes.
	 */
	public static boolean isUserNotified = false;

	/**
	 * This method provides additional information about
	 * forced logout by MAS one.
	 * 
	 * 
	 * @param localUser
	 *            - Information about logging user.
	 */
	@Override
	public void notifyUserNeedsUpdate(UserBean localUser, int reasonCode) {
		logger.info(new StringBuilder("user needs update notification received, reasonCode = ").append(reasonCode)
				.toString());

		// Logs off before the dialog is queued, so the user is already logged off when the message
		// appears.
		PocClientApi.getInstance().logoff();
		// wait a few milliseconds after logging off
		try {
			// Blocks the notifying thread for half a second. An interrupt is only printed, and the
			// method carries on.
			Thread.sleep(500);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// asyncExec returns at once, so this callback never waits for the user to close the
		// dialog.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// openInformation blocks until the dialog is closed, so the flag stays true for
				// exactly as long as the dialog is showing.
				isUserNotified = true;

				MessageDialog.openInformation(Display.getDefault().getActiveShell(),
						MessagesProvider.getString("MESSAGE_DIALOG_ERROR_UPDATE_NEEDED_TITLE"),
						MessagesProvider.getString("MESSAGE_DIALOG_ERROR_UPDATE_NEEDED_TEXT"));

				isUserNotified = false;
			}

		});
	}

	/**
	 * This method is called when talkburst limit
	 * is reached and the user is revoked.
	 * 
	 * @param reasonCode - error reason code
	 */
	public void licenseDispatcherUnavailableLimitReached(int reasonCode) {

		logger.info(
				new StringBuilder("dispatcher license unavailable talkburst limit reached, reasonCode = ").append(reasonCode).toString());

		// syncExec keeps the notifying thread blocked until the modal dialog at the end has been
		// dismissed.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {

				// When a dialog is already open, the logoff and history update are skipped. The
				// message below is still shown, and the flag is still cleared.
				if (!isUserNotified) {

					isUserNotified = true;

					ProgressMonitorDialog progress = new ProgressMonitorDialog(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
					progress.setCancelable(false);
					try {
						// fork = true runs the logoff on a worker thread while the non-cancelable
						// progress dialog stays up. All 100 units are reported in one step once
						// logoff returns.
						progress.run(true, false, new IRunnableWithProgress() {
							public void run(IProgressMonitor monitor) {
								monitor.beginTask(MessagesProvider
										.getString("PROCESSDIALOG_LOGOFF_POC_LICENSING_UNAVAILABLE"), 100);
								try {
									PocClientApi.getInstance().logoff();
								} catch (Exception e) {
									// exceptions from the SDK logoff are ignored
								}
								monitor.worked(100);
							}
						});
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					logger.trace("updating Logon History manager...");
					// Stores the real user with remember-login, remember-password and autologin
					// all false. An empty user name stores nothing here.
					if ((loggedInUser != null) && (loggedInUser.length() > 0)) {
						PocClientApi.getInstance().getLogonHistoryManager().setCurrentLogonUser(loggedInUser, loggedInDomain, loggedInPassword, loggedInAlias, false,
								false, false, loggedInConnectionName, loggedInPrivacyAccepted, loggedInPrivacyTimestamp);
						PocClientApi.getInstance().getLogonHistoryManager().addCurrentLogonUserToHistory();
					}

					// A blank entry is added last and becomes the current logon user. It keeps
					// only the domain and the privacy state.
					PocClientApi.getInstance().getLogonHistoryManager().setCurrentLogonUser("", loggedInDomain, "",
							"", false, false, false, null, loggedInPrivacyAccepted, loggedInPrivacyTimestamp);
					PocClientApi.getInstance().getLogonHistoryManager().addCurrentLogonUserToHistory();

					// save the history after the entries have been added
					try {
						// Saves once both entries are in place. Save failures are printed only and
						// not passed on.
						PocClientApi.getInstance().getLogonHistoryManager().save();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (PersistenceManagerException e) {
						e.printStackTrace();
					}
				}

				logger.trace("showing information message dialog...");
				MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						MessagesProvider.getString("MESSAGEBOX_ERROR_POC_LICENSE_TITLE"),
						MessagesProvider.getString("MESSAGEBOX_ERROR_POC_LICENSE_TEXT"));

				isUserNotified = false;
			}

		});
	}

	/**
	 * Registration to SDK completed, can be used to send connection data
	 * 
	 * @param localUser
	 *            - logged in user information
	 */
	@Override
	public void registered(UserBean localUser) {
		logger.info("[registered]");
	}

	/**
	 * Deregistration completed, can be used to clear some connection data
	 * 
	 * @param localUser
	 *            - logged out user information
	 */
	@Override
	public void deregistered(UserBean localUser) {
		logger.info("[deregistered]");

		// Turns autojoin back on after the alert handlers below have turned it off.
		PocClientApi.getInstance().setAutojoinGroupsEnabled(true);
		

		// when the user disconnects from the server we can unset this.
		resetLoggedInUserInfo();
	}

	/**
	 * The application has been enforcibly logged out by the server
	 * 
	 * @param localUser
	 *            - user information
	 */
	@Override
	public void forcedDeRegistered(UserBean localUser) {
		logger.info("[forcedDeRegistered]");

		// State is saved while the user details are still set; they are cleared afterwards.
		ExitAction.saveState();

		// when the user disconnects from the server we can unset this.
		resetLoggedInUserInfo();
	}

	/*
	 * Information about the logged in user.
	 */
	private static String loggedInUser = null;
	private static String loggedInDomain = null;
	private static String loggedInPassword = null;
	private static String loggedInAlias = null;
	private static boolean loggedInCheckBoxRememberLogin = false;
	private static boolean loggedInCheckBoxRememberPassword = false;
	private static boolean loggedInCheckBoxAutologin = false;
	private static String loggedInConnectionName = null;
	private static boolean loggedInPrivacyAccepted = false;
	private static Long loggedInPrivacyTimestamp = null;

	/**
	 * Clears both readiness flags as well. After this, history is written again only when the next
	 * login supplies both the user details and a license notification.
	 */
	public static void resetLoggedInUserInfo() {
		logger.trace("resetting user info in Juliet Event manager...");
		loggedInUserInfoUpdated = false;
		licenseForPocIsAvailable = false;
		loggedInUser = null;
		loggedInDomain = null;
		loggedInPassword = null;
		loggedInAlias = null;
		loggedInCheckBoxRememberLogin = false;
		loggedInCheckBoxRememberPassword = false;
		loggedInCheckBoxAutologin = false;
		loggedInConnectionName = null;
		loggedInPrivacyAccepted = false;
		loggedInPrivacyTimestamp = null;
	}

	// data could change based on the currently logged in user.
	private static boolean loggedInUserInfoUpdated = false;
	private static boolean licenseForPocIsAvailable = false;

	public static void setLoggedInUserInfo(String user, String domain, String password, String alias,
			boolean checkBoxRememberLogin, boolean checkBoxRememberPassword, boolean checkBoxAutoLogin,
			String connectionName, boolean privacyAccepted, long privacyTimestamp) {

		logger.trace(new StringBuilder("setting logon user info for user = ").append(user).append("@").append(domain).toString());

		loggedInUser = user;
		loggedInDomain = domain;
		loggedInPassword = password;
		loggedInAlias = alias;
		loggedInCheckBoxRememberLogin = checkBoxRememberLogin;
		loggedInCheckBoxRememberPassword = checkBoxRememberPassword;
		loggedInCheckBoxAutologin = checkBoxAutoLogin;
		loggedInConnectionName = null; // connections are not saved
		loggedInPrivacyAccepted = privacyAccepted;
		loggedInPrivacyTimestamp = privacyTimestamp;

		// just in case the licence notification has been received before this function
		// is called.
		if (licenseForPocIsAvailable) {
			addLogonUser();
		}

		// Set after the check above. If the license notification arrives later,
		// licenseDispatcherAvailable sees this flag and writes the history then.
		loggedInUserInfoUpdated = true;
	}

	/**
	 * This method is called when the license
	 * asked to poc server takes success.<p>
	 * 
	 * @param reasonCode - error reason code
	 */
	public void licenseDispatcherAvailable(int reasonCode) {

		logger.trace("dispatcher license found! - notification in Juliet event manager");

		// This is the other half of the handshake with setLoggedInUserInfo. Whichever of the two
		// calls comes second adds the user to the history.
		if (loggedInUserInfoUpdated) {
			addLogonUser();
		}

		licenseForPocIsAvailable = true;
	}

	/**
	 * Does nothing for a null or empty user. Otherwise it stores the user with their checkbox
	 * choices. When remember-login is unchecked, a blank entry is added after it so the name does
	 * not stay the current logon user. Save errors are printed only.
	 */
	private static void addLogonUser() {
		if (loggedInUser != null && loggedInUser.length() > 0) {

			logger.info(
					new StringBuilder("adding logon history user = ").append(loggedInUser).append("@").append(loggedInDomain).toString());

			PocClientApi.getInstance().getLogonHistoryManager().setCurrentLogonUser(loggedInUser, loggedInDomain, loggedInPassword, loggedInAlias,
					loggedInCheckBoxRememberLogin, loggedInCheckBoxRememberPassword, loggedInCheckBoxAutologin, loggedInConnectionName, loggedInPrivacyAccepted,
					loggedInPrivacyTimestamp);
			PocClientApi.getInstance().getLogonHistoryManager().addCurrentLogonUserToHistory();

			if (!loggedInCheckBoxRememberLogin) {
				PocClientApi.getInstance().getLogonHistoryManager().setCurrentLogonUser("", loggedInDomain, "", "",
						false, false, false, null, loggedInPrivacyAccepted, loggedInPrivacyTimestamp);
				PocClientApi.getInstance().getLogonHistoryManager().addCurrentLogonUserToHistory();
			}

			try {
				PocClientApi.getInstance().getLogonHistoryManager().save();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (PersistenceManagerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The server has been restarted; the current session is closed
	 * with a transparent forced logoff.
	 * 
	 * @param service
	 *            - poc service sending the event
	 */
	@Override
	public void alertServerRestarted(PocService service) {
		logger.debug("alertServerRestarted, in JulietApplicationEventManager (new) forcelogoff");

		// Runs on its own thread so the callback returns without waiting for the forced logoff.
		// Nothing happens if nobody is logged in.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (PocClientApi.getInstance().isLoggedIn()) {
					PocClientApi.getInstance().newForceLogoff(false, true);
				}
			}
		}).start();

	}


	/**
	 * Lists of the group of the associated user has been changed on MAS and Enforcement aler has been received
	 * 
	 * @param service
	 *            - poc service sending the event
	 * 
	 */
	@Override
	public void alertGroupsChanged(PocService service) {

		logger.info("alertGroupsChanged - Enforcement \"updateGroupList\"");

		// Autojoin stays off from here until deregistered turns it back on.
		PocClientApi.getInstance().setAutojoinGroupsEnabled(false);
		
		service.reloadGroups();

	}

	/**
	 * Lists of the contact of the associated user has been changed on MAS and Enforcement aler has been received
	 * 
	 * @param service
	 *            - poc service sending the event
	 */
	@Override
	public void alertUserContactListUpdated(PocService service) {
		logger.info("alertGroupsChanged - Enforcement \"updateUserList\"");

		// Autojoin stays off from here until deregistered turns it back on, as for group changes.
		PocClientApi.getInstance().setAutojoinGroupsEnabled(false);
		
		service.reloadContacts();
	}

	/** 
	 * Called when the groups have been loaded.
	 */
	@Override
	public void groupsLoaded() {
		// nothing to do
	}

	/**
	 * Handle the notification from MAS that disabled the chat facility.
	 */
	@Override
	public void chatMessageDisabled() {
		// nothing to do
	}
	
	/**
	 * Handle the notification from MAS that disabled the location.
	 */
	@Override
	public void locationDisabled() {
		// nothing to do
	}

	/**
	 * Handle the notification from MAS that disabled the recording.
	 */
	@Override
	public void recordingDisabled() {
		// nothing to do
	}

	/**
	 * Handle the notification from MAS that disabled the callback request.
	 */
	@Override
	public void callbackRequestDisabled() {
		// nothing to do
	}

	/**
	 * The user has been deleted on the MAS server.
	 * 
	 * @param service
	 *            - poc service sending the event
	 */
	@Override
	public void alertUserDeleted(PocService service) {
		logger.debug("alertUserDeleted: triggering newForceLogoff");
		logger.warn("alertUserDeleted in JulietApplicationEventManager (new) forcelogoff");
		// Runs on its own thread. The dialog is queued to the UI thread only after newForceLogoff
		// returns, and only if a user was logged in.
		new Thread(new Runnable() {
			public void run() {
				if (PocClientApi.getInstance().isLoggedIn()) {
					PocClientApi.getInstance().newForceLogoff(false, false);
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openInformation(Display.getDefault().getActiveShell(), MessagesProvider
									.getString("MESSAGE_DIALOG_TITLE_USER_DEACTIVATED"), MessagesProvider
									.getString("MESSAGE_DIALOG_TEXT_USER_DEACTIVATED"));

						}

					});
				}
			}
		}).start();

	}

	/**
	 * Notify the OMA alert information plus custom alert information
	 * 
	 * @param localUserBean
	 *            - logged in user information
	 * @param alertBean
	 *            - personal alert bean containing fields for alert to the app
	 */
	@Override
	public void instantPersonalAlertWithCustomInfoReceived(UserBean localUserBean, PersonalAlertBean alertBean) {
		// Both beans and the originator are dereferenced without null checks, so a null among them
		// throws NullPointerException.
		logger.info(new StringBuilder("[instantPersonalAlertWithCustomInfoReceived] ")
				.append(localUserBean.getUri().getUri()).append(", ").append(alertBean.getOriginator().getUri().getUri())
				.toString());

	}

	/**
	 * The user registered himself to the backend server with an other device 
	 * 
	 */
	public void userRegisteredOtherDevice() {
		logger.info("Log off this user has been used in another device.");
		// Logs off on the calling thread without the isLoggedIn check the alert handlers use. The
		// dialog is queued to the UI thread afterwards.
		PocClientApi.getInstance().newForceLogoff(false, false);
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				MessageDialog.openInformation(Display.getDefault().getActiveShell(), MessagesProvider
						.getString("MESSAGE_DIALOG_TITLE_USER_OVERTOOK"), MessagesProvider
						.getString("MESSAGE_DIALOG_TEXT_USER_OVERTOOK"));

			}

		});

	}

}
