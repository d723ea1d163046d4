/*
 * Progress dialog type that adds nothing to ProgressMonitorDialog and passes the parent shell to
 * its constructor.
 */
package net.ralmevan.juliet.ui;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

public class LoginProgressMonitorDialog extends ProgressMonitorDialog {

	public LoginProgressMonitorDialog(Shell parent) {
		super(parent);
	}

}
