/*
 * Gives the talkburst table its cells. Column 0 shows a playing or paused icon based on status,
 * column 1 the start time, column 2 the speaker's name and column 3 the length. Both date formats
 * are static, so all instances share them, and their patterns come from the message bundle.
 */
package net.ralmevan.juliet.ui.historyplayer.internal.ui.views;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import net.ralmevan.juliet.ui.historyplayer.MessagesProvider;
import net.ralmevan.juliet.ui.historyplayer.PlayerIconImageProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IBuddy;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class TalkburstsViewerLabelProvider extends LabelProvider implements ITableLabelProvider {
	private final static DateFormat timeFormat = new SimpleDateFormat(MessagesProvider.getString("PLAYER_COLUMN_TB_TIME_FORMAT"));
	private final static DateFormat durationFormat = new SimpleDateFormat(MessagesProvider.getString("PLAYER_COLUMN_TB_DURATION_FORMAT"));

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		if (element instanceof TalkburstsViewerItem) {
			TalkburstsViewerItem item = (TalkburstsViewerItem)element;
			switch (columnIndex) {
			case 0:
				switch (item.getStatus()) {
				case TalkburstsViewerItem.PLAYING:
					return PlayerIconImageProvider.talkburstPlayingImage;
				case TalkburstsViewerItem.PAUSED:
					return PlayerIconImageProvider.talkburstPausedImage;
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
		if (element instanceof TalkburstsViewerItem) {
			TalkburstsViewerItem item = (TalkburstsViewerItem)element;
			switch (columnIndex) {
			case 1:
				// The start time is formatted in the time zone timeFormat already has, since it is
				// never set here.
				return timeFormat.format(new Date(item.getStartTimestamp()));
			case 2:
				// The entity ID is resolved to a short display name, and the raw ID is shown when
				// no buddy is known for it.
				IBuddy buddy = PocClientApi.getInstance().getUserByID(item.getEntityId());
				if (buddy != null) {
					return buddy.getPreferredDisplayNameShort();
				} else {
					return item.getEntityId();
				}
			case 3:
				// The duration in milliseconds is formatted as an instant after the epoch. Fixing
				// the zone to UTC keeps the local offset out, so 65,000 ms reads as 0 hours, 1
				// minute and 5 seconds.
				durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));				
				return durationFormat.format(new Date(item.getEndTimestamp() - item.getStartTimestamp()));
			default:
				return null;
			}
		} else {
			return null;
		}
	}
}
