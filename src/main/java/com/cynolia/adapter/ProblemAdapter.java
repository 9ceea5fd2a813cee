/*
 * Lists common question titles in single-text rows from item_title, one per ProL. It keeps the
 * caller's list, which must be non-null since getCount sizes it directly, and it returns positions
 * as item ids, so getItem(position) reaches the tapped question. getView reuses the Holder stored
 * in a recycled row's tag and inflates a new row only when none is offered.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.entity.ProblemBean;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Common question titles; the screen opens the page on a tap.
 */
public class ProblemAdapter extends BaseAdapter {
    private Context context;
    private List<ProblemBean.ProL> proLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;

    public ProblemAdapter(Context context, List<ProblemBean.ProL> proLs) {
        this.context = context;
        this.proLs = proLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return proLs.size();
    }

    @Override
    public Object getItem(int i) {
        return proLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = new Holder();
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_title, null);
            holder.titleTV = (TextView) view.findViewById(R.id.titleTV);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The title is rewritten on every bind, so a recycled row never keeps an old title.
        holder.titleTV.setText(proLs.get(i).getTitle());
        return view;
    }

    public class Holder {
        TextView titleTV;
    }
}
