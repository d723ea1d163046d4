package net.ralmevan.juliet.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import net.ralmevan.omasdk.configuration.xml.Registrar;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.junit.Test;

/**
 * When the server of the main site stops, the program fails over to the secondary site of
 * the sample connection profiles and logs in there. It comes just before ExitTest, because the
 * main site's server stays stopped.
 */
public class GeoredundancyTest {

	@Test
	public void stoppedMainSiteIsLeftForTheSecondarySite() throws Exception {
		Ui.loggedIn();
		final Registrar registrar = PocClientApi.getInstance().getConfiguration().getSip().getRegistrar();
		assertEquals("127.0.0.1", registrar.getAddress());
		ProcessHandle main = null;
		for (Iterator<ProcessHandle> all = ProcessHandle.allProcesses().iterator(); all.hasNext();) {
			ProcessHandle process = all.next();
			// commandLine is empty when the operating system does not expose it; such processes
			// become "" and never match.
			String command = process.info().commandLine().orElse("");
			// This run's server: its data file is in this run's home, beside the server log.
			if (command.contains("pocserver") && command.contains("--address 127.0.0.1 ") && command.contains(new File(System.getProperty("juliet.server.log")).getParent())) {
				main = process;
			}
		}
		assertNotNull("main site's server", main);
		Thread monitor = null;
		// If several threads were named GeoRed, the last one found would be taken.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("GeoRed")) {
				monitor = thread;
			}
		}
		assertNotNull("site monitor", monitor);
		// destroy only asks the process to end and does not wait; the address switch below shows
		// that it has taken effect.
		main.destroy();
		final Thread sites = monitor;
		// The monitor asks for the sites' status every 30 s; an interrupt makes it ask at once.
		Ui.waitUntil("switch to the secondary site", 20000, new Ui.Condition() {
			public boolean holds() {
				sites.interrupt();
				return "127.0.0.2".equals(registrar.getAddress());
			}
		});
		Ui.waitUntil("login at the secondary site", 40000, Ui.LOGGED_IN);
		// The secondary server's log sits beside the main server's log, under the name
		// pocserver-secondary.log.
		File secondaryLog = new File(new File(System.getProperty("juliet.server.log")).getParentFile(), "pocserver-secondary.log");
		assertTrue(new String(Files.readAllBytes(secondaryLog.toPath())).contains("REGISTER\talice"));
	}
}
