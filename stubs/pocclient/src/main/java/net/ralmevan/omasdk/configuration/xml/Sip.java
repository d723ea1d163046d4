// Stand-in for the PoC client library's Sip: the SIP part of the SDK configuration.
package net.ralmevan.omasdk.configuration.xml;

public class Sip {

	private Registrar registrar;

	public Registrar getRegistrar() {
		return registrar;
	}

	public void setRegistrar(Registrar registrar) {
		this.registrar = registrar;
	}
}
