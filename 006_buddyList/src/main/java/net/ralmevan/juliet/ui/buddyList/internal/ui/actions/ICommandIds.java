/*
 * Holds the command id strings used by the buddy-list actions. Each action passes its id to its
 * superclass constructor, returns the same value from getCommandId, and uses it to ask
 * BuddyList.actionIsEnabled whether it may run. The values are plain qualified strings that are
 * compared as text.
 */
package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

public interface ICommandIds {
	
    /**
     * LeaveGroup uses this id to leave the selected groups.
     */
    public static final String CMD_LEAVE_GROUP= "net.ralmevan.juliet.ui.buddyList.command.LeaveGroup";

	public static final String CMD_ADD_GROUP_ACTION = "net.ralmevan.juliet.ui.buddyList.actions.AddGroupAction";
	public static final String CMD_ADD_NETWORK_GROUP_ACTION = "net.ralmevan.juliet.ui.buddyList.actions.AddGroupAction";
	public static final String CMD_ADD_IMPORTED_GROUP_ACTION = "net.ralmevan.juliet.ui.buddyList.actions.AddImportedGroupAction";
	public static final String CMD_ADD_LOCAL_GROUP_ACTION = "net.ralmevan.juliet.ui.buddyList.actions.AddLocalGroupAction";
	public static final String CMD_REMOVE_LOCAL_GROUP_ACTION = "net.ralmevan.juliet.ui.buddyList.actions.RemoveLocalGroupAction";
	public static final String CMD_ADD_USER_ACTION = "net.ralmevan.juliet.ui.buddyList.actions.AddUserAction"; 
	/**
	 * AttachGroup uses this id to join the selected groups.
	 */
	public static final String CMD_ATTACH_GROUP = "net.ralmevan.juliet.ui.buddyList.command.AttachGroup";
	/**
	 * JoinInstantGroup uses this id; it dials out to the selected users and does not join a stored
	 * group.
	 */
	public static final String CMD_ATTACH_INSTANT_GROUP = "net.ralmevan.juliet.ui.buddyList.actions.JoinInstantGroup";
	/**
	 * DeleteAction uses this id. Its deletion runs in a background Job after the user confirms.
	 */
	public static final String CMD_DELETE_CONTACT = "net.ralmevan.juliet.ui.buddyList.actions.DeleteContact";
	/**
	 * ModifyAction uses this id. Its enabled state also depends on the selection holding exactly
	 * one tree item.
	 */
	public static final String CMD_MODIFY_CONTACT = "net.ralmevan.juliet.ui.buddyList.actions.ModifyContact";
	public static final String CMD_SET_TO_PRIMARY = "net.ralmevan.juliet.ui.buddyList.actions.SetToPrimary";
	public static final String CMD_SET_TO_NORMAL = "net.ralmevan.juliet.ui.buddyList.actions.SetToNormal";
	public static final String CMD_SET_TO_XMUTED = "net.ralmevan.juliet.ui.buddyList.actions.SetToXMuted";
	public static final String CMD_SET_TO_SILENT = "net.ralmevan.juliet.ui.buddyList.actions.SetToSilenced";
	public static final String CMD_SET_TO_PAGER = "net.ralmevan.juliet.ui.buddyList.actions.SetToPager";
	
	public static final String CMD_VIEW_DETACHED_GROUPS = "net.ralmevan.juliet.ui.buddyList.command.ViewDetachedGroups";
	

}
