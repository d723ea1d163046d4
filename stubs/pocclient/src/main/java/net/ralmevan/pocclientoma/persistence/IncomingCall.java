// Stand-in for the PoC client library's IncomingCall, user event payload: an incoming one-to-one call.
package net.ralmevan.pocclientoma.persistence;

public class IncomingCall {
}
