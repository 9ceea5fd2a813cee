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
 * Pay ranges of the chosen unit in the right column of the pay popup.
 */
public class PriceNumAdapter extends BaseAdapter {
    private Context context;
    private List<SystemTagB.TagL> tagLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;
    /**
     * Highlighted range, -1 for none. Static, so the choice outlives the popup.
     */
    public static int mPosition = -1;

    public PriceNumAdapter(Context context, List<SystemTagB.TagL> tagLs) {
        this.context = context;
        // A copy: the screens clear their tag list while a new one loads, and the list shown
        // must not change under the ListView.
        if (tagLs != null) {
            this.tagLs = new ArrayList<>(tagLs);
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
        holder.nameTV.setText(tagLs.get(i).getTitle());
        // Both branches set the colours, so a recycled row never keeps another row's highlight.
        if (mPosition == i) {
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.juse));
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.reviseMiddle));
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return view;
    }

    public class Holder {
        TextView nameTV;
    }
}
