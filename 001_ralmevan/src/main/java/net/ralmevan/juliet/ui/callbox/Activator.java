/*
 * Plug-in lifecycle class that publishes its running instance through a static field and reads
 * typed values from the plug-in's preference store. The static instance is set in start after the
 * superclass starts and cleared in stop before the superclass stops, so getDefault returns null
 * outside that window. Each preference getter turns any exception from reading or parsing into a
 * PreferenceNotFoundException that names the key.
 */
package net.ralmevan.juliet.ui.callbox;

import java.util.StringTokenizer;

import net.ralmevan.exception.PreferenceNotFoundException;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "net.ralmevan.juliet.ui.callBox";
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

	public Color getPreferenceColor(String preference)
			throws PreferenceNotFoundException {

		Color color = null;
		// Parsing works on the stored string: "10, 20, 30" loses its spaces to become "10,20,30"
		// and yields Color(10, 20, 30). Fewer than three tokens or a non-numeric token throws, and
		// so does a component outside 0..255 when SWT builds the Color; each of these becomes
		// PreferenceNotFoundException. Tokens after the third are ignored.
		String colStr = getPreferenceStore().getString(preference);

		try {
			// expected format: "R, G, B"
			colStr = colStr.replace(" ", "");
			StringTokenizer stBg = new StringTokenizer(colStr, ",");
			int bgR = Integer.parseInt(stBg.nextToken());
			int bgG = Integer.parseInt(stBg.nextToken());
			int bgB = Integer.parseInt(stBg.nextToken());
			color = new Color(Display.getDefault(), bgR, bgG, bgB);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PreferenceNotFoundException(
					"Preference error or not found!", preference);
		}

		return color;
	}

	public boolean getPreferenceBoolean(String preference)
			throws PreferenceNotFoundException {
		boolean retValue = false;
		try {
			retValue = getPreferenceStore().getBoolean(preference);
		} catch (Exception e) {
			throw new PreferenceNotFoundException(
					"Preference error or not found!", preference);
		}

		return retValue;
	}

	public int getPreferenceInt(String preference)
			throws PreferenceNotFoundException {
		int retValue = -1;
		try {
			retValue = getPreferenceStore().getInt(preference);
		} catch (Exception e) {
			throw new PreferenceNotFoundException(
					"Preference error or not found!", preference);
		}

		return retValue;
	}

}
