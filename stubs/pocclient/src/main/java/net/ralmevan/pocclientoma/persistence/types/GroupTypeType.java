// Stand-in for the PoC client library's GroupTypeType: the kind of a group, with its numeric code.
package net.ralmevan.pocclientoma.persistence.types;

public enum GroupTypeType {

	PRE_ARRANGED, CHAT, AD_HOC, LOCAL;

	/**
	 * The numeric code: PRE_ARRANGED 0, CHAT 1, AD_HOC 2, LOCAL 3.
	 */
	public int getType() {
		return ordinal();
	}
}
