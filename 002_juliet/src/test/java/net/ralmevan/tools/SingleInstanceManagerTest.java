/*
 * Checks SingleInstanceManager.tryToLock against file locks. It must fail while another channel
 * holds a lock on the file. It must succeed on a free file, and also succeed when called again.
 */
package net.ralmevan.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import org.junit.Test;

public class SingleInstanceManagerTest {

	@Test
	public void lockIsRefusedWhileAnotherHolderHasItAndKeptOnceTaken() throws Exception {
		File busy = File.createTempFile("busy", ".lock_file");
		File free = File.createTempFile("free", ".lock_file");
		RandomAccessFile other = new RandomAccessFile(busy, "rw");
		FileLock held = other.getChannel().lock();
		try {
			SingleInstanceManager.getInstance().setLockFile(busy.getPath());
			assertFalse(SingleInstanceManager.getInstance().tryToLock());
		} finally {
			// The foreign lock and its file are released even if an assertion fails.
			held.release();
			other.close();
		}
		// The singleton keeps its state, so the second lock file replaces the first one on the
		// same instance.
		SingleInstanceManager.getInstance().setLockFile(free.getPath());
		assertTrue(SingleInstanceManager.getInstance().tryToLock());
		assertTrue(SingleInstanceManager.getInstance().tryToLock());
	}
}
