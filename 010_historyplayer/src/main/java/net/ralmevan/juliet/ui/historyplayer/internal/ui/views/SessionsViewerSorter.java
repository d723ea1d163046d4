/*
 * Orders session rows by one column at a time. The setSortingColumn method chooses the column and
 * direction, and compare reads both.
 */
package net.ralmevan.juliet.ui.historyplayer.internal.ui.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class SessionsViewerSorter extends ViewerSorter {

	private boolean ascending = false;
	/**
	 * Until setSortingColumn is called, the column stays -1, and compare then treats every pair as
	 * equal.
	 */
	private int sortingColumn = -1;

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int diff = 0;
		SessionsViewerItem item1 = (SessionsViewerItem)e1;
		SessionsViewerItem item2 = (SessionsViewerItem)e2;
		// Timestamps are compared numerically, while columns 0, 1 and 3 are compared as text by
		// the inherited ViewerSorter comparison.
		if (sortingColumn == 2) { 
			if (item1.getTimestamp() > item2.getTimestamp()) { 
				diff = 1;
			} else if (item1.getTimestamp() < item2.getTimestamp()) { 
				diff = -1; 
			} else { 
				diff = 0; 
			}
		} else if (sortingColumn == 0) {
			diff = super.compare(viewer, item1.getTypeText(), item2.getTypeText());
		} else if (sortingColumn == 1){
			diff =   super.compare(viewer, item1.getDisplayName(), item2.getDisplayName());
		} else if(sortingColumn == 3){
			diff = super.compare(viewer, item1.getEventType(),  item2.getEventType());
		}
		// Descending order negates the result. With timestamps 100 and 200, diff is -1, so the
		// method returns 1 and the newer row comes first.
		if (this.ascending) {
			return diff;
		} else {
			return -diff;
		}
	}

	public void setSortingColumn(int sortingColumn) {
		// Choosing the same column again flips the direction, while a newly chosen column always
		// starts descending.
		if (this.sortingColumn == sortingColumn) {
			this.ascending = !this.ascending;
		} else {
			this.ascending = false;
		}
		this.sortingColumn = sortingColumn;
	}

	public boolean isAscending() {
		return this.ascending;
	}

}
