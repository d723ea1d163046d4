// Stand-in for the PoC client library's GroupTypeType: the kind of a group (its constants come with the parts that use them).
package net.ralmevan.pocclientoma.persistence.types;

public enum GroupTypeType {
}
