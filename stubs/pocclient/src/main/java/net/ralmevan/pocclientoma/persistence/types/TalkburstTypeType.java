// Stand-in for the PoC client library's TalkburstTypeType: a talkburst starts or stops, with its numeric code.
package net.ralmevan.pocclientoma.persistence.types;

public enum TalkburstTypeType {

	START, STOP;

	/**
	 * The numeric code: START 0, STOP 1.
	 */
	public int getType() {
		return ordinal();
	}
}
