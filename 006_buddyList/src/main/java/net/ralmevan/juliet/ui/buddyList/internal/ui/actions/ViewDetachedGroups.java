/*
 * Menu action that toggles whether the buddy list view shows detached groups. It registers itself
 * as a PoC client listener when constructed and unregisters in dispose. Login, logoff and
 * forced-logoff events set its enabled state. Login and visibility events set its checked state.
 * Running it while logged out only shows an information dialog.
 */
package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

import java.io.IOException;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.MessagesProvider;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.persistence.DisconnectedGroupVisibility;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

public class ViewDetachedGroups extends RomeoAction implements IPocClientListener {

	public ViewDetachedGroups() {
		// This id must match the one returned by getCommandId below.
		super("net.ralmevan.juliet.ui.buddyList.command.ViewDetachedGroups");
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_VIEW_DISCONNECTED_GROUPS"));
		// Registered for PoC events here and removed in dispose(). As the command's handler it is
		// made when first needed, which may be after the logged-in event: it starts enabled then.
		PocClientApi.getInstance().addListener(this);
		setEnabled(PocClientApi.getInstance().isLoggedIn());
	}

	public String getCommandId() {
		return "net.ralmevan.juliet.ui.buddyList.command.ViewDetachedGroups";
	}

	public void run() {
		
		// A second login check here covers a run that happens while the enabled state is stale.
		if ( ! PocClientApi.getInstance().isLoggedIn() ) {
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
					MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
					MessagesProvider.getString("NOT_LOGGED_IN_ERROR"));
			return;
		}
		
		IViewReference[] refs = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
		
		// Only the first view reference with the BuddyList id is toggled; if the page has no such
		// view, nothing changes.
		for ( int i = 0; i < refs.length; i++ ) {
			if ( refs[i].getId().equals("net.ralmevan.juliet.ui.buddyList.views.BuddyList") ) {
				BuddyList buddyList = (BuddyList) refs[i].getView(false);
				buddyList.toggleShowDetachedGroups();
				break;
			}
		}		
	}

	@Override
	public void run(IAction action) {
		run();
	}

	public void processBuddyList(net.ralmevan.pocclientoma.contacts.BuddyList buddyList) {}

	public void processPocEvent(final PoCEvent event) {
			
		// syncExec runs the update on the UI thread and blocks the caller until it finishes,
		// because setEnabled and setChecked touch widgets while events may arrive from other
		// threads.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {			
				// Events without a response are ignored; in the else-if chain only the first
				// non-null field, tested in this order, is acted on.
				if ( event.getResponseEvent() == null ) {
				} else if ( event.getResponseEvent().getLoggedIn() != null ) {
					setEnabled(true);
					//load the saved state
					try {
						// On login the checked state is loaded from the persisted setting; an
						// IOException is only printed and leaves the checked state unchanged.
						setChecked(!PocClientApi.getInstance().mustShowDisconnectedGroups());
					} catch (IOException e) {e.printStackTrace();}
				} else if ( event.getResponseEvent().getLoggedOff() != null )
					setEnabled(false);
				else if ( event.getResponseEvent().getForcedLoggedOff() != null )
					setEnabled(false);				
				else if ( event.getResponseEvent().getDisconnectedGroupVisibility() != null ) {
					DisconnectedGroupVisibility v = 
						event.getResponseEvent().getDisconnectedGroupVisibility();
					// A visibility event sets the checked state straight from the reported show
					// flag.
					setChecked(v.getShow());
				}
			}
		});	
	}
	
	public void processPocHistoryHistory(History history) {}
	
	public void dispose() {
		super.dispose();
		// Unregistering after super.dispose stops further PoC events from reaching a disposed
		// action.
		PocClientApi.getInstance().removeListener(this);
	}
}
