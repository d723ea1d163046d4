// Stand-in for the PoC client library's PocSessionBean: a snapshot of a PoC session named in an SDK notification.
package net.ralmevan.pocclientoma.api.notification.beans;

import java.util.ArrayList;
import java.util.List;

import net.ralmevan.omasdk.User;
import net.ralmevan.omasdk.omapoc.PocSession;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;

public class PocSessionBean {

	private final String id;
	private final int type;
	private final GroupBean group;
	private final UserBean originator;
	private final List<UserBean> invitees = new ArrayList<UserBean>();
	private final String state;
	private final boolean emergency;

	public PocSessionBean(PocSession session) {
		id = session.getId();
		type = session.getPocSessionType();
		IBuddy contact = BuddyListManager.getInstance().getContact(session.getPocGroup().getUri().getUri());
		group = new GroupBean(session.getPocGroup().getUri(), contact == null ? null : contact.getPreferredDisplayName(),
				contact instanceof IGroup ? ((IGroup) contact).getType().getType() : GroupTypeType.AD_HOC.getType());
		originator = session.getOriginator() == null ? null : new UserBean(session.getOriginator().getUri());
		for (User user : session.getUsers()) {
			invitees.add(new UserBean(user.getUri()));
		}
		state = session.isInitiated() ? "initiated" : "pending";
		emergency = session.isEmergency();
	}

	public String getId() {
		return id;
	}

	/**
	 * 1 pre-arranged group, 2 chat group, 4 one-to-one or ad hoc.
	 */
	public int getType() {
		return type;
	}

	/**
	 * The group of the session, or the peer of a one-to-one session.
	 */
	public GroupBean getGroup() {
		return group;
	}

	public UserBean getOriginator() {
		return originator;
	}

	public List<UserBean> getInvitees() {
		return invitees;
	}

	public String getState() {
		return state;
	}

	public boolean isEmergency() {
		return emergency;
	}

	@Override
	public String toString() {
		return new StringBuilder("session ").append(id).append(" type ").append(type).append(' ').append(state).toString();
	}
}
