// Stand-in for the Easemob (Hyphenate) IM SDK: the served SDK loads Android native libraries a JVM
// host can't load and talks to a cloud server. Sends messages into the in-memory conversations
// (keyed by peer id: a user, or a group or chat room the user is a member of) and hands each sent
// message to the registered listeners, so open chat views see it; unread counts are read from the
// stored messages.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private static final int ERROR_USER_NOT_LOGIN = 201;
    private static final int ERROR_NOT_MEMBER = 602;

    private final EMClient client;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void sendMessage(EMMessage message) {
        String user = client.getCurrentUser();
        if (user == null) {
            message.markFailed(ERROR_USER_NOT_LOGIN, "not logged in");
            return;
        }
        if (message.getChatType() == EMMessage.ChatType.GroupChat && !client.groupManager().isMember(message.getTo())
                || message.getChatType() == EMMessage.ChatType.ChatRoom && !client.chatroomManager().isMember(message.getTo())) {
            message.markFailed(ERROR_NOT_MEMBER, "not a member of " + message.getTo());
            return;
        }
        conversationWith(message.getTo(), message.getChatType()).put(message);
        message.markSent(user);
        deliver(message);
    }

    /**
     * Entry for the host (there is no IM server to send it): a text message from another user,
     * with its extension attributes, reaches the signed-in user. It is kept unread in the
     * conversation with that user and handed to the listeners.
     */
    public EMMessage receiveTxtMessage(String from, String content, Map<String, String> attributes) {
        EMMessage message = EMMessage.createTxtReceiveMessage(content, from, client.getCurrentUser());
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            message.setAttribute(attribute.getKey(), attribute.getValue());
        }
        conversationWith(from, EMMessage.ChatType.Chat).put(message);
        deliver(message);
        return message;
    }

    private synchronized EMConversation conversationWith(String peer, EMMessage.ChatType chatType) {
        return conversations.computeIfAbsent(peer, p -> new EMConversation(EMConversation.EMConversationType.values()[chatType.ordinal()]));
    }

    private void deliver(EMMessage message) {
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(new ArrayList<>(Collections.singletonList(message)));
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The conversation with this peer, or null when nothing was exchanged yet. */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    // On logout: the conversations belong to the user who leaves.
    synchronized void clear() {
        conversations.clear();
    }
}
