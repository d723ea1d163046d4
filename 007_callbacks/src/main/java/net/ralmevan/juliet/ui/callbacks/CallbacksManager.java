/*
 * Handles incoming callback requests. For each PoC event that carries a callback request, it
 * acknowledges receipt. It then either rejects the request at once (do-not-disturb on or private
 * calls not allowed) or shows an on-top Accept/Reject dialog for the calling user. Open dialogs
 * are kept in a map keyed by user id, and a per-dialog timer sends a missed notice if nobody
 * answers in time. A separate event adapter tracks whether callback requests are enabled, and a
 * logoff or forced logoff closes every open dialog. initialize must run once to register both
 * listeners.
 */
package net.ralmevan.juliet.ui.callbacks;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import net.ralmevan.juliet.ui.callbox.actions.OpenAction;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.EventNotificationManager;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.persistence.CallbackUser;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;
import net.ralmevan.pocclientoma.persistence.UserEvent;
import net.ralmevan.pocclientoma.pocmanager.PocManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class CallbacksManager implements IPocClientListener {

	private static Logger logger = LogManager.getLogger(CallbacksManager.class
			.getName());

	/**
	 * Eagerly created instance returned by getInstance; it receives nothing until initialize
	 * registers its listeners.
	 */
	private static final CallbacksManager mInstance = new CallbacksManager();

	/**
	 * Keeps isCallbackRequestEnabled in step with server notifications: a disable or update sets
	 * it directly, and any deregistration, forced or not, sets it back to true so the next session
	 * starts enabled.
	 */
	public class CallbackRequestEventAdapter extends EventAdapter {

		@Override
		public void callbackRequestDisabled() {
			isCallbackRequestEnabled = false;
			
		}
		
		@Override
		public void callbackRequestUpdated(boolean enableCallback) {
			isCallbackRequestEnabled = enableCallback;
			
		}
		
		@Override
		public void deregistered(UserBean localUser) {
			isCallbackRequestEnabled = true;
		}
		
		@Override
		public void forcedDeRegistered(UserBean localUser) {
			deregistered(localUser);
		}
		
	}
	
	/**
	 * SimpleDateFormat is not thread-safe; in this class it is only used inside runnables posted
	 * to the display thread.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss");

	/**
	 * Starts true and is written only by the event adapter.
	 */
	private boolean isCallbackRequestEnabled = true;
	
	/**
	 * Open dialogs keyed by user id: an entry is added when a dialog is built, removed on accept,
	 * reject or timeout, and the map is cleared on logoff.
	 */
	private Hashtable<String, Shell> dialogs = new Hashtable<String, Shell>();

	/**
	 * Built with this.new so the inner adapter writes this manager's flag.
	 */
	private EventAdapter eventAdapter = this.new CallbackRequestEventAdapter();

	public static CallbacksManager getInstance() {
		return mInstance;
	}

	public void initialize() {
		PocClientApi.getInstance().addListener(this);
		EventNotificationManager.getInstance().addListener(eventAdapter);
	}
	
	public boolean isCallbackRequestEnabled() {
		return isCallbackRequestEnabled;
	}
	
	@Override
	public void processBuddyList(final BuddyList buddyList) {
		// ignore
	}

	@Override
	public void processPocEvent(final PoCEvent event) {
		
		final UserEvent userEvent = event.getUserEvent();
		final ResponseEvent responseEvent = event.getResponseEvent();
		
		// Only user events carrying a callback user are treated as requests; otherwise the event
		// is checked for a logoff.
		if ((userEvent != null) && (userEvent.getCallbackUser() != null)) {
			
			final CallbackUser callbackUser = userEvent.getCallbackUser();

			final String text = callbackUser.getText();
			
			if ((text != null) && (!text.isEmpty())) {

				IUser user = null;
				// Stays 0 when the text has no time-of-request element, so the dialog then shows
				// the time for 0 milliseconds.
				long timeOfRequest = 0;
				
				// extract time of request
				int beginIndex = text.indexOf("<time-of-request>");
				// For text "<time-of-request>1700</time-of-request>", beginIndex moves past the
				// 17-character opening tag to the digits, endIndex finds the closing tag from
				// there, and timeOfRequest becomes 1700.
				if (beginIndex != -1) {
					beginIndex = beginIndex + "<time-of-request>".length();
					final int endIndex = text.indexOf("</time-of-request>", beginIndex);
					timeOfRequest = Long.parseLong(text.substring(beginIndex, endIndex));					
				}

				// Both the response and the request form of the private-call callback type count;
				// only then is the sender resolved and receipt acknowledged with the same
				// timestamp.
				if (text.contains("<response-type>private-call-call-back-request</response-type>")
						|| text.contains("<request-type>private-call-call-back-request</request-type>")) {

					// calling party indication
					user = BuddyListManager.getInstance().getUser(callbackUser.getUserId());

					PocClientApi.getInstance().sendCallbackReceived(user, timeOfRequest);
				}
				
				// user stays null for any other callback text, or if the lookup yields null, and
				// then nothing more is sent or shown.
				if (user != null) {
					
					// The dialog is shown only when do-not-disturb is off and private calls are
					// allowed; otherwise the request is rejected straight away.
					if ((!PocClientApi.getInstance().isDndOn()) && 
							PocManager.getInstance().isPrivateCallAllowed()) {

						PocClientApi.getInstance().playCallAlertReceivedTone();
						
						// show dialog
						final Shell dialog = dialogs.get(user.getId());
						// Only one dialog is kept per user. A repeat request from someone who
						// already has one open just refreshes its text with the new time. The
						// first timer keeps running, and its missed notice carries the first
						// timestamp.
						if (dialog == null) {
							addAcceptRejectDialogbox(user, timeOfRequest);
						} else {
							updateDialog(dialog, user, timeOfRequest);
						}
					} else {
						PocClientApi.getInstance().sendCallbackRejected(user, timeOfRequest);
					}
				}
			}
		} else if ((responseEvent != null) && (responseEvent.getLoggedOff() != null)) {
			
			// The timers of these dialogs are not cancelled here; each later sends its missed
			// notice and finds no map entry to close.
			for (final Shell dialog : dialogs.values()) {
				dialog.close();
			}
			dialogs.clear();
			
		} else if ((responseEvent != null) && (responseEvent.getForcedLoggedOff() != null)) {

			for (final Shell dialog : dialogs.values()) {
				dialog.close();
			}
			dialogs.clear();
		}
	}

	@Override
	public void processPocHistoryHistory(final History history) {
		// ignore		
	}
	
	/**
	 * Reads the answer timeout, then on the display thread starts a timer, builds the dialog,
	 * records it in the map and opens it.
	 */
	private void addAcceptRejectDialogbox(final IUser user,
			final long timestamp) {

		// Get preference store for the "net.ralmevan.juliet.ui.callbacks" plugin
		final ScopedPreferenceStore store = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet.ui.callbacks");
		// getInt yields 0 when the key is absent; the next step treats 0 as unset.
		int value = store.getInt("timeout_id");
		logger.debug("Timeout in CallbackPreferencePage is : " + value);
		// a stored value of 0 means no timeout was set; fall back to 30 seconds
		if (value == 0) {
			value = 30;
			// setDefault records 30 only as the default and stores no value. So an unset key gives
			// a 30 second timeout, and the timer fires after 30 * 1000 = 30000 ms.
			store.setDefault("timeout_id", value);
			logger.debug(" Since Default Timeout in CallbackPreferencePage is 0, it is now explicitly set to default 30sec");
		}
		final int sec = value;
		logger.debug(" Timeout : " + sec);
		// Widgets are built inside this runnable because SWT widgets must be created on the
		// display thread.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// Each dialog gets its own timer thread; Accept and Reject cancel it so no missed
				// notice follows an answer.
				final Timer timer = new Timer(
						"Callbacks Manager");
				timer.schedule(new TimerTask() {

					@Override
					public void run() {

						// Runs on the timer thread. It sends the missed notice first, then removes
						// the map entry and passes the close back to the display thread, since
						// shells may only be closed there.
						PocClientApi.getInstance().sendCallbackMissed(user,
								timestamp);

						final Shell dialog = dialogs.remove(user.getId());
						if (dialog != null) {
							PlatformUI.getWorkbench().getDisplay()
									.asyncExec(new Runnable() {

										@Override
										public void run() {
											dialog.close();
										}
									});

						}
					}
				}, sec * 1000);

				// The shell is not given SWT.CLOSE, so the user answers through the buttons or the
				// timeout ends it.
				final Shell dialog = new Shell(PlatformUI.getWorkbench()
						.getDisplay(), SWT.TITLE | SWT.ON_TOP);
				 dialogs.put(user.getId(), dialog);
				 
				dialog.setText(MessagesProvider.getString("DIALOG_TITLE"));

				// Setting layout of the dialog
				GridLayout gridLayout = new GridLayout();
				dialog.setLayout(gridLayout);

				// Dialog Description
				Label labelDescription = new Label(dialog, SWT.NULL);
				// Caller's display name and the request time as dd/MM/yyyy HH:mm:ss; updateDialog
				// rebuilds the same text.
				labelDescription.setText(MessagesProvider.getString("DIALOG_DESCRIPTION", new String[] { user.getPreferredDisplayName(), dateFormat.format(new Date(timestamp)) }));
				GridData gridData = new GridData();
				gridData.grabExcessHorizontalSpace = true;
				gridData.horizontalAlignment = SWT.FILL;
				labelDescription.setLayoutData(gridData);

				// Empty composite for a line spacing
				Composite compositelEmpty = new Composite(dialog, SWT.NULL);
				gridData = new GridData();
				gridData.heightHint = 15;
				compositelEmpty.setLayoutData(gridData);

				// Composite for Accept/Reject buttons
				Composite compositeButtons = new Composite(dialog, SWT.NULL);
				gridLayout = new GridLayout();
				gridLayout.numColumns = 2;
				gridLayout.makeColumnsEqualWidth = true;
				compositeButtons.setLayout(gridLayout);
				gridData = new GridData();
				gridData.grabExcessHorizontalSpace = true;
				gridData.horizontalAlignment = SWT.RIGHT;
				compositeButtons.setLayoutData(gridData);

				// Accept Button
				Button buttonAccept = new Button(compositeButtons, SWT.PUSH);
				buttonAccept.setText(MessagesProvider
						.getString("DIALOG_BUTTON_ACCEPT"));
				gridData = new GridData();
				buttonAccept.setLayoutData(gridData);
				buttonAccept.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent event) {
						// The timer is cancelled first so it cannot report a missed request that
						// was just accepted.
						timer.cancel();

						dialog.close();
						dialogs.remove(user.getId());
						PocClientApi.getInstance().sendCallbackAccepted(user,
								timestamp);
						// Focus returns to the workbench window. Then each OpenAction contributed
						// through the extension registry opens the caller's contact and calls
						// them, in registry order.
						PlatformUI.getWorkbench().getActiveWorkbenchWindow()
								.getShell().setFocus();
						
						OpenAction[] listeners = CallbacksProvider.getProvider();

						for (int i = 0; i < listeners.length; i++) {
							
							listeners[i].openContact(user.getId());
							listeners[i].call(user.getId());
						}

					}
				});

				// Reject Button
				Button buttonReject = new Button(compositeButtons, SWT.PUSH);
				buttonReject.setText(MessagesProvider
						.getString("DIALOG_BUTTON_REJECT"));
				gridData = new GridData();
				buttonReject.setLayoutData(gridData);
				buttonReject.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						// Reject cancels the timer, sends the rejected notice, then closes the
						// dialog and drops its entry.
						timer.cancel();
						PocClientApi.getInstance().sendCallbackRejected(user,
								timestamp);
						dialog.close();
						dialogs.remove(user.getId());
					}
				});

				// pack sizes the shell to its content before it is shown.
				dialog.pack();
				dialog.open();
			}
		});
	}

	/**
	 * Rewrites the dialog on the display thread by setting the text of every direct Label child;
	 * only the description qualifies.
	 */
	private void updateDialog(final Shell dialog, final IUser user,
			final long timestamp) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				for (final Control child : dialog.getChildren()) {
					if (child instanceof Label) {
						final Label label = (Label) child;
						label.setText(MessagesProvider
								.getString(
										"DIALOG_DESCRIPTION", new String[] { user.getPreferredDisplayName(), //$NON-NLS-1$
												dateFormat.format(new Date(timestamp)) })); //$NON-NLS-1$
					}
				}
			}
		});
	}

}
