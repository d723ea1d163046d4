/*
 * Wraps PocClientApi for personal contacts and groups. It adds contacts and local groups, removes
 * contacts, and counts personal contacts and groups so that actions can enforce the limits. One
 * shared instance holds a single listener slot, which addListener sets.
 */
package net.ralmevan.juliet.ui.personalcontact;

import java.util.Vector;

import net.ralmevan.juliet.ui.buddyList.internal.ui.actions.IPersonalContactAction;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.Group;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.contacts.User;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;
import net.ralmevan.pocclientoma.persistence.types.UserUriTypeType;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

/**
 *  Class use by the buddy List view
 */
public class PersonalContactManager 
{

    /**
     * AddPersonalContactAction compares this limit with getNumberOfPersonalContacts and refuses to
     * open the dialog once the count reaches it.
     */
    public static final int  MAX_NUMBER_OF_PERSONAL_CONTACTS = 300;
    public static final int  MAX_NUMBER_OF_PERSONAL_GROUPS  = 300;
    
    
    private static final PersonalContactManager mInstance = new PersonalContactManager ();
    
    /**
     * Only one listener is kept, so each addListener call replaces the previous one.
     */
    private IPersonalContactAction.IPersonalContactListener   mListener = null;
    
    
    /**
     *  GET THE INSTANCE
     */
    public static PersonalContactManager getInstance ()
    {
        return mInstance;
    }
    
    
    
    public void addListener (IPersonalContactAction.IPersonalContactListener listener)
    {
        mListener = listener;
    }
    
    
    
    /**
     *  Add a contact in buddy list
     */
    public void   addContact (String firstname, 
                              String lastname, 
                              String alias, 
                              String msisdn, 
                              boolean isPersonnal) 
     {    	   
    	// Only PocManagerException is caught, and it is printed rather than reported to the
    	// caller. A null first name, last name or alias throws NullPointerException, which is not
    	// caught.
    	try
    	{
            // The msisdn is passed both as the identity and as the msisdn.
            String impi = msisdn;
    		firstname = firstname.trim();
    		lastname = lastname.trim();
    		
    		// A blank alias becomes the first and last name, so "Ann" and "Lee" give "Ann Lee".
    		// The trim that follows reduces "Ann " to "Ann" when the last name is empty.
    		if (alias.trim().length() == 0)
    			alias = firstname + " " + lastname;
    		
    		alias = alias.trim();
    		
    		// The domain comes from the current session.
    		PocClientApi.getInstance ().addUser (UserUriTypeType.SIP, 
    				impi, PocClientApi.getInstance ().getSession ().getDomain (), alias, firstname, lastname, msisdn, true, isPersonnal);
    	}
    	catch(PocManagerException ex)
    	{
    		ex.printStackTrace();
    	}
   }

    
    
    /*
     *  Remove a contact in the buddy list
     */
    public void   removeContact (String identity)
    {        
        PocClientApi.getInstance ().removeContact(identity);
    }

    
    
    
    public void   addGroup (String name, Vector<IUser> buddies)
    {   
        try 
        {
            // The group is created with empty strings for the first two arguments, and any failure
            // is only printed.
            PocClientApi.getInstance ().addLocalGroup("", "", name, buddies, false);
        } 
       
        catch (PocManagerException e) 
        {
            e.printStackTrace();
        }
    }
    

    /*
     *  Get the number of personnal contact in the buddy view
     */
    public int getNumberOfPersonalContacts ()
    {
        // Counts users that are User instances with a buddy user whose isMute is true. The popup
        // menu uses the same test to offer removal.
        int option = 0;
        for(IUser usr : PocClientApi.getInstance ().getUsers ())
        {
            if (usr instanceof User)
            {
                User us = (User)usr;
                if(us.getBuddyUser() != null)
                {
                    if(us.getBuddyUser().isMute ())
                        option++;
                }
            }
        }
        
        return option;
    }
    
    
    
    /*
     *  Get the number of personnal group in the buddy view
     */
    public int getNumberOfPersonalGroups()
    {
        // Counts groups that have a buddy group and LOCAL type; a group lacking either is skipped.
        int option = 0;
        for(Group group : PocClientApi.getInstance ().getGroups ())
        {
            if(group.getBuddyGroup() != null)
            {
                if(group.getType() == GroupTypeType.LOCAL)
                    option ++;
            }
        }
        
        return option;
    }
}
