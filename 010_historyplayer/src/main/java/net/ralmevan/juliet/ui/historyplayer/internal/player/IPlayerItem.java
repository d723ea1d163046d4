/*
 * Something the player can play, found by the path it returns.
 */
package net.ralmevan.juliet.ui.historyplayer.internal.player;

public interface IPlayerItem {
	String getPath();
}
