/*
 * Event adapter subclass that inherits every callback unchanged, overriding nothing.
 */
package net.ralmevan.juliet.core.pendingevents.api.test;

import net.ralmevan.pocclientoma.api.notification.EventAdapter;

public class EventNotificationManagerListener extends EventAdapter {
    
}
