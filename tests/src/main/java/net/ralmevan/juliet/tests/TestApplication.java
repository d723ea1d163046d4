/*
 * Starts the workbench with the program's own advisor. Once startup is done, it queues a runnable
 * on the UI thread that logs in, runs JUnit there and closes the workbench. start returns only
 * after createAndRunWorkbench does, so the result is read from the shared array afterwards.
 * Running on the UI thread is what lets Ui.waitUntil dispatch events through Display.getCurrent().
 */
package net.ralmevan.juliet.tests;

import net.ralmevan.juliet.JulietWorkbenchAdvisor;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Runs the program's workbench with the program's own advisor and logs the user named by
 * juliet.user / juliet.password (default alice) in behind the licence against the stand-in PoC
 * server. Then it runs {@link AllTests} (or the test class named by juliet.tests) on the UI thread
 * and exits with their result, or, with -Djuliet.try=true, stays open for a try.
 */
public class TestApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		final Display display = PlatformUI.createDisplay();
		// Boolean.getBoolean reads a system property; unset means false.
		final boolean tryOnly = Boolean.getBoolean("juliet.try");
		// An array, so the anonymous runnable can store the result for start to read after the
		// workbench has ended.
		final Result[] result = new Result[1];
		try {
			PlatformUI.createAndRunWorkbench(display, new JulietWorkbenchAdvisor() {
				public void postStartup() {
					super.postStartup();
					// asyncExec runs the tests from the event loop after postStartup has returned,
					// not inside it.
					display.asyncExec(new Runnable() {
						public void run() {
							try {
								Ui.login(System.getProperty("juliet.user", "alice"), System.getProperty("juliet.password", "alice"));
								if (tryOnly) {
									return;
								}
								JUnitCore junit = new JUnitCore();
								junit.addListener(new TextListener(System.out));
								String tests = System.getProperty("juliet.tests");
								// a test class of its own start ends with ExitTest, as AllTests does: closing
								// the views with no exit in progress shows their notices and the start would
								// not end
								result[0] = tests == null ? junit.run(AllTests.class) : junit.run(Class.forName(tests), ExitTest.class);
								// Passed is run minus failed: 12 run with 1 failure prints "11
								// passed, 1 failed".
								System.out.println(result[0].getRunCount() - result[0].getFailureCount() + " passed, " + result[0].getFailureCount() + " failed");
								Ui.logoff();
							} catch (Throwable e) {
								e.printStackTrace();
							}
							// Reached after the tests or after any throwable, but not in try mode,
							// where the return above skips it and the workbench stays open.
							PlatformUI.getWorkbench().close();
						}
					});
				}
			});
		} finally {
			display.dispose();
		}
		// EXIT_OK in try mode or when every test passed; 1 otherwise, including when login threw
		// and no result was set.
		return tryOnly || (result[0] != null && result[0].wasSuccessful()) ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}
}
