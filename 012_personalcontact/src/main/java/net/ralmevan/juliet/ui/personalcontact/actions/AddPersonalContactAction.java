/*
 * Workbench action that opens the add-contact dialog, or shows a warning once the personal contact
 * limit is reached. The constructor subscribes to PocClientApi events so that the action is
 * enabled on login and disabled on logoff or forced logoff. selectionChanged captures the action
 * on its first call, and events have no effect before that.
 */
package net.ralmevan.juliet.ui.personalcontact.actions;

import net.ralmevan.juliet.ui.personalcontact.MessagesProvider;
import net.ralmevan.juliet.ui.personalcontact.PersonalContactManager;
import net.ralmevan.juliet.ui.personalcontact.internal.views.AddModifyContactDialog;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class AddPersonalContactAction implements IWorkbenchWindowActionDelegate
{

    private IWorkbenchWindow window;
    
   
    private IAction mAction = null;
    
    /**
     * Each instance registers its own listener here.
     */
    public AddPersonalContactAction()
    {
        /* 
         * enable or disable the action on login / logout
         */
    	PocClientApi.getInstance ().addListener(new IPocClientListener (){
			@Override
			public void processBuddyList(BuddyList buddyList) {
				
			}

			@Override
			public void processPocEvent(PoCEvent pocEvent) 
			{
				// Until selectionChanged has captured mAction, these events change nothing.
				if (pocEvent.getResponseEvent () != null)
            	{
					ResponseEvent respondEvent = pocEvent.getResponseEvent ();

            		// Forced logoff is tested before logoff and logoff before login, so an event
            		// carrying more than one is handled by the first match.
            		if (respondEvent.getForcedLoggedOff () != null)
            		{
            			if (mAction != null)
            				mAction.setEnabled (false);
            		}
            		else if (respondEvent.getLoggedOff () != null)
            		{
            			if (mAction != null)
            				mAction.setEnabled (false);
            		}
            		else if (respondEvent.getLoggedIn () != null)
            		{
            			if (mAction != null)
            				mAction.setEnabled (true);
            		}
            	}			
			}

			@Override
			public void processPocHistoryHistory(History pocHistory) { 
				
			}});
    }
    
	@Override
	public void run(IAction action) 
	{
        // With 300 personal contacts a warning is shown; with 299 the dialog opens. init must have
        // stored the window first.
        int nbPerso = PersonalContactManager.getInstance ().getNumberOfPersonalContacts ();
        if (nbPerso >= PersonalContactManager.MAX_NUMBER_OF_PERSONAL_CONTACTS)
        {   
            MessageDialog.openWarning (window.getShell (), MessagesProvider.getString ("PERSONAL_CONTACT_MAX_LIMIT_REACHED"), MessagesProvider.getString ("PERSONAL_CONTACT_MAX_PERSONAL_CONTACT"));
        }
        else
        {   
            new AddModifyContactDialog (window.getShell ());
        }
		
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection)
	{
		// Only the first call captures the action and disables it; after that, enablement follows
		// the login events.
		if (mAction == null)
		{
			mAction = action;
			action.setEnabled (false);
		}
		
	}

	@Override
	public void dispose() 
	{
	
		
	}

	@Override
	public void init(IWorkbenchWindow window) 
	{
		// Stored for the shell that the warning and the dialog use.
		this.window = window;
		
	}
	
}
