/*
 * Supplies a tree viewer with buddy elements. The root elements are the BuddyElement array given
 * as input. Children are built on first request from a group's participants and stored in the
 * element's own child list. Later calls return those cached entries.
 */
package net.ralmevan.juliet.ui.buddyList.internal.views;

import java.util.ArrayList;
import java.util.Vector;

import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.Participant;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class BuddyTreeContentProvider implements ITreeContentProvider {

	public Object[] getChildren(Object o) {

		BuddyElement element = (BuddyElement) o;
		// This is the element's own list, filled in place, so once non-empty it is returned as is
		// and participants are not read again.
		ArrayList<BuddyElement> childrens = element.getChildren();
		if (childrens.size() == 0) {
			//At the moment we have only groups which have children so typecast
			AGroup group = (AGroup) element.getContact();
			Vector<Participant> participants = group.getParticipants();
			if (participants != null && participants.size() > 0) {
				for ( Participant participant : participants ) {
					BuddyElement buddyElement = new BuddyElement(participant);
					childrens.add(buddyElement);
				}
			}
			else {
				// A group with a null or empty participant list gets a single ". . ." placeholder
				// row, which also fills the cache.
				Participant participant = new Participant();
				participant.setUserMnemonicInGroup(". . .");
				BuddyElement buddyElement = new BuddyElement(participant);
				childrens.add(buddyElement);
			}
		}

		BuddyElement[] ret = new BuddyElement[childrens.size()];
		childrens.toArray(ret);
		
		return ret;
	}

	public Object getParent(Object o) {
		// Returning null means the viewer cannot walk upward from a child.
		return null;
	}

	public boolean hasChildren(Object o) {
		// GROUP elements report children unless their contact is a public IGroup; a GROUP element
		// whose contact is not an IGroup still reports true.
		BuddyElement element = (BuddyElement)o;
		// only group elements can have children
		if (element.getType() == BuddyElement.GROUP) {
			if (element.getContact() instanceof IGroup) {
				IGroup igroup = (IGroup) element.getContact();
				if (igroup.isPublic()) return false;
			}
			return true;
		}
		else return false;
	}

	public Object[] getElements(Object o) {
		// Input of any other type yields no roots.
		if (o instanceof BuddyElement[]) {
			return (BuddyElement[])o;
		}
		else
			return new Object[0];
	}

	public void dispose() {
	}

	public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
	}
}
