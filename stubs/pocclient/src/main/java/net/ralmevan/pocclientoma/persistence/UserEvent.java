// Stand-in for the PoC client library's UserEvent: a PoC event about a user.
package net.ralmevan.pocclientoma.persistence;

public class UserEvent {

	private IncomingCall incomingCall;

	public IncomingCall getIncomingCall() {
		return incomingCall;
	}

	public void setIncomingCall(IncomingCall incomingCall) {
		this.incomingCall = incomingCall;
	}
}
