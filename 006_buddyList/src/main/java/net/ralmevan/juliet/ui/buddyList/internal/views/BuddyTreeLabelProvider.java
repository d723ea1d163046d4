/*
 * Supplies icons, labels and fonts for rows of the buddy tree, where each row is a BuddyElement
 * wrapping a contact whose getType() selects user, group or participant handling. getImage
 * dispatches on that type and then on contact state (tracked location, received message,
 * attachment, focus, priority) to pick one of the preloaded static images. It hands user presence
 * codes to four parallel presence-to-image tables. getText prefixes names with spaces on high-DPI
 * screens, and getFont makes attached support groups bold unless the stored configuration turns on
 * advanced group behaviour. Images are class-wide and shared, while the two fonts belong to each
 * instance and are released in dispose, so an instance must not be used after dispose.
 */
package net.ralmevan.juliet.ui.buddyList.internal.views;

import java.awt.Toolkit;
import java.io.IOException;
import java.util.Vector;

import net.ralmevan.juliet.ImagesResource;
import net.ralmevan.juliet.ui.buddyList.Activator;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.omasdk.omapoc.PocSession;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.Group;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.NetworkGroup;
import net.ralmevan.pocclientoma.contacts.Participant;
import net.ralmevan.pocclientoma.contacts.User;
import net.ralmevan.pocclientoma.persistence.PersistenceManager;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the buddy tree viewer.
 */

public class BuddyTreeLabelProvider implements ILabelProvider, IFontProvider,IColorProvider {
	
	/**
	 * Four-space prefix added to row labels; getText uses it on high-DPI screens and for any
	 * object that is not a BuddyElement.
	 */
	private static final String SPACE = "    ";
	/**
	 * Threshold for isScreenScalingFactorHigh, measured against a 96 dpi baseline, so screens
	 * reporting 168 dpi or more (168 / 96 = 1.75) count as high.
	 */
	private static final double SCREEN_SCALING_FACTOR = 1.75;
	
	/** Presence images */
	private static final Image presenceOnline = ImagesResource.getInstance().getImage("USER_PRESENCE_ONLINE_ID");
	/**
	 * All images are fetched once, when the class is initialised, from the ImagesResource
	 * singleton, and are shared by every instance of this provider.
	 */
	private static final Image presenceDnd = ImagesResource.getInstance().getImage("USER_PRESENCE_DND_ID");
	private static final Image presenceOffline = ImagesResource.getInstance().getImage("USER_PRESENCE_OFFLINE_ID");
	private static final Image presenceUnknown = ImagesResource.getInstance().getImage("USER_PRESENCE_UNKNOWN_ID");
	private static final Image presencePagerOnline = ImagesResource.getInstance().getImage("BUDDYLIST_PRESENCE_PAGER_ONLINE_ID");
	private static final Image presencePagerDnd = ImagesResource.getInstance().getImage("BUDDYLIST_PRESENCE_PAGER_DND_ID");
	private static final Image presencePagerOffline = ImagesResource.getInstance().getImage("BUDDYLIST_PRESENCE_PAGER_OFFLINE_ID");
	private static final Image presencePagerUnknown = ImagesResource.getInstance().getImage("BUDDYLIST_PRESENCE_PAGER_UNKNOWN_ID");
	/** Group Images */
	private static final Image groupNormal = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_NORMAL_ID");
	private static final Image groupMuted = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_MUTED_ID");
	private static final Image groupPrimary = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_PRIMARY_ID");
	private static final Image groupSilenced = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_SILENCED_ID");
	private static final Image dialInAttached = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_DIALIN_ATTACHED_ID");
	private static final Image dialOutAttached = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_DIALOUT_ATTACHED_ID");
	private static final Image dialInNotAttached = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_DIALIN_NOT_ATTACHED_ID");
	private static final Image dialOutNotAttached = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_DIALOUT_NOT_ATTACHED_ID_ID");
	private static final Image dialInForeignAttached = ImagesResource.getInstance().getImage("BUDDYLIST_FOREIGN_GROUP_DIALIN_ATTACHED_ID");
	private static final Image dialInForeignAttachedMessage = ImagesResource.getInstance().getImage("BUDDYLIST_FOREIGN_GROUP_DIALIN_ATTACHED_MESSAGE_ID");
	private static final Image dialOutForeignAttached = ImagesResource.getInstance().getImage("BUDDYLIST_FOREIGN_GROUP_DIALOUT_ATTACHED_ID");
	private static final Image dialInForeignNotAttached = ImagesResource.getInstance().getImage("BUDDYLIST_FOREIGN_GROUP_DIALIN_NOT_ATTACHED_ID");
	private static final Image dialInForeignNotAttachedMessage = ImagesResource.getInstance().getImage("BUDDYLIST_FOREIGN_GROUP_DIALIN_NOT_ATTACHED_MESSAGE_ID");
	private static final Image dialOutForeignNotAttached = ImagesResource.getInstance().getImage("BUDDYLIST_FOREIGN_GROUP_DIALOUT_NOT_ATTACHED_ID_ID");
	private static final Image groupNotAttached = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_NOT_ATTACHED_ID");
	private static final Image groupPagerNormal = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_PAGER_NORMAL_ID");
	private static final Image groupPagerMuted = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_PAGER_MUTED_ID");
	private static final Image groupPagerPrimary = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_PAGER_PRIMARY_ID");
	private static final Image groupPagerNotAttached = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_PAGER_NOT_ATTACHED_ID");
	private static final Image groupAdhocInstant = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_ADHOC_INSTANT_ID");
	private static final Image groupSo = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_SO_ID");
	private static final Image groupSupport = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_SUPPORT_ID");
	
	/**
	 * Returned for any group whose priority is negative, or whose group type is 0 with priority 0,
	 * before any attachment or foreign-group check is made.
	 */
	private static final Image emergencyGroup = ImagesResource.getInstance().getImage("EMERGENCY_GROUP_ACTIVE");

	private static final Image rejoinVideoGroupCall = ImagesResource.getInstance().getImage("REJOIN_VIDEO_CALL_ACTIVE");
	private static final Image rejoinVideoGroupCallMessage = ImagesResource.getInstance().getImage("REJOIN_VIDEO_CALL_ACTIVE_MESSAGE");

	private static final Image participantNoGroupPresence = ImagesResource.getInstance().getImage("PARTICIPANT_NO_GROUP_PRESENCE_ID");
	private static final Image dialinGroupSessionActive = ImagesResource.getInstance().getImage("DIALIN_GROUP_SESSION_ACTIVE_ID");
	
	/**
	 * Images for presence codes 6 to 11, which getImageIndividualUser maps one to one; the tracked
	 * and message tables below follow the same code order.
	 */
	private static final Image presenceAvailable = ImagesResource.getInstance().getImage("USER_PRESENCE_AVAILABLE_ID");
	private static final Image presenceEngagedEmergency = ImagesResource.getInstance().getImage("USER_PRESENCE_ENGAGED_EMERGENCY_ID");
	private static final Image presenceEngaged = ImagesResource.getInstance().getImage("USER_PRESENCE_ENGAGED_ID");
	private static final Image presenceEnroute = ImagesResource.getInstance().getImage("USER_PRESENCE_ENROUTE_ID");
	private static final Image presenceDispatched = ImagesResource.getInstance().getImage("USER_PRESENCE_DISPATCHED_ID");
	private static final Image presenceUnavailable = ImagesResource.getInstance().getImage("USER_PRESENCE_UNAVAILABLE_ID");
	private static final Image groupSessionInFocus = ImagesResource.getInstance().getImage("BUDDYLIST_GROUP_CALLBOX_IN_FOCUS");
	
	/**
	 * Tracked variants, picked by getImageIndividualUserTracked when the user's location is
	 * tracked and no message is pending.
	 */
	private static final Image presenceDndTracked = ImagesResource.getInstance().getImage("USER_PRESENCE_DND_TRACKED_ID");
	private static final Image presenceOnlineTracked = ImagesResource.getInstance().getImage("USER_PRESENCE_ONLINE_TRACKED_ID");
	private static final Image presenceOfflineTracked = ImagesResource.getInstance().getImage("USER_PRESENCE_OFFLINE_TRACKED_ID");
	private static final Image presenceUnknownTracked = ImagesResource.getInstance().getImage("USER_PRESENCE_UNKNOWN_TRACKED_ID");
	private static final Image presenceAvailableTracked = ImagesResource.getInstance().getImage("USER_PRESENCE_AVAILABLE_TRACKED_ID");
	private static final Image presenceEngagedEmergencyTracked = ImagesResource.getInstance().getImage("USER_PRESENCE_ENGAGED_EMERGENCY_TRACKED_ID");
	private static final Image presenceEngagedTracked = ImagesResource.getInstance().getImage("USER_PRESENCE_ENGAGED_TRACKED_ID");
	private static final Image presenceEnrouteTracked = ImagesResource.getInstance().getImage("USER_PRESENCE_ENROUTE_TRACKED_ID");
	private static final Image presenceDispatchedTracked = ImagesResource.getInstance().getImage("USER_PRESENCE_DISPATCHED_TRACKED_ID");
	private static final Image presenceUnavailableTracked = ImagesResource.getInstance().getImage("USER_PRESENCE_UNAVAILABLE_TRACKED_ID");
	
	
	/**
	 * Message-received variants, used by getImageIndividualUserMessageNotification when a message
	 * is pending and the location is not tracked.
	 */
	private static final Image presenceDndMessageReceived = ImagesResource.getInstance().getImage("USER_PRESENCE_DND_MESSAGE_RECEIVED_ID");
	private static final Image presenceOnlineMessageReceived = ImagesResource.getInstance().getImage("USER_PRESENCE_ONLINE_MESSAGE_RECEIVED_ID");
	private static final Image presenceOfflineMessageReceived = ImagesResource.getInstance().getImage("USER_PRESENCE_OFFLINE_MESSAGE_RECEIVED_ID");
	private static final Image presenceUnknownMessageReceived = ImagesResource.getInstance().getImage("USER_PRESENCE_UNKNOWN_MESSAGE_RECEIVED_ID");
	private static final Image presenceAvailableMessageReceived = ImagesResource.getInstance().getImage("USER_PRESENCE_AVAILABLE_MESSAGE_RECEIVED_ID");
	private static final Image presenceEngagedEmergencyMessageReceived = ImagesResource.getInstance().getImage("USER_PRESENCE_ENGAGED_EMERGENCY_MESSAGE_RECEIVED_ID");
	private static final Image presenceEngagedMessageReceived = ImagesResource.getInstance().getImage("USER_PRESENCE_ENGAGED_MESSAGE_RECEIVED_ID");
	private static final Image presenceEnrouteMessageReceived = ImagesResource.getInstance().getImage("USER_PRESENCE_ENROUTE_MESSAGE_RECEIVED_ID");
	private static final Image presenceDispatchedMessageReceived = ImagesResource.getInstance().getImage("USER_PRESENCE_DISPATCHED_MESSAGE_RECEIVED_ID");
	private static final Image presenceUnavailableMessageReceived = ImagesResource.getInstance().getImage("USER_PRESENCE_UNAVAILABLE_MESSAGE_RECEIVED_ID");
	
	/**
	 * Variants for users that are both tracked and have a received message; getImage tests this
	 * combination before either single flag.
	 */
	private static final Image presenceDndGetTrackedMessageNotification = ImagesResource.getInstance().getImage("USER_PRESENCE_DND_TRACKED_MESSAGE_RECEIVED_ID");
	private static final Image presenceOnlineGetTrackedMessageNotification = ImagesResource.getInstance().getImage("USER_PRESENCE_ONLINE_TRACKED_MESSAGE_RECEIVED_ID");
	private static final Image presenceOfflineGetTrackedMessageNotification = ImagesResource.getInstance().getImage("USER_PRESENCE_OFFLINE_TRACKED_MESSAGE_RECEIVED_ID");
	private static final Image presenceUnknownGetTrackedMessageNotification = ImagesResource.getInstance().getImage("USER_PRESENCE_UNKNOWN_TRACKED_MESSAGE_RECEIVED_ID");
	private static final Image presenceAvailableGetTrackedMessageNotification = ImagesResource.getInstance().getImage("USER_PRESENCE_AVAILABLE_TRACKED_MESSAGE_RECEIVED_ID");
	private static final Image presenceEngagedEmergencyGetTrackedMessageNotification = ImagesResource.getInstance().getImage("USER_PRESENCE_ENGAGED_EMERGENCY_TRACKED_MESSAGE_RECEIVED_ID");
	private static final Image presenceEngagedGetTrackedMessageNotification = ImagesResource.getInstance().getImage("USER_PRESENCE_ENGAGED_TRACKED_MESSAGE_RECEIVED_ID");
	private static final Image presenceEnrouteGetTrackedMessageNotification = ImagesResource.getInstance().getImage("USER_PRESENCE_ENROUTE_TRACKED_MESSAGE_RECEIVED_ID");
	private static final Image presenceDispatchedGetTrackedMessageNotification = ImagesResource.getInstance().getImage("USER_PRESENCE_DISPATCHED_TRACKED_MESSAGE_RECEIVED_ID");
	private static final Image presenceUnavailableGetTrackedMessageNotification = ImagesResource.getInstance().getImage("USER_PRESENCE_UNAVAILABLE_TRACKED_MESSAGE_RECEIVED_ID");
	
	/** Fonts for regular entries and attached support groups */
	private final Font FONT_NORMAL = new Font(null, "tahoma", 8, SWT.NORMAL);
	/**
	 * Both fonts are created per instance with a null device, so they hold native resources until
	 * dispose() is called; getFont returns these same objects, so callers must not dispose them.
	 */
	private final Font FONT_SUPPORT = new Font(null, "tahoma", 8, SWT.BOLD);

	/***
	 * Return image for the element
	 * 
	 * @param object
	 * @return image
	 */
	@Override
	public Image getImage(Object object) {
		
		// The cast means only BuddyElement rows may reach this method; any other object throws
		// ClassCastException here, unlike getText, which accepts other objects.
		BuddyElement buddyElement = (BuddyElement)object;		
		switch(buddyElement.getType()) {
		case 0: // User
			User buddyUser = (User)buddyElement.getContact();
			// A user contact without an underlying buddy user gets no icon at all.
			if (buddyUser.getBuddyUser() == null) {
				return null;
			}
			buddyUser.isDispatcher();
			// Order matters: the combined tracked-and-message case must be tested first, otherwise
			// the tracked-only branch would catch it and the message badge would not be shown.
			if (buddyUser.isTrackedLocation() && buddyUser.isMessageReceived()){
				return getImageIndividualUserTrackedMessageNotification(buddyUser.getPresence());
			}
			else if (buddyUser.isTrackedLocation()){
				return getImageIndividualUserTracked(buddyUser.getPresence());
			}
			else if (buddyUser.isMessageReceived()){
				return getImageIndividualUserMessageNotification(buddyUser.getPresence());
			}		
			else{
				return getImageIndividualUser(buddyUser.getPresence());
			}
		case 1: // Group
			// Groups go through a fixed order of checks: emergency priority, network group,
			// foreign group, then support, instant, behaviour and participant checks; the first
			// match returns.
			AGroup buddyGroup = (AGroup)buddyElement.getContact();
						
			// Emergency checks run before everything else, so an emergency group shows the same
			// icon whether or not it is attached, foreign or a network group. Example: priority -1
			// on any group type returns emergencyGroup, while priority 0 returns it only when the
			// group type is 0.
			if ((buddyGroup.getGroup().getType().getType() == 0
                && buddyGroup.getPriority() == 0)) { // Group type 0 with priority 0 (highest)
				return emergencyGroup;
			} else if (buddyGroup.getPriority() < 0) { // Negative priority => platform emergency
				return emergencyGroup;
			}
			
			// A group state of 0 means not attached, as the branch comments below show; every
			// other value is treated as attached.
			int groupState = buddyGroup.getGroupState();
			if (buddyGroup instanceof NetworkGroup) { // Network group
				if (groupState == 0) { // Not Attached
					// For network groups the invite flag alone decides dial-out versus dial-in
					// artwork, in both attachment states.
					if (((NetworkGroup)buddyGroup).getAllowInvite()) { // DialOut   
						return dialOutNotAttached;
					} else { // DialIn
						return dialInNotAttached;                                
					}
				} else { // Attached
					if (((NetworkGroup)buddyGroup).getAllowInvite()) { // DialOut
						return dialOutAttached;
					} else { // DialIn
						return dialInAttached;
					}
				}
			} else if (buddyGroup.getBuddyGroup() != null
					&& buddyGroup.getBuddyGroup().isForeign()) { // Foreign
																		// group
			    if("SL".equals("SL")) {
                    // Foreign groups pick artwork by attachment state and group type; a focused
                    // type-1 group shows groupSessionInFocus whether attached or not. A type other
                    // than 0 or 1 matches no case, so control leaves the switch without returning
                    // and falls through to the support, instant and participant checks below.
                    if (groupState == 0) { // Not Attached
                        switch (buddyGroup.getGroup().getType().getType()) {
                            case 0:
                                return dialOutForeignNotAttached;
                            case 1:                                        
                                if (buddyGroup.getIsFocussed()) {
                                    return groupSessionInFocus;
                                } else {
                                    return dialInForeignNotAttached;
                                }
                        }
                    } else { // Attached
                        switch (buddyGroup.getGroup().getType().getType()) {
                            case 0:
                                return dialOutForeignAttached;
                            case 1:
                                if (buddyGroup.getIsFocussed()) {
                                    return groupSessionInFocus;
                                } else {                                            
                                    // An attached type-1 foreign group that is not focused gets
                                    // the active session icon rather than a plain dial-in icon.
                                    return dialinGroupSessionActive;
                                }
                        }
                    }
                } else {
				PocSession groupSession = PocClientApi.getInstance().getPocSession(buddyGroup.getId());
				if (groupSession != null) {
					groupSession.isVerifyVideoAction();
				}
			
				if (groupState == 0) { // Not Attached
					switch (buddyGroup.getGroup().getType().getType()) {
						case 0 :
							return dialOutForeignNotAttached;
						case 1 :
							if (buddyGroup.isMessageReceived() && ((Group)buddyGroup).getOngoingVideoOriginator()!=null)
							{								
								return rejoinVideoGroupCallMessage;
							}									
							else if(((Group)buddyGroup).getOngoingVideoOriginator()!=null)
							{								
								return rejoinVideoGroupCall;
							}
							else if (buddyGroup.isMessageReceived() ){
								return dialInForeignNotAttachedMessage;
							}
							else
								return dialInForeignNotAttached;
					}
				} else { // Attached
					switch (buddyGroup.getGroup().getType().getType()) {
						case 0 : 
							return dialOutForeignAttached;
						case 1 :
							if (buddyGroup.isMessageReceived() && ((Group)buddyGroup).getOngoingVideoOriginator()!=null)
							{								
								return rejoinVideoGroupCallMessage;
							}
							else if(((Group)buddyGroup).getOngoingVideoOriginator()!=null)
							{								
								return rejoinVideoGroupCall;
							}
							else if (buddyGroup.isMessageReceived() ){
								return dialInForeignAttachedMessage;
							}
							else
								return dialInForeignAttached;
					}
				}
			}
            }
			// A support group only gets its icon while attached; an unattached support group goes
			// on to the later checks.
			if (buddyGroup.isSupportGroup() && buddyGroup.getAttached()) {
				return groupSupport;
			} else if (buddyGroup.isInstantGroup()) { // Instant or Adhoc
				return groupAdhocInstant;
			} else if (buddyGroup.getGroupBehaviour() == 101 &&
					groupState != 0) {
				// Behaviour 101 shows groupSo only while attached; with groupState 0 the group
				// goes on to the participant check.
				return groupSo;
			} else {
				Vector<Participant> participants = buddyGroup.getParticipants();
				if(participants != null && participants.size() > 0) { // Groups with participants are shown as instant groups
					return groupAdhocInstant;
				}
			}
			// Reached for groups that matched no check above, including those with a null or empty
			// participant list; the switch ends and getImage returns null, so the row shows no
			// icon.
			break;
		case 2: // Participant
			Participant buddyParticipant = (Participant)buddyElement.getContact();
			// A participant with no linked user gets no icon, which also keeps the getUser() calls
			// below from running on null.
			if (buddyParticipant.getUser() == null) {
				return null;
			}
			// The PARTICIPANT_PRESENCE preference decides whether the icon reflects the
			// participant's own presence or the linked user's presence; either way only the plain
			// image set is used, never the tracked or message variants.
			if (Activator.getDefault().getPreferenceStore().getBoolean("PARTICIPANT_PRESENCE")) {
				return getImageIndividualUser(buddyParticipant.getPresence());				
			} else {
				return getImageIndividualUser(buddyParticipant.getUser().getPresence());
			}
		}
		// Also reached for element types other than 0, 1 and 2.
		return null;
	}

	/**
	 * Maps a presence code to its plain image. Codes 4 and 5 have no case and, like negative or
	 * unknown codes, land in default, so presence 5 shows the offline image, the same as presence
	 * 1.
	 */
	public Image getImageIndividualUser(int presence) {
		Image image;
		switch (presence) {
			case 0: // Unknown
				image = presenceUnknown;
				break;
			case 1: // Offline
				image = presenceOffline;
				break;		
			case 2: // DND
				image = presenceDnd;
				break;
			case 3: // Online
				image = presenceOnline;
				break;		
			case 6: 
				image = presenceAvailable;
				break;
			case 7: 
				image = presenceDispatched;
				break;
			case 8: 
				image = presenceEnroute;
				break;
			case 9: 
				image = presenceEngaged;
				break;
			case 10: 	
				image = presenceEngagedEmergency;
				break;		
			case 11: 
				image = presenceUnavailable;
				break;		
			default:
				image = presenceOffline;
		}
		return image;
	}
	
	/**
	 * Same code-to-image table as getImageIndividualUser but returning the tracked-location
	 * images; unlisted codes fall back to the tracked offline image.
	 */
	public Image getImageIndividualUserTracked(int presence){
		Image image;
		switch (presence) {
		case 0: // Unknown
			image = presenceUnknownTracked;
			break;
		case 1: // Offline
			image = presenceOfflineTracked;
			break;		
		case 2: // DND
			image = presenceDndTracked;
			break;
		case 3: // Online
			image = presenceOnlineTracked;
			break;		
		case 6: 
			image = presenceAvailableTracked;
			break;
		case 7: 
			image = presenceDispatchedTracked;
			break;
		case 8: 
			image = presenceEnrouteTracked;
			break;
		case 9: 
			image = presenceEngagedTracked;
			break;
		case 10: 	
			image = presenceEngagedEmergencyTracked;
			break;		
		case 11: 
			image = presenceUnavailableTracked;
			break;		
		default:
			image = presenceOfflineTracked;
	}
	return image;
		
	}
	
	/**
	 * Same table again for users with a received message; unlisted codes, such as 4 or 5, give the
	 * offline message image.
	 */
	public Image getImageIndividualUserMessageNotification(int presence){
		Image image;
		switch (presence) {
			case 0: // Unknown
				image = presenceUnknownMessageReceived;				
				break;
			case 1: // Offline				
				image = presenceOfflineMessageReceived;				
				break;		
			case 2: // DND					
				image = presenceDndMessageReceived;								
				break;
			case 3: // Online							
				image = presenceOnlineMessageReceived;								
				break;		
				case 6: 								
					image = presenceAvailableMessageReceived;					
				break;
				case 7: 								
					image = presenceDispatchedMessageReceived;					
				break;
				case 8: 								
					image = presenceEnrouteMessageReceived;					
				break;
				case 9: 								
					image = presenceEngagedMessageReceived;					
				break;
				case 10: 									
					image = presenceEngagedEmergencyMessageReceived;						
				break;		
			case 11: 							
				image = presenceUnavailableMessageReceived;					
			break;		
			default:				
				image = presenceOfflineMessageReceived;
		}
		return image;		
	}
	/**
	 * Table for users who are both tracked and have a received message; unlisted codes give the
	 * offline variant of this set.
	 */
	public Image getImageIndividualUserTrackedMessageNotification(int presence){
		Image image;
		switch (presence) {
			case 0: // Unknown
				image = presenceUnknownGetTrackedMessageNotification;				
				break;
			case 1: // Offline				
				image = presenceOfflineGetTrackedMessageNotification;				
				break;		
			case 2: // DND									
				image = presenceDndGetTrackedMessageNotification;				
				break;
			case 3: // Online						
				image = presenceOnlineGetTrackedMessageNotification;				
				break;		
				case 6: 										
					image = presenceAvailableGetTrackedMessageNotification;				
				break;
				case 7: 									
					image = presenceDispatchedGetTrackedMessageNotification;				
				break;
				case 8: 									
					image = presenceEnrouteGetTrackedMessageNotification;				
				break;
				case 9: 										
					image = presenceEngagedGetTrackedMessageNotification;				
				break;
				case 10: 											
					image = presenceEngagedEmergencyGetTrackedMessageNotification;				
				break;		
			case 11: 											
				image = presenceUnavailableGetTrackedMessageNotification;				
			break;		
			default:				
				image = presenceOfflineGetTrackedMessageNotification;
		}
		return image;		
	}	
	/***
	 * Return text for the element
	 * 
	 * @param object
	 * @return text
	 */
	@Override
	public String getText(Object object) {
		// Starts empty, but every path below assigns it, so the method never returns this initial
		// value.
		String text = "";
		// Non-BuddyElement objects are accepted here and are always given the SPACE prefix,
		// whatever the screen scale.
		if(object instanceof BuddyElement){
			BuddyElement buddyElement = (BuddyElement)object;
			// Users and participants share one case because both are labelled with the contact's
			// short preferred name.
			switch(buddyElement.getType()) {
				case 0: // User
				case 2: // Participant
					text = isScreenScalingFactorHigh() ? SPACE + buddyElement.getContact().getPreferredDisplayNameShort() : buddyElement.getContact().getPreferredDisplayNameShort();break;
				case 1: // Group
					// The cast to AGroup is only needed to reach the group's short display name;
					// the result is formatted the same way as for users.
					AGroup buddyGroup = (AGroup)buddyElement.getContact();
					text = isScreenScalingFactorHigh() ?  SPACE + buddyGroup.getPreferredDisplayNameShort() : buddyGroup.getPreferredDisplayNameShort(); break;
				default:
					// Any other element type is labelled by the element's own toString(), with the
					// same scale-dependent prefix.
					text = isScreenScalingFactorHigh()? SPACE + object.toString() : object.toString();
			}
		}else {
			text = SPACE + object.toString();
		}
		return text;
	}

    public boolean isScreenScalingFactorHigh() {
        // Reads the screen resolution in dots per inch from AWT on every call, which happens each
        // time getText labels a BuddyElement.
        int res = Toolkit.getDefaultToolkit().getScreenResolution();
        // Dividing by 96.0 keeps the fraction: 144 dpi gives 1.5 (not high) while 192 dpi gives
        // 2.0 (high). Integer division would turn 168 dpi into 1 and miss the 1.75 threshold.
        double scale = res / 96.0;
        if(scale >= SCREEN_SCALING_FACTOR) {
            return true;
        }
        return false;
    }

	/**
	 * No listeners are kept, because this provider never announces label changes; a viewer must
	 * refresh explicitly to pick up new icons or names.
	 */
	@Override
    public void addListener(ILabelProviderListener listener) {
		
    }

	/***
	 * Dispose resources
	 */
	@Override
    public void dispose() {
		// The images are shared and owned by ImagesResource, so they are not disposed here. Only
		// the fonts created by this instance are disposed.
		FONT_NORMAL.dispose();
		// After this call getFont would hand out disposed fonts, so the viewer must stop asking
		// this instance for fonts.
		FONT_SUPPORT.dispose();
	}
	
	/**
	 * Returning false tells the viewer that no property change alone alters a label, so updates
	 * that name properties do not re-query this provider; a full refresh is needed.
	 */
	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	/**
	 * Matches addListener: nothing is ever registered, so there is nothing to remove.
	 */
	@Override
	public void removeListener(ILabelProviderListener listener) { }

	/***
	 * Return font for the element
	 * 
	 * @param object
	 * @return font
	 */
	@Override
	public Font getFont(Object object) {
		// The same unchecked cast as in getImage, so a non-BuddyElement row throws
		// ClassCastException.
		BuddyElement element = (BuddyElement)object;
		if (element.getType() == BuddyElement.GROUP) {
			try {
				// The configuration is read from PersistenceManager on every call for a group row;
				// when advanced group behaviour is on, support groups keep the normal font.
				boolean isAdvancedMode = PersistenceManager.getInstance().getPocConfiguration().getGeneral().getAdvancedGroupBehavior();
				if (!isAdvancedMode) {
					IGroup group = (IGroup)element.getContact();
					if (group.isSupportGroup() && group.getAttached()) { // Make Font of Support Group Bold
						return FONT_SUPPORT;
					}
				}
			} catch(IOException e) {
				// If reading the configuration fails, the stack trace is printed and the group
				// falls back to FONT_NORMAL instead of the error reaching the viewer.
				e.printStackTrace();
			}
		}
		return FONT_NORMAL;
	}

	/**
	 * Null background and foreground tell the viewer to use its default colours for every row.
	 */
	@Override
	public Color getBackground(Object element) {		
		return null;
	}

	@Override
	public Color getForeground(Object object) {
		return null;
	}
}
