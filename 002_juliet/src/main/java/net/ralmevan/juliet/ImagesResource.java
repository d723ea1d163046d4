/*
 * Caches SWT images under string keys in a single JFace ImageRegistry, shared through a lazily
 * created singleton. The three-argument and descriptor getImage methods look in the cache first,
 * then ask classes contributed to the net.ralmevan.juliet.ui.getImage extension point, then fall
 * back to a caller-supplied source. Any image they find is stored, so later calls with the same
 * key get that same Image. loadInitialImages runs each contribution to the preloadImages extension
 * point, and the one-argument getImage only reads what is already cached. The public String
 * constants are the registry keys, and dispose releases every image the registry holds at once.
 */
package net.ralmevan.juliet;

import net.ralmevan.juliet.contributions.IGetImage;
import net.ralmevan.juliet.contributions.IPreloadImages;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * connector to JFace images
 *
 */
public final class ImagesResource {
	
	
	
	
	/**
	 * Used for trace output around preloading and disposal, and for the error logged when the
	 * cache-only getImage misses.
	 */
	private static Logger logger = LogManager.getLogger(ImagesResource.class.getName());
	
	
	
	/*
	 * Phone Book Context
	 */
	public static final String EVENT_INCOMING = "EVENT_INCOMING_ID";
	/**
	 * Every constant below is used only as a registry key, so only the string value matters, and
	 * two constants sharing one value would share one cached image.
	 */
	public static final String EVENT_OUTGOING = "EVENT_OUTGOING_ID";
	public static final String EVENT_PC = "EVENT_PC_ID";
	
	
	/*
	 * Phone book
	 */
	public static final String TABLE_COLUMN_IMAGE_ARROW_UP     = "TABLE_COLUMN_IMAGE_ARROW_UP_ID";
	public static final String TABLE_COLUMN_IMAGE_ARROW_DOWN   = "TABLE_COLUMN_IMAGE_ARROW_DOWN_ID";
	
	
	/**
	 * image used in the system tray
	 */
	public static final String TRAYITEM_ICON = "TRAYITEM_ICON_ID";	
	
	/**
	 * image used in the system tray
	 */
	public static final String IMG_ICON_16 = "IMG_ICON_16_ID";	
	
	/**
	 * an empty transparent icon
	 */
	public static final String BLANK_ICON = "BLANK_ICON_ID";	
	
	/**
	 * an empty transparent icon
	 */
	public static final String BLANK_ICON_SMALL = "BLANK_ICON_SMALL_ID";	
	
	/**
	 * the icon used by the Tray Window 
	 */
	public static final String TRAYWINDOW_ICON = "TRAYWINDOW_ICON_ID";
	
	/**
	 * the iconused by the Tray Window
	 */
	public static final String TRAYWINDOW_CLOSE = "TRAYWINDOW_CLOSE_ID";
	
	/**
	 * the icon used on the Logo
	 */
	public static final String IMG_LOGO = "IMG_LOGO_ID";	
	
	
	// SESSIONS
	public static final String O2O_SESSION_ACTIVE						= "O2O_SESSION_ACTIVE_ID";
	public static final String O2O_SESSION_INACTIVE						= "O2O_SESSION_INACTIVE_ID";
	/**
	 * The key value drops the TEMPORARY_ prefix the constant name carries; lookups compare the
	 * value, so callers must go through the constant rather than retyping the name.
	 */
	public static final String TEMPORARY_GROUP_SESSION_ACTIVE			= "GROUP_SESSION_ACTIVE_ID";
	public static final String TEMPORARY_GROUP_SESSION_INACTIVE			= "GROUP_SESSION_INACTIVE_ID";
	public static final String DIALIN_GROUP_SESSION_ACTIVE				= "DIALIN_GROUP_SESSION_ACTIVE_ID";
	public static final String DIALIN_GROUP_SESSION_INACTIVE			= "DIALIN_GROUP_SESSION_INACTIVE_ID";
	public static final String DIALOUT_GROUP_SESSION_ACTIVE				= "DIALOUT_GROUP_SESSION_ACTIVE_ID";
	/**
	 * This value has no _ID suffix, unlike the ACTIVE key above it; any contributed image for this
	 * state must answer to exactly this string.
	 */
	public static final String DIALOUT_GROUP_SESSION_INACTIVE			= "DIALOUT_GROUP_SESSION_INACTIVE";
	public static final String DIALIN_FOREIGN_GROUP_SESSION_ACTIVE 		= "DIALIN_FOREIGN_GROUP_SESSION_ACTIVE_ID";
	public static final String DIALIN_FOREIGN_GROUP_SESSION_INACTIVE 	= "DIALIN_FOREIGN_GROUP_SESSION_INACTIVE_ID";
	public static final String DIALOUT_FOREIGN_GROUP_SESSION_ACTIVE 	= "DIALOUT_FOREIGN_GROUP_SESSION_ACTIVE_ID";
	public static final String DIALOUT_FOREIGN_GROUP_SESSION_INACTIVE 	= "DIALOUT_FOREIGN_GROUP_SESSION_INACTIVE";
	/**
	 * The two EMERGENCY_GROUP keys and the REJOIN keys also carry no _ID suffix, so a contribution
	 * matching on a suffix pattern would not see them.
	 */
	public static final String EMERGENCY_GROUP_INACTIVE					= "EMERGENCY_GROUP_INACTIVE";
	public static final String EMERGENCY_GROUP_ACTIVE					= "EMERGENCY_GROUP_ACTIVE";
	public static final String REJOIN_VIDEO_CALL_ACTIVE					= "REJOIN_VIDEO_CALL_ACTIVE";
	public static final String REJOIN_VIDEO_CALL_ACTIVE_MESSAGE			= "REJOIN_VIDEO_CALL_ACTIVE_MESSAGE";
		
	
	
	// Buddy Presence
	public static final String PARTICIPANT_PRESENCE_OFFLINE			   = "PARTICIPANT_PRESENCE_OFFLINE_ID";
	public static final String PARTICIPANT_PRESENCE_ONLINE            = "PARTICIPANT_PRESENCE_ONLINE_ID";
	public static final String PARTICIPANT_PRESENCE_UNKNOWN             = "PARTICIPANT_PRESENCE_UNKNOWN_ID";
	public static final String PARTICIPANT_NO_GROUP_PRESENCE             = "PARTICIPANT_NO_GROUP_PRESENCE_ID";
	
	
	//USER PRESENCE
	public static final String USER_PRESENCE_DND				= "USER_PRESENCE_DND_ID";
	public static final String USER_PRESENCE_OFFLINE			= "USER_PRESENCE_OFFLINE_ID";
	public static final String USER_PRESENCE_ONLINE             = "USER_PRESENCE_ONLINE_ID";
	public static final String USER_PRESENCE_UNKNOWN             = "USER_PRESENCE_UNKNOWN_ID";
	public static final String USER_PRESENCE_AVAILABLE             = "USER_PRESENCE_AVAILABLE_ID";
	public static final String USER_PRESENCE_ENGAGED_EMERGENCY             = "USER_PRESENCE_ENGAGED_EMERGENCY_ID";
	public static final String USER_PRESENCE_ENGAGED             = "USER_PRESENCE_ENGAGED_ID";
	public static final String USER_PRESENCE_ENROUTE             = "USER_PRESENCE_ENROUTE_ID";
	public static final String USER_PRESENCE_DISPATCHED             = "USER_PRESENCE_DISPATCHED_ID";
	public static final String USER_PRESENCE_UNAVAILABLE             = "USER_PRESENCE_UNAVAILABLE_ID";
	
	
	//PAGER BUDDY PRESENCE
	public static final String BUDDYLIST_PRESENCE_PAGER_ONLINE	        = "BUDDYLIST_PRESENCE_PAGER_ONLINE_ID";
	public static final String BUDDYLIST_PRESENCE_PAGER_DND				= "BUDDYLIST_PRESENCE_PAGER_DND_ID";
	public static final String BUDDYLIST_PRESENCE_PAGER_OFFLINE			= "BUDDYLIST_PRESENCE_PAGER_OFFLINE_ID";
	public static final String BUDDYLIST_PRESENCE_PAGER_UNKNOWN         = "BUDDYLIST_PRESENCE_PAGER_UNKNOWN_ID";

	
	
	// GROUPS
	public static final String BUDDYLIST_GROUP_NORMAL					= "BUDDYLIST_GROUP_NORMAL_ID";
	public static final String BUDDYLIST_GROUP_MUTED					= "BUDDYLIST_GROUP_MUTED_ID";
	public static final String BUDDYLIST_GROUP_PRIMARY					= "BUDDYLIST_GROUP_PRIMARY_ID";
	public static final String BUDDYLIST_GROUP_SILENCED					= "BUDDYLIST_GROUP_SILENCED_ID";
	//attached groups
	public static final String BUDDYLIST_GROUP_DIALIN_ATTACHED			= "BUDDYLIST_GROUP_DIALIN_ATTACHED_ID";
	public static final String BUDDYLIST_GROUP_DIALOUT_ATTACHED			= "BUDDYLIST_GROUP_DIALOUT_ATTACHED_ID";
	public static final String BUDDYLIST_GROUP_DIALIN_NOT_ATTACHED		= "BUDDYLIST_GROUP_DIALIN_NOT_ATTACHED_ID";
	/**
	 * The value ends in _ID_ID, so an extension that looks this image up by literal string must
	 * repeat the doubled suffix.
	 */
	public static final String BUDDYLIST_GROUP_DIALOUT_NOT_ATTACHED		= "BUDDYLIST_GROUP_DIALOUT_NOT_ATTACHED_ID_ID";
	// foreign groups
	public static final String BUDDYLIST_FOREIGN_GROUP_DIALIN_ATTACHED 	 = "BUDDYLIST_FOREIGN_GROUP_DIALIN_ATTACHED_ID";
	public static final String BUDDYLIST_FOREIGN_GROUP_DIALIN_ATTACHED_MESSAGE = "BUDDYLIST_FOREIGN_GROUP_DIALIN_ATTACHED_MESSAGE_ID";
	public static final String BUDDYLIST_FOREIGN_GROUP_DIALOUT_ATTACHED  = "BUDDYLIST_FOREIGN_GROUP_DIALOUT_ATTACHED_ID";
	public static final String BUDDYLIST_FOREIGN_GROUP_DIALIN_NOT_ATTACHED  = "BUDDYLIST_FOREIGN_GROUP_DIALIN_NOT_ATTACHED_ID";
	public static final String BUDDYLIST_FOREIGN_GROUP_DIALIN_NOT_ATTACHED_MESSAGE  = "BUDDYLIST_FOREIGN_GROUP_DIALIN_NOT_ATTACHED_MESSAGE_ID";
	/**
	 * Like the dial-out entry for normal groups, this key value ends in _ID_ID.
	 */
	public static final String BUDDYLIST_FOREIGN_GROUP_DIALOUT_NOT_ATTACHED = "BUDDYLIST_FOREIGN_GROUP_DIALOUT_NOT_ATTACHED_ID_ID";
	
	
	public static final String BUDDYLIST_GROUP_NOT_ATTACHED				= "BUDDYLIST_GROUP_NOT_ATTACHED_ID";
	public static final String BUDDYLIST_GROUP_PAGER_NORMAL				= "BUDDYLIST_GROUP_PAGER_NORMAL_ID";
	public static final String BUDDYLIST_GROUP_PAGER_MUTED				= "BUDDYLIST_GROUP_PAGER_MUTED_ID";
	public static final String BUDDYLIST_GROUP_PAGER_PRIMARY			= "BUDDYLIST_GROUP_PAGER_PRIMARY_ID";
	public static final String BUDDYLIST_GROUP_PAGER_NOT_ATTACHED		= "BUDDYLIST_GROUP_PAGER_NOT_ATTACHED_ID";
	public static final String BUDDYLIST_GROUP_ADHOC_INSTANT			= "BUDDYLIST_GROUP_ADHOC_INSTANT_ID";
	public static final String BUDDYLIST_GROUP_SO					    = "BUDDYLIST_GROUP_SO_ID";
	public static final String BUDDYLIST_GROUP_SUPPORT					= "BUDDYLIST_GROUP_SUPPORT_ID";
	/**
	 * The value has no _ID suffix, unlike the other group keys in this block.
	 */
	public static final String BUDDYLIST_GROUP_CALLBOX_IN_FOCUS			= "BUDDYLIST_GROUP_CALLBOX_IN_FOCUS";
	
	///PTT
	public static final String PTT_GREEN_UP			     = "PTT_GREEN_UP_ID";
	public static final String PTT_GREEN_DOWN			     = "PTT_GREEN_DOWN_ID";
	public static final String PTT_RED_UP      = "PTT_RED_UP_ID";
	public static final String	PTT_CONNECTING_UP  = "PTT_CONNECTING_UP_ID";
	public static final String	PTT_CONNECTING_DOWN  = "PTT_CONNECTING_DOWN_ID";
	public static final String PTT_RED_DOWN      = "PTT_RED_DOWN_ID";
	public static final String	PTT_DISABLED      = "PTT_DISABLED_ID";
	public static final String PTT_FOCUSED      = "PTT_FOCUSED_ID";
	
	
	
	//Hang up Button
	public static final String BUTTON_HANG_UP			     = "BUTTON_HANG_UP_ID";
	public static final String BUTTON_HANG_DOWN			     = "BUTTON_HANG_DOWN_ID";
	public static final String BUTTON_NOTE				     = "BUTTON_NOTE_ID";
	
	
	///CALLBOX
	
	public static final String CALLBOX_TOPBAR_BUTTON_MINIMIZE_NORMAL = "CALLBOX_TOPBAR_BUTTON_MINIMIZE_NORMAL_ID";
	public static final String CALLBOX_TOPBAR_BUTTON_MINIMIZE_PRESS	 = "CALLBOX_TOPBAR_BUTTON_MINIMIZE_PRESS_ID";
	public static final String CALLBOX_TOPBAR_BUTTON_MINIMIZE_HOVER	 = "CALLBOX_TOPBAR_BUTTON_MINIMIZE_HOVER_ID";
	
	public static final String CALLBOX_TOPBAR_BUTTON_MAXIMIZE_NORMAL = "CALLBOX_TOPBAR_BUTTON_MAXIMIZE_NORMAL_ID";
	public static final String CALLBOX_TOPBAR_BUTTON_MAXIMIZE_PRESS  = "CALLBOX_TOPBAR_BUTTON_MAXIMIZE_PRESS_ID";
	public static final String CALLBOX_TOPBAR_BUTTON_MAXIMIZE_HOVER	 = "CALLBOX_TOPBAR_BUTTON_MAXIMIZE_HOVER_ID";
	
	public static final String CALLBOX_TOPBAR_BUTTON_RESTORE_NORMAL	 = "CALLBOX_TOPBAR_BUTTON_RESTORE_NORMAL_ID";
	public static final String CALLBOX_TOPBAR_BUTTON_RESTORE_PRESS	 = "CALLBOX_TOPBAR_BUTTON_RESTORE_PRESS_ID";
	public static final String CALLBOX_TOPBAR_BUTTON_RESTORE_HOVER	 = "CALLBOX_TOPBAR_BUTTON_RESTORE_HOVER_ID";
	
		
	public static final String CALLBOX_TOPBAR_BUTTON_CLOSE_NORMAL	= "CALLBOX_TOPBAR_BUTTON_CLOSE_NORMAL_ID";
	public static final String CALLBOX_TOPBAR_BUTTON_CLOSE_PRESS   	= "CALLBOX_TOPBAR_BUTTON_CLOSE_PRESS_ID";
	public static final String CALLBOX_TOPBAR_BUTTON_CLOSE_HOVER   	= "CALLBOX_TOPBAR_BUTTON_CLOSE_HOVER_ID";
	public static final String CALLBOX_TOPBAR_BUTTON_CLOSE_DISABLED	= "CALLBOX_TOPBAR_BUTTON_CLOSE_DISABLED_ID";
		
	
	
	public static final String CALLBOX_TOPBAR_BUTTON_HID_ON			 =	"CALLBOX_TOPBAR_BUTTON_HID_ON_ID";
	public static final String CALLBOX_TOPBAR_BUTTON_HID_OFF		 =	"CALLBOX_TOPBAR_BUTTON_HID_OFF_ID";
	
	public static final String CALLBOX_TOPBAR_BUTTON_DISTRESS_ON	 =	"CALLBOX_TOPBAR_BUTTON_DISTRESS_ON_ID";
	public static final String CALLBOX_TOPBAR_BUTTON_DISTRESS_OFF	 =	"CALLBOX_TOPBAR_BUTTON_DISTRESS_OFF_ID";
	/**
	 * A third distress state next to ON and OFF; each is a separate key, so each needs its own
	 * image in the cache or from a contribution.
	 */
	public static final String CALLBOX_TOPBAR_BUTTON_DISTRESS_GREEN	 =	"CALLBOX_TOPBAR_BUTTON_DISTRESS_GREEN_ID";
	
	
	
	//AUDIO
	public static final String CALLBOX_BUTTON_AUDIO_SPEAKER_NORMAL	 =	"CALLBOX_BUTTON_AUDIO_SPEAKER_NORMAL_ID";
	public static final String CALLBOX_BUTTON_AUDIO_SPEAKER_PRESS	 =	"CALLBOX_BUTTON_AUDIO_SPEAKER_PRESS_ID";
	
	public static final String CALLBOX_BUTTON_AUDIO_MUTE_NORMAL	 =	"CALLBOX_BUTTON_AUDIO_MUTE_NORMAL_ID";
	public static final String CALLBOX_BUTTON_AUDIO_MUTE_PRESS	 =	"CALLBOX_BUTTON_AUDIO_MUTE_PRESS_ID";
	
	public static final String CALLBOX_BUTTON_AUDIO_LEFT_NORMAL	 =	"CALLBOX_BUTTON_AUDIO_LEFT_NORMAL_ID";
	public static final String CALLBOX_BUTTON_AUDIO_LEFT_PRESS	 =	"CALLBOX_BUTTON_AUDIO_LEFT_PRESS_ID";
		
	public static final String CALLBOX_BUTTON_AUDIO_RIGHT_NORMAL	 =	"CALLBOX_BUTTON_AUDIO_RIGHT_NORMAL_ID";
	public static final String CALLBOX_BUTTON_AUDIO_RIGHT_PRESS	 =	"CALLBOX_BUTTON_AUDIO_RIGHT_PRESS_ID";

	
	public static final String CALLBOX_BUTTON_LOCATE_ACTION_NORMAL	 	=	"CALLBOX_BUTTON_LOCATE_ACTION_NORMAL_ID";
	public static final String CALLBOX_BUTTON_LOCATE_ACTION_PRESS	 	=	"CALLBOX_BUTTON_LOCATE_ACTION_PRESS_ID";
	public static final String CALLBOX_BUTTON_LOCATE_ACTION_DISABLED	=	"CALLBOX_BUTTON_LOCATE_ACTION_DISABLED_ID";

	public static final String CALLBOX_BUTTON_SET_PRIMARY_OFF_NORMAL	=	"CALLBOX_BUTTON_SET_PRIMARY_OFF_NORMAL_ID";
	public static final String CALLBOX_BUTTON_SET_PRIMARY_OFF_PRESS	 	=	"CALLBOX_BUTTON_SET_PRIMARY_OFF_PRESS_ID";
	public static final String CALLBOX_BUTTON_SET_PRIMARY_OFF_DISABLED	=	"CALLBOX_BUTTON_SET_PRIMARY_OFF_DISABLED_ID";
	public static final String CALLBOX_BUTTON_SET_PRIMARY_ON_PRESS	 	=	"CALLBOX_BUTTON_SET_PRIMARY_ON_PRESS_ID";

	public static final String CALLBOX_BUTTON_CHAT_NORMAL				=	"CALLBOX_BUTTON_CHAT_NORMAL_ID";
	public static final String CALLBOX_BUTTON_CHAT_PRESSED				=	"CALLBOX_BUTTON_CHAT_PRESSED_ID";
	public static final String CALLBOX_BUTTON_CHAT_PENDING				=	"CALLBOX_BUTTON_CHAT_PENDING_ID";
	public static final String CALLBOX_BUTTON_CHAT_DISABLED				=	"CALLBOX_BUTTON_CHAT_DISABLED_ID";

	
	/**
	 * The value contains UPGRADEDISTRESS while the name does not; extensions must match the value
	 * string.
	 */
	public static final String CALLBOX_BUTTON_DISTRESS_PRESSED	= "CALLBOX_BUTTON_UPGRADEDISTRESS_PRESSED";
	public static final String CALLBOX_BUTTON_DISTRESS_UNPRESSED	= "CALLBOX_BUTTON_UPGRADEDISTRESS_UNPRESSED";

	
	
	public static final String CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL	 	=	"CALLBOX_BUTTON_AMBIENT_LISTENING_NORMAL_ID";
	public static final String CALLBOX_BUTTON_AMBIENT_LISTENING_PRESSED	 	=	"CALLBOX_BUTTON_AMBIENT_LISTENING_PRESSED_ID";
	public static final String CALLBOX_BUTTON_AMBIENT_LISTENING_DISABLED	=	"CALLBOX_BUTTON_AMBIENT_LISTENING_DISABLED_ID";

	
	public static final String CALLBOX_BUTTON_RECORDING_OFF_NORMAL		=	"CALLBOX_BUTTON_RECORDING_OFF_NORMAL_ID";
	public static final String CALLBOX_BUTTON_RECORDING_OFF_PRESS		=	"CALLBOX_BUTTON_RECORDING_OFF_PRESS_ID";
	public static final String CALLBOX_BUTTON_RECORDING_OFF_DISABLED	=	"CALLBOX_BUTTON_RECORDING_OFF_DISABLED_ID";

	public static final String CALLBOX_BUTTON_RECORDING_ON_PRESS		=	"CALLBOX_BUTTON_RECORDING_ON_PRESS_ID";
	public static final String CALLBOX_BUTTON_RECORDING_ON_DISABLED		=	"CALLBOX_BUTTON_RECORDING_ON_DISABLED_ID";

	//CALLBOX HANG BUTTON
	public static final String CALLBOX_BUTTON_HANG_NORMAL			=	"CALLBOX_BUTTON_HANG_NORMAL_ID";
	public static final String CALLBOX_BUTTON_HANG_PRESS			=	"CALLBOX_BUTTON_HANG_PRESS_ID";
	public static final String CALLBOX_BUTTON_HANG_DISABLED		=	"CALLBOX_BUTTON_HANG_DISABLED_ID";
	
	// CALLBOX PTT BUTTON
	public static final String CALLBOX_BUTTON_PTT_NORMAL	=	"CALLBOX_BUTTON_PTT_NORMAL_ID";
	public static final String CALLBOX_BUTTON_PTT_PRESS		=	"CALLBOX_BUTTON_PTT_PRESS_ID";
	public static final String CALLBOX_BUTTON_PTT_DISABLED	=	"CALLBOX_BUTTON_PTT_DISABLED_ID";
		
	// ACK EMERGENCY
	public static final String CALLBOX_BUTTON_ACK_EMERGENCY_NORMAL	=	"CALLBOX_BUTTON_ACK_EMERGENCY_NORMAL_ID";
	public static final String CALLBOX_BUTTON_ACK_EMERGENCY_PRESS	=	"CALLBOX_BUTTON_ACK_EMERGENCY_PRESS_ID";
	
	//ACCEPT / REJECT 
	public static final String CALLBOX_BUTTON_ACCEPT_NORMAL	=		"CALLBOX_BUTTON_ACCEPT_NORMAL_ID";
	public static final String CALLBOX_BUTTON_ACCEPT_PRESS	=		"CALLBOX_BUTTON_ACCEPT_PRESS_ID";
	public static final String CALLBOX_BUTTON_REJECT_NORMAL	=		"CALLBOX_BUTTON_REJECT_NORMAL_ID";
	public static final String CALLBOX_BUTTON_REJECT_PRESS	=		"CALLBOX_BUTTON_REJECT_PRESS_ID";
	
	
	
	//VUMETERS
	public static final String CALLBOX_VUMETER_FRAMES		=	"CALLBOX_VUMETER_FRAMES_ID";
	
	// CALLBOX INFOBAR
	public static final String CALLBOX_INFOBAR_ICON_FACE	=	"CALLBOX_INFOBAR_ICON_FACE_ID";
	public static final String CALLBOX_INFOBAR_ICON_TALKING	=	"CALLBOX_INFOBAR_ICON_TALKING_ID";
	public static final String CALLBOX_INFOBAR_ICON_CLOCK	=	"CALLBOX_INFOBAR_ICON_CLOCK_ID";
	public static final String CALLBOX_INFOBAR_ICON_ALERT	=	"CALLBOX_INFOBAR_ICON_ALERT_ID";
	public static final String CALLBOX_INFOBAR_ICON_MIC		=	"CALLBOX_INFOBAR_ICON_MIC_ID";
	public static final String CALLBOX_INFOBAR_ICON_SPEAKER	=	"CALLBOX_INFOBAR_ICON_SPEAKER_ID";
	
	// CALLBOX SHELL 
	public static final String CALLBOX_SHELL_ICON_O2O_CALL				= "CALLBOX_SHELL_ICON_O2O_CALL_ID";
	public static final String CALLBOX_SHELL_ICON_EMERGENCY_CALL		= "CALLBOX_SHELL_ICON_EMERGENCY_CALL_ID";
	public static final String CALLBOX_SHELL_ICON_TEMPORARY_GROUP_CALL	= "CALLBOX_SHELL_ICON_TEMPORARY_GROUP_CALL_ID";
	public static final String CALLBOX_SHELL_ICON_CHANNEL_CALL			= "CALLBOX_SHELL_ICON_CHANNEL_CALL_ID";
	
	// ICONS
	public static final String CALLBOX_CHAT_CLIP		= "CALLBOX_CHAT_CLIP_ID";
	public static final String LIVE_VIDEO_SESSION_ACTIVE = "LIVE_VIDEO_SESSION_ACTIVE_ID";	
	
	
	// Tracking Tab
	public static final String TRACKING_DECORATOR = "TRACKING_DECORATOR_ID";
	
	
	
	//Tracking Decorator
    //USER PRESENCE
	public static final String USER_PRESENCE_DND_TRACKED				= "USER_PRESENCE_DND_TRACKED_ID";
	/**
	 * The _TRACKED keys give the user presence states a parallel set of cached images, one key per
	 * state, so adding a presence state means adding a key here too.
	 */
	public static final String USER_PRESENCE_ONLINE_TRACKED             = "USER_PRESENCE_ONLINE_TRACKED_ID";
	public static final String USER_PRESENCE_OFFLINE_TRACKED			= "USER_PRESENCE_OFFLINE_TRACKED_ID";
	public static final String USER_PRESENCE_UNKNOWN_TRACKED             = "USER_PRESENCE_UNKNOWN_TRACKED_ID";
	public static final String USER_PRESENCE_AVAILABLE_TRACKED             = "USER_PRESENCE_AVAILABLE_TRACKED_ID";
	public static final String USER_PRESENCE_ENGAGED_EMERGENCY_TRACKED             = "USER_PRESENCE_ENGAGED_EMERGENCY_TRACKED_ID";
	public static final String USER_PRESENCE_ENGAGED_TRACKED             = "USER_PRESENCE_ENGAGED_TRACKED_ID";
	public static final String USER_PRESENCE_ENROUTE_TRACKED             = "USER_PRESENCE_ENROUTE_TRACKED_ID";
	public static final String USER_PRESENCE_DISPATCHED_TRACKED             = "USER_PRESENCE_DISPATCHED_TRACKED_ID";
	public static final String USER_PRESENCE_UNAVAILABLE_TRACKED             = "USER_PRESENCE_UNAVAILABLE_TRACKED_ID";
	
	
	// MESSAGE DECORATOR
    //USER PRESENCE
	public static final String USER_PRESENCE_DND_MESSAGE_RECEIVED				= "USER_PRESENCE_DND_MESSAGE_RECEIVED_ID";
	/**
	 * The _MESSAGE_RECEIVED set again mirrors the ten user presence states one for one.
	 */
	public static final String USER_PRESENCE_ONLINE_MESSAGE_RECEIVED             = "USER_PRESENCE_ONLINE_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_OFFLINE_MESSAGE_RECEIVED			= "USER_PRESENCE_OFFLINE_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_UNKNOWN_MESSAGE_RECEIVED             = "USER_PRESENCE_UNKNOWN_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_AVAILABLE_MESSAGE_RECEIVED             = "USER_PRESENCE_AVAILABLE_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_ENGAGED_EMERGENCY_MESSAGE_RECEIVED             = "USER_PRESENCE_ENGAGED_EMERGENCY_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_ENGAGED_MESSAGE_RECEIVED             = "USER_PRESENCE_ENGAGED_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_ENROUTE_MESSAGE_RECEIVED             = "USER_PRESENCE_ENROUTE_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_DISPATCHED_MESSAGE_RECEIVED             = "USER_PRESENCE_DISPATCHED_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_UNAVAILABLE_MESSAGE_RECEIVED             = "USER_PRESENCE_UNAVAILABLE_MESSAGE_RECEIVED_ID";
	
	// TRACKED MESSAGE DECORATOR
    //USER PRESENCE
	public static final String USER_PRESENCE_DND_TRACKED_MESSAGE_RECEIVED				= "USER_PRESENCE_DND_TRACKED_MESSAGE_RECEIVED_ID";
	/**
	 * Tracked plus message-received is a third parallel set, so each presence state has four keys
	 * in all: plain, tracked, message and tracked message.
	 */
	public static final String USER_PRESENCE_ONLINE_TRACKED_MESSAGE_RECEIVED            = "USER_PRESENCE_ONLINE_TRACKED_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_OFFLINE_TRACKED_MESSAGE_RECEIVED			= "USER_PRESENCE_OFFLINE_TRACKED_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_UNKNOWN_TRACKED_MESSAGE_RECEIVED            = "USER_PRESENCE_UNKNOWN_TRACKED_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_AVAILABLE_TRACKED_MESSAGE_RECEIVED             = "USER_PRESENCE_AVAILABLE_TRACKED_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_ENGAGED_EMERGENCY_TRACKED_MESSAGE_RECEIVED             = "USER_PRESENCE_ENGAGED_EMERGENCY_TRACKED_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_ENGAGED_TRACKED_MESSAGE_RECEIVED             = "USER_PRESENCE_ENGAGED_TRACKED_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_ENROUTE_TRACKED_MESSAGE_RECEIVED             = "USER_PRESENCE_ENROUTE_TRACKED_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_DISPATCHED_TRACKED_MESSAGE_RECEIVED            = "USER_PRESENCE_DISPATCHED_TRACKED_MESSAGE_RECEIVED_ID";
	public static final String USER_PRESENCE_UNAVAILABLE_TRACKED_MESSAGE_RECEIVED             = "USER_PRESENCE_UNAVAILABLE_TRACKED_MESSAGE_RECEIVED_ID";
	
	
	
	/**
	 * Created on the first getInstance call and kept for the life of the class; nothing here sets
	 * it back to null.
	 */
	private static ImagesResource singleton = null;
	
	
	/**
	 * Assigned once in the constructor and shared by all lookup, store and dispose methods. Per
	 * JFace, the registry owns the images put into it and disposes them when the display is
	 * disposed or dispose is called, so callers must not dispose images they get from here.
	 */
	private ImageRegistry imReg = null;
	
	/**
	 * image icons singleton
	 * @return
	 */
	public synchronized static ImagesResource getInstance(){
		// getInstance is synchronized, so two threads calling it at once still get one instance
		// and one registry.
		if(singleton == null){
			singleton = new ImagesResource();
		}
		// Every later call returns the same object and therefore the same cache.
		return singleton;
	}
    
	
	/**
	 * private contructor
	 */
	private ImagesResource(){
		// The workbench must already be running when getInstance is first called, because the
		// registry is bound to its display and the registry's images are tied to that display.
		imReg = new ImageRegistry(PlatformUI.getWorkbench().getDisplay());
	}
	
	/**
	 * adds an image to the current collection
	 * @param key
	 * @param image
	 */
	
	public void putImage(String key, Image image){
		// JFace ImageRegistry refuses a key already in use with an IllegalArgumentException, so a
		// key can only be added once. After that, the registry owns the image and will dispose it.
		imReg.put(key, image);
	}
	
	/**
	 * Loads fileName from the bundle pluginID and stores the result under key.
	 * imageDescriptorFromPlugin returns null when the plugin or file cannot be resolved, and that
	 * null is dereferenced here with no check, so both arguments must point at a real image.
	 */
	public void putImage(String key, String pluginID, String fileName){
		Image image = AbstractUIPlugin.imageDescriptorFromPlugin(pluginID, fileName).createImage();
		
		// As in the other putImage, a key that is already present makes the registry throw.
		imReg.put(key, image);
	}
	/**
	 * retrieves an image from the current collection
	 * @param key
	 * @return
	 */
	public Image getImage(String key, String pluginID, String fileName){
		// A cache hit returns at once, so pluginID and fileName are ignored once the key is
		// cached. For example, if the first call was getImage(K, "a", "x.png") and a second is
		// getImage(K, "b", "y.png"), the second still returns the x.png image.
		Image image = imReg.get(key);
		
		// On a miss the sources are tried in order: an extension contribution wins over the plugin
		// default, which lets other plugins replace any image by answering for its key.
		if(image == null){
			//first check for extensions
			image = getImageFromExtensions(key);
			
			// The plugin default is used only when no contribution answered with a non-null image.
			if(image == null){
				// then load a default if any
				image = loadDefaultImage(key, pluginID, fileName);
			}
			
			// Storing the image means neither extensions nor the plugin are asked again for this
			// key; a null result is not stored, so the next call retries the whole chain.
			if(image != null)
				imReg.put(key, image);
		}
		
		// Null is returned only when every source came up empty, and the cache is left untouched
		// in that case.
		return image;
	}
	
	
	
	
	/**
	 * retrieves an image from the current collection
	 * @param key
	 * @return
	 */
	public Image getImage(String key, ImageDescriptor imageDesc){
		// Works the same way as the plugin variant, but the fallback is an ImageDescriptor the
		// caller supplies.
		Image image = imReg.get(key);
		
		// On a cache hit imageDesc is not used, so the descriptor of whichever call first loaded
		// the key decides the image.
		if(image == null){
			//first check for extensions
			image = getImageFromExtensions(key);
			
			// then load a default if any
			if(image == null && imageDesc != null){
				// A null imageDesc is allowed here: if no extension answers, the method then
				// returns null rather than throwing.
				image = imageDesc.createImage();
			}
			
			// Only a non-null image is cached, and the registry then owns it, including one made
			// from the caller's descriptor.
			if(image != null)
				imReg.put(key, image);
		}
		
		// Gives back the cached image, a new one from an extension or the descriptor, or null.
		return image;
	}
	
	/**
	 * retrieves an image from an extension which has the same id
	 * @param id
	 * @return
	 */
	private Image getImageFromExtensions(String id){
		// Contributions are read from the extension registry on every cache miss, not collected
		// once, so bundles resolved later are still consulted.
		String point = "net.ralmevan.juliet.ui.getImage";
		
		IConfigurationElement [] decls = Platform
		.getExtensionRegistry()
		.getConfigurationElementsFor(point);
		
		// Elements are tried in the order the extension registry returns them, and the first
		// non-null image ends the search; later contributions are not asked.
		for(int i = 0; i < decls.length; i++) {

			IConfigurationElement element = decls[i];

			try {

				// createExecutableExtension builds a new instance of the contributed class each
				// time a key misses the cache. A class that does not implement IGetImage fails the
				// cast and lands in the catch below.
				IGetImage igi = (IGetImage) 
				element
				.createExecutableExtension("class");

				// Each contribution receives the registry key itself, such as one of the constants
				// above, and returns null for keys it does not serve.
				Image image = igi.getImage(id);
				
				// The returned image is stored by the caller into the registry, which then owns
				// and disposes it.
				if(image != null) return image;

			} catch (Exception ex) {
				// a failing contribution is skipped
			}
		}

		// Reached when there are no contributions, none matched, or all of them threw.
		return null;

	}
	
	/**
	 * image is loaded up if not available from a plugin then just search for a default one
	 * @param key
	 * @param id
	 * @param file
	 * @return
	 */
	private Image loadDefaultImage(String key, String id, String file){		
		// The key parameter is not used; only the plugin id and file path decide what gets loaded.
		// A descriptor that does not resolve is dereferenced without a null check, just as in the
		// plugin variant of putImage.
		return  AbstractUIPlugin.imageDescriptorFromPlugin(id, file).createImage();
	}
	
	
	/**
	 * dispose all images
	 *
	 */
	public void dispose(){
		// Disposing the registry frees the OS resources of every cached image, so widgets still
		// showing one of them must be gone first.
		logger.trace("dispose");
		// The singleton keeps pointing at this same registry afterwards, and the constructor is
		// the only place a new one is made.
		imReg.dispose();
		logger.trace("finish dispose");
	}
	
	
	/**
	 * load initial images
	 *
	 */
	public void loadInitialImages(){
		// Meant to run after getInstance and before any cache-only getImage(id) call that relies
		// on these images being present.
		logger.trace("preloading initial images...");
		String point = "net.ralmevan.juliet.ui.preloadImages";

		// Unlike getImageFromExtensions, every contribution here is run, not just the first.
		IConfigurationElement [] decls = Platform
		.getExtensionRegistry()
		.getConfigurationElementsFor(point);

		for(int i = 0; i < decls.length; i++) {

			IConfigurationElement element = decls[i];
			try {
				// A class that does not implement IPreloadImages fails this cast, and like any
				// other exception it is caught below.
				IPreloadImages igi = (IPreloadImages)element.createExecutableExtension("class");
				// The contribution is built before this line runs, so the trace shows which class
				// is about to preload.
				logger.trace("preloading images from: " + igi.toString());
				// The contribution decides on its own which images to load and how, since
				// preloadImages takes no arguments and returns nothing.
				igi.preloadImages();
				
			}
			catch (Exception ex) {
				// The failure is printed and the loop goes on, so one broken contribution does not
				// stop the others from preloading.
				ex.printStackTrace();
			}

		}
	}
	
	
	/**
	 * short cut if we are sure that the image is already in here
	 * @param id
	 * @return
	 */
	public Image getImage(String id){
		// The registry is read twice on a hit. This path never asks extensions or loads a default,
		// so the key must already have been added by putImage, loadInitialImages or an earlier
		// fallback getImage.
		if(imReg.get(id) != null) return imReg.get(id);
		
		// A miss is logged at error level, so a key that simply has not been loaded yet also shows
		// up in the log as an error.
		logger.error("image " + id + " not found in the registry");
		
		// Callers get null on a miss and must check for it before passing the image to a widget.
		return null;
	}
}
