// Stand-in for the PoC client library's GroupEvent: a PoC event about a group.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class GroupEvent implements Serializable {

	private String groupId;
	private IncomingGroupCall incomingGroupCall;
	private Talkburst talkburst;
	private CallFailed callFailed;
	private Disconnect disconnect;
	private String emergencyAlertGroup;
	private boolean emgAlertCancelled;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public IncomingGroupCall getIncomingGroupCall() {
		return incomingGroupCall;
	}

	public void setIncomingGroupCall(IncomingGroupCall incomingGroupCall) {
		this.incomingGroupCall = incomingGroupCall;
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

	public String getEmergencyAlertGroup() {
		return emergencyAlertGroup;
	}

	public void setEmergencyAlertGroup(String emergencyAlertGroup) {
		this.emergencyAlertGroup = emergencyAlertGroup;
	}

	public boolean isEmgAlertCancelled() {
		return emgAlertCancelled;
	}

	public void setEmgAlertCancelled(boolean emgAlertCancelled) {
		this.emgAlertCancelled = emgAlertCancelled;
	}
}
