// Stand-in for the PoC client library's IncomingGroupCall, group event payload: an incoming group call.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class IncomingGroupCall implements Serializable {
}
