/*
 * Gathers the pending events manager tests and the pending event type tests into one named JUnit 3
 * suite, returned by the static suite method that JUnit runners call.
 */
package net.ralmevan.juliet.core.pendingevents;

import junit.framework.Test;
import junit.framework.TestSuite;

import net.ralmevan.juliet.core.pendingevents.api.test.PendingEventsManagerTestCases;
import net.ralmevan.juliet.core.pendingevents.internal.bom.test.PendingEventTypeTestCases;

public class AllTestsSuite
{
    public static Test suite()
    {
        TestSuite suite = new TestSuite("Test for net.ralmevan.juliet.core.pendingevents");
        suite.addTestSuite(PendingEventsManagerTestCases.class);
        suite.addTestSuite(PendingEventTypeTestCases.class);
        return suite;
    }
}
