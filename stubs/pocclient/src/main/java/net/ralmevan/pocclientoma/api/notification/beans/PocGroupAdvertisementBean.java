// Stand-in for the PoC client library's PocGroupAdvertisementBean: a group advertisement and its group.
package net.ralmevan.pocclientoma.api.notification.beans;

public class PocGroupAdvertisementBean {

	private final GroupBean group;

	public PocGroupAdvertisementBean(GroupBean group) {
		this.group = group;
	}

	public GroupBean getGroup() {
		return group;
	}
}
