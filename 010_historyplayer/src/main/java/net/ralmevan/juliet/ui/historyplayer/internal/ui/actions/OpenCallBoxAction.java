/*
 * Action that opens a call box for the one history entry selected in the active HistoryPlayerView.
 * run() stops silently when the client is logged out, when another part is active, or when the
 * selection is empty, has several rows or the row holds no SessionsViewerItem. Otherwise the row's
 * contact id is split on commas and reduced by the client API to bare contact ids. That array is
 * then passed to CallBoxManager, which first shows the call box and then focuses it.
 */
package net.ralmevan.juliet.ui.historyplayer.internal.ui.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.historyplayer.MessagesProvider;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.views.HistoryPlayerView;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.views.SessionsViewerItem;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class implements an action opening a call box for the selected history item.  
 */
public class OpenCallBoxAction extends RomeoAction {

	/**
	 * Command id handed to the superclass and returned by getCommandId.
	 */
	public static String CMD_ID = "net.ralmevan.juliet.ui.historyplayer.internal.ui.actions.OpenCallBoxAction";
	public static final String MSG_KEY_ACTION_OPEN_CALL_BOX = "HISTORY_ITEM_ACTION_OPEN_CALL_BOX";

	public OpenCallBoxAction(){		
		super(CMD_ID);			
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.historyplayer", "icons/etool16/open_callbox.png"));
		setText(MessagesProvider.getString(MSG_KEY_ACTION_OPEN_CALL_BOX));
	}	
	
	@Override
	public String getCommandId() {	
		return CMD_ID;
	}

	@Override
	public void run() {
		// Unlike the player controls, no dialog is shown here when logged out; the action just
		// returns.
		if(!PocClientApi.getInstance().isLoggedIn())
			return;
		
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		TableItem[] selection = null;
		SessionsViewerItem sessionItem = null;

		if (part instanceof HistoryPlayerView) 
			selection = ((HistoryPlayerView) part).getSelectedItems();
		else 
			return;

		if (null == selection || 0 == selection.length)
			return;

		// A selection of two or more rows falls through this check and has no effect.
		if (1 == selection.length) {
			sessionItem = (SessionsViewerItem)selection[0].getData();
			
			if (sessionItem != null) {
			
				// A contact id such as "a,b" becomes the two-element array {"a","b"}, so every
				// party of the entry is passed on.
				String[] contact = sessionItem.getContactId().split(",");
				//format contacts (remove prefixes)
				contact = 	PocClientApi.getInstance().extractContactIDArray(contact);
				
				CallBoxManager.getInstance().showCallBox(contact, 0);
				// Focus is requested after the call box has been shown, using the same array that
				// was used to show it.
				CallBoxManager.getInstance().setCallBoxFocused(contact);
			}
		} 
	}

	@Override
	public void run(IAction action) {
		run();		
	}


}
