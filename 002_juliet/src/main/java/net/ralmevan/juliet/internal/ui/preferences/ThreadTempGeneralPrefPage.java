package net.ralmevan.juliet.internal.ui.preferences;

import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;

/**
 * Temporary thread which causes a log off for the presence / proxy change action to take effect
 */
class ThreadTempGeneralPrefPage extends Thread implements IPocClientListener {

	private Object token = new Object();

	private boolean responded = false;

	private GeneralPreferencePage preferencePage;

	public ThreadTempGeneralPrefPage(GeneralPreferencePage preferencePage) {
		this.preferencePage = preferencePage;
	}

	/**
	 * Blocks until one of the three logoff responses arrives; the apply flag is cleared whichever
	 * one it is.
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
		// Logoff failure or timeout only releases the waiting thread, leaving the presence setting
		// as it was.
		if (event.getResponseEvent() != null) {
			if (event.getResponseEvent().getLoggedOff() != null) {

				//log off was successful
				//unblock thread waiting for response
				boolean presenceValue = preferencePage.getInitialPresenceValue();
				// The presence value is read before dispose and written back afterwards, so the
				// subscription choice carries over. The page then takes it as its new initial
				// value.
				PocClientApi.getInstance().dispose();
				PocClientApi.getInstance().setPresenceSubscription(presenceValue);
				preferencePage.setInitialPresenceValue(presenceValue);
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
