/*
 * Runs the program's in-workbench test suite by launching run.sh with the tests application and
 * the jar built by the tests module as an extra bundle. It judges the result only by the exit code
 * of that process. Each test gets its own temporary home, and the server's log and the suite's
 * output are kept there.
 */
package net.ralmevan.juliet;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Runs the tests that need the workbench: the launch script starts the program's bundles with
 * the test-only bundle and its application, which logs a user in behind the licence against the
 * stand-in PoC server and runs them inside Equinox.
 */
public class WorkbenchTestsTest {

	@Test
	public void workbenchTestsPass() throws Exception {
		run(Files.createTempDirectory("juliet").toFile(), "");
	}

	/**
	 * The contacts view is made once, at the start: its local groups box, offered with this option,
	 * is tried in a start of its own.
	 */
	@Test
	public void localGroupsBoxTestsPass() throws Exception {
		File home = Files.createTempDirectory("juliet").toFile();
		File settings = new File(home, "workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings");
		settings.mkdirs();
		// Written before the start, because the option is read once when the view is made; the
		// file name is the preference node that holds it.
		Files.write(new File(settings, "net.ralmevan.juliet.ui.buddyList.prefs").toPath(), "OPTION_ADD_LOCAL_GROUP=true\n".getBytes());
		// The leading space separates this option from the server-log option that run puts in
		// front of it in JULIET_VMARGS.
		run(home, " -Djuliet.tests=net.ralmevan.juliet.tests.BuddyListTest$LocalGroups");
	}

	private static void run(File home, String vmargs) throws Exception {
		File root = new File("..").getAbsoluteFile();
		File log = new File(home, "tests.log");
		ProcessBuilder builder = new ProcessBuilder(new File(root, "run.sh").getPath(), "-application", "net.ralmevan.juliet.tests.application", "-consoleLog");
		builder.environment().put("JULIET_HOME", home.getPath());
		builder.environment().put("JULIET_EXTRA_BUNDLES", new File(root, "tests/target/juliet-tests-1.0.0-SNAPSHOT.jar").getPath());
		builder.environment().put("JULIET_VMARGS", "-Djuliet.server.log=" + new File(home, "pocserver.log") + vmargs);
		Process tests = builder.redirectErrorStream(true).redirectOutput(log).start();
		// The whole suite gets at most 15 minutes.
		boolean ended = tests.waitFor(15, TimeUnit.MINUTES);
		String output = new String(Files.readAllBytes(log.toPath()));
		// Prints from the last "Time: " on, where the runner's summary begins; with no such text
		// lastIndexOf gives -1, and max turns that into 0, the whole log.
		System.out.println(output.substring(Math.max(0, output.lastIndexOf("Time: "))));
		if (!ended) {
			tests.destroyForcibly();
		}
		// A run that timed out is killed and counted as exit value -1, so the assertion fails and
		// shows the whole log as its message.
		assertEquals(output, 0, ended ? tests.exitValue() : -1);
	}
}
