/*
 * Lets one process per lock file run. setLockFile names the file, and tryToLock takes an exclusive
 * lock through a file channel and keeps it in the singleton for the rest of the process. The file
 * stays open while the lock is held, because closing its channel would release the lock.
 */
package net.ralmevan.tools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keeps a single instance of the application running by holding an exclusive lock on a lock file
 * for the life of the process.
 */
public class SingleInstanceManager {

	private static Logger logger = LogManager.getLogger(SingleInstanceManager.class.getName());

	private static SingleInstanceManager instance;

	private String lockFile;

	private FileLock lock;

	public static synchronized SingleInstanceManager getInstance() {
		if (instance == null) {
			instance = new SingleInstanceManager();
		}
		return instance;
	}

	public void setLockFile(String fileLock) {
		lockFile = fileLock;
	}

	/**
	 * Returns true when this process holds the lock, also one that an earlier call took on another
	 * file; false when another process, or another channel of this one, holds it.
	 */
	public synchronized boolean tryToLock() {
		// A lock already held and still valid answers true without touching the file again.
		if (lock != null && lock.isValid()) {
			return true;
		}
		try {
			// "rw" creates the file when it is absent. setLockFile must be called first: with a
			// null path, new File throws NullPointerException, which is not caught here.
			RandomAccessFile file = new RandomAccessFile(new File(lockFile), "rw");
			try {
				lock = file.getChannel().tryLock();
			} catch (OverlappingFileLockException e) {
				lock = null;
			}
			if (lock == null) {
				// Closed only when no lock was taken. On success the open file is what keeps the
				// lock alive.
				file.close();
				return false;
			}
			return true;
		} catch (IOException e) {
			logger.error("can't lock " + lockFile + ": " + e.getMessage());
			return false;
		}
	}
}
