// Stand-in for the PoC client library's contact User: a user of the buddy list.
package net.ralmevan.pocclientoma.contacts;

public class User {

	private final String id;

	public User(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
