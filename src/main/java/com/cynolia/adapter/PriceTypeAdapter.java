package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay units ("元/时", "元/天") in the left column of the pay popup.
 */
public class PriceTypeAdapter extends BaseAdapter {
    private Context context;
    private List<String> typesL = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;
    /**
     * Highlighted unit. Starts at 0 because the screens load the tags of the first unit first.
     */
    public static int mPosition = 0;

    public PriceTypeAdapter(Context context, List<String> typesL) {
        this.context = context;
        // The list is null when the request for it failed.
        if (typesL != null) {
            this.typesL = typesL;
        }
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return typesL.size();
    }

    @Override
    public Object getItem(int i) {
        return typesL.get(i);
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
        holder.nameTV.setText(typesL.get(i));
        // Both branches set the colours, so a recycled row never keeps another row's highlight.
        if (mPosition == i) {
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.juse));
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.reviseMiddle));
            view.setBackgroundColor(context.getResources().getColor(R.color.appback));
        }
        return view;
    }

    public class Holder {
        TextView nameTV;
    }
}
