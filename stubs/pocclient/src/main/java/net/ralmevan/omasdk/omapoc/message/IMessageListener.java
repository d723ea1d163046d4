// Stand-in for the PoC client library's IMessageListener: an SDK message listener, told of notifications by method name.
package net.ralmevan.omasdk.omapoc.message;

public interface IMessageListener {
}
