/*
 * Static helpers for HTTP access. One installs a socket factory built on the JVM's default trust
 * store for later HTTPS connections. One opens a connection and sets its method and direction
 * flags. One moves a blob-storage URL onto the configured XCAP root.
 */
package net.ralmevan.juliet.ui.callbox.abstractwindows;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import net.ralmevan.omasdk.configuration.ConfigurationException;
import net.ralmevan.omasdk.configuration.ConfigurationManager;

public class ConnHelper {
	
	public static void setSSLDefaultTrust(){

		SSLContext sslContext;
		try {
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the JVM's default trust store, and the null
			// key managers below offer no client certificate.
			trustManagerFactory.init((KeyStore) null);
			sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
			// Applies only to HttpsURLConnection objects created after this call; if an exception
			// is caught earlier, the previous default is kept.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch(NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch(KeyStoreException e) {
			e.printStackTrace();
		}
	}
	

 	
	public static HttpURLConnection openConnection(URL _url, boolean doInput, boolean doOutput, String method) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) _url.openConnection();
		
		if(connection instanceof HttpsURLConnection)
		{
			connection = (HttpsURLConnection) connection;
		}
		
		
		setupConnection(method,connection, doInput, doOutput);
			
		return connection;
	}
	


	/**
	 * Must run before the connection connects, because setRequestMethod throws ProtocolException
	 * after connecting or for an unknown method.
	 */
	public static void setupConnection(String method, HttpURLConnection connection, boolean input, boolean output)
			throws ProtocolException
	{
		connection.setDoInput(input);
		connection.setDoOutput(output);
		connection.setRequestMethod(method);
	}

	
	public static URL processBlobStorageUrl(URL url) throws ConfigurationException, FileNotFoundException,
	MalformedURLException {
		String queryString = url.toString().split("//")[1].split("blob-storage")[1];
		String ipAndPort = ConfigurationManager
				.getInstance().getProfile().getXdm()
				.getRootXcapUri().replace("/services", "/blob-storage" + queryString);
		
		try {
			// Turns percent escapes into characters and plus signs into spaces; on failure the
			// undecoded string is used instead.
			String result = URLDecoder.decode(ipAndPort, StandardCharsets.UTF_8.name());
			return new URL(result);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new URL(ipAndPort);
		}
	}
	
}
