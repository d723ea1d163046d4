// Stand-in for the PoC client library's StatusBean: a participant's status in a participant notification.
package net.ralmevan.pocclientoma.api.notification.beans;

public enum StatusBean {

	CONNECTED, DISCONNECTED
}
