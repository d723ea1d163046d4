// Stand-in for the PoC client library's General: the general part of the PoC server configuration.
package net.ralmevan.pocclientoma.persistence;

public class General {

	private boolean advancedGroupBehavior;

	public boolean getAdvancedGroupBehavior() {
		return advancedGroupBehavior;
	}

	public void setAdvancedGroupBehavior(boolean advancedGroupBehavior) {
		this.advancedGroupBehavior = advancedGroupBehavior;
	}
}
