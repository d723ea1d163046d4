/*
 * Menu action labelled with the localized LAYOUTMGR_MENU_UPDATE message and identified by CMD_ID;
 * both run methods currently return without doing anything.
 */
package net.ralmevan.juliet.actions;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.juliet.tools.RomeoAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;

public class UpdateAction extends RomeoAction
{
	public static final String CMD_ID = "net.ralmevan.juliet.actions.update";
	
	
	public UpdateAction(IWorkbenchWindow window) 
	{
		super(window);
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_UPDATE"));
	}
	
	@Override
	public String getCommandId() { return CMD_ID;}

	@Override
	public void run() {}
	
	public void run(IAction action){run();}
}
