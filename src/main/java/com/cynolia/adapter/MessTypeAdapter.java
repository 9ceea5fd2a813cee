/*
 * Shows message categories from messTLs, each with a title, an optional time and an optional
 * unread badge. The badge uses the item's own count when it has one. For type "3" without a count,
 * it falls back to the chat SDK's total unread count from EMClient, read at bind time, so that
 * badge only updates when the row is rebound.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.cynolia.entity.MessTypeB;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息主页适配器
 */

public class MessTypeAdapter extends BaseAdapter {
    private Context context;
    private List<MessTypeB.MessTL> messTLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;
    ImageAdapter imageAdapter;

    public MessTypeAdapter(Context context, List<MessTypeB.MessTL> messTLs) {
        this.context = context;
        this.messTLs = messTLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messTLs.size();
    }

    @Override
    public Object getItem(int position) {
        return messTLs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_messtype, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.countTV = (TextView) convertView.findViewById(R.id.countTV);
            holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.nameTV.setText(messTLs.get(position).getTitle());
        holder.timeTV.setText(messTLs.get(position).getTime());
        // A null or empty time hides the view. Both branches set visibility, so a recycled row
        // never keeps the previous row's state.
        if (messTLs.get(position).getTime()!=null&&!"".equals(messTLs.get(position).getTime())){
            holder.timeTV.setVisibility(View.VISIBLE);
        }else {
            holder.timeTV.setVisibility(View.GONE);
        }
        // A count of null, "" or "0" falls through, so the EMClient lookup runs only when the item
        // supplies no nonzero count. Example: count "0" and type "3" with 4 unread chat messages
        // shows 4; with 0 unread, the badge is hidden.
        if (messTLs.get(position).getCount()!=null&&!"".equals(messTLs.get(position).getCount())&&!"0".equals(messTLs.get(position).getCount())){
            holder.countTV.setText(""+messTLs.get(position).getCount());
            holder.countTV.setVisibility(View.VISIBLE);
        }else if ("3".equals(messTLs.get(position).getType())){
            int  messCount =EMClient.getInstance().chatManager().getUnreadMsgsCount();
            if (messCount>0){
                holder.countTV.setVisibility(View.VISIBLE);
                holder.countTV.setText(messCount+"");
            }else {
                holder.countTV.setVisibility(View.GONE);
            }
        }else {
            holder.countTV.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class Holder{
        TextView nameTV,timeTV,countTV;
    }

}
