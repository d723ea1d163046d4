// Stand-in for the PoC client library's AGroup: base of the buddy-list groups.
package net.ralmevan.pocclientoma.contacts;

public abstract class AGroup implements IGroup {

	public abstract String getId();
}
