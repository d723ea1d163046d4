/*
 * Decides which personal contact and group actions the buddy view context menu offers.
 * enableActionsManager must run on the current selection before fillContextMenu, because
 * fillContextMenu only reads the four flags that enableActionsManager sets. The four action
 * objects are created once per instance and added to the menu again each time it is filled.
 */
package net.ralmevan.juliet.ui.personalcontact;

import java.util.List;

import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.extension.IBuddyViewAction.IBuddyViewPopupMenuAddition;
import net.ralmevan.juliet.ui.personalcontact.actions.ModifyContactAction;
import net.ralmevan.juliet.ui.personalcontact.actions.ModifyPersonalGroupAction;
import net.ralmevan.juliet.ui.personalcontact.actions.RemovePersonalContactAction;
import net.ralmevan.juliet.ui.personalcontact.actions.RemovePersonalGroupAction;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.User;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 *  Manage the context menu for the BuddyView
 */
public class BuddyViewPopupMenuAddition implements IBuddyViewPopupMenuAddition 
{

    
    
    /**
     * Set only when the single selected contact has a buddy user and isMute returns true.
     * PersonalContactManager.getNumberOfPersonalContacts counts personal contacts with the same
     * test.
     */
    private boolean   enableRemovePersonalContactAction = false;
    private RemovePersonalContactAction removePersonalContactAction = new RemovePersonalContactAction();
    
    private boolean   enableRemovePersonalGroupAction = false;
    private RemovePersonalGroupAction removePersonalGroupAction = new RemovePersonalGroupAction();
    
    private boolean   enableModifyContactAction = false;
    private ModifyContactAction modifyContactAction = new ModifyContactAction();
    
    private boolean   enableModifyPersonalGroupAction = false;
    private ModifyPersonalGroupAction modifyPersonalGroupAction = new ModifyPersonalGroupAction();
    
    
    
    public BuddyViewPopupMenuAddition ()
    {
        
    }
    
    
    /*
     *  Enable action menu on the buddy view
     */
    public void enableActionsManager(ISelection selection)
    {
        // All flags are cleared first, so an empty selection, a selection of several items or a
        // non-structured selection leaves no actions from this class in the menu.
        enableRemovePersonalContactAction = false;
        enableRemovePersonalGroupAction = false;
        
        enableModifyContactAction = false;
        enableModifyPersonalGroupAction = false;
        
        if(selection instanceof IStructuredSelection)
        {
            IStructuredSelection sSelection = (IStructuredSelection)selection;
            List<?> list = sSelection.toList();
            if(list.size() == 1)
            {
                // The cast assumes each element is a BuddyElement; any other element type throws
                // ClassCastException.
                BuddyElement selected = (BuddyElement)list.get(0);
                IBuddy contact = selected.getContact();
                
                // buddy type 0: single contact
                if (contact.getBuddyType() == 0)
                {
                    User usr = (User)contact;
                    if (usr != null)
                    {
                        if (usr.getBuddyUser() != null)
                        {
                            // Modify is offered for any contact with a buddy user, but remove only
                            // when isMute is also true.
                            if (usr.getBuddyUser().isMute ())
                                enableRemovePersonalContactAction = true;
                            
                            enableModifyContactAction = true;
                        }
                    }
                }
                
                // buddy type 1: group
                if (contact.getBuddyType() == 1)
                {
                    IGroup grp = (IGroup)contact;
                    if (grp != null)
                    {
                        // Both group actions are offered only for LOCAL groups; any other group
                        // type gets neither.
                        if(grp.getType() == GroupTypeType.LOCAL)
                        {
                            enableRemovePersonalGroupAction = true;
                            enableModifyPersonalGroupAction = true;
                        }
                    }
                }
            }
        }
    }
 

    /*
     *  Fill the context menu manager
     */
    public void fillContextMenu(IMenuManager manager) 
    {
        // The separator is added even when no flag is set.
        manager.add(new Separator());
        
        // A contact sets at most the two contact flags and a group at most the two group flags, so
        // no more than two of these actions appear at once.
        if (enableRemovePersonalContactAction)
            manager.add (removePersonalContactAction);
        
        if (enableModifyPersonalGroupAction)
            manager.add (modifyPersonalGroupAction);
        
        if (enableRemovePersonalGroupAction)
            manager.add (removePersonalGroupAction);
        
        if (enableModifyContactAction)
            manager.add (modifyContactAction);
    }

}
