// Stand-in for the PoC client library's GroupEvent: a PoC event about a group.
package net.ralmevan.pocclientoma.persistence;

public class GroupEvent {

	private IncomingGroupCall incomingGroupCall;

	public IncomingGroupCall getIncomingGroupCall() {
		return incomingGroupCall;
	}

	public void setIncomingGroupCall(IncomingGroupCall incomingGroupCall) {
		this.incomingGroupCall = incomingGroupCall;
	}
}
