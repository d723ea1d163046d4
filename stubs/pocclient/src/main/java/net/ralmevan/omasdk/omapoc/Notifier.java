// Stand-in for the PoC client library's SDK notifier: delivers notifications to the SDK message listeners.
package net.ralmevan.omasdk.omapoc;

import net.ralmevan.omasdk.Notification;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Notifier {

	private static Logger logger = LogManager.getLogger(Notifier.class.getName());

	public void notify(Notification notification) {
		if (!notification.deliver()) {
			logger.warn("An SDK message listener did not take a notification");
		}
	}
}
