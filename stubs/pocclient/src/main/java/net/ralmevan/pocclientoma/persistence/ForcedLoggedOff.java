// Stand-in for the PoC client library's ForcedLoggedOff, response payload: the server ended the session.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class ForcedLoggedOff implements Serializable {
}
