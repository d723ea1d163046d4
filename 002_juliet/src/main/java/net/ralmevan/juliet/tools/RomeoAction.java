/*
 * One object serves as a JFace Action, as a workbench window, view and object action delegate, and
 * as a command handler, so a subclass only implements run() and names itself with getCommandId().
 * The command path reaches run() through execute, which returns null. isHandled always answers
 * true, and enablement comes from Action's isEnabled.
 */
package net.ralmevan.juliet.tools;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public abstract class RomeoAction extends Action implements
		IWorkbenchWindowActionDelegate, IViewActionDelegate, IObjectActionDelegate,
		IHandler {
	
	protected IWorkbenchWindow window;

	/** The command framework's handler listeners, apart from the action's property-change listeners. */
	private final ListenerList<IHandlerListener> handlerListeners = new ListenerList<IHandlerListener>();

	public RomeoAction( String actionID ){
		super();
		
		// getCommandId() is called while this base constructor runs, so a subclass must return its
		// id without relying on its own instance fields, which are not yet initialised.
		setId( getCommandId() );
		setActionDefinitionId(getCommandId());		
	}	
	
	public RomeoAction(IWorkbenchWindow window) {
		this.window = window;
		
		setId( getCommandId() );
		setActionDefinitionId(getCommandId());
	}

	abstract public void run();
	
	abstract public String getCommandId();
	
	public void dispose() {

	}

	public void init(IWorkbenchWindow _window) {
		// window is set here or by the second constructor; the first constructor leaves it null
		// until this init runs.
		this.window = _window;
	}

	public void selectionChanged(IAction action, ISelection selection) {}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {}

	public void init(IViewPart view) {}

	public void addHandlerListener(IHandlerListener handlerListener) {
		handlerListeners.add(handlerListener);
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		run();
		return null;
	}


	public boolean isHandled() {
		return true;
	}
	
	/**
	 * True if any listener is attached, handler or property-change alike.
	 */
	protected boolean hasListeners(){
		return isListenerAttached() || !handlerListeners.isEmpty();
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
		handlerListeners.remove(handlerListener);
	}


}
