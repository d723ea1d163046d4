/*
 * Supplies the sessions table with its rows: a viewer input that is an ArrayList of
 * SessionsViewerItem is copied into an array, one row per item. The dispose and inputChanged
 * methods have no state to manage.
 */
package net.ralmevan.juliet.ui.historyplayer.internal.ui.views;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class SessionsViewerContentProvider implements IStructuredContentProvider {
	
	@Override
	public void dispose() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object[] getElements(Object inputElement) {
		// Any other input, including null, yields null instead of an array.
		if (inputElement instanceof ArrayList){
			ArrayList<SessionsViewerItem> items = (ArrayList<SessionsViewerItem>) inputElement;
			SessionsViewerItem[] res = new SessionsViewerItem[items.size()];
			res = items.toArray(res);
			return res;
		}else{
			return null;
		}
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
