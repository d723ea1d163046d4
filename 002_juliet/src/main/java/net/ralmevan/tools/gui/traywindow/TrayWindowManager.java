/*
 * Places a tray window's shell two pixels in from the bottom right of the primary monitor's client
 * area and animates its alpha with Display timers, where each tick schedules the next. One chain
 * raises the alpha to opaque. After showTime, a second chain lowers it and disposes the shell.
 */
package net.ralmevan.tools.gui.traywindow;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows tray windows in the bottom right corner of the screen, fading them in and out.
 * Call it on the UI thread.
 */
public class TrayWindowManager {

	private static final int STEPS = 10;

	private static TrayWindowManager instance;

	public static synchronized TrayWindowManager getInstance() {
		if (instance == null) {
			instance = new TrayWindowManager();
		}
		return instance;
	}

	/**
	 * Opens the window, fades it in over fadeTime ms, keeps it for showTime ms, then fades it out
	 * and disposes it.
	 */
	public void showTrayWindowAutoHideSmooth(RalmevanDefaultTrayWindow trayWindow, int showTime, final int fadeTime) {
		final Shell shell = trayWindow.open();
		final Display display = shell.getDisplay();
		Rectangle area = display.getPrimaryMonitor().getClientArea();
		Point size = shell.getSize();
		shell.setLocation(area.x + area.width - size.x - 2, area.y + area.height - size.y - 2);
		shell.setAlpha(0);
		shell.setVisible(true);
		// Alpha rises by 255 / STEPS = 25 per tick: 25, 50 ... 250. The next value, 275, is
		// clamped to 255 and ends the chain, with fadeTime / STEPS ms between ticks.
		fade(shell, 0, 255 / STEPS, fadeTime / STEPS);
		display.timerExec(showTime, new Runnable() {
			public void run() {
				// The show timer starts together with the fade-in, so showTime includes it. Going
				// down by 25 from 255 ends at 5, and the next step, -20, disposes the shell.
				fade(shell, 255, -255 / STEPS, fadeTime / STEPS);
			}
		});
	}

	private void fade(final Shell shell, final int alpha, final int step, final int delay) {
		// A shell closed while a timer was pending ends the chain here.
		if (shell.isDisposed()) {
			return;
		}
		int next = alpha + step;
		if (next <= 0) {
			shell.dispose();
			return;
		}
		shell.setAlpha(Math.min(next, 255));
		if (next < 255) {
			shell.getDisplay().timerExec(delay, new Runnable() {
				public void run() {
					fade(shell, alpha + step, step, delay);
				}
			});
		}
	}
}
