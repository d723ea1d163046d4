/*
 * Defines the string keys under which this plugin's images are registered and looked up.
 * PendingEventTypeUIManager passes IMG_KEY_PE_TYPE_CALLBACK, with a descriptor built from
 * IImages.IMG_TYPE_CALLBACK, to ImagesResource.getImage.
 */
package net.ralmevan.juliet.ui.pendingEvents;

/**
 * This class contains all the image keys used in this plugin
 * 
 *
 */
public interface IImageKeys {
	/**
	 * Each value is its constant's name with an _ID suffix, which keeps every key distinct.
	 */
	public static final String IMG_KEY_PENDING_EVENT_ATTENDED				= "IMG_KEY_PENDING_EVENT_ATTENDED_ID";
	public static final String IMG_KEY_PENDING_EVENT_MODIFY_COMMENTS		= "IMG_KEY_PENDING_EVENT_MODIFY_COMMENTS_ID";
	public static final String IMG_KEY_PE_TYPE_CALLBACK						= "IMG_KEY_PE_TYPE_CALLBACK_ID";
	public static final String IMG_KEY_DELETE_ALL_ATTENDED_TASKS_ACTION		= "IMG_KEY_DELETE_ALL_ATTENDED_TASKS_ACTION_ID";
	public static final String IMG_KEY_MARK_AS_ATTENDED_ACTION				= "IMG_KEY_MARK_AS_ATTENDED_ACTION_ID";
	public static final String IMG_KEY_MARK_AS_UNATTENDED_ACTION			= "IMG_KEY_MARK_AS_UNATTENDED_ACTION_ID";
	public static final String IMG_KEY_DELETE_TASKS_ACTION					= "IMG_KEY_DELETE_TASKS_ACTION_ID";
}
