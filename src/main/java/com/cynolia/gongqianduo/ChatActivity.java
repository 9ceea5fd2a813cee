/*
 * Shows one text conversation from the Hyphenate chat client and sends new messages into it.
 * initView reads the "userId" and "chatInfo" extras and finds the views; assignView opens the
 * conversation for userId and binds MsgAdapter. onResume and each send call refreshMsg, which
 * copies the conversation into the shared messages list the adapter reads. initView must run
 * before assignView and before the title step in onCreate, since both read what it sets.
 */
package com.cynolia.gongqianduo;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.entity.ChatInfo;
import com.cynolia.http.ToastUtil;
import com.cynolia.tollclass.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Text chat with the chat account in the "userId" extra. "chatInfo" (may be absent, as from the
 * chat list) gives the other side's name for the title.
 */
public class ChatActivity extends BaseActivity {
    private ListView chatMsgListView;
    private EditText chatET;
    private Button sendBtn;
    private String userId;
    private ChatInfo chatInfo;
    private EMConversation conversation;
    /**
     * Shared with MsgAdapter, which reads this one instance; refreshMsg refills it in place so the
     * adapter keeps seeing the same list.
     */
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private MsgAdapter msgAdapter;

    @Override
    protected int getActivityTitle() {
        return R.string.chat_title;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The other side's name, else its account, replaces the default title.
        if (chatInfo != null && chatInfo.getToUserName() != null && !"".equals(chatInfo.getToUserName())) {
            setTitle(chatInfo.getToUserName());
        } else if (userId != null) {
            setTitle(userId);
        }
    }

    @Override
    protected void initView() {
        // assignView opens the conversation for this id, so it must be set first.
        userId = getIntent().getStringExtra("userId");
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        chatMsgListView = (ListView) findViewById(R.id.chatMsgListView);
        chatET = (EditText) findViewById(R.id.chatET);
        sendBtn = (Button) findViewById(R.id.sendBtn);
        // Passes the activity itself, so the click arrives in onClick below.
        sendBtn.setOnClickListener(this);
    }

    @Override
    protected void assignView() {
        // Kept in a field for refreshMsg, which reloads from it on each resume and send.
        conversation = EMClient.getInstance().chatManager().getConversation(userId);
        msgAdapter = new MsgAdapter(this);
        chatMsgListView.setAdapter(msgAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns, so the list reflects the conversation as it stands
        // then.
        refreshMsg();
    }

    /** Reloads the conversation, scrolls to the newest message and marks all read. */
    private void refreshMsg() {
        // Clearing before addAll keeps the list from holding each message twice.
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        // Must follow the refill, or the ListView draws from stale counts.
        msgAdapter.notifyDataSetChanged();
        // Guards the empty case, where size() - 1 would be -1.
        if (messages.size() > 0) {
            chatMsgListView.setSelection(messages.size() - 1);
        }
        conversation.markAllMessagesAsRead();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendBtn:
                // trim drops surrounding spaces, so an all-space entry counts as empty and is not
                // sent.
                String text = chatET.getText().toString().trim();
                // Shows a toast and returns without sending or clearing the field.
                if ("".equals(text)) {
                    ToastUtil.toast(this, "请输入内容");
                    return;
                }
                EMMessage message = EMMessage.createTxtSendMessage(text, userId);
                EMClient.getInstance().chatManager().sendMessage(message);
                chatET.setText("");
                // Reloads right after the send so the list shows what the conversation now holds.
                refreshMsg();
                break;
        }
    }

    /**
     * An inner, not static, class so it can read the activity's messages list and userId directly.
     */
    class MsgAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        /**
         * Gives month-day and hour:minute with no year or seconds; this single formatter is used
         * only from getView.
         */
        private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

        MsgAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids shift whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates and builds a Holder only for a fresh row; recycled rows reuse the Holder in
            // their tag and skip the view lookups.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_chat_msg, parent, false);
                holder = new Holder();
                holder.msgLin = (LinearLayout) convertView.findViewById(R.id.msgLin);
                holder.msgTimeTV = (TextView) convertView.findViewById(R.id.msgTimeTV);
                holder.msgTextTV = (TextView) convertView.findViewById(R.id.msgTextTV);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            EMMessage message = messages.get(position);
            // Messages from the other side sit on the left, mine on the right.
            boolean mine = !message.getFrom().equals(userId);
            holder.msgLin.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            // The ff top byte makes both colors fully opaque.
            holder.msgTextTV.setBackgroundColor(mine ? 0xffC8EEFB : 0xffFFFFFF);
            holder.msgTimeTV.setText(format.format(new Date(message.getMsgTime())));
            holder.msgTextTV.setText(message.getText());
            return convertView;
        }
    }

    /**
     * Holds one row's views so getView can fill a recycled row without calling findViewById again.
     */
    static class Holder {
        LinearLayout msgLin;
        TextView msgTimeTV, msgTextTV;
    }
}
