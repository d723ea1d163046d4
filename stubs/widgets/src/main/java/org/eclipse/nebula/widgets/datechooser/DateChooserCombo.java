// Stand-in for Nebula's DateChooserCombo (not served by any registry): a date field with a drop-down calendar, built on SWT's DateTime.
package org.eclipse.nebula.widgets.datechooser;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

public class DateChooserCombo extends Composite {

	private final DateTime date;

	public DateChooserCombo(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		date = new DateTime(this, SWT.DATE | SWT.DROP_DOWN | (style & SWT.BORDER));
	}

	/**
	 * The chosen day, at midnight.
	 */
	public Date getValue() {
		// Always gives a date, since SWT's DateTime always holds one; Nebula's DateChooserCombo
		// gives null while its field is empty.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(date.getYear(), date.getMonth(), date.getDay());
		return calendar.getTime();
	}

	public void setValue(Date value) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(value);
		date.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * The stand-in keeps the look of SWT's DateTime.
	 */
	public void setTheme(DateChooserTheme theme) {
	}

	@Override
	public void addFocusListener(FocusListener listener) {
		date.addFocusListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		date.setEnabled(enabled);
	}
}
