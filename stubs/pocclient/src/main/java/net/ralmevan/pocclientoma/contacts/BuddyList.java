// Stand-in for the PoC client library's BuddyList: the contacts and groups the server holds for the user.
package net.ralmevan.pocclientoma.contacts;

public class BuddyList {
}
