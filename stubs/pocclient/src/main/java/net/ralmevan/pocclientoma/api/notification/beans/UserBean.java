// Stand-in for the PoC client library's UserBean: a user named in an SDK notification.
package net.ralmevan.pocclientoma.api.notification.beans;

import net.ralmevan.omasdk.UserUri;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.IBuddy;

public class UserBean {

	private final UserUri uri;

	public UserBean(UserUri uri) {
		this.uri = uri;
	}

	public UserUri getUri() {
		return uri;
	}

	/**
	 * The name of the user in the buddy list, or the user part of the URI.
	 */
	public String getDisplayName() {
		IBuddy contact = BuddyListManager.getInstance().getContact(uri.getUri());
		if (contact != null) {
			return contact.getPreferredDisplayNameShort();
		}
		String id = uri.getUri();
		int at = id.indexOf('@');
		return id.substring(id.indexOf(':') + 1, at < 0 ? id.length() : at);
	}
}
