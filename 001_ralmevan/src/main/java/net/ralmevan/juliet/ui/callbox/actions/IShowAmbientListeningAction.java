/*
 * Starts and stops ambient listening per contact URI and exposes the session id and an in-progress
 * query. Stops are reported through the one listener set with `setListener`.
 */
package net.ralmevan.juliet.ui.callbox.actions;

public interface IShowAmbientListeningAction
{
    public void setListener(IAmbientListeningListener listener);
    public void startAmbientListening(String contactUri);
    public void stopAmbientListening(String contactUri);
    public String getAmbientListeningSessionId(String contactUri);
    public boolean isAmbientListeningInProgress();

    public interface IAmbientListeningListener
    {
        public void ambientListeningStoppedNotification(String contactUri);
    }
}
