// Stand-in for the PoC client library's Detached: response payload: the user left a group.
package net.ralmevan.pocclientoma.persistence;

public class Detached {

	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
