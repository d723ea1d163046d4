// Stand-in for the PoC client library's GUI notifier: delivers PoC events and buddy lists, in order and on its own thread, to every registered IPocClientListener.
package net.ralmevan.pocclientoma.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.PoCEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GuiNotifier {

	private static Logger logger = LogManager.getLogger(GuiNotifier.class.getName());

	private final List<IPocClientListener> listeners = new CopyOnWriteArrayList<IPocClientListener>();

	private final ExecutorService delivery = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "PoC event delivery");
			thread.setDaemon(true);
			return thread;
		}
	});

	void addListener(IPocClientListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	void removeListener(IPocClientListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Runs the task on the delivery thread, after the events already queued.
	 */
	void execute(Runnable task) {
		delivery.execute(task);
	}

	/**
	 * Queues the event; a listener that throws does not keep it from the others.
	 */
	public void notifyPoCEvent(final PoCEvent event) {
		delivery.execute(new Runnable() {
			public void run() {
				for (IPocClientListener listener : listeners) {
					try {
						listener.processPocEvent(event);
					} catch (RuntimeException e) {
						logger.error("A PoC event listener failed", e);
					}
				}
			}
		});
	}

	/**
	 * Queues the buddy list for the listeners, after the events already queued.
	 */
	void notifyBuddyList(final BuddyList buddyList) {
		delivery.execute(new Runnable() {
			public void run() {
				for (IPocClientListener listener : listeners) {
					try {
						listener.processBuddyList(buddyList);
					} catch (RuntimeException e) {
						logger.error("A buddy list listener failed", e);
					}
				}
			}
		});
	}
}
