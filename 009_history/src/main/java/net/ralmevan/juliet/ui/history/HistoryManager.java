package net.ralmevan.juliet.ui.history;

import org.eclipse.ui.IStartup;

/**
 * Mostly UI-related history functionality class
 *
 */
public class HistoryManager implements IStartup {

	/**
	 * Does nothing, use if want to add some initialization actions
	 */
	@Override
	public void earlyStartup() {
	}

}
