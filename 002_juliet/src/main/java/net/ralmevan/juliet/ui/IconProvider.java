/*
 * Maps a fixed set of symbolic names to PNG files bundled in the "net.ralmevan.juliet" plugin and
 * builds an SWT Image for the requested one. Callers share one instance through getInstance, and
 * getImage walks an if/else chain of exact, case-sensitive name comparisons, returning null when
 * nothing matches.
 */
package net.ralmevan.juliet.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class IconProvider {
	
	/**
	 * Created eagerly when the class loads, so getInstance needs no null check or lazy
	 * construction.
	 */
	private static final IconProvider instance = new IconProvider();
	
	/**
	 * @return the instance
	 */
	public static IconProvider getInstance() {
		return instance;
	}

	/**
	 * Creates the image registered under the given name.
	 * @return Image, or null if the name is unknown
	 */
	public Image getImage(String imageName){
		// Stays null unless a branch below matches; imageName itself must not be null, because
		// each test calls equals on it and would throw NullPointerException.
		Image i = null;
		if (imageName.equals("imageSeparator")){ //$NON-NLS-2$
			// createImage builds a new Image on every call, so asking twice for "imageSeparator"
			// yields two separate images, each of which the caller must dispose as SWT resources
			// require.
			i =  AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", "images/separator.png").createImage();
		}else if (imageName.equals("imageLEDRed")){ //$NON-NLS-2$
			i = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", "images/led_red.png").createImage(); //$NON-NLS-2$
		}else if (imageName.equals("imageLEDOrange")){ //$NON-NLS-2$
			i = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", "images/led_yellow.png").createImage(); //$NON-NLS-2$
		}else if (imageName.equals("imageLEDGreen")){ //$NON-NLS-2$
			i = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", "images/led_green.png").createImage(); //$NON-NLS-2$
		}else if (imageName.equals("imageSignalLevel0")){ //$NON-NLS-2$
			i = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", "images/radio_0.png").createImage(); //$NON-NLS-2$
		}else if (imageName.equals("imageSignalLevel1")){ //$NON-NLS-2$
			i = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", "images/radio_1.png").createImage(); //$NON-NLS-2$
		}else if (imageName.equals("imageSignalLevel2")){ //$NON-NLS-2$
			i = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", "images/radio_2.png").createImage(); //$NON-NLS-2$
		}else if (imageName.equals("imageSignalLevel3")){ //$NON-NLS-2$
			i = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", "images/radio_3.png").createImage(); //$NON-NLS-2$
		}else if (imageName.equals("imageSignalLevel4")){ //$NON-NLS-2$
			i = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", "images/radio_4.png").createImage(); //$NON-NLS-2$
		}else if (imageName.equals("imageSpeakerOn")){
			i = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", "images/speaker_on.png").createImage();
		}else if (imageName.equals("imageSpeakerOff")){
			i = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", "images/speaker_off.png").createImage();
		}else if (imageName.equals("imageMicrophoneOn")){
			i = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", "images/mic_on.png").createImage();
		}else if (imageName.equals("imageMicrophoneOff")){
			i = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", "images/mic_off.png").createImage();
		}else if (imageName.equals("imageEncrypted")){
			i = AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", "images/lock.png").createImage();
		}		
		// An unknown or differently cased name, for example "imageledred", passes every test and
		// returns null here.
		return i;
	}

}
