/*
 * Lookup keys under which the player's button and talkburst images are cached in ImagesResource;
 * PlayerIconImageProvider passes each key with the matching IImages path to build the image.
 */
package net.ralmevan.juliet.ui.historyplayer;

public interface IImageKeys {
	public static final String IMG_KEY_BUTTON_PREVIOUS = "IMG_KEY_BUTTON_PREVIOUS_ID";
	public static final String IMG_KEY_BUTTON_STOP = "IMG_KEY_BUTTON_STOP_ID";
	public static final String IMG_KEY_BUTTON_PAUSE = "IMG_KEY_BUTTON_PAUSE_ID";
	public static final String IMG_KEY_BUTTON_PLAY = "IMG_KEY_BUTTON_PLAY_ID";
	public static final String IMG_KEY_BUTTON_NEXT = "IMG_KEY_BUTTON_NEXT_ID";

	public static final String IMG_KEY_TALKBURST_PLAYING = "IMG_KEY_TALKBURST_PLAYING_ID";
	public static final String IMG_KEY_TALKBURST_PAUSED = "IMG_KEY_TALKBURST_PAUSED_ID";
}
