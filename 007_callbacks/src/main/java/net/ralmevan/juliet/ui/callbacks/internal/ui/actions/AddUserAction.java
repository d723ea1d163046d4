/*
 * Adds the contacts behind the selected callback entries to the contact list. When run, it acts
 * only if the callbacks view is the active workbench part, walks that view's selected table rows,
 * and for each row holding a CallbackItem whose buddy has type 0 passes the user's details to
 * PocClientApi.addUser. Rows holding other data, or buddies of another type, are skipped without
 * notice.
 */
package net.ralmevan.juliet.ui.callbacks.internal.ui.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.callbacks.MessagesProvider;
import net.ralmevan.juliet.ui.callbacks.internal.ui.views.CallbackItem;
import net.ralmevan.juliet.ui.callbacks.internal.ui.views.CallbacksView;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class AddUserAction extends RomeoAction {
    
	private static Logger logger = LogManager.getLogger(AddUserAction.class.getName());
	/**
	 * The same id goes to the superclass constructor and is returned by getCommandId, so the
	 * action and its command stay matched.
	 */
	private static final String CMD_ID = "net.ralmevan.juliet.ui.callbacks.internal.ui.actions.AddUserAction"; //$NON-NLS-1$
    private static final ImageDescriptor imageAddUser= AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callbacks", "icons/etool16/add_user.png"); //$NON-NLS-1$ //$NON-NLS-2$

    public AddUserAction() {
        super(CMD_ID);
        setText(MessagesProvider.getString("ACTION_ADD_USER_CALLBACK"));
        setImageDescriptor(imageAddUser);
        // The action is built disabled; it does nothing from the UI until something else enables
        // it.
        setEnabled(false);
    }
	@Override
	public String getCommandId() {
		return CMD_ID;
	}
    @Override
    public void run() {
    	logger.debug("running add user");

    	// Any other active part, such as a different view, makes the action a silent no-op.
    	IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
        if( part instanceof CallbacksView ){
            CallbacksView view = (CallbacksView) part;
            
            TableItem items[] = view.getSelection();
            for(TableItem item: items) {
            	Object obj = item.getData();
            	if(obj instanceof CallbackItem) {
					CallbackItem ci = (CallbackItem) obj;
					if(ci.getBuddy().getBuddyType() == 0) {
						// it is a user
						IUser user = (IUser) ci.getBuddy();
						try {
							// Null display name, first name, last name and phone number are sent
							// as empty strings, and the two trailing flags are always false. The
							// try sits inside the loop, so one failed add is logged and the
							// remaining selected rows are still processed.
							PocClientApi.getInstance().addUser(user.getUriType(), user.getUsername(), user.getDomain(), (user.getDisplayName()!=null)?user.getDisplayName():"", (user.getFirstname()!=null)?user.getFirstname():"", (user.getLastname()!=null)?user.getLastname():"", (user.getPhoneNumber()!=null)?user.getPhoneNumber():"", false, false);
						} catch (PocManagerException e) {
							logger.error("Failed to add user to contact list", e);
						}
            		}

            	}
            }
        }
    }
	@Override
	public void run(IAction action) {
		// Both entry points share one body, so command-handler and action-delegate calls behave
		// alike.
		run();
	}
}
