/*
 * Maps a fixed set of string keys to SWT colors for a device, building a new Color from red, green
 * and blue components on every lookup. One shared instance is exposed through a static field and
 * getInstance, but the class keeps no state, so any instance gives the same results. Keys match
 * exactly and case-sensitively, and an unknown key yields null.
 */
package net.ralmevan.juliet.ui.callbox.abstractwindows;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

public class ColorProvider {
	    
	/**
	 * Created when the class loads; getInstance returns this same object.
	 */
	public static  final ColorProvider instance = new ColorProvider();
	
	public static ColorProvider getInstance(){
		return instance;
	}
	
	
	/**
	 * Tests the keys in order and returns at the first exact match, so each call allocates a fresh
	 * Color even for a repeated key. A null name throws NullPointerException at the first equals
	 * call rather than returning null.
	 */
	public Color getColor(Device device, String colorName)
	{
		if(colorName.equals("colorShellBackgroundFocused"))
		{
			return new Color(device, 1, 1, 102);
		}
		else if(colorName.equals("colorShellBackground"))
		{
			// colorShellEmergencyIncomingCall and colorTopBarBackground return the same 240, 240,
			// 240, so changing this key changes neither of them.
			return new Color(device, 240, 240, 240);		
		}
		else if(colorName.equals("colorShellBackgroundBlinking"))
		{
			return new Color(device, 158, 158, 194);
		}
		else if(colorName.equals("colorShellEmergencyIncomingCall"))
		{
			return new Color(device, 240, 240, 240);
		}
		else if(colorName.equals("colorInfobarTop"))
		{
			return new Color(device, 197, 247, 255);
		}
		else if(colorName.equals("colorInfobarBottom"))
		{
			return new Color(device, 162, 237, 251);
		}
		else if(colorName.equals("colorOutsideMarginInfobars"))
		{
			return new Color(device, 134, 178, 209);
		}
		else if(colorName.equals("colorOutsideMarginBanner"))
		{
			return new Color(device, 134, 178, 209);
		}
		else if(colorName.equals("colorInsideMarginBanner"))
		{
			return new Color(device, 255, 255, 255);
		}
		else if(colorName.equals("colorBannerEmergencyCall"))
		{
			return new Color(device, 255, 0, 0);
		}
		else if(colorName.equals("colorBannerEmergencyCallBlinking"))
		{
			return new Color(device, 255, 255, 255);
		}
		else if(colorName.equals("colorBannerEmergencyCallText"))
		{
			return new Color(device, 255, 255, 255);
		}
		else if(colorName.equals("colorBannerEmergencyCallTextBlinking"))
		{
			return new Color(device, 255, 0, 0);
		}
		else if(colorName.equals("colorBannerGroupCall"))
		{
			return new Color(device, 31, 136, 10);
		}
		else if(colorName.equals("colorBannerGroupCallText"))
		{
			return new Color(device, 255, 255, 255);
		}
		else if(colorName.equals("colorBannerGroupCallBlinking"))
		{
			return new Color(device, 164, 227, 151);
		}
		else if(colorName.equals("colorBannerGroupCallTextBlinking"))
		{
			return new Color(device, 255, 255, 255);
		}
		else if(colorName.equals("colorBannerO2OCall"))
		{
			return new Color(device, 0, 102, 255);
		}
		else if(colorName.equals("colorBannerO2OCallText"))
		{
			return new Color(device, 255, 255, 255);
		}
		else if(colorName.equals("colorBannerO2OCallBlinking"))
		{
			return new Color(device, 205, 225, 254);
		}
		else if(colorName.equals("colorBannerO2OCallTextBlinking"))
		{
			return new Color(device, 255, 255, 255);
		}
		else if(colorName.equals("colorBannerInactiveCall"))
		{
			return new Color(device, 160, 160, 160);
		}
		else if(colorName.equals("colorBannerInactiveCallText"))
		{
			return new Color(device, 255, 255, 255);
		}
		else if(colorName.equals("colorTopBarBackgroundBlinking"))
		{
			return new Color(device, 158, 158, 194);
		}
		else if(colorName.equals("colorTopBarBackground"))
		{
			return new Color(device, 240, 240, 240);
		}

		// Reached for any name not listed above, so callers get null rather than a default color.
		return null;
	}
	

}
