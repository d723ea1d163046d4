/*
 * Shows a small borderless popup with a vertical volume scale, an image and a mute checkbox, and
 * writes changes straight to a sound Line. The constructor builds the widgets, loads the line's
 * current volume and mute state into them, places the shell above the given point and opens it.
 * Each handler opens the line, finds the control through getVolumeControl or getMuteControl, sets
 * it and closes the line again. Registered selection listeners hear only mute toggles. The popup
 * disposes itself when it is deactivated or when neither the scale nor the checkbox holds focus.
 */
package net.ralmevan.juliet.ui;

import java.util.Vector;

import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.CompoundControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;

import net.ralmevan.juliet.MessagesProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;

/**
 * Simple dialog to control volume.
 */
public class VolumeDialog {

	Shell shell;
	Scale scale;
	Button button;

	/**
	 * Set, as a fraction from 0 to 1, only when the scale moves while mute is checked and the line
	 * has no top-level mute control.
	 */
	Float volumeLevel;

	/**
	 * Receivers of mute-checkbox selections, added through addSelectionListener.
	 */
	Vector<SelectionListener> listeners = new Vector<SelectionListener>();

	/**
	 * The line may be null; the widgets then keep their defaults and changes reach no line.
	 */
	public VolumeDialog(Display display, final Image image, int x, int y,
			final Line line) {
		shell = new Shell(display.getActiveShell(), SWT.BORDER);

		GridLayout layout = new GridLayout();
		shell.setLayout(layout);

		scale = new Scale(shell, SWT.VERTICAL);
		scale.setMaximum(100);
		scale.setPageIncrement(10);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.CENTER;
		data.heightHint = 100;
		scale.setLayoutData(data);

		
		// Closes the popup once neither the scale nor the checkbox is the focus control; the
		// checkbox uses the same test.
		scale.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!button.isFocusControl() && !scale.isFocusControl())
					shell.dispose();
			}
		});

		scale.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (line != null) {
					try {
						line.open();

						// isControlSupported looks only at top-level controls, while
						// getMuteControl also searches compound controls. So when mute sits inside
						// a compound control and the box is checked, the level is stored in
						// volumeLevel instead of being applied.
						if (line.isControlSupported(BooleanControl.Type.MUTE)
								|| !button.getSelection()) {
							FloatControl control = getVolumeControl(line);
							if (control != null) {
								// The scale is inverted: a selection of 30 gives a volume of (100
								// - 30) / 100 = 0.7.
								control
										.setValue((100 - scale.getSelection()) / 100f);
							}
						} else {
							volumeLevel = (100 - scale.getSelection()) / 100f;
						}

						line.close();
					} catch (LineUnavailableException ex) {
						ex.printStackTrace();
					}
				}
			}
		});

		Canvas canvas = new Canvas(shell, SWT.NONE);
		data = new GridData();
		data.widthHint = image.getBounds().width;
		data.heightHint = image.getBounds().height;
		data.horizontalAlignment = GridData.CENTER;
		canvas.setLayoutData(data);

		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.getClipping();
				e.gc.drawImage(image, 0, 0);
			}
		});

		// The scale's listeners above read this field, so it must be assigned before any scale
		// event is handled.
		button = new Button(shell, SWT.CHECK);
		button.setText(MessagesProvider.getString("VOLUME_MUTE"));
		data = new GridData();
		data.horizontalAlignment = GridData.CENTER;
		button.setLayoutData(data);

		button.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!button.isFocusControl() && !scale.isFocusControl())
					shell.dispose();
			}
		});

		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (line != null) {
					try {
						line.open();

						BooleanControl control = getMuteControl(line);

						if (control != null) {
							control.setValue(button.getSelection());
						}

						line.close();

						// Listeners are told only after the line is closed. They are not told at
						// all when line is null or cannot be opened.
						for (int i = 0; i < listeners.size(); i++) {
							listeners.elementAt(i).widgetSelected(e);
						}

					} catch (LineUnavailableException ex) {
						ex.printStackTrace();
					}
				}
			}
		});

		shell.pack();
		// Centres the shell over an image-wide area starting at x and puts its bottom edge 12
		// pixels above y. For example, with a 60-pixel shell and a 20-pixel image, the left edge
		// is x - 20.
		shell.setLocation(x - (shell.getSize().x - image.getBounds().width)
				/ 2, y - shell.getSize().y - 12);

		if (line != null) try {
			line.open();
			FloatControl volumeControl = getVolumeControl(line);
			if (volumeControl != null) {
				// This is the inverse of the scale mapping: a volume of 0.7 gives a selection of
				// 30.
				scale.setSelection((int) (100 - volumeControl.getValue() * 100));
			}
			BooleanControl control = getMuteControl(line);
			if (control != null) {
				button.setSelection(control.getValue());
			}

			line.close();
		} catch (LineUnavailableException ex) {
			ex.printStackTrace();
		}

		button.setFocus();

		shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellDeactivated(ShellEvent e) {
				// Any loss of activation, such as a click outside the popup, closes it.
				shell.dispose();
			}
		});

		shell.open();
	}

	/**
	 * Uses a VOLUME control on the line itself if there is one. Otherwise it scans the members of
	 * each compound control and keeps the last match, and it returns null when nothing matches.
	 */
	private FloatControl getVolumeControl(Line line) {
		FloatControl control = null;
		if (!line.isControlSupported(FloatControl.Type.VOLUME)) {
			Control[] controls = line.getControls();
			for (int i = 0; i < controls.length; i++) {
				if (controls[i] instanceof CompoundControl) {
					Control[] subControls = ((CompoundControl) controls[i])
							.getMemberControls();
					for (int j = 0; j < subControls.length; j++) {
						if (subControls[j].getType() == FloatControl.Type.VOLUME) {
							control = (FloatControl) subControls[j];
						}
					}
				}
			}
		} else {
			control = (FloatControl) line.getControl(FloatControl.Type.VOLUME);
		}
		return control;
	}

	/**
	 * Same search as getVolumeControl, but for the MUTE control.
	 */
	private BooleanControl getMuteControl(Line line) {
		BooleanControl control = null;
		if (!line.isControlSupported(BooleanControl.Type.MUTE)) {
			Control[] controls = line.getControls();
			for (int i = 0; i < controls.length; i++) {
				if (controls[i] instanceof CompoundControl) {
					Control[] subControls = ((CompoundControl) controls[i])
							.getMemberControls();
					for (int j = 0; j < subControls.length; j++) {
						if (subControls[j].getType() == BooleanControl.Type.MUTE) {
							control = (BooleanControl) subControls[j];
						}
					}
				}
			}
		} else {
			control = (BooleanControl) line.getControl(BooleanControl.Type.MUTE);
		}
		return control;
	}

	public void addSelectionListener(SelectionListener selectionListener) {
		listeners.add(selectionListener);
	}
}
