/*
 * Draws a canvas button from a grid of images that holds one block of nine per logical state. The
 * image shown depends on the current state plus the transition, hover, focus and disabled flags.
 * SWT mouse listeners set those flags: a left press starts a transition, and a left release
 * completes it, advancing the state modulo the state count and notifying selection listeners. Each
 * flag change goes through getImageFor and updateButtonUI, which repaint only when the chosen
 * image differs. Nothing is drawn until images for state 0 are loaded, and states must be loaded
 * in ascending order so that each block lands at its index.
 */
package net.ralmevan.tools.ui.buttons;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class ImgButton extends Canvas {
	/**
	 * Logger of the class
	 */
	private static final Logger logger = LogManager.getLogger(ImgButton.class.getName());
	// array of images should be (steps*MAX_ACTIONS) size, even if some actions are
	// not used, it should be initialized with some images
	private ArrayList<Image> imagesArray = new ArrayList<Image>(); // steps*MAX_ACTIONS
	/**
	 * Raw SWT style bits passed to the constructor; only SWT.TOGGLE is examined here.
	 */
	int style = 0;
	/**
	 * Set from SWT.TOGGLE; setSelection and getSelection act only when this is true.
	 */
	boolean isToggle = false;

	/**
	 * Kept in 0..maxStates-1 by the modulo in buttonUpEvent and the range check in setState;
	 * setSelection only ever sets 0 or 1.
	 */
	private int currentState = 0; // 0,1,.. currentState, could be toggle
	/**
	 * Number of states a completed click cycles through; a toggle button uses 2, so each click
	 * flips between 0 and 1.
	 */
	private int maxStates = 1; // number of states (default 1)

	/**
	 * Stays null, and paintControl draws nothing, until images for state 0 are added.
	 */
	private Image imageToDraw = null; // Cuurent image to draw

	/**
	 * Size of each state's image block; an image sits at state * MAX_ACTIONS + action, so the
	 * hover image of state 1 is at 9 + 2 = 11.
	 */
	public static int MAX_ACTIONS = 9;
	/**
	 * Action offsets inside a block; offsets 0 to 7 equal transition + 2 * hover + 4 * focus,
	 * matching convertActionsToInt.
	 */
	final static int ACTION_NORMAL = 0;
	final static int ACTION_TRANSITION = 1;
	final static int ACTION_HOVER = 2;
	final static int ACTION_HOVER_TRANSITION = 3;

	final static int ACTION_FOCUSED = 4;
	final static int ACTION_FOCUSED_TRANSITION = 5;
	final static int ACTION_FOCUSED_HOVER = 6;
	final static int ACTION_FOCUSED_HOVER_TRANSITION = 7;
	final static int ACTION_DISABLED = 8;

	boolean isFocused = false; // if button pressed or has keyboard focus, then state is focused
	boolean isInTransition = false; // when toggle selection is animated
	boolean isHovering = false; // when mouse is over button
	boolean isDisabled = false; // when button is disabled

	/**
	 * Set by a left press and cleared by a release or by disabling; mouse-move tracking runs only
	 * while it is set.
	 */
	boolean mouseDown = false;
	/**
	 * Checked alongside mouseDown so that mouse movement does not undo a keyboard press;
	 * setEnabled(false) clears it.
	 */
	boolean keyDown = false;

	/**
	 * Optional label painted centred over the image in paintControl; null means image only.
	 */
	protected String text;

	private Font textFont = null; // font for the text, created on first paint

//Constructor
	public ImgButton(Composite parent, int style) {

		super(parent, style);
		this.style = style;
		// A toggle button cycles between two states, so selected is state 1 and unselected is
		// state 0.
		if ((this.style & SWT.TOGGLE) != 0) {
			isToggle = true;
			setNumberOfStates(2);
		}

		// Releases the lazily created text font when the widget goes away.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				ImgButton.this.widgetDisposed(e);
			}
		});

		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				ImgButton.this.paintControl(e);
			}
		});

		addMouseListener(new MouseListener() {

			public void mouseUp(MouseEvent e) {
				// Each listener returns early when disabled, because setEnabled here does not
				// disable the underlying control.
				if (isDisabled)
					return;
				// Only the left button, number 1, presses or releases; other buttons are ignored.
				if (e.button == 1) {
					buttonUpEvent();
				}
			}

			public void mouseDown(MouseEvent e) {

				if (isDisabled)
					return;
				if (e.button == 1) {
					buttonDownEvent();
				}
			}

			public void mouseDoubleClick(MouseEvent e) {
			}
		});
		addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent event) {
				if (isDisabled)
					return;
				boolean needsRedraw = false;
				if (mouseDown) { // move with button down only
					// The bounds test includes the width and height themselves. Crossing it while
					// pressed lets the hooks arm or cancel the pending transition, and a redraw
					// follows only if they report a change.
					if (event.x <= getSize().x && event.y <= getSize().y && event.x >= 0 && event.y >= 0) {
						needsRedraw = mouseEnterButtonWithButtonPress();
					} else {
						needsRedraw = mouseExitButtonWithButtonPress();
					}
				}
				if (needsRedraw)
					updateButtonUI(getImageFor(currentState, isInTransition, isHovering, isFocused));
			}
		});

		addMouseTrackListener(new MouseTrackListener() {
			public void mouseEnter(MouseEvent e) {
				if (isDisabled)
					return;
				boolean needsRedraw = false;
				if (!isHovering) {
					isHovering = true;
					needsRedraw = true;
				}
				// Re-entering with the button still held restores the pending transition, so a
				// release here still counts as a click.
				if (mouseDown || keyDown) {
					isInTransition = true;
					needsRedraw = true;
				}
				if (needsRedraw) {
					updateButtonUI(getImageFor(currentState, isInTransition, isHovering, isFocused));
				}
			}

			public void mouseExit(MouseEvent e) {
				if (isDisabled)
					return;
				boolean needsRedraw = false;
				if (isHovering) {
					isHovering = false;
					needsRedraw = true;
				}
				// Leaving while the mouse is held cancels the pending transition, so releasing
				// outside changes no state and fires no selection.
				if (mouseDown && !keyDown) {
					isInTransition = false;
					needsRedraw = true;
				}
				if (needsRedraw) {
					updateButtonUI(getImageFor(currentState, isInTransition, isHovering, isFocused));
				}
			}

			public void mouseHover(MouseEvent event) {
			}
		});
	}
	
	/**
	 * Runs when a held mouse moves outside. It clears hover and transition so the release is not
	 * counted, unless a key press is in progress, and returns whether the image must change.
	 */
	public boolean mouseExitButtonWithButtonPress() {
		boolean needsRedraw = false;
		if (isHovering && !keyDown) {
			isHovering = false;
			isInTransition = false; // Mouse up without moving to main state
			needsRedraw = true;
		}
		return (needsRedraw);
	}

	/**
	 * Moving back inside while held re-arms hover and transition, undoing the exit hook.
	 */
	public boolean mouseEnterButtonWithButtonPress() {
		boolean needsRedraw = false;
		if (!isHovering && !keyDown) {
			isHovering = true;
			isInTransition = true;
			needsRedraw = true;
		}
		return (needsRedraw);
	}

	/**
	 * Completes a click only if a transition is pending. The state then advances modulo maxStates
	 * (with 3 states, 2 goes to 0), the subclass hook runs, the image updates and selection
	 * listeners are notified. A release with no pending transition only clears mouseDown.
	 */
	public void buttonUpEvent() {
		boolean needsRedraw = false;
		mouseDown = false;
		if (isInTransition && !keyDown) {
			isInTransition = false;
			needsRedraw = true;
			currentState++;
			currentState %= maxStates;
			processMouseUpEvent();
		}
		if (needsRedraw) {
			updateButtonUI(getImageFor(currentState, isInTransition, isHovering, isFocused));
			notifyWidgetSelected(); // Throw event
		}

	}

	/**
	 * Starts a transition and runs the down hook only if none is pending, so a repeated press does
	 * not call the hook twice; the button also becomes focused.
	 */
	public void buttonDownEvent() {
		boolean needsRedraw = false;
		mouseDown = true;
		if (!isInTransition) {
			isInTransition = true;
			needsRedraw = true;
			processMouseDownEvent();
		}

		if (!isFocused) {
			isFocused = true;
			needsRedraw = true;
		}
		if (needsRedraw) {
			updateButtonUI(getImageFor(currentState, isInTransition, isHovering, isFocused));
		}
	}

	/**
	 * Subclass hook, called only when a release completes a pending transition.
	 */
	protected void processMouseUpEvent() {
	}

	/**
	 * Subclass hook, called only when a press starts a new transition.
	 */
	protected void processMouseDownEvent() {
	}

	/**
	 * Resource loading
	 * 
	 * @param state
	 * @param normal
	 * @param transition
	 * @param hover
	 * @param hoverTransition
	 * @param focus
	 * @param focusTransition
	 * @param focusHover
	 * @param focusHoverTransition
	 * @param disabled
	 * 
	 */
	public void addStateImagesForState(int state, Image normal, Image transition, Image hover, Image hoverTransition,
			Image focus, Image focusTransition, Image focusHover, Image focusHoverTransition, Image disabled) {

		// The first state 0 image becomes the initial picture, so the button paints before any
		// event.
		if (state == 0 && imageToDraw == null)
			imageToDraw = normal;

		// ArrayList.add(index, ...) inserts and throws IndexOutOfBoundsException when the index
		// exceeds the size, so states must be added as 0, 1, 2 with no gaps; ensureCapacity only
		// presizes.
		imagesArray.ensureCapacity(state * MAX_ACTIONS + MAX_ACTIONS);
		imagesArray.add(state * MAX_ACTIONS + ACTION_NORMAL, normal);
		imagesArray.add(state * MAX_ACTIONS + ACTION_TRANSITION, transition);
		imagesArray.add(state * MAX_ACTIONS + ACTION_HOVER, hover);
		imagesArray.add(state * MAX_ACTIONS + ACTION_HOVER_TRANSITION, hoverTransition);

		imagesArray.add(state * MAX_ACTIONS + ACTION_FOCUSED, focus);
		imagesArray.add(state * MAX_ACTIONS + ACTION_FOCUSED_TRANSITION, focusTransition);
		imagesArray.add(state * MAX_ACTIONS + ACTION_FOCUSED_HOVER, focusHover);
		imagesArray.add(state * MAX_ACTIONS + ACTION_FOCUSED_HOVER_TRANSITION, focusHoverTransition);
		imagesArray.add(state * MAX_ACTIONS + ACTION_DISABLED, disabled);
	}

	public void setStateImagesForState(int state, Image[] images) {
		// Replaces the images of an already loaded state in place; otherwise adds them. imageToDraw
		// is not reset.
		if (imagesArray.size() >= state * MAX_ACTIONS + MAX_ACTIONS) {
			// Expects images to hold MAX_ACTIONS entries in action order, index 0 normal through 8
			// disabled.
			for (int i = 0; i < MAX_ACTIONS; i++)
				imagesArray.set(getImageIndexFor(state, i), images[i]);
		} else
			addStateImagesForState(state, images);
	}

	/**
	 * Array form of the nine-argument overload; images[i] is the image for action offset i, so the
	 * array needs at least nine entries.
	 */
	public void addStateImagesForState(int state, Image[] images) {
		if (state == 0 && imageToDraw == null)
			imageToDraw = images[0];
		imagesArray.ensureCapacity(state * MAX_ACTIONS + MAX_ACTIONS);
		imagesArray.add(state * MAX_ACTIONS + ACTION_NORMAL, images[0]);
		imagesArray.add(state * MAX_ACTIONS + ACTION_TRANSITION, images[1]);
		imagesArray.add(state * MAX_ACTIONS + ACTION_HOVER, images[2]);
		imagesArray.add(state * MAX_ACTIONS + ACTION_HOVER_TRANSITION, images[3]);

		imagesArray.add(state * MAX_ACTIONS + ACTION_FOCUSED, images[4]);
		imagesArray.add(state * MAX_ACTIONS + ACTION_FOCUSED_TRANSITION, images[5]);
		imagesArray.add(state * MAX_ACTIONS + ACTION_FOCUSED_HOVER, images[6]);
		imagesArray.add(state * MAX_ACTIONS + ACTION_FOCUSED_HOVER_TRANSITION, images[7]);
		imagesArray.add(state * MAX_ACTIONS + ACTION_DISABLED, images[8]);

	}

	/**
	 * Listeners receive a SelectionEvent after each completed click; setSelection and setState do
	 * not notify them.
	 */
	Vector<SelectionListener> selectionListeners = new Vector<SelectionListener>();

	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.addElement(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		selectionListeners.removeElement(listener);
	}

	public void clearSelectionListeners() {
		selectionListeners.clear();
	}

	/**
	 * The event carries only this widget as source. The size is read once before the loop, so
	 * listeners added during notification are not reached in this round.
	 */
	void notifyWidgetSelected() {
		Event evt = new Event();
		evt.widget = this;
		SelectionEvent e = new SelectionEvent(evt);
		for (int i = 0, size = selectionListeners.size(); i < size; i++) {
			SelectionListener listener = selectionListeners.elementAt(i);
			listener.widgetSelected(e);
		}
	}

	void widgetDisposed(DisposeEvent e) {
		if (textFont != null) {
			textFont.dispose();
			textFont = null;
		}
	}

	void paintControl(PaintEvent e) {
		GC gc = e.gc;
		if (imageToDraw != null) {
			gc.drawImage(imageToDraw, 0, 0);
			if (this.text != null) {
				// The font is created on the first paint that has text and is disposed in
				// widgetDisposed; the white system colour belongs to the display and is not
				// disposed.
				if (textFont == null)
					textFont = new Font(getDisplay(), "Arial", 12, SWT.BOLD);

				gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
				gc.setFont(textFont);

				int height = (imageToDraw.getBounds().height - gc.getFontMetrics().getHeight()) / 2;
				// Centring estimates text width as average character width times length: a
				// 100-pixel image, an 8-pixel average width and a 3-character label put the text
				// at (100 - 24) / 2 = 38.
				int width = (imageToDraw.getBounds().width - (gc.getFontMetrics().getAverageCharWidth() * text.length()))/2;
				gc.drawText(this.text, width, height, true);
			}
		}

	}

	/**
	 * Set of values - depends on state, transition and other events
	 */
	private int getImageIndexFor(int state, int action) {
		// Block offset plus action; for example, state 2 with ACTION_FOCUSED gives 2 * 9 + 4 = 22.
		return state * MAX_ACTIONS + action; // NOTE! Convert action to int (fastes way to know what image to show)
	}

	private Image getImageFor(int state, int action) {
		// Throws IndexOutOfBoundsException if images for that state were never added.
		return imagesArray.get(getImageIndexFor(state, action)); // NOTE! Convert action to int
	}

	/**
	 * depending on transition, hover, focus - return correct image to draw
	 * 
	 * @param state
	 * @param isInTransition
	 * @param isHovering
	 * @param isFocused
	 * @return Image
	 */
	private Image getImageFor(int state, boolean isInTransition, boolean isHovering, boolean isFocused) {
		// Disabled is passed as false, so the three flags select among offsets 0 to 7.
		int action = convertActionsToInt(isInTransition, isHovering, isFocused, false);
		return getImageFor(state, action);
	}

	private Image getImageDisabledForState(int state) {
		int action = convertActionsToInt(false, false, false, true);
		return getImageFor(state, action);
	}

	/**
	 * Disabled takes precedence over every other flag. Otherwise the eight flag combinations map
	 * one to one onto offsets 0 to 7; hover and focus without transition give
	 * ACTION_FOCUSED_HOVER, 6.
	 */
	private int convertActionsToInt(boolean transition, boolean hover, boolean focus, boolean disabled) {
		int res = 0;

		if (disabled) {
			res = ACTION_DISABLED;
		} else if (!transition && !hover && !focus)
			res = ACTION_NORMAL;
		else if (transition && !hover && !focus)
			res = ACTION_TRANSITION;
		else if (!transition && hover && !focus)
			res = ACTION_HOVER;
		else if (transition && hover && !focus)
			res = ACTION_HOVER_TRANSITION;
		else if (!transition && !hover && focus)
			res = ACTION_FOCUSED;
		else if (transition && !hover && focus)
			res = ACTION_FOCUSED_TRANSITION;
		else if (!transition && hover && focus)
			res = ACTION_FOCUSED_HOVER;
		else if (transition && hover && focus)
			res = ACTION_FOCUSED_HOVER_TRANSITION;

		return res;
	}

	private void updateButtonUI(Image newButtonImage) {
		// Compares by reference, so repeated events that select the same image cause no repaint.
		if (imageToDraw != newButtonImage) {
			imageToDraw = newButtonImage;
			redraw();
		}
	}

	/**
	 * Sets the modulus used by buttonUpEvent and the upper bound for setState. It neither changes
	 * currentState nor checks that images exist for every state.
	 */
	public void setNumberOfStates(int states) {
		maxStates = states;
	}

	//////////////
	// Events
	//////////////

	public void setSelection(boolean selected) {
		// Changes the state directly, drops any pending transition and fires no selection
		// listeners.
		if (!isToggle)
			return; // ignore this function if not a toggle button
		if (selected && currentState != 1) {
			currentState = 1;
			isInTransition = false;
			updateButtonUI(getImageFor(currentState, isInTransition, isHovering, isFocused));
		} else if (!selected && currentState != 0) {
			currentState = 0;
			isInTransition = false;
			updateButtonUI(getImageFor(currentState, isInTransition, isHovering, isFocused));
		}
	}

	/**
	 * True only for a toggle button in state 1.
	 */
	public boolean getSelection() {
		if (isToggle)
			if (currentState == 1)
				return true;
		return false;
	}

	public void setState(int state) {
		// Out-of-range values are silently ignored, and the pending transition flag is kept.
		if (state >= 0 && state < maxStates) {
			currentState = state;
			updateButtonUI(getImageFor(currentState, isInTransition, isHovering, isFocused));
		}
	}

	public int getState() {
		return currentState;
	}

	/**
	 * Overrides the Control method without calling it, so the control keeps receiving events and
	 * the listeners rely on isDisabled. Disabling shows the state's disabled image and clears the
	 * transient flags, so a later enable starts from a non-transition image; focus is kept.
	 */
	public void setEnabled(boolean enabled) {
		isDisabled = !enabled;
		if (isDisabled) {
			updateButtonUI(getImageDisabledForState(currentState));
			isInTransition = false;
			isHovering = false;
			mouseDown = false;
			keyDown = false;
		} else
			updateButtonUI(getImageFor(currentState, isInTransition, isHovering, isFocused));

	}

	public boolean getEnabled() {
		return !(isDisabled);
	}

	//////// Utilities /////////

	String getValues() {
		// Debug summary of the image-selection flags.
		StringBuffer sb = new StringBuffer();
		sb.append(", isInTransition = " + (isInTransition));
		sb.append(", isHovering = " + (isHovering));
		sb.append(", isFocused = " + (isFocused));
		return sb.toString();
	}

}
