// Stand-in for the PoC client library's DisconnectedGroupVisibility: response payload: detached groups are now shown or hidden.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class DisconnectedGroupVisibility implements Serializable {

	private boolean show;

	public boolean getShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
