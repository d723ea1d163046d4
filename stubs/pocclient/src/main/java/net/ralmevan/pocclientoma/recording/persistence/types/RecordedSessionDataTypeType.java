// Stand-in for the PoC client library's RecordedSessionDataTypeType: the kind of a recorded session, with its numeric code (0 to 4).
package net.ralmevan.pocclientoma.recording.persistence.types;

public enum RecordedSessionDataTypeType {

	UNKNOWN_POC_SESSION_TYPE, PREARRANGED_POC_SESSION_TYPE, CHAT_POC_SESSION_TYPE, ADHOC_POC_SESSION_TYPE, O2O_POC_SESSION_TYPE;

	public int getType() {
		return ordinal();
	}
}
