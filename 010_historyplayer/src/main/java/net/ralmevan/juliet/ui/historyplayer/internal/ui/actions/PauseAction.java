/*
 * Action that pauses playback in the history player. run() checks the client's login state first;
 * when logged out it shows an information dialog and returns. Otherwise it fetches the workbench's
 * active part and calls pause() only if that part is a HistoryPlayerView.
 */
package net.ralmevan.juliet.ui.historyplayer.internal.ui.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.historyplayer.IconsProvider;
import net.ralmevan.juliet.ui.historyplayer.MessagesProvider;
import net.ralmevan.juliet.ui.historyplayer.internal.ui.views.HistoryPlayerView;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class PauseAction extends RomeoAction {

	/**
	 * Command id passed to the superclass and returned by getCommandId, keeping both identical.
	 */
	public static final String CMD_PAUSE_ACTION = "net.ralmevan.juliet.ui.historyplayer.internal.ui.actions.PauseAction";

	public PauseAction() {
		super(CMD_PAUSE_ACTION);
		// The icon path comes from IconsProvider under "PAUSE" and is resolved within the
		// historyplayer plug-in.
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.historyplayer", IconsProvider.getInstance().getIcon("PAUSE")));
		setText(MessagesProvider.getString("PLAYER_CMD_PAUSE_TEXT"));
	}	
	
	public String getCommandId() {
		return CMD_PAUSE_ACTION;
	}

	public void run() {
	
		if(!PocClientApi.getInstance().isLoggedIn()){			
			 MessageDialog.openInformation(
				        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				        MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
				        MessagesProvider.getString("NOT_LOGGED_IN_ERROR"));
			
			return;
		}
		
		// Only the part with focus is considered; with any other view active the action has no
		// effect.
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		if (part instanceof HistoryPlayerView) {
			HistoryPlayerView hpw = (HistoryPlayerView)part;
			hpw.pause();
		}
	}
	
	@Override
	public void run(IAction action) {
		// The IAction parameter is not used; this path simply runs the same logic as run().
		run();
	}
	
}
