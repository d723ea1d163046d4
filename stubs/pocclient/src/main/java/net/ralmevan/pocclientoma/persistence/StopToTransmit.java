// Stand-in for the PoC client library's StopToTransmit: response payload: a talkburst to a user or group could not be sent.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class StopToTransmit implements Serializable {

	private String userOrGroupId;

	public String getUserOrGroupId() {
		return userOrGroupId;
	}
}
