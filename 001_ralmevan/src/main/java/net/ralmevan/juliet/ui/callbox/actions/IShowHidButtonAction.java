/*
 * Contract for a HID button: one listener gets press and release events with the contact URI set
 * on the action.
 */
package net.ralmevan.juliet.ui.callbox.actions;

public interface IShowHidButtonAction
{
    public void setListener(IHidButtonListener listener);
    
    public void setContactUri(String contactUri);
    
    public interface IHidButtonListener
    {
        public void hidButtonPressed(String contactUri);
        public void hidButtonReleased(String contactUri);
    }
}
