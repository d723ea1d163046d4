// Stand-in for the PoC client library's IManager: a manager of notifications with a life cycle.
package net.ralmevan.pocclientoma.api.notification;

public interface IManager {

	void initialize() throws EventException;

	void dispose() throws EventException;

	void reset() throws EventException;
}
