/*
 * Shows review tags as single-text cells from item_tag, adding the count in brackets when the tag
 * carries one. getView reuses a recycled cell's Holder from its tag and otherwise inflates the
 * cell and stores one. The label is rebuilt on every call, so a reused cell never keeps an old
 * count.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.entity.AssessBean;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Review tags with how often they were given, e.g. "准时(3)";
 * the title alone when no count comes.
 */
public class AssTagAdapter extends BaseAdapter {
    private Context context;
    private List<AssessBean.TagL> tagLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;

    /**
     * Keeps the caller's list, not a copy, so it must be non-null before the first getCount.
     */
    public AssTagAdapter(Context context, List<AssessBean.TagL> tagLs) {
        this.context = context;
        this.tagLs = tagLs;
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
            view = layoutInflater.inflate(R.layout.item_tag, null);
            holder.nameTV = (TextView) view.findViewById(R.id.nameTV);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        String num = tagLs.get(i).getNum();
        // A null or an empty num both mean no count: a tag titled "快" with num "" shows just "快",
        // and with num "12" it shows "快(12)".
        if (num == null || "".equals(num)) {
            holder.nameTV.setText(tagLs.get(i).getTitle());
        } else {
            holder.nameTV.setText(tagLs.get(i).getTitle() + "(" + num + ")");
        }
        return view;
    }

    public class Holder {
        TextView nameTV;
    }
}
