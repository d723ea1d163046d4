/*
 * Deletes callback entries from the callbacks view. When run, it checks that the active workbench
 * part is a CallbacksView and hands the work to that view's deleteCallback method, which decides
 * what is removed. With any other part active it only logs and returns.
 */
package net.ralmevan.juliet.ui.callbacks.internal.ui.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.callbacks.MessagesProvider;
import net.ralmevan.juliet.ui.callbacks.internal.ui.views.CallbacksView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DeleteCallbackAction extends RomeoAction {
    
	private static Logger logger = LogManager.getLogger(DeleteCallbackAction.class.getName());
	private static final String CMD_ID = "net.ralmevan.juliet.ui.callbacks.internal.ui.actions.DeleteCallbackAction"; //$NON-NLS-1$
    private static final ImageDescriptor imageDelete= AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.callbacks", "icons/etool16/callback_delete.png"); //$NON-NLS-1$ //$NON-NLS-2$

    public DeleteCallbackAction() {
        super(CMD_ID);
        setText(MessagesProvider.getString("ACTION_DELETE_CALLBACK"));
        setImageDescriptor(imageDelete);
        // Built disabled, like the other callback actions, so it stays inert until enabled
        // elsewhere.
        setEnabled(false);
    }
	@Override
	public String getCommandId() {
		return CMD_ID;
	}
    @Override
    public void run() {
    	logger.debug("running delete callback");

    	IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
        if( part instanceof CallbacksView ){
            CallbacksView view = (CallbacksView) part;
            
            // The view owns the selection and the table, so the deletion logic is left to it.
            view.deleteCallback();
        }
    }
	@Override
	public void run(IAction action) {
		run();
	}
}
