// Stand-in for the PoC client library's PocGroupAdvertisementBean: a group advertisement, its group, who sent it and to whom.
package net.ralmevan.pocclientoma.api.notification.beans;

public class PocGroupAdvertisementBean {

	private final GroupBean group;
	private final UserBean originator;
	private final UserBean recipient;

	public PocGroupAdvertisementBean(GroupBean group, UserBean originator, UserBean recipient) {
		this.group = group;
		this.originator = originator;
		this.recipient = recipient;
	}

	public UserBean getOriginator() {
		return originator;
	}

	public UserBean getRecipient() {
		return recipient;
	}

	public GroupBean getGroup() {
		return group;
	}
}
