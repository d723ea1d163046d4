// Stand-in for the PoC client library's IUser: a user of the buddy list or a group member.
package net.ralmevan.pocclientoma.contacts;

import net.ralmevan.pocclientoma.persistence.types.UserUriTypeType;

public interface IUser extends IBuddy {

	String getDisplayName();

	String getUsername();

	String getDomain();

	UserUriTypeType getUriType();

	String getFirstname();

	String getLastname();

	String getPhoneNumber();

	/**
	 * 0 unknown, 1 offline, 2 do not disturb, 3 online, 6 to 11 custom states.
	 */
	int getPresence();
}
