// Stand-in for the PoC client library's LoginTimeout, response payload: the login got no answer in time.
package net.ralmevan.pocclientoma.persistence;

public class LoginTimeout {
}
