/*
 * Command identifier constants for the pending events actions. Each string for the delete, mark
 * and add actions is identical to the CMD_ID that the matching action class passes to its
 * superclass, and equals that class's fully qualified name. A constant and the action's own CMD_ID
 * must therefore change together, or the two ids no longer match.
 */
package net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions;

public interface ICommandIds 
{
	public static final String CMD_DELETE_ALL_ATTENDED_TASKS = "net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.DeleteAllAttendedTasksAction";
	public static final String CMD_DELETE_TASKS = "net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.DeleteTasksAction";
	public static final String CMD_MARK_TASK_AS_ATTENDED = "net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.MarkTasksAsAttendedAction";
	public static final String CMD_MARK_TASK_AS_UNATTENDED = "net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.MarkTasksAsUnattendedAction";
	public static final String CMD_OPEN_CALL_BOX = "net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.OpenCallBoxAction";
	public static final String CMD_ADD_GROUP_TO_CONTACT_LIST = "net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.AddGroupToContactListAction";
	public static final String CMD_ADD_USER_TO_CONTACT_LIST = "net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.AddUserToContactListAction";
}
