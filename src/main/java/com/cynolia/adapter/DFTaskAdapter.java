/*
 * Lists tasks (TaskBean.TaskL), showing a picture loaded by Glide, the title and the city. The
 * caller's list is used as it is, so the rows show its current contents whenever the ListView
 * redraws. Inflated rows are recycled through the Holder kept in each view's tag.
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

public class DFTaskAdapter extends BaseAdapter {
    private Context context;
    private List<TaskBean.TaskL> taskL=new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Holder holder;
    public DFTaskAdapter(Context context, List<TaskBean.TaskL> taskL){
        this.context=context;
        this.taskL=taskL;

        layoutInflater= LayoutInflater.from(context);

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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The new Holder is discarded when view is not null, because the recycled row's tag
        // already holds one bound to that row's own child views.
        holder=new Holder();
        if(view==null){
            view=layoutInflater.inflate(R.layout.list_item_dftask,null);
            holder.titleTV=(TextView)view.findViewById(R.id.titleTV);
            holder.priceTV=(TextView)view.findViewById(R.id.priceTV);
            holder.addrTV=(TextView)view.findViewById(R.id.addrTV);
            holder.headImg=(CircularImageOther)view.findViewById(R.id.headImg);

            view.setTag(holder);
        }else {

            holder=(Holder)view.getTag();
        }
        // Loading into the same ImageView on a recycled row makes Glide drop the earlier request,
        // so the row does not end up with another task's picture.
        Glide.with(context).load(taskL.get(i).getPic()).into(holder.headImg);
        holder.titleTV.setText(taskL.get(i).getTitle());
        holder.addrTV.setText(taskL.get(i).getCity());
        return view;
    }
    public class Holder{
        TextView titleTV,priceTV,addrTV;
        CircularImageOther headImg;
    }
}
