// Stand-in for the PoC client library's User: a user record (URI, user part, domain, URI type).
package net.ralmevan.pocclientoma.persistence;

import net.ralmevan.pocclientoma.persistence.types.UserUriTypeType;

public class User {

	private String id;
	private String user;
	private String domain;
	private UserUriTypeType uriType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public UserUriTypeType getUriType() {
		return uriType;
	}

	public void setUriType(UserUriTypeType uriType) {
		this.uriType = uriType;
	}
}
