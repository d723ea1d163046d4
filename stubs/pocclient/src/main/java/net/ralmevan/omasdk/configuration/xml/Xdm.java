// Stand-in for the PoC client library's Xdm: the XDM part of the SDK configuration.
package net.ralmevan.omasdk.configuration.xml;

/**
 * Keeps three URI strings as set, unchecked; any of them may be null.
 */
public class Xdm {

	private String rootXcapUri;
	private String chatGroupUriTemplate;
	private String preArrangedGroupUriTemplate;

	public String getRootXcapUri() {
		return rootXcapUri;
	}

	public void setRootXcapUri(String rootXcapUri) {
		this.rootXcapUri = rootXcapUri;
	}

	public String getChatGroupUriTemplate() {
		return chatGroupUriTemplate;
	}

	public void setChatGroupUriTemplate(String chatGroupUriTemplate) {
		this.chatGroupUriTemplate = chatGroupUriTemplate;
	}

	public String getPreArrangedGroupUriTemplate() {
		return preArrangedGroupUriTemplate;
	}

	public void setPreArrangedGroupUriTemplate(String preArrangedGroupUriTemplate) {
		this.preArrangedGroupUriTemplate = preArrangedGroupUriTemplate;
	}
}
