// Stand-in for the PoC client library's DndModeUpdatedDndModeType: do-not-disturb on or off, as a DND mode update reports it.
package net.ralmevan.pocclientoma.persistence.types;

public enum DndModeUpdatedDndModeType {

	ON, OFF
}
