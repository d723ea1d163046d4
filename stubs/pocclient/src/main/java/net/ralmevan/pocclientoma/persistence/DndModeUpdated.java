// Stand-in for the PoC client library's DndModeUpdated: response payload: the server confirmed the user's do-not-disturb mode.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

import net.ralmevan.pocclientoma.persistence.types.DndModeUpdatedDndModeType;

public class DndModeUpdated implements Serializable {

	private DndModeUpdatedDndModeType dndMode;

	public DndModeUpdatedDndModeType getDndMode() {
		return dndMode;
	}

	public void setDndMode(DndModeUpdatedDndModeType dndMode) {
		this.dndMode = dndMode;
	}
}
