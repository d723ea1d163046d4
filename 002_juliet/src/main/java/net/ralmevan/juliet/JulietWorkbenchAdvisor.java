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

	public String getInitialWindowPerspectiveId() {
		return JulietPerspective.ID;
	}
}
