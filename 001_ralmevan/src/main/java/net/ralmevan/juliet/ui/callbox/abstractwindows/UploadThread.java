/*
 * Runs one HTTP upload on its own thread. It streams the file in 8 KB chunks as the POST body,
 * reporting the bytes sent to the listener, then reads the first line of the answer as the stored
 * file's URL. After terminate it stops between chunks and calls neither uploadEnded nor
 * uploadError.
 */
package net.ralmevan.juliet.ui.callbox.abstractwindows;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * POSTs the file's bytes to the blob storage upload URL. The server answers 2xx with the URL of
 * the stored file as the body, which goes to uploadEnded.
 */
public class UploadThread extends Thread {

	private static final Logger logger = LogManager.getLogger(UploadThread.class.getName());

	private UploadListener listener;
	private File file;
	private URL url;
	private volatile boolean terminated = false;

	public UploadThread(UploadListener listener, File file, URL url) {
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
		try {
			ConnHelper.setSSLDefaultTrust();
			connection = ConnHelper.openConnection(url, true, true, "POST");
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			// Fixed-length streaming sends the length up front and writes the body straight to the
			// socket instead of buffering it all. If a cancel stops early, fewer bytes than that
			// are written and closing the stream fails. The catch then only logs, because
			// terminated is set.
			connection.setFixedLengthStreamingMode(file.length());
			listener.setMinimum(0);
			listener.setMaximum((int) file.length());
			InputStream in = new FileInputStream(file);
			OutputStream out = connection.getOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int sent = 0;
				int read;
				while (!terminated && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					sent += read;
					listener.setSelection(sent);
				}
			} finally {
				in.close();
				out.close();
			}
			// A cancelled upload leaves without reading the server's answer.
			if (terminated) {
				return;
			}
			int code = connection.getResponseCode();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			// Only the first line of the body counts, and it is trimmed before use.
			String fileUrl = reader.readLine();
			reader.close();
			// A 2xx answer whose first line is missing or blank also counts as refused and ends in
			// uploadError.
			if (code / 100 != 2 || fileUrl == null || fileUrl.trim().length() == 0) {
				throw new Exception("Upload refused: " + code);
			}
			listener.uploadEnded(fileUrl.trim());
		} catch (Exception e) {
			logger.error("Upload of " + file + " to " + url + " failed", e);
			if (!terminated) {
				listener.uploadError();
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
