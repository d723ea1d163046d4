// Stand-in for the PoC client library's chat listener: receives the chat messages sent to the user and the states of the messages the user sent.
package net.ralmevan.pocclientoma.api;

public interface IChatMessageListener {

	/**
	 * A message from fromUri to toUri: the local user, a group or several users; messageId as the
	 * sender gave it.
	 */
	void chatMessageReceived(long timestamp, String fromUri, String toUri, String messageId, String text);

	/**
	 * A state of a message the user sent: "received" or "read" from fromUri (a receiver), or
	 * "failed" (fromUri: the target) when the server reached nobody.
	 */
	void chatStateReceived(String fromUri, String messageId, String state);
}
