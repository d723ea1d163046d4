/*
 * Lets callers register, per contact URI, a listener that is told when an activate button is
 * pressed and released.
 */
package net.ralmevan.juliet.ui.callbox.actions;

public interface IActivateButtonAction
{
    public void addListener(String contactUri, IActivateButtonListener listener);

    public interface IActivateButtonListener
    {
        public void buttonPressedNotification();
        public void buttonReleasedNotification();
    }
}
