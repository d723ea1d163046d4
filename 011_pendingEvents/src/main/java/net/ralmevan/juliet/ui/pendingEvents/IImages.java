/*
 * Holds the icon file paths relative to the plugin root, which
 * AbstractUIPlugin.imageDescriptorFromPlugin resolves against the
 * net.ralmevan.juliet.ui.pendingEvents bundle, as PendingEventTypeUIManager does for the callback
 * type icon.
 */
package net.ralmevan.juliet.ui.pendingEvents;

/**
 * This class contains all the images constants used in this plugin
 * 
 *
 */
public interface IImages {
	public static final String IMAGE_ARROW_UP								= "icons/arrow_up.png";
	public static final String IMAGE_ARROW_DOWN								= "icons/arrow_down.png";
	public static final String IMG_PENDING_EVENT_INCOMING					= "icons/mob2pc.png";
	public static final String IMG_PENDING_EVENT_OUTGOING					= "icons/pc2mob.png";
	public static final String IMG_PENDING_EVENT_ATTENDED					= "icons/pending_event_attended.png";
	public static final String IMG_MODIFY_COMMENTS							= "icons/modify_comments.png";
	/**
	 * Type ids 8 and 9 in PendingEventTypeUIManager both use this icon, cached under the single
	 * key IMG_KEY_PE_TYPE_CALLBACK.
	 */
	public static final String IMG_TYPE_CALLBACK							= "icons/pe_types/callback_type.png";
	/**
	 * Of the seven etool16 action icons, the first four pair with the ACTION keys in IImageKeys,
	 * while the last three have no matching key there.
	 */
	public static final String IMG_DELETE_ALL_ATTENDED_TASKS_ACTION			= "icons/etool16/delete_all_attended.png";
	public static final String IMG_MARK_AS_ATTENDED_ACTION					= "icons/etool16/mark_as_attended.png";
	public static final String IMG_MARK_AS_UNATTENDED_ACTION				= "icons/etool16/mark_as_unattended.png";
	public static final String IMG_DELETE_TASKS_ACTION						= "icons/etool16/delete_tasks.png";
	public static final String IMG_OPEN_CALL_BOX_ACTION						= "icons/etool16/open_callbox_orange.png";
	public static final String IMG_ADD_GROUP_TO_CONTACT_LIST_ACTION			= "icons/etool16/add_group_action.png";
	public static final String IMG_ADD_USER_TO_CONTACT_LIST_ACTION			= "icons/etool16/add_user_action.png";
}
