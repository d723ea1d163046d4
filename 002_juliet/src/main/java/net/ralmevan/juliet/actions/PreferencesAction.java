package net.ralmevan.juliet.actions;

import net.ralmevan.juliet.MessagesProvider;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Action for creating a workbench preference dialog.
 * 
 */
public class PreferencesAction extends Action implements ActionFactory.IWorkbenchAction {

    /**
     * Action id.
     */
    public static final String ID = "net.ralmevan.juliet.actions.PreferencesAction";

    /**
     * The workbench window; or <code>null</code> if this 
     * action has been <code>dispose</code>d.
     */
    private IWorkbenchWindow workbenchWindow;

    /**
     * Creates a new <code>PreferencesAction</code> for the current workbench 
     * window.
     *
     */
    public PreferencesAction() {
        this(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    }

    /**
     * Creates a new <code>PreferencesAction</code> for the given workbench 
     * window.
     *
	 * @param window the window 
     */
    public PreferencesAction(IWorkbenchWindow window) {
		super(MessagesProvider
				.getString("LAYOUTMGR_MENU_FILE_CONFIGURATION")); //$NON-NLS-1$
        setActionDefinitionId(ID);
		setId(ID);
		// Same Ctrl+C accelerator as PrivacyNoticeAction.
		setAccelerator(SWT.CTRL | 'C');
       
        // The no-arg constructor reaches this throw when no workbench window is active.
        if (window == null) {
            throw new IllegalArgumentException();
		}
		this.workbenchWindow = window;
    }
    
	/* (non-JavaDoc)
     * Method declared on IAction.
     */
    public void run() {
        if (workbenchWindow == null) {
            // action has been disposed; do nothing
            return;
		}
		IEclipsePreferences preferences = new ConfigurationScope().getNode("net.ralmevan.juliet");
		String adminPassword = preferences.get("admin_password", "");
		
		// The dialog opens only when no admin password is stored; with one set, run does nothing.
		if (adminPassword.equals("")) {

			// A null page id and null filter open the dialog with all pages listed.
			PreferenceDialog childDialog = PreferencesUtil.createPreferenceDialogOn(null, null, null, null);
			// Hide a nested control of the preference dialog, if the layout matches
			try {
			// Walks fixed child indexes of the dialog's widget tree. If the layout has fewer
			// children, the IndexOutOfBoundsException is swallowed and the dialog opens unchanged.
			// A ClassCastException is not caught.
			Composite c1 = (Composite)((Composite)childDialog.getShell().getChildren()[0]).getChildren()[0];
			c1 = (Composite)((Composite)c1.getChildren()[3]).getChildren()[0];
			c1 = (Composite)((Composite)c1.getChildren()[0]).getChildren()[1];
			c1.setVisible(false);
			} catch(IndexOutOfBoundsException ex) {
			}
			childDialog.open();
		}
    }
    
    
 
    /* (non-JavaDoc)
     * Method declared on IWorkbenchAction.
     */
    public void dispose() {
        // After dispose, run returns at once.
        workbenchWindow = null;
    }
}
