// Stand-in for the PoC client library's StunServers: the STUN servers of the SDK configuration and whether they are used.
package net.ralmevan.omasdk.configuration.xml;

import java.util.ArrayList;
import java.util.List;

public class StunServers {

	private boolean enabled;
	private final List<StunServer> stunServers = new ArrayList<StunServer>();

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public StunServer[] getStunServer() {
		return stunServers.toArray(new StunServer[0]);
	}

	public StunServer getStunServer(int index) {
		return stunServers.get(index);
	}

	public int getStunServerCount() {
		return stunServers.size();
	}

	public void addStunServer(StunServer server) {
		stunServers.add(server);
	}

	public void addStunServer(int index, StunServer server) {
		stunServers.add(index, server);
	}

	public void removeStunServerAt(int index) {
		stunServers.remove(index);
	}
}
