/*
 * Checks the packaged program end to end on the build's X display. It launches run.sh with a fresh
 * temporary home, waits for windows by title and types keys through the xdotool command-line tool.
 * One test runs these steps in order, each relying on the window state the last one left: the
 * start log must show no bundle resolution errors, the File menu must open, and a second start
 * must be refused with an error dialog while the first program keeps running. The program must
 * then exit through the File menu. The program field is shared with tearDown, which kills the
 * first program when a check fails halfway.
 */
package net.ralmevan.juliet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Starts the program with the launch script, as a user does, on the display that the build runs
 * under, and drives it with xdotool.
 */
public class StartTest {

	/**
	 * Resolved against the working directory; run.sh and 002_juliet/plugin.properties are looked
	 * up under it.
	 */
	private static final File ROOT = new File("..").getAbsoluteFile();

	private File home;
	private Process program;

	@After
	public void tearDown() {
		if (program != null) {
			program.destroyForcibly();
		}
	}

	@Test
	public void mainWindowOpensWithMenusSecondStartIsRefusedAndExitCloses() throws Exception {
		home = Files.createTempDirectory("juliet").toFile();
		File log = new File(home, "program.log");
		program = start(log);
		assertTrue("main window", waitForWindow("^PTT Dispatcher"));
		// Both output streams of the program go to this file (see start), so resolution errors
		// written at startup show up here.
		String output = new String(Files.readAllBytes(log.toPath()));
		assertFalse(output, output.contains("Could not resolve module") || output.contains("was not resolved"));

		// The menu that alt+f opens counts as one more visible window, so a larger count after the
		// one-second pause means it opened.
		int windows = visibleWindows();
		xdotool("key", "alt+f");
		Thread.sleep(1000);
		assertTrue("File menu", visibleWindows() > windows);
		xdotool("key", "Escape");

		Properties messages = new Properties();
		messages.load(new FileInputStream(new File(ROOT, "002_juliet/plugin.properties")));
		Process second = start(new File(home, "second.log"));
		// The title comes from the program's own properties file, so the test follows its wording;
		// a missing key would make the pattern "^null".
		assertTrue("program running error", waitForWindow("^" + messages.getProperty("ERROR_PROGRAM_RUNNING_TITLE")));
		// Return closes the dialog; the refused second program must then end by itself with status
		// 0 while the first stays alive.
		xdotool("key", "Return");
		assertTrue(second.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, second.exitValue());
		assertTrue(program.isAlive());

		// The dialog had the focus, so the main window is focused again first; search prints the
		// window id with a newline, hence trim.
		xdotool("windowfocus", "--sync", xdotool("search", "--name", "^PTT Dispatcher").trim());
		xdotool("key", "alt+f");
		Thread.sleep(1000);
		// Up then Return chooses the last entry of the File menu, which must end the program with
		// status 0.
		xdotool("key", "Up", "Return");
		assertTrue("exit", program.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, program.exitValue());
	}

	private Process start(File log) throws IOException {
		ProcessBuilder builder = new ProcessBuilder(new File(ROOT, "run.sh").getPath(), "-consoleLog");
		builder.environment().put("JULIET_HOME", home.getPath());
		return builder.redirectErrorStream(true).redirectOutput(log).start();
	}

	private boolean waitForWindow(String name) throws Exception {
		// Polls once a second for at most 120 tries, about two minutes; the name is a regular
		// expression, hence the ^ anchors in callers.
		for (int i = 0; i < 120; i++) {
			if (!xdotool("search", "--onlyvisible", "--name", name).isEmpty()) {
				return true;
			}
			Thread.sleep(1000);
		}
		return false;
	}

	private int visibleWindows() throws Exception {
		// An empty pattern matches every named window; a no-match reply becomes "" in xdotool(),
		// which still splits into one element, so the count is never below 1.
		return xdotool("search", "--onlyvisible", "--name", "").split("\n").length;
	}

	private String xdotool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = "xdotool";
		System.arraycopy(args, 0, command, 1, args.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		// Error output is merged in so that the no-match and invalid-window messages can be turned
		// into "", which callers test with isEmpty.
		return out.contains("Invalid") || out.contains("no windows") ? "" : out;
	}
}
