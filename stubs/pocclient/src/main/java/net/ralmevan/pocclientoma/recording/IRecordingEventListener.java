// Stand-in for the PoC client library's IRecordingEventListener: told when a session or a talkburst was recorded, or the recorded sessions changed.
package net.ralmevan.pocclientoma.recording;

import net.ralmevan.pocclientoma.recording.persistence.RecordedSessionData;
import net.ralmevan.pocclientoma.recording.persistence.RecordedTalkburst;
import net.ralmevan.pocclientoma.recording.persistence.RecordingInfo;

public interface IRecordingEventListener {

	void processRecordedSessionData(RecordingInfo info, RecordedSessionData data);

	void processRecordedTalkburst(RecordingInfo info, RecordedSessionData data, RecordedTalkburst talkburst);

	void processRecordedSessionDataListChanged();
}
