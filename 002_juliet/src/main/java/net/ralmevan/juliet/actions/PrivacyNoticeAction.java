package net.ralmevan.juliet.actions;

import net.ralmevan.juliet.MessagesProvider;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Workbench action to open the privacy notice dialog.
 * 
 */
public class PrivacyNoticeAction extends Action implements ActionFactory.IWorkbenchAction {

	/**
	 * Action id.
	 */
	public static final String ID = "net.ralmevan.juliet.actions.PrivacyNoticeAction";

	/**
	 * The workbench window; or <code>null</code> if this action has been
	 * <code>dispose</code>d.
	 */
	private IWorkbenchWindow workbenchWindow;

	/**
	 * Creates a new <code>PrivacyNoticeAction</code> for the current workbench
	 * window.
	 */
	public PrivacyNoticeAction() {
		this(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	}

	/**
	 * Creates a new <code>PrivacyNoticeAction</code> for the given workbench
	 * window.
	 * 
	 * @param window
	 *            the window
	 */
	public PrivacyNoticeAction(IWorkbenchWindow window) {
		super(MessagesProvider.getString("DIALOG_PRIVACY_TITLE"));
		setActionDefinitionId(ID);
		setId(ID);
		// Same Ctrl+C accelerator as PreferencesAction.
		setAccelerator(SWT.CTRL | 'C');

		// Rejects null. The no-arg constructor throws here when no workbench window is active.
		if (window == null) {
			throw new IllegalArgumentException();
		}
		this.workbenchWindow = window;
	}

	public void run() {
		// Valid only before dispose; afterwards workbenchWindow is null and getShell would throw.
		MessageDialog.openInformation(workbenchWindow.getShell(),
				MessagesProvider.getString("DIALOG_PRIVACY_TITLE"),
				MessagesProvider.getString("DIALOG_PRIVACY_DESCRIPTION"));

	}

	public void dispose() {
		workbenchWindow = null;
	}

}
