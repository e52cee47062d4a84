// Stand-in for the Easemob (Hyphenate) IM SDK: the served SDK loads Android native libraries a JVM
// host can't load and talks to a cloud server. The chat rooms the signed-in user is in, kept in
// memory; messages to a chat room are sent only by its members (EMChatManager).
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMChatRoomManager {

    private static final int ERROR_USER_NOT_LOGIN = 201;
    private static final int ERROR_INVALID_ROOM_ID = 700;

    private final EMClient client;
    private final Set<String> joined = new LinkedHashSet<>();

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        if (client.getCurrentUser() == null) {
            callback.onError(ERROR_USER_NOT_LOGIN, "not logged in");
        } else if (roomId == null || roomId.isEmpty()) {
            callback.onError(ERROR_INVALID_ROOM_ID, "invalid chat room id");
        } else {
            synchronized (this) {
                joined.add(roomId);
            }
            callback.onSuccess(new EMChatRoom(roomId));
        }
    }

    public synchronized void leaveChatRoom(String roomId) {
        joined.remove(roomId);
    }

    synchronized boolean isMember(String roomId) {
        return joined.contains(roomId);
    }

    // On logout: the user leaves every room.
    synchronized void clear() {
        joined.clear();
    }
}
