// Stand-in for the PoC client library's CallbackUser: user event payload: a user asked to be called back.
package net.ralmevan.pocclientoma.persistence;

public class CallbackUser {
}
