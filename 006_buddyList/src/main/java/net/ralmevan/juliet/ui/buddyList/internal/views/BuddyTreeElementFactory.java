/*
 * Singleton that turns a contacts buddy list into the sorted root elements of the tree. It returns
 * an empty array when not logged in or when the list is null. It collects groups, network groups,
 * visible users other than the logged-in user, and the instant group. Then it sorts the result
 * with BuddyTreeSorter.
 */
package net.ralmevan.juliet.ui.buddyList.internal.views;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.Group;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.NetworkGroup;
import net.ralmevan.pocclientoma.contacts.User;

public class BuddyTreeElementFactory {

	private final static BuddyTreeElementFactory instance= new BuddyTreeElementFactory();
	
	public static BuddyTreeElementFactory getInstance() {
		return instance;
	}
	
	public BuddyElement[] getElements(net.ralmevan.pocclientoma.contacts.BuddyList list ) {
		
		if (!PocClientApi.getInstance().isLoggedIn() ) {
			return new BuddyElement[0];
		}
		
		if ( list == null )
			return new BuddyElement[0];

		Vector<Group> groups = list.getBuddyListGroups();
		Vector<NetworkGroup> networkGroups = list.getNetworkGroups();
		Vector<User> users = list.getBuddyListUsers();
		User myself = null;
		// The users are copied into a separate list, so removing the own user does not alter the
		// buddy list's vector.
		CopyOnWriteArrayList<User> usersArrList = new CopyOnWriteArrayList<User>(users);
		Iterator<User> iter = usersArrList.iterator();
		while (iter.hasNext()){
			User user = iter.next();
			// A user counts as the logged-in user when both domain and username equal the
			// session's; if several match, the last one seen is kept.
			if (PocClientApi.getInstance().getSession().getDomain().equals(user.getDomain()) && PocClientApi.getInstance().getSession().getUsername().equals(user.getUsername())) myself = user;
		}
		// remove deletes the first entry equal to that user from the copy.
		if (myself != null) usersArrList.remove(myself);
		
		CopyOnWriteArrayList<BuddyElement> elements = new CopyOnWriteArrayList<BuddyElement>();
		
		CopyOnWriteArrayList<Group> groupArrList = new CopyOnWriteArrayList<Group>(groups);
		Iterator<Group> iter1 = groupArrList.iterator();
		while (iter1.hasNext()){
			Group element = iter1.next();
			// Before sorting, entries are appended as groups, then network groups, then users,
			// then the instant group.
			elements.add(new BuddyElement(element));
		}
	
		CopyOnWriteArrayList<NetworkGroup> networkGroupArrList = new CopyOnWriteArrayList<NetworkGroup>(networkGroups);
		Iterator<NetworkGroup> iter2 = networkGroupArrList.iterator();
		while (iter2.hasNext()){
			NetworkGroup element = iter2.next();
			elements.add(new BuddyElement(element));
		}
		
		Iterator<User> iter3 = usersArrList.iterator();
		while (iter3.hasNext()){
			User element = iter3.next();
			// Users whose isVisible is false are left out of the tree.
			if (element.isVisible()) elements.add(new BuddyElement(element));
		}
		
		// Add the instant mode group to be able to display the list
		if ( list.getInstantGroup() != null )
			elements.add(new BuddyElement(list.getInstantGroup()));
		
		BuddyElement[] ret = new BuddyElement[elements.size()];
		elements.toArray(ret);
		
		// Presence is compared only for lists shorter than 100 entries, e.g. 99 elements pass true
		// and 100 pass false to the sorter.
		boolean comparePresence = ret.length < 100;
		Arrays.sort(ret, new BuddyTreeSorter(comparePresence));
		
		return ret;
	}
	
	public ArrayList<BuddyElement> getElements(net.ralmevan.pocclientoma.contacts.BuddyList list, Hashtable<IBuddy, ArrayList<IBuddy>> mChildrens) {
		return null;
	}
}
