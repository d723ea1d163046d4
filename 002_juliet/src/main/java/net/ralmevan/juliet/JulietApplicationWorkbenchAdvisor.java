package net.ralmevan.juliet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.StringTokenizer;

import net.ralmevan.pocclientoma.api.ConfigurationManager;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.bom.LogonHistoryManager;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.persistence.PersistenceManager;
import net.ralmevan.pocclientoma.persistence.PocClient;
import net.ralmevan.pocclientoma.persistence.PocServerConfiguration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * On initialize, points the SDK data system properties at files in the user or install area,
 * replacing invalid ones from install samples. It then starts the SDK managers and applies
 * preference values.
 */
public abstract class JulietApplicationWorkbenchAdvisor extends WorkbenchAdvisor {
	
	private static Logger logger = LogManager.getLogger(JulietApplicationWorkbenchAdvisor.class.getName());
	
	/**
	 * Returns the absolute path where the user data (logs, preferences store sound recordings, etc.) for an user, is stored.
	 * 
	 * <p> The value returned by the method is system dependant, so the path string is built with the {@link File#separatorChar} characters.
	 * 
	 * @return Absolute path where stored the user data.
	 */
	public static String getUserDataPath() {
		// The property must be set; getDirectoryFor throws NullPointerException on null.
		String osgiUserAreaDir = System.getProperty("osgi.user.area");
		osgiUserAreaDir = getDirectoryFor(osgiUserAreaDir);
		
		return osgiUserAreaDir.substring(0, (osgiUserAreaDir.lastIndexOf(File.separatorChar)+1) );
	}

	/**
	 * Returns the absolute path where product data (libraries, images, etc.) is stored.
	 * 
	 * <p> The value returned by the method is system dependant, so the path string is built with the {@link File#separatorChar} characters.
	 * 
	 * @return Absolute path where stored the product data.
	 */
	public static String getInstallDataPath() {
		String osgiInstallAreaDir = System.getProperty("osgi.install.area");
		osgiInstallAreaDir = getDirectoryFor(osgiInstallAreaDir);
		
		// Always appends one separator, unlike getUserDataPath, which cuts after the last one.
		return new StringBuilder(osgiInstallAreaDir).append(File.separatorChar).toString();
	}
	
	/**
	 * Sets the data path for a system property
	 * 
	 * @param key
	 *            Property key
	 * @param fileName
	 *            Property file name
	 */
	public static void setSystemProperty(String key, String fileName) {
		String propertyData = System.getProperty(key);
		logger.trace(new StringBuilder("key = ").append(key).append(", fileName = ").append(fileName).append(", propertyData = ").append(propertyData).toString());
		// A property that is already set, for example from the command line, wins: no file is
		// checked, copied or chosen.
		if (propertyData == null) {
			logger.trace(new StringBuilder("User data: ").append(getUserDataPath()).toString());
			logger.trace(new StringBuilder("Install data: ").append(getInstallDataPath()).toString());

			boolean validFile = false;
			String propertiesFile = null;
			if (key.equals("PocServerConfiguration.data")) {
				
				// The presence of this marker file in the user area decides whether the server
				// configuration is taken from the user area or the install area.
				if (new File(new StringBuilder(getUserDataPath()).append("dummyforconfig.txt").toString()).exists()){
					propertiesFile = new StringBuilder(getUserDataPath()).append(fileName).toString();
				} else {
					propertiesFile = new StringBuilder(getInstallDataPath()).append(fileName).toString();
				}
			} else {
				propertiesFile = new StringBuilder(getUserDataPath()).append(fileName).toString();
			}

			File config = new File(propertiesFile);

			// A missing or empty file counts as invalid. Files for the two keys below are checked
			// by unmarshalling; any other existing non-empty file is accepted.
			if (config.exists() && config.isFile() && config.length() > 0) {

				if (key.equals("pocclient.data")) {
					validFile = isValidFile(config);
				} else if (key.equals("PocServerConfiguration.data")) {
					validFile = isValidPocServerConfigFile(config);
				} else {
				  validFile = true;
				}
			}

		  // special case, we have a user area directory but no file name
			if (config.isDirectory()) {
				// A directory counts as valid, as with "recording.folder", whose name ends in a
				// separator.
				validFile = true;
			}

		  // special case - omasdk.config is always replaced from the sample file
		  if ("omasdk.config".equals(key)) {
			  validFile = false;
		  }
			// The file is deleted and replaced by the sample of the same name from the install
			// area. If that sample is missing, nothing is copied.
			if (validFile == false) {
				logger.warn("Persistence file needs to be replaced.");

				String sampleFile = new StringBuilder(getInstallDataPath()).append(fileName).toString();
				logger.trace(new StringBuilder("sampleFile: ").append(sampleFile).toString());
				File src = new File(sampleFile);
				File dir = new File(getUserDataPath());
				File dst = new File(propertiesFile);

				// delete the old file (if it exists), unless it is the sample itself
				boolean sampleIsTarget = src.getAbsoluteFile().equals(dst.getAbsoluteFile());
				if (!sampleIsTarget) {
					config.delete();
				}

				if (src.exists() && !sampleIsTarget) {
					try {
						dir.mkdirs();
						if (src.isDirectory()) {
							dst.mkdirs();
						} else {
							dst.createNewFile();
							copy(src, dst);
						}
						logger.info("Persistence file successfully replaced");
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					logger.trace(new StringBuilder("ERROR: Sample file ").append(sampleFile).append("doesn't exist!").toString());
				}
			}

			// The property is set to the chosen path even if the copy failed or never happened.
			System.setProperty(key, propertiesFile);
		} 
	}

	/**
	 * Copies a file to another file.
	 * 
	 * @param src
	 *            Source file.
	 * @param dst
	 *            Destination file.
	 * @throws IOException
	 *             Thrown in case of error when copying the file.
	 */
	private static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		// Transfer the file content bytes
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Check whether the file is a valid PocClient persistence file.
	 * 
	 * @param file
	 *            the file to check
	 * 
	 * @return true if it is a valid PocClient persistence file, false otherwise
	 */
	public static boolean isValidFile(File file) {
		// Any exception while reading or unmarshalling counts as invalid. The reader is closed on
		// every path.
		InputStreamReader fileReader = null;
		try {
			fileReader = new InputStreamReader(new FileInputStream(file));
			PocClient.unmarshal(fileReader);
		} catch (ValidationException e) {
			return false;
		} catch (MarshalException e) {
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					logger.warn("Unable to close fileReader");
				}
			}
		}

		return true;
	}

	/**
	 * Check whether the file is a valid PocServerConfiguration file.
	 * 
	 * @param file
	 *            the file to check
	 * 
	 * @return true if it is a valid PocServerConfiguration file, false otherwise
	 */
	public static boolean isValidPocServerConfigFile(File file) {
		InputStreamReader fileReader = null;
		try {
			fileReader = new InputStreamReader(new FileInputStream(file));
			PocServerConfiguration.unmarshal(fileReader);
		} catch (ValidationException e) {
			return false;
		} catch (MarshalException e) {
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					logger.warn("Unable to close fileReader");
				}
			}
		}

		return true;
	}

	/**
	 * Returns the directory correctly treatened. Basically, it assures that is returned with the correct file system separation character.
	 * 
	 * @param path
	 *            Directory to treat.
	 * 
	 * @return The directory correctly treatened.
	 */
	public static String getDirectoryFor(String path) {
		// path must be non-null. Both kinds of slash become the platform separator, then a "file:"
		// prefix is removed, and on Windows the separator after it too. On
		// Windows, "file:/C:/x/" becomes "C:\x\"; elsewhere "file:/home/x/" becomes "/home/x/".
		String finalPath = new String(path);
		finalPath = finalPath.replace('\\', File.separatorChar);
		finalPath = finalPath.replace('/', File.separatorChar);
		if (finalPath.startsWith(new StringBuilder("file:").append(File.separatorChar).toString())) {
			finalPath = finalPath.substring(File.separatorChar == '/' ? "file:".length() : new StringBuilder("file:").append(File.separatorChar).toString().length());
		}
		return finalPath;
	}

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		// Any exception below is logged and swallowed, so the workbench starts with whatever had
		// been initialized up to that point.
		try {
			// All data properties are set before the SDK managers below are initialized.
			// "gbroker.data" is set only when a license is in use.
			setSystemProperty("org.castor.user.properties.location", "castor.properties");
			setSystemProperty("omasdk.config", "pocclient.xml");
			if (ProductConfiguration.isLicenseInUse()) {
				setSystemProperty("gbroker.data", "gbroker.xml");
			}
			setSystemProperty("pocclient.data", "data.dat");
			setSystemProperty("PocServerConfiguration.data", "pocserverconfiguration.dat");
			setSystemProperty("recording.data", "recording.xml");
			setSystemProperty("recording.folder", new StringBuilder("recording").append(File.separatorChar).toString());
			
			// Every start begins with "loginSuccess" set to "false".
			System.setProperty("loginSuccess", "false");
			
			logger.info("Init");

			PocClientApi.getInstance().getConfigurationManager().initialize();
			logger.info("Configuration manager initialized");
			PersistenceManager.getInstance();
			logger.info("Persistence manager initialized");
			LogonHistoryManager.initialize();
			logger.info("Logon history manager initialized");
			ConfigurationManager.getInstance().getConfiguration().getGeneral().setAdvancedGroupBehavior(true);
			
			ErrorManager.initialize();
			logger.info("Error manager initialized");
			
			ScopedPreferenceStore preferences = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet");
			// when true, the OMA SDK will do a presence subscription and report
			// online / offline / etc information
			// when false, no information about online users and presence updates
			// will be reported.
			PocClientApi.getInstance().setPresenceSubscription(preferences.getBoolean("P_PRESENCE_INFO"));
			PocClientApi.getInstance().setXDMAvailability(preferences.getBoolean("PREFERENCES_XDM_SETTINGS_ENABLED"));
			PocClientApi.getInstance().setXdmGroupsActive(preferences.getBoolean("GROUPS_IN_XDM"));
			PersistenceManager.getInstance().startTimerToSavePersistenceData(
					preferences.getInt("P_TIMER_PERSISTENCE_FILE_SAVE"));

			PersistenceManager.getInstance().startTimerToAutoPurge(preferences.getInt("P_TIME_PURGE_HISTORY_DATA"));

			BuddyListManager.getInstance().setTemporaryGroupName(MessagesProvider.getString("TEMPORARY_GROUP_NAME"));
			
			// Proxy properties are written only when the checkbox is set; otherwise existing JVM
			// proxy settings are left as they are.
			if(preferences.getBoolean("PREFERENCES_HTTP_PROXY_BLOCK_CHECKED")) {
				System.setProperty("http.proxyHost", preferences.getString("PREFERENCES_HTTP_PROXY_HOST"));
				System.setProperty("http.proxyPort", preferences.getString("PREFERENCES_HTTP_PROXY_PORT"));
				System.setProperty("http.proxyUser", preferences.getString("PREFERENCES_HTTP_PROXY_USERNAME"));
				System.setProperty("http.proxyPassword", preferences.getString("PREFERENCES_HTTP_PROXY_PASSWORD"));
			}	
			
			// Border and title colours come from IBaloonColors, the custom-area colours from the
			// preference store. Each is applied only when it parses to three values.
			String pref = IBaloonColors.getInstance().getString("P_TRAYWINDOW_COLOR_BORDER");
			int[] ret = getRGBColor(pref);
			if(ret.length == 3){
				CustomTrayWindow.setBorder(ret[0],ret[1],ret[2]);
			}
			pref = IBaloonColors.getInstance().getString("P_TRAYWINDOW_COLOR_TITLE_BACKGROUND");
			ret = getRGBColor(pref);
			if(ret.length == 3){
				CustomTrayWindow.setTitleBackground(ret[0],ret[1],ret[2]);
			}
			pref = preferences.getString("TRAYWINDOW_COLOR_CUSTOMAREA_BACKGROUND");
			ret = getRGBColor(pref);
			if(ret.length == 3){
				CustomTrayWindow.setCustomAreaBackground(ret[0],ret[1],ret[2]);
			}
			pref = preferences.getString("TRAYWINDOW_COLOR_CUSTOMAREA_BORDER");
			ret = getRGBColor(pref);
			if(ret.length == 3){
				CustomTrayWindow.setCustomAreaBorder(ret[0],ret[1],ret[2]);
			}			
			
		} catch (Exception e) {
			logger.error(new StringBuilder("Error when initializing SDK:").append(e.getMessage()).toString());
			e.printStackTrace();
		}
	}

	/**
	 * Parses "r,g,b": "255,128,0" gives {255,128,0}, and "1,2,3,4" gives {1,2,3}. Null, empty or
	 * non-numeric input such as " 128" gives an empty array. Values are not range-checked. Fewer
	 * than three tokens throws NoSuchElementException, which is not caught here.
	 */
	public int[] getRGBColor(String colorRGB) {
		if(colorRGB == null || colorRGB.isEmpty()){
			logger.warn("colorRGB value invalid!");
			return new int[0];
		}
		try{
			StringTokenizer st = new StringTokenizer(colorRGB,",");
			int r = Integer.parseInt(st.nextToken());
			int g = Integer.parseInt(st.nextToken());
			int b = Integer.parseInt(st.nextToken());
			int[] res = new int[3];
			res[0] = r;
			res[1] = g;
			res[2] = b;
			return res;
		}catch(java.lang.NumberFormatException ex){
			logger.error(new StringBuilder("Can't parse RGB color: ").append(colorRGB).append(", ex: ").append(ex.getMessage()).toString());
			return new int[0];
		}
	}
	
}
