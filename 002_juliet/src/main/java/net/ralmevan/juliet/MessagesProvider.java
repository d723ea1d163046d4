/*
 * Looks this plug-in's texts up through LocaleService and turns its missing-key marker into an
 * exception, so both getString forms fail the same way.
 */
package net.ralmevan.juliet;

import java.text.MessageFormat;
import java.util.MissingResourceException;

import net.ralmevan.juliet.i18n.LocaleService;

/**
 * User texts of this plug-in, read from its plugin.properties through {@link LocaleService}.
 * A key that the file does not hold throws {@link MissingResourceException}.
 */
public class MessagesProvider {

	public static String getString(String key) {
		String value = LocaleService.getInstance().getString(key);
		// LocaleService answers a missing key with the key wrapped in exclamation marks, for
		// example "!LAYOUTMGR_MENU_FILE!". A text that really equals that marker also throws.
		if (value.equals('!' + key + '!')) {
			throw new MissingResourceException(key, MessagesProvider.class.getName(), key);
		}
		return value;
	}

	public static String getString(String key, String... args) {
		return MessageFormat.format(getString(key), (Object[]) args);
	}
}
