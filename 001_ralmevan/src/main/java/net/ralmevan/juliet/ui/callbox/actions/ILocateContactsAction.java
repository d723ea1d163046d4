/*
 * Contract for an action applied to a set of buddies, with silent and confirmation flags, plus
 * adding or removing a contact from an emergency, keyed by session id.
 */
package net.ralmevan.juliet.ui.callbox.actions;

import java.util.Vector;

import net.ralmevan.pocclientoma.contacts.IBuddy;

public interface ILocateContactsAction {
    public void makeAction(Vector<IBuddy> buddies, boolean silent, boolean actionNeedsUserConfirmation);
    public void addRemoveContactInEmergency(String sessionId, boolean add);
    
    public void addRemoveContactInEmergencyDowngrade(String sessionId, boolean add);
}
