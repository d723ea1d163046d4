// Stand-in for the PoC client library's ForcedLoggedOff, response payload: the server ended the session.
package net.ralmevan.pocclientoma.persistence;

public class ForcedLoggedOff {
}
