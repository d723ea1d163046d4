package net.ralmevan.juliet.ui.callbacks;

/**
 * Image paths used by the callbacks plugin.
 */
public interface IImages {

	/**
	 * Resource paths within this plugin. Renaming an icon file means updating its constant.
	 */
	public static final String CALLBACK_DELETE = "icons/etool16/callback_delete.png";
	public static final String CALLBACK_SEND = "icons/etool16/callback_send.png";

	public static final String CALLBACK_ADD_USER = "icons/etool16/add_user.png"; //$NON-NLS-1$


}
