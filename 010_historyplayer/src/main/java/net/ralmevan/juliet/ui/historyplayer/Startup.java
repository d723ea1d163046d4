/*
 * Early-startup hook that ties the recording history view and its preference page to the user's
 * registration state. earlyStartup activates RecordingManager, starts its persistence save timer
 * from the stored preference, restarts the timer when that preference changes, registers the event
 * adapter, and detaches the preference page node so the page stays hidden. On registration, unless
 * recording was disabled since the last deregistration, the adapter activates recording, shows the
 * view and adds the saved node back. On deregistration or forced deregistration it deactivates
 * recording, hides the view and removes the page again.
 */
package net.ralmevan.juliet.ui.historyplayer;

import net.ralmevan.juliet.ui.historyplayer.internal.ui.views.HistoryPlayerView;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.EventNotificationManager;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.recording.RecordingManager;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class Startup implements IStartup {
	private static final String PREFERENCE_PATH = "net.ralmevan.juliet.ui.historyplayer.preferences.RecordingPreferencePage";

	/**
	 * Stays null until a registration shows the view; deregistered hides whatever it holds.
	 */
	private IViewPart viewPart;

	/**
	 * Node detached in earlyStartup and added back to the root on each registration.
	 */
	private IPreferenceNode preferenceNode;

	/**
	 * Cleared by recordingDisabled and set back to true only on deregistration, so a disable lasts
	 * until the next deregistration.
	 */
	private boolean isRecordingEnabled = true;

	public class recordingEventAdapter extends EventAdapter {
		@Override
		public void recordingDisabled() {
			isRecordingEnabled = false;
		}

		@Override
		public void registered(UserBean localUser) {
			if (isRecordingEnabled) {
				RecordingManager.getInstance().setModuleActive(true);

				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						try {
							// syncExec runs this on the UI thread and blocks the notifying thread
							// until it finishes; only the first window's first page is used.
							viewPart = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getPages()[0]
									.showView(HistoryPlayerView.ID, null, IWorkbenchPage.VIEW_VISIBLE);

							/* add preference page */
							PlatformUI.getWorkbench().getPreferenceManager()
									.addToRoot(preferenceNode);
						} catch (PartInitException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

		@Override
		public void deregistered(UserBean localUser) {
			isRecordingEnabled = true;

			RecordingManager.getInstance().setModuleActive(false);

			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					PlatformUI.getWorkbench().getWorkbenchWindows()[0].getPages()[0].hideView(viewPart);

					/* remove preference page */
					PlatformUI.getWorkbench().getPreferenceManager()
							.remove(PREFERENCE_PATH);
				}
			});
		}

		@Override
		public void forcedDeRegistered(UserBean localUser) {
			deregistered(localUser);
		}
	}

	private EventAdapter eventAdapter = new recordingEventAdapter();

	@Override
	public void earlyStartup() {
		RecordingManager.getInstance().setModuleActive(true);

		final ScopedPreferenceStore preferences = new ScopedPreferenceStore(new ConfigurationScope(),
				"net.ralmevan.juliet");
		// The save timer starts from the value stored in the net.ralmevan.juliet configuration
		// scope.
		int timer = preferences.getInt("P_TIMER_PERSISTENCE_FILE_SAVE");
		RecordingManager.getInstance().startTimerToSavePersistenceData(timer);

		preferences.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getProperty().equals("P_TIMER_PERSISTENCE_FILE_SAVE")) {
					// The new value is cast to String and parsed, so a non-numeric value throws
					// NumberFormatException here and the timer is not restarted.
					int timer = Integer.parseInt((String) event.getNewValue());
					RecordingManager.getInstance().restartTimerToSavePersistenceData(timer);
				}
			}
		});

		EventNotificationManager.getInstance().addListener(eventAdapter);

		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				// remove returns the detached node, which is kept so registered can add it back.
				preferenceNode = PlatformUI.getWorkbench().getPreferenceManager()
						.remove(PREFERENCE_PATH);
			}
		});
	}

}
