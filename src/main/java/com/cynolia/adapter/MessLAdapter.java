/*
 * Lists messages or notices, filling the title, content and time text views of item_mess from each
 * MessL. The adapter keeps the caller's list itself, so the list must not be null, and its current
 * contents are what the list view reads. Positions serve as item ids. getView inflates a row and
 * stores its three text views in a Holder tag only when no recycled row is given.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.entity.MessListB;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages or notices of one type: title, text and time.
 */
public class MessLAdapter extends BaseAdapter {
    private Context context;
    private List<MessListB.MessL> messLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;

    public MessLAdapter(Context context, List<MessListB.MessL> messLs) {
        this.context = context;
        this.messLs = messLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messLs.size();
    }

    @Override
    public Object getItem(int i) {
        return messLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = new Holder();
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_mess, null);
            holder.titleTV = (TextView) view.findViewById(R.id.titleTV);
            holder.contentTV = (TextView) view.findViewById(R.id.contentTV);
            holder.timeTV = (TextView) view.findViewById(R.id.timeTV);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // All three fields are set on every bind, so a recycled row shows nothing of the message
        // it held before.
        holder.titleTV.setText(messLs.get(i).getTitle());
        holder.contentTV.setText(messLs.get(i).getContent());
        holder.timeTV.setText(messLs.get(i).getAddtime());
        return view;
    }

    public class Holder {
        TextView titleTV, contentTV, timeTV;
    }
}
