// Stand-in for the PoC client library's UserEvent: a PoC event about a user.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class UserEvent implements Serializable {

	private String userId;
	private IncomingCall incomingCall;
	private CallbackUser callbackUser;
	private Talkburst talkburst;
	private CallFailed callFailed;
	private Disconnect disconnect;
	private GroupCallbackRequest groupCallbackRequest;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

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

	public Talkburst getTalkburst() {
		return talkburst;
	}

	public void setTalkburst(Talkburst talkburst) {
		this.talkburst = talkburst;
	}

	public CallFailed getCallFailed() {
		return callFailed;
	}

	public void setCallFailed(CallFailed callFailed) {
		this.callFailed = callFailed;
	}

	public Disconnect getDisconnect() {
		return disconnect;
	}

	public void setDisconnect(Disconnect disconnect) {
		this.disconnect = disconnect;
	}

	public GroupCallbackRequest getGroupCallbackRequest() {
		return groupCallbackRequest;
	}
}
