// Stand-in for the PoC client library's ConnectionStatus: response payload: a step of the connection to the PoC server (code).
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class ConnectionStatus implements Serializable {

	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
