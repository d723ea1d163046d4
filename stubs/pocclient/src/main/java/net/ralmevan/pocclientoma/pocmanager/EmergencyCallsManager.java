// Stand-in for the PoC client library's EmergencyCallsManager: the emergency calls going on, reflected in their sessions' emergency flag.
package net.ralmevan.pocclientoma.pocmanager;

import java.util.HashSet;
import java.util.Set;

import net.ralmevan.omasdk.omapoc.PocSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EmergencyCallsManager {

	private static Logger logger = LogManager.getLogger(EmergencyCallsManager.class.getName());

	private static EmergencyCallsManager instance;

	/** Session ids (lower case) of the emergency calls, incoming and outgoing. */
	private final Set<String> incoming = new HashSet<String>();
	private final Set<String> outgoing = new HashSet<String>();

	private EmergencyCallsManager() {
	}

	public static synchronized EmergencyCallsManager getInstance() {
		if (instance == null) {
			instance = new EmergencyCallsManager();
		}
		return instance;
	}

	/**
	 * chatEmergencyCall: an emergency raised in a chat (dial-in) group.
	 */
	public synchronized void addIncomingEmergencyCall(String sessionId, boolean chatEmergencyCall) {
		add(incoming, sessionId);
	}

	public synchronized void addOutgoingEmergencyCall(String sessionId) {
		add(outgoing, sessionId);
	}

	public synchronized void receivedEmergencyUpgrade(String sessionId) {
		add(incoming, sessionId);
	}

	/**
	 * The emergency of the session was downgraded (by user, or by whoever when null).
	 */
	public synchronized void emergencyDowngrade(String sessionId, String user) {
		emergencyCallFinished(sessionId);
	}

	public synchronized void emergencyCallFinished(String sessionId) {
		if (sessionId != null && (incoming.remove(sessionId.toLowerCase()) | outgoing.remove(sessionId.toLowerCase()))) {
			logger.info("Emergency call finished: " + sessionId);
			mark(sessionId, false);
		}
	}

	public synchronized void processLoggedIn() {
		incoming.clear();
		outgoing.clear();
	}

	public synchronized void processLoggedOff() {
		processLoggedIn();
	}

	private void add(Set<String> calls, String sessionId) {
		if (sessionId != null && calls.add(sessionId.toLowerCase())) {
			logger.info("Emergency call: " + sessionId);
			mark(sessionId, true);
		}
	}

	private void mark(String sessionId, boolean emergency) {
		PocSession session = PocManager.getInstance().getPocSession(sessionId);
		if (session != null) {
			session.setEmergency(emergency);
		}
	}
}
