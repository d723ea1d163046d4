/*
 * Holds a stored callback record, its contact and a timestamp, with no setters. The
 * package-private constructor limits creation to the views package, while actions read instances
 * back from table item data.
 */
package net.ralmevan.juliet.ui.callbacks.internal.ui.views;

import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.persistence.CallbackUser;

public class CallbackItem{
	private long timestamp;
	private CallbackUser callback;
	private IBuddy buddy;
	
	CallbackItem(long stamp, CallbackUser cb, IBuddy buddy) {
		this.timestamp = stamp;
		this.callback = cb;
		this.buddy = buddy;
	}
	public CallbackUser getCallback() {
		return this.callback;
	}
	public IBuddy getBuddy() {
		return this.buddy;
	}
	public long getTimestamp() {
		return this.timestamp;
	}
}
