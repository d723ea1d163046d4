// Stand-in for the PoC client library's signalling link: one TCP connection to the PoC server, carrying tab-separated text lines.
package net.ralmevan.pocclientoma.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class ServerConnection {

	private static Logger logger = LogManager.getLogger(ServerConnection.class.getName());

	private static final int CONNECT_TIMEOUT = 5000;

	private final Socket socket = new Socket();
	private BufferedReader in;
	private PrintWriter out;

	/**
	 * Connects; IOException when the server cannot be reached.
	 */
	ServerConnection(String host, int port) throws IOException {
		socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
	}

	void send(String... fields) {
		logger.debug("send " + String.join(" ", fields));
		out.println(String.join("\t", fields));
	}

	/**
	 * The next line split into its fields, or null when the server closed the connection or did
	 * not answer within timeout ms (0: no limit).
	 */
	String[] receive(int timeout) throws IOException {
		socket.setSoTimeout(timeout);
		String line = in.readLine();
		return line == null ? null : line.split("\t", -1);
	}

	/**
	 * Hands every further line to the client API, on a thread of its own, until the connection
	 * closes.
	 */
	void startReading(final PocClientApi api) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String[] fields;
					while ((fields = receive(0)) != null) {
						api.received(ServerConnection.this, fields);
					}
				} catch (IOException e) {
					logger.info("PoC server connection closed: " + e.getMessage());
				}
				api.closed(ServerConnection.this);
			}
		}, "PoC server connection").start();
	}

	InetAddress getLocalAddress() {
		return socket.getLocalAddress();
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			logger.warn("PoC server connection not closed: " + e.getMessage());
		}
	}
}
