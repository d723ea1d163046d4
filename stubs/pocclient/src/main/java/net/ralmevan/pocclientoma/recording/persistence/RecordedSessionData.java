// Stand-in for the PoC client library's RecordedSessionData: a recorded session: its id, kind, folder, time span, entities and talkbursts.
package net.ralmevan.pocclientoma.recording.persistence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.ralmevan.pocclientoma.recording.persistence.types.RecordedSessionDataTypeType;

public class RecordedSessionData implements Serializable {

	private String id;
	private RecordedSessionDataTypeType type;
	private String path;
	private long startTimestamp;
	private long endTimestamp;
	private Entities entities = new Entities();
	private final List<RecordedTalkburst> talkbursts = new ArrayList<RecordedTalkburst>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public RecordedSessionDataTypeType getType() {
		return type;
	}

	public void setType(RecordedSessionDataTypeType type) {
		this.type = type;
	}

	/**
	 * The session's folder, relative to the recording folder, ending with a separator.
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(long startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public long getEndTimestamp() {
		return endTimestamp;
	}

	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	public Entities getEntities() {
		return entities;
	}

	public void setEntities(Entities entities) {
		this.entities = entities;
	}

	public synchronized RecordedTalkburst[] getRecordedTalkburst() {
		return talkbursts.toArray(new RecordedTalkburst[0]);
	}

	public synchronized void addRecordedTalkburst(RecordedTalkburst talkburst) {
		talkbursts.add(talkburst);
	}

	public synchronized int getRecordedTalkburstCount() {
		return talkbursts.size();
	}
}
