/*
 * Lists the icon paths of the contact plugin as string constants, relative to the plugin.
 * IconsProvider maps each constant's name, given as a string, to one of these paths.
 */
package net.ralmevan.juliet.ui.personalcontact;

/**
 * image provider for the contact plugins
 * 
 */
public interface IImages
{

    /* BUTTON ACTION CALLBACK */
    public static final String BUTTON_SEND_CALLBACK_ENABLED = "icons/callback_enabled.png";
    public static final String BUTTON_OPEN_CALLBOX = "icons/open_callbox.png";
    
    
    /* IMAGE FOR THE CANVAS */
    public static final String IMAGE_CANVAS = "icons/user_online.png";
    
    
    public static final String IMAGE_CLEAR = "icons/clear.png";
    
    
    
    /**
     * The ten numbered images follow the pattern icons/imageN.png, where N runs from 0 to 9.
     */
    public static final String IMAGE_0 = "icons/image0.png";
    public static final String IMAGE_1 = "icons/image1.png";
    public static final String IMAGE_2 = "icons/image2.png";
    public static final String IMAGE_3 = "icons/image3.png";
    public static final String IMAGE_4 = "icons/image4.png";
    public static final String IMAGE_5 = "icons/image5.png";
    public static final String IMAGE_6 = "icons/image6.png";
    public static final String IMAGE_7 = "icons/image7.png";
    public static final String IMAGE_8 = "icons/image8.png";
    public static final String IMAGE_9 = "icons/image9.png";
}
