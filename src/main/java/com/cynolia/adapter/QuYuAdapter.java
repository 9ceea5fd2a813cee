package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.entity.SchoolBean;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Districts in the left column of the address popup; the chosen one is highlighted.
 */
public class QuYuAdapter extends BaseAdapter {
    private Context context;
    private List<SchoolBean.QuL> quLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;
    /**
     * Highlighted row, -1 for none. Static, so the choice outlives the popup, which is rebuilt on each open.
     */
    public static int mPosition = -1;

    public QuYuAdapter(Context context, List<SchoolBean.QuL> quLs) {
        this.context = context;
        // The list is null when the request for it failed.
        if (quLs != null) {
            this.quLs = quLs;
        }
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return quLs.size();
    }

    @Override
    public Object getItem(int i) {
        return quLs.get(i);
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
        holder.nameTV.setText(quLs.get(i).getName());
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
