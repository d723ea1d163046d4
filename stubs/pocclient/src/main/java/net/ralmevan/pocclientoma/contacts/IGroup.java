// Stand-in for the PoC client library's IGroup: a group of the buddy list.
package net.ralmevan.pocclientoma.contacts;

import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;

public interface IGroup extends IBuddy {

	String getUri();

	GroupTypeType getType();

	boolean getPrivate();

	boolean getAutomaticJoin();

	String getMyMnemonic();
}
