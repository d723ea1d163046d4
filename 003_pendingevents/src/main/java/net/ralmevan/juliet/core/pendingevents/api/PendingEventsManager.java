package net.ralmevan.juliet.core.pendingevents.api;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import net.ralmevan.juliet.JulietApplicationWorkbenchAdvisor;
import net.ralmevan.juliet.core.pendingevents.internal.bom.IManager;
import net.ralmevan.juliet.core.pendingevents.internal.bom.PoCEventsListener;
import net.ralmevan.juliet.core.pendingevents.internal.notification.PendingEventsNotification;
import net.ralmevan.juliet.core.pendingevents.internal.notification.PendingEventsNotificationManager;
import net.ralmevan.juliet.core.pendingevents.internal.persistence.PersistenceManager;
import net.ralmevan.pocclientoma.api.notification.EventNotificationManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class will be the one used by an external class to use with the
 * pending list of events.
 * This is a singleton class, only one instance can be instantiated.
 * This class should be used by the whole Workbench and only here
 * we should have the data being used in the whole workbench.
 * If we want to switch user we should do it here and all the gui should register
 * itself as a listener for this manager, using IPendingEventsListener.
 * If we need to change the data in debug mode we can access here to the variables.
 *
 */
public class PendingEventsManager extends Object implements IManager {

	private static Logger logger = LogManager.getLogger(PendingEventsManager.class.getName());
	private static PendingEventsManager singleton = null;
	private boolean isInitialized = false;
	private String localUserId = null;
	
	private PoCEventsListener pocListener = null;
	
	/**
	 * This vector contains the pending events list read from the PersistenceManager.
	 * Each time we add or remove a pending event change this vector and call PersistenceManager
	 * to do the same
	 */
	Vector<PendingEvent> pendingEventsList = null;
	
	/**
	 * Registers the PoC listener as soon as the singleton exists, before initialize() has run.
	 */
	private PendingEventsManager() {
		// We set a default value for this property
		JulietApplicationWorkbenchAdvisor.setSystemProperty("pendingEvents.data.file",
				"pendingEvents.xml");
		pocListener = new PoCEventsListener();
		EventNotificationManager.getInstance().addListener(pocListener);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance, and so only one
	 * PoCEventsListener is registered.
	 */
	public synchronized static PendingEventsManager getInstance() {
		if (singleton == null) {
			singleton = new PendingEventsManager();
		}
		return singleton;
	}
	
	@Override
	public void initialize() throws ManagerException {
		if (isInitialized == false) {
			try {
				ConfigurationManager.getInstance().initialize();
				PersistenceManager.getInstance().initialize();
				PendingEventsNotificationManager.getInstance().initialize();
				// Starts with an empty list; the per-user list is only filled by
				// loadPendingEventsListFor.
				pendingEventsList = new Vector<PendingEvent>();
				isInitialized=true;
				logger.info("PendingEventsManager has been initialized");
			} catch (ManagerException e) {
				throw e;
			}
		}
		else {
			logger.info("PendingEventsManager is already initialized");
		}
	}

	@Override
	public void dispose() throws ManagerException {
		if (isInitialized) {
			try {
				if (pendingEventsList != null) {
					// Notify the GUI to be sure to delete the table content
					pendingEventsList.clear();
					
					Object parameters[] = { pendingEventsList };
					Class<?> parameterTypes[] = { Vector.class };
					PendingEventsNotification event = new PendingEventsNotification("pendingEventsListChanged",
							parameterTypes, parameters);
					PendingEventsNotificationManager.getInstance().notifyAll(event);
				}
				// PendingEventsNotificationManager is not disposed here, unlike the other two
				// managers.
				ConfigurationManager.getInstance().dispose();
				PersistenceManager.getInstance().dispose();
				isInitialized=false;
				logger.info("PendingEventsManager has been disposed");
			} catch (ManagerException e) {
				throw e;
			}
		}
		else {
			logger.info("PendingEventsManager is already disposed");
		}
	}

	@Override
	public void reset() throws ManagerException {
		try {
			// Order matters: if dispose() throws, initialize() is not run and the manager stays in
			// its previous state.
			dispose();
			initialize();
		} catch (ManagerException e) {
			throw e;
		}
	}
	
	public void addListener(IPendingEventsListener listener) {
		PendingEventsNotificationManager.getInstance().addListener(listener);
	}
	
	public boolean removeListener(IPendingEventsListener listener) {
		return PendingEventsNotificationManager.getInstance().removeListener(listener);
	}
	
	public void removeAllListeners() {
		PendingEventsNotificationManager.getInstance().removeAllListeners();
	}
	
	public Enumeration<IPendingEventsListener> getListeners() {
		return PendingEventsNotificationManager.getInstance().getListeners();
	}

	/**
	 * @return the localUserId
	 */
	public String getLocalUserId() {
		return localUserId;
	}
	
	/**
	 * @return the pendingEventsList
	 */
	public Vector<PendingEvent> getPendingEventsList() {
		// Returns the live Vector, not a copy; changes made through it are neither persisted nor
		// notified.
		return pendingEventsList;
	}
	
	
	/**
	 * Sets the pending events list. This method should be used to read the list
	 * from the PersistenceManager at the beginning. To add, remove or modify single
	 * pending events use the other methods.
	 * 
	 * @param pendingEventsList
	 * @throws PersistenceException 
	 */
	public void setPendingEventsList(Vector<PendingEvent> pendingEventsList) throws PersistenceException {
		// Keeps the caller's Vector itself, so later changes by the caller affect this manager's
		// list.
		this.pendingEventsList = pendingEventsList;
		PersistenceManager.getInstance().setPendingEventsList(pendingEventsList, localUserId, false);
		Object parameters[] = { pendingEventsList };
		Class<?> parameterTypes[] = { Vector.class };
		PendingEventsNotification event = new PendingEventsNotification("pendingEventsListChanged",
				parameterTypes, parameters);
		PendingEventsNotificationManager.getInstance().notifyAll(event);
	}

	/**
	 * Add a PendingEvent to the pendingEvents list
	 * 
	 * @param pendingEvent
	 * @throws PersistenceException
	 * @throws PendingEventsException
	 */ 
	public void addPendingEvent(PendingEvent pendingEvent) throws PersistenceException, 
		PendingEventsException {

		// Check type not null. debug
		if (pendingEvent.getType() == null){
			String a = null;
			System.out.println(a.length());	
		}
		
		// A duplicate is rejected with an exception, so the list never holds the same event twice.
		if (pendingEventsList.contains(pendingEvent)) {
			throw new PendingEventsException("Pending Event with id: " + pendingEvent.getId() + " already exists.");
		}
		else {
			Vector<PendingEventType> enabledTypes =
					ConfigurationManager.getInstance().getConfigurationDetails().getTypesShowList();
			// Events whose type is not in the configured show list are logged and dropped rather
			// than rejected.
			if (enabledTypes.contains(pendingEvent.getType()) ) {
				// Memory is updated before persistence; if persisting throws, the event stays in
				// the list and no notification is sent.
				pendingEventsList.add(pendingEvent);
				PersistenceManager.getInstance().addPendingEvent(pendingEvent, getLocalUserId(), false);
				Object parameters[] = { pendingEvent };
				Class<?> parameterTypes[] = { PendingEvent.class };
				PendingEventsNotification event = new PendingEventsNotification("pendingEventAdded",
						parameterTypes, parameters);
				PendingEventsNotificationManager.getInstance().notifyAll(event);
			}
			else {
				logger.info("Pending event of type: " + pendingEvent.getType().toString() + " discarded");
			}
		}
	}

	/**
	 * Remove a PendingEvent to the pendingEvents list
	 * 
	 * @param pendingEvent
	 * @throws PersistenceException
	 * @throws PendingEventsException
	 */
	public void removePendingEvent(PendingEvent pendingEvent) throws PersistenceException, PendingEventsException {
		// Removing an event that is not in the list throws instead of being ignored.
		if (pendingEventsList.contains(pendingEvent)) {
			pendingEventsList.remove(pendingEvent);
			PersistenceManager.getInstance().removePendingEvent(pendingEvent, localUserId, false);
			Object parameters[] = { pendingEvent };
			Class<?> parameterTypes[] = { PendingEvent.class };
			PendingEventsNotification event = new PendingEventsNotification("pendingEventRemoved",
					parameterTypes, parameters);
			PendingEventsNotificationManager.getInstance().notifyAll(event);
		}
		else {
			throw new PendingEventsException("Pending Event with id: " + pendingEvent.getId() + " does not exists.");
		}
	}
	
	/**
	 * Remove all pending events stored in the system.
	 * 
	 * @throws PersistenceException
	 */
	public void removeAllPendingEvents() throws PersistenceException {
		// tmpList is the same Vector as pendingEventsList, so clear() empties the live list before
		// it is persisted.
		Vector<PendingEvent> tmpList = pendingEventsList;
		tmpList.clear();
		PersistenceManager.getInstance().setPendingEventsList(tmpList, localUserId, false);
		pendingEventsList = tmpList;
		Object parameters[] = { pendingEventsList };
		PendingEventsNotification event = new PendingEventsNotification("pendingEventsListChanged",
				new Class<?>[]{Vector.class}, parameters);
		PendingEventsNotificationManager.getInstance().notifyAll(event);
	}
	
	/**
	 * This method will load from the persistence manager the user data.
	 * If there are any old events that it shouldn't be there it will remove them.
	 * @param localUserId
	 * @throws PersistenceException 
	 */
	public void loadPendingEventsListFor(String localUserId) throws PersistenceException {
		// A null user id is ignored: the current user, the list and the listeners are left
		// untouched.
		if (localUserId != null) {
			this.localUserId = localUserId;
			Vector<PendingEvent> loadedPendingEventsList = null;
			boolean isModified = false;
			// Load the list from the persistence manager
			loadedPendingEventsList = PersistenceManager.getInstance().getPendingEventsList(localUserId);
			// Iterates over a clone and removes from the loaded list, so removals never disturb
			// the running iterator.
			pendingEventsList = (Vector<PendingEvent>) loadedPendingEventsList.clone();
			// Change any state information if needed
			Iterator<PendingEvent> it = pendingEventsList.iterator();
			while(it.hasNext()){
				PendingEvent pe = it.next();
				boolean isAttendedCleaningEnabled = ConfigurationManager.getInstance().getConfigurationDetails().isAttendedCleaningEnabled();
				// State 1 is the attended state
				if(isAttendedCleaningEnabled && pe.getState() == 1){
					// An event that is both attended and too old is removed twice; the second
					// Vector.remove is a no-op.
					loadedPendingEventsList.remove(pe);
					isModified = true;
					logger.info("Deleting pending event in attended state. " + pe.toString());
				}
				long maxDuration = ConfigurationManager.getInstance().getConfigurationDetails().getMaxDurationTime();
				// A maxDuration of 0 or less disables the age check
				if(maxDuration > 0){
					// With now 10,000 ms, timestamp 4,000 and maxDuration 5,000, the difference of
					// 6,000 exceeds the limit and the event is removed.
					long timeDif = System.currentTimeMillis()-pe.getTimestamp();
					if(timeDif > maxDuration){
						loadedPendingEventsList.remove(pe);
						isModified = true;
						logger.info("Deleting pending event that is too old. " + pe.toString());
					}
				}
			}
			logger.info("Pending event list loaded from persistent file for user: " + localUserId);
			// If nothing was removed, pendingEventsList stays the clone and nothing is written
			// back.
			if (isModified) {
				// The cleaned list replaces the loaded one
				pendingEventsList = loadedPendingEventsList;
				PersistenceManager.getInstance().setPendingEventsList(pendingEventsList, localUserId, true);
				logger.info("Pending event list for user: " + localUserId + " modified.");
			}
			// Listeners are notified after every load, whether or not the list changed.
			Object parameters[] = { pendingEventsList };
			PendingEventsNotification event = new PendingEventsNotification("pendingEventsListChanged",
					new Class<?>[]{Vector.class}, parameters);
			PendingEventsNotificationManager.getInstance().notifyAll(event);
		}
	}
	

	/**
	 * Find a PendingEvent Object in its list given its id
	 * 
	 * @param id
	 */
	public PendingEvent findPendingEventWithId(String id) {
		PendingEvent result = null;
		Iterator<PendingEvent> it = pendingEventsList.iterator();
		while (it.hasNext()) {
			PendingEvent pe = it.next();
			// Matching ignores case, and since the loop never stops early, the last match wins;
			// null is returned when none match.
			if (pe.getId().equalsIgnoreCase(id)) {
				result = pe;
			}
		}
		return result;
	}

	/**
	 * Finds a collection of PendingEvent objects who share the same setid as
	 * the param.
	 * 
	 * @param setid
	 */
	public Vector<PendingEvent> findPendingEventsWithSameSetid(String setid) {
		Vector<PendingEvent> resultList = new Vector<PendingEvent>();
		Iterator<PendingEvent> it = pendingEventsList.iterator();
		while (it.hasNext()) {
			PendingEvent pe = it.next();
			// Case-insensitive match; the result is a new Vector, empty when no event shares the
			// setid.
			if (pe.getSetid().equalsIgnoreCase(setid)) {
				resultList.add(pe);
			}
		}
		return resultList;
	}

	/**
	 * Saves an existing PendingEvent Object updating its values.
	 * 
	 * @param newPendingEvent
	 * @throws PersistenceException
	 * @throws PendingEventsException
	 */
	public void save(PendingEvent newPendingEvent) throws PersistenceException,
			PendingEventsException {
		// On success the old entry is removed and the new one appended, so a saved event moves to
		// the end of the list.
		if (pendingEventsList.contains(newPendingEvent)) {
			PendingEvent oldPendingEvent = findPendingEventWithId(newPendingEvent
					.getId());
			pendingEventsList.remove(oldPendingEvent);
			pendingEventsList.add(newPendingEvent);
			PersistenceManager.getInstance().savePendingEvent(newPendingEvent,
					localUserId, false);
			logger.info("Saved pending event: " + newPendingEvent.toString());
			Object parameters[] = { newPendingEvent };
			Class<?> parameterTypes[] = { PendingEvent.class };
			PendingEventsNotification event = new PendingEventsNotification(
					"pendingEventChanged", parameterTypes, parameters);
			PendingEventsNotificationManager.getInstance().notifyAll(event);
		} else {
			throw new PendingEventsException("Pending event with id: "
					+ newPendingEvent.getId()
					+ " does not exist. Add to the pending event list first.");
		}
	}
	

	public void pendingEventReceived(PendingEvent peReceived) {
		// Events with a null type are silently ignored here.
		if (peReceived.getType() != null) {
			PendingEvent pendingEvent = findPendingEventWithId(peReceived
					.getId());
			// Check if the event is new
			if (pendingEvent != null) {
				// A re-received event becomes unattended again and takes the new timestamp, which
				// restarts its age for the max duration check.
				pendingEvent.unattendPendingEvent();
				pendingEvent.setTimestamp(peReceived.getTimestamp());
				try {
					save(pendingEvent);
				} catch (Exception e) {
					logger.error("Could not save modified pending event. "
							+ e.getMessage());
				}
			} else {
				try {
					addPendingEvent(peReceived);
				} catch (Exception e) {
					logger.error("Could not add pending event. " + e.getMessage());
				}
			}
		}
	}

	public void completedEventReceived(CompletedEvent cpReceived) {
		// Search all pending events that shares the same setid of the completed
		Vector<PendingEvent> peList = findPendingEventsWithSameSetid(cpReceived
				.getSetid());
		// Remove (or complete) them
		Iterator<PendingEvent> it = peList.iterator();
		// peList is a separate Vector, so removing events from pendingEventsList inside this loop
		// is allowed.
		while (it.hasNext()) {
			PendingEvent pe = it.next();
			logger.info("Completing Pending event: " + pe.toString());
			boolean isAttendedCleaningEnabled = ConfigurationManager.getInstance().getConfigurationDetails().isAttendedCleaningEnabled();
			if(isAttendedCleaningEnabled){
				try {
					// Fails with an exception if the event has already left the list; the failure
					// is logged and the loop continues.
					PendingEventsManager.getInstance().removePendingEvent(pe);
				} catch (Exception e) {
					logger.error("Could not remove pending event. "
							+ e.getMessage());
				}
				logger.info("Pending event cleaned. Automatic attended events cleaning is enabled");	
			}
			else{
				pe.attendPendingEvent();
				try {
					save(pe);
				} catch (Exception e) {
					logger.error("Could not save modified pending event. "
							+ e.getMessage());
				}
				logger.info("Pending event state is being set to attended");	
			}
		}
	}
	
	/**
	 * This method is used to change the state of the pending event to attended if attended cleaning is disabled
	 * @param pe the pending event
	 */
	public void attendPendingEvent(PendingEvent pe){
		logger.info("Attending pending event: " + pe.toString());
		boolean isAttendedCleaningEnabled = ConfigurationManager.getInstance().getConfigurationDetails().isAttendedCleaningEnabled();
		// With attended cleaning enabled, attending an event removes it instead of marking it
		// attended.
		if(isAttendedCleaningEnabled){
			try {
				PendingEventsManager.getInstance().removePendingEvent(pe);
			} catch (Exception e) {
				logger.error("Could not remove pending event. "
						+ e.getMessage());
			}
			logger.info("Pending event cleaned. Automatic attended events cleaning is enabled");	
		}
		else{
			pe.attendPendingEvent();
			try {
				save(pe);
			} catch (Exception e) {
				logger.error("Could not save modified pending event. "
						+ e.getMessage());
			}
			logger.info("Pending event state is being set to attended");	
		}
	}
	
	/**
	 * This method is used to change the state of the pending event to UNattended
	 * @param pe the pending event
	 */
	public void unattendPendingEvent(PendingEvent pe){
		logger.info("Unattending pending event: " + pe.toString());
		pe.unattendPendingEvent();
		try {
			save(pe);
		} catch (Exception e) {
			logger.error("Could not save modified pending event. "
					+ e.getMessage());
		}
		logger.info("Pending event state is being set to unattended");	
	}
	
	/**
	 * Removes all attended events
	 * @throws PersistenceException 
	 */
	public void cleanAllAttendedPendingEvents() throws PersistenceException{
		if (localUserId != null) {
			// Returns early when no list has been created yet, before initialize or a user load.
			if(pendingEventsList == null) return;
			boolean isModified = false;
			@SuppressWarnings("unchecked")
			Vector<PendingEvent> pendingEventsListCopy = (Vector<PendingEvent>)pendingEventsList.clone();
			Iterator<PendingEvent> it = pendingEventsList.iterator();
			while(it.hasNext()){
				PendingEvent pe = it.next();
				// State 1 is the attended state
				if(pe.getState() == 1){
					pendingEventsListCopy.remove(pe);
					isModified = true;
					logger.info("Deleting pending event in attended state. " + pe.toString());
				}
			}
			logger.info("Pending event list loaded from persistent file for user: " + localUserId);
			// Persistence and notification only happen when at least one attended event was
			// removed.
			if (isModified) {
				// The cleaned list replaces the current one
				pendingEventsList = pendingEventsListCopy;
				PersistenceManager.getInstance().setPendingEventsList(pendingEventsList, localUserId, true);
				logger.info("Pending event list for user: " + localUserId + " modified.");
				Object parameters[] = { pendingEventsList };
				PendingEventsNotification event = new PendingEventsNotification("pendingEventsListChanged",
						new Class<?>[]{Vector.class}, parameters);
				PendingEventsNotificationManager.getInstance().notifyAll(event);
			}
		}
	}
	
}
