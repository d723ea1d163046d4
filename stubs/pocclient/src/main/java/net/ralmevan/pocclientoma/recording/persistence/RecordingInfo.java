// Stand-in for the PoC client library's RecordingInfo: root of the recording file: the recording settings and the recorded sessions.
package net.ralmevan.pocclientoma.recording.persistence;

import java.util.ArrayList;
import java.util.List;

public class RecordingInfo {

	private String recordingPath;
	private boolean recordByDefault;
	private boolean recordAdhocGroupCalls;
	private boolean recordDisabledForAll;
	private boolean recordEncryption;
	private final List<RecordedSessionData> sessions = new ArrayList<RecordedSessionData>();

	/**
	 * The recording folder, ending with a separator; null for the default one.
	 */
	public String getRecordingPath() {
		return recordingPath;
	}

	public void setRecordingPath(String recordingPath) {
		this.recordingPath = recordingPath;
	}

	public boolean getRecordByDefault() {
		return recordByDefault;
	}

	public void setRecordByDefault(boolean recordByDefault) {
		this.recordByDefault = recordByDefault;
	}

	public boolean getRecordAdhocGroupCalls() {
		return recordAdhocGroupCalls;
	}

	public void setRecordAdhocGroupCalls(boolean recordAdhocGroupCalls) {
		this.recordAdhocGroupCalls = recordAdhocGroupCalls;
	}

	public boolean getRecordDisabledForAll() {
		return recordDisabledForAll;
	}

	public void setRecordDisabledForAll(boolean recordDisabledForAll) {
		this.recordDisabledForAll = recordDisabledForAll;
	}

	public boolean getRecordEncryption() {
		return recordEncryption;
	}

	public void setRecordEncryption(boolean recordEncryption) {
		this.recordEncryption = recordEncryption;
	}

	public synchronized RecordedSessionData[] getRecordedSessionData() {
		return sessions.toArray(new RecordedSessionData[0]);
	}

	public synchronized void addRecordedSessionData(RecordedSessionData data) {
		sessions.add(data);
	}

	public synchronized void removeAllRecordedSessionData() {
		sessions.clear();
	}
}
