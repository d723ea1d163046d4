// Stand-in for the PoC client library's IGroup: a group of the buddy list.
package net.ralmevan.pocclientoma.contacts;

import java.util.Vector;

import net.ralmevan.pocclientoma.persistence.Group;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;

public interface IGroup extends IBuddy {

	String getUri();

	GroupTypeType getType();

	Group getGroup();

	String getDisplayName();

	int getPriority();

	boolean getPrivate();

	boolean getAutomaticJoin();

	String getMyMnemonic();

	boolean getAttached();

	Vector<Participant> getParticipants();

	boolean getMute();

	boolean getNormal();

	boolean getPrimary();

	boolean getSilent();

	int getGroupBehaviour();

	int getWeight();

	boolean isImported();

	boolean isInstantGroup();

	boolean isPublic();

	boolean isSupportGroup();

	boolean isDisabled();

	boolean isNonLeavable();

	/**
	 * The id without a fragment after '#'.
	 */
	String getIdWithoutHash();
}
