// Stand-in for the PoC client library's DetachedFailed: response payload: leaving a group failed.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class DetachedFailed implements Serializable {
}
