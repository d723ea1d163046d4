// Stand-in for the PoC client library's CallAcceptanceModeUpdatedModeType: the call acceptance modes a mode update reports.
package net.ralmevan.pocclientoma.persistence.types;

public enum CallAcceptanceModeUpdatedModeType {

	ACCEPT("accept"), NORMAL("normal");

	private final String value;

	private CallAcceptanceModeUpdatedModeType(String value) {
		this.value = value;
	}

	public static CallAcceptanceModeUpdatedModeType fromValue(String value) {
		for (CallAcceptanceModeUpdatedModeType type : values()) {
			if (type.value.equals(value)) {
				return type;
			}
		}
		throw new IllegalArgumentException(value);
	}

	@Override
	public String toString() {
		return value;
	}
}
