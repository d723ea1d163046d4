// Stand-in for the PoC client library's NetworkGroup: a group the user created on the server, with its access and session settings.
package net.ralmevan.pocclientoma.contacts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class NetworkGroup extends AGroup {

	private final Map<String, String> settings;
	private final ArrayList<String> moderators = new ArrayList<String>();

	/**
	 * settings: the group's settings as the server keeps them ("1" for a set flag), moderators
	 * the URIs of its moderators.
	 */
	public NetworkGroup(net.ralmevan.pocclientoma.persistence.Group group, String groupName, String myMnemonic, Map<String, String> settings, String[] moderators, String myUri) {
		super(group, groupName, myMnemonic, Arrays.asList(moderators).contains(myUri));
		this.settings = settings;
		this.moderators.addAll(Arrays.asList(moderators));
	}

	private boolean is(String setting) {
		return "1".equals(settings.get(setting));
	}

	/**
	 * Dial-out: the server invites the members when a session starts.
	 */
	public boolean getAllowInvite() {
		return is("invite");
	}

	public boolean getGroupAccessOpen() {
		return is("open");
	}

	@Override
	public boolean getPrivate() {
		return !is("open");
	}

	public boolean getAllowAnonymousAccess() {
		return is("anonymous");
	}

	public boolean getAllowConferencing() {
		return is("conferencing");
	}

	public boolean getAllowLateJoinRejoin() {
		return is("latejoin");
	}

	public boolean getMembersInitiateSession() {
		return is("initiate");
	}

	public ArrayList<String> getModeratorsList() {
		return moderators;
	}

	public boolean isMyselfModerator() {
		return getIsModerator();
	}
}
