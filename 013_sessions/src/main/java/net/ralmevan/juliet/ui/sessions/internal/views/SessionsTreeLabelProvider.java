/*
 * Supplies the icon, text and font for each row of the sessions tree, whose elements are
 * ActiveSession or UserBean objects. Icons and text both branch on the session type code, and
 * contact names are looked up through PocClientApi. An ActiveSession row reads as type label,
 * elapsed time, then names. Elapsed time is recomputed from the session start on every getText
 * call, so the label only changes when the viewer asks again.
 */
package net.ralmevan.juliet.ui.sessions.internal.views;

import java.util.Calendar;

import net.ralmevan.juliet.ImagesResource;
import net.ralmevan.juliet.core.sessions.api.ActiveSession;
import net.ralmevan.juliet.core.sessions.api.SessionsManager;
import net.ralmevan.juliet.ui.sessions.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.contacts.IBuddy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class SessionsTreeLabelProvider implements ILabelProvider, IFontProvider, IColorProvider {
	private static Logger logger = LogManager.getLogger(SessionsTreeLabelProvider.class.getName());
	
	/**
	 * The font is created per instance and released by dispose(); the images are owned by the
	 * shared registry and are not released here.
	 */
	private final Font FONT_NORMAL = new Font(null, "tahoma", 10, SWT.NORMAL);
	
	/**
	 * Fetched once when the class loads and shared by every instance.
	 */
	private static final Image CALL_ONE_TO_ONE = ImagesResource.getInstance().getImage("O2O_SESSION_ACTIVE_ID");
	private static final Image CALL_GROUP = ImagesResource.getInstance().getImage("DIALOUT_GROUP_SESSION_ACTIVE_ID");
	private static final Image CALL_CHAT = ImagesResource.getInstance().getImage("DIALIN_GROUP_SESSION_ACTIVE_ID");
	private static final Image CALL_ADHOC = ImagesResource.getInstance().getImage("GROUP_SESSION_ACTIVE_ID");
	private static final Image CALL_VIDEO = ImagesResource.getInstance().getImage("LIVE_VIDEO_SESSION_ACTIVE_ID");
	
	public SessionsTreeLabelProvider() {
		super();
	}

	public Image getImage(Object element) {
		// Type codes outside the switch, and element classes other than these two, leave null, so
		// the row shows no icon.
		Image image = null;
		
		if (element instanceof ActiveSession) {
			ActiveSession as = (ActiveSession)element;

			// session type codes: 1 dial-out group, 2 dial-in group, 4 ad hoc, 8 one-to-one, 16 video
			switch (as.getSession().getType()) {
				case 8:
					image = CALL_ONE_TO_ONE;
					break;
				case 4:
					image = CALL_ADHOC;
					break;
				case 2:
					image = CALL_CHAT;
					break;
				case 1:
					image = CALL_GROUP;
					break;
				case 16:
					image = CALL_VIDEO;
					break;
			}
		} else if (element instanceof UserBean) {
			// A UserBean row always gets the one-to-one icon.
			image = CALL_ONE_TO_ONE;
		}

		return image;
	}

	public String getText(Object element) {
		if (element instanceof ActiveSession){
			String localUserId = SessionsManager.getInstance().getLocalUserId();
			String callTypeText = "";
			String text = "";
			
			ActiveSession as = (ActiveSession)element;
			
			// Types 8 and 4 resolve names through getDisplayName, which gives empty text for an
			// unknown contact.
			if (as.getSession().getType() == 8) {
				
				callTypeText = MessagesProvider.getString("LABEL_CALL_ONE_TO_ONE");
				
				// The session counts as outgoing when the originator URI equals the local user id,
				// ignoring case. Then the first invitee is named, otherwise the originator. This
				// branch needs a non-empty invitee list.
				boolean isOutgoing = as.getSession().getOriginator().getUri().getUri().equalsIgnoreCase(localUserId);
				if (isOutgoing) {
					text = getDisplayName(as.getSession().getInvitees().get(0).getUri().getUri());
				} else {
					text = getDisplayName(as.getSession().getOriginator().getUri().getUri());
				}
				
			} else {
				
				switch (as.getSession().getType()) {
				case 4:
					callTypeText = MessagesProvider.getString("LABEL_CALL_ADHOC");
					
					// With no invitees, the row falls back to the originator's name. Otherwise
					// names are joined with ", ", e.g. "A, B". An unknown contact after the first
					// leaves an empty slot, as in "A, , B".
					if ((as.getSession().getInvitees() == null) || (as.getSession().getInvitees().size() <= 0)) {
						text = getDisplayName(as.getSession().getOriginator().getUri().getUri());
					} else {
						for (int i=0; i<as.getSession().getInvitees().size(); i++) {
							UserBean user = as.getSession().getInvitees().get(i);
							String name = getDisplayName(user.getUri().getUri());
							if (text.length() > 0) {
								text += ", ";
							}
							text += name;
						}
					}
					break;
				case 2:
					callTypeText = MessagesProvider.getString("LABEL_CALL_CHAT");
					// Types 2, 1 and 16 name the row after the session's group contact. An unknown
					// group gives empty text and an error log, as in getDisplayName.
					IBuddy chatBuddy = PocClientApi.getInstance().getContactById(as.getSession().getGroup().getUri().getUri());
					if (chatBuddy != null) {
						text = chatBuddy.getPreferredDisplayNameShort();
					} else {
						logger.error("Can't set displayname for unknown buddy " + as.getSession().getGroup().getUri().getUri());
					}
					break;
				case 1:
					callTypeText = MessagesProvider.getString("LABEL_CALL_GROUP");
					IBuddy prearrangedBuddy = PocClientApi.getInstance().getContactById(as.getSession().getGroup().getUri().getUri());
					if (prearrangedBuddy != null) {
						text = prearrangedBuddy.getPreferredDisplayNameShort();
					} else {
						logger.error("Can't set displayname for unknown buddy " + as.getSession().getGroup().getUri().getUri());
					}
					break;
				case 16:
					callTypeText = MessagesProvider.getString("LABEL_CALL_VIDEO");
					IBuddy videoBuddy = PocClientApi.getInstance().getContactById(as.getSession().getGroup().getUri().getUri());
					if (videoBuddy != null) {
						text = videoBuddy.getPreferredDisplayNameShort();
					} else {
						logger.error("Can't set displayname for unknown buddy " + as.getSession().getGroup().getUri().getUri());
					}
					break;	
				}
			}
			
			// Example: a known one-to-one contact started 65 minutes ago gives the one-to-one
			// label, then " [1h 5'] : ", then the name. Under a minute, getTime is empty and two
			// spaces precede the colon.
			return callTypeText + " " + getTime(as) + " : " + text;
		} else if (element instanceof UserBean) {
			return getDisplayName(((UserBean)element).getUri().getUri());
		}
		
		// Any other element gets null text.
		return null;
	}

	/**
	 * Returns the contact's short preferred name, or empty text with an error logged when the URI
	 * matches no contact.
	 */
	private static String getDisplayName(String uri) {
		IBuddy buddy = PocClientApi.getInstance().getContactById(uri);
		if (buddy != null) {
			return buddy.getPreferredDisplayNameShort();
		}
		logger.error("Can't set displayname for unknown buddy " + uri);
		return "";
	}

	private String getTime(ActiveSession as) {
		long now = Calendar.getInstance().getTimeInMillis();
		// Whole seconds elapsed; integer division truncates, so 119 seconds later counts as 1
		// minute.
		long time = (now - as.getStartTime().getTimeInMillis()) / 1000;
		
		// Example: 3900 seconds gives hours 1 and minutes 5, producing "[1h 5']". 300 seconds
		// gives "[5']", 7200 gives "[2h 0']", and anything under 60 seconds gives empty text.
		String minutes = Integer.toString((int)((time%3600)/60));
		String hours = Integer.toString((int)(time/3600));
		
		if (minutes.equals("0") && hours.equals("0")) {
			return "";
		} 
		
		String result = "[";
		
		if (!hours.equals("0")) {
			result += hours + "h ";
		} 
		
		result += minutes + "']";
		
		return result;
	}
	
	/**
	 * Listeners are ignored, so this provider never announces label changes; rows refresh only
	 * when the viewer itself refreshes.
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
		// Releases the per-instance font; getFont must not be used after this.
		FONT_NORMAL.dispose();
	}

	public boolean isLabelProperty(Object element, String property) {
		// Returning false means a property update never forces a relabel on its own.
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

	public Font getFont(Object element) {
		return FONT_NORMAL;
	}

	public Color getBackground(Object element) {
		// Null keeps the viewer's default colours, here and for the foreground.
		return null;
	}

	public Color getForeground(Object element) {
		return null;
	}
}
