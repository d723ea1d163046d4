// Stand-in for the PoC client library's Attached: response payload: the user joined a group.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class Attached implements Serializable {

	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
