// Stand-in for the PoC client library's LoginFailed, response payload: the login failed.
package net.ralmevan.pocclientoma.persistence;

public class LoginFailed {
}
