/*
 * Menu item labelled "Test" whose run entry points both log two messages and then call
 * PocClientApi.newForceLogoff with false and true. Its command id is a fixed string returned by
 * getCommandId.
 */
package net.ralmevan.juliet.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;

public class TestAction extends RomeoAction
{
	/**
	 * The logger is obtained under LoginAction's class name, so these messages appear under that
	 * logger's category.
	 */
	private static Logger logger = LogManager.getLogger(LoginAction.class.getName());
	
	public TestAction(IWorkbenchWindow window) 
	{
		super(window);
		setText("Test");
	}

	public TestAction(String actionID) 
	{
		super(actionID);	
		setText("Test");
	}

	@Override
	public String getCommandId() 
	{
		return "net.ralmevan.juliet.actions.TestAction";
	}

	public void run(IAction action) {action();}
	@Override
 	public void run() {action();}
	
	private void action()
	{
		logger.info("Button works properly!");
		logger.warn("action in TestAction (new) forcelogoff");
		PocClientApi.getInstance().newForceLogoff(false,true);
	}

	private void recovery()
	{
	}
}
