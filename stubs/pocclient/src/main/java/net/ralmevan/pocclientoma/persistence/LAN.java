// Stand-in for the PoC client library's LAN: the network interface a connection profile uses (name and description).
package net.ralmevan.pocclientoma.persistence;

public class LAN {

	private String name;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
