/*
 * Orders pending-event rows by the column chosen through setSortingField. Columns 0 to 5 pass the
 * timestamp, direction id, type name, display name, comments or state to the inherited compare.
 * Any other column id, including the starting -1, gives 0, so rows keep their order. The display
 * name is built the same way as in the viewer filter, so sorting and filtering work on the same
 * text.
 */
package net.ralmevan.juliet.ui.pendingEvents.internal.ui.views;

import java.util.Enumeration;

import net.ralmevan.juliet.core.pendingevents.api.PendingEvent;
import net.ralmevan.juliet.core.pendingevents.api.User;
import net.ralmevan.juliet.ui.pendingEvents.PendingEventTypeUIManager;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IBuddy;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Pending events sorter
 * 
 * 
 */
public class PendingEventsViewerSorter extends ViewerSorter {
	/**
	 * Starts true with no column chosen; the first setSortingField call resets it to false.
	 */
	private boolean ascending = true;
	private int columnId = -1;

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int diff = 0;

		PendingEvent ev1 = (PendingEvent) e1;
		PendingEvent ev2 = (PendingEvent) e2;

		switch (columnId) {
		case 0: // timestamp
			diff = super.compare(viewer, ev1.getTimestamp(), ev2.getTimestamp());
			break;
		case 1: // direction
			diff = super.compare(viewer, ev1.getDirection().getId(), ev2
					.getDirection().getId());
			break;
		case 2: // type
			diff = super
					.compare(
							viewer,
							PendingEventTypeUIManager.getInstance().getNameForTypeId(
									ev1.getType().getId()),
							PendingEventTypeUIManager.getInstance().getNameForTypeId(
									ev2.getType().getId()));
			break;
		case 3: // originator
			diff = super.compare(viewer, getUserNameForPE(ev1),
					getUserNameForPE(ev2));
			break;
		case 4: // comments
			diff = super.compare(viewer, ev1.getComments(), ev2.getComments());
			break;
		case 5: // state
			diff = super.compare(viewer, ev1.getState(), ev2.getState());
			break;
		default:
			diff = 0;
		}

		// A true flag negates the inherited result, and false returns it unchanged.
		if (ascending)
			return -diff;
		else
			return diff;
	}

	/**
	 * Gives the originator's name or URI for direction 0, and the joined recipient names or group
	 * name for direction 1 by type. Every other case gives an empty string, so compare never
	 * receives null from this branch.
	 */
	private String getUserNameForPE(PendingEvent e) {
		String name = null;
		switch (e.getDirection().getId()) {
		case 0:
			// request from contact to me
			IBuddy originator = PocClientApi.getInstance().getContactById(
					e.getOriginator().getUri());
			if (originator != null) {
				name = originator.getPreferredDisplayNameShort();
			} else {
				name = e.getOriginator().getUri();
			}
			break;
		case 1:
			// request from me to contact
			switch (e.getType().getId()) {
			case 2:
			case 4:
			case 9:
				name = "";
				Enumeration<User> en = e.getRecipients().elements();
				while (en.hasMoreElements()) {
					User user = en.nextElement();
					IBuddy buddy = PocClientApi.getInstance().getContactById(
							user.getUri());
					if (buddy != null) {
						name = name.concat(buddy
								.getPreferredDisplayNameShort());
					} else {
						name = name.concat(user.getUri());
					}
					name = name.concat(", ");
				}

				// Removes the trailing separator, as in the filter: "Ann, Bob, " becomes "Ann,
				// Bob".
				if(name.lastIndexOf(',') != -1)
					name = name.substring(0, name.lastIndexOf(','));
				return name;
			case 6:
			case 7:
			case 12:
				name = "";
				IBuddy buddy = PocClientApi.getInstance().getContactById(
						e.getGroup().getUri());
				if (buddy != null) {
					name = name.concat(buddy.getPreferredDisplayNameShort());
					return name;
				} else {
					name = name.concat(e.getGroup().getUri());
					return name;
				}
			default:
				name = "";
				return name;
			}
		default:
			name = "";
			break;
		}
		return name;
	}

	/**
	 * Picking the same column again flips the flag, while picking a new column resets it to false.
	 * For example, calling with 2 and then 2 again sets false, then true.
	 */
	public void setSortingField(int column) {

		if (columnId == column)
			ascending = !ascending;
		else
			ascending = false;
		columnId = column;
	}

	/**
	 * Reports the flag left by the last setSortingField call.
	 */
	public boolean isAscending() {
		return ascending;
	}

}
