/*
 * Shows the titles of PubTypeBean entries as single-text tag cells from item_tag, with nothing to
 * tick or highlight. The caller's list is kept as given, so it must be non-null, and each cell's
 * item id is its position. getView inflates a cell and stores its text view in a Holder tag only
 * when the grid hands it no recycled cell.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.entity.PubTypeBean;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only tag cells (job wishes, strengths) showing each title.
 */
public class PubTypeAdapter extends BaseAdapter {
    private Context context;
    private List<PubTypeBean> typeLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;

    public PubTypeAdapter(Context context, List<PubTypeBean> typeLs) {
        this.context = context;
        this.typeLs = typeLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return typeLs.size();
    }

    @Override
    public Object getItem(int i) {
        return typeLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = new Holder();
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_tag, null);
            holder.nameTV = (TextView) view.findViewById(R.id.nameTV);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The title is set on each bind, recycled cells included, so no cell keeps the title of
        // another entry.
        holder.nameTV.setText(typeLs.get(i).getTitle());
        return view;
    }

    public class Holder {
        TextView nameTV;
    }
}
