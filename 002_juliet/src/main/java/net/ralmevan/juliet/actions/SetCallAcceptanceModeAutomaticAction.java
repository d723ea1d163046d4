/*
 * Radio-style menu action that switches PoC call acceptance to automatic accept and keeps its
 * enabled and checked state in step with PoC client events. Each instance registers itself with
 * the PocClientApi singleton when constructed and unregisters in dispose. On login it either sends
 * the accept request or hands the event to a temporary manual action. The static isAuto flag is
 * shared with SetCallAcceptanceModeManualAction, so each action's run sends a request only when
 * the mode actually changes. The checked state is changed only through super.setChecked from
 * events, because the public setChecked override does nothing.
 */
package net.ralmevan.juliet.actions;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;
import net.ralmevan.pocclientoma.persistence.types.CallAcceptanceModeUpdatedModeType;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;

public class SetCallAcceptanceModeAutomaticAction extends RomeoAction implements IPocClientListener
{
	protected static String CMD_ID = "net.ralmevan.juliet.actions.SetCallAcceptanceModeAutomaticAction";

	public SetCallAcceptanceModeAutomaticAction() {
		super(CMD_ID);
		setAccelerator(SWT.CTRL | 'A');
		PocClientApi.getInstance().addListener(this);
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_TOOLS_CALL_ACCEPTANCE_ACCEPT"));
		setEnabled(false);
	}

	/**
	 * The id argument is ignored; this delegates to the no-argument constructor, so the command id
	 * is always CMD_ID.
	 */
	public SetCallAcceptanceModeAutomaticAction(String id) { this();}
	
	public SetCallAcceptanceModeAutomaticAction(IWorkbenchWindow window) {
		super(window);
		setAccelerator(SWT.CTRL | 'A');
		PocClientApi.getInstance().addListener(this);
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_TOOLS_CALL_ACCEPTANCE_ACCEPT"));
		setEnabled(false);
	}

	public void run(IAction action) {run();}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {}
	
	@Override
	public void dispose() {PocClientApi.getInstance().removeListener(this);}
	

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	@Override
	public void init(IWorkbenchWindow _window) {window = _window;}


	public void processBuddyList(BuddyList list) {}

	/**
	 * Shared with SetCallAcceptanceModeManualAction, which reads and clears it in its own run and
	 * event handler; it starts as false.
	 */
	public static boolean isAuto = false;
	/* (non-Javadoc)
	 * @see net.ralmevan.pocclientoma.api.IPocClientListener#processPocEvent()
	 */
	public void processPocEvent(PoCEvent event)
	{
			if (event.getResponseEvent() != null)
			{
				ResponseEvent responseEvent = event.getResponseEvent();
					// Any response event enables the action, even a logoff; the logoff branches
					// below then disable it again.
					setEnabled(true);
					if (responseEvent.getLoggedIn() != null)
					{
						// A null mode from the client falls through to the manual branch.
						if (PocClientApi.getInstance().getCallAcceptanceMode() != null && PocClientApi.getInstance().getCallAcceptanceMode().equalsIgnoreCase(SetCallAcceptanceModeManualAction.ACCEPT))
						{
							super.setChecked(true);
							setCallAcceptanceMode();
						}
						else
						{
							// This throwaway manual action handles the login event itself, which
							// sends the normal-mode request when the mode is not accept, and is
							// then unregistered so it receives no later events.
							SetCallAcceptanceModeManualAction manualAction = new SetCallAcceptanceModeManualAction();
							manualAction.processPocEvent(event);
							PocClientApi.getInstance().removeListener(manualAction);
						}
					}
					    // This is a separate if, not an else of the login check, so a login event
					    // that also carries a mode update is handled here too; the logoff branches
					    // run only when there is no mode update.
					    if(responseEvent.getCallAcceptanceModeUpdated() != null)
					    {
					    	if(responseEvent.getCallAcceptanceModeUpdated().getMode().equals(CallAcceptanceModeUpdatedModeType.ACCEPT))
					    	{
					    		super.setChecked(true);
					    		// Setting the flag here makes a later Ctrl+A press a no-op until
					    		// the manual side clears it.
					    		isAuto = true;
					    		setCallAcceptanceMode();
					    	}
					    	else
					    	{
					    		super.setChecked(false);
					    		isAuto = false;
							}
					    }
					    else if (responseEvent.getLoggedOff() != null)
						{
							setEnabled(false);
							super.setChecked(false);
						}
						else if (responseEvent.getForcedLoggedOff() != null)
						{
							setEnabled(false);
							super.setChecked(false);
						}
			}
	}

	/* (non-Javadoc)
	 * @see net.ralmevan.pocclientoma.api.IPocClientListener#processPocHistoryHistory()
	 */
	public void processPocHistoryHistory(History history) {}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#getStyle()
	 */
	public int getStyle() {return AS_RADIO_BUTTON;}
	
	@Override
	public void run()
	{
		// Sends the request only when not already in auto mode; for example, pressing Ctrl+A twice
		// sends one request. The flag is set even if the request failed, because that failure is
		// caught inside setCallAcceptanceMode.
		if(!isAuto)
		{
			setCallAcceptanceMode();
			isAuto = true;
		}
		
	}
	
	/**
	 * Any exception from the client call is printed and swallowed, so callers carry on as if the
	 * request had been sent.
	 */
	private void setCallAcceptanceMode()
	{
		try
		{
			PocClientApi.getInstance().setCallAcceptanceModeAccept();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/** The checked state is only changed from the PoC events. */
	@Override
	public void setChecked(boolean checked) {}


	@Override
	public String getCommandId() 
	{
		return CMD_ID;
	}


}
