// Stand-in for CDT's ImageCombo (not served by any registry): a read-only combo whose items carry an image, shown beside the selection.
package org.eclipse.cdt.internal.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ImageCombo extends Composite {

	private final Label image;
	private final Combo combo;
	private final List<Image> images = new ArrayList<Image>();

	public ImageCombo(Composite parent, int style) {
		super(parent, style & SWT.BORDER);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = layout.marginHeight = 0;
		setLayout(layout);
		image = new Label(this, SWT.NONE);
		combo = new Combo(this, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showImage();
			}
		});
	}

	public void add(String text, Image itemImage) {
		combo.add(text);
		images.add(itemImage);
	}

	public void setText(String text) {
		combo.select(combo.indexOf(text));
		showImage();
	}

	public String getText() {
		return combo.getText();
	}

	public void setVisibleItemCount(int count) {
		combo.setVisibleItemCount(count);
	}

	/**
	 * The combo's items are always chosen from the list.
	 */
	public void setEditable(boolean editable) {
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		combo.setEnabled(enabled);
	}

	public void addSelectionListener(SelectionListener listener) {
		combo.addSelectionListener(listener);
	}

	private void showImage() {
		int index = combo.getSelectionIndex();
		image.setImage(index < 0 ? null : images.get(index));
		layout();
	}
}
