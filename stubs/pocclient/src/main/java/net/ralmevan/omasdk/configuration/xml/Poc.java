// Stand-in for the PoC client library's Poc: the PoC part of the SDK configuration.
package net.ralmevan.omasdk.configuration.xml;

public class Poc {

	private boolean autoDetectLocalBinding;

	public boolean isAutoDetectLocalBinding() {
		return autoDetectLocalBinding;
	}

	public void setAutoDetectLocalBinding(boolean autoDetectLocalBinding) {
		this.autoDetectLocalBinding = autoDetectLocalBinding;
	}
}
