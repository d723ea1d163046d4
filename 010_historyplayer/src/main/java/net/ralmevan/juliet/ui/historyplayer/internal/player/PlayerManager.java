package net.ralmevan.juliet.ui.historyplayer.internal.player;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import net.ralmevan.pocclientoma.recording.IRecordingInputStream;
import net.ralmevan.pocclientoma.recording.RecordingInputStream;
import net.ralmevan.pocclientoma.recording.WavRecordingInputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Singleton class responsible for managing the player task. It uses
 * {@link RecordingInputStream} and {@link WavRecordingInputStream} to play the
 * recording files associated with the items of the list.
 */
public class PlayerManager {
	/**
	 * Same value as PlayerThread.UNBOUNDED. Passing it as endIndex means play to the end of the
	 * list.
	 */
	public static final int UNBOUNDED = -1;

	private static Logger logger = LogManager.getLogger(PlayerManager.class
			.getName());

	private static PlayerManager singleton = null;

	private Vector<IPlayerManagerListener> listeners;

	private ArrayList list;
	private PlayerThread playerThread;
	private PlayerThread nextPlayerThread;

	/**
	 * PlayerManager constructor. Initializes the listeners and nextPlayerThread
	 * members
	 */
	private PlayerManager() {
		listeners = new Vector<IPlayerManagerListener>();
		playerThread = null;
		nextPlayerThread = null;
	}

	/**
	 * Creates an instance if necessary and returns the singleton of the class.
	 */
	public static synchronized PlayerManager getInstance() {
		logger.debug("GetInstance");
		if (singleton == null)
			singleton = new PlayerManager();
		return singleton;
	}

	/**
	 * Method to register PlayerManagerListeners.
	 * 
	 * @param listener
	 *            to be added
	 */
	public synchronized void addListener(IPlayerManagerListener listener) {
		if (listener == null) {
			// Null is rejected. A listener that is already registered is ignored, so each listener
			// gets one call per event.
			throw new NullPointerException();
		}
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	/**
	 * Method to remove PlayerManagerListeners.
	 * 
	 * @param listener
	 *            to be removed
	 */
	public synchronized void removeListener(IPlayerManagerListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Method to remove all PlayerManagerListeners.
	 */
	public synchronized void removeListeners() {
		listeners.removeAllElements();
	}

	/**
	 * Method to notify listeners that the list is about to start playing.
	 */
	private void notifyStartPlayingList() {
		Object[] arrLocal;

		// Listeners are copied under the lock, so a callback can add or remove listeners without
		// disturbing this loop. Callbacks run in reverse registration order.
		synchronized (this) {
			arrLocal = new Object[listeners.size()];
			listeners.copyInto(arrLocal);
		}
		for (int i = arrLocal.length - 1; i >= 0; i--)
			((IPlayerManagerListener) arrLocal[i]).startPlayingList();
	}

	/**
	 * Method to notify listeners that the list has stopped playing.
	 */
	private void notifyStopPlayingList() {
		Object[] arrLocal;

		synchronized (this) {
			arrLocal = new Object[listeners.size()];
			listeners.copyInto(arrLocal);
		}
		for (int i = arrLocal.length - 1; i >= 0; i--)
			((IPlayerManagerListener) arrLocal[i]).stopPlayingList();
	}

	/**
	 * Method to notify listeners that a playing item is about to start playing.
	 */
	private void notifyStartPlaying(final IPlayerItem item) {
		Object[] arrLocal;

		synchronized (this) {
			arrLocal = new Object[listeners.size()];
			listeners.copyInto(arrLocal);
		}
		// A final copy is needed so the anonymous thread can read it. Only this notification is
		// asynchronous; the others run on the calling thread.
		final Object[] snapshot = arrLocal;

		// listeners are notified on a separate thread
		new Thread() {

			public void run() {
				for (int i = snapshot.length - 1; i >= 0; i--)
					((IPlayerManagerListener) snapshot[i]).startPlaying(item);
			}
		}.start();
	}

	/**
	 * Method to notify listeners that a playing item has stopped playing.
	 */
	private void notifyStopPlaying(IPlayerItem item) {
		Object[] arrLocal;

		synchronized (this) {
			arrLocal = new Object[listeners.size()];
			listeners.copyInto(arrLocal);
		}
		for (int i = arrLocal.length - 1; i >= 0; i--)
			((IPlayerManagerListener) arrLocal[i]).stopPlaying(item);
	}

	/**
	 * Method to notify listeners that a playing item has just paused playing.
	 */
	private void notifyPausedAt(IPlayerItem item) {
		Object[] arrLocal;

		synchronized (this) {
			arrLocal = new Object[listeners.size()];
			listeners.copyInto(arrLocal);
		}
		for (int i = arrLocal.length - 1; i >= 0; i--)
			((IPlayerManagerListener) arrLocal[i]).pausedAt(item);
	}

	/**
	 * Method to notify listeners that a playing item has just resumed playing.
	 */
	private void notifyResumedFrom(IPlayerItem item) {
		Object[] arrLocal;

		synchronized (this) {
			arrLocal = new Object[listeners.size()];
			listeners.copyInto(arrLocal);
		}
		for (int i = arrLocal.length - 1; i >= 0; i--)
			((IPlayerManagerListener) arrLocal[i]).resumedFrom(item);
	}

	/**
	 * Method to play the whole list of items. Calls
	 * {@link PlayerManager#play(ArrayList, int, int, String)} with
	 * {@link PlayerThread#UNBOUNDED} as endIndex.
	 * 
	 * @param list
	 *            items to play
	 * @param sessionAbsolutePath
	 *            session absolute path
	 */
	public void play(ArrayList list, String sessionAbsolutePath) {
		play(list, 0, PlayerThread.UNBOUNDED, sessionAbsolutePath);
	}

	/**
	 * Method to play part of the list from startIndex. Calls
	 * {@link PlayerManager#play(ArrayList, int, int, String)} with
	 * {@link PlayerThread#UNBOUNDED} as endIndex.
	 * 
	 * @param list
	 *            items to play
	 * @param startIndex
	 *            index to start playing from
	 * @param sessionAbsolutePath
	 *            session absolute path
	 */
	public void play(ArrayList list, int startIndex, String sessionAbsolutePath) {
		play(list, startIndex, PlayerThread.UNBOUNDED, sessionAbsolutePath);
	}

	/**
	 * Method to know if we have to queue a new playing list or we can play it
	 * immediately. If previous list has finished when this method is called,
	 * the new list is stored in playerThread and started. Otherwise, it is
	 * stored in nextPlayerThread, and the current list is stopped. To start
	 * playing a queued list {@link PlayerManager#playQueue()} should be called
	 * by the thread that stops playing.
	 * 
	 * @param list
	 *            items to play
	 * @param startIndex
	 *            index to start playing from
	 * @param endIndex
	 *            index to stop playing at
	 * @param sessionAbsolutePath
	 *            session absolute path
	 */
	public synchronized void play(ArrayList list, int startIndex, int endIndex,
			String sessionAbsolutePath) {
		this.list = list;
		// If the current thread is still playing, paused or finishing, the new list is queued and
		// the current thread is asked to stop. The current thread's run() then starts the queue
		// through playQueue(). A READY thread is stopped and replaced; a STOPPED thread is simply
		// replaced.
		if (playerThread != null) {
			if (playerThread.isStopped() || playerThread.isReady()) {
				playerThread.stopPlaying();
				nextPlayerThread = null;
				playerThread = new PlayerThread(list, startIndex, endIndex,
						sessionAbsolutePath);
				playerThread.start();
			} else {
				// This also covers a thread in S_STOP_REQUESTED, where stopPlaying() does nothing.
				// The ending run() still reaches playQueue(), so the queued list is not lost.
				nextPlayerThread = new PlayerThread(list, startIndex, endIndex,
						sessionAbsolutePath);
				playerThread.stopPlaying();
			}
		} else {
			nextPlayerThread = null;
			playerThread = new PlayerThread(list, startIndex, endIndex,
					sessionAbsolutePath);
			playerThread.start();
		}
	}

	/**
	 * Method to start playing a queued list. It sets nextPlayerThread as
	 * playerThread.
	 */
	public synchronized void playQueue() {
		if (nextPlayerThread != null) {
			playerThread = nextPlayerThread;
			nextPlayerThread = null;
			playerThread.start();
		}
	}

	/**
	 * Method to get index of list item a playerThread is about to start playing
	 * at.
	 * 
	 * @return index
	 */
	public int getStartIndex() {
		// -1 means nothing has been played yet.
		if (playerThread == null)
			return -1;
		return playerThread.getStartIndex();
	}

	/**
	 * Method to get index of list item a playerThread is about to stop playing
	 * at.
	 * 
	 * @return index
	 */
	public int getEndIndex() {
		if (playerThread == null)
			return -1;
		return playerThread.getEndIndex();
	}

	/**
	 * Method to pause playing item.
	 */
	public void pause() {
		if (playerThread != null) {
			playerThread.pausePlaying();
		}
	}

	/**
	 * Method to resume playing item.
	 */
	public void resume() {
		if (playerThread != null) {
			playerThread.resumePlaying();
		}
	}

	/**
	 * Method to know if item is paused.
	 * 
	 * @return paused state
	 */
	public boolean isPaused() {
		if (playerThread != null) {
			return playerThread.isPaused();
		}
		return false;
	}

	/**
	 * Method to know if item is playing.
	 * 
	 * @return playing state
	 */
	public boolean isPlaying() {
		if (playerThread == null)
			return false;
		return playerThread.isPlaying();
	}

	/**
	 * Method to stop playing item.
	 */
	public void stopPlaying() {
		if (playerThread != null) {
			playerThread.stopPlaying();
		}
	}

	/**
	 * Method to play previous recording in list
	 */
	public void previous() {
		if (playerThread != null) {
			ArrayList list = playerThread.getList();
			// The neighbour is taken from the item being played now, not from the original start
			// index.
			int startIndex = playerThread.getCurrentIndex();
			String sessionAbsolutePath = playerThread.getSessionAbsolutePath();
			play(list, Math.max(startIndex - 1, 0), PlayerThread.UNBOUNDED,
					sessionAbsolutePath);
		}
	}

	/**
	 * Method to play next recording in list
	 */
	public void next() {
		if (playerThread != null) {
			ArrayList list = playerThread.getList();
			int startIndex = playerThread.getCurrentIndex();
			String sessionAbsolutePath = playerThread.getSessionAbsolutePath();
			play(list, startIndex + 1, PlayerThread.UNBOUNDED,
					sessionAbsolutePath);
		}
	}

	/**
	 * Playing thread.
	 */
	private class PlayerThread extends Thread {
		public static final int S_READY = 0;
		public static final int S_PLAYING = 1;
		public static final int S_PAUSED = 2;
		public static final int S_STOP_REQUESTED = 3;
		public static final int S_STOPPED = 4;
		public static final int UNBOUNDED = -1;

		private ArrayList list;
		private int startIndex;
		private int currentIndex;
		private int endIndex;
		private String sessionAbsolutePath;
		private int status;
		private Object lockStatus;
		private Object lockPause;
		private SourceDataLine line;

		public PlayerThread(ArrayList list, int startIndex, int endIndex,
				String sessionAbsolutePath) {
			if (list == null || sessionAbsolutePath == null)
				throw new NullPointerException();

			this.list = list;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
			this.sessionAbsolutePath = sessionAbsolutePath;

			// Bad indices are only logged, not rejected. For example, with 3 items, startIndex 0
			// and UNBOUNDED, the end resolves to 2 and nothing is logged.
			if (startIndex < 0 || startIndex > getEndIndex()
					|| getEndIndex() >= list.size() || startIndex >= list.size())
				logger.warn("ArrayList Size: " + list.size()
						+ ". Please verify startIndex: " + startIndex
						+ " ,endIndex: " + getEndIndex() + " of recordings !!!");

			status = S_READY;
			lockStatus = new Object();
			lockPause = new Object();
			line = null;
		}

		public boolean isReady() {
			if (status == S_READY)
				return true;
			return false;
		}

		public boolean isPlaying() {
			if (status == S_PLAYING)
				return true;
			return false;
		}

		public boolean isPaused() {
			if (status == S_PAUSED)
				return true;
			return false;
		}

		public boolean isStopRequested() {
			if (status == S_STOP_REQUESTED)
				return true;
			return false;
		}

		public boolean isStopped() {
			if (status == S_STOPPED)
				return true;
			return false;
		}

		public int getStartIndex() {
			return startIndex;
		}

		/**
		 * UNBOUNDED is resolved against the list size on every call, so it always means the
		 * current last item.
		 */
		public int getEndIndex() {
			if (endIndex == UNBOUNDED)
				return list.size() - 1;
			return endIndex;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		public ArrayList getList() {
			return list;
		}

		public String getSessionAbsolutePath() {
			return sessionAbsolutePath;
		}

		public void pausePlaying() {

			synchronized (lockStatus) {
				if (status == S_PLAYING) {
					status = S_PAUSED;
					notifyPausedAt((IPlayerItem) list.get(currentIndex));
				}
			}
		}

		public void resumePlaying() {

			synchronized (lockStatus) {
				if (status == S_PAUSED) {
					status = S_PLAYING;
					notifyResumedFrom((IPlayerItem) list.get(currentIndex));
					synchronized (lockPause) {
						lockPause.notify();
					}
				}
			}
		}

		/**
		 * Method to check if playerThread is paused inside run method.
		 */
		private void checkPaused() {
			// This is a loop, not a single wait, because wait() can return without a notify. It
			// also re-checks after an interrupt.
			synchronized (lockPause) {
				while (status == S_PAUSED) {
					try {
						lockPause.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Method to stop playing. If it's paused or playing, it forces playing
		 * line to stop. Otherwise, it just changes status.
		 */
		public void stopPlaying() {
			// Stopping the line makes a blocked line.write() return early. Notifying lockPause
			// wakes checkPaused(), which sees the status is no longer S_PAUSED.
			synchronized (lockStatus) {
				if (status == S_PAUSED || status == S_PLAYING) {
					if (line != null) {
						line.stop();
					}
					status = S_STOP_REQUESTED;

					synchronized (lockPause) {
						lockPause.notify();
					}

				} else {
					// A thread that has not begun playing goes straight to STOPPED. run() then
					// skips the item loop but still sends the list notifications and calls
					// playQueue().
					if (status == S_READY) {
						status = S_STOPPED;
						return;
					}
				}

			}
		}

		public void run() {
			synchronized (lockStatus) {
				if (status == S_READY)
					status = S_PLAYING;
			}
			// Listeners are told the list started even when stopPlaying() already moved the
			// status to STOPPED.
			notifyStartPlayingList();
			for (currentIndex = startIndex; currentIndex <= getEndIndex()
					&& currentIndex < list.size()
					&& status != S_STOP_REQUESTED
					&& status != S_STOPPED; currentIndex++) {
				IPlayerItem item = (IPlayerItem) list.get(currentIndex);
				notifyStartPlaying(item);
				try {
					IRecordingInputStream ris = null;
					// The ".wav" test looks at the whole path, so the text matching in a directory
					// name also selects the WAV reader.
					if ((sessionAbsolutePath + item.getPath())
							.contains(".wav")) {
						ris = new WavRecordingInputStream(new File(
								sessionAbsolutePath + item.getPath()));
					} else {
						ris = new RecordingInputStream(new File(
								sessionAbsolutePath + item.getPath()));
					}
					AudioInputStream audioInputStream = new AudioInputStream(
							ris.getInputStream(), ris.getAudioFormat(),
							ris.getNumberOfFrames());
					AudioFormat audioFormat = audioInputStream.getFormat();
					DataLine.Info info = new DataLine.Info(
							SourceDataLine.class, audioFormat);
					// Cleared first so that if getLine() fails, stopPlaying() cannot act on the
					// previous item's closed line.
					line = null;
					line = (SourceDataLine) AudioSystem.getLine(info);
					line.open(audioFormat);
					line.start();
					int nBytesRead = 0;
					byte[] abData = new byte[1024];
					// The stop flag is checked between 1024-byte chunks, so a stop takes effect
					// within one chunk or one interrupted write.
					while (nBytesRead != -1 && status != S_STOP_REQUESTED) {
						try {
							nBytesRead = audioInputStream.read(abData, 0,
									abData.length);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (nBytesRead >= 0) {
							line.write(abData, 0, nBytesRead);
						}
						// Checking if thread has been paused
						checkPaused();
					}

					// Drain only on a normal finish, so a stop request does not wait for buffered
					// audio to play out.
					synchronized (lockStatus) {
						if (status == S_PLAYING)
							line.drain();
					}

					line.close();
					audioInputStream.close();
					ris.close();

				} catch (FileNotFoundException e) {
					// missing recording files are skipped silently
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// A 100 ms gap separates consecutive items.
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// This holds a pause requested near the end of an item before the next item
				// starts.
				checkPaused();
				notifyStopPlaying(item);
			}
			// STOP_REQUESTED is set before the list-stopped notification, so a play() arriving
			// during the notification is queued instead of starting in parallel.
			synchronized (lockStatus) {
				status = S_STOP_REQUESTED;
			}
			notifyStopPlayingList();

			synchronized (lockStatus) {
				status = S_STOPPED;
			}
			// This runs on the finishing player thread and starts whatever play() queued while
			// this thread was playing, paused or finishing.
			PlayerManager.this.playQueue();
		}
	}

}
