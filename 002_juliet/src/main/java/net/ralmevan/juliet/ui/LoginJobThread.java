/*
 * Carries the logon parameters to a separate thread and handles privacy-notice consent before
 * logon. run builds a LoginJob with no connection name and starts it, which only posts work to the
 * UI thread, so the thread ends soon after. privacyAccepted asks for consent when the stored logon
 * user has not accepted, allows one retry after a decline, and stores the resulting timestamp in
 * privacyTimestamp.
 */
package net.ralmevan.juliet.ui;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.persistence.LogonUser;
import net.ralmevan.pocclientoma.persistence.PersistenceManagerException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class LoginJobThread extends Thread {

	private boolean autologin;
	private String user;
	private String domain;
	private String password;
	private String mnemonic;
	private boolean rememberLogin;
	private boolean rememberPassword;
	private boolean rememberAutoLogin;
	private Long privacyTimestamp;
	private static Logger logger = LogManager.getLogger(LoginJobThread.class.getName());
	private static final String PRIVACY_ACCEPTED_SAVE_ERROR = "Privacy Notice accepted save error: ";

	public LoginJobThread(boolean autoLogin, String _user, String _domain, String _password, String _alias,
			boolean checkBoxRememberLogin, boolean checkBoxRememberPassword, boolean checkBoxAutoLogin,
			String connectionName, Long privacyTimestamp) {
		autologin = autoLogin;
		user = _user;
		domain = _domain;
		password = _password;
		mnemonic = _alias;
		rememberLogin = checkBoxRememberLogin;
		rememberPassword = checkBoxRememberPassword;
		rememberAutoLogin = checkBoxAutoLogin;
		this.privacyTimestamp = privacyTimestamp;
	}

	/**
	 * privacyTimestamp is read when run executes, so a value set by privacyAccepted before start
	 * is the one passed to LoginJob.
	 */
	public void run() {
		new LoginJob(autologin, user, domain, password, mnemonic, rememberLogin, rememberPassword, rememberAutoLogin,
				null, privacyTimestamp).run();
	}

	/**
	 * Opens the confirm dialog on the UI thread, parented to the first workbench window; result
	 * starts at 0 and the returned button index is added to it. Index 0 yields the current time in
	 * milliseconds, and any other result yields null.
	 */
	private synchronized Long acceptPrivacy(String description) {
		final AtomicInteger result = new AtomicInteger();
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				MessageDialog dialog = new MessageDialog(
						PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
						MessagesProvider.getString("DIALOG_CONFIRM_PRIVACY_TITLE"),
						null,
						MessagesProvider.getString(description),
						MessageDialog.CONFIRM,
						new String[] { MessagesProvider.getString("DIALOG_PRIVACY_ACCEPT_BUTTON"),
								MessagesProvider.getString("DIALOG_PRIVACY_DECLINE_BUTTON") },
						0);
				result.addAndGet(dialog.open());
			}
		});
		// button 0 is "accept"
		return result.get() == 0 ? Long.valueOf(System.currentTimeMillis()) : null;
	}

	/**
	 * Returns true at once with the stored timestamp when the logon user exists and has accepted.
	 * Otherwise the user is asked; after a decline an error is shown and the question is asked
	 * once more, and a second decline returns false with privacyTimestamp left null.
	 */
	public synchronized boolean privacyAccepted(boolean autologin, String user, String domain) {
		LogonUser logonUser = PocClientApi.getInstance().getLogonHistoryManager().getLogonUser(user, domain);
		if (logonUser == null || !logonUser.isPrivacyAccepted()) {
			if ((privacyTimestamp = acceptPrivacy("DIALOG_PRIVACY_DESCRIPTION")) != null) {
				updatePrivacyStatus(autologin);
				return true;
			} else {
				showPrivacyErrorMessage(MessagesProvider.getString("DIALOG_PRIVACY_TITLE"),
						MessagesProvider.getString("DIALOG_PRIVACY_NOT_ACCEPTED"));
				if ((privacyTimestamp = acceptPrivacy("DIALOG_PRIVACY_DESCRIPTION")) != null) {
					updatePrivacyStatus(autologin);
					return true;
				} else {
					return false;
				}
			}
		}
		if (logonUser != null) {
			privacyTimestamp = logonUser.getPrivacyAcceptedTimestamp();
		}
		return true;
	}

	/**
	 * Logs the acceptance. For automatic logons it also re-saves the last logon user on the UI
	 * thread with the auto-login and privacy flags true and the new timestamp, logging any save
	 * failure.
	 */
	private synchronized void updatePrivacyStatus(boolean autologin) {
		logger.info(new StringBuilder("User: ").append(user)
				.append(" accepted the Privacy Notice, Timestamp: ").append(privacyTimestamp).toString());
		if (autologin) {
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					LogonUser lu = PocClientApi.getInstance().getLogonHistoryManager().getLastLogonUser();
					PocClientApi.getInstance().getLogonHistoryManager().setCurrentLogonUser(lu.getUser(),
							lu.getDomain(), lu.getPassword(), lu.getMnemonic(),
							lu.getIsUserRemindingEnable(), lu.getIsPasswordRemindingEnable(), true,
							lu.getConnectionName(), true, privacyTimestamp);
					try {
						PocClientApi.getInstance().getLogonHistoryManager().save();
					} catch (IOException e) {
						logger.error(PRIVACY_ACCEPTED_SAVE_ERROR, e);
					} catch (PersistenceManagerException e) {
						logger.error(PRIVACY_ACCEPTED_SAVE_ERROR, e);
					}
				}
			});
		}
	}

	private synchronized void showPrivacyErrorMessage(final String title, final String message) {
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(null, title, message);
			}
		});
	}
}
