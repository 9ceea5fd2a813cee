/*
 * Lists team members from teamLs, each with a Glide-loaded avatar in a round image, the name and
 * the money value as the income text.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.entity.MyTeamB;
import com.cynolia.gongqianduo.R;
import com.cynolia.roundedpic.CircularImageOther;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的团队适配器
 */

public class MyTeamAdapter extends BaseAdapter {
    private Context context;
    private List<MyTeamB.TeamL> teamLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;

    public MyTeamAdapter(Context context, List<MyTeamB.TeamL> teamLs) {
        this.context = context;
        this.teamLs = teamLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return teamLs.size();
    }

    @Override
    public Object getItem(int position) {
        return teamLs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The holder field is reassigned on each call and ends up holding the holder of the row
        // bound last.
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_myteam, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.incomeTV = (TextView) convertView.findViewById(R.id.incomeTV);
            holder.headImg = (CircularImageOther) convertView.findViewById(R.id.headImg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Glide.with(context).load(teamLs.get(position).getFavicon()).into(holder.headImg);
        holder.nameTV.setText(teamLs.get(position).getName());
        // The value goes straight to setText, with no formatting or currency label added.
        holder.incomeTV.setText(teamLs.get(position).getMoney());
        return convertView;
    }

    public class Holder{
        TextView nameTV,incomeTV;
        CircularImageOther headImg;
    }
}
