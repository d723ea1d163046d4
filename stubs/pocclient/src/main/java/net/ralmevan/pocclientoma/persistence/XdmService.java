// Stand-in for the PoC client library's XdmService: a connection profile's XDM settings.
package net.ralmevan.pocclientoma.persistence;

public class XdmService {

	private String xcaprooturi;
	private String chatGroupTemplateUri;
	private String preArrangedGroupTemplateUri;

	public String getXCapRootUri() {
		return xcaprooturi;
	}

	public void setXCapRootUri(String xcaprooturi) {
		this.xcaprooturi = xcaprooturi;
	}

	public String getChatGroupTemplateUri() {
		return chatGroupTemplateUri;
	}

	public void setChatGroupTemplateUri(String chatGroupTemplateUri) {
		this.chatGroupTemplateUri = chatGroupTemplateUri;
	}

	public String getPreArrangedGroupTemplateUri() {
		return preArrangedGroupTemplateUri;
	}

	public void setPreArrangedGroupTemplateUri(String preArrangedGroupTemplateUri) {
		this.preArrangedGroupTemplateUri = preArrangedGroupTemplateUri;
	}
}
