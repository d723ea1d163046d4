/*
 * Label provider base that paints row selection colours itself in an owner-drawn table. Selected
 * rows keep the list selection colours while the table has focus and switch to widget colours when
 * it loses focus. The constructor attaches this object as selection, focus and mouse listener and
 * sets up owner draw, but only for the first provider built on a given TableViewer. The static
 * list records viewers already set up.
 */
package net.ralmevan.juliet.tools;

import java.util.Vector;

import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

public abstract class CenterTableImageLabelProvider extends
		CenterImageLabelProvider implements SelectionListener, FocusListener,
		MouseListener {

	// tables that already have the listeners attached
	private static Vector<TableViewer> listenersList = new Vector<TableViewer>();
	
	TableViewer table = null;
	
	public CenterTableImageLabelProvider(TableViewer table) {
		super();
		this.table = table;
		
		initialize();
	}
	
	private void initialize(){
		// Later providers for the same viewer skip this block, so only the first instance receives
		// the table's events and colours its rows.
		if(!listenersList.contains(table)){
			listenersList.add(table);
			table.getTable().addSelectionListener(this);
			table.getTable().addFocusListener(this);
			table.getTable().addMouseListener(this);
			
			// Created for its effect on the viewer; the reference is not stored.
			new TableViewerFocusCellManager(table,
					  new FocusCellOwnerDrawHighlighter(table));
	
			OwnerDrawLabelProvider.setUpOwnerDraw(table);

		}
	}
	
	protected abstract Image getImage(Object element);

	public void widgetDefaultSelected(SelectionEvent e) {	}

	public void widgetSelected(SelectionEvent e) {
		if(e.widget.equals(table.getTable())){
			// Clearing every row first removes the colours of rows that were selected before, then
			// the current selection is repainted.
			unselectAllItems();
			TableItem[] ti = table.getTable().getSelection();
			for(int i=0;i<ti.length;i++){
				ti[i].setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION));
				ti[i].setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
			}
	
		}
	}

	public void focusGained(FocusEvent e) {
		if(e.widget.equals(table.getTable())){
			TableItem[] ti = table.getTable().getSelection();
			for(int i=0;i<ti.length;i++){
				ti[i].setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION));
				ti[i].setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
			}
		}
		
	}

	public void focusLost(FocusEvent e) {
		if(e.widget.equals(table.getTable())){
			TableItem[] ti = table.getTable().getSelection();
			for(int i=0;i<ti.length;i++){
				// Selected rows fall back to widget colours while the table lacks focus, and
				// focusGained restores the selection colours.
				ti[i].setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
				ti[i].setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
			}
		}
	}

	public void mouseDoubleClick(MouseEvent e) {}

	public void mouseDown(MouseEvent e) {
		if(e.widget.equals(table.getTable())){
			// A click where getItem finds no row resets all row colours; the table's own selection
			// is not changed here.
			if(table.getTable().getItem(new Point(e.x, e.y)) == null){
				unselectAllItems();
			}
		}
	}

	public void mouseUp(MouseEvent e) {}
	
	private void unselectAllItems(){
		if(table != null){
			TableItem[] ti = table.getTable().getItems();
			for(int i=0;i<ti.length;i++){
				// Only colours are reset; items stay selected in the table.
				ti[i].setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				ti[i].setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			}
		}
	}
}
