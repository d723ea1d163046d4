/*
 * Compares talkburst rows by start timestamp when the time column is the sort column, and as equal
 * otherwise. doSort sets the column and the direction that compare applies.
 */
package net.ralmevan.juliet.ui.historyplayer.internal.ui.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorts the talkbursts by start time, the only sortable column.
 */
public class TalkburstsViewerSorter extends ViewerSorter {

	private boolean descending = false;
	/**
	 * -1 matches no column, so every pair compares equal until doSort is first called.
	 */
	private int sortingColumn = -1;

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int diff = 0;
		if (sortingColumn == HistoryPlayerView.COLUMN_TB_TIME) {
			diff = Long.compare(((TalkburstsViewerItem) e1).getStartTimestamp(), ((TalkburstsViewerItem) e2).getStartTimestamp());
		}
		return descending ? -diff : diff;
	}

	/**
	 * Sorting by the same column again flips the direction; a new column starts descending, newest
	 * first.
	 */
	public void doSort(int column) {
		descending = column != sortingColumn || !descending;
		sortingColumn = column;
	}

	/**
	 * True when descending (the column's arrow points down).
	 */
	public boolean getDirection() {
		return descending;
	}
}
