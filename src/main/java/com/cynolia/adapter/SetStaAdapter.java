/*
 * Lists appeal titles as plain rows of item_pop_row, one per TagL, with no highlighted row. A null
 * list leaves the empty default list in place, so the popup can be built before its data arrives
 * and shows no rows. In that case the adapter keeps its own empty list, which no caller holds.
 * getView reuses a recycled row's Holder and inflates only when none is given.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.entity.SystemTagB;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Appeal titles in the title popup.
 */
public class SetStaAdapter extends BaseAdapter {
    private Context context;
    private List<SystemTagB.TagL> tagLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;

    public SetStaAdapter(Context context, List<SystemTagB.TagL> tagLs) {
        this.context = context;
        // The list is null when the screen opens this before its data has come back.
        if (tagLs != null) {
            this.tagLs = tagLs;
        }
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tagLs.size();
    }

    @Override
    public Object getItem(int i) {
        return tagLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = new Holder();
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_pop_row, null);
            holder.nameTV = (TextView) view.findViewById(R.id.nameTV);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The title is set on each bind, so a recycled row shows its own position's text.
        holder.nameTV.setText(tagLs.get(i).getTitle());
        return view;
    }

    public class Holder {
        TextView nameTV;
    }
}
