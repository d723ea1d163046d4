/*
 * Wraps a contact for the buddy-list tree and sets its kind (user, group or participant) once, at
 * construction, from the contact's runtime class. As an Eclipse action filter, testAttribute
 * answers menu-contribution tests from that kind, from group flags and presence, and from the
 * client API singleton's call rules. Child elements live in one list, which the synchronized
 * setter replaces as a whole and getChildren returns directly.
 */
package net.ralmevan.juliet.ui.buddyList;

import java.util.ArrayList;
import java.util.Hashtable;

import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.Group;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.NetworkGroup;
import net.ralmevan.pocclientoma.contacts.Participant;
import net.ralmevan.pocclientoma.contacts.User;

import org.eclipse.ui.IActionFilter;

public class BuddyElement implements IActionFilter{
	
	/**
	 * These codes are compared with the integer form of a "type" filter value, so the value "1"
	 * matches groups.
	 */
	public final static int USER = 0;
	public final static int GROUP = 1;
	public final static int PARTICIPANT = 2;
	private IBuddy contact;
	private int type;
	private ArrayList<BuddyElement> children = new ArrayList<BuddyElement>();
	
	/**
	 * The kind never changes after this; a contact of none of the checked classes leaves type at
	 * 0, the same as USER.
	 */
	public BuddyElement(IBuddy contact){
		this.contact = contact;
		setType(contact);
	}
	
	/**
	 * Builds the child elements of a group; the returned list is currently always empty
	 * @param group
	 * @return the child elements
	 */
	private ArrayList<BuddyElement> setChildren(IGroup group){
		ArrayList<BuddyElement> children = new ArrayList<BuddyElement>();
		group.getParticipants();
		return children;
	}
	/**
	 * Set the type of the element attribute 
	 * @param contact
	 */
	
	private void setType(IBuddy contact){
		// The checks run in order, so the group test wins if a contact matches more than one
		// class.
		if(contact instanceof Group ||
			contact instanceof NetworkGroup){
			type=GROUP;
		}else if(contact instanceof User){
			type=USER;
		}else if(contact instanceof Participant){
			type=PARTICIPANT;
		}
	}
	
	public int getType(){
		return type;
	}
	
	public IBuddy getContact(){
		return contact;
	}
	
	/**
	 * Returns null both for non-groups and for groups with no built children, so callers must
	 * check for null rather than for an empty list.
	 */
	public ArrayList<BuddyElement> getChildrens(){
		if(type!=GROUP)return null;
		ArrayList<BuddyElement> childrens = setChildren((IGroup)this.contact);
		if(childrens.size()==0)return null;
		return childrens;
	}

	/**
	 * Each branch matches one attribute name; an unmatched value falls through to the presence
	 * checks and then to false, so "state" with "busy" yields false.
	 */
	public boolean testAttribute(Object target, String name, String value) {
		if(name.equals("attached") && this.type==GROUP){
			if( ((IGroup)this.contact).getAttached() && value.equals("1")){
				return true;
			}else if(!((IGroup)this.contact).getAttached() && value.equals("0")){
				return true;
			}
		}else if(name.equals("state") && this.type==GROUP){
			IGroup group = ((IGroup)this.contact);
			if( group.getSilent() && value.equals("silent")){
				return true;
			}else if( group.getPrimary() && value.equals("primary")){
				return true;
			}else if( group.getMute() && value.equals("muted")){
				return true;
			}else if( group.getNormal() && value.equals("normal")){
				return true;
			}
		}else if(name.equals("type")){
			// parseInt throws NumberFormatException when the filter value is not an integer.
			int val = Integer.parseInt(value);
			if(this.type==val){
				return true;
			}
		}else if(this.type==GROUP && name.equals("groupType")){
			if(value.equals("instant") && ((IGroup)this.contact).isInstantGroup()){
				return true;
			}else if(value.equals("support") && ((IGroup)this.contact).isSupportGroup()){
				return true;
			}else if(value.equals("normal") && 
				!((IGroup)this.contact).isSupportGroup() &&
				!((IGroup)this.contact).isInstantGroup() ){
				return true;
			}
		}else if(name.equals("modifiable")){
        	// Participants match neither case and end up returning false.
        	if(type==USER){
        		return true;
        	}else if(type==GROUP){
        		IGroup group = ((IGroup)this.contact);
        		if(group.isInstantGroup() || group.isSupportGroup()){
        			return false;
        		}else{
        			return true;
        		}
			}
        }else if(name.equals("recording")){
        	return this.contact.isRecordingEnabled(); 
        }else if(name.equals("locationTracking")){
        	return this.contact.isTrackedLocation();
        }else if(name.equals("isCallBackAllowed")){
			// When a target element is given, a call-back is also refused while a one-to-one call
			// with that contact's id is ongoing.
			BuddyElement buddyElement = (BuddyElement) target;
			if(buddyElement!=null){
				if(PocClientApi.getInstance().isCallbackRequestAllowed() && 
							PocClientApi.getInstance().isPrivateCallAllowed() 
							&& !PocClientApi.getInstance().isOneToOneCallOngoing(buddyElement.getContact().getId()))
						return true;
			} else {
				if(PocClientApi.getInstance().isCallbackRequestAllowed() && 
						PocClientApi.getInstance().isPrivateCallAllowed() )
					return true;
			}
			return false;
		}
		
		// presence 3 = online, 1 = offline
		if(type==USER && name.equals("presence") &&  value.equals("online")
				&& ((User) this.contact).getPresence() == 3){
         	return true;
			}
		if(type==USER && name.equals("presence") &&  value.equals("offline")
				&& ((User) this.contact).getPresence() == 1){
         	return true;
			}
		return false;
	}

	public void setChildrens(Hashtable<IBuddy, ArrayList<IBuddy>> childrenTable) {
		
	}

	/**
	 * Copies the given elements into the held list under the instance lock, dropping the earlier
	 * children; a null argument makes addAll throw.
	 */
	public synchronized void setChildren(ArrayList<BuddyElement> children) {
		this.children.clear();
		this.children.addAll(children);
	} 
	
	/**
	 * Returns the held list itself, not a copy, and this getter does not take the lock.
	 */
	public  ArrayList<BuddyElement> getChildren() {
		return children;
	}


}
