// Stand-in for the Easemob (Hyphenate) IM SDK: the served SDK loads Android native libraries a JVM
// host can't load and talks to a cloud server. A chat room the signed-in user joined.
package com.hyphenate.chat;

public class EMChatRoom {

    private final String id;

    EMChatRoom(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
