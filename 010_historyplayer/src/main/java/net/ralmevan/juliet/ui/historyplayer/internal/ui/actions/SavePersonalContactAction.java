/*
 * Action that opens the add/modify personal contact dialog, prefilled from the one history entry
 * selected in the active HistoryPlayerView. run() exits with no message when logged out, when
 * another part is active, when zero or several rows are selected, when the row has no
 * SessionsViewerItem or when its session type is not 4. The contact id is cut to the text between
 * its first ":" and first "@", trimmed, and passed to the dialog's constructor.
 */
package net.ralmevan.juliet.ui.historyplayer.internal.ui.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.historyplayer.MessagesProvider;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.views.HistoryPlayerView;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.views.SessionsViewerItem;
import net.ralmevan.juliet.ui.personalcontact.internal.views.AddModifyContactDialog;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class implements a "add personal contact" action.  
 */
public class SavePersonalContactAction extends RomeoAction {

	/**
	 * Used both as the id given to the superclass and as the value returned by getCommandId.
	 */
	public static String CMD_ID = "net.ralmevan.juliet.ui.historyplayer.internal.ui.actions.OpenCallBoxAction";
	public static final String MSG_KEY_ACTION_ADD_PERSONAL_CONTACT = "HISTORY_ITEM_ACTION_ADD_PERSONAL_CONTACT";

	public SavePersonalContactAction(){		
		super(CMD_ID);			
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.historyplayer", "icons/etool16/add_user_action.png"));
		setText(MessagesProvider.getString(MSG_KEY_ACTION_ADD_PERSONAL_CONTACT));
	}	
	
	@Override
	public String getCommandId() {
		return CMD_ID;
	}

	@Override
	public void run() {
		
		if(!PocClientApi.getInstance().isLoggedIn())
			return;
		
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		
		TableItem[] selection = null;
		SessionsViewerItem sessionItem = null;

		if (part instanceof HistoryPlayerView) {
			selection = ((HistoryPlayerView) part).getSelectedItems();

		} else 
			return;

		if (null == selection || 0 == selection.length)
			return;

		if (1 == selection.length) {

			sessionItem = (SessionsViewerItem)selection[0].getData();
			if (sessionItem == null)
				return;

			// Only entries whose session type is 4 go on; every other type leaves the action
			// without effect.
			if (4 != sessionItem.getSessionType())
				return;

			String contact = sessionItem.getContactId(); 
			// Example: for "a: b1@c" the start is 2, just past ':', and the end is 5, at '@',
			// giving " b1", which is trimmed to "b1". Without ':' the start is 0; without '@' the
			// end index is -1 and substring throws StringIndexOutOfBoundsException.
			contact = contact.substring(contact.indexOf(":") + 1, contact.indexOf("@")).trim();

			// The dialog is created with the active window's shell as parent and the extracted
			// contact string; the new object is not stored here.
			new AddModifyContactDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
					null, false, contact);

		} 

	}

	@Override
	public void run(IAction action) {
		run();
	}

}
