/*
 * Tray pop-up window whose four colors come from class-wide static RGB fields. The constructor
 * applies them right after the base window is built. The static setters change the values for
 * every window created afterwards, but not for windows already showing.
 */
package net.ralmevan.juliet;

import net.ralmevan.tools.gui.traywindow.RalmevanDefaultTrayWindow;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CustomTrayWindow extends RalmevanDefaultTrayWindow {

    /**
     * Defaults are border (255,105,10), title background (255,166,77), area background
     * (255,255,255) and area border (236,233,216).
     */
    static int borderR = 255;
    static int borderG = 105; 
    static int borderB = 10;


    static int titleBckR = 255;
    static int titleBckG = 166;
    static int titleBckB = 77;
    
    static int areaBckR = 255;
    static int areaBckG = 255;
    static int areaBckB = 255;

    static int areaBorderR = 236;
    static int areaBorderG = 233;
    static int areaBorderB = 216;

    public CustomTrayWindow(Display disp, Shell active, Image icon, Image close, String type, String text) {
        super(disp, active, icon, close, type, text);
        setColors();
    }

    /**
     * Called from the constructor after super, so it uses whatever static values are current at
     * that moment.
     */
    protected void setColors() {
        
        setColorBorder(borderR, borderG, borderB);
        
        setColorTitleBackground(titleBckR, titleBckG, titleBckB);
        
        setColorCustomArea(areaBckR, areaBckG, areaBckB);
        
        setColorCustomAreaBorder(areaBorderR, areaBorderG, areaBorderB);
    }

    // just call it to change the colors.
    public static void setBorder(int r, int g, int b) {
        borderR = r;
        borderG = g; 
        borderB = b;
    }

    public static void setTitleBackground(int r, int g, int b) {
        titleBckR = r;
        titleBckG = g;
        titleBckB = b;
    }

    public static void setCustomAreaBackground(int r, int g, int b) {
        areaBckR = r;
        areaBckG = g;
        areaBckB = b;
    }

    public static void setCustomAreaBorder(int r, int g, int b) {
        areaBorderR = r;
        areaBorderG = g;
        areaBorderB = b;
    }
}
