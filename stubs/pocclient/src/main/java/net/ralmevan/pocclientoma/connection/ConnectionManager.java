// Stand-in for the PoC client library's ConnectionManager: the platform's network connections (LAN and PPP interfaces, dial-up entries).
package net.ralmevan.pocclientoma.connection;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConnectionManager {

	private static Logger logger = LogManager.getLogger(ConnectionManager.class.getName());

	private static ConnectionManager instance;

	private final List<IConnectionManagerListener> listeners = new CopyOnWriteArrayList<IConnectionManagerListener>();

	private ConnectionManager() {
	}

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public void addListener(IConnectionManagerListener listener) {
		listeners.add(listener);
	}

	/**
	 * The interfaces that are up and not PPP links: name to display name.
	 */
	public Hashtable<String, String> getAvailableLANConnections() {
		return interfaces(false);
	}

	/**
	 * The PPP links that are up: name to display name.
	 */
	public Hashtable<String, String> getAvailablePPPConnections() {
		return interfaces(true);
	}

	/**
	 * Dial-up phone-book entries; this platform has no phone book.
	 */
	public String[] getAvailableRASConnections() {
		return new String[0];
	}

	public void createDialupConnection(String name) {
		noDialupEditor("create", name);
	}

	public void modifyDialupConnection(String name) {
		noDialupEditor("modify", name);
	}

	public void deleteDialupConnection(String name) {
		noDialupEditor("delete", name);
	}

	/**
	 * Closes the dial-up connection opened for a login; none is opened on this platform.
	 */
	public void disconnect() {
	}

	private Hashtable<String, String> interfaces(boolean ppp) {
		Hashtable<String, String> connections = new Hashtable<String, String>();
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (nif.isUp() && nif.getName().startsWith("ppp") == ppp) {
					connections.put(nif.getName(), nif.getDisplayName());
				}
			}
		} catch (SocketException e) {
			logger.error("Network interfaces not readable", e);
		}
		return connections;
	}

	/**
	 * The platform has no dial-up connection editor to start, so the external process ends at once.
	 */
	private void noDialupEditor(String action, String name) {
		logger.warn(new StringBuilder("No dial-up connection editor on this platform: cannot ").append(action).append(" ").append(name).toString());
		for (IConnectionManagerListener listener : listeners) {
			listener.processExternalProcessEnded();
		}
	}
}
