package net.ralmevan.juliet.core.pendingevents.internal.persistence;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

import net.ralmevan.juliet.core.pendingevents.api.Group;
import net.ralmevan.juliet.core.pendingevents.api.ManagerException;
import net.ralmevan.juliet.core.pendingevents.api.PendingEvent;
import net.ralmevan.juliet.core.pendingevents.api.PersistenceException;
import net.ralmevan.juliet.core.pendingevents.api.User;
import net.ralmevan.juliet.core.pendingevents.internal.bom.IManager;
import net.ralmevan.juliet.core.pendingevents.persistence.castor.GroupElement;
import net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent;
import net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList;
import net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventLists;
import net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

public final class PersistenceManager implements IManager {
	private static Logger logger = LogManager.getLogger(PersistenceManager.class.getName());

	private static String CONFIGURATION_FILE = null;
	private static final String FILE_OLD_EXTENSION = ".restore";

	/**
	 * Minutes between periodic saves. Zero turns the timer off.
	 */
	private static final int SAVING_PERIOD = 5;
	private static PersistenceManager singleton;
	/**
	 * Shared by every caller through the singleton. All reads and edits work on this tree until
	 * saveFile writes it out.
	 */
	private static PEventLists rootElement;

	/**
	 * Initial delay before the first periodic save of the persistence file (in seconds)
	 */
	private static final long SAVE_TIMER_WAIT = 5 * 60;
		
	private boolean isInitialized = false;
	
	//Persistence data auto-saving timer
	private Timer timerSave = null;	
	/**
	 * -1 means no file has been loaded yet.
	 */
	private long lastModifiedTimestamp = -1;

	// observer pattern
	Vector<IModificationPersistenceListener> modificationListeners = new Vector<IModificationPersistenceListener>(); // Listeners notified when the persistent data changes
	
	private PersistentDataUpdater persistentDataUpdater;

	private PersistenceManager() {
	}

	public static synchronized PersistenceManager getInstance() { 
		if (singleton == null) {
			singleton = new PersistenceManager();
		}
		return singleton;
	}
	
	@Override
	// initialize persistence manager
	public void initialize() throws ManagerException {
		if (!isInitialized) {
			// The data file path is read from the system property on every initialization, so a
			// reset picks up a changed value.
			PersistenceManager.CONFIGURATION_FILE = System.getProperty("pendingEvents.data.file");
			try {
				loadConfiguration();
			} catch (FileNotFoundException e) {
				throw new ManagerException("Cannot find or load pending events persistent data file");

			} catch (PersistenceException e2) {
				throw new ManagerException(e2.getMessage());
			}

			// start timer to save persistence data periodically
			startTimerToSavePersistenceData(PersistenceManager.SAVING_PERIOD);
			isInitialized = true;
			logger.info("PersistenceManager has been initialized");
		}
		else {
			logger.info("PersistenceManager is already initialized");			
		}
    }

	@Override
    public void dispose() {
    	if (isInitialized) {
    		
    		// The timer is stopped before the final save, so no periodic save is scheduled after
    		// disposal. Errors from the final save are logged, not thrown.
    		if (timerSave != null) {
    			timerSave.cancel();
    			timerSave = null;
    		}
    		
    		try {
    			this.saveFile(); // force saving data file at shut down
    		} catch (Exception e) {
    			logger.error("Could not save pending events list to file before disposing PersistenceManager");
    		}

			isInitialized = false;
			logger.info("PersistenceManager has been disposed");
		}
		else {
			logger.info("PersistenceManager is already disposed");
		}
    }

    @Override
    public void reset() throws ManagerException {
		// dispose writes the current data to disk before it is loaded again.
		dispose();
		initialize();		
    }

	/**
	 * Loads persistent data from the xml file. If the file does not exist,
	 * tries to load its "old" version, which is in another file with name ending with
	 * FILE_OLD_EXTENSION. If the file cannot be found, nor the "old" version of it, creates
	 * a new empty one.
	 */
	public synchronized void loadConfiguration() throws PersistenceException, FileNotFoundException {
		try {
			logger.debug("Trying to load persistent pending events data file '" + CONFIGURATION_FILE + "'...");

			File file = new File(CONFIGURATION_FILE);

			// A reload happens only before the first load (-1) or when the file on disk is newer
			// than the last load. A missing file reports 0, so once data is loaded, a missing file
			// does not trigger a reload.
			if (this.lastModifiedTimestamp == -1 || this.lastModifiedTimestamp < file.lastModified()) {

				String confPath = file.getAbsolutePath();

				logger.debug("Loading persistent pending events data file:" + confPath);

				InputStreamReader fileReader;

				// If the main file is missing but the ".restore" file exists, the data is
				// recovered from ".restore". If both are missing, an empty root is created and
				// saved.
				if (! file.exists()) {
					File oldFile = new File(PersistenceManager.CONFIGURATION_FILE + PersistenceManager.FILE_OLD_EXTENSION);
					if (!oldFile.exists()) {
						try {
							logger.debug("Trying to create a brand new pending event data file");
							this.initializeFile();
						} catch (IOException e) {
							logger.fatal("Could not create new pending event data file. " + e.getMessage());
						}

					}
					else {
						restoreFileSystem();
					}
				}
				else {
					fileReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
					
					rootElement = PEventLists.unmarshal(fileReader);
					
					this.lastModifiedTimestamp = file.lastModified();

					notifyListeners();
				}
			}
		} catch (ValidationException e) {
			logger.error(e.getMessage());
			restoreFileSystem();
		} catch (MarshalException e) {
			logger.error(e.getMessage());
			restoreFileSystem();
		} catch (IOException ex) {
			logger.error(ex.getMessage());
			restoreFileSystem();
		}
	}

    /**
     * Creates a new pending events data file if none is available.
     *
     * @throws org.exolab.castor.xml.MarshalException
     * @throws org.exolab.castor.xml.ValidationException
     * @throws net.ralmevan.juliet.core.pendingevents.api.PersistenceException
     * @throws java.io.IOException
     */
    private void initializeFile() throws MarshalException, ValidationException, PersistenceException, IOException {
        rootElement = new PEventLists();

        saveFile();
    }

	/**
	 * This is called if the persistence file is corrupted for some reason.
	 * The old version of the file is loaded and saved. If it cannot be loaded, an exception is thrown.
	 *  
	 * @throws PersistenceException
	 */
	private void restoreFileSystem() throws PersistenceException {
		logger.warn("Trying to restore file system. Persistent pending events data file is not correct.");

		File fileOld = new File(PersistenceManager.CONFIGURATION_FILE + PersistenceManager.FILE_OLD_EXTENSION);

		if(fileOld.exists()) {
			logger.error("Persistent pending events data file not in a valid state. Please check the validity of " + PersistenceManager.CONFIGURATION_FILE);

			try {
				InputStreamReader fileReader = new InputStreamReader(new FileInputStream(fileOld), "UTF-8");
				rootElement = PEventLists.unmarshal(fileReader);

				// The timestamp comes from the ".restore" file, so the next loadConfiguration
				// reloads once the main file is written with a newer time.
				this.lastModifiedTimestamp = fileOld.lastModified();

				notifyListeners();
				saveFile();
			} catch (Exception e) {
				logger.warn("Persistent pending events data file not valid");
				throw new PersistenceException("Persistent pending events data file could not be loaded.");
			}
		}
		else if (rootElement == null) {
			throw new PersistenceException("Persistent pending events data file could not be loaded.");
		}

	}

	/**
	 * Saves the persistent data to the file. The data is first written to the "old" version
	 * of the file, which then replaces the original file. If the data is not valid, it is
	 * dumped to "castor.debug" and an exception is thrown.
	 *
	 * @throws IOException
	 * @throws MarshalException
	 * @throws ValidationException
	 * @throws net.ralmevan.juliet.core.pendingevents.api.PersistenceException
	 */
	public synchronized void saveFile() throws IOException, MarshalException, ValidationException, PersistenceException {
		// Invalid data is never written to the data file. It is dumped to "castor.debug" in the
		// working directory, and a PersistenceException is thrown instead.
		if (PersistenceManager.rootElement.isValid()) {
			Writer fileWriter;
			// save to a temporary save file, to be renamed to the original file
			File fileOld = new File(PersistenceManager.CONFIGURATION_FILE + PersistenceManager.FILE_OLD_EXTENSION);
			
			FileOutputStream fos = new FileOutputStream(fileOld);

			try {
				fileWriter = new OutputStreamWriter(fos, "UTF-8");
				
				PersistenceManager.rootElement.marshal(fileWriter);

				// replace the original file
				fileWriter.flush();
				fileWriter.close();
				File file = new File(PersistenceManager.CONFIGURATION_FILE);
				file.delete();
				// The data is first written in full to the ".restore" file and only then moved
				// over the main file. If the rename fails, the ".restore" copy stays on disk, and
				// the next load falls back to it through restoreFileSystem.
				if (fileOld.renameTo(file)) {
					fileOld.delete();
				}
				
				logger.debug("Persistent pending events data file saved to disk now");
				
				return;
			} catch (MarshalException e) {
				throw new PersistenceException("Persistent pending events data file not in a valid state");
			} catch(ValidationException ve) {
				try {
					File file = new File("castor.debug");
					fileWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
					rootElement.marshal(fileWriter);
				} catch (Exception e) {
					e.printStackTrace();
				}

				throw new PersistenceException("Persistent pending events data file not in a valid state");
			}

		}
		else {
			try {
				File file = new File("castor.debug");
				Writer fileWriter;
				fileWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
				rootElement.marshal(fileWriter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			throw new PersistenceException("Persistent pending events data file not in a valid state");
		}
	}

	/* Start the timer to save the persistence data
	 * timeInMinutes - minutes between executions of the task
	 * 
	 * */
	public void startTimerToSavePersistenceData(int timeInMinutes) {
		// Zero disables periodic saving and leaves no timer to cancel.
		if (timeInMinutes != 0) {
			timerSave = new Timer("Persistence");
			long delay = SAVE_TIMER_WAIT * 1000;
			// 60L forces long arithmetic. With the default 5 minutes, the first save runs after
			// 300000 ms and then every 300000 ms.
			long period = timeInMinutes * 60L * 1000L;
			timerSave.scheduleAtFixedRate(new PersistentDataSaver(), delay,  period);
		}
		else  {
			timerSave = null;
		}
	}
	
	/* Restart the timer to save the persistence data
	 * timeInMinutes - minutes between executions of the task
	 * */
	public void restartTimerToSavePersistenceData(int timeInMinutes) {
		// The old timer must be cancelled first, or both timers would keep saving.
		if (timerSave != null) {
			timerSave.cancel();
		}
		
		startTimerToSavePersistenceData(timeInMinutes);
	}

	public PEventLists getRootElement() {
		return rootElement;
	}

	/**
	* Brings the pending events list of the local user
	*/
	private PEventList getPEventListForUser(String userId) {
		PEventList pendingEventsList = null;

		PEventLists lists = getRootElement();
		Iterator<PEventList> itLists = lists.iteratePEventList();

		// Look for the pending events list for userId
		while (itLists.hasNext()) {
			PEventList list = itLists.next();
			if (list.getUserId().equalsIgnoreCase(userId)) {
				logger.info("Pending events list found for user: " + userId);
				pendingEventsList = list;
			}
		}

		//If no pending events list is found for user create one
		if (pendingEventsList == null) {
			logger.info("Pending events list does not exis for user: " + userId  + ". Creating one");
			PEventList list = new PEventList();
			list.setUserId(userId);
			lists.addPEventList(list);
			pendingEventsList = list;
		}

		return pendingEventsList;
	}

	/**
	 * Brings a single pending event with the id identifier for peList parameter
	 */
	private PEvent getPEventFromList(PEventList peList, String id) {
		PEvent result = null;

		Iterator<PEvent> it = peList.iteratePEvent();

		while (it.hasNext()) {
			PEvent pe = it.next();
			if (pe.getId().equalsIgnoreCase(id)) {
				result = pe;
			}
		}

		return result;
	}

	/**
	* Converts pendingEvent to PEvent object
	*/
	private PEvent convertToPEventFrom(PendingEvent pendingEvent) {
		PEvent pEvent = null;

		if (pendingEvent != null) {
			pEvent = new PEvent();

			pEvent.setComments(pendingEvent.getComments());
			pEvent.setDirection(pendingEvent.getDirection().getId());
			GroupElement ge = new GroupElement();
			ge.setUri(pendingEvent.getGroup().getUri());
			ge.setDisplayName(pendingEvent.getGroup().getDisplayName());
			ge.setType(pendingEvent.getGroup().getType());
			pEvent.setGroupElement(ge);
			pEvent.setId(pendingEvent.getId());
			pEvent.setOriginator(pendingEvent.getOriginator().getUri());

			Iterator<User> it = pendingEvent.getRecipients().iterator();
			while (it.hasNext()) {
				Recipient recipient = new Recipient();
				recipient.setUserId(it.next().getUri());
				pEvent.addRecipient(recipient);
			}

			pEvent.setSetId(pendingEvent.getSetid());
			pEvent.setState(pendingEvent.getState());
			pEvent.setCounter(pendingEvent.getCounter());
			pEvent.setTimestamp(pendingEvent.getTimestamp());
			pEvent.setType(pendingEvent.getType().getId());

			return pEvent;
		}

		return pEvent;
	}

	/**
	* Brings the pending events list of the local user
	*/
	public Vector<PendingEvent> getPendingEventsList(String localUserId) {
		Vector<PendingEvent> loadedPendingEventsList = new Vector<PendingEvent>();
		PEventList list = getPEventListForUser(localUserId);	

		if (list != null) {
			loadedPendingEventsList = new Vector<PendingEvent>();

			// Go through the list of events and add them to the result
			Iterator it = list.iteratePEvent();
			while (it.hasNext()) {
				net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent pe = (PEvent)it.next();

				// Create an array of recipient uri ids
				Vector<String> recipientURIList = new Vector<String>();
				Iterator<Recipient> itRecipient = pe.iterateRecipient();
				while (itRecipient.hasNext()) {
					recipientURIList.add(itRecipient.next().getUserId());
				}

				Group group = new Group(pe.getGroupElement().getUri(), pe.getGroupElement().getType(), pe.getGroupElement().getDisplayName());

				PendingEvent pendingEvent = PendingEvent.createPendingEvent(pe.getType(), pe.getDirection(), pe.getOriginator(), recipientURIList, group);

				pendingEvent.setCounter(pe.getCounter());
				pendingEvent.setState(pe.getState());
				pendingEvent.setComments(pe.getComments());				
				pendingEvent.setTimestamp(pe.getTimestamp());

				if (pe.getGroupElement() != null)
					pendingEvent.setGroup(new Group(pe.getGroupElement().getUri(), pe.getGroupElement().getType(), pe.getGroupElement().getDisplayName()));

				loadedPendingEventsList.add(pendingEvent);
			}
		} 

		return loadedPendingEventsList;
	}

	/**
	* Replaces the pending events list of the local user
	*/
	public void setPendingEventsList(Vector<PendingEvent> pendingEventsList, String localUserId, boolean shallSaveNow) throws PersistenceException{
		if (localUserId != null && pendingEventsList != null) {
			PEventList list = getPEventListForUser(localUserId);
			list.removeAllPEvent();
			Iterator<PendingEvent> itPendingEvents = pendingEventsList.iterator();
			while (itPendingEvents.hasNext()) {
				list.addPEvent(convertToPEventFrom(itPendingEvents.next()));
			}

			if (shallSaveNow) {
				try {
					saveFile();
				} catch (Exception e) {
					throw new PersistenceException(e.getMessage());
				}
			}
		}
	}

	/**
	* Adds the pending event to the list
	*/
	public void addPendingEvent(PendingEvent pendingEvent, String localUserId, boolean shallSaveNow) throws PersistenceException{
		if (localUserId != null && pendingEvent != null) {
			PEventList list = getPEventListForUser(localUserId);
			list.addPEvent(convertToPEventFrom(pendingEvent));

			if (shallSaveNow) {
				try {
					saveFile();
				} catch (Exception e) {
					throw new PersistenceException(e.getMessage());
				}
			}
		}
	}

	/**
	* Removes a single pending event from list
	*/
	public void removePendingEvent(PendingEvent pendingEvent, String localUserId, boolean shallSaveNow) throws PersistenceException{
		if (localUserId != null && pendingEvent != null) {
			PEventList list = getPEventListForUser(localUserId);			
			list.removePEvent(convertToPEventFrom(pendingEvent));

			if (shallSaveNow) {
				try {
					saveFile();
				} catch (Exception e) {
					throw new PersistenceException(e.getMessage());
				}
			}
		}
	}

	/**
	* Checks whether the pending event with the id identifier is in the list 
	*/
	public boolean containsPendingEvent(PendingEvent pendingEvent, String localUserId) {
		boolean result = false;

		if (localUserId != null && pendingEvent != null) {
			PEventList list = getPEventListForUser(localUserId);			
			PEvent pe = getPEventFromList(list, pendingEvent.getId());

			if (pe != null) {
				result = true;
			}
		}

		return result;
	}

	/**
	* Edits a single pending event from storage
	*/
	public void savePendingEvent(PendingEvent pendingEvent, String localUserId, boolean shallSaveNow) throws PersistenceException {
		if (localUserId != null && pendingEvent != null) {
			PEventList list = getPEventListForUser(localUserId);			
			if (list != null) {
				PEvent oldPE = getPEventFromList(list, pendingEvent.getId());
				if (oldPE != null) {
					oldPE.setComments(convertToPEventFrom(pendingEvent).getComments());
					oldPE.setDirection(convertToPEventFrom(pendingEvent).getDirection());
					oldPE.setGroupElement(convertToPEventFrom(pendingEvent).getGroupElement());
					oldPE.setOriginator(convertToPEventFrom(pendingEvent).getOriginator());
					oldPE.setRecipient(convertToPEventFrom(pendingEvent).getRecipient());
					oldPE.setTimestamp(convertToPEventFrom(pendingEvent).getTimestamp());
					oldPE.setType(convertToPEventFrom(pendingEvent).getType());
					oldPE.setId(convertToPEventFrom(pendingEvent).getId());
					oldPE.setSetId(convertToPEventFrom(pendingEvent).getSetId());
					oldPE.setState(convertToPEventFrom(pendingEvent).getState());
					oldPE.setCounter(convertToPEventFrom(pendingEvent).getCounter());
				}
			}

			if (shallSaveNow) {
				try {
					saveFile();
				} catch (Exception e) {
					throw new PersistenceException(e.getMessage());
				}
			}
		}
	}

	/*----------------------------------------------------------------------*\
    | 								Observer Pattern					     |
	\*----------------------------------------------------------------------*/

	/**
	 * Registers a listener to be notified when the persistence data changes
	 *
	 * @param listener the listener to be added
	 */
	public void addModificationListener(IModificationPersistenceListener listener) {
		modificationListeners.add(listener);
	}

	/**
	 * Removes a listener from the registered listeners
	 *
	 * @param listener the object to be removed
	 */
	public void removeModificationListener(IModificationPersistenceListener listener) {
		modificationListeners.remove(listener);
	}

	/**
	*  Notify all interested classes that persistence data object has been modified.
	*/
	private void notifyListeners() {
		// Called after every reload from disk, including a restore from the ".restore" file.
		for (int i=0; i <modificationListeners.size(); i++) {
			modificationListeners.elementAt(i).persistentDataChanged();
		}
	}
}
