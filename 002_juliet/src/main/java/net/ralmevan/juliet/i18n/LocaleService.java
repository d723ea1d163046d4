/*
 * Supplies translated strings from the net.ralmevan.juliet bundle's plugin.properties, loading
 * them on the first getString call and filling {n} placeholders through MessageFormat. One shared
 * instance comes from the synchronized getInstance, and its locale is read once from the JVM
 * default when it is built.
 */
package net.ralmevan.juliet.i18n;

import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class LocaleService {

	private static LocaleService instance;
	private Locale locale;
	private Properties bundleProperties;

	public LocaleService() {

		locale = loadLocale();
	}

	private void initResourceBundle() {
		bundleProperties = new Properties();

		String messagesFile = "plugin.properties";

		try {
			Bundle rcpBundle = Platform.getBundle("net.ralmevan.juliet");

			// The $nl$ segment lets Platform.find resolve a locale-specific copy of the file
			// inside the bundle.
			Path path = new Path("$nl$/" + messagesFile);
			URL url = Platform.asLocalURL(Platform.find(rcpBundle, path));

			bundleProperties.load(url.openStream());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private Locale loadLocale() {
		return Locale.getDefault();
	}

	public String getString(String key) {

		if (bundleProperties == null) {
			initResourceBundle();
		}

		// missing keys are shown wrapped in exclamation marks
		return bundleProperties.containsKey(key) ? bundleProperties.getProperty(key) : '!' + key + '!';
	}

	public String getString(String key, String[] arg) {
		String format = getString(key);
		// Null arguments count as none; with {"5"}, the pattern "Total {0}" becomes "Total 5".
		if (arg == null) {
			arg = new String[0];
		}
		return MessageFormat.format(format, arg);
	}

	public Locale getUserLocale() {
		return locale;
	}

	public static synchronized LocaleService getInstance() {

		if (instance == null) {

			instance = new LocaleService();
		}

		return instance;
	}

}
