package net.ralmevan.juliet.ui.buddyList.extension;

import org.eclipse.jface.action.IAction;

/**
 * <br/>
 * 
 * An IOpenListener notifies registered objects that a group, user  is opened in the BuddyList (also Contact Tab).<br/>
 */

public interface IOpenListener {
 void run(IAction action);
 
 void openContact(String Id, int type);//type: 0-user 1-group
 
 void openContact(String id, String chatId, int type);
 
 void openContact(String id);
 
 void call(String id);
 
 /**
  * Unlike openContact, no type is passed, so the id alone names the contact.
  */
 void closeContact(String Id);
}
