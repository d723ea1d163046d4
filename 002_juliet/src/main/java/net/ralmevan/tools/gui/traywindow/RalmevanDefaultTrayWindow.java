/*
 * Builds a small undecorated notification shell on the display. The border colour shows as the
 * shell background through 1-pixel margins around the title row and the text area. The area border
 * colour shows the same way through the area's margin around the text. The set methods only store
 * RGB values, and open turns them into colours each time it builds a shell. getShell returns null
 * until the first open.
 */
package net.ralmevan.tools.gui.traywindow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A notification window shown near the system tray: a title bar with icon, title and close
 * button above a custom area holding the text. The shell is made by {@link #open()}, so colours
 * set after construction still apply.
 */
public class RalmevanDefaultTrayWindow {

	protected Display display;
	protected Shell parent;
	protected Shell shell;
	private Image icon;
	private Image close;
	private String type;
	private String text;

	private RGB colorBorder = new RGB(0, 0, 0);
	private RGB colorTitleBackground = new RGB(255, 255, 255);
	private RGB colorCustomArea = new RGB(255, 255, 255);
	private RGB colorCustomAreaBorder = new RGB(0, 0, 0);

	public RalmevanDefaultTrayWindow(Display display, Shell shell, Image icon, Image close, String type, String text) {
		this.display = display;
		this.parent = shell;
		this.icon = icon;
		this.close = close;
		this.type = type;
		this.text = text;
	}

	public void setColorBorder(int borderR, int borderG, int borderB) {
		colorBorder = new RGB(borderR, borderG, borderB);
	}

	public void setColorTitleBackground(int titleBckR, int titleBckG, int titleBckB) {
		colorTitleBackground = new RGB(titleBckR, titleBckG, titleBckB);
	}

	public void setColorCustomArea(int areaBckR, int areaBckG, int areaBckB) {
		colorCustomArea = new RGB(areaBckR, areaBckG, areaBckB);
	}

	public void setColorCustomAreaBorder(int areaBorderR, int areaBorderG, int areaBorderB) {
		colorCustomAreaBorder = new RGB(areaBorderR, areaBorderG, areaBorderB);
	}

	/**
	 * Builds the window with the current colours, packs it and returns its shell (not yet visible).
	 */
	public Shell open() {
		// NO_TRIM removes the system title bar and ON_TOP keeps the window above others. TOOL
		// marks it as a tool window, which many platforms leave out of the taskbar. Each call to
		// open makes a new shell and replaces the field.
		shell = new Shell(display, SWT.NO_TRIM | SWT.ON_TOP | SWT.TOOL);
		GridLayout layout = new GridLayout(1, false);
		// The 1-pixel margins let the shell background show around the children, which forms the
		// border.
		layout.marginWidth = layout.marginHeight = 1;
		shell.setLayout(layout);
		shell.setBackground(new Color(display, colorBorder));

		Composite title = new Composite(shell, SWT.NONE);
		title.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		title.setLayout(new GridLayout(3, false));
		title.setBackground(new Color(display, colorTitleBackground));
		Label iconLabel = new Label(title, SWT.NONE);
		iconLabel.setImage(icon);
		Label titleLabel = new Label(title, SWT.NONE);
		titleLabel.setText(type == null ? "" : type);
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Label closeLabel = new Label(title, SWT.NONE);
		closeLabel.setImage(close);
		closeLabel.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Clicking the close image disposes the shell. getShell still returns that
				// disposed shell afterwards.
				shell.dispose();
			}
		});
		for (Label label : new Label[] { iconLabel, titleLabel, closeLabel }) {
			// The labels take the title's background, so the row reads as one strip.
			label.setBackground(title.getBackground());
		}

		Composite area = new Composite(shell, SWT.NONE);
		area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout areaLayout = new GridLayout(1, false);
		areaLayout.marginWidth = areaLayout.marginHeight = 1;
		area.setLayout(areaLayout);
		area.setBackground(new Color(display, colorCustomAreaBorder));
		Label textLabel = new Label(area, SWT.WRAP);
		textLabel.setText(text == null ? "" : text);
		GridData textData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Text wraps at 260 pixels, so after pack the window keeps that width and grows in height
		// with longer text.
		textData.widthHint = 260;
		textLabel.setLayoutData(textData);
		textLabel.setBackground(new Color(display, colorCustomArea));

		// pack sizes the shell to its content, and placing and showing it is left to the caller.
		shell.pack();
		return shell;
	}

	public Shell getShell() {
		return shell;
	}
}
