// Stand-in for the PoC client library's PocManager: the active PoC sessions, the PoC service and group attachment.
package net.ralmevan.pocclientoma.pocmanager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;

import net.ralmevan.omasdk.NetworkOmaSdkException;
import net.ralmevan.omasdk.User;
import net.ralmevan.omasdk.omapoc.OmaPocSdkException;
import net.ralmevan.omasdk.omapoc.PocService;
import net.ralmevan.omasdk.omapoc.PocSession;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;

public class PocManager {

	private static PocManager instance;

	private final Hashtable<String, PocSession> pocActiveSessions = new Hashtable<String, PocSession>();

	private final PocService pocService = new PocService();

	private final UserProfileManager userProfileManager = new UserProfileManager();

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

	/**
	 * The active session with this id (in any case), or null.
	 */
	public PocSession getPocSession(String id) {
		for (PocSession session : pocActiveSessions.values()) {
			if (session.getId().equalsIgnoreCase(id)) {
				return session;
			}
		}
		return null;
	}

	/**
	 * The group of a group session; the users of another session but the local user.
	 */
	public ArrayList<String> getContactsIdForSession(PocSession session) {
		ArrayList<String> ids = new ArrayList<String>();
		if (session.getPocSessionType() != 4) {
			ids.add(session.getPocGroup().getUri().getUri());
			return ids;
		}
		ArrayList<User> users = new ArrayList<User>(session.getUsers());
		users.add(session.getOriginator());
		String me = PocClientApi.getInstance().getSession() == null ? "" : PocClientApi.getInstance().getSession().getCompleteLocalUri();
		for (User user : users) {
			String id = user.getUri().getUri();
			if (!id.equalsIgnoreCase(me) && !ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	/**
	 * Whether the server allows private (one-to-one) calls.
	 */
	public boolean isPrivateCallAllowed() {
		return PocClientApi.getInstance().isPrivateCallAllowed();
	}

	public PocService getPocService() {
		return pocService;
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}
}
