// Stand-in for the Easemob (Hyphenate) IM SDK: the served SDK loads Android native libraries a JVM
// host can't load and talks to a cloud server. A chat message: body, extension attributes, sender,
// receiver (a user, group or chat room), direction and send status; EMChatManager stores it in memory.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private final String msgId = String.valueOf(NEXT_ID.incrementAndGet());
    private final Type type;
    private final EMMessageBody body;
    private final Direct direct;
    private final Map<String, String> attributes = new HashMap<>();
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private long msgTime = System.currentTimeMillis();
    private Status status = Status.CREATE;
    private boolean unread;
    private EMCallBack messageStatusCallback;

    private EMMessage(Type type, EMMessageBody body, Direct direct) {
        this.type = type;
        this.body = body;
        this.direct = direct;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return createSendMessage(Type.TXT, new EMTextMessageBody(content), username);
    }

    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String username) {
        return createSendMessage(Type.IMAGE, new EMImageMessageBody(new File(imagePath)), username);
    }

    public static EMMessage createVoiceSendMessage(String voicePath, int timeLength, String username) {
        return createSendMessage(Type.VOICE, new EMVoiceMessageBody(new File(voicePath), timeLength), username);
    }

    // A text message from another user, as it reaches the signed-in user (EMChatManager.receiveTxtMessage).
    static EMMessage createTxtReceiveMessage(String content, String from, String to) {
        EMMessage message = new EMMessage(Type.TXT, new EMTextMessageBody(content), Direct.RECEIVE);
        message.from = from;
        message.to = to;
        message.status = Status.SUCCESS;
        message.unread = true;
        return message;
    }

    private static EMMessage createSendMessage(Type type, EMMessageBody body, String username) {
        EMMessage message = new EMMessage(type, body, Direct.SEND);
        message.to = username;
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Status status() {
        return status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    // Called by EMChatManager when it stores the message.
    void markSent(String from) {
        this.from = from;
        this.msgTime = System.currentTimeMillis();
        this.status = Status.SUCCESS;
        if (messageStatusCallback != null) {
            messageStatusCallback.onSuccess();
        }
    }

    void markFailed(int code, String error) {
        this.status = Status.FAIL;
        if (messageStatusCallback != null) {
            messageStatusCallback.onError(code, error);
        }
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    @Override
    public String toString() {
        return "EMMessage{" + msgId + ", " + type + ", " + from + " -> " + to + ", " + status + "}";
    }
}
