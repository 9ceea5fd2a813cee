// Stand-in for Easemob's EMConversation: the messages between its owner and one other user, read from the device's message store.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final EMChatManager manager;
    private final String owner;
    private final String peer;

    EMConversation(EMChatManager manager, String owner, String peer) {
        this.manager = manager;
        this.owner = owner;
        this.peer = peer;
    }

    public String conversationId() {
        return peer;
    }

    public List<EMMessage> getAllMessages() {
        synchronized (manager) {
            List<EMMessage> list = new ArrayList<>();
            for (EMMessage m : manager.messages) {
                if ((owner.equals(m.getFrom()) && peer.equals(m.getTo()))
                        || (peer.equals(m.getFrom()) && owner.equals(m.getTo()))) {
                    list.add(m);
                }
            }
            return list;
        }
    }

    public EMMessage getLastMessage() {
        List<EMMessage> list = getAllMessages();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public int getUnreadMsgCount() {
        synchronized (manager) {
            int count = 0;
            for (EMMessage m : manager.messages) {
                if (m.unread && peer.equals(m.getFrom()) && owner.equals(m.getTo())) {
                    count++;
                }
            }
            return count;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (manager) {
            for (EMMessage m : manager.messages) {
                if (peer.equals(m.getFrom()) && owner.equals(m.getTo())) {
                    m.unread = false;
                }
            }
        }
    }
}
