/*
 * Wraps one RecordedTalkburst as a row in the talkburst table and as a player item. Entity ID,
 * path, session path ID and start and end times are read through from the recording. The playback
 * status and a separate timestamp live only on this object.
 */
package net.ralmevan.juliet.ui.historyplayer.internal.ui.views;

import java.io.Serializable;

import net.ralmevan.juliet.ui.historyplayer.internal.player.IPlayerItem;
import net.ralmevan.pocclientoma.recording.persistence.RecordedTalkburst;

public class TalkburstsViewerItem implements IPlayerItem, Serializable {
	private static final long serialVersionUID = 4269899378620425349L;
	/**
	 * PLAYING and PAUSED each get an icon in the label provider, while STOPPED, the status every
	 * new item starts with, shows none.
	 */
	public static final int PLAYING = 1;
	public static final int PAUSED = 2;
	public static final int STOPPED = 3;
	/**
	 * This timestamp is not taken from the recording's start or end time, so it stays 0 until
	 * setTimestamp is called.
	 */
	private long timestamp;
	private RecordedTalkburst recordedTalkburst;
	private int status;

	public TalkburstsViewerItem(RecordedTalkburst recordedTalkburst) {
		this.recordedTalkburst = recordedTalkburst;
		this.status = STOPPED;
	}

	public String getEntityId() {
		return recordedTalkburst.getEntityId();
	}

	public long getStartTimestamp() {
		return recordedTalkburst.getStartTimestamp();
	}

	public long getEndTimestamp() {
		return recordedTalkburst.getEndTimestamp();
	}

	@Override
	public String getPath() {
		return recordedTalkburst.getPath();
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public String getSessionPathID() {
		
		return this.recordedTalkburst.getSessionPathID();
	}
	
	public boolean isUpgradingEmergencyInitiated() {		
		return recordedTalkburst.isUpgradingEmergencyInitiated();
	}
}
