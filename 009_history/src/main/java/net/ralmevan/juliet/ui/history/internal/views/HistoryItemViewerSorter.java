/*
 * Orders HistoryItem rows by one of five fields, chosen through setSortingField. Choosing the same
 * field again flips the direction.
 */
package net.ralmevan.juliet.ui.history.internal.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class HistoryItemViewerSorter extends ViewerSorter {

	private boolean ascending = false;
	/**
	 * Starts at -1, which matches no branch, so compare returns 0 and the order stays unchanged.
	 */
	private  int sortingField = -1;
    
	public HistoryItemViewerSorter() 
	{
	}
		
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		
		int diff = 0;
		Object o1 = null;
		Object o2 = null;
		
		HistoryItem a1 = (HistoryItem)e1;
		HistoryItem a2 = (HistoryItem)e2;
		
		if (this.sortingField == 0)
		{
			// A higher direction value yields -1 before the final sign flip.
			if (a1.getDirection() == a2.getDirection())
				diff = 0;
			else if (a1.getDirection() > a2.getDirection())
				diff = -1;				
			else
				diff = 1;
		}
		else if (this.sortingField == 1)
		{
			// Timestamps are compared as decimal strings through the inherited text comparison.
			diff = super.compare(viewer, new Long(a1.getTimestamp()).toString() , new Long(a2.getTimestamp()).toString());
		}
		else if (this.sortingField == 2)
		{
			o1 = a1.getContact();
			o2 = a2.getContact();
			
			diff = super.compare(viewer, o1, o2);
		}
		else if (this.sortingField == 3)
		{
			o1 = a1.getEventTypeAsLocaleStr();
			o2 = a2.getEventTypeAsLocaleStr();
			diff = super.compare(viewer, o1, o2);
		}
		else if (this.sortingField == 4)
		{
			diff = (a1.getDuration() < a2.getDuration()) ? -1 : ((a1.getDuration() > a2.getDuration()) ? 1 : 0);
		}
		
		// The sign is flipped unless ascending is set. So for durations 5 and 9, diff is -1 and
		// the default result is 1, which puts 9 first.
		if (this.ascending)
			return diff;
		else
			return -diff;
	}
	
	/**
	 * A new field always starts with ascending false, so its first order is the flipped one.
	 */
	public void setSortingField(int sortingField){

		if (this.sortingField == sortingField)
			this.ascending = !this.ascending;
		else
			this.ascending = false;
		this.sortingField = sortingField;
	}

	public boolean isAscending() {
		return this.ascending;
	}
}
