package net.ralmevan.juliet;

public class IBaloonColors {

	public static final IBaloonColors instance = new IBaloonColors();

	/**
	 * Get the IBaloonColors instance
	 * 
	 * @return the shared instance
	 */
	public static IBaloonColors getInstance() {
		return instance;
	}

	/**
	 * Get the string associated with the key
	 * 
	 * @param key
	 * @return the associated string
	 */
	public String getString(String key) {

		// Strips the "P_" prefix from the four colour keys. An unknown key returns null, and a
		// null key throws NullPointerException.
		if (key.equals("P_TRAYWINDOW_COLOR_BORDER"))
			return ("TRAYWINDOW_COLOR_BORDER");
		else if (key.equals("P_TRAYWINDOW_COLOR_TITLE_BACKGROUND"))
			return ("TRAYWINDOW_COLOR_TITLE_BACKGROUND");
		else if (key.equals("P_TRAYWINDOW_COLOR_CUSTOMAREA_BORDER"))
			return ("TRAYWINDOW_COLOR_CUSTOMAREA_BORDER");
		else if (key.equals("P_TRAYWINDOW_COLOR_CUSTOMAREA_BACKGROUND"))
			return ("TRAYWINDOW_COLOR_CUSTOMAREA_BACKGROUND");

		else if (key.equals("IMAGES_TRAYWINDOW_ICON"))
			return ("images/exclam.png");
		else if (key.equals("IMAGES_TRAYWINDOW_CLOSE"))
			return ("images/close.png");

		else
			return (null);
	}

}
