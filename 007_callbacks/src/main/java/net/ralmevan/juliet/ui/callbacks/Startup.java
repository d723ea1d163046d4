/*
 * Registers CallbacksManager's listeners at workbench early startup.
 */
package net.ralmevan.juliet.ui.callbacks;

import org.eclipse.ui.IStartup;

public class Startup implements IStartup {

	@Override
	public void earlyStartup() {
		CallbacksManager.getInstance().initialize();
	}
}
