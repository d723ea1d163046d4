/*
 * Eclipse startup hook that registers itself for workbench events and starts geo-redundancy
 * monitoring, then stops monitoring once the workbench has shut down.
 */
package net.ralmevan.juliet.georedundancy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

public class StartUpManager implements IStartup, IWorkbenchListener{

	private static Logger logger = LogManager.getLogger(StartUpManager.class.getName());
	
	@Override
	public void earlyStartup() {
		// Registering the listener first means postShutdown reaches finalize.
		PlatformUI.getWorkbench().addWorkbenchListener(this);
		GeoredundancyManager.getInstance().initialize();
		this.logger.info("plugin net.ralmevan.juliet.georedundancy activated!");
	}

	@Override
	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		// Shutdown is never vetoed.
		return true;
	}

	@Override
	public void postShutdown(IWorkbench workbench) {
		this.logger.info("cleaning resources for plugin net.ralmevan.juliet.georedundancy");
		// Stops the monitoring loop.
		GeoredundancyManager.getInstance().finalize();
	}

}
