// Stand-in for the PoC client library's PresenceIndicatorModeUpdatedModeType: whether the user's own presence is published.
package net.ralmevan.pocclientoma.persistence.types;

public enum PresenceIndicatorModeUpdatedModeType {

	YES, NO
}
