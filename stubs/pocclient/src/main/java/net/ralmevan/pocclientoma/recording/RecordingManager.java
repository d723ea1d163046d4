// Stand-in for the PoC client library's RecordingManager: whether talkbursts are recorded, and for which calls.
package net.ralmevan.pocclientoma.recording;

public class RecordingManager {

	private static RecordingManager instance;

	private volatile boolean moduleActive;
	private volatile boolean recordDisabledForAll;
	private volatile boolean recordAdhocGroupCalls;

	private RecordingManager() {
	}

	public static synchronized RecordingManager getInstance() {
		if (instance == null) {
			instance = new RecordingManager();
		}
		return instance;
	}

	/**
	 * Whether the recording plug-in started recording.
	 */
	public boolean isModuleActive() {
		return moduleActive;
	}

	public void setModuleActive(boolean moduleActive) {
		this.moduleActive = moduleActive;
	}

	public boolean isRecordingDisabledForAll() {
		return recordDisabledForAll;
	}

	public void setCurrentRecordDisabledForAll(boolean recordDisabledForAll) {
		this.recordDisabledForAll = recordDisabledForAll;
	}

	public boolean getCurrentRecordAdhocGroupCalls() throws RecordingException {
		return recordAdhocGroupCalls;
	}

	public void setCurrentRecordAdhocGroupCalls(boolean recordAdhocGroupCalls) {
		this.recordAdhocGroupCalls = recordAdhocGroupCalls;
	}
}
