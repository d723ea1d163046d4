/*
 * Chat action contract. Listeners are registered per contact URI or without one, and are told of
 * received and updated chat messages. Callers send text with a path, send read status, mark
 * messages read and ask whether a contact has pending messages.
 */
package net.ralmevan.juliet.ui.callbox.actions;

public interface IShowChatAction
{
    public void addListener(String contactUri, IChatListener listener);
    public void addListener(IChatListener listener);
    public void removeListener(String contactUri);
    public void sendChatAction(String contactUri, String text, String path);
    public void sendChatStatusReadAction(String chatId, String contactUri);
    public boolean hasPendingMessages(String contactUri);
    public void markAsRead(String id);

    public interface IChatListener
    {
        void chatReceivedNotification(final long pktRecvTS, final String id, final String from, final String contactId, final String text, final int type, final String path);
        void chatUpdatedNotification(final String chatId, final String contactId, final int type, final String status);
        boolean isVisible();
    }
}
