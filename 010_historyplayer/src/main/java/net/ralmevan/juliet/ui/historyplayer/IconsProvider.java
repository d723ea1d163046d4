/*
 * Maps a player button name to its icon path in IImages.
 */
package net.ralmevan.juliet.ui.historyplayer;

public class IconsProvider {
	public static final IconsProvider instance = new IconsProvider();

	public static IconsProvider getInstance() {
		return instance;
	}

	/**
	 * Matching is exact and case-sensitive, so "play" or any unlisted name returns null; a null
	 * argument throws NullPointerException because equals is called on it.
	 */
	public String getIcon(String iconName) {
		if (iconName.equals("PREVIOUS")) {
			return IImages.PREVIOUS;
		} else if (iconName.equals("NEXT")) {
			return IImages.NEXT;
		} else if (iconName.equals("PLAY")) {
			return IImages.PLAY;
		} else if (iconName.equals("PAUSE")) {
			return IImages.PAUSE;
		} else if (iconName.equals("STOP")) {
			return IImages.STOP;
		}
		return null;
	}
}
