// Stand-in PoC server for tests and tries: holds users, groups and contact lists, relays calls, floor control and messages, lets a console act as any user.
package net.ralmevan.stubs.pocserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The server; this one object holds all shared state, and every request is handled synchronized on it.
 * <p>
 * Client protocol: one line per message, fields separated by tabs; users and groups are named
 * by their bare names, other contacts by their URIs (containing ':'). A client sends:
 * <ul>
 * <li>REGISTER user password: REGISTERED user displayName emergencyMode, or REFUSED code reason.
 * emergencyMode, the data's emergency.mode: selected (a call of the selected group can be
 * upgraded to distress, the default), dedicated:GROUP (distress calls go to GROUP) or none. DEREGISTER: DEREGISTERED.
 * <li>CONTACTS: the user's list, then END. CONTACT name displayName state [details...] for each
 * contact; GROUP name displayName member,member owner settings [details...] for each group
 * (owner "-" when the group has none; settings as its owner gave them); then USER name
 * displayName state for each other member of those groups (the user too). state is online, dnd,
 * offline, unknown (a URI contact) or a custom presence number; details are what the user stored
 * with ADD_CONTACT.
 * <li>ADD_CONTACT name [details...] (a user, a group, a URI or a phone number), REMOVE_CONTACT name,
 * ADD_GROUP name displayName member,member [settings] (creates the group, owned by the user, or
 * changes the user's own group), REMOVE_GROUP name (deletes the group if the user owns it):
 * CONTACTS_CHANGED, or FAILED command name - reason.
 * <li>SET_PRESENCE online|dnd|number: PRESENCE_SET state to the user and PRESENCE user state to
 * its watchers (the users whose list holds the user or a group of which the user is a member);
 * they get PRESENCE user online|offline on login and logout too.
 * <li>JOIN group: JOINED group. LEAVE group: LEFT group. GROUP_DETAILS group: DETAILS group
 * member=connected|disconnected,... (connected: joined). FAILED command group - unknown for an unknown group.
 * <li>CALL, ACCEPT, REJECT, HANGUP, RINGING, CHAT, CHAT_STATE, ALERT, CALLBACK, EMERGENCY, EMERGENCY_END,
 * EMERGENCY_ACK, LOCATION, ADVERTISE, VIDEO target sessionId text: relayed as KIND from target
 * sessionId text to the target user, to the online members of the target group, or to the users
 * of a comma-separated target (an ad hoc session); FAILED kind target sessionId unknown|offline
 * when nobody can be reached. An ADVERTISE's sessionId is the advertised group, and its text as
 * relayed is the group's owner ("-" when it has none).
 * <li>Sessions: a CALL with a session id opens a session of the caller and the users reached (a
 * group's session is named after the group, whatever id the caller gave, and a CALL to a group
 * whose session exists joins it, relaying the CALL only to the online members not in it); ACCEPT
 * joins the session; HANGUP and REJECT of a participant leave it and go to the remaining
 * participants; a session of fewer than two participants ends. After a CALL and after someone
 * left, every participant gets MEMBERS sessionId user,user,... (a lone one: the session ended).
 * A CALL with the text emergency is an emergency call.
 * <li>TALK sessionId: GRANTED sessionId (TAKEN sessionId user to the others) or DENIED sessionId
 * holder (holder "-": not in such a session). RELEASE sessionId: RELEASED sessionId user to all
 * participants.
 * </ul>
 * Blob storage (chat files) on HTTP at the server's address (--address, default 127.0.0.1), port
 * --http-port (default: port + 1), files kept in blob-storage/ next to the data file: POST
 * /blob-storage/upload?userkey=USER with the file's bytes answers the stored file's URL
 * (http://ADDRESS:PORT/blob-storage/files/NAME); GET of that URL returns the bytes. GET
 * /services/site-status answers 0: this site works (geo-redundancy).
 * The server sends on its own: OVERTAKEN (login elsewhere), FORCED_LOGOFF, RESTART.
 * <p>
 * Console (a connection that sends CONSOLE, see Console): login USER, logout USER (virtual
 * users), logoff USER (forces a client off), restart, users, sessions, and as USER COMMAND
 * ARGUMENT [sessionId] [text] to send a client command (relayed kinds, TALK, RELEASE, JOIN,
 * LEAVE, SET_PRESENCE) as an online user; what that user receives is shown on the console. An
 * EMERGENCY without session id in a group whose session has not begun first makes the user's
 * emergency call to the group.
 */
public class PocServer {

	private static final List<String> KINDS = Arrays.asList("CALL", "ACCEPT", "REJECT", "HANGUP", "RINGING", "CHAT", "CHAT_STATE", "ALERT",
			"CALLBACK", "EMERGENCY", "EMERGENCY_END", "EMERGENCY_ACK", "LOCATION", "ADVERTISE", "VIDEO");

	/** A client or console connection, or a virtual user (no socket: its lines go to every console). */
	class Conn {
		Socket socket;
		PrintWriter out;
		String user;

		void send(String line) {
			if (out != null) {
				out.print(line + "\n");
				out.flush();
			} else {
				for (Conn c : consoles) {
					c.send("[" + user + "] " + line);
				}
			}
		}

		void close() {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
			}
		}
	}

	static class Session {
		String id;
		String target;
		String holder;
		Set<String> participants = new LinkedHashSet<String>();
	}

	private final Properties data = new Properties();
	private final File dataFile;
	private final PrintWriter log;
	private final Map<String, Conn> online = new TreeMap<String, Conn>();
	private final List<Conn> consoles = new ArrayList<Conn>();
	private final Map<String, Session> sessions = new TreeMap<String, Session>();
	/** Presence state of each online user. */
	private final Map<String, String> states = new TreeMap<String, String>();
	/** The online users who joined each group. */
	private final Map<String, Set<String>> joined = new TreeMap<String, Set<String>>();
	private int counter;
	/** Where the blob storage keeps the uploaded files (next to the data file), and its address. */
	private final File blobFolder;
	private String blobUrl;

	public PocServer(File dataFile, File logFile) throws IOException {
		this.dataFile = dataFile;
		this.blobFolder = new File(dataFile.getAbsoluteFile().getParentFile(), "blob-storage");
		if (!dataFile.exists()) {
			InputStream sample = PocServer.class.getResourceAsStream("users.properties");
			try {
				Files.copy(sample, dataFile.toPath());
			} finally {
				sample.close();
			}
		}
		InputStream in = new FileInputStream(dataFile);
		try {
			data.load(in);
		} finally {
			in.close();
		}
		log = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws IOException {
		int port = 5060;
		int httpPort = -1;
		String address = "127.0.0.1";
		String dataPath = "pocserver.properties";
		String logPath = "pocserver.log";
		for (int i = 0; i < args.length; i += 2) {
			if (args[i].equals("--port") && i + 1 < args.length) {
				port = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("--address") && i + 1 < args.length) {
				address = args[i + 1];
			} else if (args[i].equals("--http-port") && i + 1 < args.length) {
				httpPort = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("--data") && i + 1 < args.length) {
				dataPath = args[i + 1];
			} else if (args[i].equals("--log") && i + 1 < args.length) {
				logPath = args[i + 1];
			} else {
				System.err.println("usage: PocServer [--address 127.0.0.1] [--port 5060] [--http-port PORT+1] [--data FILE] [--log FILE]");
				System.exit(2);
			}
		}
		final PocServer server = new PocServer(new File(dataPath), new File(logPath));
		ServerSocket listener = new ServerSocket(port, 50, InetAddress.getByName(address));
		server.startBlobStorage(address, httpPort < 0 ? port + 1 : httpPort);
		System.out.println("PoC server on " + address + ":" + port + ", data " + dataPath + ", log " + logPath + ", blob storage " + server.blobUrl);
		while (true) {
			final Socket socket = listener.accept();
			new Thread(new Runnable() {
				public void run() {
					server.serve(socket);
				}
			}).start();
		}
	}

	/**
	 * The blob storage for chat files, on HTTP at address:httpPort: POST /blob-storage/upload
	 * stores the body and answers the file's URL; GET /blob-storage/files/NAME returns it. The
	 * site status page beside it answers 0 (working) while the server runs.
	 */
	void startBlobStorage(String address, int httpPort) throws IOException {
		blobFolder.mkdirs();
		blobUrl = "http://" + address + ":" + httpPort + "/blob-storage";
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), httpPort), 10);
		http.createContext("/services/site-status", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				synchronized (PocServer.this) {
					log("http", x.getRequestMethod() + " " + x.getRequestURI());
				}
				byte[] status = "0".getBytes(StandardCharsets.UTF_8);
				x.sendResponseHeaders(200, status.length);
				x.getResponseBody().write(status);
				x.close();
			}
		});
		http.createContext("/blob-storage", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				try {
					blob(x);
				} finally {
					x.close();
				}
			}
		});
		http.start();
	}

	private void blob(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		File file = new File(blobFolder, name);
		byte[] body = new byte[0];
		int code = 404;
		synchronized (this) {
			log("http", x.getRequestMethod() + " " + x.getRequestURI());
			if (x.getRequestMethod().equals("POST") && path.equals("/blob-storage/upload")) {
				file = new File(blobFolder, System.currentTimeMillis() + "-" + (++counter));
				body = (blobUrl + "/files/" + file.getName() + "\n").getBytes(StandardCharsets.UTF_8);
				code = 200;
			}
		}
		if (code == 200) {
			Files.copy(x.getRequestBody(), file.toPath());
		} else if (x.getRequestMethod().equals("GET") && path.equals("/blob-storage/files/" + name) && name.matches("[0-9]+-[0-9]+") && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			code = 200;
		}
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		x.getResponseBody().write(body);
	}

	void serve(Socket socket) {
		Conn c = new Conn();
		c.socket = socket;
		try {
			c.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				synchronized (this) {
					boolean console = consoles.contains(c);
					log(console ? "console" : c.user, line);
					if (console) {
						console(c, line);
					} else {
						request(c, line);
					}
				}
			}
		} catch (IOException e) {
		} finally {
			synchronized (this) {
				consoles.remove(c);
				gone(c);
			}
			c.close();
		}
	}

	private void log(String user, String line) {
		String entry = String.format("%tF %<tT.%<tL %s %s", new Date(), user == null ? "-" : user, line);
		System.out.println(entry);
		log.println(entry);
		log.flush();
	}

	/** One line of the client protocol from connection c (or from a console acting as c.user). */
	private void request(Conn c, String line) {
		String[] f = line.split("\t", 4);
		String cmd = f[0];
		String u = c.user;
		if (u == null && cmd.equals("CONSOLE")) {
			consoles.add(c);
			c.send("OK console");
		} else if (u == null && cmd.equals("REGISTER") && f.length > 2) {
			register(c, f[1], f[2]);
		} else if (u == null) {
			c.send("ERROR\tnot registered");
		} else if (cmd.equals("DEREGISTER")) {
			c.send("DEREGISTERED");
			gone(c);
			c.close();
		} else if (cmd.equals("CONTACTS")) {
			List<String> contacts = list("user." + u + ".contacts");
			Set<String> others = new TreeSet<String>();
			for (String n : contacts) {
				String details = data.getProperty("user." + u + ".contact." + n, "");
				details = details.isEmpty() ? "" : "\t" + details;
				if (isGroup(n)) {
					c.send("GROUP\t" + n + "\t" + data.getProperty("group." + n + ".name", n) + "\t"
							+ String.join(",", list("group." + n + ".members")) + "\t" + data.getProperty("group." + n + ".owner", "-")
							+ "\t" + data.getProperty("group." + n + ".settings", "") + details);
					others.addAll(list("group." + n + ".members"));
				} else if (isUser(n) || n.contains(":") || n.matches("[0-9]+")) {
					c.send("CONTACT\t" + n + "\t" + data.getProperty("user." + n + ".name", n) + "\t" + state(n) + details);
				}
			}
			others.removeAll(contacts);
			for (String n : others) {
				c.send("USER\t" + n + "\t" + data.getProperty("user." + n + ".name", n) + "\t" + state(n));
			}
			c.send("END");
		} else if (cmd.equals("ADD_CONTACT") && f.length > 1) {
			if (isUser(f[1]) || isGroup(f[1]) || f[1].contains(":") || f[1].matches("[0-9]+")) {
				String details = from(line, 2);
				if (details.isEmpty()) {
					data.remove("user." + u + ".contact." + f[1]);
				} else {
					data.setProperty("user." + u + ".contact." + f[1], details);
				}
				changeContacts(c, f[1], true);
			} else {
				c.send("FAILED\tADD_CONTACT\t" + f[1] + "\t-\tunknown");
			}
		} else if ((cmd.equals("REMOVE_CONTACT") || cmd.equals("REMOVE_GROUP")) && f.length > 1) {
			data.remove("user." + u + ".contact." + f[1]);
			if (cmd.equals("REMOVE_GROUP") && u.equals(data.getProperty("group." + f[1] + ".owner"))) {
				for (String key : new String[] {"name", "members", "owner", "settings"}) {
					data.remove("group." + f[1] + "." + key);
				}
				joined.remove(f[1]);
			}
			changeContacts(c, f[1], false);
		} else if (cmd.equals("ADD_GROUP") && f.length > 3) {
			String[] g = line.split("\t", 5);
			if (!g[1].matches("[A-Za-z0-9_.-]+") || isUser(g[1]) || isGroup(g[1]) && !u.equals(data.getProperty("group." + g[1] + ".owner"))) {
				c.send("FAILED\tADD_GROUP\t" + g[1] + "\t-\texists or invalid");
			} else {
				data.setProperty("group." + g[1] + ".name", g[2]);
				data.setProperty("group." + g[1] + ".members", g[3]);
				data.setProperty("group." + g[1] + ".owner", u);
				data.setProperty("group." + g[1] + ".settings", g.length > 4 ? g[4] : "");
				changeContacts(c, g[1], true);
			}
		} else if (cmd.equals("SET_PRESENCE") && f.length > 1 && f[1].matches("online|dnd|[0-9]+")) {
			states.put(u, f[1]);
			presence(u, f[1]);
			c.send("PRESENCE_SET\t" + f[1]);
		} else if ((cmd.equals("JOIN") || cmd.equals("LEAVE") || cmd.equals("GROUP_DETAILS")) && f.length > 1 && !isGroup(f[1])) {
			c.send("FAILED\t" + cmd + "\t" + f[1] + "\t-\tunknown");
		} else if (cmd.equals("JOIN") && f.length > 1) {
			joined(f[1]).add(u);
			c.send("JOINED\t" + f[1]);
		} else if (cmd.equals("LEAVE") && f.length > 1) {
			joined(f[1]).remove(u);
			c.send("LEFT\t" + f[1]);
		} else if (cmd.equals("GROUP_DETAILS") && f.length > 1) {
			StringBuilder b = new StringBuilder("DETAILS\t").append(f[1]).append('\t');
			for (String m : list("group." + f[1] + ".members")) {
				b.append(m).append(joined(f[1]).contains(m) ? "=connected," : "=disconnected,");
			}
			c.send(b.toString());
		} else if (cmd.equals("TALK") && f.length > 1) {
			talk(c, f[1]);
		} else if (cmd.equals("RELEASE") && f.length > 1) {
			Session s = sessions.get(f[1]);
			if (s != null && u.equals(s.holder)) {
				release(c, s);
			}
		} else if (KINDS.contains(cmd) && f.length > 1) {
			relay(c, cmd, f[1], f.length > 2 ? f[2] : "-", f.length > 3 ? f[3] : "");
		} else {
			c.send("ERROR\tunknown command");
		}
	}

	private void register(Conn c, String u, String password) {
		if (!isUser(u) || !password.equals(data.getProperty("user." + u + ".password"))) {
			c.send("REFUSED\t401\tWrong user name or password");
			return;
		}
		Conn old = online.get(u);
		if (old != null) {
			old.send("OVERTAKEN");
			old.close();
		}
		c.user = u;
		online.put(u, c);
		states.put(u, "online");
		c.send("REGISTERED\t" + u + "\t" + data.getProperty("user." + u + ".name", u) + "\t" + data.getProperty("emergency.mode", "selected"));
		if (old == null) {
			presence(u, "online");
		}
	}

	/** Connection c is gone: its user (if c is still that user's connection) leaves all sessions and goes offline. */
	private void gone(Conn c) {
		String u = c.user;
		if (u == null || online.get(u) != c) {
			return;
		}
		online.remove(u);
		states.remove(u);
		for (Set<String> members : joined.values()) {
			members.remove(u);
		}
		for (Session s : new ArrayList<Session>(sessions.values())) {
			if (s.participants.contains(u)) {
				for (String p : leave(c, s)) {
					send(c, p, "HANGUP\t" + u + "\t" + (s.target != null ? s.target : p) + "\t" + s.id + "\t");
				}
				members(c, s);
			}
		}
		presence(u, "offline");
	}

	private void presence(String u, String state) {
		for (Conn o : online.values()) {
			if (!o.user.equals(u) && watches(o.user, u)) {
				o.send("PRESENCE\t" + u + "\t" + state);
			}
		}
	}

	/** Whether user o is told u's presence: u or a group of which u is a member is in o's list. */
	private boolean watches(String o, String u) {
		for (String n : list("user." + o + ".contacts")) {
			if (n.equals(u) || isGroup(n) && list("group." + n + ".members").contains(u)) {
				return true;
			}
		}
		return false;
	}

	/** The presence state of user or URI contact n. */
	private String state(String n) {
		if (n.contains(":")) {
			return "unknown";
		}
		return online.containsKey(n) ? states.get(n) : "offline";
	}

	private Set<String> joined(String group) {
		Set<String> members = joined.get(group);
		if (members == null) {
			members = new TreeSet<String>();
			joined.put(group, members);
		}
		return members;
	}

	/** The fields of line from the n-th (0-based) on, tabs kept; "" when it has fewer. */
	private static String from(String line, int n) {
		String[] f = line.split("\t", n + 1);
		return f.length > n ? f[n] : "";
	}

	private void changeContacts(Conn c, String name, boolean add) {
		List<String> contacts = list("user." + c.user + ".contacts");
		contacts.remove(name);
		if (add) {
			contacts.add(name);
		}
		data.setProperty("user." + c.user + ".contacts", String.join(",", contacts));
		try {
			OutputStream out = new FileOutputStream(dataFile);
			try {
				data.store(out, "Stand-in PoC server for tests and tries: users, groups and contact lists");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			System.err.println("cannot save " + dataFile + ": " + e);
		}
		c.send("CONTACTS_CHANGED");
	}

	private void relay(Conn c, String kind, String target, String sid, String text) {
		String u = c.user;
		boolean group = isGroup(target);
		boolean call = kind.equals("CALL") && !sid.equals("-");
		if (call && group) {
			sid = target;
		}
		Session s = sessions.get(sid);
		boolean adhoc = target.contains(",");
		boolean left = s != null && s.participants.contains(u) && (kind.equals("HANGUP") || kind.equals("REJECT"));
		List<String> to;
		if (left) {
			to = leave(c, s);
		} else if (group) {
			to = list("group." + target + ".members");
			to.remove(u);
		} else if (adhoc) {
			to = new ArrayList<String>();
			for (String n : target.split(",")) {
				if (isUser(n) && !n.equals(u) && !to.contains(n)) {
					to.add(n);
				}
			}
		} else if (isUser(target)) {
			to = new ArrayList<String>(Arrays.asList(target));
		} else {
			c.send("FAILED\t" + kind + "\t" + target + "\t" + sid + "\tunknown");
			return;
		}
		to.retainAll(online.keySet());
		if (call && s != null) {
			to.removeAll(s.participants);
		} else if (to.isEmpty()) {
			if (!left) {
				c.send("FAILED\t" + kind + "\t" + target + "\t" + sid + "\toffline");
			}
			return;
		}
		if (call) {
			if (s == null) {
				s = new Session();
				s.id = sid;
				s.target = group || adhoc ? target : null;
				sessions.put(sid, s);
			}
			s.participants.add(u);
			s.participants.addAll(to);
		} else if (kind.equals("ACCEPT") && s != null) {
			s.participants.add(u);
		}
		if (kind.equals("ADVERTISE")) {
			text = data.getProperty("group." + sid + ".owner", "-");
		}
		for (String p : to) {
			send(c, p, kind + "\t" + u + "\t" + target + "\t" + sid + "\t" + text);
		}
		if (call || left) {
			members(c, s);
		}
	}

	/** Tells every participant of session s who its participants are. */
	private void members(Conn c, Session s) {
		for (String p : s.participants) {
			send(c, p, "MEMBERS\t" + s.id + "\t" + String.join(",", s.participants));
		}
	}

	/** Takes c's user out of session s (freeing the floor it holds); returns the remaining participants. */
	private List<String> leave(Conn c, Session s) {
		if (c.user.equals(s.holder)) {
			release(c, s);
		}
		s.participants.remove(c.user);
		if (s.participants.size() < 2) {
			sessions.remove(s.id);
			if (s.holder != null) {
				release(c, s);
			}
		}
		return new ArrayList<String>(s.participants);
	}

	private void talk(Conn c, String sid) {
		Session s = sessions.get(sid);
		if (s == null || !s.participants.contains(c.user)) {
			c.send("DENIED\t" + sid + "\t-");
		} else if (s.holder != null && !s.holder.equals(c.user)) {
			c.send("DENIED\t" + sid + "\t" + s.holder);
		} else {
			s.holder = c.user;
			c.send("GRANTED\t" + sid);
			for (String p : s.participants) {
				if (!p.equals(c.user)) {
					send(c, p, "TAKEN\t" + sid + "\t" + c.user);
				}
			}
		}
	}

	private void release(Conn c, Session s) {
		String holder = s.holder;
		s.holder = null;
		for (String p : s.participants) {
			send(c, p, "RELEASED\t" + s.id + "\t" + holder);
		}
	}

	/** Sends a line to user p; what goes to c's own user goes to c (a console acting as that user sees it). */
	private void send(Conn c, String p, String line) {
		Conn to = p.equals(c.user) ? c : online.get(p);
		if (to != null) {
			to.send(line);
		}
	}

	/** One console command: space-separated words, free text at the end. */
	private void console(Conn c, String line) {
		String[] w = line.trim().split(" +", 6);
		String cmd = w[0];
		Conn v = w.length > 1 ? online.get(w[1]) : null;
		if (cmd.equals("login") && w.length > 1) {
			if (!isUser(w[1])) {
				c.send("ERROR unknown user " + w[1]);
			} else if (v != null) {
				c.send("ERROR " + w[1] + " is online");
			} else {
				v = new Conn();
				v.user = w[1];
				online.put(w[1], v);
				states.put(w[1], "online");
				presence(w[1], "online");
				c.send("OK " + w[1] + " online (virtual)");
			}
		} else if ((cmd.equals("logout") || cmd.equals("logoff")) && w.length > 1) {
			if (v == null || (cmd.equals("logout") && v.socket != null)) {
				c.send("ERROR " + w[1] + " is not online" + (v == null ? "" : " as a virtual user"));
			} else {
				if (cmd.equals("logoff")) {
					v.send("FORCED_LOGOFF");
				}
				gone(v);
				v.close();
				c.send("OK " + w[1] + " offline");
			}
		} else if (cmd.equals("restart")) {
			int n = 0;
			for (Conn o : online.values()) {
				if (o.socket != null) {
					o.send("RESTART");
					n++;
				}
			}
			c.send("OK RESTART sent to " + n + " clients");
		} else if (cmd.equals("users")) {
			StringBuilder b = new StringBuilder("OK online:");
			for (Conn o : online.values()) {
				b.append(' ').append(o.user).append(o.socket == null ? "(virtual)" : "");
			}
			c.send(b.toString());
		} else if (cmd.equals("sessions")) {
			for (Session s : sessions.values()) {
				c.send("  " + s.id + " target=" + (s.target == null ? "-" : s.target) + " participants="
						+ String.join(",", s.participants) + " floor=" + (s.holder == null ? "-" : s.holder));
			}
			c.send("OK " + sessions.size() + " sessions");
		} else if (cmd.equals("as") && w.length > 3) {
			if (v == null) {
				c.send("ERROR " + w[1] + " is not online");
				return;
			}
			Conn as = new Conn();
			as.user = w[1];
			if (Arrays.asList("TALK", "RELEASE", "JOIN", "LEAVE", "SET_PRESENCE").contains(w[2])) {
				request(as, w[2] + "\t" + w[3]);
			} else if (KINDS.contains(w[2])) {
				String sid = w.length > 4 ? w[4] : "-";
				if (sid.equals("-") && w[2].equals("CALL")) {
					sid = w[1] + "-" + (++counter);
				} else if (sid.equals("-") && w[2].equals("EMERGENCY") && isGroup(w[3]) && !sessions.containsKey(w[3])) {
					// the panic's user first calls the group, as an emergency call
					request(as, "CALL\t" + w[3] + "\t" + w[3] + "\temergency");
				}
				request(as, w[2] + "\t" + w[3] + "\t" + sid + "\t" + (w.length > 5 ? w[5] : ""));
			} else {
				c.send("ERROR unknown kind " + w[2]);
				return;
			}
			c.send("OK");
		} else {
			c.send("ERROR unknown command");
		}
	}

	private boolean isUser(String n) {
		return data.getProperty("user." + n + ".password") != null;
	}

	private boolean isGroup(String n) {
		return data.getProperty("group." + n + ".members") != null;
	}

	private List<String> list(String key) {
		List<String> l = new ArrayList<String>();
		for (String n : data.getProperty(key, "").split(",")) {
			if (!n.trim().isEmpty()) {
				l.add(n.trim());
			}
		}
		return l;
	}
}
