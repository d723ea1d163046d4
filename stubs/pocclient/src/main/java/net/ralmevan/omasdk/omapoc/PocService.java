// Stand-in for the PoC client library's SDK PocService: the PoC service of the client: contact reloads, SDK message listeners, the space-key talkburst holder.
package net.ralmevan.omasdk.omapoc;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import net.ralmevan.omasdk.omapoc.message.IMessageListener;
import net.ralmevan.pocclientoma.api.PocClientApi;

public class PocService {

	private final Vector<IMessageListener> messageListeners = new Vector<IMessageListener>();
	private final Notifier notifier = new Notifier();
	private volatile String tbGrantedCallBoxSessionId;

	/** Callback requests sent, by user id in lower case: whether the user acknowledged them. */
	public Map<String, Boolean> callBackReqAckStatus = new ConcurrentHashMap<String, Boolean>();

	/**
	 * Reloads the buddy list from the PoC server (nothing without a login).
	 */
	public void reloadContacts() {
		PocClientApi.getInstance().getContacts();
	}

	/**
	 * Groups come with the buddy list, which is reloaded.
	 */
	public void reloadGroups() {
		PocClientApi.getInstance().getContacts();
	}

	/**
	 * The SDK message listeners; the stand-in SDK registers none of its own.
	 */
	public Enumeration<IMessageListener> getMessageListeners() {
		return messageListeners.elements();
	}

	public Notifier getNotifier() {
		return notifier;
	}

	/**
	 * The session whose call box holds the talkburst asked for with the space key, or null.
	 */
	public String getTbGrantedCallBoxSessionId() {
		return tbGrantedCallBoxSessionId;
	}

	public void setTbGrantedCallBoxSessionId(String sessionId) {
		tbGrantedCallBoxSessionId = sessionId;
	}

	/**
	 * Whether the talkburst was handed over to the space key (a call box holds it).
	 */
	public boolean isTbExchanged() {
		return tbGrantedCallBoxSessionId != null;
	}
}
