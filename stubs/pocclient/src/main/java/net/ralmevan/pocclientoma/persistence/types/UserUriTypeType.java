// Stand-in for the PoC client library's UserUriTypeType: whether a user's URI is a SIP or a TEL URI.
package net.ralmevan.pocclientoma.persistence.types;

public enum UserUriTypeType {

	SIP, TEL
}
