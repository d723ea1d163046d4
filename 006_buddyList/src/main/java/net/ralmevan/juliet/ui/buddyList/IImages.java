/*
 * Image paths relative to the plug-in root, resolved with
 * AbstractUIPlugin.imageDescriptorFromPlugin as LocalGroupDialog does. Interface fields are
 * implicitly public static final.
 */
package net.ralmevan.juliet.ui.buddyList;

/**
 * Constant definitions for plug-in's images.
 */
public interface IImages {
	
	
	public String ADD_USER = "icons/etool16/add_user.png"; //$NON-NLS-1$
	/**
	 * ADD_GROUP and ADD_LOCAL_GROUP point at one file, as do ATTACH_GROUP and JOIN_INSTANT_GROUP.
	 */
	public String ADD_GROUP = "icons/etool16/add_group.png"; //$NON-NLS-1$
	public String ADD_IMPORTED_GROUP = "icons/etool16/import_group.png";
	public String ADD_LOCAL_GROUP = "icons/etool16/add_group.png"; //$NON-NLS-1$
	public String DELETE_CONTACT = "icons/etool16/delete_contact.png";
	public String MODIFY_CONTACT = "icons/etool16/modify_contact.png";
	public String ATTACH_GROUP = "icons/etool16/join_group.png"; //$NON-NLS-1$
	public String LEAVE_GROUP = "icons/etool16/leave_group.png"; //$NON-NLS-1$
	public String JOIN_INSTANT_GROUP = "icons/etool16/join_group.png"; //$NON-NLS-1$
	public String USER_ONLINE_ADD_GROUP = "icons/user_online.png";
	public String USER_DND_ADD_GROUP = "icons/user_dnd.png";
	public String REJOIN_VIDEO_GROUP_CALL = "icons/video.png"; //$NON-NLS-1$
}
