// Stand-in for the PoC client library's Tone: the sound file played for one notification.
package net.ralmevan.pocclientoma.persistence;

public class Tone {

	private String event;
	private String file;

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
