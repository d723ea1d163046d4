// Stand-in for the PoC client library's PoCEvent: the event delivered to the listeners and kept in the history; one of its four parts is set.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

import net.ralmevan.pocclientoma.persistence.types.PoCEventDirectionType;

public class PoCEvent implements Serializable {

	private long timestamp;
	private UserEvent userEvent;
	private GroupEvent groupEvent;
	private ResponseEvent responseEvent;
	private ErrorEvent errorEvent;
	private PoCEventDirectionType direction;
	private long duration;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public UserEvent getUserEvent() {
		return userEvent;
	}

	public void setUserEvent(UserEvent userEvent) {
		this.userEvent = userEvent;
	}

	public GroupEvent getGroupEvent() {
		return groupEvent;
	}

	public void setGroupEvent(GroupEvent groupEvent) {
		this.groupEvent = groupEvent;
	}

	public ResponseEvent getResponseEvent() {
		return responseEvent;
	}

	public void setResponseEvent(ResponseEvent responseEvent) {
		this.responseEvent = responseEvent;
	}

	public ErrorEvent getErrorEvent() {
		return errorEvent;
	}

	public void setErrorEvent(ErrorEvent errorEvent) {
		this.errorEvent = errorEvent;
	}

	public PoCEventDirectionType getDirection() {
		return direction;
	}

	public void setDirection(PoCEventDirectionType direction) {
		this.direction = direction;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
