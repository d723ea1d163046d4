/*
 * JUnit 3 tests for the PendingEventsManager singleton. They check adds, duplicate adds and
 * removals against PersistenceManager for a fixed local user, and check listener registration on
 * the EventNotificationManager. The test class registers itself as a pending events listener and
 * prints each callback. setUp and tearDown wrap every test in a full initialize and dispose of
 * both managers.
 */
package net.ralmevan.juliet.core.pendingevents.api.test;

import java.util.Enumeration;
import java.util.Vector;

import junit.framework.TestCase;

import net.ralmevan.juliet.core.pendingevents.api.Group;
import net.ralmevan.juliet.core.pendingevents.api.IPendingEventsListener;
import net.ralmevan.juliet.core.pendingevents.api.ManagerException;
import net.ralmevan.juliet.core.pendingevents.api.PendingEvent;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventsException;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventsManager;
import net.ralmevan.juliet.core.pendingevents.api.PersistenceException;
import net.ralmevan.juliet.core.pendingevents.internal.persistence.PersistenceManager;
import net.ralmevan.pocclientoma.api.notification.EventNotificationManager;

public class PendingEventsManagerTestCases extends TestCase implements IPendingEventsListener {
    
    private String localUserUri = "sip:localuser@ptt.example";
    
    public PendingEventsManagerTestCases() {
    }

    @Override
    public void setUp() throws Exception {
        EventNotificationManager.getInstance().initialize();
        PendingEventsManager.getInstance().initialize();
        PendingEventsManager.getInstance().addListener(this);
        PendingEventsManager.getInstance().loadPendingEventsListFor(localUserUri);
        PendingEventsManager.getInstance().removeAllPendingEvents();
        
    }
    
    @Override
    public void tearDown() throws Exception {
        PendingEventsManager.getInstance().removeListener(this);
        PendingEventsManager.getInstance().dispose();
        EventNotificationManager.getInstance().dispose();
    }
    
    public void testcaseAddPendingEvent() throws PersistenceException, PendingEventsException {
		Vector<String> recipients = new Vector<String>();
		recipients.add("recipient1@company.example");
		recipients.add("recipient2@company.example");
		PendingEvent pe1 = PendingEvent.createPendingEvent(1, 1, "sip:caller@company.example", 
    			recipients, new Group("group@company.example"));
		PendingEventsManager.getInstance().addPendingEvent(pe1);
		// The check reads PersistenceManager directly for the local user rather than the manager's
		// in-memory list.
		assertTrue(PersistenceManager.getInstance().containsPendingEvent(pe1, localUserUri));
    }
    
    public void testcaseAddExistentPendingEvent() throws PersistenceException, PendingEventsException {
		Vector<String> recipients = new Vector<String>();
		recipients.add("recipient1@company.example");
		recipients.add("recipient2@company.example");
		
		PendingEvent pe1 = PendingEvent.createPendingEvent(1, 1, "sip:caller@company.example", 
    			recipients, new Group("group@company.example"));
		PendingEvent pe2 = PendingEvent.createPendingEvent(1, 1, "sip:caller@company.example", 
    			recipients, new Group("group@company.example"));

		PendingEventsManager.getInstance().addPendingEvent(pe1);
		try {
			// pe2 has the same type, direction, originator, recipients and group as pe1, so the
			// manager is expected to reject it as a duplicate. Reaching fail() means the second
			// add was accepted.
			PendingEventsManager.getInstance().addPendingEvent(pe2);
			fail();
		} catch (PendingEventsException e) {
			// After the rejected add, pe1 must still be stored.
			assertTrue(PersistenceManager.getInstance().containsPendingEvent(pe1, localUserUri));
		}
    }
    
    public void testcaseRemoveExistentPendingEvent() throws PersistenceException, PendingEventsException {
		Vector<String> recipients = new Vector<String>();
		recipients.add("recipient1@company.example");
		recipients.add("recipient2@company.example");
		
		PendingEvent pe1 = PendingEvent.createPendingEvent(1, 1, "sip:caller@company.example", 
    			recipients, new Group("group@company.example"));
		PendingEvent pe2 = PendingEvent.createPendingEvent(1, 1, "sip:caller@company.example", 
    			recipients, new Group("group@company.example"));
		
		PendingEventsManager.getInstance().addPendingEvent(pe1);
		// Removing pe2, a separate object with pe1's field values, is expected to delete pe1.
		// Removal therefore matches events by content, not by reference.
		PendingEventsManager.getInstance().removePendingEvent(pe2);
			assertFalse(PersistenceManager.getInstance().containsPendingEvent(pe1, localUserUri));
    }
    
    public void testcaseEventNotificationManagerInitializeDispose() throws ManagerException {
        // After dispose and initialize, the test expects exactly one listener on the notification
        // manager, so a restart must neither lose nor duplicate the registration.
        PendingEventsManager.getInstance().dispose();
        PendingEventsManager.getInstance().initialize();
        Enumeration e = EventNotificationManager.getInstance().getListeners();
        int counter = 0;
        while(e.hasMoreElements()) {
            e.nextElement();
            counter++;
        }
        assertTrue(counter == 1);
    }
    
    @Override
    public void pendingEventAdded(PendingEvent pendingEvent) {
        System.err.println("pendingEventAdded " + pendingEvent.getOriginator());
    }

    @Override
    public void pendingEventChanged(PendingEvent pendingEvent) {
        System.err.println("pendingEventChanged " + pendingEvent.getOriginator());
    }

    @Override
    public void pendingEventRemoved(PendingEvent pendingEvent) {
        System.err.println("pendingEventRemoved " + pendingEvent.getOriginator());    
    }

    @Override
    public void pendingEventsListChanged(Vector<PendingEvent> newPendingEventList) {
        System.err.println("pendingEventsListChanged ");    
    }
}
