/*
 * Callbacks for player events: a whole list starting or stopping, and single items starting,
 * stopping, pausing or resuming.
 */
package net.ralmevan.juliet.ui.historyplayer.internal.player;

public interface IPlayerManagerListener {
	public void startPlayingList();

	public void stopPlayingList();

	public void startPlaying(IPlayerItem item);

	public void stopPlaying(IPlayerItem item);

	public void pausedAt(IPlayerItem item);

	public void resumedFrom(IPlayerItem item);
}
