/*
 * Lets a listener register to be told whenever a contact is added.
 */
package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

public interface IPersonalContactAction {
	
	public interface IPersonalContactListener {
		
		public void addContactNotification();
		
	}
	
	public void addListener(IPersonalContactListener listener);
	
}
