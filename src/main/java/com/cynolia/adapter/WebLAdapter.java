/*
 * Shows each WebInfo.WebL entry's title in an item_title row, reading the caller's list directly
 * so that changes to it appear after notifyDataSetChanged. getView inflates a row only when none
 * is offered for reuse and keeps its title view in a Holder stored as the tag.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.entity.WebInfo;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Help page titles; the screen opens the page on a tap.
 */
public class WebLAdapter extends BaseAdapter {
    private Context context;
    private List<WebInfo.WebL> webLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;

    public WebLAdapter(Context context, List<WebInfo.WebL> webLs) {
        this.context = context;
        this.webLs = webLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return webLs.size();
    }

    @Override
    public Object getItem(int i) {
        return webLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = new Holder();
        // The lookup by id runs once per inflated row; reused rows take the Holder from their tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_title, null);
            holder.titleTV = (TextView) view.findViewById(R.id.titleTV);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Every call rewrites the title, so a reused row never shows its previous entry.
        holder.titleTV.setText(webLs.get(i).getTitle());
        return view;
    }

    public class Holder {
        TextView titleTV;
    }
}
