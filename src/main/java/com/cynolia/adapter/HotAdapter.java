/*
 * Shows hot search words as single-text tag cells from item_tag, one per HotL title. The adapter
 * keeps the caller's list rather than a copy, so the list must be non-null, and the item id is
 * simply the position. getView inflates a cell only when the list view offers none to recycle, and
 * otherwise reuses the text view stored in the cell's tag.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.entity.HotAHisBean;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot search words as tag cells; the screen handles the taps.
 */
public class HotAdapter extends BaseAdapter {
    private Context context;
    private List<HotAHisBean.HotL> hotLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;

    public HotAdapter(Context context, List<HotAHisBean.HotL> hotLs) {
        this.context = context;
        this.hotLs = hotLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return hotLs.size();
    }

    @Override
    public Object getItem(int i) {
        return hotLs.get(i);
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
        // This is set on every call, recycled cells included, so a reused cell never shows a
        // previous word.
        holder.nameTV.setText(hotLs.get(i).getTitle());
        return view;
    }

    public class Holder {
        TextView nameTV;
    }
}
