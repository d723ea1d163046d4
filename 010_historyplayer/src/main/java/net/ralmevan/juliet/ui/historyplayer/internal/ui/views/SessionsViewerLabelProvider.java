/*
 * Gives the sessions table its cell content. Column 0 shows an icon chosen by session type code.
 * Columns 1 to 3 show the display name, the formatted timestamp and the event type. Any other
 * column, or any element that is not a SessionsViewerItem, gets null.
 */
package net.ralmevan.juliet.ui.historyplayer.internal.ui.views;

import net.ralmevan.juliet.tools.dates.DateManager;
import net.ralmevan.juliet.ui.historyplayer.PlayerIconImageProvider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SessionsViewerLabelProvider extends LabelProvider implements ITableLabelProvider {
	private static Logger logger = LogManager.getLogger(SessionsViewerLabelProvider.class.getName());
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		if (element instanceof SessionsViewerItem) {
			SessionsViewerItem item = (SessionsViewerItem)element;
			switch (columnIndex) {
			case 0:
				// Session type codes
				switch (item.getSessionType()) {
				// Codes 0 to 4 each map to their own icon from PlayerIconImageProvider, and an
				// unrecognised code leaves the cell without an image.
				case 4:
					return PlayerIconImageProvider.o2oSessionImage;
				case 2:
					return PlayerIconImageProvider.chatSessionImage;
				case 3:
					return PlayerIconImageProvider.adHocSessionImage;
				case 1:
					return PlayerIconImageProvider.emergencySessionImage;
				case 0:
					return PlayerIconImageProvider.unknownSessionImage;
				default:
					return null;
				}
			default:					
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof SessionsViewerItem) {
			SessionsViewerItem item = (SessionsViewerItem)element;
			switch (columnIndex) {
			case 1:
				return item.getDisplayName();
			case 2:
				// The shared DateManager instance turns the timestamp into text, so the date
				// format is decided there rather than in this class.
				return DateManager.getInstance().getDateValue(item.getTimestamp());
			case 3:
				return item.getEventType();
			default:
				return null;
			}
		} else {
			return null;
		}
	}
}
