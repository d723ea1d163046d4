// Stand-in for the PoC client library's RecordedTalkburst: one recorded talkburst: who talked, when, and its file in the session's folder.
package net.ralmevan.pocclientoma.recording.persistence;

import java.io.Serializable;

public class RecordedTalkburst implements Serializable {

	private String entityId;
	private long startTimestamp;
	private long endTimestamp;
	private String path;
	private String sessionPathID;
	private boolean upgradingEmergencyInitiated;

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSessionPathID() {
		return sessionPathID;
	}

	public void setSessionPathID(String sessionPathID) {
		this.sessionPathID = sessionPathID;
	}

	public boolean isUpgradingEmergencyInitiated() {
		return upgradingEmergencyInitiated;
	}

	public void setUpgradingEmergencyInitiated(boolean upgradingEmergencyInitiated) {
		this.upgradingEmergencyInitiated = upgradingEmergencyInitiated;
	}
}
