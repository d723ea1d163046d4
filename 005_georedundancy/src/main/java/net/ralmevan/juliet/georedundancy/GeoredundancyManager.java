/*
 * Polls a site-status resource on the server in use every 30 seconds and switches the SDK
 * configuration between a MAIN and a SECONDARY connection profile when the current site fails and
 * the other one answers. initialize reads both profiles from ConfigurationManager, and starts the
 * background loop only when the default profile is MAIN and a SECONDARY profile exists; finalize
 * clears mRunning so the loop ends. In each cycle makeRequest classifies the current site,
 * isOtherSiteOk probes the alternative, and switchProfile flips mMonitoredServer and writes the
 * new registrar address and XCAP root URI back to the SDK configuration. After a switch, a
 * logged-in client is forced to log off. mMonitoredServer is the state shared by these methods,
 * and it decides which profile counts as current.
 */
package net.ralmevan.juliet.georedundancy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import net.ralmevan.omasdk.configuration.ConfigurationException;
import net.ralmevan.pocclientoma.api.ConfigurationManager;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.persistence.ConnectionProfile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GeoredundancyManager {

	private static Logger logger = LogManager.getLogger(GeoredundancyManager.class.getName());
	
	/**
	 * Result codes from makeRequest: 0 when the site-status body is exactly "0", 1 for any other
	 * body, and 2 when the request throws.
	 */
	private static final int STATUS_OK = 0;
	private static final int STATUS_NOT_OK = 1;
	private static final int STATUS_NOT_RESPONDING = 2;

	private static final String ID_MAIN_PROFILE = "MAIN";
	private static final String ID_SECONDARY_PROFILE = "SECONDARY";

	private static final GeoredundancyManager mInstance = new GeoredundancyManager();

	private ConnectionProfile mMainProfile = null;
	private ConnectionProfile mSecondaryProfile = null;
	/**
	 * Compared with each profile's POC service address to pick the current profile; any value that
	 * is not the MAIN address is treated as SECONDARY.
	 */
	private String mMonitoredServer = null;
	private boolean mRunning = false;
	/**
	 * Counts consecutive STATUS_NOT_RESPONDING cycles; it is reset on any other result and when a
	 * switch happens.
	 */
	private int mRetry = 0;
	private SSLSocketFactory mSslSocketFactory = null;
	private HostnameVerifier mHostnameVerifier = null;
	
	public static GeoredundancyManager getInstance() {
		return mInstance;
	}

	/**
	 * Each call that reaches startMonitoring starts one more "GeoRed" thread, so this is meant to
	 * run once.
	 */
	public void initialize(){
		this.logger.debug("initialize");
		
		if(!ConfigurationManager.getInstance().getValidateCert()){
			try {
		        SSLContext sslcontext = SSLContext.getInstance("SSL");
		        sslcontext.init(null, new TrustManager[]{new X509TrustManager() {
	            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
	                return null;
	            }
	            public void checkClientTrusted(X509Certificate[] certs, String authType) {}
	            public void checkServerTrusted(X509Certificate[] certs, String authType) {}
	        }}, null);
		        mSslSocketFactory = sslcontext.getSocketFactory();
		        mHostnameVerifier = new HostnameVerifier() {
	            @Override
	            public boolean verify(String hostname, SSLSession session) {
	                return true;
	            }
	        };
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
		
		// If the default profile is not MAIN, or no SECONDARY exists, the profile fields stay null
		// and no thread is started.
		ConnectionProfile mainProfile = ConfigurationManager.getInstance().getDefaultConnectionProfile();
		if(ID_MAIN_PROFILE.equals(mainProfile.getId())){
			ConnectionProfile secondatyProfile = ConfigurationManager.getInstance().getConnectionProfile(ID_SECONDARY_PROFILE);
			if(secondatyProfile != null){
				mMainProfile = mainProfile;
				mSecondaryProfile = secondatyProfile;
				// Monitoring always begins with the main site as the current one.
				mMonitoredServer = mMainProfile.getPocService().getServerAddress();
				startMonitoring();
			}
		}
	}
	
	/**
	 * The loop sees mRunning as false only when it next checks the flag, which can be up to one
	 * 30-second sleep later; PocClientApi is told that monitoring is off.
	 */
	public void finalize(){
		this.logger.debug("finalize");
		mRunning = false;
		PocClientApi.getInstance().setGeoRedMonitoring(mRunning);
	}
	
	private void startMonitoring(){
		this.logger.debug("startMonitoring");
		// Set before the thread starts, so the loop condition holds on its first check.
		mRunning = true;
		PocClientApi.getInstance().setGeoRedMonitoring(mRunning);
		
		new Thread(new Runnable() {
			public void run() {
				
				while(mRunning){
					int result = makeRequest();
					// A healthy current site still leads to a switch when the current site is
					// SECONDARY and MAIN answers OK.
					if(result == STATUS_OK){
						logger.debug("current site STATUS_OK");
						mRetry = 0;
						if(mMonitoredServer.equals(mSecondaryProfile.getPocService().getServerAddress())){
							if(isOtherSiteOk()){
								logger.debug("SECONDARY site STATUS_OK and MAIN site STATUS_OK -> switch back to MAIN");
								switchProfile();
								if(PocClientApi.getInstance().isLoggedIn()){
									PocClientApi.getInstance().newForceLogoff(false, true);
								}
							}
						}
					} else if(result == STATUS_NOT_OK) {
						logger.debug("current site STATUS_NOT_OK");						
						mRetry = 0;
						// On an explicit NOT_OK the switch happens at once, with no retries.
						if(isOtherSiteOk()){
							logger.debug("other site STATUS_OK");
							switchProfile();
							if(PocClientApi.getInstance().isLoggedIn()){
								PocClientApi.getInstance().newForceLogoff(false, true);
							}
						} else {
							logger.debug("other site STATUS_NOT_OK");
							// When neither site answers OK and the current one is SECONDARY, the
							// loop goes back to MAIN even though MAIN was not confirmed healthy.
							if(mMonitoredServer.equals(mSecondaryProfile.getPocService().getServerAddress())){
								logger.debug("MAIN site STATUS_NOT_OK and SECONDARY site STATUS_NOT_OK -> switch back to MAIN");
								switchProfile();
								if(PocClientApi.getInstance().isLoggedIn()){
									PocClientApi.getInstance().newForceLogoff(false, true);
								}
							}
						}
					} else if(result == STATUS_NOT_RESPONDING) {
						logger.debug("current site STATUS_NOT_RESPONDING -> retry="+mRetry);
						// A switch needs three failures in a row: 0→1, 1→2, then 2→3 passes the
						// check below, so it happens on the third cycle, about a minute after the
						// first failure.
						mRetry++;
						if(mRetry >= 3){
							if(isOtherSiteOk()){
								logger.debug("other site STATUS_OK");
								mRetry = 0;
								switchProfile();
								if(PocClientApi.getInstance().isLoggedIn()){
									PocClientApi.getInstance().newForceLogoff(false, true);
								}
							} else {
								logger.debug("other site STATUS_NOT_OK");
								// On MAIN with both sites down, mRetry is not reset, so every
								// later non-responding cycle probes the other site again.
								if(mMonitoredServer.equals(mSecondaryProfile.getPocService().getServerAddress())){
									logger.debug("MAIN site STATUS_NOT_OK and SECONDARY site STATUS_NOT_OK -> switch back to MAIN");
									mRetry = 0;
									switchProfile();
									if(PocClientApi.getInstance().isLoggedIn()){
										PocClientApi.getInstance().newForceLogoff(false, true);
									}
								}
							}
						}
					}
					try {
						// The 30-second sleep is not shortened by an interrupt; the interrupt is
						// swallowed and the loop checks mRunning.
						Thread.sleep(30 * 1000);
					} catch (InterruptedException e) {}
				}
				logger.debug("startMonitoring -> end");
			}
		}, "GeoRed").start();
	}
	
	private int makeRequest(){
		
		try {
			// The registrar address in the SDK configuration takes precedence, so a change made
			// outside this class becomes the monitored server before the probe.
			if(mMonitoredServer != null && !mMonitoredServer.equals(PocClientApi.getInstance()
					.getConfiguration().getSip().getRegistrar().getAddress())){
				logger.debug("Dispatcher not monitoring correct server, update monitored server!");
				mMonitoredServer = PocClientApi.getInstance().getConfiguration().getSip().getRegistrar().getAddress();
			}
		} catch (ConfigurationException | FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
		logger.debug("makeRequest -> server: "+mMonitoredServer);
		String rootXcapUri;
		// An address that matches neither profile falls through to the SECONDARY XCAP root.
		if(mMonitoredServer.equals(mMainProfile.getPocService().getServerAddress())){
			rootXcapUri = mMainProfile.getXdmService().getXCapRootUri();
		} else {
			rootXcapUri = mSecondaryProfile.getXdmService().getXCapRootUri();
		}
		return makeRequest(rootXcapUri);
	}

	private int makeRequest(String rootXcapUri){
		try {

			// The request is a GET on <root>/site-status with 5-second connect and read timeouts,
			// and caching is disabled so each cycle sees a fresh status.
			URL url = new URL(rootXcapUri+"/site-status");
			logger.debug("makeRequest -> URL: "+url);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			if(con instanceof HttpsURLConnection && mSslSocketFactory != null && mHostnameVerifier != null){
				((HttpsURLConnection) con).setSSLSocketFactory(mSslSocketFactory);
				((HttpsURLConnection) con).setHostnameVerifier(mHostnameVerifier);
			}
			con.setRequestMethod("GET");
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			con.setUseCaches(false);
			con.setRequestProperty("Cache-Control", "max-age=0,no-cache");
			con.setRequestProperty("Pragma", "no-cache");
			BufferedReader in = new BufferedReader(
					new InputStreamReader(con.getInputStream()));
			String inputLine;
			StringBuffer content = new StringBuffer();
			// Lines are joined without separators, so a body of "0" followed by a newline still
			// counts as OK; an empty body gives STATUS_NOT_OK.
			while ((inputLine = in.readLine()) != null) {
				content.append(inputLine);
			}
			in.close();
			if(content.toString().equals("0")){
				return STATUS_OK;
			}
		} catch(IOException e){
			this.logger.debug("IOException rootXcapUri ---> "+rootXcapUri+" --> STATUS_NOT_RESPONDING ");
			return STATUS_NOT_RESPONDING;
		} catch (Exception e) {
			this.logger.debug("Exception rootXcapUri ---> "+rootXcapUri+" --> STATUS_NOT_RESPONDING");
			return STATUS_NOT_RESPONDING;
		}
		
		this.logger.debug("makeRequest -> server: "+mMonitoredServer+" failed");
		return STATUS_NOT_OK;
	}

	private boolean isOtherSiteOk(){
		String rootXcapUri;
		// Probes whichever profile is not current, using the same three-way classification.
		if(mMonitoredServer.equals(mMainProfile.getPocService().getServerAddress())){
			rootXcapUri = mSecondaryProfile.getXdmService().getXCapRootUri();
		} else {
			rootXcapUri = mMainProfile.getXdmService().getXCapRootUri();
		}
		if(makeRequest(rootXcapUri) == STATUS_OK){
			return true;
		}
		return false;
	}
	
	private void switchProfile(){
		this.logger.debug("switchProfile");
		String rootXcapUri;
		// The flip has two outcomes: on MAIN it moves to SECONDARY, and on anything else it moves
		// to MAIN.
		if(mMonitoredServer.equals(mMainProfile.getPocService().getServerAddress())){
			mMonitoredServer = mSecondaryProfile.getPocService().getServerAddress();
			rootXcapUri = mSecondaryProfile.getXdmService().getXCapRootUri();
		} else {
			mMonitoredServer = mMainProfile.getPocService().getServerAddress();
			rootXcapUri = mMainProfile.getXdmService().getXCapRootUri();
		}
		
		try {
			// mMonitoredServer is already changed at this point; if setting the registrar fails,
			// the next makeRequest resets it to the unchanged registrar address.
			PocClientApi.getInstance().getConfiguration().getSip().getRegistrar().setAddress(mMonitoredServer);
			PocClientApi.getInstance().getConfiguration().getXdm().setRootXcapUri(rootXcapUri);
			PocClientApi.getInstance().saveSDKConfiguration();			
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
