/*
 * Radio-style menu action that switches PoC call acceptance back to normal mode and mirrors
 * SetCallAcceptanceModeAutomaticAction. Each instance registers with the PocClientApi singleton
 * when constructed and unregisters in dispose. On login it either sends the normal request or
 * hands the event to a temporary automatic action. It reads and clears the automatic action's
 * static isAuto flag, so run sends a request only when leaving auto mode. The checked state
 * follows events only, because setChecked is overridden to do nothing.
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

public class SetCallAcceptanceModeManualAction extends RomeoAction implements IPocClientListener
{
	protected static String CMD_ID = "net.ralmevan.juliet.actions.SetCallAcceptanceModeManualAction";
	
	/**
	 * Compared case-insensitively with PocClientApi.getCallAcceptanceMode() by both actions to
	 * decide at login which mode is current.
	 */
	public static String ACCEPT = "accept";

	public SetCallAcceptanceModeManualAction() {
		super(CMD_ID);
		setAccelerator(SWT.CTRL | 'M');
		PocClientApi.getInstance().addListener(this);
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_TOOLS_CALL_ACCEPTANCE_NORMAL"));
		setEnabled(false);
	}

	/**
	 * The id argument is ignored; this delegates to the no-argument constructor, so the command id
	 * is always CMD_ID.
	 */
	public SetCallAcceptanceModeManualAction(String id) { this();}
	
	public SetCallAcceptanceModeManualAction(IWorkbenchWindow window) {
		super(window);
		setAccelerator(SWT.CTRL | 'M');
		PocClientApi.getInstance().addListener(this);
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_TOOLS_CALL_ACCEPTANCE_NORMAL"));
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

	/* (non-Javadoc)
	 * @see net.ralmevan.pocclientoma.api.IPocClientListener#processBuddyList()
	 */
	public void processBuddyList(BuddyList list) {}

	/* (non-Javadoc)
	 * @see net.ralmevan.pocclientoma.api.IPocClientListener#processPocEvent()
	 */
	public void processPocEvent(PoCEvent event)
	{
			if (event.getResponseEvent() != null)
			{
				ResponseEvent responseEvent = event.getResponseEvent();
					// Unlike the automatic action, this one is enabled only by a login event, not
					// by every response.
					if (responseEvent.getLoggedIn() != null)
					{
						setEnabled(true);
						if (PocClientApi.getInstance().getCallAcceptanceMode() != null && PocClientApi.getInstance().getCallAcceptanceMode().equalsIgnoreCase(ACCEPT))
						{
							// This throwaway automatic action handles the login event, which sends
							// the accept request, and is then unregistered so it receives no later
							// events.
							SetCallAcceptanceModeAutomaticAction automaticAction = new SetCallAcceptanceModeAutomaticAction();
							automaticAction.processPocEvent(event);
							PocClientApi.getInstance().removeListener(automaticAction);
						}
						else
						{
							super.setChecked(true);
							setCallAcceptanceMode();
						}
					}
					    // This is an independent if, so a login event that also carries a mode
					    // update is handled here too.
					    if(responseEvent.getCallAcceptanceModeUpdated() != null)
					    {
					    	if(responseEvent.getCallAcceptanceModeUpdated().getMode().equals(CallAcceptanceModeUpdatedModeType.NORMAL))
					    	{
					    		super.setChecked(true);
					    		setCallAcceptanceMode();
					    		// Clearing the shared flag lets the next Ctrl+A press send the
					    		// accept request again.
					    		SetCallAcceptanceModeAutomaticAction.isAuto = false;
					    	}
					    	else super.setChecked(false);
					    	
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

	@Override
	public void run()
	{
		// Acts only when the shared flag says auto; for example, after an accept update sets
		// isAuto to true, Ctrl+M sends one normal request and clears the flag.
		if(SetCallAcceptanceModeAutomaticAction.isAuto)
		{
			setCallAcceptanceMode();
			SetCallAcceptanceModeAutomaticAction.isAuto = false;
		}
	}

	/** The checked state is only changed from the PoC events. */
	@Override
	public void setChecked(boolean checked) {}

	/**
	 * Any exception from the client call is printed and swallowed.
	 */
	private void setCallAcceptanceMode()
	{
		try
		{
			PocClientApi.getInstance().setCallAcceptanceModeNormal();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public String getCommandId()
	{
		return CMD_ID;
	}
	
	/**
	 * Declared as a radio button, so JFace shows this action and the automatic one as radio items.
	 */
	public int getStyle() {return AS_RADIO_BUTTON;}
}
