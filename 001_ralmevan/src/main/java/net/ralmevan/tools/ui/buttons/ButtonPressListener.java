/*
 * Callback pair that a button fires when it is pressed down and released.
 */
package net.ralmevan.tools.ui.buttons;

import org.eclipse.swt.widgets.Event;

public interface ButtonPressListener {

	void buttonUp(Event e);

	void buttonDown(Event e);

}
