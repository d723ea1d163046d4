// Stand-in for the PoC client library's PersistenceManager: loads and saves the client data file named by "pocclient.data", on demand and by timer, and purges old history.
package net.ralmevan.pocclientoma.persistence;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

import net.ralmevan.omasdk.configuration.CastorFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

public class PersistenceManager {

	private static Logger logger = LogManager.getLogger(PersistenceManager.class.getName());

	private static final long MINUTE = 60000L;

	private static final long HOUR = 60 * MINUTE;

	private static PersistenceManager instance;

	private final File file;

	private final PocClient pocClient;

	private Timer saveTimer;

	private Timer purgeTimer;

	private int purgeDays;

	private PersistenceManager(File file, PocClient pocClient) {
		this.file = file;
		this.pocClient = pocClient;
	}

	/**
	 * Reads the client data file on first use. A missing file gives empty data, which the first
	 * save creates; an unreadable or invalid one throws.
	 */
	public static synchronized PersistenceManager getInstance() throws IOException {
		if (instance == null) {
			File file = CastorFile.fileOf("pocclient.data");
			PocClient pocClient = new PocClient();
			if (file.exists()) {
				try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
					pocClient = PocClient.unmarshal(reader);
				} catch (MarshalException | ValidationException e) {
					throw new IOException(new StringBuilder("Invalid client data file ").append(file).append(": ").append(e.getMessage()).toString(), e);
				}
			} else {
				logger.warn(new StringBuilder("No client data file ").append(file).append(", starting empty").toString());
			}
			instance = new PersistenceManager(file, pocClient);
		}
		return instance;
	}

	public PocClient getPocClient() {
		return pocClient;
	}

	/**
	 * The PoC server configuration, as the client API's configuration manager reads it.
	 */
	public PocServerConfiguration getPocConfiguration() throws IOException {
		return net.ralmevan.pocclientoma.api.ConfigurationManager.getInstance().getConfiguration();
	}

	public synchronized void saveFile() throws IOException, PersistenceManagerException {
		try {
			CastorFile.write(pocClient, file);
		} catch (MarshalException | ValidationException e) {
			throw new PersistenceManagerException(new StringBuilder("Cannot write client data file ").append(file).toString(), e);
		}
	}

	/**
	 * Drops the history events older than the days given to the auto-purge timer; with no such
	 * period set, nothing is dropped.
	 */
	public synchronized void purgePersistenceFile() {
		History history = pocClient.getHistory();
		if (purgeDays > 0 && history != null) {
			long limit = System.currentTimeMillis() - purgeDays * 24 * HOUR;
			for (PoCEvent event : history.getPoCEvent()) {
				if (event.getTimestamp() < limit) {
					history.removePoCEvent(event);
				}
			}
		}
	}

	/**
	 * Saves the file every given number of minutes; zero or less means no timer.
	 */
	public synchronized void startTimerToSavePersistenceData(int minutes) {
		cancel(saveTimer);
		saveTimer = schedule("client data save", new TimerTask() {
			@Override
			public void run() {
				try {
					saveFile();
				} catch (Exception e) {
					logger.error("Timed save of the client data failed", e);
				}
			}
		}, minutes * MINUTE, minutes * MINUTE);
	}

	/**
	 * Purges events older than the given number of days now and every hour; zero or less means no
	 * purge.
	 */
	public synchronized void startTimerToAutoPurge(int days) {
		cancel(purgeTimer);
		purgeDays = days;
		purgeTimer = schedule("client data purge", new TimerTask() {
			@Override
			public void run() {
				purgePersistenceFile();
			}
		}, 0, days > 0 ? HOUR : 0);
	}

	public void restartTimerToSavePersistenceData(int minutes) {
		startTimerToSavePersistenceData(minutes);
	}

	public void restartTimerToAutoPurge(int days) {
		startTimerToAutoPurge(days);
	}

	public synchronized void stopTimers() {
		cancel(saveTimer);
		cancel(purgeTimer);
		saveTimer = null;
		purgeTimer = null;
	}

	private static Timer schedule(String name, TimerTask task, long delay, long period) {
		if (period <= 0) {
			return null;
		}
		Timer timer = new Timer(name, true);
		timer.schedule(task, delay, period);
		return timer;
	}

	private static void cancel(Timer timer) {
		if (timer != null) {
			timer.cancel();
		}
	}
}
