// Stand-in for the PoC client library's PocManager: the active PoC sessions and group attachment.
package net.ralmevan.pocclientoma.pocmanager;

import java.text.ParseException;
import java.util.Hashtable;

import net.ralmevan.omasdk.NetworkOmaSdkException;
import net.ralmevan.omasdk.omapoc.OmaPocSdkException;
import net.ralmevan.omasdk.omapoc.PocSession;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;

public class PocManager {

	private static PocManager instance;

	private final Hashtable<String, PocSession> pocActiveSessions = new Hashtable<String, PocSession>();

	private PocManager() {
	}

	public static synchronized PocManager getInstance() {
		if (instance == null) {
			instance = new PocManager();
		}
		return instance;
	}

	/**
	 * Joins the group of the buddy list (as PocClientApi.joinGroup): NetworkOmaSdkException when
	 * nobody is logged in, OmaPocSdkException when the group cannot be joined.
	 */
	public void attachGroup(GroupTypeType type, String uri, boolean isPrivate, String mnemonic) throws NetworkOmaSdkException, OmaPocSdkException, ParseException {
		if (!PocClientApi.getInstance().isLoggedIn()) {
			throw new NetworkOmaSdkException(new StringBuilder("Not connected to a PoC server: cannot attach ").append(uri).toString());
		}
		try {
			PocClientApi.getInstance().joinGroup(uri);
		} catch (PocManagerException e) {
			throw new OmaPocSdkException(e.getMessage(), e);
		}
	}

	/**
	 * Session id to session.
	 */
	public Hashtable<String, PocSession> getPocActiveSessions() {
		return pocActiveSessions;
	}
}
