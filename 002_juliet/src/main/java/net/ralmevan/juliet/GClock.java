/*
 * Canvas that paints the current time as HH:mm:ss and refreshes it once a second. The constructor
 * starts a background thread that asks the display thread for a redraw and then sleeps for one
 * second. Disposing the widget sets the volatile done flag, which ends the loop after its current
 * pass. Painting formats a new Date each time, so the clock shows the time at the moment the
 * repaint runs.
 */
package net.ralmevan.juliet;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class GClock extends Canvas {
        
        /**
         * done flag
         */
        protected volatile boolean done = false;
        
        /**
         * Font
         */
        private Font font = new Font(null,"arial",10,SWT.BOLD);                  
		        
        /**
         * date format
         */
        private static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        
        /**
         * Creates the clock and starts its updater thread.
         */
        public GClock(final Composite parent, int style) {
                super(parent, style);
                                
                this.addDisposeListener(new DisposeListener() {
                    public void widgetDisposed(DisposeEvent e) {
                      GClock.this.widgetDisposed(e);
                    }
                  });
                
                this.addPaintListener(new PaintListener() {
                  public void paintControl(PaintEvent e) {
                    GClock.this.paintControl(e);
                  }
                });
                  
                /** start updater */
                final Display display = parent.getDisplay();
                new Thread(new Runnable() {
                        public void run() {
                                while (!done) {
                                    // The isDisposed check covers any pass that runs after
                                    // disposal but before the loop sees done. syncExec makes the
                                    // thread wait for each redraw to finish.
                                    display.syncExec(new Runnable(){ public void run(){ if (!isDisposed()) redraw(); } });
                                        try {
                                                Thread.sleep(1000);
                                        }
                                        catch(InterruptedException ex) {}
                                }                
                        }                
                        
                }, "gclock").start();
                 
        }
        
        
        

        /**
         * 
         * @param e
         */
        private void widgetDisposed(DisposeEvent e) {
              // Stopping on dispose ends the updater thread, so it stops posting redraws for a
              // dead widget.
              stop();
        }






        /**
         * 
         * @param e
         */
        private void paintControl(PaintEvent e) {
                e.gc.setFont(font);
                e.gc.getClipping();
                // Drawn at x 0, y 5 in the bold 10-point font. The shared static formatter is used
                // only here, on the display thread.
                e.gc.drawString(dateFormat.format(new Date()),0,5);
        }

        
        
        /**
         * Stops updater.
         */
        public void stop() {
                // Can also be called directly: automatic updates then end within about a second,
                // but any later repaint still shows the time at that moment.
                done = true;
        }
}
