/*
 * Ties the distress button plugin to the workbench lifecycle. Early startup registers this object
 * as a workbench listener, so the shutdown callbacks reach it, then initializes the shared
 * DistressButtonManager. Before shutdown that manager is disposed.
 */
package net.ralmevan.juliet.ui.distressbutton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * StartUpManager manages plugin start up operation, it also implements
 * IWorkbenchListener for managing plugin stop operation.
 */
public class StartUpManager implements IStartup, IWorkbenchListener {

	/**
	 * Logger
	 */
	private static Logger logger = LogManager.getLogger(StartUpManager.class.getName());

	@Override
	public void earlyStartup() {
		PlatformUI.getWorkbench().addWorkbenchListener(this);

		DistressButtonManager.getInstance().initialize();
		logger.info("plugin net.ralmevan.juliet.ui.distressButton activated!");
	}

	@Override
	public void postShutdown(IWorkbench workbench) {
		logger.info("cleaning resources for plugin net.ralmevan.juliet.ui.distressButton");
	}

	@Override
	public boolean preShutdown(IWorkbench workbench, boolean forced) {

		DistressButtonManager.getInstance().dispose();
		// Returning true never vetoes shutdown, whether forced or not.
		return true;
	}
}
