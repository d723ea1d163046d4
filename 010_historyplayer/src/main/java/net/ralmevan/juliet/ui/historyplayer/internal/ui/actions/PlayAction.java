/*
 * Action that starts playback in the history player. run() refuses to act when the client is
 * logged out and shows an information dialog instead. When logged in, it takes the workbench's
 * active part and calls play() on it only if that part is a HistoryPlayerView.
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

public class PlayAction extends RomeoAction {

	/**
	 * Command id given to the superclass and returned from getCommandId, so the two match.
	 */
	public static final String CMD_PLAY_ACTION = "net.ralmevan.juliet.ui.historyplayer.internal.ui.actions.PlayAction";

	public PlayAction() {
		super(CMD_PLAY_ACTION);
		// The icon path is read from IconsProvider under "PLAY" and resolved inside the
		// historyplayer plug-in.
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.historyplayer", IconsProvider.getInstance().getIcon("PLAY")));
		setText(MessagesProvider.getString("PLAYER_CMD_PLAY_TEXT"));
	}	
	
	public String getCommandId() {
		return CMD_PLAY_ACTION;
	}

	public void run() {

		if(!PocClientApi.getInstance().isLoggedIn()){			
			 MessageDialog.openInformation(
				        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				        MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
				        MessagesProvider.getString("NOT_LOGGED_IN_ERROR"));
			
			return;
		}
		
		// The action reaches the player only through the part that currently has focus; any other
		// active part leaves playback untouched.
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		if (part instanceof HistoryPlayerView) {
			HistoryPlayerView hpw = (HistoryPlayerView)part;
			hpw.play();
		}
	}
	
	@Override
	public void run(IAction action) {
		// The IAction argument is ignored and the same logic as run() is executed.
		run();
	}
	
}
