/*
 * Toggles the PoC preference page in the workbench preference manager. Each run removes the page
 * if it is present and keeps its node; otherwise it adds the kept node back at the root. The node
 * sits in a static field shared by every instance.
 */
package net.ralmevan.juliet.actions;

import net.ralmevan.juliet.tools.RomeoAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Toggles the PoC preference page in the workbench preference manager.
 */

public class PocPreferencePageAction extends RomeoAction {
	protected static String CMD_ID = "net.ralmevan.juliet.actions.PocPreferencePageAction";
	private static final String POC_PREFERENCE_PAGE_NAME="net.ralmevan.juliet.preferences.PocPreferencePage";

	public PocPreferencePageAction(IWorkbenchWindow window) {
		super(window);
	}

	
	private static Logger logger = LogManager.getLogger(PocPreferencePageAction.class
			.getName());

	/**
	 * Must be set through setPocPreferenceNode before any run that finds the page absent, since
	 * that run adds this node to the root.
	 */
	private static IPreferenceNode pocPreferencePage;

	@Override
	public void run() {
		logger.info("PocPrefeerencePageAction.run");

		PreferenceManager pm =PlatformUI.getWorkbench().getPreferenceManager();
		    if (pm.find(POC_PREFERENCE_PAGE_NAME) != null){
		    	logger.info("PocPrefeerencePageAction.run:removed poc preference page");
		    	// The removed node is kept so a later run can restore it.
		    	pocPreferencePage =pm.remove(POC_PREFERENCE_PAGE_NAME);
		    }else{
		    	pm.addToRoot(pocPreferencePage);
		    	logger.info("PocPrefeerencePageAction.run:added poc preference page");
		    }

	}
	
	public static void setPocPreferenceNode(IPreferenceNode pPocPreferencePage){
		pocPreferencePage=pPocPreferencePage;
	}
	

	@Override
	public String getCommandId() {
		return CMD_ID;
	}
	
	 public void run(IAction action) {
		  logger.info("PocPrefeerencePageAction.run");

       this.run();
    }


}
