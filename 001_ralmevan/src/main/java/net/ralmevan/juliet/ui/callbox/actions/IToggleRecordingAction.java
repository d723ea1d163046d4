/*
 * Contract for toggling recording on a set of buddies.
 */
package net.ralmevan.juliet.ui.callbox.actions;

import java.util.Vector;

import net.ralmevan.pocclientoma.contacts.IBuddy;

public interface IToggleRecordingAction {
    public void makeAction(Vector<IBuddy> buddies);
}
