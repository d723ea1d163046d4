// Stand-in for the PoC client library's ConnectionProfile: one connection profile of the client data (PoC service, XDM service).
package net.ralmevan.pocclientoma.persistence;

public class ConnectionProfile {

	private String id;
	private String description;
	private PocService pocService;
	private XdmService xdmService;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public PocService getPocService() {
		return pocService;
	}

	public void setPocService(PocService pocService) {
		this.pocService = pocService;
	}

	public XdmService getXdmService() {
		return xdmService;
	}

	public void setXdmService(XdmService xdmService) {
		this.xdmService = xdmService;
	}
}
