/*
 * Feeds a ListView the steps of an application's timeline, filling the title and time text views
 * of item_apply_info from each TimeL. The adapter keeps the caller's list itself rather than a
 * copy, so rows show whatever that list holds when the view next asks, and each position doubles
 * as the item id. getView inflates a row only when none is recycled and keeps its two text views
 * in a Holder tag, so reused rows skip the lookups.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.entity.ApplyInfoB;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Timeline of an application: each step's title and time.
 */
public class ApplyInfoAdapter extends BaseAdapter {
    private Context context;
    private List<ApplyInfoB.TimeL> timeLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;

    /**
     * The list must not be null, since getCount calls size() on it directly.
     */
    public ApplyInfoAdapter(Context context, List<ApplyInfoB.TimeL> timeLs) {
        this.context = context;
        this.timeLs = timeLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return timeLs.size();
    }

    @Override
    public Object getItem(int i) {
        return timeLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = new Holder();
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_apply_info, null);
            holder.titleTV = (TextView) view.findViewById(R.id.titleTV);
            holder.timeTV = (TextView) view.findViewById(R.id.timeTV);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Both texts are set on every bind, so a recycled row never shows the step it held before.
        holder.titleTV.setText(timeLs.get(i).getTitle());
        holder.timeTV.setText(timeLs.get(i).getAddtime());
        return view;
    }

    public class Holder {
        TextView titleTV, timeTV;
    }
}
