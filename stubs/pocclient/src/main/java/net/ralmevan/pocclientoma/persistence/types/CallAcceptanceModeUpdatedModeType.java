// Stand-in for the PoC client library's CallAcceptanceModeUpdatedModeType: the call acceptance modes a mode update reports.
package net.ralmevan.pocclientoma.persistence.types;

public enum CallAcceptanceModeUpdatedModeType {

	ACCEPT("accept"), NORMAL("normal");

	private final String value;

	private CallAcceptanceModeUpdatedModeType(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
