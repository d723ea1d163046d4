// Stand-in for the PoC client library's PocSession: an active PoC session, its group and its session type.
package net.ralmevan.omasdk.omapoc;

public class PocSession {

	private final PocGroup pocGroup;

	private final int pocSessionType;

	public PocSession(PocGroup pocGroup, int pocSessionType) {
		this.pocGroup = pocGroup;
		this.pocSessionType = pocSessionType;
	}

	public PocGroup getPocGroup() {
		return pocGroup;
	}

	public int getPocSessionType() {
		return pocSessionType;
	}

	/**
	 * Whether this is a video session (its URI names the video stream).
	 */
	public boolean isVerifyVideoAction() {
		return pocGroup != null && pocGroup.getUri().getUri().contains(";stream=video");
	}
}
