/*
 * Binds each TeamMemB.TeamMemL entry to an item_team_mem row. getView inflates a row only when
 * none is offered for reuse, keeps its views in a Holder set as the view's tag, then writes the
 * member's name and money and has Glide load the favicon into the round image.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.entity.TeamMemB;
import com.cynolia.gongqianduo.R;
import com.cynolia.roundedpic.CircularImageOther;

import java.util.ArrayList;
import java.util.List;

/**
 * Members of a team: head picture, name and the reward they brought.
 */
public class TeamMemAdapter extends BaseAdapter {
    private Context context;
    private List<TeamMemB.TeamMemL> memLs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;

    public TeamMemAdapter(Context context, List<TeamMemB.TeamMemL> memLs) {
        this.context = context;
        // The caller's list is kept rather than copied, so the caller changes it and calls
        // notifyDataSetChanged to update the rows.
        this.memLs = memLs;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return memLs.size();
    }

    @Override
    public Object getItem(int i) {
        return memLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = new Holder();
        // Only a fresh row needs the id lookups; a reused row already carries its Holder as its
        // tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_team_mem, null);
            holder.nameTV = (TextView) view.findViewById(R.id.nameTV);
            holder.incomeTV = (TextView) view.findViewById(R.id.incomeTV);
            holder.headImg = (CircularImageOther) view.findViewById(R.id.headImg);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Reusing the image view makes Glide drop the earlier row's pending load before this one
        // starts.
        Glide.with(context).load(memLs.get(i).getFavicon()).into(holder.headImg);
        holder.nameTV.setText(memLs.get(i).getName());
        holder.incomeTV.setText(memLs.get(i).getMoney());
        return view;
    }

    /**
     * Caches the three child views of one row.
     */
    public class Holder {
        TextView nameTV, incomeTV;
        CircularImageOther headImg;
    }
}
