// Stand-in for the PoC client library's PocSessionBean: a PoC session named in an SDK notification.
package net.ralmevan.pocclientoma.api.notification.beans;

public class PocSessionBean {

	private final String id;

	public PocSessionBean(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
