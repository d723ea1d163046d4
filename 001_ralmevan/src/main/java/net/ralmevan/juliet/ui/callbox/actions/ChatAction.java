/*
 * Routes chat messages and delivery states between the PoC client library and the call boxes' chat
 * listeners. All routing state lives in static maps guarded by the class lock. The first instance
 * registers one library listener. Incoming messages go through received, which records them as
 * unread and answers "received" to the sender. States for sent messages go through stateReceived
 * to the listener of the contact the message went to. Listener and library calls are made outside
 * the lock, so a slow call box never blocks the others.
 */
package net.ralmevan.juliet.ui.callbox.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.pocclientoma.api.IChatMessageListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The chat of the call boxes (extension point showChatActionExtension), over the PoC client
 * library. A message goes to the listener of its contact: the sender, or the group it was sent
 * to. Without one, the catch-all listener (else the call box manager) gets it, and it is kept for
 * the next listener of the contact. Incoming messages stay unread until the call box reports them
 * read (sendChatStatusReadAction, which tells the sender) or marks its contact read. The state is
 * shared by all instances, since the manager loads the extension again when chat is re-enabled.
 */
public class ChatAction implements IShowChatAction
{

    private static Logger logger = LogManager.getLogger(ChatAction.class.getName());

    /**
     * These state strings are exchanged with the library. stateReceived treats any other string as
     * a failure.
     */
    private static final String RECEIVED = "received";
    private static final String READ = "read";

    /** An incoming message. */
    private static class Message
    {
        long timestamp;
        String from;
        String to;
        String id;
        String text;
    }

    /** Listeners by contact (lower case). */
    private static final Map<String, IChatListener> listeners = new HashMap<String, IChatListener>();
    /**
     * The listener added without a contact. Only one is held, and a later call replaces it.
     */
    private static IChatListener catchAll;
    /** Per contact, the incoming messages no listener of the contact has shown. */
    private static final Map<String, List<Message>> kept = new HashMap<String, List<Message>>();
    /** Per contact, the ids of the unread incoming messages. */
    private static final Map<String, Set<String>> unread = new HashMap<String, Set<String>>();
    /** Sender of each incoming message, contact of each sent message. */
    private static final Map<String, String> senders = new HashMap<String, String>();
    /**
     * Maps each outgoing message id to the contact URI it went to, so a later state update can
     * find that contact's listener.
     */
    private static final Map<String, String> sent = new HashMap<String, String>();
    /**
     * Makes sure the library listener is added only once, however many instances the manager
     * creates.
     */
    private static boolean registered;

    public ChatAction()
    {
        synchronized (ChatAction.class)
        {
            if (!registered)
            {
                registered = true;
                PocClientApi.getInstance().addChatListener(new IChatMessageListener()
                {
                    @Override
                    public void chatMessageReceived(long timestamp, String fromUri, String toUri, String messageId, String text)
                    {
                        received(timestamp, fromUri, toUri, messageId, text);
                    }

                    @Override
                    public void chatStateReceived(String fromUri, String messageId, String state)
                    {
                        stateReceived(fromUri, messageId, state);
                    }
                });
            }
        }
    }

    /**
     * Contacts are keyed in lower case, so URIs that differ only in case share one listener, one
     * kept list and one unread set.
     */
    private static String key(String uri)
    {
        return uri == null ? "" : uri.toLowerCase();
    }

    @Override
    public void addListener(String contactUri, IChatListener listener)
    {
        List<Message> messages;
        synchronized (ChatAction.class)
        {
            // Replaces any earlier listener of the contact. The kept messages are taken in the
            // same locked step, so each is handed over only once.
            listeners.put(key(contactUri), listener);
            messages = kept.remove(key(contactUri));
        }
        if (messages != null)
        {
            for (Message m : messages)
            {
                // Delivered outside the lock, in arrival order.
                deliver(listener, m);
            }
        }
    }

    @Override
    public void addListener(IChatListener listener)
    {
        synchronized (ChatAction.class)
        {
            catchAll = listener;
        }
    }

    @Override
    public void removeListener(String contactUri)
    {
        synchronized (ChatAction.class)
        {
            // Later messages for this contact go to the catch-all again and are kept until a new
            // listener arrives.
            listeners.remove(key(contactUri));
        }
    }

    @Override
    public void sendChatAction(String contactUri, String text, String messageId)
    {
        synchronized (ChatAction.class)
        {
            // Recorded before sending, so a failure reported below through stateReceived still
            // finds the contact's listener.
            sent.put(messageId, contactUri);
        }
        try
        {
            PocClientApi.getInstance().sendChatMessage(contactUri, text, messageId);
        }
        catch (PocManagerException e)
        {
            logger.warn("Chat message not sent: " + e.getMessage());
            // Reported as "failed", which stateReceived turns into SEND_FAILED for the call box.
            stateReceived(contactUri, messageId, "failed");
        }
    }

    @Override
    public void sendChatStatusReadAction(String contactUri, String messageId)
    {
        String sender;
        synchronized (ChatAction.class)
        {
            // Removing the sender means a second report for the same id sends no second read
            // state. The id leaves the contact's unread set whether or not its sender was known.
            sender = senders.remove(messageId);
            Set<String> ids = unread.get(key(contactUri));
            if (ids != null)
            {
                ids.remove(messageId);
            }
        }
        if (sender != null)
        {
            sendState(sender, messageId, READ);
        }
    }

    @Override
    public boolean hasPendingMessages(String contactUri)
    {
        synchronized (ChatAction.class)
        {
            Set<String> ids = unread.get(key(contactUri));
            return ids != null && !ids.isEmpty();
        }
    }

    /**
     * Takes the contact's URI (as the call box passes it) or a message id.
     */
    @Override
    public void markAsRead(String id)
    {
        synchronized (ChatAction.class)
        {
            // The argument is first tried as a contact key, which drops all of that contact's
            // unread ids at once. Only when no such contact exists is it removed from every set as
            // a message id. For example, with unread {sip:g → {m1, m2}}, markAsRead("SIP:G")
            // clears both, while markAsRead("m1") leaves m2. No read state goes to any sender
            // here.
            if (unread.remove(key(id)) == null)
            {
                for (Set<String> ids : unread.values())
                {
                    ids.remove(id);
                }
            }
        }
    }

    /**
     * The contact of a message: the group (or users) it was sent to, or the sender when it was
     * sent to the user alone.
     */
    private static String contactOf(String fromUri, String toUri)
    {
        // When logged out there is no local URI, so every message is filed under its toUri.
        String me = PocClientApi.getInstance().isLoggedIn() ? PocClientApi.getInstance().getSession().getCompleteLocalUri() : null;
        // A message from sip:a to the user's own URI belongs to contact sip:a, while one from
        // sip:a to group sip:g belongs to sip:g. Case is ignored in the comparison.
        return toUri.equalsIgnoreCase(me) ? fromUri : toUri;
    }

    private static void received(long timestamp, String fromUri, String toUri, String messageId, String text)
    {
        Message m = new Message();
        m.timestamp = timestamp;
        m.from = fromUri;
        m.to = toUri;
        m.id = messageId;
        m.text = text;
        String contact = key(contactOf(fromUri, toUri));
        IChatListener listener;
        IChatListener other;
        synchronized (ChatAction.class)
        {
            // Remembered so that a later read report can tell this sender.
            senders.put(messageId, fromUri);
            Set<String> ids = unread.get(contact);
            if (ids == null)
            {
                ids = new HashSet<String>();
                unread.put(contact, ids);
            }
            ids.add(messageId);
            listener = listeners.get(contact);
            other = catchAll;
        }
        // "received" is answered to the sender before the message is shown, whether or not any
        // listener exists.
        sendState(fromUri, messageId, RECEIVED);
        if (listener != null)
        {
            deliver(listener, m);
            return;
        }
        // The manager (not registered by anyone else) opens a call box for unknown senders and
        // shows the message itself; the others' messages wait for their call box.
        deliver(other != null ? other : CallBoxManager.getInstance(), m);
        synchronized (ChatAction.class)
        {
            // Kept only while the contact still has no listener. addListener hands the whole kept
            // list to the contact's first listener.
            if (!listeners.containsKey(contact))
            {
                List<Message> messages = kept.get(contact);
                if (messages == null)
                {
                    messages = new ArrayList<Message>();
                    kept.put(contact, messages);
                }
                messages.add(m);
            }
        }
    }

    private static void stateReceived(String fromUri, String messageId, String state)
    {
        int status;
        // "read" becomes SEND_READ and "received" becomes SEND_RECEIVED. Anything else, such as
        // "failed" from sendChatAction, becomes SEND_FAILED. The listener takes the ordinal of the
        // chosen status.
        if (state.equals(READ))
        {
            status = CallBoxManager.MessageStatus.SEND_READ.ordinal();
        }
        else if (state.equals(RECEIVED))
        {
            status = CallBoxManager.MessageStatus.SEND_RECEIVED.ordinal();
        }
        else
        {
            status = CallBoxManager.MessageStatus.SEND_FAILED.ordinal();
        }
        IChatListener listener;
        String contact;
        synchronized (ChatAction.class)
        {
            contact = sent.get(messageId);
            // A state is dropped if its message was never sent through here, or if the contact has
            // no listener now.
            listener = contact == null ? null : listeners.get(key(contact));
        }
        if (listener != null)
        {
            try
            {
                // Passes the contact as it was sent, with its original case, and the URI the state
                // came from.
                listener.chatUpdatedNotification(contact, fromUri, status, messageId);
            }
            catch (RuntimeException e)
            {
                logger.warn("Chat state not shown: " + e.getMessage());
            }
        }
    }

    private static void deliver(IChatListener listener, Message m)
    {
        try
        {
            // The display name is looked up from the sender's URI at delivery time, including for
            // kept messages handed over later.
            String name = PocClientApi.getInstance().getDisplayId(Collections.singletonList(m.from));
            // Every delivery carries RECEIVED_UNREAD, including a kept message shown after its
            // arrival.
            listener.chatReceivedNotification(m.timestamp, m.to, m.text, m.from, name, CallBoxManager.MessageStatus.RECEIVED_UNREAD.ordinal(), m.id);
        }
        catch (RuntimeException e)
        {
            // Catching RuntimeException stops a failing listener from breaking the library
            // callback or the loop in addListener.
            logger.warn("Chat message not shown: " + e.getMessage());
        }
    }

    private static void sendState(String senderUri, String messageId, String state)
    {
        try
        {
            PocClientApi.getInstance().sendChatState(senderUri, messageId, state);
        }
        catch (PocManagerException e)
        {
            // A state that cannot be sent is only logged and is not retried.
            logger.warn("Chat state not sent: " + e.getMessage());
        }
    }
}
