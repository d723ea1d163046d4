/*
 * At workbench startup, opens the pending events view in the first page of the first workbench
 * window, unless that page already holds a view whose id contains "historyplayer" at a position
 * after the start. The view is shown through the display's synchronous runner, and the activation
 * trace is logged afterwards in either case.
 */
package net.ralmevan.juliet.ui.pendingEvents;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class PendingEventsUIManager implements IStartup {

	private static Logger logger = LogManager.getLogger(PendingEventsUIManager.class.getName());

	private IViewPart viewPart;

	public void earlyStartup() {
		// check if a history player view already exists
		IViewReference historyPlayerRef = null;
		IViewReference[] refs = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getPages()[0]
				.getViewReferences();
		for (int i = 0; i < refs.length; i++) {
			if (refs[i].getId().indexOf("historyplayer") > 0)
				historyPlayerRef = refs[i];
		}

		if (historyPlayerRef == null) {
			// showView must run on the UI thread; syncExec blocks until it has finished, so
			// viewPart is assigned before the trace below is logged.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					try {
						// VIEW_VISIBLE makes the view visible without giving it focus.
						viewPart = PlatformUI.getWorkbench().getWorkbenchWindows()[0]
								.getPages()[0]
								.showView("net.ralmevan.juliet.ui.pendingEvents.internal.ui.views.PendingEventsView",
										null, IWorkbenchPage.VIEW_VISIBLE);
					} catch (PartInitException e) {
						e.printStackTrace();
					}
				}
			});
		}

		logger.trace("plugin net.ralmevan.juliet.ui.pendingEvents activated");
	}

}
