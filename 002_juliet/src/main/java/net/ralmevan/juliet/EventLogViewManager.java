/*
 * Static bridge that forwards error entries to the event log view once that view has registered;
 * until setEventLogView is called, entries are dropped.
 */
package net.ralmevan.juliet;

import net.ralmevan.juliet.internal.ui.views.EventLogView;

import org.eclipse.ui.PlatformUI;

public class EventLogViewManager{
	
	private static EventLogView instance = null;
	
	public static void setEventLogView(EventLogView view){
		instance = view;
	}

	/**
	 * 
	 * @param errorLevel
	 * @param contact
	 * @param message
	 */
	public static void addErrorEventLog(int errorLevel, final String contact, final String message) {
		
		if(instance == null) {
			return;
		}

		// syncExec blocks the caller until the row is added, and the level passed on is always -1.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				instance.addError(System.currentTimeMillis(), -1, contact, message);
			}
		});
		
	}
	
	public static void addErrorEventLog(int errorLevel, String category, String contact, String message) {
		EventLogViewManager.addErrorEventLog(errorLevel, contact, message);
	}
}
