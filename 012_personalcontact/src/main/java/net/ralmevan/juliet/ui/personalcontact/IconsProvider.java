/*
 * Turns an icon constant's name, given as a string, into the matching IImages path. Callers can
 * use the shared instance, which keeps no state.
 */
package net.ralmevan.juliet.ui.personalcontact;

/**
 * 
 *  Images and Icons provider
 * 
 */
public class IconsProvider 
{
    
    
    public IconsProvider()
    {
        
    }
    
    /**
     * Created eagerly when the class loads. The constructor is public, so other instances can
     * exist, but with no fields they all behave the same.
     */
    public static final IconsProvider instance = new IconsProvider();
    public static IconsProvider getInstance()
    {
        return instance;
    }
    
    
    
    /**
     * Matching uses exact, case-sensitive equals, so "IMAGE_3" gives "icons/image3.png" and
     * "image_3" gives null. A null name throws NullPointerException at the first comparison, and
     * every branch overwrites the initial empty string.
     */
    public String getIcon(String icon)
    {
        String path = "";
       
        
        if (icon.equals("BUTTON_SEND_CALLBACK_ENABLED"))
        {
            path = IImages.BUTTON_SEND_CALLBACK_ENABLED;
        }
        else if (icon.equals("BUTTON_OPEN_CALLBOX"))
        {
            path = IImages.BUTTON_OPEN_CALLBOX;
        }
        else if (icon.equals("IMAGE_CANVAS"))
        {
            path = IImages.IMAGE_CANVAS;
        }
        else if (icon.equals("IMAGE_CLEAR"))
        {
            path = IImages.IMAGE_CLEAR;
        }
        
        else if (icon.equals("IMAGE_0"))
        {
            path = IImages.IMAGE_0;
        }
        else if (icon.equals("IMAGE_1"))
        {
            path = IImages.IMAGE_1;
        }
        else if (icon.equals("IMAGE_2"))
        {
            path = IImages.IMAGE_2;
        }
        else if (icon.equals("IMAGE_3"))
        {
            path = IImages.IMAGE_3;
        }
        else if (icon.equals("IMAGE_4"))
        {
            path = IImages.IMAGE_4;
        }
        else if (icon.equals("IMAGE_5"))
        {
            path = IImages.IMAGE_5;
        }
        else if (icon.equals("IMAGE_6"))
        {
            path = IImages.IMAGE_6;
        }
        else if (icon.equals("IMAGE_7"))
        {
            path = IImages.IMAGE_7;
        }
        else if (icon.equals("IMAGE_8"))
        {
            path = IImages.IMAGE_8;
        }
        else if (icon.equals("IMAGE_9"))
        {
            path = IImages.IMAGE_9;
        }
               
        else
        {
            // Callers must handle null for any unknown name.
            path = null;
        }
        
        return path;
    }
}
