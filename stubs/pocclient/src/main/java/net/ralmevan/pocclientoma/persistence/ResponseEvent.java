// Stand-in for the PoC client library's ResponseEvent: the answer part of a PoC event; one payload is set.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class ResponseEvent implements Serializable {

	private ConnectionStatus connectionStatus;
	private LoggedIn loggedIn;
	private LoginFailed loginFailed;
	private LoginTimeout loginTimeout;
	private LoggedOff loggedOff;
	private LogoffFailed logoffFailed;
	private LogoffTimeout logoffTimeout;
	private ForcedLoggedOff forcedLoggedOff;
	private CallAcceptanceModeUpdated callAcceptanceModeUpdated;
	private Attached attached;
	private Detached detached;
	private DisconnectedGroupVisibility disconnectedGroupVisibility;
	private DndModeUpdated dndModeUpdated;
	private PresenceIndicatorModeUpdated presenceIndicatorModeUpdated;
	private UserPresence userPresence;
	private CallbackAccepted callbackAccepted;
	private StartTalkburstDone startTalkburstDone;
	private StopTalkburstDone stopTalkburstDone;
	private CallDone callDone;
	private DisconnectDone disconnectDone;
	private String emergencyAlertGroup;
	private String emergencyOriginatorUser;
	private boolean emgAlertCancelled;
	private CallbackRejected callbackRejected;
	private StopToTransmit stopToTransmit;
	private GroupInvitationSent groupInvitationSent;
	private GroupInvitationFailed groupInvitationFailed;
	private AttachedFailed attachedFailed;
	private DetachedFailed detachedFailed;
	private SubscribedToUserPresence subscribedToUserPresence;
	private boolean nameModified;
	private String newName;
	private String newUri;
	private String oldUri;
	private String phone;

	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(ConnectionStatus connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public LoggedIn getLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(LoggedIn loggedIn) {
		this.loggedIn = loggedIn;
	}

	public LoginFailed getLoginFailed() {
		return loginFailed;
	}

	public void setLoginFailed(LoginFailed loginFailed) {
		this.loginFailed = loginFailed;
	}

	public LoginTimeout getLoginTimeout() {
		return loginTimeout;
	}

	public void setLoginTimeout(LoginTimeout loginTimeout) {
		this.loginTimeout = loginTimeout;
	}

	public LoggedOff getLoggedOff() {
		return loggedOff;
	}

	public void setLoggedOff(LoggedOff loggedOff) {
		this.loggedOff = loggedOff;
	}

	public LogoffFailed getLogoffFailed() {
		return logoffFailed;
	}

	public void setLogoffFailed(LogoffFailed logoffFailed) {
		this.logoffFailed = logoffFailed;
	}

	public LogoffTimeout getLogoffTimeout() {
		return logoffTimeout;
	}

	public ForcedLoggedOff getForcedLoggedOff() {
		return forcedLoggedOff;
	}

	public void setForcedLoggedOff(ForcedLoggedOff forcedLoggedOff) {
		this.forcedLoggedOff = forcedLoggedOff;
	}

	public CallAcceptanceModeUpdated getCallAcceptanceModeUpdated() {
		return callAcceptanceModeUpdated;
	}

	public void setCallAcceptanceModeUpdated(CallAcceptanceModeUpdated callAcceptanceModeUpdated) {
		this.callAcceptanceModeUpdated = callAcceptanceModeUpdated;
	}

	public Attached getAttached() {
		return attached;
	}

	public void setAttached(Attached attached) {
		this.attached = attached;
	}

	public Detached getDetached() {
		return detached;
	}

	public void setDetached(Detached detached) {
		this.detached = detached;
	}

	public DisconnectedGroupVisibility getDisconnectedGroupVisibility() {
		return disconnectedGroupVisibility;
	}

	public void setDisconnectedGroupVisibility(DisconnectedGroupVisibility disconnectedGroupVisibility) {
		this.disconnectedGroupVisibility = disconnectedGroupVisibility;
	}

	public DndModeUpdated getDndModeUpdated() {
		return dndModeUpdated;
	}

	public void setDndModeUpdated(DndModeUpdated dndModeUpdated) {
		this.dndModeUpdated = dndModeUpdated;
	}

	public PresenceIndicatorModeUpdated getPresenceIndicatorModeUpdated() {
		return presenceIndicatorModeUpdated;
	}

	public void setPresenceIndicatorModeUpdated(PresenceIndicatorModeUpdated presenceIndicatorModeUpdated) {
		this.presenceIndicatorModeUpdated = presenceIndicatorModeUpdated;
	}

	public UserPresence getUserPresence() {
		return userPresence;
	}

	public void setUserPresence(UserPresence userPresence) {
		this.userPresence = userPresence;
	}

	public CallbackAccepted getCallbackAccepted() {
		return callbackAccepted;
	}

	public void setCallbackAccepted(CallbackAccepted callbackAccepted) {
		this.callbackAccepted = callbackAccepted;
	}

	public StartTalkburstDone getStartTalkburstDone() {
		return startTalkburstDone;
	}

	public void setStartTalkburstDone(StartTalkburstDone startTalkburstDone) {
		this.startTalkburstDone = startTalkburstDone;
	}

	public StopTalkburstDone getStopTalkburstDone() {
		return stopTalkburstDone;
	}

	public void setStopTalkburstDone(StopTalkburstDone stopTalkburstDone) {
		this.stopTalkburstDone = stopTalkburstDone;
	}

	public CallDone getCallDone() {
		return callDone;
	}

	public void setCallDone(CallDone callDone) {
		this.callDone = callDone;
	}

	public DisconnectDone getDisconnectDone() {
		return disconnectDone;
	}

	public void setDisconnectDone(DisconnectDone disconnectDone) {
		this.disconnectDone = disconnectDone;
	}

	public String getEmergencyAlertGroup() {
		return emergencyAlertGroup;
	}

	public void setEmergencyAlertGroup(String emergencyAlertGroup) {
		this.emergencyAlertGroup = emergencyAlertGroup;
	}

	public String getEmergencyOriginatorUser() {
		return emergencyOriginatorUser;
	}

	public void setEmergencyOriginatorUser(String emergencyOriginatorUser) {
		this.emergencyOriginatorUser = emergencyOriginatorUser;
	}

	/**
	 * With an emergency alert group: true when the originator's emergency was cancelled.
	 */
	public boolean isEmgAlertCancelled() {
		return emgAlertCancelled;
	}

	public void setEmgAlertCancelled(boolean emgAlertCancelled) {
		this.emgAlertCancelled = emgAlertCancelled;
	}

	public CallbackRejected getCallbackRejected() {
		return callbackRejected;
	}

	public void setCallbackRejected(CallbackRejected callbackRejected) {
		this.callbackRejected = callbackRejected;
	}

	public StopToTransmit getStopToTransmit() {
		return stopToTransmit;
	}

	public GroupInvitationSent getGroupInvitationSent() {
		return groupInvitationSent;
	}

	public GroupInvitationFailed getGroupInvitationFailed() {
		return groupInvitationFailed;
	}

	public AttachedFailed getAttachedFailed() {
		return attachedFailed;
	}

	public DetachedFailed getDetachedFailed() {
		return detachedFailed;
	}

	public SubscribedToUserPresence getSubscribedToUserPresence() {
		return subscribedToUserPresence;
	}

	public boolean isNameModified() {
		return nameModified;
	}

	public String getNewName() {
		return newName;
	}

	public String getNewUri() {
		return newUri;
	}

	public String getOldUri() {
		return oldUri;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
