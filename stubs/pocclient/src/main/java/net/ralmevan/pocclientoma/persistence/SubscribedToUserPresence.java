// Stand-in for the PoC client library's SubscribedToUserPresence: response payload: the presence of a user is now followed.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class SubscribedToUserPresence implements Serializable {
}
