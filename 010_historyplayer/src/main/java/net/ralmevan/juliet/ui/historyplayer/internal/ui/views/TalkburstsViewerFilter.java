/*
 * Hides talkburst rows that fall outside a time window. The window has an optional start bound and
 * an optional end bound, and -1 switches either side off. The reset method switches both sides
 * off.
 */
package net.ralmevan.juliet.ui.historyplayer.internal.ui.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class TalkburstsViewerFilter extends ViewerFilter{
	public static final long UNDEFINED_TIMESTAMP = -1;
	private long startTimestamp = UNDEFINED_TIMESTAMP;
	private long endTimestamp = UNDEFINED_TIMESTAMP;

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		TalkburstsViewerItem item = (TalkburstsViewerItem) element;
		// A row passes only if it starts at or after startTimestamp and ends at or before
		// endTimestamp. With a start bound of 1000, a talkburst starting at 999 is hidden even if
		// it ends inside the window.
		if ((startTimestamp != UNDEFINED_TIMESTAMP) && (item.getStartTimestamp() < startTimestamp)) {
			return false;
		} else if ((endTimestamp != UNDEFINED_TIMESTAMP) && (item.getEndTimestamp() > endTimestamp)) {
			return false;
		} else {
			return true;
		}
	}

	public void reset() {
		startTimestamp = UNDEFINED_TIMESTAMP;
		endTimestamp = UNDEFINED_TIMESTAMP;
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(long startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public long getEndTimestamp() {
		return endTimestamp;
	}

	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}
}
