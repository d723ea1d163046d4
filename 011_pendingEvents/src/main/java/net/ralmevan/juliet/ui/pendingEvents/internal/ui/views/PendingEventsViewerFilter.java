/*
 * Hides pending events by type and by a case-insensitive text match on a display name built for
 * each event. The type map is filled from all available types set to hidden, then from registered
 * types set to shown. Registered types therefore start visible, and ids in neither list are always
 * hidden. The display name depends on direction and type: an originator name, a comma-joined list
 * of recipients, a group name, or an empty string.
 */
package net.ralmevan.juliet.ui.pendingEvents.internal.ui.views;

import java.util.Enumeration;
import java.util.Hashtable;

import net.ralmevan.juliet.core.pendingevents.api.PendingEvent;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventType;
import net.ralmevan.juliet.core.pendingevents.api.User;
import net.ralmevan.juliet.ui.pendingEvents.PendingEventTypeUIManager;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.IBuddy;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Pending Event filter - allows to filter by event type, event string filter
 * 
 *
 */
public class PendingEventsViewerFilter extends ViewerFilter {

	/**
	 * Maps a type id to whether it is shown; an id missing from the map is treated as hidden in
	 * select.
	 */
	private Hashtable<Integer, Boolean> typesShown;
	private String stringFilter = "";

	/**
	 * Default constructor - initialize filter criteria
	 */
	public PendingEventsViewerFilter() {
		typesShown = new Hashtable<Integer, Boolean>();
		loadFilteredTypes();
	}

	/**
	 * Initalizes / Reloads pending events types data
	 */
	public void loadFilteredTypes() {
		// Clearing first means a reload drops every toggle made with toggleFilterForType.
		typesShown.clear();
		// set default to false
		Enumeration<PendingEventType> en = PendingEventTypeUIManager
				.getInstance().getAllAvailableTypes().elements();
		while (en.hasMoreElements()) {
			PendingEventType ev = en.nextElement();
			typesShown.put(ev.getId(), false);
		}
		// set default to true
		Enumeration<PendingEventType> enu = PendingEventTypeUIManager
				.getInstance().getRegisteredTypes().elements();
		// This pass runs second, so a type that is both available and registered ends up shown.
		while (enu.hasMoreElements()) {
			PendingEventType ev = enu.nextElement();
			typesShown.put(ev.getId(), true);
		}
	}

	/**
	 * Toggles filter for given type
	 * 
	 * @param typeId
	 *            Type id
	 */
	public void toggleFilterForType(int typeId) {
		// Unknown ids are ignored, so toggling cannot add a type the manager never listed.
		if (typesShown.containsKey(typeId)) {
			boolean bool = typesShown.get(typeId).booleanValue();
			bool = !bool;
			typesShown.remove(typeId);
			typesShown.put(typeId, bool);
		}
	}

	/**
	 * Sets string filter
	 * 
	 * @param stringFilter
	 *            String filter
	 */
	public void setStringFilter(String stringFilter) {
		// The default empty string matches every name, because indexOf("") returns 0.
		this.stringFilter = stringFilter;

	}

	/**
	 * Filters list
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		PendingEvent e = (PendingEvent) element;

		// Checked before unboxing so an unlisted type id hides the row rather than failing.
		if (typesShown.get(e.getType().getId()) == null)
			return false;
		if (!typesShown.get(e.getType().getId()).booleanValue())
			return false;

		String name = null;
		//fill name appropriately
		switch (e.getDirection().getId()) {
		case 0:
			// request from contact to me
			IBuddy originator = PocClientApi.getInstance().getContactById(
					e.getOriginator().getUri());
			if (originator != null) {
				name = originator.getPreferredDisplayNameShort();
			} else {
				name = e.getOriginator().getUri();
			}
			break;
		case 1:
			// request from me to contact
			switch (e.getType().getId()) {
			case 2:
			case 4:
			case 9:
				name = "";
				Enumeration<User> en = e.getRecipients().elements();
				while (en.hasMoreElements()) {
					User user = en.nextElement();
					IBuddy buddy = PocClientApi.getInstance().getContactById(
							user.getUri());
					if (buddy != null) {
						name = name.concat(buddy
								.getPreferredDisplayNameShort());
					} else {
						name = name.concat(user.getUri());
					}
					name = name.concat(", ");
				}
				// Drops the trailing ", " left by the loop: "Ann, Bob, " becomes "Ann, Bob". With
				// no recipients the name stays empty and has no comma to trim.
				if (name.lastIndexOf(',') != -1) {
					name = name.substring(0, name.lastIndexOf(','));
				}
				break;
			case 6:
			case 7:
			case 12:
				name = "";
				IBuddy buddy = PocClientApi.getInstance().getContactById(
						e.getGroup().getUri());
				if (buddy != null) {
					name = name.concat(buddy.getPreferredDisplayNameShort());
				} else {
					name = name.concat(e.getGroup().getUri());
				}
				break;
			default:
				name = "";
				break;
			}
			break;
		default:
			name = "";
		}
		
		
		//check if we match string filter
		if (name != null && name.toUpperCase().indexOf(stringFilter.toUpperCase()) < 0) {
					return false;
		}

		return true;
	}

}
