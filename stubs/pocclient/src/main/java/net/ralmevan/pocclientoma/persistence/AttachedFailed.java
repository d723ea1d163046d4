// Stand-in for the PoC client library's AttachedFailed: response payload: joining a group failed.
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class AttachedFailed implements Serializable {
}
