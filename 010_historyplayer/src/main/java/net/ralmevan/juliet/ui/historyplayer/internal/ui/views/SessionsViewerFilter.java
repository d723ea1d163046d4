/*
 * Decides which session rows the table shows, using two mutable criteria: a session type code and
 * a typed name. While a criterion is unset it lets every row through, and select requires both
 * checks to pass. The reset method clears both criteria. Name matching checks the row's
 * comma-separated display names and, for local group contacts, the names of that group's
 * participants.
 */
package net.ralmevan.juliet.ui.historyplayer.internal.ui.views;

import java.util.ArrayList;

import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.Participant;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class SessionsViewerFilter extends ViewerFilter {
	private static Logger logger = LogManager.getLogger(SessionsViewerFilter.class.getName());
	public static final int UNDEFINED_SESSION_TYPE = -1;
	private int type = UNDEFINED_SESSION_TYPE;
	private String entityDisplayName = null;

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		SessionsViewerItem item = (SessionsViewerItem) element;
		// The type check applies only once setType has stored something other than the -1
		// sentinel.
		if ((type != UNDEFINED_SESSION_TYPE) && (item.getSessionType() != type)) {
			return false;
		}
		// A null name turns name filtering off, which also keeps null away from
		// isContainDisplayName.
		if ((entityDisplayName != null) && (!isContainDisplayName(item, entityDisplayName))) {
			return false;
		}
		return true;
	}

	public boolean isContainDisplayName(SessionsViewerItem currentElement, String enteredName) {
		if (currentElement != null) {
			logger.debug("SessionViewerFilter enteredName: "+ enteredName +" & currentElement Id: "+currentElement.getContactId());

			// Too short input matches everything
			if (enteredName.length() < 3) {
				return true;
			}
			// Each comma-separated piece is matched case-insensitively as a substring, so "ann"
			// matches "Bob, Joanne" through the piece " Joanne".
			String[] nameList = currentElement.getDisplayName().split(",");
			for (String s : nameList) {
				logger.debug("SessionViewerFilter enteredName: "+ enteredName + " & nameList value: "+s);
				if (s.toLowerCase().contains(enteredName.toLowerCase())) {
					return true;
				}
			}
			// Only contact IDs carrying this marker are looked up as groups. If no group is found,
			// the row is rejected. If an exception is thrown, it is printed and the method falls
			// through to false.
			if (currentElement.getContactId().contains("sip:_local_group_")) {
				try {
					AGroup group = BuddyListManager.getInstance().getGroup(currentElement.getContactId());
					if (group != null) {
						// The participants are copied into a new list before the loop, so the loop
						// walks that copy.
						ArrayList<Participant> participants = new ArrayList<Participant>(group.getParticipants());
						for (Participant p : participants) {
							if (p.getPreferredDisplayName().toLowerCase().contains(enteredName.toLowerCase())) {
								return true;
							}
						}
					}else{
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return false;
		} else {
			return false;
		}

	}

	public void reset() {
		type = UNDEFINED_SESSION_TYPE;
		entityDisplayName = null;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getEntityDisplayName() {
		return entityDisplayName;
	}

	public void setEntityDisplayName(String entityDisplayName) {
		this.entityDisplayName = entityDisplayName;
	}
}
