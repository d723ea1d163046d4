/*
 * OSGi activator of the history player plug-in. getDefault gives the running instance only between
 * start, which sets it after the superclass starts, and stop, which clears it first.
 */
package net.ralmevan.juliet.ui.historyplayer;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "net.ralmevan.juliet.ui.historyplayer";
	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

}
