/*
 * Links the buddy list's personal contact extension to PersonalContactManager by passing its
 * listener to the shared manager, which replaces any earlier listener.
 */
package net.ralmevan.juliet.ui.personalcontact.actions;

import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.IPersonalContactAction;
import net.ralmevan.juliet.ui.personalcontact.PersonalContactManager;

public class AddPersonalContactInBuddyList implements IPersonalContactAction 
{

    
    
    @Override
    public void addListener(IPersonalContactListener listener) 
    {      
        PersonalContactManager.getInstance ().addListener (listener);
    }

}
