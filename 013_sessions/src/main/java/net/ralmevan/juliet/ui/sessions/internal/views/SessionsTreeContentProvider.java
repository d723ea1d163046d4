/*
 * Feeds a JFace tree. getElements turns the input Hashtable's values into root rows, and
 * getChildren gives an ActiveSession's participants. hasChildren asks getChildren, so every other
 * element is a leaf.
 */
package net.ralmevan.juliet.ui.sessions.internal.views;

import java.util.Hashtable;

import net.ralmevan.juliet.core.sessions.api.ActiveSession;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The active sessions of the view's input table as roots, each with its participants as children.
 */
public class SessionsTreeContentProvider implements ITreeContentProvider {

	public Object[] getChildren(Object o) {
		if (o instanceof ActiveSession) {
			return ((ActiveSession) o).getParticipants();
		}
		return new Object[0];
	}

	/**
	 * Parents are not tracked, so no element reports a parent.
	 */
	public Object getParent(Object o) {
		return null;
	}

	public boolean hasChildren(Object o) {
		// getParticipants is called again each time the tree asks about a row.
		return getChildren(o).length > 0;
	}

	/**
	 * Input must be the view's Hashtable of active sessions. Any other input yields an empty tree.
	 */
	public Object[] getElements(Object o) {
		if (o instanceof Hashtable) {
			// Roots come out in the Hashtable's own iteration order, which follows no key order.
			return ((Hashtable<?, ?>) o).values().toArray();
		}
		return new Object[0];
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
