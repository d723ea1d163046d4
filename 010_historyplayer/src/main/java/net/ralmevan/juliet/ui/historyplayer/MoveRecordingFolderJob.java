/*
 * Moves each recorded session's files from RecordingManager's current recording path to the same
 * relative path under a new root. Once all moves succeed, it makes the new root the current
 * recording path.
 */
package net.ralmevan.juliet.ui.historyplayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.ralmevan.pocclientoma.recording.RecordingException;
import net.ralmevan.pocclientoma.recording.RecordingManager;
import net.ralmevan.pocclientoma.recording.persistence.RecordedSessionData;
import net.ralmevan.pocclientoma.recording.persistence.RecordingInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Moves the recorded sessions from the current recording folder to a new one, and makes the new
 * one the recording folder.
 */
public class MoveRecordingFolderJob {

	private static Logger logger = LogManager.getLogger(MoveRecordingFolderJob.class.getName());

	/**
	 * Moves the files of every recorded session into the same session folder under the new path.
	 * Returns 0 when all moved and the new folder is set, 1 when a file could not be moved (the
	 * files moved before stay moved and the folder stays the current one).
	 */
	public int move(RecordingInfo info, String newAbsolutePath) {
		RecordingManager recordingManager = RecordingManager.getInstance();
		try {
			String currentAbsolutePath = recordingManager.getCurrentRecordingPath();
			for (RecordedSessionData data : info.getRecordedSessionData()) {
				// The session path is appended to each root as text, with no separator added, so
				// the two must already join into a valid path.
				File from = new File(currentAbsolutePath + data.getPath());
				File to = new File(newAbsolutePath + data.getPath());
				// listFiles returns null when the source folder is missing or is not a directory.
				// Such a session is skipped, and no target folder is made for it.
				File[] files = from.listFiles();
				if (files != null) {
					to.mkdirs();
					for (File file : files) {
						// REPLACE_EXISTING overwrites an entry of the same name that is already in
						// the target folder.
						Files.move(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
					// delete returns false instead of throwing when the folder can't be removed.
					from.delete();
				}
			}
			// This line is reached only when every move has succeeded, so any failure leaves the
			// old path current.
			recordingManager.setCurrentRecordingPath(newAbsolutePath);
			return 0;
		} catch (RecordingException | IOException e) {
			logger.error("The recordings could not be moved to " + newAbsolutePath, e);
			return 1;
		}
	}
}
