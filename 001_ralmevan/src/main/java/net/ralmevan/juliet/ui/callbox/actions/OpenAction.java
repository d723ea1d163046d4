/*
 * Opens call boxes from the buddy list and from open requests. As a workbench action, `run` reads
 * the active `BuddyList` selection. A single item opens, focuses and, unless it is an emergency
 * group, joins a call box. Several items open a temporary group when ad hoc groups are enabled.
 * `selectionChanged` disables the action when any selected id ends with "@". The open-listener
 * methods open call boxes by id or press the push-to-talk button directly.
 */
package net.ralmevan.juliet.ui.callbox.actions;

import java.util.ArrayList;

import net.ralmevan.juliet.BaloonManager;
import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.extension.IOpenListener;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.callbox.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.AGroup;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class OpenAction implements IObjectActionDelegate, IOpenListener, net.ralmevan.juliet.ui.history.extension.IOpenListener {
    
    private static Logger logger = LogManager.getLogger(OpenAction.class.getName());
    
    public OpenAction() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
     */
    public void setActivePart(IAction action,IWorkbenchPart targetPart) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        // Only the active workbench part matters here; the `action` argument is not used.
        IWorkbenchPart part=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
        logger.trace("run part="+part);
        if (part instanceof BuddyList)
        {
            logger.trace("The part is a buddylist");
            BuddyList buddy=(BuddyList)part;
            TreeItem[] items=buddy.getSelection();
            logger.trace("There is "+items.length+" items selected");
            // With ad hoc groups enabled, any selection size other than one, including zero, goes
            // to the temporary-group branch below; with them disabled, only a single item does
            // anything.
            if (items.length==1 || ProductConfiguration.isAdhocGroupEnabled())
            {            	
            	if(items.length==1){
            		boolean emergencyGroup = false;
	                ArrayList<String> ids=new ArrayList<String>();
	                for (int i=0;i<items.length;i++)
	                {
	                    // Every selected tree item's data is cast to `BuddyElement`.
	                    BuddyElement obj=(BuddyElement)items[i].getData();
	                    if (obj.getType() == BuddyElement.GROUP) {
	                    	AGroup group = (AGroup)obj.getContact();
	                    	// A group with priority 0 or below counts as an emergency group; for
	                    	// example, priority 0 opens and focuses the call box but skips
	                    	// `joinSession`.
	                    	if(group.getPriority() <=0){
	                    		emergencyGroup = true;
	                    	}	                    	
	                    }
	                    if (obj.getContact().getId()!=null)
	                    {
	                        ids.add(obj.getContact().getId());
	                    }
	                    
	                    
	                }
	                // A single contact without an id opens nothing.
	                if (ids.size()==0)
	                    return   ;
	                try {	                	
	                    // Opens the box, then focuses it, then joins the session, all with the
	                    // same ids. Any exception is only printed, so later steps are skipped
	                    // silently.
	                    CallBoxManager.getInstance().showCallBox(ids.toArray(new String[0]), 0);
	                    CallBoxManager.getInstance().setCallBoxFocused(ids.toArray(new String[0]));
	                    if(!emergencyGroup){
	                    	CallBoxManager.getInstance().joinSession(ids.toArray(new String[0]));
	                    }
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
            	}else{            		
	                // Temporary groups need personal groups to be allowed for the user; otherwise
	                // a balloon is shown and nothing opens.
	                if (!PocClientApi.getInstance().isPersonalGroupsAllowed()) {
	                    BaloonManager.showBallon("personal group call not allowed");
	                    return;
	                }
	                
	                boolean isErrorByGroupSelected = false;
	                ArrayList<String> ids=new ArrayList<String>();
	                for (int i=0;i<items.length;i++)
	                {
	                    BuddyElement obj=(BuddyElement)items[i].getData();
	                    // Elements of buddy type 1 add their children's ids instead of their own.
	                    // For example, a contact plus a type-1 element with two children gives
	                    // three ids. Ids are not de-duplicated, so a contact picked directly and
	                    // also inside a selected type-1 element appears twice.
	                    if (obj.getContact().getBuddyType() != 1) {
	                    	if (obj.getContact().getId()!=null)
	                        {
	                            ids.add(obj.getContact().getId());
	                        }
	                    }else{	                    	
	                    	if (obj.getChildrens()!=null){
	                    		for (BuddyElement buddyElement : obj.getChildrens()) {
	                    			if (buddyElement.getContact().getId()!=null)
			                        {
			                            ids.add(buddyElement.getContact().getId());
			                        }
	                    		}
	                    	}
	                    }
	                }
	                if(isErrorByGroupSelected){	                	
	                	
	                    BaloonManager.showBallon(MessagesProvider.getString("CALLBOX_ERROR_TITLE_OPEN_TEMPORARY_GROUP_WITH_GROUP"), 
	                    		MessagesProvider.getString("CALLBOX_ERROR_MESSAGE_OPEN_TEMPORARY_GROUP_WITH_GROUP"), true);
	                }else{
		                try {	                	
		                    // Unlike the single-item path, the temporary group is shown and
		                    // focused but not joined.
		                    CallBoxManager.getInstance().showCallBox(ids.toArray(new String[0]), 0);
		                    CallBoxManager.getInstance().setCallBoxFocused(ids.toArray(new String[0]));
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
	                }
            	}
            }
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // Each level of the workbench chain is checked for null before use, so the check is safe
        // during startup or shutdown.
        if (PlatformUI.getWorkbench()==null)
            return;
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow()==null)
            return;
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()==null)
            return;
        IWorkbenchPart part=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
        if (part instanceof BuddyList)
        {
            BuddyList buddy=(BuddyList)part;
            TreeItem[] items=buddy.getSelection();
            // Enabled by default, then disabled if any selected contact id ends with "@", such as
            // "alice@". When the active part is not a `BuddyList`, the enabled state is left as it
            // was.
            action.setEnabled(true);
            for (int i=0;i<items.length;i++)
            {
                BuddyElement buddyElement = (BuddyElement)items[i].getData();
                if (buddyElement.getContact().getId().endsWith("@"))
                {
                    action.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void openContact(String id, int type) {
        logger.trace("openContact:"+id);
        if (id!=null)
        {
            // `type` is not used; the box opens for this one id and is focused.
            CallBoxManager.getInstance().showCallBox(new String[]{id},0);
            CallBoxManager.getInstance().setCallBoxFocused(new String[]{id});
        }
    }

    @Override
    public void openContact(String id, String chatId, int type) {
        logger.trace("openContact:"+id);
        if (id!=null)
        {
            // Same as the overload above; `chatId` and `type` are not used.
            CallBoxManager.getInstance().showCallBox(new String[]{id},0);
            CallBoxManager.getInstance().setCallBoxFocused(new String[]{id});
        }
    }

    /**
     * Closing is a no-op for this listener.
     */
    @Override
    public void closeContact(String id) {
    }

    @Override
    public void openContact(String id) {
        logger.trace("openContact: " +id);
        if (id!=null){
            // This overload uses reopenCallBox and does not focus the box, unlike the two above.
            CallBoxManager.getInstance().reopenCallBox(new String[]{id},0);
        }
    }

    @Override
    public void call(String id) {
        logger.trace("call: " +id);
        if (id!=null){
            // Presses the push-to-talk button for a call box holding just this id.
            CallBoxManager.getInstance().pressPttButton(new String[]{id});
        }
    }

}
