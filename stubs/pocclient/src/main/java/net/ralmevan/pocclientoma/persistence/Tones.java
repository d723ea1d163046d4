// Stand-in for the PoC client library's tone settings: the sound file played for each notification.
package net.ralmevan.pocclientoma.persistence;

import java.util.ArrayList;
import java.util.List;

public class Tones {

	private final List<Tone> tones = new ArrayList<Tone>();

	public Tone[] getTone() {
		return tones.toArray(new Tone[0]);
	}

	public void addTone(Tone tone) {
		tones.add(tone);
	}

	public void setLoggedIn(String file) {
		set("loggedIn", file);
	}

	public void setLoggedOut(String file) {
		set("loggedOut", file);
	}

	public void setGroupAttached(String file) {
		set("groupAttached", file);
	}

	public void setGroupDetached(String file) {
		set("groupDetached", file);
	}

	public void setIncomingO2OCall(String file) {
		set("incomingO2OCall", file);
	}

	public void setIncomingO2OMessage(String file) {
		set("incomingO2OMessage", file);
	}

	public void setIncomingGroupMessage(String file) {
		set("incomingGroupMessage", file);
	}

	public void setIncomingStartTalkburstUser(String file) {
		set("incomingStartTalkburstUser", file);
	}

	public void setIncomingStopTalkburstUser(String file) {
		set("incomingStopTalkburstUser", file);
	}

	public void setOutgoingStartTalkburstUser(String file) {
		set("outgoingStartTalkburstUser", file);
	}

	public void setOutgoingStopTalkburstUser(String file) {
		set("outgoingStopTalkburstUser", file);
	}

	public void setIncomingStartTalkburstGroup(String file) {
		set("incomingStartTalkburstGroup", file);
	}

	public void setIncomingStopTalkburstGroup(String file) {
		set("incomingStopTalkburstGroup", file);
	}

	public void setOutgoingStartTalkburstGroup(String file) {
		set("outgoingStartTalkburstGroup", file);
	}

	public void setOutgoingStopTalkburstGroup(String file) {
		set("outgoingStopTalkburstGroup", file);
	}

	public void setOutgoingO2OCall(String file) {
		set("outgoingO2OCall", file);
	}

	public void setIncomingCallback(String file) {
		set("incomingCallback", file);
	}

	private void set(String event, String file) {
		for (Tone tone : tones) {
			if (event.equals(tone.getEvent())) {
				tone.setFile(file);
				return;
			}
		}
		Tone tone = new Tone();
		tone.setEvent(event);
		tone.setFile(file);
		tones.add(tone);
	}
}
