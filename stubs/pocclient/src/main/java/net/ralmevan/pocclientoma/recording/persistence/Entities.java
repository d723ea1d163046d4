// Stand-in for the PoC client library's entities of a recorded session.
package net.ralmevan.pocclientoma.recording.persistence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Entities implements Serializable {

	private final List<Entity> entities = new ArrayList<Entity>();

	public Entity[] getEntity() {
		return entities.toArray(new Entity[0]);
	}

	public void addEntity(Entity entity) {
		entities.add(entity);
	}
}
