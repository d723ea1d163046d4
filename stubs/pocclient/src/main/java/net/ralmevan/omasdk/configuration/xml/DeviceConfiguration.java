// Stand-in for the PoC client library's DeviceConfiguration: the device parameters of the SDK configuration.
package net.ralmevan.omasdk.configuration.xml;

/**
 * Keeps four values exactly as set, unchecked; unset ones stay null, false or 0.
 */
public class DeviceConfiguration {

	private String conffctyuri;
	private boolean preestsesn;
	private int simusesns;
	private int max_adhoc_group_size;

	public String getCONFFCTYURI() {
		return conffctyuri;
	}

	public void setCONFFCTYURI(String conffctyuri) {
		this.conffctyuri = conffctyuri;
	}

	public boolean getPREESTSESN() {
		return preestsesn;
	}

	public void setPREESTSESN(boolean preestsesn) {
		this.preestsesn = preestsesn;
	}

	public int getSIMUSESNS() {
		return simusesns;
	}

	public void setSIMUSESNS(int simusesns) {
		this.simusesns = simusesns;
	}

	public int getMAX_ADHOC_GROUP_SIZE() {
		return max_adhoc_group_size;
	}

	public void setMAX_ADHOC_GROUP_SIZE(int max_adhoc_group_size) {
		this.max_adhoc_group_size = max_adhoc_group_size;
	}
}
