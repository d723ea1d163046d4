/*
 * Starts the application under Eclipse: creates the SWT display, logs Java, OS and platform
 * details, makes sure the user data folder exists and takes a lock file in it, then runs the
 * workbench until it closes. The lock is taken before the workbench is created, so a second copy
 * shows an error dialog and ends instead of starting its own.
 */
package net.ralmevan.juliet;

import java.io.File;

import net.ralmevan.tools.SingleInstanceManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class JulietApplication implements IApplication {

	protected Display display;

	private static Logger logger = LogManager.getLogger( JulietApplication.class.getName() );

	public Object start(IApplicationContext context) throws Exception {

		// The lock file is placed in this same folder. Its name is built by plain concatenation,
		// so it lands inside the folder only if this path ends with a separator.
		String userHomeDir = JulietApplicationWorkbenchAdvisor.getUserDataPath();
		logger.trace( "userHomeDir: " + userHomeDir);

		display = PlatformUI.createDisplay();

		// log some more system information at startup time
		logger.info( "System information:" );
		logger.info( "Java: java.version = " + System.getProperty("java.version") + ", java.specification.version = " + System.getProperty("java.specification.version"));
		logger.info( "System: os.name = " + System.getProperty("os.name") + ", os.arch = " + System.getProperty("os.arch") + ", os.version = " + System.getProperty("os.version"));
		logger.info( "Platform: ws = " + Platform.getWS() + ", os = " + Platform.getOS() + ", osarch = " + Platform.getOSArch());
		
		// create folder for lock file, if necessary
		File tempDir = new File( userHomeDir );
		// A failed mkdirs is only logged; startup continues and the lock attempt below decides
		// what happens next.
		if( !tempDir.exists() ) {
			// directory doesn't exist -> create it
			if( !tempDir.mkdirs() ) {
				// can't create directory
				logger.error( "can't create lock_file folder" );
			}
		}
		
		// create lock file
		String fileLock = new String( userHomeDir + ".lock_file" );
		logger.trace( "lock file: " + fileLock );
		SingleInstanceManager.getInstance().setLockFile( fileLock );
		
		// try to lock application
		if( !SingleInstanceManager.getInstance().tryToLock() ) {
			
			// the application is already running
			MessageDialog.openError( null, MessagesProvider.getString( "ERROR_PROGRAM_RUNNING_TITLE" ), MessagesProvider.getString( "ERROR_PROGRAM_RUNNING_DESCRIPTION" ) );
			return IApplication.EXIT_OK;
		}
		
		try {
			int returnCode = PlatformUI.createAndRunWorkbench(display, new JulietWorkbenchAdvisor());
			// A restart request from the workbench becomes EXIT_RESTART so the platform
			// relaunches; any other return code ends normally.
			if (returnCode == PlatformUI.RETURN_RESTART) {
				return IApplication.EXIT_RESTART;
			}
			return IApplication.EXIT_OK;
		} finally {
			// Runs whether the workbench returns or throws, so the display is disposed on both
			// paths.
			display.dispose();
		}
	}

	public void stop() {
	}
}
