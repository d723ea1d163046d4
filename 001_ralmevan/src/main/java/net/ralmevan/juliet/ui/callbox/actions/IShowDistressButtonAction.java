/*
 * Distress button contract: one listener, set with `setListener`, gets press and release events
 * carrying the contact URI set with `setContactUri`.
 */
package net.ralmevan.juliet.ui.callbox.actions;

public interface IShowDistressButtonAction
{
    public void setListener(IDistressButtonListener listener);
    
    public void setContactUri(String contactUri);
    
    public interface IDistressButtonListener
    {
        public void distressButtonPressed(String contactUri);
        public void distressButtonReleased(String contactUri);
    }
}
