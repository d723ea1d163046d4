/*
 * Holds the history player's images as static fields shared by every user of the class. The button
 * and talkburst images are fetched from ImagesResource under IImageKeys keys, each with a
 * descriptor built from this plugin's IImages path. The session, arrow and session-type images are
 * fetched by key only. finalize disposes the images that were fetched with a descriptor, plus the
 * two session-direction images and the two arrows.
 */
package net.ralmevan.juliet.ui.historyplayer;

import net.ralmevan.juliet.ImagesResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class PlayerIconImageProvider {

    /**
     * Static fields are initialized in declaration order when the class is first used, so the
     * first access to any field loads every image below on whichever thread touches the class
     * first.
     */
    public final static Image previousButtonImage = ImagesResource.getInstance().getImage(IImageKeys.IMG_KEY_BUTTON_PREVIOUS,
	    AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.historyplayer", IImages.PREVIOUS));
    public final static Image stopButtonImage = ImagesResource.getInstance().getImage(IImageKeys.IMG_KEY_BUTTON_STOP,
	    AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.historyplayer", IImages.STOP));
    public final static Image pauseButtonImage = ImagesResource.getInstance().getImage(IImageKeys.IMG_KEY_BUTTON_PAUSE,
	    AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.historyplayer", IImages.PAUSE));
    public final static Image playButtonImage = ImagesResource.getInstance().getImage(IImageKeys.IMG_KEY_BUTTON_PLAY,
	    AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.historyplayer", IImages.PLAY));
    public final static Image nextButtonImage = ImagesResource.getInstance().getImage(IImageKeys.IMG_KEY_BUTTON_NEXT,
	    AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.historyplayer", IImages.NEXT));

    public final static Image talkburstPlayingImage = ImagesResource.getInstance().getImage(IImageKeys.IMG_KEY_TALKBURST_PLAYING,
	    AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.historyplayer", IImages.TALKBURST_PLAYING));
    public final static Image talkburstPausedImage = ImagesResource.getInstance().getImage(IImageKeys.IMG_KEY_TALKBURST_PAUSED,
	    AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.historyplayer", IImages.TALKBURST_PAUSE));

    /**
     * Fetched by key only, with no descriptor, even though IImages lists paths for session icons.
     */
    public final static Image sessionIncomingImage = ImagesResource.getInstance().getImage("EVENT_INCOMING_ID");
    public final static Image sessionOutgoingImage = ImagesResource.getInstance().getImage("EVENT_OUTGOING_ID");

    public final static Image arrowUp = ImagesResource.getInstance().getImage("TABLE_COLUMN_IMAGE_ARROW_UP_ID");
    public final static Image arrowDown = ImagesResource.getInstance().getImage("TABLE_COLUMN_IMAGE_ARROW_DOWN_ID");

    /**
     * These five session-type images are never disposed in finalize, unlike the eleven images
     * above them.
     */
    public final static Image adHocSessionImage = ImagesResource.getInstance().getImage("GROUP_SESSION_ACTIVE_ID");
    public final static Image o2oSessionImage = ImagesResource.getInstance().getImage("O2O_SESSION_ACTIVE_ID");
    public final static Image chatSessionImage = ImagesResource.getInstance().getImage("DIALIN_GROUP_SESSION_ACTIVE_ID");
    public final static Image prearrangedSessionImage = ImagesResource.getInstance().getImage("DIALOUT_GROUP_SESSION_ACTIVE_ID");
    public final static Image emergencySessionImage = ImagesResource.getInstance().getImage("EMERGENCY_GROUP_ACTIVE");
    /**
     * Stays null, so code that shows this image for a session of unknown type gets no image.
     */
    public final static Image unknownSessionImage = null;

    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
	// Runs only if the garbage collector finalizes an instance; because the fields are static,
	// disposing here releases images that every other user of this class shares.
	super.finalize();
	// The isDisposed check keeps dispose from being called again on an image that is already
	// released.
	if(!previousButtonImage.isDisposed()) {
	    previousButtonImage.dispose();
	}
	if(!stopButtonImage.isDisposed()) {
	    stopButtonImage.dispose();
	}
	if(!pauseButtonImage.isDisposed()) {
	    pauseButtonImage.dispose();
	}
	if(!playButtonImage.isDisposed()) {
	    playButtonImage.dispose();
	}
	if(!nextButtonImage.isDisposed()) {
	    nextButtonImage.dispose();
	}
	if(!talkburstPlayingImage.isDisposed()) {
	    talkburstPlayingImage.dispose();
	}
	if(!talkburstPausedImage.isDisposed()) {
	    talkburstPausedImage.dispose();
	}
	if(!sessionIncomingImage.isDisposed()) {
	    sessionIncomingImage.dispose();
	}
	if(!sessionOutgoingImage.isDisposed()) {
	    sessionOutgoingImage.dispose();
	}
	if(!arrowUp.isDisposed()) {
	    arrowUp.dispose();
	}
	if(!arrowDown.isDisposed()) {
	    arrowDown.dispose();
	}
    }
}
