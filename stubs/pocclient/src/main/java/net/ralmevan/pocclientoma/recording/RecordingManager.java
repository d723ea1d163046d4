// Stand-in for the PoC client library's RecordingManager: the recording settings and recorded sessions kept in the file named by "recording.data", and the recording of talkbursts as WAV files under the recording folder.
package net.ralmevan.pocclientoma.recording;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.ralmevan.omasdk.configuration.CastorFile;
import net.ralmevan.pocclientoma.recording.persistence.Entity;
import net.ralmevan.pocclientoma.recording.persistence.RecordedSessionData;
import net.ralmevan.pocclientoma.recording.persistence.RecordedTalkburst;
import net.ralmevan.pocclientoma.recording.persistence.RecordingInfo;
import net.ralmevan.pocclientoma.recording.persistence.types.RecordedSessionDataTypeType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecordingManager {

	private static Logger logger = LogManager.getLogger(RecordingManager.class.getName());

	/** The format of the recordings: 8 kHz, 16-bit signed little-endian, mono. */
	static final AudioFormat FORMAT = new AudioFormat(8000f, 16, 1, true, false);

	private static RecordingManager instance;

	private final List<IRecordingEventListener> listeners = new CopyOnWriteArrayList<IRecordingEventListener>();

	/** The listeners are told on this thread, in order, never on the caller's. */
	private final ExecutorService delivery = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "Recording events");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** The sessions being recorded, by session id. */
	private final Map<String, RecordedSessionData> open = new HashMap<String, RecordedSessionData>();

	private RecordingInfo info;

	private Timer saveTimer;

	private volatile boolean moduleActive;

	private RecordingManager() {
	}

	public static synchronized RecordingManager getInstance() {
		if (instance == null) {
			instance = new RecordingManager();
		}
		return instance;
	}

	/**
	 * Whether the recording plug-in started recording.
	 */
	public boolean isModuleActive() {
		return moduleActive;
	}

	public void setModuleActive(boolean moduleActive) {
		this.moduleActive = moduleActive;
	}

	public void addListener(IRecordingEventListener listener) {
		listeners.add(listener);
	}

	public void removeListener(IRecordingEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The recording file's content, read on first use; a missing or unreadable file gives empty
	 * data, which the next save writes.
	 */
	public synchronized RecordingInfo getCurrentRecordingInfo() {
		if (info == null) {
			info = new RecordingInfo();
			try {
				File file = CastorFile.fileOf("recording.data");
				if (file.isFile()) {
					try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
						info = CastorFile.read(reader, RecordingInfo.class);
					}
				}
			} catch (Exception e) {
				logger.error("The recording file cannot be read", e);
			}
		}
		return info;
	}

	public boolean isRecordingDisabledForAll() {
		return getCurrentRecordingInfo().getRecordDisabledForAll();
	}

	public boolean getCurrentRecordDisabledForAll() {
		return getCurrentRecordingInfo().getRecordDisabledForAll();
	}

	public void setCurrentRecordDisabledForAll(boolean recordDisabledForAll) {
		getCurrentRecordingInfo().setRecordDisabledForAll(recordDisabledForAll);
	}

	public boolean getCurrentRecordAdhocGroupCalls() throws RecordingException {
		return getCurrentRecordingInfo().getRecordAdhocGroupCalls();
	}

	public void setCurrentRecordAdhocGroupCalls(boolean recordAdhocGroupCalls) {
		getCurrentRecordingInfo().setRecordAdhocGroupCalls(recordAdhocGroupCalls);
	}

	public boolean getCurrentRecordByDefault() {
		return getCurrentRecordingInfo().getRecordByDefault();
	}

	public void setCurrentRecordByDefault(boolean recordByDefault) {
		getCurrentRecordingInfo().setRecordByDefault(recordByDefault);
	}

	public boolean getCurrentRecordEncryption() {
		return getCurrentRecordingInfo().getRecordEncryption();
	}

	public void setCurrentRecordEncryption(boolean recordEncryption) {
		getCurrentRecordingInfo().setRecordEncryption(recordEncryption);
	}

	/**
	 * The recording folder, ending with a separator.
	 */
	public String getCurrentRecordingPath() throws RecordingException {
		String path = getCurrentRecordingInfo().getRecordingPath();
		return path == null ? getCurrentDefaultRecordingPath() : path;
	}

	public void setCurrentRecordingPath(String path) {
		getCurrentRecordingInfo().setRecordingPath(path);
	}

	public boolean getCurrentDefaultRecordByDefault() {
		return false;
	}

	public String getCurrentDefaultRecordingPath() {
		return System.getProperty("recording.folder");
	}

	public boolean getCurrentDefaultRecordAdhocGroupCalls() throws RecordingException {
		return false;
	}

	public boolean getCurrentDefaultRecordDisabledForAll() {
		return Boolean.getBoolean("julietRecordDisabledByDefault");
	}

	public boolean getCurrentDefaultRecordEncryptionDefault() {
		return false;
	}

	public synchronized void savePersistenceFile() throws RecordingException {
		try {
			CastorFile.write(getCurrentRecordingInfo(), CastorFile.fileOf("recording.data"));
		} catch (Exception e) {
			throw new RecordingException("The recording file cannot be written", e);
		}
	}

	/**
	 * Copies the recording file to the same name with ".bak" added.
	 */
	public void createBackupFile() throws RecordingException {
		try {
			File file = CastorFile.fileOf("recording.data");
			if (file.isFile()) {
				Files.copy(file.toPath(), new File(file.getPath() + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new RecordingException("The recording file cannot be backed up", e);
		}
	}

	/**
	 * Forgets every recorded session (their files stay).
	 */
	public synchronized void removeAllRecordedSessionData() {
		getCurrentRecordingInfo().removeAllRecordedSessionData();
		open.clear();
		tell(null, null, null);
	}

	/**
	 * Saves the file every given number of minutes; zero or less means no timer.
	 */
	public synchronized void startTimerToSavePersistenceData(int minutes) {
		if (saveTimer != null) {
			saveTimer.cancel();
			saveTimer = null;
		}
		if (minutes > 0) {
			saveTimer = new Timer("recording file save", true);
			saveTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						savePersistenceFile();
					} catch (RecordingException e) {
						logger.error("Timed save of the recording file failed", e);
					}
				}
			}, minutes * 60000L, minutes * 60000L);
		}
	}

	public void restartTimerToSavePersistenceData(int minutes) {
		startTimerToSavePersistenceData(minutes);
	}

	/**
	 * Records a talkburst that ended in a session (called by the call client): the first one
	 * opens a recorded session with its entities. The talkburst is written as a WAV file in the
	 * session's folder; the stand-in server carries no media, so it holds silence of the
	 * talkburst's length.
	 */
	public synchronized void recordTalkburst(String sessionId, int type, List<String> entityIds, String talker, long start, long end) {
		RecordedSessionData data = open.get(sessionId);
		boolean opened = data == null;
		if (opened) {
			data = new RecordedSessionData();
			data.setId(sessionId);
			data.setType(RecordedSessionDataTypeType.values()[type]);
			data.setPath(new StringBuilder().append(start).append('_').append(sessionId.replaceAll("[^A-Za-z0-9]", "_")).append(File.separatorChar).toString());
			data.setStartTimestamp(start);
			for (String id : entityIds) {
				Entity entity = new Entity();
				entity.setId(id);
				data.getEntities().addEntity(entity);
			}
		}
		RecordedTalkburst talkburst = new RecordedTalkburst();
		talkburst.setEntityId(talker);
		talkburst.setStartTimestamp(start);
		talkburst.setEndTimestamp(end);
		talkburst.setPath(new StringBuilder().append(data.getRecordedTalkburstCount() + 1).append(".wav").toString());
		talkburst.setSessionPathID(data.getPath());
		try {
			File file = new File(getCurrentRecordingPath() + data.getPath() + talkburst.getPath());
			file.getParentFile().mkdirs();
			long frames = Math.max(0, end - start) * (long) FORMAT.getFrameRate() / 1000;
			byte[] samples = new byte[(int) frames * FORMAT.getFrameSize()];
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), FORMAT, frames), AudioFileFormat.Type.WAVE, file);
		} catch (IOException | RecordingException e) {
			logger.error("The talkburst cannot be recorded", e);
			return;
		}
		if (opened) {
			open.put(sessionId, data);
			getCurrentRecordingInfo().addRecordedSessionData(data);
		}
		data.addRecordedTalkburst(talkburst);
		data.setEndTimestamp(end);
		tell(data, talkburst, opened);
	}

	/**
	 * The session ended: a later talkburst with the same id opens a new recorded session.
	 */
	public synchronized void endSession(String sessionId) {
		open.remove(sessionId);
	}

	/**
	 * The user logged off (the sessions ended first): the list read so far is kept in the file,
	 * and read from it again at its next use, as after a new start.
	 */
	public synchronized void loggedOff() {
		if (info != null) {
			try {
				savePersistenceFile();
			} catch (RecordingException e) {
				logger.error("The recording file cannot be saved at logoff", e);
			}
			info = null;
		}
	}

	/**
	 * Tells the listeners of a recorded talkburst (and of its session when it opened one), or with
	 * no data that the list changed.
	 */
	private void tell(final RecordedSessionData data, final RecordedTalkburst talkburst, final Boolean opened) {
		final RecordingInfo current = info;
		delivery.execute(new Runnable() {
			public void run() {
				for (IRecordingEventListener listener : listeners) {
					try {
						if (data == null) {
							listener.processRecordedSessionDataListChanged();
						} else {
							if (opened) {
								listener.processRecordedSessionData(current, data);
							}
							listener.processRecordedTalkburst(current, data, talkburst);
						}
					} catch (RuntimeException e) {
						logger.error("A recording listener failed", e);
					}
				}
			}
		});
	}
}
