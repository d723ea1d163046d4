// Stand-in for the PoC client library's SDK Notification: a call of a named method on an SDK message listener.
package net.ralmevan.omasdk;

import net.ralmevan.omasdk.omapoc.message.IMessageListener;

public class Notification {

	private final IMessageListener listener;
	private final String method;
	private final Class<?>[] types;
	private final Object[] arguments;

	public Notification(IMessageListener listener, String method, Class<?>[] types, Object[] arguments) {
		this.listener = listener;
		this.method = method;
		this.types = types;
		this.arguments = arguments;
	}

	/**
	 * Calls the method on the listener; false when the listener has no such method or it failed.
	 */
	public boolean deliver() {
		try {
			listener.getClass().getMethod(method, types).invoke(listener, arguments);
			return true;
		} catch (ReflectiveOperationException e) {
			return false;
		}
	}
}
