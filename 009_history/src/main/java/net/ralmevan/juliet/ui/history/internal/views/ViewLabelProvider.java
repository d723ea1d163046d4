/*
 * Supplies text and icons for the history table from HistoryItem rows. Columns 1 to 4 show the
 * timestamp, contact, event type and duration.
 */
package net.ralmevan.juliet.ui.history.internal.views;

import net.ralmevan.juliet.ImagesResource;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ViewLabelProvider extends LabelProvider implements
		ITableLabelProvider {
	
	@Override
	public String getColumnText(Object obj, int index) {
				
		// Column 0 and any other unlisted index keep this empty label.
		String label = "";
		// Every element must be a HistoryItem or this cast throws.
		HistoryItem hi = ((HistoryItem) obj);
		switch (index){
		case 1:
			//Timestamp
			label = hi.getTimestampAsLocaleStr();			
			break;
		case 2:
			//Contact
			label = hi.getContact();
			break;
		case 3:
			label = hi.getEventTypeAsLocaleStr();
			break;
		case 4:
			label = hi.getDurationAsLocaleStr();
			break;						
		default:
			break;
		}
		
		return label;		
	}
	
	public Image getColumnImage(Object obj, int index) {
		if (index == 1)
		{
			// Fetched from ImagesResource under a fixed key, with the plug-in's icon as its
			// descriptor.
			return ImagesResource.getInstance().getImage("BLANK_ICON_SMALL_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.history", "icons/blanc_small.png"));			
		}
		// Columns other than 1 have no image.
		return null;
	}

	public void dispose() {
		super.dispose();
	}
}
