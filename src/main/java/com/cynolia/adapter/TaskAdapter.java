/*
 * Binds each TaskBean.TaskL entry to an item_task row for a list view. getView inflates a row only
 * when the list offers no view to reuse, caches its child views in a Holder stored as the view's
 * tag, then writes the entry's title, price and city and has Glide load its picture into the round
 * image.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.entity.TaskBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.roundedpic.CircularImageOther;

import java.util.ArrayList;
import java.util.List;

/**
 * Job rows: picture, title, pay and city. The list passed in is kept by reference; clicks stay
 * with the screens.
 */
public class TaskAdapter extends BaseAdapter {
    private Context context;
    private List<TaskBean.TaskL> taskL = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;

    public TaskAdapter(Context context, List<TaskBean.TaskL> taskL) {
        this.context = context;
        this.taskL = taskL;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return taskL.size();
    }

    @Override
    public Object getItem(int i) {
        return taskL.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order does not change.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = new Holder();
        // A null view means there is no row to reuse; only then are the children looked up by id,
        // and reused rows read the cached Holder back from the tag.
        if (view == null) {
            // With a null parent, the layout root's own layout params are not applied; the list
            // view assigns its own.
            view = layoutInflater.inflate(R.layout.item_task, null);
            holder.titleTV = (TextView) view.findViewById(R.id.titleTV);
            holder.priceTV = (TextView) view.findViewById(R.id.priceTV);
            holder.addrTV = (TextView) view.findViewById(R.id.addrTV);
            holder.headImg = (CircularImageOther) view.findViewById(R.id.headImg);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Loading into a reused image view replaces any request still pending from the row's
        // previous entry.
        Glide.with(context).load(taskL.get(i).getPic()).into(holder.headImg);
        holder.titleTV.setText(taskL.get(i).getTitle());
        holder.priceTV.setText(taskL.get(i).getPrice());
        holder.addrTV.setText(taskL.get(i).getCity());
        return view;
    }

    /**
     * Keeps a row's child views so that a reused row skips findViewById.
     */
    public class Holder {
        TextView titleTV, priceTV, addrTV;
        CircularImageOther headImg;
    }
}
