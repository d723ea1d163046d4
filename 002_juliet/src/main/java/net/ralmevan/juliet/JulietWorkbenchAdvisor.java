/*
 * Sets up the workbench. Each window gets a JulietWorkbenchWindowAdvisor, images are loaded in
 * preStartup before any window exists, and the first window opens with the perspective whose id
 * JulietPerspective holds.
 */
package net.ralmevan.juliet;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The program's workbench advisor: one main window with the Juliet perspective.
 */
public class JulietWorkbenchAdvisor extends JulietApplicationWorkbenchAdvisor {

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new JulietWorkbenchWindowAdvisor(configurer);
	}

	/**
	 * The workbench creates the perspective's views before the window advisor's preWindowOpen,
	 * so the images those views take from the registry are loaded here first.
	 */
	public void preStartup() {
		ImagesResource.getInstance().loadInitialImages();
	}

	public String getInitialWindowPerspectiveId() {
		return JulietPerspective.ID;
	}
}
