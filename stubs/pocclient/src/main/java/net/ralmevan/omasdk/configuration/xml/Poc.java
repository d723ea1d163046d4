// Stand-in for the PoC client library's Poc: the PoC part of the SDK configuration.
package net.ralmevan.omasdk.configuration.xml;

public class Poc {

	private boolean autoDetectLocalBinding;
	private boolean mcptt;
	private String blobStorageUrl;

	public boolean isAutoDetectLocalBinding() {
		return autoDetectLocalBinding;
	}

	public void setAutoDetectLocalBinding(boolean autoDetectLocalBinding) {
		this.autoDetectLocalBinding = autoDetectLocalBinding;
	}

	/**
	 * Whether the server speaks MCPTT (mission-critical PTT) rather than OMA PoC.
	 */
	public boolean isMcptt() {
		return mcptt;
	}

	public void setMcptt(boolean mcptt) {
		this.mcptt = mcptt;
	}

	/**
	 * The HTTP address of the file store for chat file transfer, or null.
	 */
	public String getBlobStorageUrl() {
		return blobStorageUrl;
	}

	public void setBlobStorageUrl(String blobStorageUrl) {
		this.blobStorageUrl = blobStorageUrl;
	}

	public boolean hasBlobStorageUrl() {
		return blobStorageUrl != null && !blobStorageUrl.isEmpty();
	}
}
