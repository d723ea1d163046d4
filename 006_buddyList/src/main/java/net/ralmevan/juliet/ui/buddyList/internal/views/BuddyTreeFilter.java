/*
 * Viewer filter that decides which buddy elements the tree shows. Groups and network groups are
 * checked against attachment, mute, pager, type toggles and a case-insensitive match on the
 * display name. Users are checked against showUsers and the text filter. Any other contact always
 * passes. The setters only change fields and do not refresh any viewer themselves.
 */
package net.ralmevan.juliet.ui.buddyList.internal.views;

import java.io.IOException;

import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.Group;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.contacts.NetworkGroup;
import net.ralmevan.pocclientoma.contacts.User;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class BuddyTreeFilter extends ViewerFilter {
			
	/**
	 * Every toggle starts true, so a new filter hides nothing except what the persisted
	 * detached-group setting says.
	 */
	private boolean showPagerGroups = true;
	private boolean showMutedGroups = true;
	private boolean showNotAttachedGroups = true;
	private boolean showGroupsDialIn = true;
	private boolean showGroupsDialOut = true;
	private boolean showGroupsLocal = true;
	private boolean showUsers = true;
	
	/**
	 * An empty filter matches every name, since indexOf("") returns 0.
	 */
	private String stringFilter = "";
	
	public BuddyTreeFilter() {
		try {
			// The detached-group toggle starts from the persisted setting; an IOException is only
			// printed and leaves it true.
			showNotAttachedGroups = PocClientApi.getInstance().mustShowDisconnectedGroups();
		} catch (IOException e) {e.printStackTrace();}
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object data) {
		
		// Only the element's contact decides; the viewer and parent arguments are not used.
		Object element = ((BuddyElement)data).getContact();
		
		if ( element instanceof Group || element instanceof NetworkGroup ) {
			IGroup group = (IGroup)element;
			if ( ! showNotAttachedGroups && ! group.getAttached() )
				return false;			
			if ( ! showMutedGroups && group.getMute() )
				return false;
			// pager group behaviour
			if ( ! showPagerGroups && group.getGroupBehaviour() == 103 )
				return false;
			// Case-insensitive substring test, e.g. filter "ops" keeps "Field OPS" but hides
			// "Dispatch".
			if ( group.getPreferredDisplayName().toUpperCase().indexOf(stringFilter.toUpperCase()) < 0 )
				return false;
			// Each type toggle hides just its own type: dial-out covers PRE_ARRANGED, dial-in
			// covers CHAT, and local covers LOCAL.
			if( ! showGroupsDialOut && group.getGroup().getType() == GroupTypeType.PRE_ARRANGED )
				return false;
			if( ! showGroupsDialIn && 
					( group.getGroup().getType() == GroupTypeType.CHAT ) )
				return false;
			if( ! showGroupsLocal && group.getGroup().getType() == GroupTypeType.LOCAL )
				return false;	
		} else if ( element instanceof User ) {
			// Example: with filter "Ann" and display name "Anna B" the case-sensitive contains
			// matches and the user stays; with filter "ann" it fails, so the short name decides
			// case-insensitively.
			IUser user = (IUser)element;
			// With showUsers off, every user is hidden whatever the text filter holds.
			if ( ! showUsers )
				return false;
			//A match of 'stringFilter' in the user id or display name keeps the user; otherwise the short display name decides
			if (stringFilter.isEmpty() || !(user.getId().contains(stringFilter) || user.getPreferredDisplayName().contains(stringFilter)))
			if ( user.getPreferredDisplayNameShort().toUpperCase().indexOf(stringFilter.toUpperCase()) < 0 )
				return false;
			
		}
	
		// Contacts that are neither a Group, a NetworkGroup nor a User reach this point
		// unfiltered.
		return true;
	}
	
	public void setStringFilter(String stringFilter) {
		this.stringFilter = stringFilter;
	}
	
	public void setShowMutedGroups(boolean showMutedGroups) {
		this.showMutedGroups = showMutedGroups;
	}

	public void setShowNotAttachedGroups(boolean showNotAttachedGroups) {
		this.showNotAttachedGroups = showNotAttachedGroups;
	}

	public void setShowPagerGroups(boolean showPagerGroups) {
		this.showPagerGroups = showPagerGroups;
	}
	
	public void setShowGroupsDialIn(boolean showGroups) {
		this.showGroupsDialIn = showGroups;
	}

	public void setShowGroupsDialOut(boolean showGroups) {
		this.showGroupsDialOut = showGroups;
	}

	public void setShowGroupsLocal(boolean showGroups) {
		this.showGroupsLocal = showGroups;
	}
	
	public void setShowUsers(boolean showUsers) {
		this.showUsers = showUsers;
	}
}
