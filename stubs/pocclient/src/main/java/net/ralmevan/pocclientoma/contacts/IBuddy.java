// Stand-in for the PoC client library's IBuddy: an entry of the buddy list.
package net.ralmevan.pocclientoma.contacts;

public interface IBuddy {

	String getPreferredDisplayNameShort();
}
