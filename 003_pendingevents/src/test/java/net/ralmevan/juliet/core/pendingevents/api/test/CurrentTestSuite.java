/*
 * JUnit 3 suite entry point that runs every test method of PendingEventsManagerTestCases under one
 * named suite.
 */
package net.ralmevan.juliet.core.pendingevents.api.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class CurrentTestSuite {

	public CurrentTestSuite() {
		
	}
	
	public static Test suite() {
		
		TestSuite suite = new TestSuite("Test for net.ralmevan.juliet.core.pendingevents.api.test");
		suite.addTestSuite(PendingEventsManagerTestCases.class);
		return suite;
	}

}
