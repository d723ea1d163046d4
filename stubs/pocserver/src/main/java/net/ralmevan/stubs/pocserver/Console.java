// Stand-in PoC server for tests and tries: console client; sends each stdin line to the server's console and prints what comes back.
package net.ralmevan.stubs.pocserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Console {

	public static void main(String[] args) throws Exception {
		int port = args.length > 1 && args[0].equals("--port") ? Integer.parseInt(args[1]) : 5060;
		Socket socket = new Socket("127.0.0.1", port);
		final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		new Thread(new Runnable() {
			public void run() {
				try {
					String line;
					while ((line = in.readLine()) != null) {
						System.out.println(line);
					}
				} catch (IOException e) {
				}
				System.exit(0);
			}
		}).start();
		PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
		String line = "CONSOLE";
		do {
			out.print(line + "\n");
			out.flush();
		} while ((line = stdin.readLine()) != null);
		Thread.sleep(1000);
		System.exit(0);
	}
}
