/*
 * Loads the pending events plug-in's texts once, on first use, for the default locale of that
 * moment. Lookups return the raw text with no formatting.
 */
package net.ralmevan.juliet.ui.pendingEvents;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * User texts of this plug-in, read from messages.properties in this package. A key that the file
 * does not hold throws {@link MissingResourceException}.
 */
public class MessagesProvider {

	// The bundle's own class loader, so the file is found inside OSGi.
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(
			"net.ralmevan.juliet.ui.pendingEvents.messages", Locale.getDefault(),
			MessagesProvider.class.getClassLoader());

	public static String getString(String key) {
		return BUNDLE.getString(key);
	}
}
