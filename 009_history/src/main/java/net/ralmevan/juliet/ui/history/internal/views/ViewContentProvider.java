/*
 * Returns the rows of the history list as the elements of its input, which must be an ArrayList.
 * Any other input throws ClassCastException, and a null input throws NullPointerException.
 */
package net.ralmevan.juliet.ui.history.internal.views;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The history items of the view's list.
 */
public class ViewContentProvider implements IStructuredContentProvider {

	@Override
	public void dispose() {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return ((ArrayList<?>) inputElement).toArray();
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
