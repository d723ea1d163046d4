// Stand-in for the PoC client library's ErrorEvent: an error reported as a PoC event (code, description, contact).
package net.ralmevan.pocclientoma.persistence;

import java.io.Serializable;

public class ErrorEvent implements Serializable {

	private int code;
	private String description;
	private String contactId;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
}
