// Stand-in for Easemob's EMMessage: a text message between two users, kept in memory.
package com.hyphenate.chat;

public class EMMessage {

    private final String from;
    private final String to;
    private final String text;
    private final long msgTime;
    // Not yet read by its receiver.
    boolean unread = true;

    EMMessage(String from, String to, String text, long msgTime) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.msgTime = msgTime;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        String from = EMClient.getInstance().getCurrentUser();
        return new EMMessage(from == null ? "" : from, to, content, System.currentTimeMillis());
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getText() {
        return text;
    }
}
