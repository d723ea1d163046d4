// Stand-in for the PoC client library's UserEvent: a PoC event about a user.
package net.ralmevan.pocclientoma.persistence;

public class UserEvent {

	private IncomingCall incomingCall;
	private CallbackUser callbackUser;

	public IncomingCall getIncomingCall() {
		return incomingCall;
	}

	public void setIncomingCall(IncomingCall incomingCall) {
		this.incomingCall = incomingCall;
	}

	public CallbackUser getCallbackUser() {
		return callbackUser;
	}

	public void setCallbackUser(CallbackUser callbackUser) {
		this.callbackUser = callbackUser;
	}
}
