/*
 * Lets a listener register to receive the current count of pending chats.
 */
package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

public interface IShowChatAction {
	
	public interface IChatListener {
		
		public void pendingChatNotification(int pendingChat);
	
	}
	
	public void addListener(IChatListener listener);
	
	

}
