/*
 * Wraps a PoC session bean with the time it was wrapped, an emergency-upgrader flag and a
 * participant table keyed by each participant's URI string. The constructor stamps the start time,
 * which can be replaced later. Add and remove both look participants up by that same URI key.
 */
package net.ralmevan.juliet.core.sessions.api;

import java.util.Calendar;
import java.util.Hashtable;

import net.ralmevan.pocclientoma.api.notification.beans.PocSessionBean;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;

public class ActiveSession {
    private Calendar startTime;
    private PocSessionBean session;
    /**
     * Hashtable rejects null keys, so a participant whose URI string is null makes both add and
     * remove throw.
     */
    private Hashtable<String, UserBean> participants = new Hashtable<String, UserBean>();
    private boolean isEmergencyUpgrader = false;

    public boolean isEmergencyUpgrader() {
        return isEmergencyUpgrader;
    }

    public void setEmergencyUpgrader(boolean isEmergencyUpgrader) {
        this.isEmergencyUpgrader = isEmergencyUpgrader;
    }

    public ActiveSession(PocSessionBean session) {
        super();
        this.session = session;
        this.setStartTimeNow();
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeNow() {
        this.startTime = Calendar.getInstance();
    }

    public PocSessionBean getSession() {
        return session;
    }

    /**
     * A second participant with the same URI is ignored, so the first bean added for that URI is
     * the one kept.
     */
    public void addParticipant(UserBean participant) {
        if (!this.participants.containsKey(participant.getUri().getUri())) {
            this.participants.put(participant.getUri().getUri(), participant);
        }
    }

    public void removeParticipant(UserBean participant) {
        if (this.participants != null && this.participants.containsKey(participant.getUri().getUri())) {
            this.participants.remove(participant.getUri().getUri());
        }
    }

    public UserBean[] getParticipants() {
        // The values view copies under the Hashtable's lock, so an add on another thread can't break the copy.
        return this.participants.values().toArray(new UserBean[0]);
    }
}
