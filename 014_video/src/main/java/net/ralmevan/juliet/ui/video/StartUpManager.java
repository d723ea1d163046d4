/*
 * Hooks the video plugin into the Eclipse workbench lifecycle. At early startup it registers
 * itself as a workbench listener and initializes the VideoManager singleton with the workbench
 * display. Before shutdown it disposes that manager.
 */
package net.ralmevan.juliet.ui.video;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

public class StartUpManager implements IStartup, IWorkbenchListener {
	private static Logger logger = LogManager.getLogger(StartUpManager.class.getName());
	
	@Override
	public void earlyStartup() {
		PlatformUI.getWorkbench().addWorkbenchListener(this);
		VideoManager.getInstance().initialize(PlatformUI.getWorkbench().getDisplay());
		logger.info("plugin net.ralmevan.juliet.ui.video activated!");
	}

	@Override
	public void postShutdown(IWorkbench workbench) {
		logger.info("cleaning resources for plugin net.ralmevan.juliet.ui.video");
		
	}

	@Override
	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		// Removes the manager's event listener, then returns true so shutdown always proceeds.
		VideoManager.getInstance().dispose();
		return true;
	}

}
