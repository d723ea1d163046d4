/*
 * Lays out the main window with the editor area hidden and the event log placed below it. The 0.7
 * ratio gives the editor side 70% of the space and the log the lower 30%.
 */
package net.ralmevan.juliet;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The main window's layout: no editor area, the event log at the bottom.
 */
public class JulietPerspective implements IPerspectiveFactory {

	public static final String ID = "net.ralmevan.juliet.perspective";

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addView("net.ralmevan.juliet.views.EventLogView", IPageLayout.BOTTOM, 0.7f, layout.getEditorArea());
	}
}
