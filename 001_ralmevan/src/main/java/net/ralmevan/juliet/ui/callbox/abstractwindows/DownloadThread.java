/*
 * Runs one HTTP download on its own thread, copying the response into the file in 8 KB chunks and
 * reporting progress to the listener. After a normal run exactly one of downloadEnded or
 * downloadError follows. After terminate, neither is called.
 */
package net.ralmevan.juliet.ui.callbox.abstractwindows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * GETs a chat file from the blob storage, its host taken from this profile, into the target file.
 * A download cancelled or broken off midway deletes the partly written file.
 */
public class DownloadThread extends Thread {

	private static final Logger logger = LogManager.getLogger(DownloadThread.class.getName());

	private DownloadListener listener;
	private File file;
	private URL url;
	private volatile boolean terminated = false;

	public DownloadThread(DownloadListener listener, File file, URL url) {
		this.listener = listener;
		this.file = file;
		this.url = url;
	}

	public void terminate() {
		terminated = true;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		boolean written = false;
		try {
			ConnHelper.setSSLDefaultTrust();
			connection = ConnHelper.openConnection(ConnHelper.processBlobStorageUrl(url), true, false, "GET");
			int code = connection.getResponseCode();
			// Any status outside 200–299 fails: 200 or 206 pass, while 304 or 404 throw and go to
			// the catch.
			if (code / 100 != 2) {
				throw new Exception("Download refused: " + code);
			}
			listener.setMinimum(0);
			// getContentLength returns -1 when the server sends no length, and the maximum is then
			// -1.
			listener.setMaximum(connection.getContentLength());
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			// Set only after the file is open, so a failure before that point never deletes a file
			// this thread did not write.
			written = true;
			try {
				byte[] buffer = new byte[8192];
				int received = 0;
				int read;
				// terminated is checked before each read, so a cancel takes effect once the chunk
				// in progress has been written.
				while (!terminated && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					received += read;
					listener.setSelection(received);
				}
			} finally {
				in.close();
				out.close();
			}
			if (terminated) {
				file.delete();
				return;
			}
			listener.downloadEnded();
		} catch (Exception e) {
			logger.error("Download of " + url + " to " + file + " failed", e);
			if (written) {
				file.delete();
			}
			if (!terminated) {
				listener.downloadError();
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
