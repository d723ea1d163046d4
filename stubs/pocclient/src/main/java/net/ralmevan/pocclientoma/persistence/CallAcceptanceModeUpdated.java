// Stand-in for the PoC client library's CallAcceptanceModeUpdated: response payload: the call acceptance mode changed.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

import net.ralmevan.pocclientoma.persistence.types.CallAcceptanceModeUpdatedModeType;

public class CallAcceptanceModeUpdated implements Serializable {

	private CallAcceptanceModeUpdatedModeType mode;

	public CallAcceptanceModeUpdatedModeType getMode() {
		return mode;
	}

	public void setMode(CallAcceptanceModeUpdatedModeType mode) {
		this.mode = mode;
	}
}
