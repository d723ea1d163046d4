/*
 * Orders sessions-tree siblings by a weight derived from the session type, lowest first. When the
 * first argument is a UserBean the pair compares as equal; every other pair is cast to
 * ActiveSession and compared by weight.
 */
package net.ralmevan.juliet.ui.sessions.internal.views;

import net.ralmevan.juliet.core.sessions.api.ActiveSession;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class SessionsTreeViewerSorter extends ViewerSorter {

	@Override
	public int compare(Viewer viewer, Object o1, Object o2) {
		
		if ((o1 instanceof UserBean)) {
			return 0;
		}
		
		ActiveSession as1 = (ActiveSession)o1;
		ActiveSession as2 = (ActiveSession)o2;

		int weight1 = getWeight(as1.getSession().getType());
		int weight2 = getWeight(as2.getSession().getType());
		
		// Weights lie between 0 and 4, so the subtraction cannot overflow, and two sessions of the
		// same type compare as 0.
		return weight1 - weight2;
	}

	// orders one-to-one (8), ad hoc (4), dial-out group (1), dial-in group (2); other types first
	private int getWeight(int type) {
		int weight = 0;
		
		switch (type) {
		case 8:
			weight = 1;
			break;
		case 4:
			weight = 2;
			break;
		case 1:
			weight = 3;
			break;
		case 2:
			weight = 4;
			break;
		}
		
		return weight;
	}
}
