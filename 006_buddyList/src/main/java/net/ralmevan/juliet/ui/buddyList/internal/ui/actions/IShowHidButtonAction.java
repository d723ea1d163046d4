/*
 * Lets a listener register to be asked to refresh the buddy list.
 */
package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

public interface IShowHidButtonAction {
	
	public interface IHidButtonListener {
		
		public void refreshBuddyList();
		
	}
	
	public void addListener(IHidButtonListener listener);

}
