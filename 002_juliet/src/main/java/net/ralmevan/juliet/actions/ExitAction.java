/*
 * Handles the workbench exit command: before the workbench closes, cleanClose either writes the
 * logged-in user, the active group sessions, the call acceptance mode and a restore marker into a
 * local SQLite database, or wipes those tables. Which one happens depends on the user's choice, or
 * on whether anyone is logged in at all. It then shows a non-cancelable progress dialog that runs
 * ExitRunnable, which starts ExitThread to log off, persist and disconnect. The static flags
 * running, loggedIn and exitInitiated and the token monitor are shared by all three classes, and
 * processPocEvent keeps loggedIn current once the constructor registers this action as a client
 * listener.
 */
package net.ralmevan.juliet.actions;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.omasdk.omapoc.PocSession;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PersistenceManager;
import net.ralmevan.pocclientoma.persistence.PersistenceManagerException;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;
import net.ralmevan.pocclientoma.pocmanager.PocManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * 
 * Exit Action that closes the program.
 * It stores the current POC state in a Database to 
 * allow automatically restoring the POC state after a User logs into the POC.
 * 
 *
 */
public class ExitAction extends Action implements ActionFactory.IWorkbenchAction,IPocClientListener {

	/**
	 * Package-visible so ExitRunnable can log through the same logger.
	 */
	static Logger logger = LogManager.getLogger(ExitAction.class.getName());

	private IWorkbenchWindow workbenchWindow;
	/**
	 * Set true when cleanClose starts the shutdown, and set back to false by ExitThread when it
	 * finishes or by ExitRunnable after its timeout. cleanClose polls it, and on a second call it
	 * returns true at once while this is set.
	 */
	protected static boolean running = false;
	/**
	 * Updated from response events in processPocEvent. ExitThread sets it true before logging off
	 * and then polls until a logged-off response clears it.
	 */
	protected static boolean loggedIn = false;
	/**
	 * Set together with running but never reset in this code, so it stays true after the first
	 * shutdown starts.
	 */
	protected static boolean exitInitiated = false;
	/**
	 * This class never creates this table or tableNameTrackedUsers; it only deletes their rows
	 * when the stored state is discarded.
	 */
	private static final String trackedLocation="exportTrackedUsers";
	private static final String tableNameUser = "ralmevan";
	private static final String tableNameGroups = "ralmevanGroups";
	private static final String tableNameTrackedUsers = "ralmevanTrackedUsers";
	private static final String databaseName = "\\genaker3";
	
	
	private static MessageDialog dialog;
	/**
	 * These fields hold a snapshot of the session taken when cleanClose runs while logged in. They
	 * stay static across calls and are refreshed only while a user is logged in.
	 */
	private static String mUsername;
	private static String mPassword;
	private static String mDomain;
	private static String mNemonic;
	
	private static final String tableCallAcceptanceMode = "CallAcceptanceMode"; 
	private static String macceptancemode;

	/**
	 * Create a new Exit Action for a given workbenchWindow
	 * @param window
	 */
	public ExitAction(IWorkbenchWindow window) {
		// A null window is rejected because run() treats a null window as meaning the action has
		// been disposed.
		if (window == null) {
			throw new IllegalArgumentException();
		}

		this.workbenchWindow = window;
		setText(MessagesProvider.getString("LAYOUTMGR_MENU_FILE_EXIT"));
	    setToolTipText(MessagesProvider.getString("LAYOUTMGR_MENU_FILE_EXIT"));
		setActionDefinitionId("org.eclipse.ui.file.exit");
		// Registering as a listener is what lets processPocEvent update loggedIn, which ExitThread
		// waits on during logoff.
		PocClientApi.getInstance().addListener(this);
	}

	/**
	 * Called when exit action is performed
	 */
	public void run() {
		if (workbenchWindow == null) {
			// action has been disposed
			return;
		}
		
		try {
			// A false result means no exit button was chosen, so the workbench stays open.
			// Exceptions from the progress dialog are only printed, and the workbench still
			// closes.
			if(!cleanClose())
				return;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		PlatformUI.getWorkbench().close();
		
	}

	/**
	 * Disposes the action when exit occurs
	 */
	public void dispose() {
		// Clearing the window turns any later run() call into a no-op.
		workbenchWindow = null;
	}
	
	/**
	 * Monitor that ExitThread notifies when it ends; ExitRunnable waits on it for at most ten
	 * seconds.
	 */
	static Object token = new Object();
	
	/**
	 * One shared runnable instance is reused by every cleanClose call.
	 */
	private static IRunnableWithProgress exitRunnable = new ExitRunnable();

	/**
	 * close the pocclient application cleanly by logging off and disposing
	 * api and connection manager
	 * @return true if the application may close, false if the user cancelled
	 * @throws InvocationTargetException 
	 * @throws InterruptedException 
	 */
	public static boolean cleanClose() throws InvocationTargetException, InterruptedException {
		
		// Guards against starting a second shutdown, for example restartApplication called after
		// exit has begun; the caller is told that closing may go ahead.
		if (running) 
			return true;
	
		// Session values are copied into the static fields first, so the database steps below work
		// from one snapshot.
		if(PocClientApi.getInstance().isLoggedIn()) {
			mUsername = PocClientApi.getInstance().getSession().getUsername();
			mDomain = PocClientApi.getInstance().getSession().getDomain();
			mPassword = PocClientApi.getInstance().getSession().getPassword();
			mNemonic = PocClientApi.getInstance().getSession().getMnemonic();
			macceptancemode=PocClientApi.getInstance().getSession().getCallAcceptanceMode();
			
			
			// Button 0 keeps the state, button 1 discards it. Taking index 0 of the workbench
			// windows needs at least one open window. Any return value other than the two button
			// indices leads to return false below.
			dialog = new MessageDialog(
					PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
					MessagesProvider.getString("DIALOG_EXIT_TITLE"),
					null,  
					MessagesProvider.getString("DIALOG_EXIT_DESCRIPTION"),
					MessageDialog.INFORMATION, 
					new String[] { 
					MessagesProvider.getString("DIALOG_EXIT_BUTTON"), 
					MessagesProvider.getString("DIALOG_EXIT_BUTTON2"),
					}, 0);
			int result = dialog.open();
			
			// Both choices save the persistence file before the database work starts.
			if(result == 0 || result== 1)
			{
				try {
					PersistenceManager.getInstance().saveFile();
				} catch (IOException e2) {
					e2.printStackTrace();
				} catch (PersistenceManagerException e2) {
					e2.printStackTrace();
				}
			}
			
			if(result==0)
			{
				try {
					

					// The database path: when the omasdk.config property contains pocclient.xml,
					// that part is swapped for this file name. For example, C:\cfg\pocclient.xml
					// gives a database file in C:\cfg. replaceFirst treats the pattern as a regex
					// and the replacement's leading backslash as an escape, so no extra backslash
					// is added. Without the property, or with another file name, the bare name is
					// used.
					String dbName = "\\genaker3.db";
					
					String configurationFile = System.getProperty("omasdk.config");
					if(configurationFile != null)
					{
						 if(configurationFile.contains("pocclient.xml"))
						 {
							  dbName = configurationFile.replaceFirst("pocclient.xml", dbName);
						 }
					}
					
					// Loads the SQLite JDBC driver. If it is missing, ClassNotFoundException skips
					// all the database work in this branch, and shutdown continues.
					Class.forName("org.sqlite.JDBC");
					String path = "jdbc:sqlite:"+ dbName;
					Connection mConnection = DriverManager.getConnection(path);
					Statement statement = mConnection.createStatement();
					String sql;
	
					// The user table survives across exits and is emptied below. The groups table
					// is dropped and recreated, so it only ever holds the sessions of this exit.
					sql = "CREATE TABLE IF NOT EXISTS " + tableNameUser + " (" 
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, " + " username   VARCHAR(255) NOT NULL, "
							+ " domain   VARCHAR(255) NOT NULL, " + " password   VARCHAR(255) NOT NULL, " + " mnemonic   VARCHAR(255) NOT NULL)";
					statement.executeUpdate(sql);
	
					sql = "DROP TABLE IF EXISTS " + tableNameGroups;
					statement.executeUpdate(sql);
	
					sql = "CREATE TABLE IF NOT EXISTS " + tableNameGroups +" ("
						  + "ID INTEGER PRIMARY KEY AUTOINCREMENT, " + " groupId   VARCHAR(255) NOT NULL)";
					statement.executeUpdate(sql);
	
					
					// Cleaning already stored user information
					sql = "DELETE from " + tableNameUser;
					statement.executeUpdate(sql);
	
					
					
					// After the delete above, this leaves exactly one user row. String.valueOf
					// turns a null field into the text null, so the NOT NULL columns never reject
					// the insert.
					sql = "INSERT INTO " + tableNameUser + " (username, domain, password, mnemonic) " + "VALUES (?, ?, ?, ?);";
					PreparedStatement insertUser = mConnection.prepareStatement(sql);
					insertUser.setString(1, String.valueOf(mUsername));
					insertUser.setString(2, String.valueOf(mDomain));
					insertUser.setString(3, String.valueOf(mPassword));
					insertUser.setString(4, String.valueOf(mNemonic));
					insertUser.executeUpdate();
					insertUser.close();
	
					// Only sessions whose type equals 2 are stored, as one row per session holding
					// its group URI.
					Collection<PocSession> pocActiveSessions = PocManager.getInstance().getPocActiveSessions().values();
					
					for (PocSession session : pocActiveSessions) {
							String sipUri = session.getPocGroup().getUri().getUri();
							if(session.getPocSessionType() == 2) {
								sql = "INSERT INTO " + tableNameGroups + " (groupId) "+ "VALUES (?);";
								PreparedStatement insertGroup = mConnection.prepareStatement(sql);
								insertGroup.setString(1, String.valueOf(sipUri));
								insertGroup.executeUpdate();
								insertGroup.close();
							}
	
					}
					
					// The restore table is given no rows here; its presence is the marker of a
					// saved state, and the discard paths drop it.
					sql = "CREATE TABLE IF NOT EXISTS restore (" + "ID INTEGER)";
					statement.executeUpdate(sql);
					
					//Cleaning the table for Call Acceptance Mode
					sql = "DROP TABLE IF EXISTS " + tableCallAcceptanceMode;
					// Dropping and recreating this table means it holds a single row for the
					// current user after the insert below.
					statement.executeUpdate(sql);
					
					sql = "CREATE TABLE IF NOT EXISTS " + tableCallAcceptanceMode +" ("
											  + "ID INTEGER PRIMARY KEY AUTOINCREMENT, " + " username   VARCHAR(255) NOT NULL, "
											  + " acceptancemode   VARCHAR(255) NOT NULL)";
											statement.executeUpdate(sql);
											
											sql = "INSERT INTO " + tableCallAcceptanceMode + " (username, acceptancemode) " + "VALUES (?, ?);";
											PreparedStatement insertMode = mConnection.prepareStatement(sql);
											insertMode.setString(1, String.valueOf(mUsername));
											insertMode.setString(2, String.valueOf(macceptancemode));
											insertMode.executeUpdate();
											insertMode.close();
							
					
					// Any SQLException earlier in this branch skips the remaining steps. The error
					// is only printed, and shutdown goes on.
					statement.close();
	
				} catch (SQLException e) {
					e.printStackTrace();
				}catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
			} 
			else if(result==1)
			{
				try {
		
					 // In the discard branch, each delete runs in its own try, so a missing table,
					 // such as the tracked tables this class never creates, does not stop the
					 // rest.
					 String dbName = "\\genaker3.db";
					 String configurationFile = System.getProperty("omasdk.config");
					 if(configurationFile != null)
					 {
						  if(configurationFile.contains("pocclient.xml"))
						  {
							  dbName = configurationFile.replaceFirst("pocclient.xml", dbName);
						  } 
					 }
					
					Class.forName("org.sqlite.JDBC");
					String path = "jdbc:sqlite:"+ dbName;
					Connection mConnection = DriverManager.getConnection(path);
					Statement statement = mConnection.createStatement();
					String sql = "DELETE from "+ tableNameGroups;
					try {
						statement.executeUpdate(sql);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					sql = "DELETE from "+ tableNameUser;
					try {
						statement.executeUpdate(sql);
					} catch (SQLException e) {
						e.printStackTrace();
					}
	
					callAcceptanceMode(mConnection);
					
					
					
					// Dropping the restore marker leaves no saved state to restore at the next
					// login.
					sql = "DROP TABLE IF EXISTS restore";
					
					try {
						statement.executeUpdate(sql);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					
					try {
					sql = "DELETE from "+ tableNameTrackedUsers;
						statement.executeUpdate(sql);
					} catch (SQLException e) {
						e.printStackTrace();
					}
	
					
					try {
					sql = "DELETE from "+ trackedLocation;
					statement.executeUpdate(sql);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					statement.close();
				} catch (ClassNotFoundException e) {
				    e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			
				
			} 
			else
			{
				// No button was chosen, so no database change is made and shutdown is not started.
				return false;
			}

		}
		else
		{

			try {
				
				// No user is logged in, so the stored state is cleared as in the discard branch.
				// Here, though, the group and user deletes share the outer try, so if either
				// throws, the remaining cleanup is skipped.
				String dbName = "\\genaker3.db";
				
				String configurationFile = System.getProperty("omasdk.config");
				if(configurationFile != null)
				{
					 if(configurationFile.contains("pocclient.xml"))
					 {
						  dbName = configurationFile.replaceFirst("pocclient.xml", dbName);
					 }
				}
				
				Class.forName("org.sqlite.JDBC");
				String path = "jdbc:sqlite:"+ dbName;
				Connection mConnection = DriverManager.getConnection(path);
				Statement statement = mConnection.createStatement();
				String sql = "DELETE from "+ tableNameGroups;
				statement.executeUpdate(sql);
				sql = "DELETE from "+ tableNameUser;
				statement.executeUpdate(sql);

				callAcceptanceMode(mConnection);
	
				sql = "DROP TABLE IF EXISTS restore";
				statement.executeUpdate(sql);

				try{
					sql = "DELETE from " + tableNameTrackedUsers;
					statement.executeUpdate(sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}

				try{
					sql = "DELETE from " + trackedLocation;
					statement.executeUpdate(sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				statement.close();
			} catch (ClassNotFoundException e) {
	            e.printStackTrace();
	        } catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		

		// Both flags are set before the progress dialog, so a reentrant cleanClose returns at once
		// and isExitInitiated reports true during shutdown.
		running = true;
		exitInitiated = true;
		
		ProgressMonitorDialog progress = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		progress.setCancelable(false);
		// With fork true, exitRunnable runs off the UI thread, and with cancelable false no cancel
		// is offered. run blocks until ExitRunnable.run returns.
		progress.run(true, false, exitRunnable);
		
		
		// ExitRunnable can return while ExitThread is still working, so this loop polls every 500
		// ms until either of them clears running.
		while(running)
		{
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Save the state of the POC-client
	 * Creates the RESTORE table
	 */
	public static synchronized void saveState()
	{
		try {
			
			// Uses the same path rule as cleanClose. It only creates the restore marker table and
			// touches no other table.
			String dbName = "\\genaker3.db";
			
			String configurationFile = System.getProperty("omasdk.config");
			if(configurationFile != null)
			{
				 if(configurationFile.contains("pocclient.xml"))
				 {
					  dbName = configurationFile.replaceFirst("pocclient.xml", dbName);
				 }
			}
			
			Class.forName("org.sqlite.JDBC");
			String path = "jdbc:sqlite:"+ dbName;
			Connection mConnection = DriverManager.getConnection(path);
			Statement statement = mConnection.createStatement();
			String sql = "CREATE TABLE IF NOT EXISTS restore (" +
			  "ID INTEGER)";
			statement.executeUpdate(sql);
			statement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @see net.ralmevan.pocclientoma.api.IPocClientListener#processBuddyList(net.ralmevan.pocclientoma.contacts.BuddyList)
	 * @param buddyList
	 */
	public void processBuddyList(BuddyList buddyList) {
		
		
	}

	/**
	 * @see net.ralmevan.pocclientoma.api.IPocClientListener#processPocEvent(net.ralmevan.pocclientoma.persistence.PoCEvent)
	 * @param event
	 */
	public void processPocEvent(PoCEvent event) {
		// Only response events matter here: a logged-in response sets the flag, a logged-off or
		// forced-logged-off response clears it, and every other event leaves it unchanged.
		if (event.getResponseEvent() != null) {
			ResponseEvent responseEvent = event.getResponseEvent();
			if (responseEvent.getLoggedIn() != null) {
				loggedIn = true;
			} else if (responseEvent.getLoggedOff() != null) {
				loggedIn = false;
			} else if (responseEvent.getForcedLoggedOff() != null) {
				loggedIn = false;
			}
		}
		
	}

	/**
	 * @see net.ralmevan.pocclientoma.api.IPocClientListener#processPocHistoryHistory(net.ralmevan.pocclientoma.persistence.History)
	 * @param history
	 */
	public void processPocHistoryHistory(History history) {
		
		
	}
	/**
	 * Clears the stored call acceptance mode. Opens its own connection in place of
	 * the given one and closes it afterwards.
	 * @param mConnection
	 */
	private static void callAcceptanceMode(Connection mConnection) {
		
		Statement statement=null;
		ResultSet rs=null;
		
		try {
			
			
			String dbName = "\\genaker3.db";
			String configurationFile = System.getProperty("omasdk.config");
			if(configurationFile != null)
			{
				 if(configurationFile.contains("pocclient.xml"))
				 {
					  dbName = configurationFile.replaceFirst("pocclient.xml", dbName);
				 }
			}
			
			Class.forName("org.sqlite.JDBC");
			String path = "jdbc:sqlite:"+ dbName;
			mConnection = DriverManager.getConnection(path);
			statement = mConnection.createStatement();
			
			String sql = "DELETE from "+ tableCallAcceptanceMode;
			rs=statement.executeQuery(sql);
			
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The result set, statement and connection are closed in that order, each in its own
			// try, so one failing close does not skip the others.
			try{
				if(rs!=null){
					rs.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(statement!=null){
					statement.close();	
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				if(mConnection!=null){
					mConnection.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
		}
		
	}

	/**
	 * Returns true from the moment cleanClose starts the shutdown.
	 */
	public static boolean isExitInitiated() {
		return exitInitiated;
	}
	
	/**
	 * The restart happens only when cleanClose agrees. It is posted with asyncExec, so it runs
	 * later on the UI thread after this call returns, by which point the shutdown has already
	 * disposed the API. If a shutdown is already running, cleanClose returns true here and the
	 * restart proceeds directly.
	 */
	public static void restartApplication() {
		try {
			if(cleanClose()) {
				logger.info("Restarting Application.");
			    PlatformUI.getWorkbench().getDisplay().asyncExec( new Runnable() {
			      public void run() {
			        PlatformUI.getWorkbench().restart();
			      }
			    } );
			} else {
				logger.info("User refused to restart application.");
			}
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}


	
}
