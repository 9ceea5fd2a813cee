/*
 * Lists system tag titles from pubLs, colouring the row whose index equals the static mPosition
 * with the juse colour and all other rows grey. The selection is read only when a row binds, so a
 * change to mPosition appears once the list rebinds its rows.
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
 * 发布标签适配器
 */

public class PubTagAdapter extends BaseAdapter {
    private Context context;
    private List<SystemTagB.TagL> pubLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;
    //被点中的下标
    public static int mPosition = -1;
    public PubTagAdapter(Context context, List<SystemTagB.TagL> pubLs) {
        this.context = context;
        this.pubLs = pubLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return pubLs.size();
    }

    @Override
    public Object getItem(int position) {
        return pubLs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_pubs, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.nameTV.setText(pubLs.get(position).getTitle());
        // Both branches set the colour, so a recycled view that showed the selected row goes back
        // to grey.
        if (mPosition == position){
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.juse));
        }else {
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.gray_one));
        }
        return convertView;
    }

    public class Holder{
        TextView nameTV;
    }
}
