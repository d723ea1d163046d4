/*
 * Draws images centred in table cells. measure makes the row tall enough for the image and paint
 * places it, both asking getImage for each element.
 */
package net.ralmevan.juliet.tools;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

/**
 * Owner-drawn label provider that paints the image of an element in the centre of its cell.
 * Subclasses supply the image through getImage.
 */
public abstract class CenterImageLabelProvider extends OwnerDrawLabelProvider {

	protected abstract Image getImage(Object element);

	protected void measure(Event event, Object element) {
		Image image = getImage(element);
		if (image != null) {
			// The height only grows: a row keeps the larger of its own height and the image's.
			event.height = Math.max(event.height, image.getBounds().height);
		}
	}

	protected void paint(Event event, Object element) {
		Image image = getImage(element);
		// Only table items get an image. For any other item, paint draws nothing.
		if (image != null && event.item instanceof TableItem) {
			Rectangle cell = ((TableItem) event.item).getBounds(event.index);
			Rectangle size = image.getBounds();
			// For a cell at x 10 that is 100 wide, a 16-pixel image starts at 10 + 42 = 52. An
			// image wider or taller than the cell starts at its left or top edge.
			event.gc.drawImage(image, cell.x + Math.max(0, (cell.width - size.width) / 2),
					cell.y + Math.max(0, (cell.height - size.height) / 2));
		}
	}
}
