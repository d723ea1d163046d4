// Stand-in for the PoC client library's PocSession: an active PoC session, its group or peer, originator, users and audio settings.
package net.ralmevan.omasdk.omapoc;

import java.util.List;

import net.ralmevan.omasdk.User;
import net.ralmevan.omasdk.UserUri;

public class PocSession {

	private final String id;
	private final int pocSessionType;
	private final PocGroup pocGroup;
	private final List<User> users;
	private volatile User originator;
	private volatile boolean initiated;
	private volatile boolean emergency;
	/** The audio settings of the session (the stand-in plays no audio). */
	private int volume;
	private boolean muted;
	private int balance;

	/**
	 * type: 1 pre-arranged group, 2 chat group, 4 one-to-one or ad hoc. pocGroup is the group,
	 * or the peer of a one-to-one session; users are the invited users.
	 */
	public PocSession(String id, int type, PocGroup pocGroup, User originator, List<User> users) {
		this.id = id;
		this.pocSessionType = type;
		this.pocGroup = pocGroup;
		this.originator = originator;
		this.users = users;
	}

	public String getId() {
		return id;
	}

	public PocGroup getPocGroup() {
		return pocGroup;
	}

	public int getPocSessionType() {
		return pocSessionType;
	}

	public User getOriginator() {
		return originator;
	}

	public void setOriginator(String uri) {
		originator = new User(new UserUri(uri));
	}

	public List<User> getUsers() {
		return users;
	}

	/**
	 * Whether the session is up (an outgoing call answered, an incoming call accepted).
	 */
	public boolean isInitiated() {
		return initiated;
	}

	public void setInitiated(boolean initiated) {
		this.initiated = initiated;
	}

	public boolean isEmergency() {
		return emergency;
	}

	public void setEmergency(boolean emergency) {
		this.emergency = emergency;
	}

	/**
	 * Whether this is a video session (its URI names the video stream).
	 */
	public boolean isVerifyVideoAction() {
		return pocGroup != null && pocGroup.getUri().getUri().contains(";stream=video");
	}

	public synchronized void setVolumeAsInt(int volume) {
		this.volume = volume;
	}

	public synchronized void setToMuteOn() {
		muted = true;
	}

	public synchronized void setToMuteOff() {
		muted = false;
	}

	public synchronized void setToLeft() {
		balance = -1;
	}

	public synchronized void setToCenter() {
		balance = 0;
	}

	public synchronized void setToRight() {
		balance = 1;
	}
}
