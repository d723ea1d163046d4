/*
 * Icon path constants for the history player. PlayerIconImageProvider pairs the five button paths
 * and the two talkburst paths with IImageKeys, and IconsProvider maps button names onto the same
 * five button paths.
 */
package net.ralmevan.juliet.ui.historyplayer;

/**
 * Icon paths relative to the net.ralmevan.juliet.ui.historyplayer plugin, resolved through
 * AbstractUIPlugin.imageDescriptorFromPlugin.
 */
public interface IImages {
	public static final String RECORDING = "icons/recording.png";

	public static final String PREVIOUS = "icons/etool16/previous.png";
	public static final String STOP = "icons/etool16/stop.png";
	public static final String PAUSE = "icons/etool16/pause.png";
	public static final String PLAY = "icons/etool16/play.png";
	public static final String NEXT = "icons/etool16/next.png";

	public static final String TALKBURST_PLAYING = "icons/talkburst_playing.png";
	/**
	 * The paused talkburst icon is cached under IImageKeys.IMG_KEY_TALKBURST_PAUSED, whose name is
	 * not the same as this constant's.
	 */
	public static final String TALKBURST_PAUSE = "icons/talkburst_pause.png";

	/**
	 * PlayerIconImageProvider does not read the session and arrow paths; it fetches those images
	 * by separate keys with no descriptor.
	 */
	public static final String SESSION_INCOMING = "icons/session_incoming.png";
	public static final String SESSION_OUTGOING = "icons/session_outgoing.png";

	public static final String ARROW_UP = "icons/arrow_up.png";
	public static final String ARROW_DOWN = "icons/arrow_down.png";

	public static final String IMG_OPEN_CALL_BOX_ACTION = "icons/etool16/open_callbox.png";
	public static final String ADD_USER_ACTION = "icons/etool16/add_user_action.png";
}
