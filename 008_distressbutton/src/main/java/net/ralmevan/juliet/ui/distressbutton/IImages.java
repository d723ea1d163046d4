package net.ralmevan.juliet.ui.distressbutton;

/**
 * Image paths used by this plugin to decorate contacts.
 */
public interface IImages {
	
	/**
	 * Icon to decorate the contact
	 */
	public static final String HID_BUTTON_DECORATOR = "icons/button_decorator.png";
}
