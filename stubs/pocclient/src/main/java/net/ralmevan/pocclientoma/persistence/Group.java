// Stand-in for the PoC client library's group record: URI, kind, name, owner, priority and members of a group; local groups are kept in the client data file.
package net.ralmevan.pocclientoma.persistence;

import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;

public class Group implements Cloneable {

	private String uri;
	private GroupTypeType type;
	private String displayName;
	private String owner;
	private int priority = 2;
	private boolean automaticJoin;
	private boolean disabled;
	private Participants participants = new Participants();

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public GroupTypeType getType() {
		return type;
	}

	public void setType(GroupTypeType type) {
		this.type = type;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * The URI of the user whose group this is.
	 */
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * 0 (emergency) to 3 (low); 2 is medium.
	 */
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean getAutomaticJoin() {
		return automaticJoin;
	}

	public void setAutomaticJoin(boolean automaticJoin) {
		this.automaticJoin = automaticJoin;
	}

	public Participants getParticipants() {
		return participants;
	}

	public void setParticipants(Participants participants) {
		this.participants = participants;
	}

	/**
	 * A disabled group cannot be called (its owner or the server switched it off).
	 */
	public boolean getDisabled() {
		return disabled;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/**
	 * A copy sharing the participants.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
