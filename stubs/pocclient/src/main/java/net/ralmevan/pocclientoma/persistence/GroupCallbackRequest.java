// Stand-in for the PoC client library's GroupCallbackRequest: user event payload: a user asked to be called back in a group.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class GroupCallbackRequest implements Serializable {
}
