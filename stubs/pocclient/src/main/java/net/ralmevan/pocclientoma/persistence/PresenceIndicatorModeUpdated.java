// Stand-in for the PoC client library's PresenceIndicatorModeUpdated: response payload: the user's own presence is now published or not.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

import net.ralmevan.pocclientoma.persistence.types.PresenceIndicatorModeUpdatedModeType;

public class PresenceIndicatorModeUpdated implements Serializable {

	private PresenceIndicatorModeUpdatedModeType mode;

	public PresenceIndicatorModeUpdatedModeType getMode() {
		return mode;
	}

	public void setMode(PresenceIndicatorModeUpdatedModeType mode) {
		this.mode = mode;
	}
}
