// Stand-in for the PoC client library's buddy-list group entry: whether the group belongs to another user.
package net.ralmevan.pocclientoma.persistence;

public class BuddyGroup {

	private boolean foreign;

	public boolean isForeign() {
		return foreign;
	}

	public void setForeign(boolean foreign) {
		this.foreign = foreign;
	}
}
