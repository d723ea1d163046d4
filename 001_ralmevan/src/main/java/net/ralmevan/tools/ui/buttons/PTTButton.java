/*
 * Extends the image button so that a press and a release also fire buttonDown and buttonUp
 * callbacks to ButtonPressListener instances. The parent's hooks call notifyWidgetButtonDown when
 * a press starts a transition and notifyWidgetButtonUp when a release completes one. buttonPressed
 * and buttonReleased drive the same path from code.
 */
package net.ralmevan.tools.ui.buttons;

import java.util.Vector;

import net.ralmevan.juliet.ui.callbox.IconsProvider;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class PTTButton extends ImgButton {

	public PTTButton(Composite parent, int style) {
		super(parent, style);
		buttonUpAndDownListeners = new Vector<ButtonPressListener>();
		// Label drawn over the button image by the parent's paintControl.
		text = IconsProvider.getInstance().getPTTButtonText();
	}

	@Override
	protected void processMouseUpEvent() {
		notifyWidgetButtonUp();
	}

	@Override
	protected void processMouseDownEvent() {
		notifyWidgetButtonDown();
	}

	Vector<ButtonPressListener> buttonUpAndDownListeners = new Vector<ButtonPressListener>();

	public void addButtonPressListener(ButtonPressListener listener) {
		buttonUpAndDownListeners.addElement(listener);
	}

	public void removeButtonPressListener(ButtonPressListener listener) {
		buttonUpAndDownListeners.removeElement(listener);
	}

	void notifyWidgetButtonUp() {
		Event evt = new Event();
		evt.widget = this;
		// The size is captured once, so listeners added during the callbacks are not reached in
		// this round.
		for (int i = 0, size = buttonUpAndDownListeners.size(); i < size; i++) {
			ButtonPressListener listener = buttonUpAndDownListeners.elementAt(i);
			listener.buttonUp(evt);
		}
	}

	void notifyWidgetButtonDown() {
		Event evt = new Event();
		evt.widget = this;
		for (int i = 0, size = buttonUpAndDownListeners.size(); i < size; i++) {
			ButtonPressListener listener = buttonUpAndDownListeners.elementAt(i);
			listener.buttonDown(evt);
		}
	}

	/**
	 * A press or release from code goes through the same state logic as the mouse, but skips the
	 * isDisabled check that the mouse listeners make.
	 */
	public void buttonPressed() {
		buttonDownEvent();
	}

	public void buttonReleased() {
		buttonUpEvent();
	}

	/*
	 * Button is active when mouse is down, even if the mouse cursor is not on the
	 * button
	 */
	@Override
	public boolean mouseEnterButtonWithButtonPress() {
		return true;
	}

	@Override
	public boolean mouseExitButtonWithButtonPress() {
		return true;
	}

}
