// Stand-in for the PoC client library's PoCEventDirectionType: whether an event was originated here (MO) or came in (MT).
package net.ralmevan.pocclientoma.persistence.types;

public enum PoCEventDirectionType {

	MO, MT
}
