/*
 * JUnit 3 tests for PendingEventType: setUp fetches the full list of types and creates eleven
 * instances from ids 1 through 9, 11 and 12, and the tests check that the list holds 11 entries
 * and that each created type reports the id it was made from.
 */
package net.ralmevan.juliet.core.pendingevents.internal.bom.test;

import java.util.Vector;

import junit.framework.TestCase;

import net.ralmevan.juliet.core.pendingevents.api.PendingEventType;

public class PendingEventTypeTestCases extends TestCase {

	private Vector<PendingEventType> pendingEventslist;  
	
	private PendingEventType missedO2OCall;
	private PendingEventType failedO2OCall;
	private PendingEventType missedAdhocCall;
	private PendingEventType failedAdhocCall;
	private PendingEventType missedPrearrangedCall;
	private PendingEventType failedPrearrangedCall;
	private PendingEventType failedChatCall;
	private PendingEventType receivedCallback;
	private PendingEventType sentCallback;
	private PendingEventType receivedGroupAd;
	private PendingEventType sentGroupAd;
 	
	public void setUp() throws Exception {	
	
		// Fetched fresh before each test, since JUnit 3 calls setUp before every test method.
		pendingEventslist = PendingEventType.getAllPendingEventTypes();	
		
		missedO2OCall = PendingEventType.createPendingEventType(1);
		failedO2OCall = PendingEventType.createPendingEventType(2);
		missedAdhocCall = PendingEventType.createPendingEventType(3);
		failedAdhocCall = PendingEventType.createPendingEventType(4);
		missedPrearrangedCall = PendingEventType.createPendingEventType(5);
		failedPrearrangedCall = PendingEventType.createPendingEventType(6);
		failedChatCall = PendingEventType.createPendingEventType(7);
		receivedCallback = PendingEventType.createPendingEventType(8);
		sentCallback = PendingEventType.createPendingEventType(9);
		// Id 10 is not requested, so the eleven ids created here are 1 to 9, 11 and 12.
		receivedGroupAd = PendingEventType.createPendingEventType(11);
		sentGroupAd = PendingEventType.createPendingEventType(12);
 		
	}
	
	public void tearDown() throws Exception {
		
	}
	
	public void testGetAllPendingEventTypes() {
		// The built message makes a failure report the actual size, e.g. "size is 10 instead of
		// 11".
		assertTrue ( 
			"All pending event types list size is " + pendingEventslist.size() + " instead of 11",	
			pendingEventslist.size() == 11
		);		
	}
	
	public void testCreatePendingEventType() {
		
		// Each assertion compares the id passed to createPendingEventType in setUp with getId on
		// the result.
		assertEquals(1, missedO2OCall.getId());
		assertEquals(2, failedO2OCall.getId());
		assertEquals(3, missedAdhocCall.getId());
		assertEquals(4, failedAdhocCall.getId());
		assertEquals(5, missedPrearrangedCall.getId());
		assertEquals(6, failedPrearrangedCall.getId());
		assertEquals(7, failedChatCall.getId());
		assertEquals(8, receivedCallback.getId());
		assertEquals(9, sentCallback.getId());
		assertEquals(11, receivedGroupAd.getId());
		assertEquals(12, sentGroupAd.getId());
		
            
	}

}
