package net.ralmevan.juliet.internal.ui.preferences;

import net.ralmevan.pocclientoma.api.ConfigurationManager;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;

import org.eclipse.swt.widgets.Display;

/**
 * Temporary thread which causes a log off for the configuration change action to take effect
 */
class TempThread extends Thread implements IPocClientListener {

	private Object token = new Object();

	private boolean responded = false;

	private ConnectivityPreferencePage preferencePage;
	
	private boolean isStunSelected = false;
	
	private boolean isProxySelected = false;
	
	/**
	 * Stun and proxy flags are captured now so they can be reapplied after the client is disposed;
	 * if reading fails, both stay false.
	 */
	public TempThread(ConnectivityPreferencePage preferencePage) {
		this.preferencePage = preferencePage;
		
		//retrieve the stun and proxy property values so they could be set again once
		//we create a new PoCClientApi object
		try{
			isStunSelected = preferencePage.getEnableStun();
			isProxySelected = preferencePage.getEnableProxy();
		}
		catch(Exception e)
		{
			System.out.println("Unexpected error reading property");
		}
	}

	/**
	 * Blocks until a logged-off, logoff-failed or logoff-timeout response arrives; other events
	 * leave it waiting. The apply flag is cleared whatever the outcome.
	 */
	public void run() {

		//register for the response
		PocClientApi.getInstance().addListener(this);

		//log off
		PocClientApi.getInstance().logoff();
		
		//block and wait for the response
		synchronized (token) {
			try {
				while (!responded) {
					token.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		//unregister
		PocClientApi.getInstance().removeListener(this);

		//cleanup
		preferencePage.setApplyFlag(false);
		return;
	}

	public void processBuddyList(BuddyList buddyList) {
	}

	public void processPocEvent(PoCEvent event) {
		// Only response events matter here; on failure or timeout nothing is changed beyond
		// releasing run().
		if (event.getResponseEvent() != null) {
			if (event.getResponseEvent().getLoggedOff() != null) {

				//log off was successful
				//unblock thread waiting for response
				PocClientApi.getInstance().dispose();
				PocClientApi.getInstance().getConfigurationManager();
				// The profile switch comes after dispose and before updateSettings, so the
				// captured settings land on the profile being applied. Errors there are only
				// printed, so the waiting thread is still notified.
				ConfigurationManager.getInstance().setDefaultConnectionProfile(preferencePage.getApplyingProfileID());
				
				//unblock and apply the settings captured before the page closed (on the display's thread)
				try
				{
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							preferencePage.updateSettings(isProxySelected, isStunSelected);
						}
					});
				}
				catch(Exception e)
				{
					System.out.println("Unexpected error applying settings");
				}
				
				synchronized (token) {
					responded = true;
					token.notify();
				}
			} else if (event.getResponseEvent().getLogoffFailed() != null) {

				//log off failed unblock and do nothing
				synchronized (token) {
					responded = true;
					token.notify();
				}
			} else if (event.getResponseEvent().getLogoffTimeout() != null) {

				//timed out
				synchronized (token) {
					responded = true;
					token.notify();
				}
			}
		}
	}

	public void processPocHistoryHistory(History history) {
	}
}
