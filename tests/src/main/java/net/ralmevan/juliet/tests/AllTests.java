package net.ralmevan.juliet.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * The tests that need the workbench; they start logged in, and ExitTest comes last.
 */
@RunWith(Suite.class)
@SuiteClasses({ SessionTest.class, LoginFormTest.class, EventLogTest.class, ConnectivityTest.class, BuddyListTest.class, CallBoxTest.class, DistressButtonTest.class, ActiveSessionsTest.class, PersonalContactsTest.class, PendingEventsTest.class, HistoryTest.class, HistoryPlayerTest.class, CallbacksTest.class, VideoTest.class, ReconnectTest.class, GeoredundancyTest.class, ExitTest.class })
public class AllTests {
}
