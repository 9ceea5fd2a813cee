/*
 * Lists the chat client's conversations that have a last message, sorted by that message's time
 * with the newest first. onResume rebuilds the shared conversations list in place and notifies
 * ConversationAdapter, which renders rows straight from that list, so a row's position is also its
 * index for the click handler. Each row shows the conversation id, the last message's text and
 * time, and an unread badge.
 */
package com.cynolia.cthree;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.gongqianduo.ChatActivity;
import com.cynolia.gongqianduo.R;
import com.cynolia.tollclass.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The chat conversations, newest first: the other side, the last text and the unread count. A row
 * opens ChatActivity with "userId" = the conversation id.
 */
public class ChatListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView chatListView;
    private TextView chatEmptyTV;
    /**
     * Shared by the adapter and onItemClick. gainConversations clears and refills this list rather
     * than replacing it, so the adapter keeps seeing the same list.
     */
    private List<EMConversation> conversations = new ArrayList<EMConversation>();
    private ConversationAdapter conversationAdapter;

    @Override
    protected int getActivityTitle() {
        return R.string.chat_list_title;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_chat_list;
    }

    @Override
    protected void initView() {
        chatListView = (ListView) findViewById(R.id.chatListView);
        chatEmptyTV = (TextView) findViewById(R.id.chatEmptyTV);
        // The empty text view is shown in place of the list whenever the adapter reports no rows.
        chatListView.setEmptyView(chatEmptyTV);
        chatListView.setOnItemClickListener(this);
    }

    @Override
    protected void assignView() {
        conversationAdapter = new ConversationAdapter(this);
        chatListView.setAdapter(conversationAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up new messages and unread counts that changed while
        // another screen was in front. It calls notifyDataSetChanged on conversationAdapter, so
        // assignView must have run first.
        gainConversations();
    }

    /** Conversations with at least one message, the latest first. */
    private void gainConversations() {
        conversations.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations without a message are dropped, because both the sort and getView read
            // the last message without a null check.
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                long t1 = c1.getLastMessage().getMsgTime();
                long t2 = c2.getLastMessage().getMsgTime();
                // Compares instead of subtracting, since a long difference cannot be returned as
                // the int result. A later time gives -1, so with times 200 and 100 the
                // conversation at 200 comes first.
                return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
            }
        });
        conversationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ChatActivity.class);
        // position indexes the same sorted list the adapter draws from, so the id matches the
        // tapped row.
        intent.putExtra("userId", conversations.get(position).conversationId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }

    class ConversationAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        /**
         * Month, day and 24-hour time, without a year.
         */
        private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

        ConversationAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflated rows keep their four text views in a Holder tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_chat_list, parent, false);
                holder = new Holder();
                holder.chatNameTV = (TextView) convertView.findViewById(R.id.chatNameTV);
                holder.chatLastTV = (TextView) convertView.findViewById(R.id.chatLastTV);
                holder.chatTimeTV = (TextView) convertView.findViewById(R.id.chatTimeTV);
                holder.chatCountTV = (TextView) convertView.findViewById(R.id.chatCountTV);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            EMConversation conversation = conversations.get(position);
            EMMessage last = conversation.getLastMessage();
            holder.chatNameTV.setText(conversation.conversationId());
            holder.chatLastTV.setText(last.getText());
            holder.chatTimeTV.setText(format.format(new Date(last.getMsgTime())));
            int unread = conversation.getUnreadMsgCount();
            // The badge is hidden again for zero, since a recycled row may still show the count of
            // another conversation.
            if (unread > 0) {
                holder.chatCountTV.setText(String.valueOf(unread));
                holder.chatCountTV.setVisibility(View.VISIBLE);
            } else {
                holder.chatCountTV.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    static class Holder {
        TextView chatNameTV, chatLastTV, chatTimeTV, chatCountTV;
    }
}
