// Stand-in for the PoC client library's session client: the user's calls with the PoC server (call, answer, floor control, hang up, emergencies).
package net.ralmevan.pocclientoma.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.ralmevan.omasdk.User;
import net.ralmevan.omasdk.UserUri;
import net.ralmevan.omasdk.omapoc.AdhocPocSessionOD;
import net.ralmevan.omasdk.omapoc.ChatPocSessionOD;
import net.ralmevan.omasdk.omapoc.PocGroup;
import net.ralmevan.omasdk.omapoc.PocSession;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.beans.PersonalAlertBean;
import net.ralmevan.pocclientoma.api.notification.beans.PocSessionBean;
import net.ralmevan.pocclientoma.api.notification.beans.StatusBean;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.contacts.AGroup;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.Participant;
import net.ralmevan.pocclientoma.persistence.CallDone;
import net.ralmevan.pocclientoma.persistence.CallFailed;
import net.ralmevan.pocclientoma.persistence.Disconnect;
import net.ralmevan.pocclientoma.persistence.DisconnectDone;
import net.ralmevan.pocclientoma.persistence.GroupEvent;
import net.ralmevan.pocclientoma.persistence.IncomingCall;
import net.ralmevan.pocclientoma.persistence.IncomingGroupCall;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;
import net.ralmevan.pocclientoma.persistence.StartTalkburstDone;
import net.ralmevan.pocclientoma.persistence.StopTalkburstDone;
import net.ralmevan.pocclientoma.persistence.Talkburst;
import net.ralmevan.pocclientoma.persistence.UserEvent;
import net.ralmevan.pocclientoma.persistence.types.GroupTypeType;
import net.ralmevan.pocclientoma.persistence.types.PoCEventDirectionType;
import net.ralmevan.pocclientoma.persistence.types.TalkburstTypeType;
import net.ralmevan.pocclientoma.pocmanager.PocManager;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;
import net.ralmevan.pocclientoma.recording.RecordingException;
import net.ralmevan.pocclientoma.recording.RecordingManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One per login. A group session is known here by the group's id and to the server by the
 * group's name; the other sessions by the id their caller made. Outgoing calls are up when the
 * server lists the session's members (groups) or when a callee accepts; the floor is then asked
 * for. The server sends MEMBERS after every change of a session's members; a session of which
 * the user is the last member is over.
 */
class CallClient {

	private static Logger logger = LogManager.getLogger(CallClient.class.getName());

	/** How often the owner of an emergency upgrade repeats it (ms). */
	private static final int DISTRESS_REFRESH = 20000;

	/** A session and how the server knows it. */
	private static class Call {
		PocSession session;
		String serverId;
		/** Where the session's messages go: group name, user name or names separated by commas. */
		String target;
		/** The server name of the caller. */
		String originator;
		boolean incoming;
		/** An incoming call was answered. */
		boolean answered;
		/** Up once the server lists the members. */
		boolean awaiting;
		String leaver;
		final List<String> upgraders = new ArrayList<String>();
		/** The other members the server listed last. */
		List<String> present = new ArrayList<String>();
		TimerTask refresh;
		/** Who holds the floor, and since when (for the recording). */
		String talker;
		long talkStart;
	}

	private final PocClientApi api;
	private final ServerConnection link;
	private final BuddyListClient list;
	private final Session session;
	private final String me;
	private final List<Call> calls = new ArrayList<Call>();
	/** Group id (lower case) to the server name of whoever raised the panic going on in it. */
	private final Map<String, String> panics = new HashMap<String, String>();
	/** The one-to-one video calls offered to the user and not ended, by session id. */
	private final Map<String, PocSession> videoCalls = new HashMap<String, PocSession>();
	private final Timer timer = new Timer("PoC distress refresh", true);
	private int counter;

	CallClient(PocClientApi api, ServerConnection link, BuddyListClient list, Session session) {
		this.api = api;
		this.link = link;
		this.list = list;
		this.session = session;
		this.me = session.getUsername();
	}

	/**
	 * The session ended: every call is released.
	 */
	synchronized void stop() {
		timer.cancel();
		for (Call c : new ArrayList<Call>(calls)) {
			remove(c);
			notify(c, "released", null);
		}
	}

	/**
	 * Calls one group, or users (groups among them stand for their members); returns the id of the
	 * session. The floor is asked for once the call is up.
	 */
	synchronized String call(String[] ids) throws PocManagerException {
		AGroup group = ids.length == 1 ? BuddyListManager.getInstance().getGroup(ids[0]) : null;
		Call c;
		if (group != null && group.getType() != GroupTypeType.LOCAL) {
			boolean instant = group.isInstantGroup();
			c = find(instant ? group.getGroupName() : group.getId());
			if (c == null) {
				PocGroup pocGroup = new PocGroup(new UserUri(group.getId()));
				c = new Call();
				if (instant) {
					c.session = new AdhocPocSessionOD(group.getGroupName(), pocGroup, user(me), users(members(group)));
					c.target = names(c.session.getUsers());
					c.serverId = group.getGroupName();
				} else {
					c.session = session(group, pocGroup, me);
					c.session.setEmergency(group.getPriority() == 0);
					c.target = c.serverId = list.name(group.getId());
				}
				add(c, me);
			}
			c.session.setInitiated(false);
			c.awaiting = true;
		} else {
			List<String> members = new ArrayList<String>();
			for (String id : ids) {
				IBuddy contact = id == null ? null : BuddyListManager.getInstance().getContact(id);
				if (contact instanceof IGroup) {
					members.addAll(members((IGroup) contact));
				} else if (id != null) {
					members.add(id);
				}
			}
			List<User> users = users(members);
			if (users.isEmpty()) {
				throw new PocManagerException("Nobody to call");
			}
			String sid = new StringBuilder(me).append('-').append(System.currentTimeMillis()).append('-').append(++counter).toString();
			String peer = users.size() == 1 ? users.get(0).getUri().getUri() : new StringBuilder("sip:").append(sid).append('@').append(session.getDomain()).toString();
			c = new Call();
			c.session = new AdhocPocSessionOD(sid, new PocGroup(new UserUri(peer)), user(me), users);
			c.serverId = sid;
			c.target = names(users);
			add(c, me);
		}
		link.send("CALL", c.target, c.serverId, "");
		return c.session.getId();
	}

	synchronized void talk(String id) throws PocManagerException {
		link.send("TALK", known(id).serverId);
	}

	synchronized void release(String id) {
		Call c = find(id);
		if (c != null) {
			link.send("RELEASE", c.serverId);
		}
	}

	/**
	 * Leaves the session: released and DisconnectDone.
	 */
	synchronized void hang(String id) {
		Call c = find(id);
		if (c == null) {
			logger.warn("No session " + id + " to hang up");
			return;
		}
		link.send("HANGUP", c.target, c.serverId, "");
		remove(c);
		notify(c, "released", null);
		ResponseEvent response = new ResponseEvent();
		response.setDisconnectDone(new DisconnectDone(c.session.getPocGroup().getUri().getUri()));
		api.report(response);
	}

	synchronized void accept(String id) {
		Call c = find(id);
		if (c != null && c.incoming && !c.answered) {
			c.answered = true;
			c.session.setInitiated(true);
			link.send("ACCEPT", c.originator, c.serverId, "");
			notify(c, "incomingCallAccepted", null);
			for (String name : c.present) {
				notify(c, "participantEvent", name);
			}
		}
	}

	synchronized void reject(String id) {
		Call c = find(id);
		if (c != null && c.incoming) {
			link.send("REJECT", c.originator, c.serverId, "");
			remove(c);
			notify(c, "incomingCallRejected", null);
		}
	}

	synchronized void upgrade(String id) throws PocManagerException {
		Call c = known(id);
		String uri = list.uri(me);
		if (!c.upgraders.contains(uri)) {
			c.upgraders.add(uri);
		}
		link.send("EMERGENCY", c.target, c.serverId, "");
		upgraded(c, uri);
	}

	/**
	 * Withdraws the user's upgrade of the session, or (all) every upgrade.
	 */
	synchronized void downgrade(String id, boolean all) throws PocManagerException {
		Call c = known(id);
		String uri = list.uri(me);
		for (String upgrader : all ? new ArrayList<String>(c.upgraders) : Collections.singletonList(uri)) {
			c.upgraders.remove(upgrader);
			link.send("EMERGENCY_END", c.target, c.serverId, list.name(upgrader));
		}
		stopRefresh(id);
		upgraded(c, uri);
	}

	/**
	 * Repeats the user's upgrade of the session to the others while it lasts.
	 */
	synchronized void startRefresh(String id) throws PocManagerException {
		final Call c = known(id);
		stopRefresh(id);
		c.refresh = new TimerTask() {
			public void run() {
				synchronized (CallClient.this) {
					if (calls.contains(c) && c.upgraders.contains(list.uri(me))) {
						link.send("EMERGENCY", c.target, c.serverId, "");
					}
				}
			}
		};
		timer.schedule(c.refresh, DISTRESS_REFRESH, DISTRESS_REFRESH);
	}

	synchronized void stopRefresh(String id) {
		Call c = find(id);
		if (c != null && c.refresh != null) {
			c.refresh.cancel();
			c.refresh = null;
		}
	}

	/**
	 * The user acknowledged the emergency of the session (or of the group of this id): the
	 * originator of the panic or of the call is told.
	 */
	synchronized void acknowledge(String id) {
		Call c = find(id);
		String group = c == null ? id : c.session.getPocGroup().getUri().getUri();
		String to = group == null ? null : panics.get(group.toLowerCase());
		if (to == null && c != null && c.incoming) {
			to = c.originator;
		}
		if (to == null) {
			logger.warn("Nobody to acknowledge the emergency of " + id + " to");
			return;
		}
		link.send("EMERGENCY_ACK", to, c == null ? "-" : c.serverId, "");
		if (c != null) {
			notify(c, "incomingDistressCallAck", null);
		}
	}

	/**
	 * Raises (or ends) a panic of the user in a group.
	 */
	synchronized void panic(String groupId, boolean start) {
		AGroup group = groupId == null ? null : BuddyListManager.getInstance().getGroup(groupId);
		if (group == null) {
			logger.warn("No group " + groupId + " for a panic");
			return;
		}
		link.send(start ? "EMERGENCY" : "EMERGENCY_END", list.name(group.getId()), "-", start ? "" : me);
		if (start) {
			panics.put(group.getId().toLowerCase(), me);
			panicEvent(me, group.getId(), "", true);
		} else {
			panics.remove(group.getId().toLowerCase());
		}
	}

	/**
	 * The group of the session, or the group of this id.
	 */
	synchronized String groupOf(String id) {
		Call c = find(id);
		return c == null ? id : c.session.getPocGroup().getUri().getUri();
	}

	/**
	 * A line from the server (on the connection's reading thread).
	 */
	synchronized void received(String[] f) {
		String kind = f[0];
		Call c = f.length > 1 ? byServer(f.length > 4 ? f[3] : f[1]) : null;
		if (f.length > 4 && (kind.equals("EMERGENCY") || kind.equals("EMERGENCY_END"))) {
			emergency(c, f[1], f[2], f[4], kind.equals("EMERGENCY_END"));
		} else if (kind.equals("CALL") && f.length > 4) {
			incoming(c, f[1], f[2], f[3], f[4]);
		} else if (kind.equals("VIDEO") && f.length > 4) {
			video(f[1], f[3], f[4].split(" "));
		} else if (c == null) {
			return;
		} else if (kind.equals("ACCEPT") && f.length > 4) {
			notify(c, "participantEvent", f[1]);
			if (!c.session.isInitiated()) {
				initiated(c);
			}
		} else if (kind.equals("RINGING")) {
			notify(c, "sessionRinging", null);
		} else if ((kind.equals("HANGUP") || kind.equals("REJECT")) && f.length > 4) {
			c.leaver = f[1];
			notify(c, "participantLeft", f[1]);
		} else if (kind.equals("MEMBERS") && f.length > 2) {
			members(c, f[2].split(","));
		} else if (kind.equals("GRANTED")) {
			c.talker = me;
			c.talkStart = System.currentTimeMillis();
			notify(c, "talkburstGranted", null);
			ResponseEvent response = new ResponseEvent();
			response.setStartTalkburstDone(new StartTalkburstDone(c.session.getPocGroup().getUri().getUri(), c.session.getId(), c.session.getPocSessionType()));
			api.report(response);
		} else if (kind.equals("DENIED") && f.length > 2) {
			notify(c, "talkburstDeny", f[2]);
		} else if ((kind.equals("TAKEN") || kind.equals("RELEASED")) && f.length > 2 && (!c.incoming || c.answered)) {
			floor(c, f[2], kind.equals("TAKEN"));
		} else if (kind.equals("FAILED") && f.length > 4 && f[1].equals("CALL")) {
			remove(c);
			notify(c, "initiateFailure", f[4].equals("offline") ? "480" : "404");
		}
	}

	/**
	 * VIDEO from target sessionId signal, about a one-to-one video call of another user: invite
	 * offers it, orientation N [ssrc [key]] starts its stream, end ends it.
	 */
	private void video(String from, String sid, final String[] signal) {
		final PocSession session;
		if (signal[0].equals("invite")) {
			session = new PocSession(sid, 16, new PocGroup(new UserUri(list.uri(from))), user(from), new ArrayList<User>());
			videoCalls.put(sid, session);
		} else {
			session = signal[0].equals("end") ? videoCalls.remove(sid) : videoCalls.get(sid);
		}
		if (session == null) {
			return;
		}
		api.notifyAdapters(new PocClientApi.Notification() {
			public void send(EventAdapter adapter) {
				if (signal[0].equals("invite")) {
					adapter.videoCalling(session);
				} else if (signal[0].equals("orientation") && signal.length > 1) {
					adapter.videoOrientationReceived(new PocSessionBean(session), Integer.valueOf(signal[1]), signal.length > 2 ? Long.valueOf(signal[2]) : null,
							signal.length > 3 ? signal[3] : null);
				} else if (signal[0].equals("end")) {
					adapter.videoEnded(new PocSessionBean(session));
				}
			}
		});
	}

	/**
	 * Answers a one-to-one video call: an accepted one is initiated, a rejected one is over.
	 */
	synchronized void answerVideo(final PocSession session, boolean accept) {
		list.video(session.getOriginator().getUri().getUri(), session.getId(), accept ? "accept" : "reject");
		if (!accept) {
			videoCalls.remove(session.getId());
			return;
		}
		api.notifyAdapters(new PocClientApi.Notification() {
			public void send(EventAdapter adapter) {
				adapter.videoInitiated(new PocSessionBean(session));
			}
		});
	}

	/**
	 * A call from another user; an emergency call (its text: emergency) is answered at once,
	 * whatever the call acceptance mode.
	 */
	private void incoming(Call c, String from, String target, String sid, String text) {
		if (c != null) {
			return;
		}
		c = new Call();
		c.incoming = true;
		c.serverId = sid;
		AGroup group = null;
		if (target.equals(me)) {
			c.target = from;
			c.session = new AdhocPocSessionOD(sid, new PocGroup(new UserUri(list.uri(from))), user(from), users(me));
		} else if (target.contains(",")) {
			Set<String> names = new LinkedHashSet<String>();
			names.add(from);
			for (String name : target.split(",")) {
				names.add(name);
			}
			c.target = target;
			c.session = new AdhocPocSessionOD(sid, new PocGroup(new UserUri(new StringBuilder("sip:").append(sid).append('@').append(session.getDomain()).toString())), user(from), users(names.toArray(new String[0])));
		} else {
			group = list.group(target);
			if (group != null && find(group.getId()) != null) {
				return;
			} else if (group == null) {
				logger.warn("Call from " + from + " in group " + target + " refused: the group is not in the buddy list");
				link.send("REJECT", from, sid, "");
				return;
			}
			c.target = target;
			c.session = session(group, new PocGroup(new UserUri(group.getId())), from);
			c.session.setEmergency(group.getPriority() == 0);
		}
		add(c, from);
		api.getPendingCallbacks().remove(list.uri(from).toLowerCase());
		// The user who accepted a callback request of this user calls back.
		PocManager.getInstance().getPocService().callBackReqAckStatus.replace(list.uri(from).toLowerCase(), true);
		boolean automatic = "accept".equalsIgnoreCase(api.getCallAcceptanceMode()) || text.equals("emergency");
		PoCEvent event = event(c, from);
		if (group != null) {
			event.getGroupEvent().setIncomingGroupCall(new IncomingGroupCall());
		} else {
			event.getUserEvent().setIncomingCall(new IncomingCall(automatic));
		}
		api.getGuiNotifier().notifyPoCEvent(event);
		notify(c, "incomingCall", null);
		if (automatic) {
			c.answered = true;
			c.session.setInitiated(true);
			link.send("ACCEPT", from, sid, "");
			notify(c, "incomingCallEstablished", from);
		} else {
			link.send("RINGING", from, sid, "");
			notify(c, "incomingCallManualAnswer", from);
		}
	}

	private void initiated(Call c) {
		c.session.setInitiated(true);
		if (c.session instanceof ChatPocSessionOD) {
			((ChatPocSessionOD) c.session).setIsCallOngoing(true);
		}
		link.send("TALK", c.serverId);
		if (c.session.getPocSessionType() == 4) {
			ResponseEvent response = new ResponseEvent();
			response.setCallDone(new CallDone(c.session.getPocGroup().getUri().getUri()));
			api.report(response);
		}
		notify(c, "initiated", null);
	}

	private void members(Call c, String[] names) {
		boolean in = false;
		for (String name : names) {
			in |= name.equals(me);
		}
		if (!in || names.length < 2) {
			remove(c);
			if (c.session.isInitiated()) {
				notify(c, "releasedByRemoteUser", c.leaver == null ? c.originator : c.leaver);
			} else if (c.incoming) {
				notify(c, "cancelledByRemoteUser", c.originator);
				CallFailed failed = new CallFailed();
				failed.setSessionId(c.session.getId());
				PoCEvent event = event(c, c.originator);
				if (event.getUserEvent() != null) {
					event.getUserEvent().setCallFailed(failed);
				} else {
					event.getGroupEvent().setCallFailed(failed);
				}
				api.getGuiNotifier().notifyPoCEvent(event);
			} else {
				notify(c, "initiateFailure", "486");
			}
			return;
		}
		notify(c, "talkburstParticipantCount", String.valueOf(names.length));
		if (c.awaiting) {
			c.awaiting = false;
			initiated(c);
		}
		List<String> now = new ArrayList<String>(Arrays.asList(names));
		now.remove(me);
		for (String name : now) {
			if (!c.present.contains(name)) {
				notify(c, "participantEvent", name);
			}
		}
		for (String name : c.present) {
			if (!now.contains(name)) {
				notify(c, "participantLeft", name);
			}
		}
		c.present = now;
	}

	/**
	 * Another user took (or someone released) the floor.
	 */
	private void floor(Call c, String talker, boolean taken) {
		boolean mine = talker.equals(me);
		notify(c, taken ? "talkburstTaken" : "talkburstReleased", talker);
		if (taken) {
			c.talker = talker;
			c.talkStart = System.currentTimeMillis();
		} else if (c.talker != null) {
			record(c);
			c.talker = null;
		}
		if (!taken && mine) {
			ResponseEvent response = new ResponseEvent();
			response.setStopTalkburstDone(new StopTalkburstDone(c.session.getPocGroup().getUri().getUri()));
			api.report(response);
		} else if (!mine) {
			Talkburst talkburst = new Talkburst(taken ? TalkburstTypeType.START : TalkburstTypeType.STOP, c.session.getId());
			PoCEvent event = event(c, talker);
			if (event.getUserEvent() != null) {
				event.getUserEvent().setTalkburst(talkburst);
			} else {
				event.getGroupEvent().setTalkburst(talkburst);
			}
			api.getGuiNotifier().notifyPoCEvent(event);
		}
	}

	/**
	 * Hands the talkburst that just ended to the recording manager when the session is recorded:
	 * recording is active and not disabled for all, and the group or the peer is marked for
	 * recording, or, in an ad hoc call of several users, ad hoc calls are recorded.
	 */
	private void record(Call c) {
		RecordingManager recording = RecordingManager.getInstance();
		List<String> entities = new ArrayList<String>();
		int type = c.session.getPocSessionType();
		if (type != 4) {
			entities.add(c.session.getId());
		} else {
			for (String name : c.target.split(",")) {
				if (!name.equals(me)) {
					entities.add(list.uri(name));
				}
			}
			type = entities.size() > 1 ? 3 : 4;
		}
		IBuddy contact = BuddyListManager.getInstance().getContact(entities.get(0));
		try {
			if (recording.isModuleActive() && !recording.isRecordingDisabledForAll()
					&& (type == 3 ? recording.getCurrentRecordAdhocGroupCalls() : contact != null && contact.isRecordingEnabled())) {
				recording.recordTalkburst(c.session.getId(), type, entities, list.uri(c.talker), c.talkStart, System.currentTimeMillis());
			}
		} catch (RecordingException e) {
			logger.error("The recording settings cannot be read", e);
		}
	}

	/**
	 * EMERGENCY or EMERGENCY_END from a user: in a session of the user an upgrade (or its end), in
	 * a group otherwise a panic. text names whose emergency ends (empty: the sender's).
	 */
	private void emergency(Call c, String from, String target, String text, boolean end) {
		String who = end && !text.isEmpty() ? text : from;
		if (c != null) {
			c.upgraders.remove(list.uri(who));
			if (!end) {
				c.upgraders.add(list.uri(who));
			}
			upgraded(c, list.uri(who));
			return;
		}
		AGroup group = list.group(target);
		if (group != null) {
			if (end) {
				panics.remove(group.getId().toLowerCase());
			} else {
				panics.put(group.getId().toLowerCase(), from);
			}
			panicEvent(who, group.getId(), text, !end);
		}
	}

	private void upgraded(final Call c, String who) {
		final String[] users = c.upgraders.isEmpty() ? new String[] {who} : c.upgraders.toArray(new String[0]);
		final boolean enabled = !c.upgraders.isEmpty();
		c.session.setEmergency(enabled);
		api.notifyAdapters(new PocClientApi.Notification() {
			public void send(EventAdapter adapter) {
				if (enabled) {
					adapter.emergencyEnabled(c.session, users);
				} else {
					adapter.emergencyDisabled(c.session, users);
				}
			}
		});
	}

	private void panicEvent(String originator, String groupId, String text, final boolean start) {
		final UserBean local = new UserBean(new UserUri(list.uri(me)));
		final PersonalAlertBean alert = new PersonalAlertBean(new UserBean(new UserUri(list.uri(originator))));
		alert.setGroupUri(groupId);
		alert.setText(text);
		api.notifyAdapters(new PocClientApi.Notification() {
			public void send(EventAdapter adapter) {
				adapter.panicEventReceived(local, alert, start);
			}
		});
	}

	/**
	 * Tells the adapters of a change of the session; user is the server name of the user
	 * concerned, or the code of a refusal or failure.
	 */
	private void notify(Call c, final String what, final String user) {
		final PocSessionBean bean = new PocSessionBean(c.session);
		final UserBean who = user == null ? null : new UserBean(new UserUri(list.uri(user)));
		api.notifyAdapters(new PocClientApi.Notification() {
			public void send(EventAdapter adapter) {
				if (what.equals("released")) {
					adapter.released(bean);
				} else if (what.equals("incomingCall")) {
					adapter.incomingCall(bean);
				} else if (what.equals("incomingCallEstablished")) {
					adapter.incomingCallEstablished(bean, who);
				} else if (what.equals("incomingCallManualAnswer")) {
					adapter.incomingCallManualAnswer(bean, who);
				} else if (what.equals("incomingCallAccepted")) {
					adapter.incomingCallAccepted(bean);
				} else if (what.equals("incomingCallRejected")) {
					adapter.incomingCallRejected(bean);
				} else if (what.equals("incomingDistressCallAck")) {
					adapter.incomingDistressCallAck(bean);
				} else if (what.equals("initiated")) {
					adapter.initiated(bean);
				} else if (what.equals("initiateFailure")) {
					adapter.initiateFailure(bean, Integer.valueOf(user));
				} else if (what.equals("sessionRinging")) {
					adapter.sessionRinging(bean);
				} else if (what.equals("participantEvent") || what.equals("participantLeft")) {
					adapter.participantEvent(bean, who, what.equals("participantEvent") ? StatusBean.CONNECTED : StatusBean.DISCONNECTED);
				} else if (what.equals("releasedByRemoteUser")) {
					adapter.releasedByRemoteUser(bean, who);
				} else if (what.equals("cancelledByRemoteUser")) {
					adapter.cancelledByRemoteUser(bean, who);
				} else if (what.equals("talkburstParticipantCount")) {
					adapter.talkburstParticipantCount(bean, Integer.parseInt(user));
				} else if (what.equals("talkburstGranted")) {
					adapter.talkburstGranted(bean);
				} else if (what.equals("talkburstDeny")) {
					adapter.talkburstDeny(bean, user.equals("-") ? 3 : 1, user.equals("-") ? "Nobody else in the session" : "Floor taken by " + user);
				} else if (what.equals("talkburstTaken")) {
					adapter.talkburstTaken(bean, who);
				} else if (what.equals("talkburstReleased")) {
					adapter.talkburstReleased(bean);
				}
			}
		});
	}

	/**
	 * The session of a group call: a ChatPocSessionOD (type 2) in a dial-in group, else type 1.
	 */
	private PocSession session(AGroup group, PocGroup pocGroup, String originator) {
		if (group.getType() == GroupTypeType.CHAT) {
			return new ChatPocSessionOD(group.getId(), pocGroup, user(originator), new ArrayList<User>());
		}
		return new PocSession(group.getId(), 1, pocGroup, user(originator), new ArrayList<User>());
	}

	/**
	 * A PoC event about the user (one-to-one and ad hoc sessions) or about the session's group,
	 * for the caller to give its payload.
	 */
	private PoCEvent event(Call c, String user) {
		PoCEvent event = new PoCEvent();
		event.setTimestamp(System.currentTimeMillis());
		event.setDirection(c.incoming ? PoCEventDirectionType.MT : PoCEventDirectionType.MO);
		if (c.session.getPocSessionType() == 4) {
			event.setUserEvent(new UserEvent());
			event.getUserEvent().setUserId(list.uri(user));
		} else {
			event.setGroupEvent(new GroupEvent());
			event.getGroupEvent().setGroupId(c.session.getId());
		}
		return event;
	}

	private void add(Call c, String originator) {
		c.originator = originator;
		calls.add(c);
		PocManager.getInstance().getPocActiveSessions().put(c.session.getId(), c.session);
	}

	/**
	 * Drops the call and reports its end with a Disconnect for the peer or the group. A talkburst
	 * still going on (a hang-up before the server's release came in) ends with the call.
	 */
	private void remove(Call c) {
		if (c.talker != null) {
			record(c);
		}
		calls.remove(c);
		PocManager.getInstance().getPocActiveSessions().remove(c.session.getId());
		if (c.refresh != null) {
			c.refresh.cancel();
		}
		RecordingManager.getInstance().endSession(c.session.getId());
		Disconnect disconnect = new Disconnect();
		disconnect.setSessionId(c.session.getId());
		PoCEvent event = event(c, c.incoming ? c.originator : c.target);
		if (event.getUserEvent() != null) {
			event.getUserEvent().setDisconnect(disconnect);
		} else {
			event.getGroupEvent().setDisconnect(disconnect);
		}
		api.getGuiNotifier().notifyPoCEvent(event);
	}

	private Call find(String id) {
		for (Call c : calls) {
			if (c.session.getId().equalsIgnoreCase(id)) {
				return c;
			}
		}
		return null;
	}

	private Call known(String id) throws PocManagerException {
		Call c = find(id);
		if (c == null) {
			throw new PocManagerException(new StringBuilder("No session ").append(id).toString());
		}
		return c;
	}

	private Call byServer(String serverId) {
		for (Call c : calls) {
			if (c.serverId.equals(serverId)) {
				return c;
			}
		}
		return null;
	}

	private User user(String name) {
		return new User(new UserUri(list.uri(name)));
	}

	private List<User> users(String... names) {
		List<User> users = new ArrayList<User>();
		for (String name : names) {
			users.add(user(name));
		}
		return users;
	}

	private List<String> members(IGroup group) {
		List<String> ids = new ArrayList<String>();
		for (Participant member : group.getParticipants()) {
			ids.add(member.getId());
		}
		return ids;
	}

	/**
	 * The users of these ids but the user himself, once each.
	 */
	private List<User> users(List<String> ids) {
		Set<String> names = new LinkedHashSet<String>();
		for (String id : ids) {
			if (!list.name(id).equals(me)) {
				names.add(list.name(id));
			}
		}
		return users(names.toArray(new String[0]));
	}

	private String names(List<User> users) {
		List<String> names = new ArrayList<String>();
		for (User user : users) {
			names.add(list.name(user.getUri().getUri()));
		}
		return String.join(",", names);
	}
}
