/*
 * Lists blocked companies from blackLs, each with its favicon loaded by Glide into a round image,
 * the company name and the district text from getQu.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.entity.MyBlackB;
import com.cynolia.gongqianduo.R;
import com.cynolia.roundedpic.CircularImageOther;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单适配器
 */

public class MyBlackAdapter extends BaseAdapter {
    private Context context;
    private List<MyBlackB.BlackL> blackLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;

    public MyBlackAdapter(Context context, List<MyBlackB.BlackL> blackLs) {
        this.context = context;
        this.blackLs = blackLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return blackLs.size();
    }

    @Override
    public Object getItem(int position) {
        return blackLs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are inflated once and reused through the Holder tag. Every bind sets both texts and
     * starts a new image load, so each shown field is refreshed for the new position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_myblack, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.areaTV = (TextView) convertView.findViewById(R.id.areaTV);
            holder.headImg = (CircularImageOther) convertView.findViewById(R.id.headImg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Glide.with(context) ties the request to that context's lifecycle, and loading into the
        // same view replaces its earlier request.
        Glide.with(context).load(blackLs.get(position).getFavicon()).into(holder.headImg);
        holder.nameTV.setText(blackLs.get(position).getCompany());
        holder.areaTV.setText(blackLs.get(position).getQu());
        return convertView;
    }

    public class Holder{
        TextView nameTV,areaTV;
        CircularImageOther headImg;
    }
}
