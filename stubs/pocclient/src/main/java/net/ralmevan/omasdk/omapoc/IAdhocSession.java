// Stand-in for the PoC client library's IAdhocSession: a session whose users were invited one by one.
package net.ralmevan.omasdk.omapoc;

import net.ralmevan.omasdk.User;

public interface IAdhocSession {

	User[] getInvitees();
}
