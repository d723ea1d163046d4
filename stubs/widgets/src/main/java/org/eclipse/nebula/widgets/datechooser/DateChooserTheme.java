// Stand-in for Nebula's DateChooserTheme (not served by any registry): the look of a date chooser; the stand-in keeps the platform's.
package org.eclipse.nebula.widgets.datechooser;

public class DateChooserTheme {

	/**
	 * Holds no settings here, unlike Nebula's BLUE, which sets the calendar's colours.
	 */
	public static final DateChooserTheme BLUE = new DateChooserTheme();
}
