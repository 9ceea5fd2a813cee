// Stand-in for Easemob's EMChatManager: every message sent on this device kept in memory; each logged-in user sees the conversations with the users they wrote to or heard from.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    final List<EMMessage> messages = new ArrayList<>();
    // Conversations by owner, then by the other user.
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();

    public void loadAllConversations() {
    }

    public synchronized void sendMessage(EMMessage msg) {
        messages.add(msg);
        conversation(msg.getFrom(), msg.getTo());
    }

    public synchronized EMConversation getConversation(String username) {
        return conversation(owner(), username);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        String me = owner();
        for (EMMessage m : messages) {
            if (me.equals(m.getTo())) {
                conversation(me, m.getFrom());
            }
        }
        Map<String, EMConversation> mine = conversations.get(me);
        return mine == null ? new Hashtable<String, EMConversation>() : new Hashtable<>(mine);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation c : getAllConversations().values()) {
            count += c.getUnreadMsgCount();
        }
        return count;
    }

    private String owner() {
        String user = EMClient.getInstance().getCurrentUser();
        return user == null ? "" : user;
    }

    private EMConversation conversation(String owner, String peer) {
        Map<String, EMConversation> mine = conversations.get(owner);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            conversations.put(owner, mine);
        }
        EMConversation c = mine.get(peer);
        if (c == null) {
            c = new EMConversation(this, owner, peer);
            mine.put(peer, c);
        }
        return c;
    }
}
