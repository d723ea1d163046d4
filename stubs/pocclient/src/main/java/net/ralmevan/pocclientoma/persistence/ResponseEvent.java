// Stand-in for the PoC client library's ResponseEvent: the answer part of a PoC event; one payload is set.
package net.ralmevan.pocclientoma.persistence;

public class ResponseEvent {

	private ConnectionStatus connectionStatus;
	private LoggedIn loggedIn;
	private LoginFailed loginFailed;
	private LoginTimeout loginTimeout;
	private LoggedOff loggedOff;
	private LogoffFailed logoffFailed;
	private LogoffTimeout logoffTimeout;
	private ForcedLoggedOff forcedLoggedOff;
	private CallAcceptanceModeUpdated callAcceptanceModeUpdated;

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

	public void setLogoffTimeout(LogoffTimeout logoffTimeout) {
		this.logoffTimeout = logoffTimeout;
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
}
