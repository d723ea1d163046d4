/*
 * Decides whether the history player's menu offers the send-callback action. It requires callback
 * requests and private calls to be allowed and exactly one selected session of type 4 whose
 * contact is not in a one-to-one call. enableActionsManager stores its verdict in a flag that
 * fillContextMenu reads, so it must run first for each selection.
 */
package net.ralmevan.juliet.ui.callbacks;

import java.util.List;

import net.ralmevan.juliet.ui.callbacks.internal.ui.actions.SendCallbackAction;
import net.ralmevan.juliet.ui.historyplayer.extension.IHistoryPlayerMenuAddition;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.views.SessionsViewerItem;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class HistoryPlayerMenuAddition implements IHistoryPlayerMenuAddition {

	private SendCallbackAction sendCallbackAction = new SendCallbackAction();
	
	private boolean enableSendCallbackAction = false;
	
	@Override
	public void enableActionsManager(ISelection selection) {
		enableSendCallbackAction = false;

		if (!PocClientApi.getInstance().isCallbackRequestAllowed()) {
		    return;
		}
		
		if (!PocClientApi.getInstance().isPrivateCallAllowed()) {
		    return;
		}

		if (selection instanceof IStructuredSelection) {
		    final IStructuredSelection iss = (IStructuredSelection) selection;
		    final List<SessionsViewerItem> list = iss.toList();

		    // A null list or null item is tolerated here and just leaves the action off.
		    if ((list != null) && (list.size() == 1)) {
				final SessionsViewerItem session = list.get(0);
				if (session != null) {
				    
				    if((4 == session.getSessionType()) && !PocClientApi.getInstance().isOneToOneCallOngoing(session.getContactId())) {
			                enableSendCallbackAction = true;
				    }			   
				}
			}
		}
	}

	@Override
	public void fillContextMenu(IMenuManager manager) {
		// The separator is always added; only the action depends on the flag.
		manager.add(new Separator());
		if (enableSendCallbackAction) {
	            manager.add(sendCallbackAction);
		}
	}

}
