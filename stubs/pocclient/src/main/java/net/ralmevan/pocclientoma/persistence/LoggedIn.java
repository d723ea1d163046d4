// Stand-in for the PoC client library's LoggedIn, response payload: the login succeeded.
package net.ralmevan.pocclientoma.persistence;

public class LoggedIn {
}
