/*
 * Keeps call recording settings in step between a JFace preference store and the client's
 * RecordingManager. The constructor seeds a configuration-scoped store. createFieldEditors builds
 * the editors and, by login state, fills values and defaults either from the manager or from fixed
 * fallbacks, then sets the enabled flag. That flag gates apply(), which Apply and OK share: a
 * changed folder asks whether to move or discard existing recordings, then the settings go to the
 * manager, the call boxes are refreshed and the persistence file is saved. processPocEvent
 * refreshes the plug-in's store on login, logoff and forced logoff and disables the editors.
 */
package net.ralmevan.juliet.ui.historyplayer.preferences;

import java.io.File;

import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.historyplayer.Activator;
import net.ralmevan.juliet.ui.historyplayer.MessagesProvider;
import net.ralmevan.juliet.ui.historyplayer.MoveRecordingFolderJob;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.recording.RecordingException;
import net.ralmevan.pocclientoma.recording.RecordingManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * This class represents a preference page that is contributed to the Preferences dialog. By
 * subclassing <samp>FieldEditorPreferencePage</samp>, we can use the field support built into JFace that allows us to create a page that is
 * small and knows how to save, restore and apply itself.
 * <p>
 * The values are kept in a configuration scoped preference store and applied to the recording manager.
 */

public class RecordingPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage, IPocClientListener {

	private static Logger logger = LogManager.getLogger(RecordingPreferencePage.class.getName());

	private BooleanFieldEditor recordAdhocGroupCallsFieldEditor;

	private BooleanFieldEditor recordDisabledForAll;

	private EnhancedDirectoryFieldEditor recordingDirectoryFieldEditor;
	private BooleanFieldEditor recordEncrytion;

	private Label labelTextNote;

	/**
	 * Set only by the two setEnabled methods. apply() pushes settings to the RecordingManager only
	 * while this is true; otherwise it just stores the field values.
	 */
	private boolean enabled;

	public RecordingPreferencePage() {
		super(GRID);
		// The values written here are seeds only. Both branches of createFieldEditors overwrite
		// all five keys before the editors load, unless a RecordingException cuts the logged-in
		// branch short.
		IPreferenceStore store = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet.ui.historyplayer");
		store.setValue(PreferenceConstants.P_RECORD_BY_DEFAULT, true);
		store.setValue(PreferenceConstants.P_RECORDING_FOLDER, "");
		store.setValue(PreferenceConstants.P_RECORD_DISABLED_FOR_ALL, ProductConfiguration.isRecordDisabledByDefault());

		store.setValue(PreferenceConstants.P_RECORD_ENCRYPTION, false);
		setPreferenceStore(store);
	}

	/**
	 * Creates the field editors. Field editors are abstractions of the common GUI blocks needed to manipulate various types of preferences.
	 * Each field editor knows how to save and restore itself.
	 */
	public void createFieldEditors() {
		logger.trace("createFieldEditors");

		// Fetched before the login check. The logged-in branch uses it without a null check, while
		// the logged-out branch allows it to be null.
		RecordingManager recordingManager = PocClientApi.getInstance().getRecordingManager();

		// Editors are added in display order, each bound to its PreferenceConstants key. That
		// binding is how super.performOk() later writes their values back into the store.
		recordDisabledForAll = new BooleanFieldEditor(PreferenceConstants.P_RECORD_DISABLED_FOR_ALL,
				MessagesProvider.getString("PLAYER_PREFERENCEPAGE_RECORD_DISABLED_FOR_ALL_TEXT"), getFieldEditorParent());
		addField(recordDisabledForAll);

		recordAdhocGroupCallsFieldEditor = new BooleanFieldEditor(PreferenceConstants.P_RECORDING_ADHOC_GROUP_CALLS,
				MessagesProvider.getString("PLAYER_PREFERENCEPAGE_RECORD_ADHOC_GROUP_CALLS_TEXT"), getFieldEditorParent());
		addField(recordAdhocGroupCallsFieldEditor);

		recordEncrytion = new BooleanFieldEditor(PreferenceConstants.P_RECORD_ENCRYPTION,
				MessagesProvider.getString("PLAYER_PREFERENCEPAGE_RECORD_ENCRYTION"), getFieldEditorParent());
		addField(recordEncrytion);

		recordingDirectoryFieldEditor = new EnhancedDirectoryFieldEditor(PreferenceConstants.P_RECORDING_FOLDER,
				MessagesProvider.getString("PLAYER_PREFERENCEPAGE_RECORDING_FOLDER_TEXT"), getFieldEditorParent());
		addField(recordingDirectoryFieldEditor);

		// A plain SWT label rather than a field editor, so it is never loaded or stored, and both
		// setEnabled methods toggle it separately.
		labelTextNote = new Label(getFieldEditorParent(), SWT.NONE);
		GridData gdLabelTextNote = new GridData(SWT.LEFT, SWT.TOP, false, false);
		// Spans three columns of the page grid, so the note sits on a row of its own.
		gdLabelTextNote.horizontalSpan = 3;
		labelTextNote.setLayoutData(gdLabelTextNote);
		labelTextNote.setText(MessagesProvider.getString("PLAYER_PREFERENCEPAGE_RECORD_ADHOC_GROUP_CALLS_TEXT_NOTE"));

		// These values are written after the editors exist but before FieldEditorPreferencePage
		// loads them, so the editors show what is set here.
		IPreferenceStore store = getPreferenceStore();
		if (PocClientApi.getInstance().isLoggedIn()) {

			try {
				// Current values go in through setValue and the manager's defaults through
				// setDefault; Restore Defaults reloads the setDefault values.
				store.setValue(PreferenceConstants.P_RECORD_BY_DEFAULT, recordingManager.getCurrentRecordByDefault());
				store.setValue(PreferenceConstants.P_RECORDING_FOLDER, recordingManager.getCurrentRecordingPath());
				store.setValue(PreferenceConstants.P_RECORDING_ADHOC_GROUP_CALLS, recordingManager.getCurrentRecordAdhocGroupCalls());
				store.setValue(PreferenceConstants.P_RECORD_DISABLED_FOR_ALL, recordingManager.getCurrentRecordDisabledForAll());
				store.setValue(PreferenceConstants.P_RECORD_ENCRYPTION, recordingManager.getCurrentRecordEncryption());

				store.setDefault(PreferenceConstants.P_RECORD_BY_DEFAULT, recordingManager.getCurrentDefaultRecordByDefault());
				store.setDefault(PreferenceConstants.P_RECORDING_FOLDER, recordingManager.getCurrentDefaultRecordingPath());
				store.setDefault(PreferenceConstants.P_RECORDING_ADHOC_GROUP_CALLS, recordingManager.getCurrentDefaultRecordAdhocGroupCalls());
				store.setDefault(PreferenceConstants.P_RECORD_DISABLED_FOR_ALL, recordingManager.getCurrentDefaultRecordDisabledForAll());
				store.setDefault(PreferenceConstants.P_RECORD_ENCRYPTION, recordingManager.getCurrentDefaultRecordEncryptionDefault());

				// Reached only if every read above succeeded. A RecordingException leaves the
				// editors enabled as created while the flag stays false, so apply() will not touch
				// the manager.
				setEnabled(true);

				logger.debug("Recording status (history player) = " + recordingManager.getCurrentRecordByDefault());
				logger.debug("Recording path (history player)= " + recordingManager.getCurrentRecordingPath());
				logger.debug("Record adhoc group calls (history player)= " + recordingManager.getCurrentRecordAdhocGroupCalls());
			}
			catch (RecordingException e) {
				e.printStackTrace();
			}
		}
		else {

			// When logged out, the user is told that changes need a login, the editors are
			// disabled and the store gets fixed fallback values.
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), MessagesProvider.getString("PLAYER_PREFERENCEPAGE_MOVE_DIALOG_TITLE"),
					MessagesProvider.getString("RECORDING_CANNOT_CHANGE_PREFERENCE_LOGIN"));

			setEnabled(false);
			store.setValue(PreferenceConstants.P_RECORD_DISABLED_FOR_ALL, ProductConfiguration.isRecordDisabledByDefault());
			store.setValue(PreferenceConstants.P_RECORD_BY_DEFAULT, false);
			store.setValue(PreferenceConstants.P_RECORDING_FOLDER, "");
			try {
				// The manager may be null here. A null manager or a failing read makes ad hoc
				// group calls fall back to false.
				if (recordingManager != null) {
					store.setValue(PreferenceConstants.P_RECORDING_ADHOC_GROUP_CALLS, recordingManager.getCurrentRecordAdhocGroupCalls());
				}
				else {
					store.setValue(PreferenceConstants.P_RECORDING_ADHOC_GROUP_CALLS, false);
				}
			}
			catch (RecordingException e) {
				store.setValue(PreferenceConstants.P_RECORDING_ADHOC_GROUP_CALLS, false);
			}
			store.setValue(PreferenceConstants.P_RECORD_ENCRYPTION, false);
			// No default is set for the ad hoc key in this branch, so it keeps any default set
			// earlier, or the store's boolean default of false.
			store.setDefault(PreferenceConstants.P_RECORD_DISABLED_FOR_ALL, true);
			store.setDefault(PreferenceConstants.P_RECORD_BY_DEFAULT, false);
			store.setDefault(PreferenceConstants.P_RECORDING_FOLDER, "");
			store.setDefault(PreferenceConstants.P_RECORD_ENCRYPTION, false);
		}
	}

	/**
	 * Nothing to set up, because the store is created in the constructor.
	 */
	public void init(IWorkbench workbench) {
	}

	/**
	 * Shares apply() with OK but drops its result, so a cancelled move dialog just leaves the page
	 * as it is.
	 */
	public void performApply() {
		apply();
	}

	@Override
	public boolean performOk() {
		return apply();
	}

	private boolean apply() {
		logger.debug("PerformApply");
		if (enabled) {

			RecordingManager recordingManager = PocClientApi.getInstance().getRecordingManager();

			boolean newRecordDisabledForAll = recordDisabledForAll.getBooleanValue();
			// Record-by-default has no editor on this page and is always applied as true.
			boolean newRecordByDefault = true;
			boolean newRecordAdhocCalls = recordAdhocGroupCallsFieldEditor.getBooleanValue();
			boolean newRecordEncryption = recordEncrytion.getBooleanValue();

			String newAbsolutePath = recordingDirectoryFieldEditor.getStringValue();
			String currentAbsolutePath = "";

			// Makes the path end with a separator before the comparison below. On a Unix system
			// "/home/rec" becomes "/home/rec/", and an empty field becomes "/".
			if (!newAbsolutePath.endsWith("" + File.separatorChar)) {
				newAbsolutePath = newAbsolutePath + File.separatorChar;
			}
			try {
				// If this read fails, the current path stays empty. An empty path never equals the
				// normalised new path, so the dialog below is shown.
				currentAbsolutePath = recordingManager.getCurrentRecordingPath();
			}
			catch (RecordingException e) {
				e.printStackTrace();
			}

			if (!newAbsolutePath.equals(currentAbsolutePath)) {
				// Display YES_NO_CANCEL dialog box
				MessageDialog dialog = new MessageDialog(getShell(), MessagesProvider.getString("PLAYER_PREFERENCEPAGE_MOVE_DIALOG_TITLE"),
						null, MessagesProvider.getString("PLAYER_PREFERENCEPAGE_MOVE_DIALOG_MESSAGE"),
						MessageDialog.WARNING, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL },
						3);
				// open() returns the index of the pressed button
				switch (dialog.open()) {
					case 0:
						logger.trace("YES_ID");

						MoveRecordingFolderJob mrfJob = new MoveRecordingFolderJob();
						// A move result of 0 counts as success. Any other result returns false
						// before any setting is changed.
						if (mrfJob.move(recordingManager.getCurrentRecordingInfo(), newAbsolutePath) == 0) {
							logger.trace("MOVE_OK");
							try {
								// Settings are applied only after a successful move. A
								// RecordingException is only printed, and the page still
								// completes.
								recordingManager.setCurrentRecordDisabledForAll(newRecordDisabledForAll);
								recordingManager.setCurrentRecordByDefault(newRecordByDefault);
								recordingManager.setCurrentRecordAdhocGroupCalls(newRecordAdhocCalls);
								recordingManager.setCurrentRecordEncryption(newRecordEncryption);
								// Once the manager holds the new values, the call boxes update
								// their recording state, and then the settings are persisted.
								CallBoxManager.getInstance().changeStateForRecordingInCallboxes();
								recordingManager.savePersistenceFile();
							}
							catch (RecordingException e) {
								e.printStackTrace();
							}
							return super.performOk();
						}
						else {
							return false;
						}

					// No keeps none of the old recordings: a backup file is created and all
					// recorded session data is removed before the new path and settings are set.
					// Any RecordingException returns false and keeps the dialog open.
					case 1:
						logger.trace("NO_ID");
						try {
							recordingManager.createBackupFile();
							recordingManager.removeAllRecordedSessionData();
							recordingManager.setCurrentRecordDisabledForAll(newRecordDisabledForAll);
							recordingManager.setCurrentRecordingPath(newAbsolutePath);
							recordingManager.setCurrentRecordByDefault(newRecordByDefault);
							recordingManager.setCurrentRecordAdhocGroupCalls(newRecordAdhocCalls);
							recordingManager.setCurrentRecordEncryption(newRecordEncryption);
							CallBoxManager.getInstance().changeStateForRecordingInCallboxes();
							recordingManager.savePersistenceFile();
						}
						catch (RecordingException e) {
							e.printStackTrace();
							return false;
						}
						return super.performOk();

					default:
						logger.trace("DEFAULT");
						return false;
				}
			}
			else {
				// When the folder is unchanged, the settings are applied without asking. Failures
				// are only printed.
				try {
					recordingManager.setCurrentRecordByDefault(newRecordByDefault);
					recordingManager.setCurrentRecordAdhocGroupCalls(newRecordAdhocCalls);
					recordingManager.setCurrentRecordDisabledForAll(newRecordDisabledForAll);
					recordingManager.setCurrentRecordEncryption(newRecordEncryption);
					CallBoxManager.getInstance().changeStateForRecordingInCallboxes();
					recordingManager.savePersistenceFile();
				}
				catch (RecordingException e) {
					e.printStackTrace();
				}
				return super.performOk();
			}
		}
		else {
			// When the page is disabled (logged out, or a read failed), only the field values are
			// stored and the manager is left untouched.
			return super.performOk();
		}
	}

	/**
	 * Needs createFieldEditors to have created every editor and the label. It enables or disables
	 * them together and records the flag for apply().
	 */
	private void setEnabled(boolean enabled) {
		recordDisabledForAll.setEnabled(enabled, getFieldEditorParent());
		recordingDirectoryFieldEditor.setEnabled(enabled, getFieldEditorParent());
		recordAdhocGroupCallsFieldEditor.setEnabled(enabled, getFieldEditorParent());
		recordEncrytion.setEnabled(enabled, getFieldEditorParent());
		labelTextNote.setEnabled(enabled);
		this.enabled = enabled;
	}
	@Override
	public void processBuddyList(BuddyList buddyList) {
		
	}

	/**
	 * Listener callback from the client. It writes to the Activator's preference store rather than
	 * to getPreferenceStore(). Events with no response event, or with none of the three handled
	 * states, change nothing.
	 */
	@Override
	public void processPocEvent(PoCEvent pocEvent) {
		RecordingManager recordingManager = PocClientApi.getInstance().getRecordingManager();
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();

		// On login, the manager's current values and defaults are copied into the store, and then
		// the editors are disabled through the manager-aware setEnabled.
		if (pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getLoggedIn() != null) {

			try {
				store.setValue(PreferenceConstants.P_RECORD_BY_DEFAULT, recordingManager.getCurrentRecordByDefault());
				store.setValue(PreferenceConstants.P_RECORDING_FOLDER, recordingManager.getCurrentRecordingPath());
				store.setValue(PreferenceConstants.P_RECORDING_ADHOC_GROUP_CALLS, recordingManager.getCurrentRecordAdhocGroupCalls());
				store.setValue(PreferenceConstants.P_RECORD_DISABLED_FOR_ALL, recordingManager.getCurrentRecordDisabledForAll());
				store.setValue(PreferenceConstants.P_RECORD_ENCRYPTION, recordingManager.getCurrentRecordEncryption());

				store.setDefault(PreferenceConstants.P_RECORD_BY_DEFAULT, recordingManager.getCurrentDefaultRecordByDefault());
				store.setDefault(PreferenceConstants.P_RECORDING_FOLDER, recordingManager.getCurrentDefaultRecordingPath());
				store.setDefault(PreferenceConstants.P_RECORDING_ADHOC_GROUP_CALLS, recordingManager.getCurrentDefaultRecordAdhocGroupCalls());
				store.setDefault(PreferenceConstants.P_RECORD_DISABLED_FOR_ALL, recordingManager.getCurrentDefaultRecordDisabledForAll());
				store.setDefault(PreferenceConstants.P_RECORD_ENCRYPTION, recordingManager.getCurrentDefaultRecordEncryptionDefault());
			}
			catch (RecordingException e) {
				e.printStackTrace();
			}
			setEnabled(recordingManager, false);
		}
		else if (pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getLoggedOff() != null) {

			// On logoff, the editors are disabled and the store is reset to fixed values. Here
			// record-by-default becomes true, and ad hoc calls fall back to true when the manager
			// is missing or fails, where createFieldEditors uses false when logged out.
			setEnabled(recordingManager, false);

			store.setValue(PreferenceConstants.P_RECORD_BY_DEFAULT, true);
			store.setValue(PreferenceConstants.P_RECORDING_FOLDER, "");
			try {
				if (recordingManager != null) {
					store.setValue(PreferenceConstants.P_RECORDING_ADHOC_GROUP_CALLS, recordingManager.getCurrentRecordAdhocGroupCalls());
				}
				else {
					store.setValue(PreferenceConstants.P_RECORDING_ADHOC_GROUP_CALLS, true);
				}
			}
			catch (RecordingException e) {
				store.setValue(PreferenceConstants.P_RECORDING_ADHOC_GROUP_CALLS, true);
			}
			store.setValue(PreferenceConstants.P_RECORD_DISABLED_FOR_ALL, false);
			store.setValue(PreferenceConstants.P_RECORD_ENCRYPTION, false);
			store.setDefault(PreferenceConstants.P_RECORD_BY_DEFAULT, true);
			store.setDefault(PreferenceConstants.P_RECORDING_FOLDER, "");
			store.setDefault(PreferenceConstants.P_RECORD_DISABLED_FOR_ALL, false);
			store.setDefault(PreferenceConstants.P_RECORD_ENCRYPTION, false);
		}
		else if (pocEvent.getResponseEvent() != null && pocEvent.getResponseEvent().getForcedLoggedOff() != null) {

			// A forced logoff is handled the same way as a normal logoff.
			setEnabled(recordingManager, false);

			store.setValue(PreferenceConstants.P_RECORD_BY_DEFAULT, true);
			store.setValue(PreferenceConstants.P_RECORDING_FOLDER, "");
			try {
				if (recordingManager != null) {
					store.setValue(PreferenceConstants.P_RECORDING_ADHOC_GROUP_CALLS, recordingManager.getCurrentRecordAdhocGroupCalls());
				}
				else {
					store.setValue(PreferenceConstants.P_RECORDING_ADHOC_GROUP_CALLS, true);
				}
			}
			catch (RecordingException e) {
				store.setValue(PreferenceConstants.P_RECORDING_ADHOC_GROUP_CALLS, true);
			}
			store.setValue(PreferenceConstants.P_RECORD_DISABLED_FOR_ALL, false);
			store.setValue(PreferenceConstants.P_RECORD_ENCRYPTION, false);
			store.setDefault(PreferenceConstants.P_RECORD_BY_DEFAULT, true);
			store.setDefault(PreferenceConstants.P_RECORDING_FOLDER, "");
			store.setDefault(PreferenceConstants.P_RECORD_DISABLED_FOR_ALL, false);
			store.setDefault(PreferenceConstants.P_RECORD_ENCRYPTION, false);
		}
	}

	/**
	 * Works like setEnabled(boolean), but when a manager is present it first sets the ad hoc
	 * editor's enablement from the manager's default ad hoc value. It dereferences every editor,
	 * so createFieldEditors must already have run.
	 */
	private void setEnabled(RecordingManager recordingManager, boolean enabled) {
		recordDisabledForAll.setEnabled(enabled, getFieldEditorParent());
		if (recordingManager != null) {
			try {
				recordAdhocGroupCallsFieldEditor.setEnabled(recordingManager.getCurrentDefaultRecordAdhocGroupCalls(), getFieldEditorParent());
				logger.debug("Record adhoc group calls (history player) = " + recordAdhocGroupCallsFieldEditor.getBooleanValue());
			}
			catch (RecordingException e) {
				e.printStackTrace();
			}
		}
		else {
			recordAdhocGroupCallsFieldEditor.setEnabled(enabled, getFieldEditorParent());
			logger.debug("Record adhoc group calls (history player) = " + recordAdhocGroupCallsFieldEditor.getBooleanValue());
		}

		recordingDirectoryFieldEditor.setEnabled(enabled, getFieldEditorParent());
		recordAdhocGroupCallsFieldEditor.setEnabled(enabled, getFieldEditorParent());
		recordEncrytion.setEnabled(enabled, getFieldEditorParent());
		labelTextNote.setEnabled(enabled);

		this.enabled = enabled;
	}
	@Override
	public void processPocHistoryHistory(History history) {
		
	}

}
