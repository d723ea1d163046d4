// Stand-in for the PoC client library's Connection: a network connection entry of the platform.
package net.ralmevan.pocon;

public class Connection {
}
