/*
 * Eclipse startup hook that creates the call box manager, starts an automatic login in the
 * background, and disposes call box resources after the workbench shuts down. Login credentials
 * come first from the first row of a table in a SQLite file. When no row was read, the last logon
 * user recorded by PocClientApi's history is used instead, but only if automatic login is enabled
 * for that user. callAcceptanceMode reads a stored mode from the same file with its own connection
 * and returns "normal" when none is found.
 */
package net.ralmevan.juliet.ui.callbox;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.ralmevan.juliet.BaloonManager;
import net.ralmevan.juliet.ui.LoginJobThread;
import net.ralmevan.juliet.ui.callbox.abstractwindows.CallBox;
import net.ralmevan.juliet.ui.callbox.abstractwindows.EmergencyCallCB;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.persistence.LogonUser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

public class StartUpManager implements IStartup, IWorkbenchListener {

	/**
	 * databaseName starts with a backslash. With omasdk.config set to "C:\conf\pocclient.xml",
	 * replaceFirst treats that backslash in the replacement as an escape and drops it, giving
	 * "C:\conf\genaker3.db". Without the property, the literal "\genaker3.db" is used as the path.
	 */
	private static final String tableNameUser = "ralmevan";
	private static final String tableNameGroups = "ralmevanGroups";
	private static final String databaseName = "\\genaker3";
	private static final String tableCallAcceptanceMode = "CallAcceptanceMode";

	private static Logger logger = LogManager.getLogger(StartUpManager.class.getName());


	/**
	 * The listener is registered first so that postShutdown is delivered to this object. The
	 * manager is created before the autologin thread starts.
	 */
	public void earlyStartup() {
		PlatformUI.getWorkbench().addWorkbenchListener(this);
		logger.debug("StartUpManager.earlyStartup() Executed to initialize CallBox Manger");
		// initialize callbox manager
		CallBoxManager.getInstance();
		
		logger.info("plugin net.ralmevan.juliet.ui.callBox activated!");
		System.err.println("------------------------------- StartUpManager --------------------------------------");
		autologin();
	}

	/**
	 * The manager's dispose is wrapped in its own try, so the static CallBox and EmergencyCallCB
	 * disposal still runs if it throws.
	 */
	public void postShutdown(IWorkbench workbench) {
		logger.info("cleaning resources for plugin net.ralmevan.juliet.ui.callBox");
    	try {
    	   CallBoxManager.getInstance().dispose();
    	}catch(Exception ex) {ex.printStackTrace();}
		CallBox.disposeUIComponents();
		EmergencyCallCB.disposeUIComponents();
		logger.info("end cleaning resources");
	}

	/**
	 * Never vetoes shutdown, whether or not it is forced.
	 */
	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		return true;
	}

	/**
	 * Runs on a separate thread, so the database read and the privacy check do not block
	 * earlyStartup.
	 */
	private void autologin()
	{
		new Thread()
		{
			public void run()
			{

				boolean hasSessionSaved = false;
				// Read before the try because both the saved-row path and the fallback path depend
				// on it.
				LogonUser lu = PocClientApi.getInstance().getLogonHistoryManager().getLastLogonUser();

				try {

					String dbName = databaseName + ".db";
					String configurationFile = System.getProperty("omasdk.config");
					// The database file is placed beside the configuration file only when the
					// property's value contains "pocclient.xml". Otherwise the default name is
					// kept.
					if (configurationFile!=null) {
						if (configurationFile.contains("pocclient.xml")) {
							dbName = configurationFile.replaceFirst("pocclient.xml", dbName);
						}
					}

					Class.forName("org.sqlite.JDBC");
					String path = "jdbc:sqlite:" + dbName;

					Connection mConnection = DriverManager.getConnection(path);
					Statement statement = mConnection.createStatement();

					String sql = "SELECT * from "+tableNameUser;
					ResultSet rs = statement.executeQuery(sql);
					// Only the first row is read. A row is ignored when lu is null, and in that
					// case the fallback below is also skipped, so no login happens at all.
					if(rs.next() && lu != null){
						String mUsername = rs.getString("username");
						String mDomain = rs.getString("domain");
						String mPassword = rs.getString("password");
						String mNemonic = rs.getString("mnemonic");
						String callAcceptanceMode = callAcceptanceMode();
						//Apply existing call Acceptance mode stored 
						PocClientApi.getInstance().setCallAcceptanceMode(callAcceptanceMode);
					
						// Credentials come from the database row, while the remind and auto-login
						// flags and the privacy timestamp come from lu. The thread starts only if
						// privacyAccepted returns true.
						LoginJobThread loginJobThread = new LoginJobThread(true, mUsername,mDomain,mPassword,mNemonic, lu.isIsUserRemindingEnable(), lu.isIsPasswordRemindingEnable(), lu.isIsAutomaticLoginEnable(), null, lu.getPrivacyAcceptedTimestamp());
						if(loginJobThread.privacyAccepted(true, mUsername, mDomain))
							loginJobThread.start();

						statement.close();
						// Set even when privacyAccepted returned false. The fallback is then
						// skipped and the balloon is still shown.
						hasSessionSaved = true;
					}
				} catch ( ClassNotFoundException e ) {
					e.printStackTrace();
				} catch (SQLException e) {
				}

				// The fallback runs when no row was used: the table was empty, lu was null, the
				// driver class was missing, or any SQLException was raised, which is swallowed
				// silently. It passes all three remind flags as true.
				if(hasSessionSaved == false)
				{
					if(lu != null && lu.getIsAutomaticLoginEnable())
					{
						LoginJobThread loginJobThread = new LoginJobThread(true, lu.getUser(), lu.getDomain(), lu.getPassword(), lu.getMnemonic(), true, true, true, null, lu.getPrivacyAcceptedTimestamp());
						if(loginJobThread.privacyAccepted(true, lu.getUser(), lu.getDomain()))
							loginJobThread.start();
					}
				}
				else {
					BaloonManager.showBallon(net.ralmevan.juliet.MessagesProvider.getString("BALOON_PERSISTANCE"));
				}



			}
		}.start();
	}
	
	/**
	 * Returns "normal" unless the first row of CallAcceptanceMode has a non-null acceptancemode
	 * value. An empty table, a missing table or a missing driver all leave the default, with the
	 * exception printed.
	 */
	public String callAcceptanceMode() {
	String macceptancemode = "normal";
	Connection mConnection = null;
    Statement statement = null;
    ResultSet rs =null;
	try {
		

		String dbName = databaseName + ".db";
		String configurationFile = System.getProperty("omasdk.config");
		if (configurationFile!=null) {
			if (configurationFile.contains("pocclient.xml")) {
				dbName = configurationFile.replaceFirst("pocclient.xml", dbName);
			}
		}

		Class.forName("org.sqlite.JDBC");
		String path = "jdbc:sqlite:" + dbName;
		mConnection = DriverManager.getConnection(path);
		 statement = mConnection.createStatement();

		String sql = "SELECT * from "+tableCallAcceptanceMode;
		 rs = statement.executeQuery(sql);
		if(rs.next()) {
			
			if(rs.getString("acceptancemode")!= null)
				macceptancemode = rs.getString("acceptancemode");
			}
		
	}catch(SQLException sql){
		sql.printStackTrace();
	}catch (ClassNotFoundException e) {
		e.printStackTrace();
	}finally {
		// Closes the result set, then the statement, then the connection, each in its own try, so
		// a failure closing one does not stop the others from closing.
		try {
			if(rs != null){
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(statement != null){
				statement.close();
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(mConnection != null){
				mConnection.close();
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	return macceptancemode;
		
	}


}
