// Stand-in for the Easemob (Hyphenate) IM SDK: the served SDK loads Android native libraries a JVM
// host can't load and talks to a cloud server. The groups the signed-in user is in, kept in memory;
// messages to a group are sent only by its members (EMChatManager).
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMGroupManager {

    private final EMClient client;
    private final Set<String> joined = new LinkedHashSet<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public synchronized void joinGroup(String groupId) throws HyphenateException {
        if (client.getCurrentUser() == null) {
            throw new HyphenateException("not logged in");
        }
        if (groupId == null || groupId.isEmpty()) {
            throw new HyphenateException("invalid group id");
        }
        joined.add(groupId);
    }

    public synchronized void leaveGroup(String groupId) throws HyphenateException {
        if (!joined.remove(groupId)) {
            throw new HyphenateException("not a member of group " + groupId);
        }
    }

    synchronized boolean isMember(String groupId) {
        return joined.contains(groupId);
    }

    // On logout: the user's groups are not the next user's.
    synchronized void clear() {
        joined.clear();
    }
}
