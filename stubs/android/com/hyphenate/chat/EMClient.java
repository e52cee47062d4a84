// Stand-in for the Easemob (Hyphenate) IM SDK: the served SDK loads Android native libraries a JVM
// host can't load and talks to a cloud server. The client: signs a user in and out (any non-empty
// user name is accepted: there is no IM server to check the password) and owns the chat, contact,
// group and chat room managers.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final int ERROR_INVALID_USER_NAME = 101;
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager();
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMChatRoomManager chatRoomManager = new EMChatRoomManager(this);
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty()) {
            callback.onError(ERROR_INVALID_USER_NAME, "invalid user name");
            return;
        }
        if (!username.equals(currentUser)) {
            clear();
        }
        currentUser = username;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        clear();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    // The conversations, blacklist, groups and rooms belong to the user who leaves.
    private void clear() {
        chatManager.clear();
        contactManager.clear();
        groupManager.clear();
        chatRoomManager.clear();
    }

    /** The signed-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatRoomManager;
    }
}
