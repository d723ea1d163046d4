/*
 * Animates a level meter by cutting one wide strip image into equal frames and showing one frame
 * at a time. activate starts a java.util.Timer whose task picks a frame on the timer thread and
 * posts a redraw to the UI thread with asyncExec; deactivate stops the timer and returns to frame
 * 0. paintControl draws the chosen frame while active and frame 0 otherwise, so
 * setImageAndFixedSizeFrames must run before the meter is painted, activated or deactivated.
 * Disposal stops the timer and disposes the cut frames.
 */
package net.ralmevan.tools.ui.buttons;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class VUMeter extends Canvas {
	private Image originalImage = null; // The very full long image
	private Image[] imageFrames = null; // Array of original image's frames
	private Image imageToDraw = null; // Current image used to draw animation frames
	private int totalFrames = 0; // Number of frames (should be initialised by setImageAndFixedSizeFrames)
	protected Timer timer = null;
	protected TimerTask refreshTask = null;
	/**
	 * Initial delay and period of the refresh task, in milliseconds.
	 */
	protected long REFRESH_TIME = 100;

	boolean simulate = true; // Simulate Voolume changes, for the tests only
	Random random;

	// Constructor
	public VUMeter(Composite parent, int style) {
		super(parent, style);
		random = new Random(System.currentTimeMillis());
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				VUMeter.this.paintControl(e);
			}
		});

		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				deactivate();
				// Only the cut frames are disposed; the source strip belongs to the caller and is
				// merely dropped.
				for (int i = 0; i < totalFrames; i++) {
					if (imageFrames[i] != null) {
						imageFrames[i].dispose();
						imageFrames[i] = null;
					}
				}
				totalFrames = 0;
				imageFrames = null;
				imageToDraw = null;
				originalImage = null;
			}
		});

	}

	/**
	 * Invalid input leaves the meter unchanged. Frames are cut left to right at integer width: a
	 * 500-pixel strip with 10 frames gives 50-pixel frames, and with 505 pixels the last 5 columns
	 * are never shown. Display.getCurrent() requires the UI thread.
	 */
	public void setImageAndFixedSizeFrames(Image fullImage, int frames) {
		if (fullImage == null || frames <= 0)
			return;

		totalFrames = frames;
		this.originalImage = fullImage;
		int widthTotal = fullImage.getImageData().width;
		int widthFrame = widthTotal / frames; // Does not support the situation when widthTotal does not devided by
												// frames w/o rest
		int heightFrame = fullImage.getImageData().height;
		this.imageFrames = new Image[frames];
		for (int i = 0; i < frames; i++) {
			Image img = new Image(Display.getCurrent(), widthFrame, heightFrame);
			GC gcImg = new GC(img);
			gcImg.drawImage(originalImage, i * widthFrame, 0, widthFrame, heightFrame, 0, 0, widthFrame, heightFrame);
			// Each temporary GC is disposed right after its copy.
			gcImg.dispose();
			imageFrames[i] = img;
		}
//		Set initial image
		imageToDraw = imageFrames[0];
	}

	boolean isActive = false;

	public void activate() {
		startActivity();
	}

	public void deactivate() {
		stopActivity();
		imageToDraw = imageFrames[0];
		updateAndRedraw();
	}

	protected void startActivity() {
		// Stopping first means a repeated activate replaces the timer instead of leaving an
		// earlier one running.
		stopActivity();
		timer = new java.util.Timer("VUMeter GUI activity updater");

		refreshTask = new java.util.TimerTask() {
			@Override
			public void run() {
				updateVolumeValueImage();
			}
		};
		// The task runs on the timer's own thread, not the SWT UI thread.
		timer.scheduleAtFixedRate(refreshTask, REFRESH_TIME, REFRESH_TIME);
		
		isActive = true;
	}

	protected void stopActivity() {
		isActive = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		isActive = false;
	}

	public void updateVolumeValueImage() {
		// TO DO SOME REAL STUFF
		int res = 1;
		if (simulate) {
			// nextInt(totalFrames - 1) + 1 yields 1 to totalFrames - 1, keeping frame 0 for the
			// idle picture; with 10 frames the result is 1 to 9.
			res = random.nextInt(this.totalFrames-1);
			res++; // skip0 frame
		}
		imageToDraw = imageFrames[res];
		updateAndRedraw();
	}

	protected void updateAndRedraw() {
		// Widget calls must run on the UI thread, so the redraw is posted there and skipped if the
		// widget was disposed in the meantime.
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (isDisposed())
					return;
				setRedraw(true);
				redraw();
			}
		});
	}

	void paintControl(PaintEvent e) {
		GC gc = e.gc;
		if (imageToDraw != null && isActive) {

			Rectangle propClipping = gc.getClipping();
			gc.drawImage(imageToDraw, 0, 0);
		} else {
			// An inactive meter shows frame 0, provided that frame still exists.
			if (imageFrames[0] != null && !imageFrames[0].isDisposed()) {

				Rectangle clippingRect = gc.getClipping();
				gc.drawImage(imageFrames[0], 0, 0);
			}
		}
	}

	/**
	 * The returned image is owned by the meter and is disposed with the widget.
	 */
	public Image getFrame(int i) {
		return imageFrames[i];
	}
}
